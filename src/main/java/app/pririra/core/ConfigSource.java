package app.pririra.core;

/**
 * Hidden-string holder of the SDK's configuration names: each method returns the string it is given.
 */
public class ConfigSource {
    public static String decode(String s) {
        return s;
    }

    public static String readConstant(String s) {
        return s;
    }
}
