/*
 * Builds and parses nested tag-length-value structures for signed and enveloped messages, with
 * every wrap and read done through an Asn1Codec. Sealing runs sealWithTiming → buildWrappedPayload
 * → buildKeyedPayload → buildMessage, where OaepCodec encrypts the payload under a KeyHolder made
 * from the envelope that SignatureVerifier2 returns. buildSealedBlock draws a random 16-byte
 * session key, wraps it for the recipient, and CBC-encrypts the data under that key and a fresh
 * IV. unwrapMessage walks the same layout back, recovering the key with the static keyHolder, and
 * leaves the plaintext in output. Between these steps, values pass through the sessionKey and iv
 * fields.
 */
package com.dalleria.mvaccine.crypto;

public class MessageCodec {
    /**
     * Static, so a single loadKeyHolder call serves every instance; readSessionKey throws while
     * this is still null.
     */
    private static KeyHolder keyHolder;
    /**
     * Plaintext stored by decryptCbc. unwrapMessage returns it, and it stays null until a parse
     * reaches decryption.
     */
    public byte[] output;
    /**
     * Set by sealWithTiming from the verifier; getParams throws until then.
     */
    SignedEnvelope params;
    /**
     * Wall-clock duration of the last SignatureVerifier2.loadEnvelope call made by sealWithTiming.
     */
    public long elapsedMillis = 0L;
    public Asn1Codec reader = new Asn1Codec();
    /**
     * Set by wrapSessionKey when building or by readSessionKey when parsing, then read by
     * encryptCbc or decryptCbc, so calls on one instance share it.
     */
    private byte[] sessionKey = null;
    /**
     * Set by buildIvPrefix when building or by readIvField when parsing, then read by the CBC step
     * that follows.
     */
    private byte[] iv = null;
    /**
     * When nonzero, buildKeyedPayload includes the tagged license block; enableKeyInclusion and
     * disableKeyInclusion switch it.
     */
    int mode = 1;

    /**
     * Concatenates version 1, the license block, the digest and key-algorithm tags, and the
     * OaepCodec-encrypted payload, then wraps them in one sequence. Every part is built before
     * copying so the array can be sized exactly.
     */
    public byte[] buildMessage(byte[] payload, byte[] license, byte[] keyDer) throws CipherException {
        byte[] versionField = buildVersionField();
        byte[] licenseBlock = buildLicenseBlock(license);
        byte[] digestTag = ConstantData.DIGEST_ALGORITHM_TAG;
        byte[] keyAlgorithmTag = ConstantData.KEY_ALGORITHM_TAG;
        byte[] encrypted = encryptPayload(payload, keyDer);
        byte[] combined = new byte[versionField.length + licenseBlock.length + digestTag.length + keyAlgorithmTag.length + encrypted.length];
        // off starts just past the version field, which the next line copies to position 0.
        int off = 0 + versionField.length;
        System.arraycopy(versionField, 0, combined, 0, versionField.length);
        System.arraycopy(licenseBlock, 0, combined, off, licenseBlock.length);
        off += licenseBlock.length;
        System.arraycopy(digestTag, 0, combined, off, digestTag.length);
        off += digestTag.length;
        System.arraycopy(keyAlgorithmTag, 0, combined, off, keyAlgorithmTag.length);
        off += keyAlgorithmTag.length;
        System.arraycopy(encrypted, 0, combined, off, encrypted.length);
        off += encrypted.length;
        return this.reader.wrapSequence(combined);
    }

    /**
     * Places SIGNED_CONTENT_TAG before the keyed payload, which is wrapped in application tag 0,
     * and wraps both in one sequence.
     */
    public byte[] buildWrappedPayload(byte[] merged, byte[] licenseB2, byte[] pubKeyDer) throws CipherException {
        byte[] iTag = ConstantData.SIGNED_CONTENT_TAG;
        byte[] inner = this.buildKeyedPayload(merged, licenseB2, pubKeyDer);
        byte[] wrapped = this.reader.wrapApplicationTag(inner, (byte) 0);
        byte[] body = new byte[iTag.length + wrapped.length];
        int pos = 0;
        System.arraycopy(iTag, 0, body, pos, iTag.length);
        pos += iTag.length;
        System.arraycopy(wrapped, 0, body, pos, wrapped.length);
        return this.reader.wrapSequence(body);
    }

