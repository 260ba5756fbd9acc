package app.pririra.core;

public class ConstantStrings {
    public static final String STRING_01 = StringDecoder.decode("");
    public static final String STRING_02 = TextDecoder.decode("");
    public static final String STRING_03 = StringDecoder.decode("");
    public static final String STRING_04 = TextDecoder.decode("");
    public static final String STRING_05 = StringDecoder.decode("");
    public static final String STRING_06 = TextDecoder.decode("");
    public static final String STRING_07 = StringDecoder.decode("");
    public static final String STRING_08 = TextDecoder.decode("");
    public static final String STRING_09 = StringDecoder.decode("");
    public static final String STRING_10 = TextDecoder.decode("");
    public static final String STRING_11 = StringDecoder.decode("");
    public static final String STRING_12 = TextDecoder.decode("");
    public static final String STRING_13 = StringDecoder.decode("");
    public static final String STRING_14 = TextDecoder.decode("");
    public static final String STRING_15 = StringDecoder.decode("");
    public static final String STRING_16 = TextDecoder.decode("");
    public static final String STRING_17 = StringDecoder.decode("");
    public static final String STRING_18 = TextDecoder.decode("");
    public static final String STRING_19 = StringDecoder.decode("");
    public static final String STRING_20 = TextDecoder.decode("");
    public static final String STRING_21 = StringDecoder.decode("");
    public static final String STRING_22 = TextDecoder.decode("");
    public static final String STRING_23 = StringDecoder.decode("");
    public static final String STRING_24 = TextDecoder.decode("");
    public static final String STRING_25 = StringDecoder.decode("");
    public static final String STRING_26 = TextDecoder.decode("");
    public static final String STRING_27 = StringDecoder.decode("");
    public static final String STRING_28 = TextDecoder.decode("");
    public static final String STRING_29 = StringDecoder.decode("");
    public static final String STRING_30 = TextDecoder.decode("");
    public static final String STRING_31 = StringDecoder.decode("");
    public static final String STRING_32 = TextDecoder.decode("");

    public static String decode(String s) {
        return s;
    }
}
