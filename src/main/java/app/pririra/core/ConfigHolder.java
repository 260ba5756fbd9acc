package app.pririra.core;

/**
 * Hidden-string holder of the SDK's configuration: returns the string it is given.
 */
public class ConfigHolder {
    public static String xorDecode(String s) {
        return s;
    }
}
