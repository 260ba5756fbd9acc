/*
 * Holds a contact identifier as three public string parts and renders them on one line. Its static
 * helpers follow ContactData's caller-keyed XOR pattern, but the key here is the class name
 * followed by the method name, and the constants are 77 and 12.
 */
package com.welsarex.psf.sdsi.nativeex.contacts;

import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.nortevia.xecure.certshare.XCSImportCertificate;


public class ContactId {

    public String id;
    public String firstPart;
    public String secondPart;

    /**
     * The references are stored as given with no null checks, so toString prints "null" for any
     * missing part.
     */
    public ContactId(String id, String firstPart, String secondPart){
        this.id = id;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    public String toString() {
        // The output order is: text, id, text, firstPart, text, secondPart.
        return new StringBuilder().insert(0, InterfaceManager.xorDecode("")).append(this.id).append(XCSImportCertificate.iIIiIIIIii("")).append(this.firstPart).append(InterfaceManager.xorDecode("")).append(this.secondPart).toString();
    }

    // Decodes an obfuscated string, keyed by the calling class and method name.
    public static String decodeString(Object obj) {
        // Index 1 of the stack trace is the calling method, so the output depends on where the
        // call sits.
        StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getMethodName());
        // Inserting the class name at 0 gives a key of the class name followed by the method name.
        String key = stringBuffer.insert(0, stackTraceElement.getClassName()).toString();
        int keyLength = key.length();
        String string = (String) obj;
        int stringLength = string.length();
        char[] result = new char[stringLength];
        int i = keyLength - 1;
        // The last char is XORed with key[i] and 77, and the preceding char with the same key[i]
        // and 12; i then moves back one and wraps at 0.
        for (int j = stringLength - 1; j >= 0; j -= 1) {
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 77);
            j -= 1;
            if (j < 0) break;
            result[j] = (char) (string.charAt(j) ^ key.charAt(i) ^ 12);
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
