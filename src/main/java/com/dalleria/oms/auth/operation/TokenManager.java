/*
 * Issues and checks challenge nonces kept in an authenticator's AuthRecord. issueNonce optionally
 * verifies the request, depending on the authenticator's timeout value. It then stores a fresh
 * random challenge with the current time. checkSession later compares a request against that
 * stored challenge and applies the record's expiry window through isValid. isEnrolled reads the
 * same record and treats a zero flags value as enrolled.
 */
package com.dalleria.oms.auth.operation;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.core.message.ProtocolException2;
import com.dalleria.oms.asm.AuthConstants;
import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.asm.command.Transaction;
import com.dalleria.oms.auth.storage.AuthRecord;
import com.dalleria.oms.auth.storage.AuthenticatorStore;

import java.util.Arrays;

public class TokenManager {
    private static final String TAG = "";

    /**
     * A length of 0 accepts any request. Otherwise the request must equal the stored challenge.
     * Flags 0 means no expiry; any other value is added as seconds to the issue time. Example:
     * flags 30 and timestamp T give a valid window up to T + 30000 ms.
     */
    static boolean isValid(AuthRecord record, byte[] req) {
        if (record.getLength() == 0) {
            return true;
        }

        if (req == null) {
            return false;
        }

        if (!Arrays.equals(record.getChallenge(), req)) {
            return false;
        }

        if (record.getFlags() == 0) {
            return true;
        }

        long now = System.currentTimeMillis();
        // The value is in milliseconds, because it is compared with System.currentTimeMillis.
        long nanos = record.getFlags() * 1000;
        long issuedAt = record.getTimestamp();
        long expirey = issuedAt + nanos;

        return now <= expirey;
    }

    public boolean isEnrolled(Context context, byte[] aaid) {
        AuthenticatorStore store = AuthenticatorStore.getInstance(context);
        AuthRecord record = store.getConfig(aaid);

        return record != null && record.getFlags() == 0;
    }

    /**
     * A missing config is logged and rejected. Otherwise the challenge and expiry rules in isValid
     * decide.
     */
    public boolean checkSession(Context context, byte[] req, byte[] aaid) {
        AuthenticatorStore store = AuthenticatorStore.getInstance(context);
        AuthRecord record = store.getConfig(aaid);
        if(record == null) {
            SecureLogger.error(TAG, Transaction.decodeXor(""));

            return false;
        }

        return isValid(record, req);
    }



    public byte[] issueNonce(Context context, byte[] req, byte[] keyId) {
        AuthenticatorStore store = AuthenticatorStore.getInstance(context);
        AuthRecord record = store.getConfig(keyId);
        if (record == null) {
            SecureLogger.error(TAG, SPassError.decodeString("") );

            return null;
        }

        boolean isSupported = false;

        // Only key ids whose bytes equal one of the known ids go through the timeout-based request
        // check below. All others go straight to nonce generation.
        for(int i = 0; i < AuthConstants.knownIds.length; i++) {
            if(Arrays.equals(keyId, AuthConstants.knownIds[i].getBytes())) {
                isSupported = true;

                break;
            }
        }

        if(isSupported == true) {
            int timeout = store.getAuthenticatorByAaid(keyId).getTimeout();
            switch (timeout) {
                // For timeout 4, the request is decrypted with the record's public key and must
                // equal a fixed byte value. A decryption failure or a mismatch returns null and
                // issues no nonce.
                case 4:
                    byte[] curPin = req;

                    byte[] oldPin;
                    try {
                        oldPin = CryptoUtils.decryptAes(curPin, record.getPublicKey());
                    } catch (ProtocolException2 e) {
                        return null;
                    }

                    byte[] concat = "".getBytes();

                    if(true != Arrays.equals(concat, oldPin)) {
                        SecureLogger.error(TAG, Transaction.decodeXor("")) ;

                        return null;
                    }

                    break;
                case 2:
                    break;
                case 16:
                    break;
                // Any other timeout value is only logged, and a nonce is still issued.
                default:
                    /**
                     * Unknown 혹은 지원하지 않는 경우.
                     */
                    SecureLogger.debug(SPassError.decodeString("") , Transaction.decodeXor("") );
            }
        }

        byte[] nonce = null;

        try {
            nonce = CryptoUtils.generateRandomBytes();
        } catch (ProtocolException2 e) {
            SecureLogger.error(TAG, SPassError.decodeString("") ) ;

            return null;
        }

        // The timestamp is set together with the challenge, so the expiry window in isValid starts
        // when the nonce is issued.
        record.setTimestamp(System.currentTimeMillis());
        record.setChallenge(nonce);

        // If the record cannot be saved, null is returned so the caller never holds a nonce the
        // store does not know.
        if(false == store.updateConfig(record)) {
            SecureLogger.error(TAG, Transaction.decodeXor("")) ;

            return null;
        }

        return nonce;
    }
}