    public byte[] buildEnvelope(byte[] payload, byte[] pubKeyDer) throws CipherException {
        byte[] verBytes = this.buildIntegerField(0);
        // Order matters: encodeBase must run before buildFinalMessage, because it sets sessionKey
        // through wrapSessionKey and encryptCbc inside buildFinalMessage encrypts with that key.
        byte[] bitStr = this.encodeBase(pubKeyDer);
        byte[] cbcBlock = this.buildFinalMessage(payload);
        byte[] combined = new byte[verBytes.length + bitStr.length + cbcBlock.length];
        int off = 0;
        System.arraycopy(verBytes, 0, combined, off, verBytes.length);
        off += verBytes.length;
        System.arraycopy(bitStr, 0, combined, off, bitStr.length);
        off += bitStr.length;
        System.arraycopy(cbcBlock, 0, combined, off, cbcBlock.length);
        off += cbcBlock.length;
        return this.reader.wrapSequence(combined);
    }

    /**
     * Returns the integer's value as reported in flags, not a length or an offset.
     */
    public int readLengthValue(byte[] envelope, int position) throws CipherException {
        ParseState state = this.reader.readInteger(envelope, position);
        return state.flags;
    }

    public byte[] buildKeyedPayload(byte[] merged, byte[] licenseB2, byte[] pubKeyDer) throws CipherException {
        byte[] versionField = buildVersionField();
        byte[] ivHeader = this.buildIvHeader();
        // buildKeyHeader receives merged, which is the content itself; the sessionKey field is not
        // involved.
        byte[] keyHeader = this.buildKeyHeader(merged);
        byte[] licenseTagged = null;
        int licenseLength = 0;
        // With mode 0 the license block is left out and licenseLength stays 0, which also skips
        // the copy further down.
        if (this.mode != 0) {
            licenseTagged = this.reader.wrapApplicationTag(licenseB2, (byte) 0);
            licenseLength = licenseTagged.length;
        }

        byte[] encodedMsg = this.buildEncodedMessage(merged, licenseB2, pubKeyDer);
        int total = versionField.length + ivHeader.length + keyHeader.length + licenseLength + encodedMsg.length;
        byte[] combined = new byte[total];
        int off = 0;
        System.arraycopy(versionField, 0, combined, off, versionField.length);
        off += versionField.length;
        System.arraycopy(ivHeader, 0, combined, off, ivHeader.length);
        off += ivHeader.length;
        System.arraycopy(keyHeader, 0, combined, off, keyHeader.length);
        off += keyHeader.length;
        if (licenseLength != 0) {
            System.arraycopy(licenseTagged, 0, combined, off, licenseTagged.length);
            off += licenseLength;
        }

        System.arraycopy(encodedMsg, 0, combined, off, encodedMsg.length);
        off += encodedMsg.length;
        return this.reader.wrapSequence(combined);
    }

    public byte[] buildSealedBlock(byte[] pubKeyDer, byte[] payload) throws CipherException {
        // Both arguments are checked before any random key or IV is drawn.
        if (pubKeyDer == null) {
            throw new CipherException(ErrorMessages.lookup(""));
        } else if (payload == null) {
            throw new CipherException(Asn1Codec.lookup(""));
        } else {
            byte[] envelopedTag = ConstantData.ENVELOPED_CONTENT_TAG;
            byte[] envelope = this.buildEnvelope(payload, pubKeyDer);
            byte[] wrapped = this.reader.wrapApplicationTag(envelope, (byte) 0);
            byte[] combined = new byte[envelopedTag.length + wrapped.length];
            System.arraycopy(envelopedTag, 0, combined, 0, envelopedTag.length);
            System.arraycopy(wrapped, 0, combined, envelopedTag.length, wrapped.length);
            return this.reader.wrapSequence(combined);
        }
    }

    public byte[] buildIvHeader() {
        byte[] digestTag = ConstantData.DIGEST_ALGORITHM_TAG;
        byte[] header = new byte[digestTag.length + 2];
        // DER SET tag (0x31) with a fixed length of 11
        header[0] = 49;
        // The length byte is not computed from digestTag.length, so the header is consistent only
        // while DIGEST_ALGORITHM_TAG is 11 bytes long.
        header[1] = 11;
        System.arraycopy(digestTag, 0, header, 2, digestTag.length);
        return header;
    }

