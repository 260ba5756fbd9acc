package app.pririra.core;

/**
 * Hidden-string holder of the SDK: returns the string it is given.
 */
public class dh {
    public static String b_6(String s) {
        return s;
    }
}
