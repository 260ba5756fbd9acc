/*
 * Converts a status message between a byte array and a single status value, in the same
 * tag-length-value layout as the other message: an outer element with tag 0x3606 wraps one status
 * element with tag 0x2808 and a 2-byte value. parse checks both tags and lengths and fills a new
 * instance. encode calls getEncodedLength, which runs validate, then writes exactly 10 bytes.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;
import com.dalleria.oms.auth.utility.crypto.SecureChannel3;

public class TlvStatusPacket {
    /**
     * Boxed so that null means not set; validate rejects null before encoding.
     */
    private Short status;
    final static private String TAG = "";

    /**
     * Null input, a wrong tag, a length mismatch or a truncated array all end in
     * ProtocolException2.
     */
    public static TlvStatusPacket parse(byte[] data) throws ProtocolException2 {

        try {
            TlvStatusPacket ret = new TlvStatusPacket();
            int off = 0;
            if(data == null){
                SecureLogger.error(TAG, SecureChannel3.decode(""));
                throw new ProtocolException2();
            }

// RESPONSE TAG
            if (ByteUtil.readShort(data, off) != (short) 0x3606) {
                SecureLogger.error(TAG, CertificateParser.decode(""));
                throw new ProtocolException2(SecureChannel3.decode(""));
            } else {
                int len = ByteUtil.readLength(data, off + 2);

                // The outer length excludes its own 4 header bytes, so a 10-byte message carries
                // 6.
                if (len + 4 != data.length) {
                    SecureLogger.error(TAG, CertificateParser.decode(""));
                    throw new ProtocolException2(SecureChannel3.decode(""));
                }
            }
            off += 4;
// STATUS TAG
            if (ByteUtil.readShort(data, off) != (short) 0x2808) {
                SecureLogger.error(TAG, CertificateParser.decode(""));
                throw new ProtocolException2(SecureChannel3.decode(""));
            }

            // The status element must declare a 2-byte value.
            if (ByteUtil.readLength(data, off + 2) != (short) 2) {
                SecureLogger.error(TAG, CertificateParser.decode(""));
                throw new ProtocolException2(SecureChannel3.decode(""));
            }
            // The value is stored without any check of which status it is.
            ret.setStatus(ByteUtil.readValue(data, off + 4));

            return ret;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, CertificateParser.decode(""));
            throw new ProtocolException2(SecureChannel3.decode(""));
        }
    }

    /**
     * validate runs first; the result is fixed at 4 + 6 = 10.
     */
    private short getEncodedLength() throws ProtocolException2 {
        try{
            this.validate();
        } catch (ProtocolException2 e) {
            throw e;
        }

        // TLV Response
        short responseLen = 2 + 2; // response tag + length (not counted in the length value)

        responseLen += 2 + 2 + 2; // status tag + length + value

        return responseLen;
    }

    /**
     * Returns true or throws, so it never returns false.
     */
    boolean validate() throws ProtocolException2 {

        if (this.status == null) {
            SecureLogger.error(TAG, CertificateParser.decode(""));
            throw new ProtocolException2(SecureChannel3.decode(""));
        }
        return true;
    }

    public byte[] encode() throws ProtocolException2 {
        byte[] ret;
        int off = 0;

        try{
            // Throws before the buffer is allocated when no status is set.
            short responseLen = this.getEncodedLength();
            ret = new byte[responseLen];

// RESPONSE TAG
            ByteUtil.writeTag((short) 0x3606, ret, off);
            off += 2;
            ByteUtil.writeLength((short) (responseLen - 4), ret, off);
            off += 2;

// STATUS TAG
            ByteUtil.writeTag((short) 0x2808, ret, off);
            off += 2;
            ByteUtil.writeLength((short) 2, ret, off);
            off += 2;
            ByteUtil.writeValue(this.status, ret, off);
            off += 2;

            // The written size must equal the fixed 10 bytes from getEncodedLength.
            if(10 != off){
                SecureLogger.error(TAG, SecureChannel3.decode(""));
                throw new ProtocolException2(CertificateParser.decode(""));
            }
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, SecureChannel3.decode(""));
            throw new ProtocolException2(CertificateParser.decode(""));
        }

        return ret;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Shows the status, or "null" when unset, between two decoded labels.
        return SecureChannel3.decode("") +
                status +
                CertificateParser.decode("");
    }
}
