/*
 * Carries an opaque key byte array and value byte array as a nested TLV: an outer tag 14338 and
 * length, then a key TLV and a value TLV, each with a two-byte tag and a two-byte length header.
 * parse walks the input with a running offset, copies each section out by its stated length, and
 * checks that the value section ends exactly at the array end. encode sizes its buffer through
 * encodedLength, which calls checkValid so that neither array may be null, then writes the same
 * layout. matches compares two frames by the contents of both arrays.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.util.ValueComparator;
import com.dalleria.oms.asm.StringDecoderA;
import com.dalleria.oms.asm.context.AdditionalInfoContext;

import java.util.Arrays;

public class KeyValueFrame
{
    private static final String logTag = "";
    /**
     * Stored by reference from the constructor and setters, so later changes to the caller's array
     * show up in encode, matches and toString.
     */
    private byte[] keyData;
    private byte[] valueData;

    // Outer TLV (tag 14338) wrapping a key TLV (tag 10246) followed by a value TLV (tag 10241).
    public static KeyValueFrame parse(byte[] data) throws ProtocolException2 {
        try {
            KeyValueFrame keyValueFrame = new KeyValueFrame();
            if (data == null) {
                // Null input throws a ProtocolException2 with no message.
                SecureLogger.error(logTag, AdditionalInfoContext.decodeXor(""));
                throw new ProtocolException2();
            }
            if (ByteUtil.readTag(data, 0) != 14338) {
                SecureLogger.error(logTag, StringDecoderA.decode(""));
                throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
            }
            // The outer length counts every byte after the first four.
            if (ByteUtil.readLength(data, 2) + 4 != data.length) {
                SecureLogger.error(logTag, StringDecoderA.decode(""));
                throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
            }
            if (ByteUtil.readTag(data, 4) != 10246) {
                SecureLogger.error(logTag, StringDecoderA.decode(""));
                throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
            }
            // The key length comes from the inner header; the key occupies bytes 8 up to 8 +
            // keyLength.
            short keyLength = ByteUtil.readLength(data, 6);
            keyValueFrame.setKeyData(ByteUtil.readBytes(data, 8, keyLength));
            // Start of the value TLV: the outer header (4), the key header (4) and the key bytes;
            // a 3-byte key puts it at offset 11.
            int offset = keyLength + 4 + 4;
            if (ByteUtil.readTag(data, offset) != 10241) {
                SecureLogger.error(logTag, StringDecoderA.decode(""));
                throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
            }
            short valueLength = ByteUtil.readLength(data, offset + 2);
            keyValueFrame.setValueData(ByteUtil.readBytes(data, offset + 4, valueLength));
            // The value must end exactly at the array end: with a 3-byte key and a 2-byte value,
            // 11 + (2 + 4) = 17 must equal data.length.
            if (offset + (valueLength + 4) != data.length) {
                SecureLogger.error(logTag, StringDecoderA.decode(""));
                throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
            }
            return keyValueFrame;
        } catch (IndexOutOfBoundsException e) {
            // A stated key or value length that runs past the input surfaces here and is reported
            // as ProtocolException2.
            SecureLogger.error(logTag, StringDecoderA.decode(""));
            throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
        }
    }

    /**
     * Leaves both arrays null, so encode fails until both are set.
     */
    public KeyValueFrame() {
    }

    public KeyValueFrame(byte[] keyData, byte[] valueData) {
        this.keyData = keyData;
        this.valueData = valueData;
    }

    short encodedLength() throws ProtocolException2 {
        try {
            checkValid();
        } catch (ProtocolException2 e) {
            throw e;
        }
        // Example: a 3-byte key and a 2-byte value give 4 + (3 + 4) + 4 + 2 = 17 bytes.
        return (short) ((4 + (this.keyData.length + 4)) + 4 + this.valueData.length);
    }

    boolean checkValid() throws ProtocolException2 {
        if (this.keyData == null) {
            SecureLogger.error(logTag, StringDecoderA.decode(""));
            throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
        }
        if (this.valueData == null) {
            SecureLogger.error(logTag, StringDecoderA.decode(""));
            throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
        }
        return true;
    }

    public byte[] encode() throws ProtocolException2 {
        try {
            short encodedLength = encodedLength();
            byte[] bytes = new byte[encodedLength];
            ByteUtil.writeTag((short) 14338, bytes, 0);
            // Writes the total minus the outer header, 17 - 4 = 13 in the example, matching the
            // check at the top of parse.
            ByteUtil.writeLength((short) (encodedLength - 4), bytes, 2);
            ByteUtil.writeTag((short) 10246, bytes, 4);
            ByteUtil.writeLength((short) this.keyData.length, bytes, 6);
            ByteUtil.writeBytes(this.keyData, bytes, 8);
            // Offset of the value header, computed the same way parse computes it.
            int length = this.keyData.length + 4 + 4;
            ByteUtil.writeTag((short) 10241, bytes, length);
            ByteUtil.writeLength((short) this.valueData.length, bytes, length + 2);
            ByteUtil.writeBytes(this.valueData, bytes, length + 4);
            // Confirms that the value bytes end exactly at the buffer size returned by
            // encodedLength.
            if ((length + 4 + this.valueData.length) != encodedLength) {
                SecureLogger.error(logTag, StringDecoderA.decode(""));
                throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
            }
            return bytes;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(logTag, StringDecoderA.decode(""));
            throw new ProtocolException2(AdditionalInfoContext.decodeXor(""));
        }
    }

    /**
     * Returns false for a null frame; otherwise it returns true only when
     * ValueComparator.bytesEqual accepts both the key pair and the value pair, and the values are
     * not compared if the keys differ.
     */
    public boolean matches(KeyValueFrame keyValueFrame) {
        if (keyValueFrame == null) {
            return false;
        }
        if (!ValueComparator.bytesEqual(this.keyData, keyValueFrame.getKeyData())) {
            return false;
        }
        return ValueComparator.bytesEqual(this.valueData, keyValueFrame.getValueData());
    }

    public byte[] getValueData() {
        return this.valueData;
    }

    public byte[] getKeyData() {
        return this.keyData;
    }

    public void setValueData(byte[] valueData) {
        this.valueData = valueData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoderA.decode(""));
        // Arrays.toString prints null for an unset array.
        sb.append(Arrays.toString(this.keyData));
        sb.append(AdditionalInfoContext.decodeXor(""));
        sb.append(Arrays.toString(this.valueData));
        sb.append(StringDecoderA.decode(""));
        return sb.toString();
    }
}
