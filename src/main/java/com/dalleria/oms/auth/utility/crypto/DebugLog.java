/*
 * Logging methods with empty bodies, so calls to them have no effect, plus two character helpers.
 */
package com.dalleria.oms.auth.utility.crypto;

public class DebugLog {
    private static final boolean DO_LOG = true;
    private static final String TAG = "lumen";

    public static void logInfo(String str) {
    }

    public static void logInfoWithTag(String str, String str2) {
    }

    /**
     * Maps a digit to its lowercase character for radixes 2 to 36. For example, 7 becomes '7'
     * (7+48) and 11 becomes 'b' (11+87). Out-of-range input gives char 0.
     */
    public static char digitChar(int i, int i2) {
        if (i < i2 && i >= 0 && i2 >= 2 && i2 <= 36) {
            return (char) (i < 10 ? i + 48 : i + 87);
        }
        return 0;
    }

    public static void logDebug(String str) {
    }

    public static void logDebugWithTag(String str, String str2) {
    }

    public static void logBytes(String str, byte[] bArr) {
    }

    public static void logByteRange(String str, byte[] bArr, int i, int i2) {
    }

    public static void logHex(byte[] bArr) {
    }

    public static void logError(String str, String str2) {
    }

    /**
     * True for codes 0 to 31 and 127 to 159.
     */
    public static boolean isControlChar(char c) {
        return c <= 159 && (c <= 31 || c >= 127);
    }
}
