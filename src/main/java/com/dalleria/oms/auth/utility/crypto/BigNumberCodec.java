/*
 * Reads a public key stored as a DER SEQUENCE of two INTEGERs into arrays of 32-bit words, first
 * the modulus and then the exponent. parseNumber leaves its word count and the bytes it advanced
 * in shared fields, and parseKey reads those fields straight after each call, so the two calls
 * must stay in this order.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.session.AuthenticatorInfoReader;

public class BigNumberCodec {
    public static final int MAX_WORDS = 64;
    int consumed;
    public int[] exponent = new int[33];
    public int exponentLen;
    public int modulusLen;
    public int[] modulus = new int[(MAX_WORDS + 1)];
    int wordCount;

    public BigNumberCodec(byte[] bArr) throws CryptoException2 {
        parseKey(bArr);
    }

    public BigNumberCodec() {
    }

    /**
     * The outer SEQUENCE must span the whole array exactly. Its header length, the type field,
     * gives the offset of the first INTEGER.
     */
    public void parseKey(byte[] bArr) throws CryptoException2 {
        BerCodec berCodec = new BerCodec();
        if (bArr == null) {
            throw new CryptoException2(CipherInfo.decode(""));
        }
        CryptoState decodeSequence = berCodec.decodeSequence(bArr, 0);
        int i = 0 + decodeSequence.type;
        if (decodeSequence.version + i != bArr.length) {
            throw new CryptoException2(AuthenticatorInfoReader.unscramble(""));
        }
        this.modulus = parseNumber(bArr, i);
        this.modulusLen = this.wordCount;
        int[] parseNumber = parseNumber(bArr, i + this.consumed);
        this.exponent = parseNumber;
        this.exponentLen = this.wordCount;
    }

    public int[] parseNumber(byte[] bArr, int i) throws CryptoException2 {
        CryptoState decodeInteger = new BerCodec().decodeInteger(bArr, i);
        int i2 = i + decodeInteger.type;
        int i3 = 0;
        while (decodeInteger.data[i3] == 0) {
            i3++;
        }
        // Leading zero bytes are dropped and the rest is rounded up to whole words. A 129-byte
        // INTEGER with one zero byte leaves 128 bytes, and (128+3)/4 gives 32 words. More than 64
        // words is rejected.
        int i4 = (((decodeInteger.version - i3) + 4) - 1) / 4;
        this.wordCount = i4;
        if (i4 <= MAX_WORDS) {
            this.consumed = i2 - i;
            return RsaPkcs1Codec.bytesToIntsOffset(decodeInteger.data, i3);
        }
        throw new CryptoException2(new StringBuilder().insert(0, CipherInfo.decode("")).append(this.wordCount).toString());
    }
}
