/*
 * Holds a group identifier as two public string parts and prints them joined by helper-supplied
 * texts. Its static helpers follow the shared caller-keyed XOR pattern, here with a key of the
 * method name followed by the class name and the constants 61 and 70.
 */
package com.welsarex.psf.sdsi.nativeex.contacts;

import com.welsarex.psf.sdsi.nativeex.network.Const;


public class GroupId {

    public String firstPart;
    public String secondPart;


    public String toString() {
        // The output order is: text, firstPart, text, secondPart. A null part appears as "null".
        return new StringBuilder().insert(0, ContactId.decodeString("")).append(this.firstPart).append(Const.decryptString("")).append(this.secondPart).toString();
    }


    // Decodes an obfuscated string, keyed by the calling method and class name.
    public static String decodeString(Object obj) {
        // Index 1 of the stack trace is the caller, so the key changes when the call moves.
        StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getClassName());
        // Inserting the method name at 0 gives a key of the method name followed by the class
        // name.
        String key = stringBuffer.insert(0, stackTraceElement.getMethodName()).toString();
        int keyLength = key.length();
        String string = (String) obj;
        int stringLength = string.length();
        char[] result = new char[stringLength];
        int i = keyLength - 1;
        // Chars are processed in pairs from the end: the last char with key[i] and 61, the one
        // before with key[i] and 70, then i decreases and wraps to keyLength-1.
        for (int j = stringLength - 1; j >= 0; j -= 1) {
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 61);
            j -= 1;
            if (j < 0) break;
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 70);
            i--;
            if (i < 0) i = keyLength - 1;
        }
        return new String(result);
    }

    // Hidden string: returned as given.
    public static String decodeText(Object obj) {
        // The argument is only cast, so any non-String argument throws ClassCastException.
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String iIIiIIIIii(Object obj) {
        return (String) obj;
    }
}
