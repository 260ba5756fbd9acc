/*
 * Reads and writes a DER-style envelope wrapped in an outer SEQUENCE. parse pulls out an INTEGER
 * flag value, a byte span the length of the inner SEQUENCE as signedPart, the following OCTET
 * STRING as wrappedKey, and the final 20 bytes as digest. buildEnvelope works the other way: it
 * assembles version 0, a fixed algorithm block, the content as an OCTET STRING and an optional
 * signature into a new SEQUENCE. It returns that SEQUENCE without storing it in any field.
 */
package com.dalleria.mvaccine.crypto;

public final class SignedEnvelope {
    public Asn1Codec coder = new Asn1Codec();
    private int flags;
    private byte[] digest;
    private byte[] signedPart = null;
    private byte[] wrappedKey = null;

    public SignedEnvelope() {
    }

    public SignedEnvelope(byte[] data) throws CipherException {
        parse(data);
    }

    public byte[] getSignedPart() {
        return this.signedPart;
    }

    public SignedEnvelope(byte[] data, byte[] data2) throws CipherException {
        buildEnvelope(data, data2);
    }

    public byte[] getDigest() {
        return this.digest;
    }

    public byte[] getWrappedKey() {
        return this.wrappedKey;
    }

    public int getFlags() {
        return this.flags;
    }

    public void parse(byte[] data) throws CipherException {
        ParseState state = this.coder.readSequence(data, 0);
        int pos = state.pos + 0;
        ParseState flagsResult = this.coder.readInteger(data, pos);
        this.flags = flagsResult.flags;
        int pos2 = pos + flagsResult.pos;
        ParseState signedResult = this.coder.readSequence(data, pos2);
        // Length of the inner SEQUENCE including its header; the wrapped-key OCTET STRING is read
        // from that many bytes past pos2.
        int signedLen = signedResult.pos + signedResult.mark;
        this.signedPart = new byte[signedLen];
        System.arraycopy(data, 0, this.signedPart, 0, signedLen);
        ParseState keyResult = this.coder.readOctetString(data, pos2 + signedLen);
        this.wrappedKey = keyResult.data;
        int pos3 = keyResult.pos;
        // The last 20 bytes hold the digest
        this.digest = new byte[20];
        // Taken from the end of the input regardless of where parsing stopped, so input shorter
        // than 20 bytes makes arraycopy throw.
        System.arraycopy(data, data.length - 20, this.digest, 0, 20);
    }

    public byte[] buildEnvelope(byte[] fileContent, byte[] signature) {
        byte[] versionBytes = this.coder.encodeInteger(0);
        byte[] cipherAlg = ConstantData.CIPHER_ALGORITHM;
        byte[] contentTlv = this.coder.wrapOctetString(fileContent);
        byte[] sigTlv = null;
        int sigTlvLen = 0;
        // A null signature leaves out both the tag and the signature bytes; otherwise the
        // signature is copied raw right after the fixed tag bytes.
        if (signature != null) {
            sigTlv = ConstantData.SIGNATURE_TAG;
            sigTlvLen = sigTlv.length + signature.length;
        }
        byte[] sequenceValue = new byte[versionBytes.length + cipherAlg.length + contentTlv.length + sigTlvLen];
        System.arraycopy(versionBytes, 0, sequenceValue, 0, versionBytes.length);
        int pos = 0 + versionBytes.length;
        System.arraycopy(cipherAlg, 0, sequenceValue, pos, cipherAlg.length);
        int pos2 = pos + cipherAlg.length;
        System.arraycopy(contentTlv, 0, sequenceValue, pos2, contentTlv.length);
        int pos3 = pos2 + contentTlv.length;
        if (sigTlvLen != 0) {
            System.arraycopy(sigTlv, 0, sequenceValue, pos3, sigTlv.length);
            System.arraycopy(signature, 0, sequenceValue, pos3 + sigTlv.length, signature.length);
            pos3 += signature.length;
        }
        return this.coder.wrapSequence(sequenceValue);
    }
}