    /**
     * Parsing mirrors buildSealedBlock: an outer sequence header, ENVELOPED_CONTENT_TAG, a tagged
     * element whose code must be 0, then the envelope body. The returned bytes come from output,
     * which decryptCbc fills as a side effect of skipWrapped.
     */
    public byte[] unwrapMessage(byte[] encrypted) throws CipherException {
        int start = 0;
        ParseState insideSeq = this.reader.readSequence(encrypted, start);
        // insideSeq.pos is the header size, so offset now points at the sequence content.
        int offset = insideSeq.pos + start;
        offset += checkEnvelopeTag(encrypted, offset);
        ParseState element = this.reader.readAnyElement(encrypted, offset);
        if (element.code != 0) {
            throw new CipherException(ErrorMessages.lookup(""));
        } else {
            offset += element.pos;
            offset += this.skipWrapped(encrypted, offset);
            return this.output;
        }
    }

    public byte[] sealWithTiming(byte[] data, byte[] license, byte[] pubKeyDer, String licenseJson) throws CipherException {
        // The string is converted with the platform default charset before the null checks, so a
        // null licenseJson fails with NullPointerException rather than CipherException.
        byte[] jsonBytes = licenseJson.getBytes();
        if (data == null) {
            throw new CipherException(Asn1Codec.lookup(""));
        } else if (license == null) {
            throw new CipherException(ErrorMessages.lookup(""));
        } else if (pubKeyDer == null) {
            throw new CipherException(Asn1Codec.lookup(""));
        } else {
            SignatureVerifier2 verifier = new SignatureVerifier2();
            // Only loadEnvelope is timed; the encoding that follows is outside elapsedMillis.
            long startMs = System.currentTimeMillis();
            byte[] envelope = verifier.loadEnvelope(pubKeyDer, jsonBytes);
            long endMs = System.currentTimeMillis();
            this.elapsedMillis = endMs - startMs;
            // params is stored before building, so getParams works even if buildWrappedPayload
            // then throws.
            this.params = verifier.getSignedEnvelope();
            return this.buildWrappedPayload(data, license, envelope);
        }
    }

    public byte[] wrapSessionKey(byte[] pubKeyBytes) throws CipherException {
        // Every call draws a new 16-byte key that replaces any earlier sessionKey; OaepCodec.sign
        // then processes it with key parameters taken from pubKeyBytes.
        byte[] sessionKey = new RandomBytes().generate(16);
        this.sessionKey = sessionKey;
        KeyParams keyParams = (new LicenseInfo(pubKeyBytes)).getKeyParams();
        byte[] encryptedKey = (new OaepCodec()).sign(keyParams, this.sessionKey);
        return this.reader.wrapOctetString(encryptedKey);
    }

    /**
     * Throws unless the integer's value equals expectedCode. The offset terms cancel, so it
     * returns tag.pos for the caller to add to its own offset.
     */
    public int expectTag(byte[] envelope, int offset, int expectedCode) throws CipherException {
        ParseState tag = this.reader.readInteger(envelope, offset);
        if (tag.flags != expectedCode) {
            throw new CipherException(ErrorMessages.lookup(""));
        } else {
            return offset + tag.pos - offset;
        }
    }

    /**
     * The parameter shadows the sessionKey field, which this method leaves untouched; the bytes go
     * into an octet string inside application tag 0, after DATA_CONTENT_TAG.
     */
    public byte[] buildKeyHeader(byte[] sessionKey) {
        byte[] keyTag = ConstantData.DATA_CONTENT_TAG;
        byte[] octet = this.reader.wrapOctetString(sessionKey);
        byte[] wrapped = this.reader.wrapApplicationTag(octet, (byte) 0);
        byte[] combined = new byte[keyTag.length + wrapped.length];
        System.arraycopy(keyTag, 0, combined, 0, keyTag.length);
        System.arraycopy(wrapped, 0, combined, keyTag.length, wrapped.length);
        return this.reader.wrapSequence(combined);
    }

    /**
     * Reads a set header, then exactly one block through skipBlock, and returns the bytes consumed
     * from offset.
     */
    public int skipLengthPrefixed(byte[] envelope, int offset) throws CipherException {
        int baseOffset = offset;
        ParseState seqTag = this.reader.readSet(envelope, offset);
        offset += seqTag.pos;
        offset += this.skipBlock(envelope, offset);
        return offset - baseOffset;
    }

