package app.pririra.core;

/**
 * Hidden-string holder of the SDK: each method returns the string it is given.
 */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
