/*
 * Answers a request for the stored authenticators' key information. handleRequest checks the
 * request with VersionFrame.validate, then builds an envelope with version 1 and flags 0 whose
 * entries come from loadKeyInfos, and returns its encoded bytes; a validation or encoding failure
 * returns buildErrorResponse's bytes instead. loadKeyInfos turns each AuthRecord2 from the
 * AuthenticatorStore into an AuthMessage2 via fillKeyInfo, then fillKeyEntries attaches per-key
 * ProtocolHeader entries, each carrying VersionInfo entries drawn from SignatureRecords. Store
 * lookups that throw are logged and treated as returning nothing.
 */
package com.dalleria.oms.auth.operation;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.core.message.MessageConstants;
import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.dalleria.oms.asm.util.MemoryLogger;
import com.dalleria.oms.auth.storage.AuthRecord2;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.dalleria.oms.auth.storage.KeyRecord;
import com.dalleria.oms.auth.storage.SignatureRecord;
import com.dalleria.oms.auth.message.AuthMessage2;
import com.dalleria.oms.auth.message.ProtocolHeader;
import com.dalleria.oms.auth.message.TlvEnvelope;
import com.dalleria.oms.auth.message.VersionFrame;
import com.dalleria.oms.auth.message.VersionInfo;
import com.dalleria.oms.auth.utility.crypto.SecureChannel;

public class KeyInfoResponder {
	private static final String TAG = "";
	
	/**
	 * Returns null when the store yields no authenticator array; handleRequest passes that null to
	 * setEntries unchanged. Otherwise builds one AuthMessage2 per record, in store order.
	 */
	private static AuthMessage2[] loadKeyInfos(Context context) {
        AuthenticatorStore authenticatorStore = AuthenticatorStore.getInstance(context);
        AuthRecord2[] authRecords = authenticatorStore.getAuthenticators();

        if (authRecords == null) {
            SecureLogger.error(TAG, SecureChannel.decodeString(""));
            return null;
        }

        AuthMessage2[] authMessage2s = new AuthMessage2[authRecords.length];
        for (int i = 0; i < authRecords.length; i++) {
            authMessage2s[i] = new AuthMessage2();
            fillKeyInfo(authRecords[i], authMessage2s[i]);
            // Must follow fillKeyInfo, since it looks up key records by the session id that
            // fillKeyInfo copies from the record's key handle.
            fillKeyEntries(authenticatorStore, authMessage2s[i]);
        }

        return authMessage2s;
    }

    /**
     * Builds an envelope with only flags set to 1; if encoding it fails this returns null, so
     * handleRequest can also return null.
     */
    private static byte[] buildErrorResponse() {
        final TlvEnvelope envelope = new TlvEnvelope();
        envelope.setFlags((short) 1);

        byte[] response;
        try {
            response = envelope.encode();
        } catch (ProtocolException2 e) {
            SecureLogger.error(TAG, MemoryLogger.xorDecode(""));
            response = null;
        }
        return response;
    }

    private static void fillKeyInfo(AuthRecord2 authRecord, AuthMessage2 authMessage) {
        authMessage.setType(authRecord.getVersion());
        authMessage.setSessionId(authRecord.getKeyHandle());
        authMessage.setMode(authRecord.getStatus());
        authMessage.setStatus(authRecord.getFlags());
        authMessage.setTimestamp(authRecord.getTimeout());
        authMessage.setFlags(authRecord.getWidth());
        authMessage.setCounter(authRecord.getOffset());
        authMessage.setLimit(authRecord.getCode());
        authMessage.setSequence(authRecord.getLength());
        authMessage.setExtra(authRecord.getNonce());
        // The record supplies no data value, so the message gets MessageConstants.emptyBytes.
        authMessage.setData(MessageConstants.emptyBytes);
        
        boolean verified = authRecord.isVerified();
        boolean enabled = authRecord.isEnabled();
        // Both 15879 and 15880 when verified and enabled, just one when only one flag is set; when
        // neither is set, setCodes is not called.
        if(verified && enabled) {
        	authMessage.setCodes(new Short[]{(short) 15879, (short) 15880});
        }else if(verified) {
        	authMessage.setCodes(new Short[]{(short) 15879});
        }else if(enabled) {
        	authMessage.setCodes(new Short[]{(short) 15880});
        }
    }

