/*
 * Performs RSA-style public and private operations using the modular arithmetic in BigIntModMath,
 * together with the padding blocks around them. Byte strings are read as big-endian numbers into
 * int arrays with the least significant word first (bytesToInts), raised to a power through a
 * KeyHolder or KeyParams, and written back at a fixed byte count (intsToBytes). encrypt and sign
 * pad before exponentiating, decrypt strips the padding afterwards with unpad, verify rebuilds the
 * expected block with oaepPad and compares it, and pkcs1Verify hands the work to KSNative.
 */
package com.dalleria.mvaccine.crypto;

public final class OaepCodec {

    public static final int DEFAULT_SIZE = 64;

    /**
     * Rejects inputs with more words than keyPair.MAX_COUNT before calling applyKeyParams, which
     * repeats the same check.
     */
    public int[] powPrivate(KeyParams keyPair, int[] input) throws CipherException {
        if (input.length > keyPair.MAX_COUNT) {
            throw new CipherException(Asn1Codec.decode(""));
        } else {
            return applyKeyParams(keyPair, input);
        }
    }

    /**
     * Pads data to modSize - 1 bytes with oaepPad, exponentiates through powPublic and writes the
     * result as modSize bytes, where modSize is whatever bitLengthWords returns for the modulus.
     */
    public byte[] encrypt(KeyHolder spec, byte[] data) throws CipherException {
        int modSize = BigIntModMath.bitLengthWords(spec.modulus, spec.wordCount);
        return intsToBytes(powPublic(spec, bytesToInts(oaepPad(data, modSize - 1))), modSize);
    }

    /**
     * The input must be exactly modSize bytes. The result is written at modSize - 1 bytes,
     * dropping the top byte, before unpad strips the padding.
     */
    public byte[] decrypt(KeyHolder spec, byte[] data) throws CipherException {
        int modSize = BigIntModMath.bitLengthWords(spec.modulus, spec.wordCount);
        if (modSize != data.length) {
            throw new CipherException(TlvBuilder.decode(""));
        } else {
            int[] result = applyKeyHolder(spec, bytesToInts(data));
            return unpad(intsToBytes(result, modSize - 1));
        }
    }

    /**
     * Pads with the random type-2 block from oaepPadRandom, sized from coeffA, and then
     * exponentiates through applyKeyParams.
     */
    public byte[] sign(KeyParams keyPair, byte[] data) throws CipherException {
        int modSize = BigIntModMath.bitLengthWords(keyPair.coeffA, keyPair.MAX_COUNT);
        return intsToBytes(applyKeyParams(keyPair, bytesToInts(oaepPadRandom(data, modSize - 1))), modSize);
    }

    public int[] powPublic(KeyHolder spec, int[] input) throws CipherException {
        if (input.length > spec.wordCount) {
            throw new CipherException(TlvBuilder.decode("") + input.length);
        } else {
            return applyKeyHolder(spec, input);
        }
    }

    /**
     * coeffB sits in the argument slot that exponent1 takes in the CRT path of applyKeyHolder, and
     * coeffA in the slot that prime1 takes.
     */
    public int[] applyKeyParams(KeyParams keyPair, int[] input) throws CipherException {
        BigIntModMath worker = new BigIntModMath();
        if (input.length > keyPair.MAX_COUNT) {
            throw new CipherException(Asn1Codec.decode("") + input.length + TlvBuilder.decode("") + keyPair.MAX_COUNT);
        } else {
            return worker.modPowCore(input, input.length, keyPair.coeffB, keyPair.coeffB.length, keyPair.coeffA, keyPair.coeffA.length);
        }
    }

