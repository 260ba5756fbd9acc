/*
 * Answers a status request by parsing the incoming bytes as a ControlFrame and then replying with
 * a TlvStatusPacket whose status is 6, whatever the frame contains. If parsing or encoding fails,
 * a CounterFrame carrying 1 is returned instead, or null if even that cannot be encoded.
 */
package com.dalleria.oms.auth.operation;

import android.content.Context;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.dalleria.oms.auth.message.ControlFrame;
import com.dalleria.oms.auth.message.CounterFrame;
import com.dalleria.oms.auth.message.TlvStatusPacket;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;
import com.dalleria.oms.auth.utility.crypto.SecureChannel;

public class StatusResponder {
    private static final String TAG = "";

    /**
     * The error status travels in a CounterFrame's counter field; null is returned if encoding it
     * fails.
     */
    private static byte[] encodeErrorCode(short code){
        CounterFrame cf = new CounterFrame();
        cf.setCounter(code);

        try{
            return cf.encode();
        }catch(ProtocolException2 e){
            return null;
        }
    }

    public byte[] processMessage(Context ctx, byte[] data){
        SecureLogger.debug(TAG,SecureChannel.decodeString("")+ ByteArrayUtils.toHex(data));

        ControlFrame cf = null;
        try{
            cf = ControlFrame.parse(data);
        }catch(ProtocolException2 e){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,CertificateParser.xorDecode("")+ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        // None of the parsed frame's fields are read; any bytes that parse get the same status 6
        // reply.
        TlvStatusPacket ts = new TlvStatusPacket();
        ts.setStatus((short)6);

        byte[] responseBody = null;
        try{
            responseBody = ts.encode();
        }catch(ProtocolException2 e){
            byte[] errorCode = encodeErrorCode((short)1);
            SecureLogger.error(TAG,SecureChannel.decodeString("")+ByteArrayUtils.toHex(errorCode));
            return errorCode;
        }

        SecureLogger.debug(TAG,CertificateParser.xorDecode("")+ByteArrayUtils.toHex(responseBody));
        return responseBody;
    }
}
