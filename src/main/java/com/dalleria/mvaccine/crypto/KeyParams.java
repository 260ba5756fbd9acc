/*
 * Parses a DER SEQUENCE holding two INTEGERs into int arrays and records the word count of each.
 * parse checks that the sequence spans the whole input, then calls readCoeffs twice. readCoeffs
 * leaves the bytes it consumed in consumed, which positions the second read, and its word count in
 * length, which parse copies into lengthA and then finalLength.
 */
package com.dalleria.mvaccine.crypto;

public final class KeyParams {
    public static final int MAX_COUNT = 64;
    int consumed;
    int length;
    public int lengthA;
    public int[] coeffA;
    public int[] coeffB;
    public int finalLength;

    public int[] readCoeffs(byte[] data, int startPos) throws CipherException {
        ParseState parsed = new Asn1Codec().readInteger(data, startPos);
        int endPos = parsed.pos + startPos;
        byte[] arr = parsed.data;
        int offset = 0;
        // Skip leading zero bytes of the integer
        while (arr[offset] == 0) {
            offset++;
        }
        // Rounds the unsigned byte length up to whole 4-byte words: 129 bytes with one leading
        // zero gives (128 + 3) / 4 = 32.
        int count = ((parsed.mark - offset) + 3) / 4;
        this.length = count;
        // A MAX_COUNT of 64 words caps each integer at 256 bytes.
        if (count > MAX_COUNT) {
            throw new CipherException(Asn1Codec.decodeString("") + this.length);
        }
        this.consumed = endPos - startPos;
        return OaepCodec.bytesToIntsTail(arr, offset);
    }

    public KeyParams() {
        this.coeffA = new int[65];
        this.coeffB = new int[33];
    }

    public KeyParams(byte[] data) throws CipherException {
        parse(data);
    }

    public void parse(byte[] data) throws CipherException {
        Asn1Codec coder = new Asn1Codec();
        if (data == null) {
            throw new CipherException(Asn1Codec.decodeString(""));
        }
        ParseState state = coder.readSequence(data, 0);
        int startPos = state.pos + 0;
        if (state.mark + startPos != data.length) {
            throw new CipherException(ErrorText.decodeString(""));
        }
        this.coeffA = readCoeffs(data, startPos);
        this.lengthA = this.length;
        this.coeffB = readCoeffs(data, startPos + this.consumed);
        this.finalLength = this.length;
    }
}
