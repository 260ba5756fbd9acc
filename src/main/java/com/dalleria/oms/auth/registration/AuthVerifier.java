/*
 * Wraps ChannelCodec checks used during registration. parseRegistration decrypts text and parses
 * it into an AuthPayload, verifyPair and verifyBytes check a signature over JSON or raw bytes, and
 * decodeInto decodes text and stores it as the payload's label. When a codec step fails, each
 * method logs through SecureLogger under the shared logTag and returns null or false, so callers
 * only need the return value.
 */
package com.dalleria.oms.auth.registration;

import logging.SecureLogger;

import com.priretec.fido.model.AuthPayload;
import com.priretec.fido.util.TextCodec;
import com.priretec.fido.codec.channel.ChannelCodec;
import com.dalleria.oms.auth.utility.crypto.CipherSuite;
import com.dalleria.oms.auth.utility.crypto.SecureChannel4;

public class AuthVerifier {

    private static final String logTag;

    static {
        logTag = "";
    }

    /**
     * Returns null in two cases: decryption yields null, or AuthPayload.parse throws. The caller
     * gets the same null either way.
     */
    static AuthPayload parseRegistration(String input) {

        String plainTxt = ChannelCodec.decryptText(input, CipherSuite.decodeText(""));
        if (plainTxt == null) {
            SecureLogger.debug(logTag, SecureChannel4.xorDecode(""));
            return null;
        }

        AuthPayload authPayload = null;
        try {
            authPayload = AuthPayload.parse(plainTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authPayload;
    }

    static boolean verifyPair(String json, String sign) {

        if (!ChannelCodec.checkText(json, sign, CipherSuite.decodeText(""))) {
            SecureLogger.debug(logTag, SecureChannel4.xorDecode(""));
            return false;
        }

        return true;
    }

    static boolean verifyBytes(byte[] bytes, String sign) {
        if (!ChannelCodec.checkBytes(bytes, sign)) {
            SecureLogger.debug(logTag, CipherSuite.decodeText(""));
            return false;
        }

        return true;
    }

    /**
     * Writes into the caller's payload only on success. On a null decode the payload is left
     * untouched and false is returned.
     */
    static boolean decodeInto(String input, AuthPayload payload) {

        byte[] bytes = ChannelCodec.decodeBytes(input);
        if (bytes == null) {
            SecureLogger.debug(logTag, CipherSuite.decodeText(""));
            return false;
        }

        String s = TextCodec.toText(bytes);
        payload.setLabel(SecureChannel4.xorDecode("") + s);

        return true;
    }
}
