/*
 * Holds request path constants and a string decoder keyed by its caller's stack frame.
 * decryptString rebuilds a string by XOR-ing its characters against the caller's method and class
 * names, so the same input decodes differently depending on where it is called from. decode and
 * decodeString return their argument unchanged.
 */
package com.welsarex.psf.sdsi.nativeex.network;

public class Const {

    // Decodes a string, keyed by the calling method and class names.
    public static String decryptString(Object paramObject) {
        // Frame 1 of a fresh throwable's stack trace is the immediate caller. The key is the
        // caller's method name followed by its class name.
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String str2 = new StringBuffer(caller.getClassName())
                .insert(0, caller.getMethodName()).toString();

        int lastKeyIndex = str2.length() - 1;
        String input = (String) paramObject;
        int length = input.length();

        char[] arrayOfChar = new char[length];
        int c1 = length - 1;
        int c2 = lastKeyIndex;
        // Walks the input from the end in pairs that share one key character. The last character
        // of a pair is XOR-ed with the key character and 0xf, the one before it with the key
        // character and 0x69. The key index then steps back one and wraps to the end. Example with
        // input length 3 and key length 2: index 2 uses key[1]^0xf, index 1 uses key[1]^0x69,
        // index 0 uses key[0]^0xf, then the loop stops.
        while (c1 >= 0) {
            int previous = c1 - 1;
            arrayOfChar[c1] = (char) (input.charAt(c1) ^ str2
                    .charAt(c2)
                    ^ 0xf);

            if (previous < 0) {
                break;
            }
            char decoded = (char) (input.charAt(previous) ^ str2
                    .charAt(c2)
                    ^ 0x69);
            c1 = previous - 1;
            c2--;
            arrayOfChar[previous] = decoded;
            if (c2 < 0) {
                c2 = lastKeyIndex;
            }
        }
        return new String(arrayOfChar);
    }

    public static final String EMPTY_VALUE_A = "";
    public static final String EMPTY_VALUE_B = "";
    /**
     * Each path starts with a slash so it can be appended to a base address.
     */
    public static final String WIRE_BARLEY_FIDO_CRTFC_FIRST_PATH = "/wireBarleyFidoCrtfcFirst.do";
    public static final String CMAPDMAX02_PATH = "/CMAPDMAX02.do";
    public static final String WIRE_BARLEY_FIDO_CRTFC_SECOND_PATH = "/wireBarleyFidoCrtfcSecond.do";
    public static final String EMPTY_VALUE_C = "";
    public static final String EMPTY_VALUE_D = "";
    public static final String SMART_CRTFC_LOGIN_PATH = "/smartCrtfcLogin.do";

    public static final String SP_BANK_PAY_TX_KEY_INQY_PATH = "/SpBankPayTxKeyInqy.do";
    public static final String SD_ACCT_TX_LIST_PATH = "/SdAcctTxList.do";

    /**
     * Both helpers return their argument unchanged.
     */
    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }
}
