/*
 * A plain record for one place or address search result; other code fills and reads its public
 * fields directly. zipCode and zipcode are distinct fields, so writers and readers must agree on
 * which one they use. Its static helpers follow the shared caller-keyed XOR pattern, with a key of
 * the method name followed by the class name and the constants 48 and 17.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

public class Item {
    public String id;
    public String group;
    public String region;
    public String keyword;
    public String url;
    public String phone;
    public String address;
    public String roadAddress;
    /**
     * Unset coordinates and distance default to 0.0, which cannot be told apart from a real value
     * of zero.
     */
    public double latitude;
    public double longitude;
    public double distance;
    public String memo;
    public String zipCode;
    public String category;
    public String title;
    public String code;
    public String imageUrl;
    public String newAddress;
    public String zipcode;
    public String direction;
    public String placeUrl;
    public String addressBCode;
    public String buildingName;
    public String zoneCode;
    public String facilityType;
    public String postTime;
    public String financeTime;

    // Decodes an obfuscated string, keyed by the calling method and class name.
    public static String decodeString(Object obj) {
        // Stack frame 1 is the caller, whose names form the key.
        StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getMethodName());
        // The key is the method name followed by the class name.
        String key = stringBuffer.append(stackTraceElement.getClassName()).toString();
        int keyLength = key.length();
        String string = (String) obj;
        int stringLength = string.length();
        char[] result = new char[stringLength];
        int i = keyLength - 1;
        // From the end, the last char is XORed with key[i] and 48 and the one before with key[i]
        // and 17; i then decreases, wrapping to keyLength-1 after 0.
        for (int j = stringLength - 1; j >= 0; j -= 1) {
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 48);
            j -= 1;
            if (j < 0) break;
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 17);
            i--;
            if (i < 0) i = keyLength - 1;
        }
        return new String(result);
    }

    // Hidden string: returned as given.
    public static String decode(Object obj) {
        // The argument is only cast, so a non-String argument throws ClassCastException.
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String iIIiIIIIii(Object obj) {
        return (String) obj;
    }
}
