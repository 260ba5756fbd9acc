package app.pririra.core;

/**
 * Hidden-string holder of the SDK: returns the string it is given.
 */
public class wd {
    public static String b(String s) {
        return s;
    }
}