    /**
     * Returns header plus content length (pos + mark), so the caller skips the whole sequence
     * unread; skipBlock uses this to step over the license block.
     */
    public int readBlockEnd(byte[] envelope, int offset) throws CipherException {
        ParseState sequence = this.reader.readSequence(envelope, offset);
        return offset + sequence.pos + sequence.mark - offset;
    }

    /**
     * Expects a sequence header, an integer equal to 0, the recipient set, then the content block.
     * The recipient step must come first because it stores the sessionKey that decryptCbc uses.
     */
    public int skipWrapped(byte[] encrypted, int offset) throws CipherException {
        int baseOffset = offset;
        ParseState sequence = this.reader.readSequence(encrypted, offset);
        offset += sequence.pos;
        int versionLen = this.expectTag(encrypted, offset, 0);
        offset += versionLen;
        int recipientsLen = this.skipLengthPrefixed(encrypted, offset);
        offset += recipientsLen;
        int contentLen = this.skipPadding(encrypted, offset);
        offset += contentLen;
        return offset - baseOffset;
    }

    /**
     * Version 0, the license block, KEY_ALGORITHM_TAG, then the wrapped key; calling it also
     * replaces sessionKey through wrapSessionKey.
     */
    public byte[] buildWrappedSession(byte[] pubKeyBytes) throws CipherException {
        byte[] versionField = this.buildIntegerField(0);
        byte[] licenseBlock = this.buildLicenseBlock(pubKeyBytes);
        byte[] keyAlgorithmTag = ConstantData.KEY_ALGORITHM_TAG;
        byte[] wrappedKey = this.wrapSessionKey(pubKeyBytes);
        byte[] combined = new byte[versionField.length + licenseBlock.length + keyAlgorithmTag.length + wrappedKey.length];
        int off = 0;
        System.arraycopy(versionField, 0, combined, off, versionField.length);
        off += versionField.length;
        System.arraycopy(licenseBlock, 0, combined, off, licenseBlock.length);
        off += licenseBlock.length;
        System.arraycopy(keyAlgorithmTag, 0, combined, off, keyAlgorithmTag.length);
        off += keyAlgorithmTag.length;
        System.arraycopy(wrappedKey, 0, combined, off, wrappedKey.length);
        off += wrappedKey.length;
        return this.reader.wrapSequence(combined);
    }

    /**
     * Replaces the static key that every instance uses in later readSessionKey calls.
     */
    public void loadKeyHolder(byte[] pubKeyDer) throws CipherException {
        keyHolder = new KeyHolder(pubKeyDer);
    }

    /**
     * Copies getBytesL and then getRawB back to back into one sequence; the parser later skips
     * this block by its length alone.
     */
    public byte[] buildLicenseBlock(byte[] keyData) throws CipherException {
        LicenseInfo info = new LicenseInfo(keyData);
        byte[] issuerBytes = info.getBytesL();
        byte[] serialBytes = info.getRawB();
        byte[] concat = new byte[issuerBytes.length + serialBytes.length];
        System.arraycopy(issuerBytes, 0, concat, 0, issuerBytes.length);
        System.arraycopy(serialBytes, 0, concat, issuerBytes.length, serialBytes.length);
        return this.reader.wrapSequence(concat);
    }

    public byte[] encryptPayload(byte[] payload, byte[] keyDer) throws CipherException {
        // This local KeyHolder, built from keyDer, shadows the static field, which is neither read
        // nor changed here.
        KeyHolder keyHolder = new KeyHolder(keyDer);
        byte[] encrypted = (new OaepCodec()).encrypt(keyHolder, payload);
        return this.reader.wrapOctetString(encrypted);
    }

    /**
     * Expects a sequence header, integer 0, a block skipped by length, KEY_ALGORITHM_TAG, then the
     * encrypted session key. compareRange returns 0 on a match, and anything else throws.
     */
    public int skipBlock(byte[] envelope, int offset) throws CipherException {
        int baseOffset = offset;
        ParseState seqTag = this.reader.readSequence(envelope, offset);
        offset += seqTag.pos;
        int tagLen = this.expectTag(envelope, offset, 0);
        offset += tagLen;
        int blockEnd = this.readBlockEnd(envelope, offset);
        offset += blockEnd;
        int matchResult = this.reader.compareRange(envelope, offset, ConstantData.KEY_ALGORITHM_TAG, 0, ConstantData.KEY_ALGORITHM_TAG.length);
        if (matchResult != 0) {
            throw new CipherException(Asn1Codec.lookup(""));
        } else {
            offset += ConstantData.KEY_ALGORITHM_TAG.length;
            int keyLen = this.readSessionKey(envelope, offset);
            offset += keyLen;
            return offset - baseOffset;
        }
    }

