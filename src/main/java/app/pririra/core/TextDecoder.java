package app.pririra.core;

/**
 * Hidden-string holder of the SDK: returns the string it is given.
 */
public class TextDecoder {
    public static String decode(String s) {
        return s;
    }
}
