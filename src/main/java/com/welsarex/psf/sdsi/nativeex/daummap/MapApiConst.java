/*
 * Holds two compile-time string constants for a map API, plus the shared static helpers, here
 * keyed by the method name followed by the class name with the constants 69 and 84.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

public class MapApiConst {

    /**
     * static final String constants are inlined into callers at compile time, so changing one
     * requires recompiling every class that uses it.
     */
    public static final String BASE_URL = "";
    public static final String API_KEY = "";

    // Decodes an obfuscated string, keyed by the calling method and class name.
    public static String decodeString(Object obj) {
        StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getClassName());
        // The key is the caller's method name followed by its class name, taken from stack frame
        // 1.
        String key = stringBuffer.insert(0, stackTraceElement.getMethodName()).toString();
        int keyLength = key.length();
        String string = (String) obj;
        int stringLength = string.length();
        char[] result = new char[stringLength];
        int i = keyLength - 1;
        // The last char is XORed with key[i] and 69, and the one before with key[i] and 84; each
        // pair then moves the key index back by one, wrapping at 0.
        for (int j = stringLength - 1; j >= 0; j -= 1) {
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 69);
            j -= 1;
            if (j < 0) break;
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 84);
            i--;
            if (i < 0) i = keyLength - 1;
        }
        return new String(result);
    }

    // Hidden string: returned as given.
    public static String decode(Object obj) {
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String iIIiIIIIii(Object obj) {
        return (String) obj;
    }
}
