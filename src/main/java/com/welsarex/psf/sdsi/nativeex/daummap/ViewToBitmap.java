package com.welsarex.psf.sdsi.nativeex.daummap;

/**
 * Holder of hidden strings: each method returns its argument as given.
 */
public class ViewToBitmap {

    public static String decode(Object obj) {
        return (String) obj;
    }

    public static String decodeString(Object obj) {
        return (String) obj;
    }

    public static String decodeText(Object obj) {
        return (String) obj;
    }

    public static String decodeValue(Object obj) {
        return (String) obj;
    }

    public static String decryptString(Object obj) {
        return (String) obj;
    }
}
