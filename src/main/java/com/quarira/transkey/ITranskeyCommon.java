package com.quarira.transkey;

import android.content.Context;

import java.security.SecureRandom;

// What the keypads share: the drawable name of a key's image, and the random key that goes with the input
public interface ITranskeyCommon {
    String[] KEY_IMAGE_PREFIXES = {KeyStrings.decode(""), KeyStrings.decode(""), KeyStrings.decode(""),
            KeyStrings.decode("")};
    String SPACE_IMAGE_NAME = KeyStrings.decode("");

    /** The drawable name of the image of key keyCode (an index in the key table) of a keypad type (4..9). */
    static String getKeyName(int keypadType, int keyCode) {
        int[] table = TransKeyActivity.keyTable(keypadType);
        if (table == null || keyCode < 0 || keyCode >= table.length) {
            return "";
        }
        char c = (char) TransKeyCipher.DEC_WORD(table[keyCode]);
        if (Character.isLowerCase(c)) {
            return KEY_IMAGE_PREFIXES[0] + (c - 'a');
        } else if (Character.isUpperCase(c)) {
            return KEY_IMAGE_PREFIXES[1] + (c - 'A');
        } else if (Character.isDigit(c)) {
            return KEY_IMAGE_PREFIXES[2] + keyCode;
        } else if (Character.isWhitespace(c)) {
            return SPACE_IMAGE_NAME;
        } else if (keyCode >= 10 && keyCode < 21) {
            return KEY_IMAGE_PREFIXES[2] + keyCode;
        }
        return KEY_IMAGE_PREFIXES[3] + (keyCode >= 21 ? keyCode - 11 : keyCode);
    }

    static String getKeyImageName(int keypadType, int keyCode) {
        return getKeyName(keypadType, keyCode);
    }

    /** A new random key (hex) that is returned with the input. */
    static String getRandomKeyName(Context context) {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return TransKeyCipher.asHexString(key);
    }

    static String getUniqueId(Context context) {
        return getRandomKeyName(context);
    }

    static String getCommonString(Context context) {
        return getRandomKeyName(context);
    }

    static String loadCommonText(Context context) {
        return getRandomKeyName(context);
    }
}