    /**
     * A failed or null key-record lookup returns without calling setEntries, leaving the message's
     * entries unset.
     */
    private static void fillKeyEntries(AuthenticatorStore authenticatorStore, AuthMessage2 authMessage) {
        byte[] sessionId = authMessage.getSessionId();
        KeyRecord[] keyRecords;
        try {
            keyRecords = authenticatorStore.getPalettes(sessionId);
        } catch (ProtocolException2 e) {
            SecureLogger.error(TAG, MemoryLogger.xorDecode(""));
            keyRecords = null;
        }

        if (keyRecords == null) {
            return;
        }

        ProtocolHeader[] protocolHeaders = new ProtocolHeader[keyRecords.length];
        for (int i = 0; i < keyRecords.length; i++) {
            protocolHeaders[i] = new ProtocolHeader();
            protocolHeaders[i].setClientId(keyRecords[i].getSize());
            protocolHeaders[i].setServerId(keyRecords[i].getCount());
            protocolHeaders[i].setMajorVersion(keyRecords[i].getType());
            protocolHeaders[i].setMinorVersion(keyRecords[i].getMode());
            protocolHeaders[i].setMode(keyRecords[i].getCode());
            protocolHeaders[i].setStatus(keyRecords[i].getLevel());
            protocolHeaders[i].setType(keyRecords[i].getFlag());
            
            SignatureRecord[] pallettes;
            try {
            	pallettes = authenticatorStore.getPallettes(keyRecords[i].getPayload(), keyRecords[i].getOffset());
			} catch (ProtocolException2 e) {
				SecureLogger.error(TAG, SecureChannel.decodeString(""));
				pallettes = null;
			}
            if(pallettes != null) {
            	// One VersionInfo per SignatureRecord, in the order the store returns them.
            	VersionInfo[] verUpInfos = new VersionInfo[pallettes.length];
            	
            	for(int j=0;j<pallettes.length;j++) {
            		verUpInfos[j] = new VersionInfo();
            		verUpInfos[j].setMajor(pallettes[j].getVersion());
            		verUpInfos[j].setMinor(pallettes[j].getKind());
            		verUpInfos[j].setBuild(pallettes[j].getAlgorithm());
            	}
            	
            	protocolHeaders[i].setEntries(verUpInfos);
            }
        }
        // Set even when keyRecords is empty, which gives a zero-length array.
        authMessage.setEntries(protocolHeaders);
    }
    
    /**
     * Beyond VersionFrame.validate and the debug log, the request bytes play no part in the
     * response.
     */
    public byte[] handleRequest(Context context, byte[] request) {
    	 	SecureLogger.debug(TAG, new StringBuilder().append(SecureChannel.decodeString("")).append(ByteArrayUtils.toHex(request)).toString());
    	 	final TlvEnvelope getAccountStatusIn;
    	 	getAccountStatusIn = new TlvEnvelope();
            try {
                VersionFrame.validate(request);

            } catch (ProtocolException2 e) {
                byte[] errorAccountResponse = buildErrorResponse();
                SecureLogger.error(TAG, MemoryLogger.xorDecode("") + ByteArrayUtils.toHex(errorAccountResponse));
                return errorAccountResponse;
            }
    	 	
    	 	getAccountStatusIn.setVersion((byte) 1);
    	 	// Entries may be null when the store returns no authenticators; whether encode accepts
    	 	// that decides between the normal and the error response.
    	 	getAccountStatusIn.setEntries(loadKeyInfos(context));
    	 	getAccountStatusIn.setFlags((short) 0);
    	 	
    	 	final byte[] response;
            try {
                response = getAccountStatusIn.encode();
            } catch (ProtocolException2 e) {
                byte[] errorAccountResponse = buildErrorResponse();
                SecureLogger.error(TAG, SecureChannel.decodeString("") + ByteArrayUtils.toHex(errorAccountResponse));
                return errorAccountResponse;
            }
    
            SecureLogger.debug(TAG, MemoryLogger.xorDecode("") + ByteArrayUtils.toHex(response));
    	 	
    	 	return response;
    }
}
