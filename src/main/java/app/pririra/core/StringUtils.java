package app.pririra.core;

/**
 * String checks of the SDK.
 */
public class StringUtils {
    /** True for null and for a string without characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
