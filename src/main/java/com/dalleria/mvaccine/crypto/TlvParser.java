/*
 * Parses a sequence of tagged fields into public byte-array fields. The constructor calls
 * parseFields, which reads the outer sequence header and calls parseField until the bytes consumed
 * reach the header plus content length, then stores that total in endOffset. For each field,
 * parseField reads an inner header, matches the following bytes against tag constants in a fixed
 * order, skips an optional element whose first byte is 1, and copies the octet string after it
 * into the matching field. Unmatched fields are skipped by their content length.
 */
package com.dalleria.mvaccine.crypto;

public final class TlvParser {
    public byte[] signature = null;
    public byte[] iv = null;
    public byte[] nonce = null;
    /**
     * Total bytes consumed by parseFields, counted from the offset given to the constructor.
     */
    int endOffset;
    public byte[] payload = null;
    public Asn1Codec reader = new Asn1Codec();
    /**
     * Set from the optional element of a PAYLOAD_TAG field; it stays false when that element is
     * absent.
     */
    boolean hasExtraHeader = false;
    /**
     * Built from the octet content of a PUBLIC_KEY_TAG field.
     */
    BlockReader publicKey = null;
    public byte[] timestamp = null;
    public byte[] hash = null;
    /**
     * Set from the optional element of a PUBLIC_KEY_TAG field; it stays false when that element is
     * absent.
     */
    boolean hasOptionalHeader = false;
    public byte[] sessionKeyBlob = null;

    public TlvParser(byte[] data, int offset) throws CipherException {
        endOffset = this.parseFields(data, offset);
    }

