/*
 * Converts a single type code byte to and from a nested TLV layout of nine bytes: an outer
 * two-byte tag and two-byte length, then an inner tag, an inner length and the byte itself. parse
 * builds an instance from bytes, checking each header field in turn and turning an out-of-bounds
 * read into a ProtocolException2. encode calls encodedLength, which runs checkValid first, so a
 * frame with no type code fails instead of producing bytes. Each failure path logs through
 * SecureLogger before it throws.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.auth.utility.crypto.CipherInfo;
import com.dalleria.oms.auth.utility.crypto.SecureChannel;

public class ControlFrame
{
    private static final String logTag = "";
    /**
     * Boxed so that null means unset; checkValid, and through it encode, rely on this to reject
     * frames that were never given a code.
     */
    private Byte typeCode;

    // Outer TLV (tag 13318) wrapping a one-byte type code TLV (tag 10253).
    public static ControlFrame parse(byte[] data) throws ProtocolException2 {
        try {
            ControlFrame controlFrame = new ControlFrame();
            // Null input throws a ProtocolException2 with no message, unlike the later checks.
            if (data == null) {
                SecureLogger.error(logTag, CipherInfo.decode(""));
                throw new ProtocolException2();
            }
            if (ByteUtil.readTag(data, 0) != 13318) {
                SecureLogger.error(logTag, SecureChannel.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            // The outer length counts only the bytes after the four-byte outer header, so a valid
            // nine-byte frame carries 5 here and any trailing or missing bytes fail.
            if (ByteUtil.readLength(data, 2) + 4 != data.length) {
                SecureLogger.error(logTag, SecureChannel.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            if (ByteUtil.readTag(data, 4) != 10253) {
                SecureLogger.error(logTag, SecureChannel.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            // The two bytes at offset 6 hold the inner length, which must be exactly one because
            // the payload is a single type code byte.
            short length = ByteUtil.readTag(data, 6);
            if (length != 1) {
                SecureLogger.error(logTag, SecureChannel.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            controlFrame.setTypeCode(Byte.valueOf(data[8]));
            // Recomputes the total from the inner length, 4 + (1 + 4) = 9, so together with the
            // outer check this holds the frame to nine bytes.
            if (4 + (length + 4) != data.length) {
                SecureLogger.error(logTag, SecureChannel.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            return controlFrame;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(logTag, SecureChannel.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }
    }

    /**
     * Fixed size of 4 + 5 = 9 bytes: the outer header plus the inner header and one payload byte;
     * checkValid runs first so a frame is never sized while its type code is null.
     */
    short encodedLength() throws ProtocolException2 {
        try {
            checkValid();
        } catch (ProtocolException2 e) {
            throw e;
        }
        return (short) (((short) 4) + 5);
    }

    /**
     * Returns true or throws; it never returns false.
     */
    boolean checkValid() throws ProtocolException2 {
        if (this.typeCode == null) {
            SecureLogger.error(logTag, CipherInfo.decode(""));
            throw new ProtocolException2(SecureChannel.decode(""));
        }
        return true;
    }

    public byte[] encode() throws ProtocolException2 {
        try {
            short encodedLength = encodedLength();
            byte[] bytes = new byte[encodedLength];
            ByteUtil.writeTag((short) 13318, bytes, 0);
            // Writes 9 - 4 = 5, the count of bytes after the outer header, which is what parse
            // expects at offset 2.
            ByteUtil.writeLength((short) (encodedLength - 4), bytes, 2);
            ByteUtil.writeTag((short) 10253, bytes, 4);
            ByteUtil.writeLength((short) 1, bytes, 6);
            bytes[8] = this.typeCode.byteValue();
            if (9 != encodedLength) {
                SecureLogger.error(logTag, CipherInfo.decode(""));
                throw new ProtocolException2(SecureChannel.decode(""));
            }
            return bytes;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(logTag, CipherInfo.decode(""));
            throw new ProtocolException2(SecureChannel.decode(""));
        }
    }

    public Byte getTypeCode() {
        return this.typeCode;
    }

    public void setTypeCode(Byte typeCode) {
        this.typeCode = typeCode;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CipherInfo.decode(""));
        // An unset code is printed as null.
        sb.append(this.typeCode);
        sb.append(SecureChannel.decode(""));
        return sb.toString();
    }
}
