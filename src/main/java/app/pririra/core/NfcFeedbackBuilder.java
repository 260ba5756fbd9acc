package app.pririra.core;

/**
 * Hidden-string holder of the SDK: each method returns the string it is given.
 */
public class NfcFeedbackBuilder {
    public static String unscramble(String s) {
        return s;
    }
}
