package app.pririra.core;

/**
 * Hidden-string holder of the SDK: each method returns the string it is given.
 */
public class TokenHolder {
    public static String decode(String s) {
        return s;
    }
}