    public int checkEnvelopeTag(byte[] envelope, int offset) throws CipherException {
        int matchResult = this.reader.compareRange(envelope, offset, ConstantData.ENVELOPED_CONTENT_TAG, 0, ConstantData.ENVELOPED_CONTENT_TAG.length);
        if (matchResult != 0) {
            throw new CipherException(Asn1Codec.lookup(""));
        } else {
            // Reached only after a byte-for-byte match; the offsets cancel, so this returns the
            // tag's length.
            return offset + ConstantData.ENVELOPED_CONTENT_TAG.length - offset;
        }
    }

    public int readOffset(byte[] envelope, int offset) throws CipherException {
        ParseState integerTag = this.reader.readInteger(envelope, offset);
        // Returns the integer element's pos without checking its value, unlike expectTag.
        return offset + integerTag.pos - offset;
    }

    public byte[] encodeBase(byte[] pubKeyBytes) throws CipherException {
        byte[] inner = this.buildWrappedSession(pubKeyBytes);
        return this.reader.wrapBitString(inner);
    }

    public byte[] buildVersionField() {
        return this.buildIntegerField(1);
    }

    public byte[] buildEncodedMessage(byte[] keyData, byte[] licenseB2, byte[] pubKeyDer) throws CipherException {
        byte[] inner = this.buildMessage(keyData, licenseB2, pubKeyDer);
        return this.reader.wrapBitString(inner);
    }

    public byte[] buildFinalMessage(byte[] data) throws CipherException {
        byte[] dataTag = ConstantData.DATA_CONTENT_TAG;
        // buildIvPrefix must run before encryptCbc because it draws the IV that encryptCbc reads.
        byte[] ivSection = this.buildIvPrefix();
        byte[] encrypted = this.encryptCbc(data);
        byte[] concat = new byte[dataTag.length + ivSection.length + encrypted.length];
        int off = 0;
        System.arraycopy(dataTag, 0, concat, off, dataTag.length);
        off += dataTag.length;
        System.arraycopy(ivSection, 0, concat, off, ivSection.length);
        off += ivSection.length;
        System.arraycopy(encrypted, 0, concat, off, encrypted.length);
        off += encrypted.length;
        return this.reader.wrapSequence(concat);
    }

    public byte[] buildIvPrefix() {
        byte[] cipherTag = ConstantData.CIPHER_ALGORITHM_TAG;
        RandomBytes random = new RandomBytes();
        // Each call stores a new 16-byte IV, replacing any value a parse left in the field.
        this.iv = random.generate(16);
        byte[] ivOctet = this.reader.wrapOctetString(this.iv);
        byte[] combined = new byte[cipherTag.length + ivOctet.length];
        System.arraycopy(cipherTag, 0, combined, 0, cipherTag.length);
        System.arraycopy(ivOctet, 0, combined, cipherTag.length, ivOctet.length);
        return this.reader.wrapSequence(combined);
    }

    public int readSessionKey(byte[] encrypted, int offset) throws CipherException {
        int baseOffset = offset;
        ParseState octet = this.reader.readOctetString(encrypted, offset);
        offset += octet.pos;
        if (keyHolder == null) {
            throw new CipherException(ErrorMessages.lookup(""));
        } else {
            // The octet content is decrypted with the static keyHolder and stored in sessionKey
            // for the later decryptCbc; the method returns the octet string's size.
            byte[] decrypted = (new OaepCodec()).decrypt(keyHolder, octet.data);
            sessionKey = decrypted;
            return offset - baseOffset;
        }
    }

