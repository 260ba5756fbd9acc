package app.pririra.core;

/**
 * Hidden-string holder of the SDK: each method returns the string it is given.
 */
public class FeedbackPayloadBuilder {
    public static String xorDecode(String s) {
        return s;
    }
}
