package app.pririra.core;

/**
 * Two strings handed on together (a payment's status and order id); also a hidden-string holder
 * of the SDK.
 */
public class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public static String decode(String s) {
        return s;
    }
}
