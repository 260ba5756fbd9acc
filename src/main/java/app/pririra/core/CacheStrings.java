package app.pririra.core;

/**
 * Hidden-string holder of the SDK: each method returns the string it is given.
 */
public class CacheStrings {
    public static String get(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