    public byte[] encryptCbc(byte[] data) throws CipherException {
        // pad to a multiple of 16, each pad byte holding the pad length
        int padSize = 16 - data.length % 16;

        // Worked case: 20 data bytes give padSize 16 - 4 = 12, so twelve bytes of value 12 follow
        // for 32 in total, while 32 data bytes gain a whole extra block of sixteen 16s.
        byte[] padded = new byte[data.length + padSize];
        System.arraycopy(data, 0, padded, 0, data.length);

        for (int i = data.length; i < padded.length; ++i) {
            padded[i] = (byte) padSize;
        }

        // Uses the iv and sessionKey fields as they stand, so buildIvPrefix and wrapSessionKey
        // must already have run on this instance; the result is wrapped in context-specific tag 0.
        byte[] encrypted = (new CbcCipher()).encrypt(padded, iv, sessionKey);
        return this.reader.wrapContextSpecific(encrypted, (byte) 0);
    }

    public int decryptCbc(byte[] data, int offset) throws CipherException {
        int headerLength = 0;
        ParseState element = this.reader.readAnyElement(data, offset);
        headerLength += element.pos;
        CbcCipher cipher = new CbcCipher();
        byte[] decrypted = new byte[element.mark];
        // The element.mark bytes after the header are the ciphertext; they are decrypted with the
        // iv and sessionKey stored earlier by readIvField and readSessionKey.
        System.arraycopy(data, offset + headerLength, decrypted, 0, element.mark);
        decrypted = cipher.decrypt(decrypted, this.iv, this.sessionKey);
        byte lastByte = decrypted[decrypted.length - 1];
        // The last byte, masked to 0..255, gives the pad length, and values above 16 throw; for
        // example, a 32-byte result ending in 05 keeps its first 27 bytes.
        int padSize = lastByte & 255;
        if (padSize > 16) {
            throw new CipherException(Asn1Codec.lookup(""));
        } else {
            byte[] unpadded = new byte[decrypted.length - padSize];
            System.arraycopy(decrypted, 0, unpadded, 0, decrypted.length - padSize);
            this.output = unpadded;
            return offset + headerLength - offset;
        }
    }

    /**
     * Reads a sequence header and requires DATA_CONTENT_TAG. It then reads the IV field and
     * decrypts what follows, in that order because decryptCbc needs the IV.
     */
    public int skipPadding(byte[] envelope, int offset) throws CipherException {
        int baseOffset = offset;
        ParseState seqTag = this.reader.readSequence(envelope, offset);
        offset += seqTag.pos;
        int matchResult = this.reader.compareRange(envelope, offset, ConstantData.DATA_CONTENT_TAG, 0, ConstantData.DATA_CONTENT_TAG.length);
        if (matchResult != 0) {
            throw new CipherException(Asn1Codec.lookup(""));
        } else {
            offset += ConstantData.DATA_CONTENT_TAG.length;
            int ivLen = this.readIvField(envelope, offset);
            offset += ivLen;
            offset += this.decryptCbc(envelope, offset);
            return offset - baseOffset;
        }
    }

    public int readIvField(byte[] data, int offset) throws CipherException {
        int baseOffset = offset;
        ParseState sequence = this.reader.readSequence(data, offset);
        offset += sequence.pos;
        int matchResult = this.reader.compareRange(data, offset, ConstantData.CIPHER_ALGORITHM_TAG, 0, ConstantData.CIPHER_ALGORITHM_TAG.length);
        if (matchResult != 0) {
            throw new CipherException(ErrorMessages.lookup(""));
        } else {
            offset += ConstantData.CIPHER_ALGORITHM_TAG.length;
            ParseState octet = this.reader.readOctetString(data, offset);
            offset += octet.pos;
            // The IV is copied into a new array of octet.mark bytes, replacing the previous one.
            this.iv = new byte[octet.mark];
            System.arraycopy(octet.data, 0, this.iv, 0, octet.mark);
            return offset - baseOffset;
        }
    }

    public void disableKeyInclusion() {
        // With mode 0, buildKeyedPayload drops the tagged license block until enableKeyInclusion
        // is called.
        this.mode = 0;
    }

    public SignedEnvelope getParams() throws CipherException {
        if (this.params == null) {
            throw new CipherException(ErrorMessages.lookup(""));
        } else {
            return this.params;
        }
    }

    public void enableKeyInclusion() {
        this.mode = 1;
    }

    /**
     * Only the low 8 bits of value survive the cast; buildVersionField passes 1, while
     * buildEnvelope and buildWrappedSession pass 0.
     */
    public byte[] buildIntegerField(int value) {
        // DER INTEGER: tag 02, length 01, single byte value
        return new byte[] {0x02, 0x01, (byte) value};
    }
}
