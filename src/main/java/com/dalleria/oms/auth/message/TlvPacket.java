/*
 * Converts a response message between a byte array and the fields held here, using a
 * tag-length-value layout in which each element has a 2-byte tag and a 2-byte length. parse walks
 * the input with a running offset, checks each expected tag in a fixed order and fills a new
 * instance. encode goes the other way: getEncodedLength first calls validate, then sizes the
 * output buffer, and the same order of elements is written into it. Parse failures, truncated
 * input and a written size that disagrees with the computed size all surface as
 * ProtocolException2, after a log entry.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.auth.utility.crypto.CipherInfo;
import com.dalleria.oms.auth.utility.crypto.RsaPkcs1Codec;

import java.util.Arrays;

public class TlvPacket {
    /**
     * Boxed so that null means not set; validate rejects a null value, and encode writes it as the
     * 2-byte flags element.
     */
    private Short flags;
    private byte[] extensions;
    private byte[] signature;
    /**
     * Boxed for the same reason as flags; written as the single value byte of the version element.
     */
    private Byte protocolVersion;
    private byte[] attestation;
    private byte[] keyHandle;
    private byte[] publicKey;

    /**
     * Log tag passed to every SecureLogger.error call in this class.
     */
    private static final String TAG = "";

    /**
     * The setters here store the given array reference as is, and the getters return the field
     * itself, so a caller changing the array later changes what encode writes.
     */
    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setProtocolVersion(Byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setFlags(Short flags) {
        this.flags = flags;
    }

    public void setKeyHandle(byte[] keyHandle) {
        this.keyHandle = keyHandle;
    }

    public void setExtensions(byte[] extensions) {
        this.extensions = extensions;
    }

    public Short getFlags() {
        return flags;
    }

    public byte[] getExtensions() {
        return extensions;
    }

    public Byte getProtocolVersion() {
        return this.protocolVersion;
    }

    public byte[] getSignature() {
        return signature;
    }

    public byte[] getKeyHandle() {
        return keyHandle;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getAttestation() {
        return attestation;
    }

    public void setAttestation(byte[] attestation) {
        this.attestation = attestation;
    }

    /**
     * Reads elements in a fixed order: version, optional attestation, public key, signature,
     * flags, key handle, optional extensions. A wrong tag at any position is rejected. Each length
     * is read from the 2 bytes after its tag, and the value starts 4 bytes after the tag. Flags
     * are not checked against the values validate allows.
     */
    public static TlvPacket parse(byte[] data) throws ProtocolException2 {
        try {
            TlvPacket ret = new TlvPacket();
            int off = 0;
            // A null input is rejected before any read, with an exception that carries no message.
            if (data == null) {
                SecureLogger.error(TAG, CipherInfo.decode(""));
                throw new ProtocolException2();
            }

// RESPONSE TAG
            if (ByteUtil.readShort(data, off) != (short) 0x3402) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }

            // The outer length excludes its own 4 header bytes, so for a 194-byte array the length
            // field must hold 190.
            if (ByteUtil.readLength(data, off + 2) + 4 != data.length) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            // Skips the outer tag and length; from here on off points at the next element's tag.
            off += 4;

// VERSION TAG
            if (ByteUtil.readShort(data, off) != (short) 0x280D) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            short len = ByteUtil.readShort(data, off + 2);

            // The version element must carry exactly one value byte, so after it off has moved by
            // 5.
            if (len != 1) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            ret.setProtocolVersion(data[off + 4]);
            off += (4 + len);

// ATTESTATION TAG (optional)
            if (ByteUtil.readShort(data, off) == (short) 0x2804) {
                len = ByteUtil.readShort(data, off + 2);
                ret.setAttestation(ByteUtil.readBytes(data, off + 4, len));
                off += len + 4;
            }

// PUB_KEY TAG
            if (ByteUtil.readShort(data, off) != (short) 0x2E0A) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            len = ByteUtil.readShort(data, off + 2);
            ret.setPublicKey(ByteUtil.readBytes(data, off + 4, len));
            off += (4 + len);

// SIG TAG
            if (ByteUtil.readShort(data, off) != (short) 0x2806) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            len = ByteUtil.readShort(data, off + 2);

            ret.setSignature(ByteUtil.readBytes(data, off + 4, len));
            off += (4 + len);

// FLAGS TAG
            if (ByteUtil.readShort(data, off) != (short) 0x2807) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            len = ByteUtil.readShort(data, off + 2);

            // The value is read at off + 4 whatever len says, while off then moves by the declared
            // len; encode always writes a length of 2 here.
            ret.setFlags(ByteUtil.readValue(data, off + 4));
            off += (4 + len);

// KEY HANDLE TAG
            if (ByteUtil.readShort(data, off) != (short) 0x2805) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
            len = ByteUtil.readShort(data, off + 2);

            ret.setKeyHandle(ByteUtil.readBytes(data, off + 4, len));
            off += (4 + len);

// EXT TAG (optional)
            if (off == data.length) {
                ret.setExtensions(null);
            } else {
                if (ByteUtil.readShort(data, off) != (short) 0x2803) {
                    SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                    throw new ProtocolException2(CipherInfo.decode(""));
                }
                len = ByteUtil.readShort(data, off + 2);

                ret.setExtensions(ByteUtil.readBytes(data, off + 4, len));
                off += (4 + len);

                // Extensions must be the last element: any bytes after them are rejected.
                if (off != data.length) {
                    SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                    throw new ProtocolException2(CipherInfo.decode(""));
                }
            }

            return ret;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }
    }

    /**
     * Calls validate first, so the array fields read below are not null. Example with no
     * attestation or extensions, a 65-byte key, a 32-byte handle and a 70-byte signature: 4 + 5 +
     * 69 + 36 + 6 + 74 = 194.
     */
    short getEncodedLength() throws ProtocolException2 {
        try {
            this.validate();
        } catch (ProtocolException2 e) {
            throw e;
        }

        // TLV Response
        short responseLen = 2 + 2; // response tag + length (not counted in the length value)

        responseLen += 2 + 2 + 1; // version tag + length + value

        // Optional elements add their 4 header bytes only when present, matching the conditional
        // writes in encode.
        if (attestation != null) responseLen += 2 + 2 + attestation.length;
        responseLen += 2 + 2 + this.publicKey.length;
        responseLen += 2 + 2 + this.keyHandle.length;
        // Flags element: tag, length and a 2-byte value.
        responseLen += 2 + 2 + 2;
        responseLen += 2 + 2 + this.signature.length;
        if (extensions != null) responseLen += 2 + 2 + extensions.length;

        return responseLen;
    }

    /**
     * Checks that every required field is set; attestation and extensions may be null. Returns
     * true or throws, so it never returns false.
     */
    boolean validate() throws ProtocolException2 {

        if (this.protocolVersion == null) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }

        if (this.publicKey == null) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }

        if (this.keyHandle == null) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }

        if (this.flags == null) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        } else if (this.flags.shortValue() != 0x3E07 && this.flags.shortValue() != 0x3E08) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }

        if (this.signature == null) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }

        return true;
    }

    /**
     * Tag : 0x3402 [2 byte]
     * Tag Length : total length - 4 [2 byte]
     * Tag : 0x280D [2 byte]
     * Tag Length : 1 [2 byte]          (fixed value)
     * Tag Length Value : Version
     * Tag : 0x2804 [2 byte]            (optional)
     * Tag Length : Attestation length
     * Tag Length Value : Attestation
     * Tag : 0x2E0A [2 byte]
     * Tag Length : Public Key length
     * Tag Length Value : Public Key
     * Tag : 0x2806 [2 byte]
     * Tag Length : Signature length
     * Tag Length Value : Signature
     * Tag : 0x2807 [2 byte]
     * Tag Length : 2 [2 byte]          (fixed value)
     * Tag Length Value : Flags
     * Tag : 0x2805 [2 byte]
     * Tag Length : KeyHandle length
     * Tag Length Value : KeyHandle
     * Tag : 0x2803 [2 byte]            (optional)
     * Tag Length : Extensions length
     * Tag Length Value : Extensions
     *
     * @throws ProtocolException2 if fields are missing or the encoding fails
     */
    public byte[] encode() throws ProtocolException2 {
        byte[] ret;
        int off = 0;
        try {
            // Throws through validate when a required field is missing, before any buffer is
            // allocated.
            short responseLen = this.getEncodedLength();
            ret = new byte[responseLen];

// RESPONSE TAG
            ByteUtil.writeTag((short) 0x3402, ret, off);
            off += 2;
            ByteUtil.writeLength((short) (responseLen - 4), ret, off);
            off += 2;

// VERSION TAG
            ByteUtil.writeTag((short) 0x280D, ret, off);
            off += 2;
            ByteUtil.writeLength((short) 1, ret, off);
            off += 2;
            // Unboxes the version and stores it as the one value byte counted in getEncodedLength.
            ret[off++] = (byte) this.protocolVersion;

// ATTESTATION
            if (attestation != null) {
                ByteUtil.writeTag((short) 0x2804, ret, off);
                off += 2;
                ByteUtil.writeLength((short) attestation.length, ret, off);
                off += 2;
                ByteUtil.writeBytes(this.attestation, ret, off);
                off += attestation.length;
            }

// PUBLIC KEY
            ByteUtil.writeTag((short) 0x2E0A, ret, off);
            off += 2;
            ByteUtil.writeLength((short) this.publicKey.length, ret, off);
            off += 2;
            ByteUtil.writeBytes(this.publicKey, ret, off);
            off += this.publicKey.length;

// SIGNATURE
            ByteUtil.writeTag((short) 0x2806, ret, off);
            off += 2;
            ByteUtil.writeLength((short) this.signature.length, ret, off);
            off += 2;
            ByteUtil.writeBytes(this.signature, ret, off);
            off += this.signature.length;

// FLAGS
            ByteUtil.writeTag((short) 0x2807, ret, off);
            off += 2;
            ByteUtil.writeLength((short) 2, ret, off);
            off += 2;
            // off moves by 2 to match the 2 bytes counted for flags in getEncodedLength.
            ByteUtil.writeValue(this.flags, ret, off);
            off += 2;

// KEY HANDLE
            ByteUtil.writeTag((short) 0x2805, ret, off);
            off += 2;
            ByteUtil.writeLength((short) this.keyHandle.length, ret, off);
            off += 2;
            ByteUtil.writeBytes(this.keyHandle, ret, off);
            off += this.keyHandle.length;

// EXT
            if (extensions != null) {
                ByteUtil.writeTag((short) 0x2803, ret, off);
                off += 2;
                ByteUtil.writeLength((short) this.extensions.length, ret, off);
                off += 2;
                ByteUtil.writeBytes(this.extensions, ret, off);
                off += this.extensions.length;
            }

            // Catches any disagreement between the sizes summed in getEncodedLength and the bytes
            // written here.
            if (off != ret.length) {
                SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
                throw new ProtocolException2(CipherInfo.decode(""));
            }
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, RsaPkcs1Codec.decode(""));
            throw new ProtocolException2(CipherInfo.decode(""));
        }

        return ret;
    }

    /**
     * @return the combined length of the set byte fields including their tag and length headers
     */
    public short getPayloadLength() {
        // Sums only the byte-array fields that are set, each with its 4 header bytes; the outer
        // header, version and flags are not counted. Example: a 65-byte key and a 70-byte
        // signature alone give 69 + 74 = 143.
        int responseLen = 0;
        if (publicKey != null)
            responseLen += 2 + 2 + this.publicKey.length;

        if (this.signature != null)
            responseLen += 2 + 2 + this.signature.length;

        if (this.keyHandle != null)
            responseLen += 2 + 2 + this.keyHandle.length;

        if (extensions != null)
            responseLen += 2 + 2 + this.extensions.length;

        if (attestation != null) {
            responseLen += 2 + 2 + this.attestation.length;
        }

        // The sum is held in an int and narrowed to short only on return.
        return (short) responseLen;
    }

    @Override
    public String toString() {
        // Arrays.toString renders unset array fields as "null", so this works on a partly filled
        // packet.
        return RsaPkcs1Codec.decode("") + protocolVersion +
                CipherInfo.decode("") + Arrays.toString(publicKey) +
                RsaPkcs1Codec.decode("") + Arrays.toString(keyHandle) +
                CipherInfo.decode("") + Arrays.toString(signature) +
                RsaPkcs1Codec.decode("") + Arrays.toString(extensions) +
                CipherInfo.decode("") + Arrays.toString(attestation) +
                RsaPkcs1Codec.decode("") + flags +
                CipherInfo.decode("");
    }
}