    /**
     * Returns the bytes consumed from offset. For a matched field this covers the inner header,
     * the tag, any optional element and the octet string; bytes after them inside the field are
     * not counted. A repeated tag overwrites the earlier value.
     */
    public int parseField(byte[] data, int offset) throws CipherException {
        int baseOffset = offset;
        ParseState state = this.reader.readSequence(data, offset);
        offset += state.pos;

        // compareRange returning 0 means the tag bytes match at offset. Tags are tried in the
        // order written, and the first match wins.
        int matchResult1 = this.reader.compareRange(ConstantData.SESSION_KEY_BLOB_TAG, 0, data, offset, ConstantData.SESSION_KEY_BLOB_TAG.length);
        if (matchResult1 == 0) {
            offset += ConstantData.SESSION_KEY_BLOB_TAG.length;
            ParseState octet = this.reader.readOctetString(data, offset);
            offset += octet.pos;
            this.sessionKeyBlob = new byte[octet.data.length];
            System.arraycopy(octet.data, 0, this.sessionKeyBlob, 0, octet.data.length);
        } else {
            int matchResult2 = this.reader.compareRange(ConstantData.SIGNATURE_TAG, 0, data, offset, ConstantData.SIGNATURE_TAG.length);
            if (matchResult2 == 0) {
                offset += ConstantData.SIGNATURE_TAG.length;
                ParseState octet = this.reader.readOctetString(data, offset);
                offset += octet.pos;
                this.signature = new byte[octet.data.length];
                System.arraycopy(octet.data, 0, this.signature, 0, octet.data.length);
            } else {
                int matchResult3 = this.reader.compareRange(ConstantData.PAYLOAD_TAG, 0, data, offset, ConstantData.PAYLOAD_TAG.length);
                if (matchResult3 == 0) {
                    offset += ConstantData.PAYLOAD_TAG.length;

                    // A leading byte of 1 marks an optional element that is read before the octet
                    // string; for this tag its value is kept in hasExtraHeader.
                    if (data[offset] == 1) {
                        ParseState boolState1 = this.reader.readBoolean(data, offset);
                        this.hasExtraHeader = boolState1.done;
                        offset += boolState1.pos;
                    }

                    ParseState octet = this.reader.readOctetString(data, offset);
                    offset += octet.pos;
                    this.payload = new byte[octet.data.length];
                    System.arraycopy(octet.data, 0, this.payload, 0, octet.data.length);
                } else {
                    int matchResult4 = this.reader.compareRange(ConstantData.PUBLIC_KEY_TAG, 0, data, offset, ConstantData.PUBLIC_KEY_TAG.length);
                    if (matchResult4 == 0) {
                        offset += ConstantData.PUBLIC_KEY_TAG.length;

                        if (data[offset] == 1) {
                            ParseState boolState2 = this.reader.readBoolean(data, offset);
                            this.hasOptionalHeader = boolState2.done;
                            offset += boolState2.pos;
                        }

                        ParseState octet = this.reader.readOctetString(data, offset);
                        offset += octet.pos;
                        this.publicKey = new BlockReader(octet.data);
                    } else {
                        int matchResult5 = this.reader.compareRange(ConstantData.NONCE_TAG, 0, data, offset, ConstantData.NONCE_TAG.length);
                        if (matchResult5 == 0) {
                            offset += ConstantData.NONCE_TAG.length;
                            // For nonce, timestamp, iv and hash, the optional element is read only
                            // to step past it, and its value is discarded.
                            byte leadByte = data[offset];
                            if (leadByte == 1) {
                                ParseState boolState3 = this.reader.readBoolean(data, offset);
                                offset += boolState3.pos;
                            }

                            ParseState octet = this.reader.readOctetString(data, offset);
                            offset += octet.pos;
                            this.nonce = new byte[octet.data.length];
                            System.arraycopy(octet.data, 0, this.nonce, 0, octet.data.length);
                        } else {
                            int matchResult6 = this.reader.compareRange(ConstantData.TIMESTAMP_TAG, 0, data, offset, ConstantData.TIMESTAMP_TAG.length);
                            if (matchResult6 == 0) {
                                offset += ConstantData.TIMESTAMP_TAG.length;
                                byte leadByte = data[offset];
                                if (leadByte == 1) {
                                    ParseState boolState4 = this.reader.readBoolean(data, offset);
                                    offset += boolState4.pos;
                                }

                                ParseState octet = this.reader.readOctetString(data, offset);
                                offset += octet.pos;
                                this.timestamp = new byte[octet.data.length];
                                System.arraycopy(octet.data, 0, this.timestamp, 0, octet.data.length);
                            } else {
                                int matchResult7 = this.reader.compareRange(ConstantData.IV_TAG, 0, data, offset, ConstantData.IV_TAG.length);
                                if (matchResult7 == 0) {
                                    offset += ConstantData.IV_TAG.length;
                                    byte leadByte = data[offset];
                                    if (leadByte == 1) {
                                        ParseState boolState5 = this.reader.readBoolean(data, offset);
                                        offset += boolState5.pos;
                                    }

                                    ParseState octet = this.reader.readOctetString(data, offset);
                                    offset += octet.pos;
                                    this.iv = new byte[octet.data.length];
                                    System.arraycopy(octet.data, 0, this.iv, 0, octet.data.length);
                                } else {
                                    int matchResult8 = this.reader.compareRange(ConstantData.HASH_TAG, 0, data, offset, ConstantData.HASH_TAG.length);
                                    if (matchResult8 == 0) {
                                        offset += ConstantData.HASH_TAG.length;
                                        byte leadByte = data[offset];
                                        if (leadByte == 1) {
                                            ParseState boolState6 = this.reader.readBoolean(data, offset);
                                            offset += boolState6.pos;
                                        }

                                        ParseState octet = this.reader.readOctetString(data, offset);
                                        offset += octet.pos;
                                        this.hash = new byte[octet.data.length];
                                        System.arraycopy(octet.data, 0, this.hash, 0, octet.data.length);
                                    } else {
                                        // unknown field: skip its content
                                        offset += state.mark;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return offset - baseOffset;
    }

    /**
     * Worked case: a 2-byte outer header with 20 content bytes holding fields of 12 and 8 bytes
     * gives consumed 14, then 22, which ends the loop and returns 22. The do-while parses at least
     * one field even when the content length is 0.
     */
    public int parseFields(byte[] data, int offset) throws CipherException {
        ParseState state = this.reader.readSequence(data, offset);
        int contentLength = state.mark;
        int position = offset + state.pos;
        int consumed;

        do {
            int fieldLength = this.parseField(data, position);
            position += fieldLength;

            // A negative position stops parsing with a CipherException.
            if (position < 0) {
                throw new CipherException(Asn1Codec.lookup(""));
            }
            consumed = position - offset;
        } while (consumed < state.pos + contentLength);

        return consumed;
    }
}