    // Uses the CRT form when all its components are present, plain modular exponentiation otherwise.
    public int[] applyKeyHolder(KeyHolder keySpec, int[] dataA) throws CipherException {
        BigIntModMath worker = new BigIntModMath();
        if (dataA.length > keySpec.wordCount) {
            throw new CipherException(Asn1Codec.decode("") + dataA.length);
        } else if (keySpec.exponent1Words == 0 || keySpec.exponent2Words == 0 || keySpec.coefficientWords == 0) {
            return worker.modPow(dataA, keySpec.privateExponent, keySpec.modulus);
        } else {
            // The CRT path copies dataA afresh before each divide, so the reduction by prime2
            // starts from the original value whatever the first divide did to dataA1.
            int length = dataA.length;
            int[] dataA1 = new int[length];
            System.arraycopy(dataA, 0, dataA1, 0, dataA.length);
            int[] dp = worker.divide(dataA1, length, keySpec.prime1, keySpec.prime1Words);
            int[] z = worker.modPowCore(dp, dp.length, keySpec.exponent1, keySpec.exponent1Words, keySpec.prime1, keySpec.prime1Words);
            System.arraycopy(dataA, 0, dataA1, 0, dataA.length);
            int[] dq = worker.divide(dataA1, length, keySpec.prime2, keySpec.prime2Words);
            int[] m1 = worker.modPowCore(dq, dq.length, keySpec.exponent2, keySpec.exponent2Words, keySpec.prime2, keySpec.prime2Words);
            // Adds prime1 to z before subtracting m1, then subtracts prime1 once more if the
            // difference still exceeds it. The sum is read from tempBuffer and the difference from
            // resultBuffer, so no other worker call may come between these steps.
            int lenA = worker.addArrays(z, z.length, keySpec.prime1, keySpec.prime1Words);
            lenA = worker.subtractArrays(worker.tempBuffer, lenA, m1, m1.length);
            int lenB = worker.compareMagnitude(worker.resultBuffer, lenA, keySpec.prime1, keySpec.prime1Words);
            if (lenB > 0) {
                lenA = worker.subtractArrays(worker.resultBuffer, lenA, keySpec.prime1, keySpec.prime1Words);
            }

            // h is the difference times coefficient, reduced by prime1 and then multiplied by
            // prime2. The result is m1 + h, copied out of tempBuffer using the length that
            // addArrays returns.
            int[] h = worker.multiplyArrays(worker.resultBuffer, lenA, keySpec.coefficient, keySpec.coefficientWords);
            h = worker.divide(h, h.length, keySpec.prime1, keySpec.prime1Words);
            h = worker.multiplyArrays(h, h.length, keySpec.prime2, keySpec.prime2Words);
            int newLength = worker.addArrays(m1, m1.length, h, h.length);
            int[] result = new int[newLength];
            System.arraycopy(worker.tempBuffer, 0, result, 0, newLength);
            return result;
        }
    }

    /**
     * For example, {01 02 03 04 05} gives two words: value[0] = 0x02030405 and value[1] = 0x01,
     * since the last byte lands in the lowest position.
     */
    public static int[] bytesToInts(byte[] data) {
        int[] value = new int[(data.length + 3) / 4];
        int mark = 0;

        for (int dataSize = 0; dataSize < data.length; ++dataSize) {
            mark = dataSize >>> 2;
            value[mark] ^= (data[data.length - dataSize - 1] & 255) << (dataSize & 3) * 8;
        }

        return value;
    }

    /**
     * Works like bytesToInts but converts only the last data.length - offset bytes, ignoring the
     * first offset bytes.
     */
    public static int[] bytesToIntsTail(byte[] data, int offset) {
        int[] value = new int[(data.length - offset + 3) / 4];

        for (int dataSize = 0; dataSize < data.length - offset; ++dataSize) {
            int mark = dataSize >>> 2;
            value[mark] ^= (data[data.length - dataSize - 1] & 255) << (dataSize & 3) * 8;
        }

        return value;
    }

    /**
     * Writes the low dataSize bytes of values big-endian: {0x02030405, 0x01} with dataSize 5 gives
     * 01 02 03 04 05, and a smaller dataSize drops the high bytes. values needs at least (dataSize
     * + 3) / 4 words.
     */
    public static byte[] intsToBytes(int[] values, int dataSize) {
        byte[] data = new byte[dataSize];

        for (int i = 0; i < dataSize; ++i) {
            data[dataSize - i - 1] = (byte) (values[i >>> 2] >>> ((i & 3) << 3) & 255);
        }

        return data;
    }

    /**
     * Builds a type-1 block of size bytes whose tail is content: a 15-byte prefix area followed by
     * the SHA-1 of message, 35 bytes in all. Byte 0 is 1, followed by size - 37 bytes of 0xFF, a 0
     * separator and content; e.g. size 127 gives 90 fill bytes, and sizes below 45 throw.
     */
    public byte[] oaepPad(byte[] message, int size) throws CipherException {
        byte[] label = new byte[0];
        Sha1Digest digest = new Sha1Digest();
        byte[] labelHash = new byte[20];
        digest.update(message, 0, message.length);
        digest.digest(labelHash, 0);

        int prefixSize = 15;
        int contentSize = prefixSize + labelHash.length;

        byte[] content = new byte[contentSize];

        System.arraycopy(label, 0, content, 0, prefixSize);
        System.arraycopy(labelHash, 0, content, prefixSize, labelHash.length);

        if (size < contentSize + 10) {
            throw new CipherException(TlvBuilder.decode("") + size);
        } else {
            int padSize = size - contentSize - 2;
            byte[] padded = new byte[size];
            padded[0] = 1;
            byte[] padding = new byte[padSize];

            for (int i = 0; i < padSize; ++i) {
                padding[i] = -1;
            }

            System.arraycopy(padding, 0, padded, 1, padding.length);
            padded[padding.length + 1] = 0;
            System.arraycopy(content, 0, padded, padding.length + 1 + 1, contentSize);
            return padded;
        }
    }

