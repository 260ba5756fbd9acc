package com.dalleria.oms.asm;

import logging.SecureLogger;

import com.priretec.fido.core.util.ByteArrayUtils;

/** Hidden-string holder: decode returns its argument unchanged. */
public final class StringDecoderA {
    private StringDecoderA() {
    }

    public static String decode(String s) {
        return s;
    }

    public static void printHex(String label, byte[] data) {
        SecureLogger.debug(label, ByteArrayUtils.toHex(data));
    }
}
