/*
 * Builds and checks a four-byte marker that is just a tag 13313 header with a zero length and no
 * payload. The encode and validate methods are static and share no state, so validate accepts
 * exactly the bytes that encode produces.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.codec.TlvParser2;
import com.dalleria.oms.auth.utility.crypto.SecureChannel4;

public class VersionFrame
{
    private static final String logTag = "";

    // Empty TLV: tag 13313 with a zero length.
    public static byte[] encode() throws ProtocolException2 {
        byte[] bytes = new byte[4];
        ByteUtil.writeTag((short) 13313, bytes, 0);
        ByteUtil.writeLength((short) 0, bytes, 2);
        return bytes;
    }

    /**
     * Returns true or throws, never false; a null array fails at the length check with a
     * NullPointerException, not a ProtocolException2.
     */
    public static boolean validate(byte[] data) throws ProtocolException2 {
        // The size is checked before any read, so the reads that follow stay within four bytes.
        if (data.length != 4) {
            SecureLogger.error(logTag, SecureChannel4.xorDecode(""));
            throw new ProtocolException2(TlvParser2.decode(""));
        }
        try {
            if (ByteUtil.readTag(data, 0) != 13313) {
                SecureLogger.error(logTag, SecureChannel4.xorDecode(""));
                throw new ProtocolException2(TlvParser2.decode(""));
            }
            if (ByteUtil.readLength(data, 2) != 0) {
                SecureLogger.error(logTag, SecureChannel4.xorDecode(""));
                throw new ProtocolException2(TlvParser2.decode(""));
            }
            return true;
        } catch (ProtocolException2 e) {
            SecureLogger.error(logTag, SecureChannel4.xorDecode(""));
            throw e;
        }
    }
}
