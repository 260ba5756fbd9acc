/*
 * Holds one contact as a public name and number pair, with value equality over both fields so
 * instances can be compared or used as hash keys. Its static string helpers are called by other
 * classes, and the output of one of them depends on which method calls it.
 */
package com.welsarex.psf.sdsi.nativeex.contacts;

import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;

public class ContactData {

    public String name;
    public String number;

    public String toString() {
        // The result is built in this order: a helper-supplied text, the name, a second
        // helper-supplied text, then the number.
        return new StringBuilder().insert(0, FingerManager.decodeText("")).append(name).append(FingerManagerNative.decodeText("")).append(number).toString();
    }

    public int hashCode() {
        // This is the sum of the two field hashes, so it agrees with equals, which uses the same
        // two fields. A null name or number throws NullPointerException here and in equals.
        return name.hashCode() + number.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj instanceof ContactData) {
            ContactData other = (ContactData) obj;
            // The other object's fields are compared against this one's, so a null field in obj
            // throws instead of returning false.
            return other.name.equals(name) && other.number.equals(number);
        }
        return false;
    }

    // Decodes an obfuscated string, keyed by the calling class and method name.
    public static String decodeString(Object obj) {
        // Index 1 of a freshly built stack trace is the method that called decodeString, so the
        // key comes from the caller. Moving a call into another method or class changes the
        // output.
        StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getClassName());
        String key = stringBuffer.append(stackTraceElement.getMethodName()).toString();
        int keyLength = key.length();
        String string = (String) obj;
        int stringLength = string.length();
        char[] result = new char[stringLength];
        int i = keyLength - 1;
        // The loop walks the input backward, two chars per key char. The last char is XORed with
        // key[i] and 28, and the char before it with the same key[i] and 86; then i steps back,
        // wrapping from 0 to keyLength-1. With 5 chars and i starting at k, positions 4 and 3 use
        // key[k], 2 and 1 use key[k-1], and 0 uses key[k-2].
        for (int j = stringLength - 1; j >= 0; j -= 1) {
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 28);
            j -= 1;
            if (j < 0) break;
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 86);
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
