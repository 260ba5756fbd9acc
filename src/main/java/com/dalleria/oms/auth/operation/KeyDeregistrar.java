/*
 * Handles a deregistration request. The request bytes are parsed as a TLV frame. The type picks
 * the authenticator record, and the body names the key to delete. The key is first checked and
 * then removed from the authenticator store. It is also removed from the fingerprint key chain
 * when the record's key handle matches one of the TEE ids. When the store holds no keys
 * afterwards, the authenticator's config is reset. Every reply is an encoded CounterFrame: 0 for
 * success and 1 for any failure. deregisterWithTee removes the key from a given TEE before running
 * the same path.
 */
package com.dalleria.oms.auth.operation;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.dalleria.oms.asm.AuthConstants;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.FingerKeyChain;
import com.dalleria.oms.asm.api.dialog.ui.mfinger.tee.TEE;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.auth.message.CounterFrame;
import com.dalleria.oms.auth.message.TlvFrame;
import com.dalleria.oms.auth.storage.AuthRecord2;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.dalleria.oms.auth.storage.CertRecord;
import com.dalleria.oms.auth.utility.crypto.SecureChannel4;

import java.util.Arrays;

public class KeyDeregistrar {
    private static final String TAG = "";

    /**
     * Wraps a status code in a CounterFrame. If encoding fails it returns null, so any caller that
     * returns this value may hand back null instead of a frame.
     */
    private static byte[] encodeStatus(short status) {
        CounterFrame frame = new CounterFrame();
        frame.setCounter(status);

        try {
            return frame.encode();
        } catch (ProtocolException2 e) {
            // Ignore it.
        }

        return null;
    }

    public byte[] deregister(Context context, byte[] req) {
        SecureLogger.debug(TAG, Base64Helper.xorDecode("") + ByteArrayUtils.toHex(req)) ;

        TlvFrame tlv = null;
        try {
            tlv = TlvFrame.parse(req);
        } catch (ProtocolException2 e) {
            byte[] resp = encodeStatus((short)1);

            SecureLogger.error(TAG, SecureChannel4.xorDecode("") + ByteArrayUtils.toHex(resp)) ;

            return resp;
        }

        AuthenticatorStore store = AuthenticatorStore.getInstance(context);
        // The TLV type is cast to a byte, so only its low 8 bits select the authenticator record.
        AuthRecord2 authRecord = store.getAuthenticator((byte)tlv.getType());

        if(authRecord == null) {
            byte[] resp = encodeStatus((short)1);
            SecureLogger.error(TAG, Base64Helper.xorDecode("") + tlv.getType() + SecureChannel4.xorDecode("") + ByteArrayUtils.toHex(resp)) ;

            return resp;
        }

        // The key must exist under this authenticator's key handle before removal is attempted, so
        // an unknown key id gives status 1 without touching the store.
        CertRecord key = store.getKey(authRecord.getKeyHandle(), tlv.getBody());
        if(key == null) {
            byte[] resp = encodeStatus((short)1);
            SecureLogger.error(TAG, Base64Helper.xorDecode("") + ByteArrayUtils.toHex(resp)) ;

            return resp;
        }

        boolean ret = store.removeKey(authRecord.getKeyHandle(), tlv.getBody());
        if(ret != true) {
            byte[] resp = encodeStatus((short)1);
            SecureLogger.error(TAG, SecureChannel4.xorDecode("") + ByteArrayUtils.toHex(resp)) ;

            return resp;
        }

        // The key handle is compared with each TEE id's bytes in the platform default charset. On
        // the first match the fingerprint key chain also drops the key, and the loop stops.
        for(int i = 0; i < AuthConstants.teeIds.length; i++) {
            byte[] teeId = AuthConstants.teeIds[i].getBytes();

            if(Arrays.equals(authRecord.getKeyHandle(), teeId)) {
                FingerKeyChain pkcObj = new FingerKeyChain();

                pkcObj.removeKey(tlv.getBody());
                break;
            }
        }

        // Once the last key is gone, the authenticator's stored config is reset for this key
        // handle.
        int cnt = store.getKeyCount();
        if(cnt == 0) {
            ret = store.resetConfig(authRecord.getKeyHandle());
            if(ret != true) {
                byte[] resp = encodeStatus((short)1);
                SecureLogger.error(TAG, Base64Helper.xorDecode("") + ByteArrayUtils.toHex(resp)) ;
            }
        }

        CounterFrame frame = new CounterFrame();
        frame.setCounter((short)0);

        byte[] resp = null;
        try {
            resp = frame.encode();
        } catch (ProtocolException2 e) {
            resp = encodeStatus((short)1);
            SecureLogger.error(TAG, SecureChannel4.xorDecode("") + ByteArrayUtils.toHex(resp)) ;

            return resp;
        }

        SecureLogger.debug(TAG, Base64Helper.xorDecode("") + ByteArrayUtils.toHex(resp)) ;

        return resp;
    }

    /**
     * The request is parsed here first so that a malformed request returns status 1 before the TEE
     * is touched.
     */
    public byte[] deregisterWithTee(Context context, byte[] req, TEE tee) {
        TlvFrame tlv = null;
        try {
            tlv = TlvFrame.parse(req);
        } catch (ProtocolException2 e) {
            byte[] resp = encodeStatus((short)1);
            SecureLogger.error(TAG, SecureChannel4.xorDecode("") + ByteArrayUtils.toHex(resp)) ;

            return resp;
        }

        // The TEE key is removed before deregister runs, so it is gone even if the store lookup or
        // removal then fails.
        tee.removeKey(tlv.getBody());

        return deregister(context, req);
    }
}