    /**
     * Builds a type-2 block: byte 0 is 2, followed by size - messageLength - 2 non-zero random
     * bytes, a 0 separator and the message. The length check keeps at least eight padding bytes;
     * e.g. size 127 with a 20-byte message gives 105 padding bytes, the separator at 106 and the
     * message at 107..126.
     */
    public byte[] oaepPadRandom(byte[] message, int size) throws CipherException {
        int messageLength = message.length;
        if (messageLength > size - 10) {
            throw new CipherException(TlvBuilder.decode("") + messageLength + Asn1Codec.decode("") + size);
        } else {
            int padSize = size - messageLength - 2;
            RandomBytes rng = new RandomBytes((short) 1);
            byte[] padding = rng.nextBytes(padSize);

            // Padding bytes must be non-zero
            for (int i = 0; i < padSize; ++i) {
                // Each zero byte is redrawn one byte at a time, so the first zero after the header
                // is the separator.
                if (padding[i] == 0) {
                    do {
                        padding[i] = rng.nextBytes(1)[0];
                    } while (padding[i] == 0);
                }
            }

            byte[] padded = new byte[size];
            padded[0] = 2;
            System.arraycopy(padding, 0, padded, 1, padSize);
            padded[padSize + 1] = 0;
            System.arraycopy(message, 0, padded, padSize + 1 + 1, messageLength);
            return padded;
        }
    }

    public byte[] unpad(byte[] data) throws CipherException {
        int offset = 1;
        if (data.length < 10) {
            throw new CipherException(TlvBuilder.decode(""));
        } else {
            // A block starting with 2 is scanned from index 1. Otherwise index 1 must be 0 and the
            // scan starts at 2; if it is not, the first byte is reported in the exception.
            if (data[0] != 2) {
                if (data[1] == 0) {
                    ++offset;
                } else {
                    throw new CipherException(Asn1Codec.decode("") + data[0]);
                }
            }

            int i;
            // offset ends one past the first zero byte found, so out begins right after the
            // separator; the offset < 8 check rejects blocks with too little padding before it.
            for (i = 0; i < data.length - 2; ++i) {
                byte b = data[offset++];
                if (b == 0) {
                    break;
                }
            }

            if (offset == data.length - 2) {
                throw new CipherException(TlvBuilder.decode(""));
            } else if (offset < 8) {
                throw new CipherException(Asn1Codec.decode(""));
            } else {
                byte[] out = new byte[data.length - offset];
                System.arraycopy(data, offset, out, 0, data.length - offset);
                return out;
            }
        }
    }

    /**
     * Returns 0 only when the block recovered from signature through powPrivate equals the block
     * oaepPad rebuilds from message; any other value is compareBytes' position or length
     * difference. signature must be exactly keySize bytes.
     */
    public int verify(KeyParams keyPair, byte[] message, byte[] signature) throws CipherException {
        int keySize = BigIntModMath.bitLengthWords(keyPair.coeffA, keyPair.MAX_COUNT);
        if (signature.length != keySize) {
            throw new CipherException(Asn1Codec.decode(""));
        } else {
            int[] integerInfo = powPrivate(keyPair, bytesToInts(signature));
            byte[] recovered = intsToBytes(integerInfo, keySize - 1);
            byte[] padded = oaepPad(message, keySize - 1);
            return (new Asn1Codec()).compareBytes(recovered, padded);
        }
    }

    /**
     * Parses prefix with LicenseInfo and passes data, options, its getBytesF bytes and a check
     * size to KSNative.nativePkcs1Verify. A negative native result becomes an Exception carrying
     * that code, and a non-negative one is returned.
     */
    public static int pkcs1Verify(byte[] data, byte[] options, byte[] prefix) throws Exception {
        LicenseInfo info = new LicenseInfo(prefix);
        byte[] prefix_f = info.getBytesF();
        int checkSize = info.algorithm.equals("") ? 2 : (info.algorithm.equals("") ? 20 : 0);
        int result = KSNative.nativePkcs1Verify(data, data.length, prefix_f, prefix_f.length, options, options.length, checkSize);
        if (result < 0) {
            throw new Exception(TlvBuilder.decode("") + result);
        } else {
            return result;
        }
    }
}
