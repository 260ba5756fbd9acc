/*
 * Implements RSA with PKCS#1 v1.5 padding over little-endian int word arrays: byte arrays are
 * converted with bytesToInts, raised to a power through ModularArithmetic and converted back with
 * intsToBytes. The public-key paths take a BigNumberCodec and the private-key paths take an
 * RsaKeyParams. Encryption uses random type-2 padding, and signing and verifying build a type-1
 * block around a SHA-1 DigestInfo of the input. verifySignature instead hands a certificate's
 * subject key to a native verifier.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.session.AuthenticatorInfoReader;

public class RsaPkcs1Codec {
    public static final int KEY_BITS = 64;

    /**
     * The wordLength result is used as the modulus size in bytes: the padded block is one byte
     * shorter and the result is written out at full width.
     */
    public byte[] encryptPublic(BigNumberCodec keyParams, byte[] data) throws CryptoException2 {
        int wordLen = ModularArithmetic.wordLength(keyParams.modulus, keyParams.modulusLen);
        byte[] padded = padType2(data, wordLen - 1);
        return intsToBytes(rawModPowPublic(keyParams, bytesToInts(padded)), wordLen);
    }

    /**
     * The input must be exactly the modulus size, and the result is written one byte shorter,
     * which drops the leading zero byte before unpadding.
     */
    public byte[] decryptPrivate(RsaKeyParams keyParams, byte[] data) throws CryptoException2 {
        int wordLen = ModularArithmetic.wordLength(keyParams.modulus, keyParams.modulusLength);
        if (wordLen != data.length) {
            throw new CryptoException2(SecureChannel4.xorDecode(""));
        }
        int[] result = crtModPowPrivate(keyParams, bytesToInts(data));
        return unpadPkcs1(intsToBytes(result, wordLen - 1));
    }

    /**
     * Signs by padding a SHA-1 DigestInfo of the data and raising it to the private exponent.
     */
    public byte[] encryptPrivate(RsaKeyParams keyParams, byte[] data) throws CryptoException2 {
        int wordLen = ModularArithmetic.wordLength(keyParams.modulus, keyParams.modulusLength);
        byte[] padded = padSignatureBlock(data, wordLen - 1);
        return intsToBytes(modPowPrivate(keyParams, bytesToInts(padded)), wordLen);
    }

    /**
     * Returns BerCodec.compareBytes of the recovered block and a freshly built block for the
     * digest, after checking the signature's length.
     */
    public int verifyPublic(BigNumberCodec keyParams, byte[] digest, byte[] signature) throws CryptoException2 {
        int wordLen = ModularArithmetic.wordLength(keyParams.modulus, keyParams.modulusLen);
        if (signature.length != wordLen) {
            throw new CryptoException2(AuthenticatorInfoReader.unscramble(""));
        }
        int[] words = modPowPublic(keyParams, bytesToInts(signature));
        byte[] recovered = intsToBytes(words, wordLen - 1);
        // padSignatureBlock hashes its input again, so the digest argument here is the message to
        // hash.
        byte[] expected = padSignatureBlock(digest, wordLen - 1);
        return new BerCodec().compareBytes(recovered, expected);
    }

    /**
     * Builds 0x02, nonzero random bytes, 0x00 and then the data, throwing when the data leaves
     * fewer than eight padding bytes.
     */
    public byte[] padType2(byte[] unpadded, int targetLength) throws CryptoException2 {
        int dataLen = unpadded.length;
        if (dataLen > targetLength - 10) {
            throw new CryptoException2(new StringBuilder()
                    .insert(0, SecureChannel4.xorDecode(""))
                    .append(dataLen)
                    .append(AuthenticatorInfoReader.unscramble(""))
                    .append(targetLength)
                    .toString());
        }
        // Example: targetLength 127 and 16 data bytes give 109 padding bytes, for 1 + 109 + 1 + 16
        // = 127.
        int psLen = targetLength - dataLen - 2;
        SecureRandomSource rng = new SecureRandomSource((short) 1);
        byte[] padding = rng.nextBytes(psLen);

        // Zero bytes are redrawn from the random source
        int i = 0;
        // With every zero redrawn, the separator after the padding is the first zero after the
        // marker, which unpadPkcs1 depends on.
        while (i < psLen) {
            if (padding[i] == 0) {
                while (true) {
                    padding[i] = rng.nextBytes(1)[0];
                    if (padding[i] != 0) {
                        break;
                    }
                }
            }
            i++;
        }

        byte[] result = new byte[targetLength];
        result[0] = 0x02;
        System.arraycopy(padding, 0, result, 1, psLen);
        result[psLen + 1] = 0x00;
        System.arraycopy(unpadded, 0, result, psLen + 2, dataLen);
        return result;
    }

    /**
     * Accepts a block that starts with 0x02, or with 0x00 then 0x02, and returns the bytes after
     * the first zero that follows the padding.
     */
    public byte[] unpadPkcs1(byte[] padded) throws CryptoException2 {
        if (padded.length < 10) {
            throw new CryptoException2(AuthenticatorInfoReader.unscramble(""));
        }
        int idx = 1;
        if (padded[0] != 0x02) {
            if (padded[0] != 0x00 || padded[1] != 0x02) {
                throw new CryptoException2(new StringBuilder()
                        .insert(0, SecureChannel4.xorDecode(""))
                        .append(padded[0])
                        .toString());
            }
            idx = 2;
        }
        int start = idx;
        while (idx < padded.length && padded[idx] != 0) {
            idx++;
        }
        if (idx >= padded.length) {
            throw new CryptoException2(AuthenticatorInfoReader.unscramble(""));
        }
        // Example: a marker at index 0 and the first zero at index 9 leave exactly eight padding
        // bytes, the smallest count accepted.
        if (idx - start < 8) {
            throw new CryptoException2(SecureChannel4.xorDecode(""));
        }
        idx++;
        byte[] result = new byte[padded.length - idx];
        System.arraycopy(padded, idx, result, 0, padded.length - idx);
        return result;
    }

    /**
     * Builds 0x01, 0xFF bytes, 0x00 and then the 35-byte DigestInfo holding the input's SHA-1
     * hash.
     */
    public byte[] padSignatureBlock(byte[] digest, int targetLength) throws CryptoException2 {
        byte[] prefix = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14}; // SHA-1 DigestInfo
        Sha1Digest hasher = new Sha1Digest();
        byte[] hash = new byte[20];
        hasher.update(digest, 0, digest.length);
        hasher.finishInto(hash, 0);

        byte[] blob = new byte[35]; // 15 + 20
        System.arraycopy(prefix, 0, blob, 0, 15);
        System.arraycopy(hash, 0, blob, 15, 20);

        // 45 is the 35-byte DigestInfo, two marker bytes and the eight-byte padding minimum.
        if (targetLength < 45) {
            throw new CryptoException2(new StringBuilder()
                    .insert(0, SecureChannel4.xorDecode(""))
                    .append(targetLength)
                    .toString());
        }

        // Example: targetLength 127 gives 127 - 35 - 2 = 90 bytes of 0xFF.
        int psLen = targetLength - blob.length - 2;
        byte[] padding = new byte[psLen];

        for (int i = 0; i < psLen; i++) {
            padding[i] = (byte) 0xFF;
        }

        byte[] result = new byte[targetLength];
        result[0] = 0x01;
        System.arraycopy(padding, 0, result, 1, psLen);
        result[psLen + 1] = 0x00;
        System.arraycopy(blob, 0, result, psLen + 2, blob.length);
        return result;
    }

    /**
     * Computes input to the power exponent modulo modulus, after checking that the input has no
     * more words than modulusLen.
     */
    public int[] rawModPowPublic(BigNumberCodec keyParams, int[] input) throws CryptoException2 {
        ModularArithmetic arith = new ModularArithmetic();
        if (input.length > keyParams.modulusLen) {
            throw new CryptoException2(new StringBuilder()
                    .insert(0, SecureChannel4.xorDecode(""))
                    .append(input.length)
                    .append(AuthenticatorInfoReader.unscramble(""))
                    .append(keyParams.modulusLen)
                    .toString());
        }
        return arith.modPow(input, input.length, keyParams.exponent, keyParams.exponent.length,
                keyParams.modulus, keyParams.modulus.length);
    }

    /**
     * When coefficientLength, publicExponentLength or privateExponentLength is zero, it falls back
     * to one modPowPlain call; otherwise it builds two partial results from the input reduced by
     * exponentP and by exponentQ and merges them.
     */
    public int[] crtModPowPrivate(RsaKeyParams keyParams, int[] input) throws CryptoException2 {
        ModularArithmetic arith = new ModularArithmetic();
        if (input.length > keyParams.modulusLength) {
            throw new CryptoException2(new StringBuilder()
                    .insert(0, SecureChannel4.xorDecode(""))
                    .append(input.length)
                    .toString());
        }

        if (keyParams.coefficientLength == 0 || keyParams.publicExponentLength == 0 || keyParams.privateExponentLength == 0) {
            return arith.modPowPlain(input, keyParams.primeQ, keyParams.modulus);
        }

        int[] temp1 = new int[input.length];
        System.arraycopy(input, 0, temp1, 0, input.length);
        int[] partA = arith.reduceWords(temp1, input.length, keyParams.exponentP, keyParams.exponentPLength);
        int[] partB = arith.modPow(partA, partA.length, keyParams.coefficient, keyParams.coefficientLength,
                keyParams.exponentP, keyParams.exponentPLength);

        // temp1 is refilled so the second reduction starts from the unchanged input even if the
        // first one altered it.
        System.arraycopy(input, 0, temp1, 0, input.length);
        int[] partC = arith.reduceWords(temp1, input.length, keyParams.exponentQ, keyParams.exponentQLength);
        int[] partD = arith.modPow(partC, partC.length, keyParams.publicExponent, keyParams.publicExponentLength,
                keyParams.exponentQ, keyParams.exponentQLength);

        // combineWords and multiplyWords leave results in arith.resultWords and arith.tempWords,
        // so these steps must run in this order and the final value is copied out of resultWords
        // at once.
        int lenE = arith.combineWords(partB, partB.length, keyParams.exponentP, keyParams.exponentPLength);
        int lenF = arith.multiplyWords(arith.resultWords, lenE, partD, partD.length);
        if (arith.compareWords(arith.tempWords, lenF, keyParams.exponentP, keyParams.exponentPLength) > 0) {
            lenF = arith.multiplyWords(arith.tempWords, lenF, keyParams.exponentP, keyParams.exponentPLength);
        }

        int[] partG = arith.modPowWords(arith.tempWords, lenF, keyParams.privateExponent, keyParams.privateExponentLength);
        int[] partH = arith.reduceWords(partG, partG.length, keyParams.exponentP, keyParams.exponentPLength);
        int[] partI = arith.modPowWords(partH, partH.length, keyParams.exponentQ, keyParams.exponentQLength);

        int lenJ = arith.combineWords(partD, partD.length, partI, partI.length);
        int[] result = new int[lenJ];
        System.arraycopy(arith.resultWords, 0, result, 0, lenJ);
        return result;
    }

    /**
     * Repeats the length check and delegates to rawModPowPublic.
     */
    public int[] modPowPublic(BigNumberCodec keyParams, int[] input) throws CryptoException2 {
        if (input.length > keyParams.modulusLen) {
            throw new CryptoException2(AuthenticatorInfoReader.unscramble(""));
        }
        return rawModPowPublic(keyParams, input);
    }

    /**
     * Checks the word count and delegates to crtModPowPrivate.
     */
    public int[] modPowPrivate(RsaKeyParams keyParams, int[] input) throws CryptoException2 {
        if (input.length > keyParams.modulusLength) {
            throw new CryptoException2(new StringBuilder()
                    .insert(0, SecureChannel4.xorDecode(""))
                    .append(input.length)
                    .toString());
        }
        return crtModPowPrivate(keyParams, input);
    }

    /**
     * Reads big-endian bytes into little-endian words; for example {01,02,03,04,05} gives word 0 =
     * 0x02030405 and word 1 = 0x01.
     */
    public static int[] bytesToInts(byte[] data) {
        int[] result = new int[(data.length + 3) / 4];
        int i = 0;
        while (i < data.length) {
            result[i >>> 2] ^= (data[data.length - i - 1] & 0xFF) << ((i & 3) * 8);
            i++;
        }
        return result;
    }

    /**
     * Like bytesToInts but drops the first offset bytes; offset 1 on {01,02,03,04,05} gives the
     * single word 0x02030405.
     */
    public static int[] bytesToIntsOffset(byte[] data, int offset) {
        int[] result = new int[(data.length - offset + 3) / 4];
        int i = 0;
        while (i < data.length - offset) {
            result[i >>> 2] ^= (data[data.length - i - 1] & 0xFF) << ((i & 3) * 8);
            i++;
        }
        return result;
    }

    /**
     * Writes the low outputLen bytes of the words big-endian, so higher bytes are cut off, and
     * data needs at least (outputLen + 3) / 4 words.
     */
    public static byte[] intsToBytes(int[] data, int outputLen) {
        byte[] result = new byte[outputLen];
        int i = 0;
        while (i < outputLen) {
            result[outputLen - i - 1] = (byte) (((data[i >>> 2] >>> ((i & 3) << 3)) & 0xFF));
            i++;
        }
        return result;
    }

    /**
     * Picks algorithm id 2, 20 or 0 from the certificate's signature label, then throws on a
     * negative native result and returns any other result.
     */
    public static int verifySignature(byte[] data, byte[] signature, byte[] certDer) throws Exception {
        CertificateInfo certInfo = new CertificateInfo(certDer);
        byte[] uBytes = certInfo.getSubjectKeyBytes();
        int algoId = certInfo.signatureAlgorithm.equals("") ? 2 : 
                     (certInfo.signatureAlgorithm.equals("") ? 20 : 0);
        
        int result = KSNative.nativePkcs1Verify(data, data.length, uBytes, uBytes.length,
                signature, signature.length, algoId);
        
        if (result < 0) {
            throw new Exception(new StringBuilder()
                    .insert(0, AuthenticatorInfoReader.unscramble(""))
                    .append(result)
                    .toString());
        }
        return result;
    }

    /**
     * Same pairwise scheme as CertificateParser.xorDecode, but the last character of each pair is
     * XORed with 0x62 and the one before it with 0x56.
     */
    public static String xorDecode(String s) {
        int len = s.length();
        char[] result = new char[len];
        int i = len - 1;
        while (i >= 0) {
            char current = s.charAt(i);
            i--;
            result[i + 1] = (char) (current ^ 0x62);
            if (i >= 0) {
                result[i] = (char) (s.charAt(i) ^ 0x56);
                i--;
            } else {
                break;
            }
        }
        return new String(result);
    }

    /**
     * decode and decodeString return their input unchanged.
     */
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
