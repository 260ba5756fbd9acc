/*
 * Checks the signature bytes against simple strength rules and, if they pass, decrypts an envelope
 * file and writes the result back. validateAll runs five checks in a fixed order and returns a
 * distinct negative code for the first one that fails; each check signals rejection with a
 * negative value. The envelope methods rely on openEnvelope from the base class, whose null result
 * is mapped here to -102 or to a null return. loadEnvelope also caches the opened envelope for
 * getCachedResult.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SignatureVerifier2 extends BaseVerifier {
    static final String EMPTY_PREFIX = "";
    static final String EMPTY_SUFFIX = "";
    /**
     * Read once, when the class is initialized.
     */
    static final String systemProperty = System.getProperty(TlvBuilder.decodeString(""));
    SignedEnvelope cachedResult = null;
    SignedEnvelope pendingResult;

    public int verifyAndStore(String path, byte[] data, byte[] signature) throws CipherException, IOException {
        // The signature is screened before any file is read, and a negative code from validateAll
        // is returned unchanged.
        int ret = validateAll(signature, signature.length);
        if (ret < 0) {
            return ret;
        }
        // The result is written back to the same path it was read from.
        String outputFile = path + PbkdfCipher.decodeString("");
        byte[] fileBytes = FileBytes.readFile(outputFile);
        StringUtils.trace(TlvBuilder.decodeString(""), fileBytes);
        byte[] encryptedData = decryptPayload(fileBytes, data, signature);
        if (encryptedData != null) {
            StringUtils.verifyText(PbkdfCipher.decodeString("") + outputFile + TlvBuilder.decodeString(""));
            FileBytes.writeFile(outputFile, encryptedData, false);
            return 0;
        }
        StringUtils.verifyText(PbkdfCipher.decodeString(""));
        // -102 reports an envelope that could not be opened or unwrapped.
        return -102;
    }

    // Rejects input with more than two repeated adjacent digits
    private int checkDigitRuns(byte[] signature, int sigLen) {
        StringBuilder sb = new StringBuilder();
        String str = PbkdfCipher.decodeString("");
        int count = 0;
        StringUtils.verifyText(sb.insert(0, str).append(signature.length).append(TlvBuilder.decodeString("")).append(sigLen).append(PbkdfCipher.decodeString("")).toString());
        int repeatCount = 0;
        // Counts adjacent equal digit pairs: '1112' has 2 and passes, while '11122' has 3 (11, 11,
        // 22) and fails.
        for (int i = 0; i < sigLen - 1; i++) {
            if (signature[i] >= 48 && signature[i] <= 57 && signature[i + 1] >= 48 && signature[i + 1] <= 57 && signature[i] == signature[i + 1]) {
                repeatCount++;
            }
        }
        if (repeatCount > 2) {
            count = -1;
        } else {
            count = 1;
        }
        return count;
    }

    private int countLowercase(byte[] data, int length) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (data[i] >= 97 && data[i] <= 122) {
                count++;
            }
        }
        return count;
    }

    private byte[] decryptPayload(byte[] encryptedPayload, byte[] key, byte[] signature) throws CipherException, IOException {
        SignedEnvelope envelope = openEnvelope(encryptedPayload, key);
        if (envelope == null) {
            return null;
        }
        byte[] result = unwrapContent(envelope.getWrappedKey(), signature, envelope.getDigest());
        return result;
    }

    private int checkPairs(byte[] data, int length) {
        // Odd lengths pass; an even length fails only when every pair repeats, e.g. '1122' or
        // 'aabb'.
        if (length % 2 != 0) {
            return 1;
        }
        for (int i = 0; i < length; i += 2) {
            if (data[i] != data[i + 1]) {
                return 1;
            }
        }
        return -1;
    }

    public byte[] loadEnvelope(byte[] data, byte[] signature) throws CipherException {
        SignedEnvelope envelope = openEnvelope(data, signature);
        if (envelope == null) {
            return null;
        }
        this.cachedResult = envelope;
        return envelope.getWrappedKey();
    }

    private int checkAscending(byte[] data, int length) {
        for (int i = 1; i < length; i++) {
            // Fails only if every byte is one more than the one before, with '9' to '0' allowed as
            // a wrap, e.g. '7890'.
            if ((data[i] != 48 || data[i - 1] != 57) && data[i] != data[i - 1] + 1) {
                return 1;
            }
        }
        return -1;
    }

    private int countUppercase(byte[] data, int length) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (data[i] >= 65 && data[i] <= 90) {
                count++;
            }
        }
        return count;
    }

    private int validateAll(byte[] data, int length) {
        // The checks run in this order, so input that fails several of them reports only the first
        // code.
        if (checkAllSame(data, length) < 0) {
            return -401;
        }
        if (checkSequences(data, length) < 0) {
            return -402;
        }
        if (checkPairs(data, length) < 0) {
            return -403;
        }
        if (checkCounts(data, length) < 0) {
            return -404;
        }
        if (checkDigitRuns(data, length) < 0) {
            return -405;
        }
        return 1;
    }

    public SignedEnvelope getCachedResult() throws CipherException {
        // Only a successful loadEnvelope sets this, so the method throws until one has run.
        if (this.cachedResult == null) {
            throw new CipherException(TlvBuilder.decodeString(""));
        }
        return this.cachedResult;
    }

    private int checkDescending(byte[] data, int length) {
        for (int i = 1; i < length; i++) {
            // Mirrors checkAscending: rejects strictly descending runs, with '0' to '9' allowed as
            // a wrap, e.g. '2109'.
            if ((data[i] != 57 || data[i - 1] != 48) && data[i] != data[i - 1] - 1) {
                return 1;
            }
        }
        return -1;
    }

    public byte[] loadEnvelopeText(byte[] sig, String key) throws CipherException {
        return loadEnvelope(sig, key.getBytes());
    }

    private int checkCharCounts(byte[] data, int length) {
        int result = 1;
        int digits = countDigits(data, length);
        int upper = countUppercase(data, length);
        int lower = countLowercase(data, length);
        if (digits + upper + lower != length) {
            result = -1;
        }
        return result;
    }

    private int checkAllSame(byte[] data, int length) {
        // Rejects input whose first length bytes are all equal, e.g. 'aaaa'.
        byte first = data[0];
        for (int i = 1; i < length; i++) {
            if (data[i] != first) {
                return 1;
            }
        }
        return -1;
    }

    public int checkEnvelopeText(byte[] data, String key) throws CipherException {
        SignedEnvelope result = openEnvelope(data, key.getBytes());
        if (result == null) {
            return -102;
        }
        return 0;
    }

    private int checkCounts(byte[] data, int length) {
        int digits = countDigits(data, length);
        int upper = countUppercase(data, length);
        int lower = countLowercase(data, length);
        // Requires at least one digit and one ASCII letter: no digits gives -1, digits only gives
        // -2, and validateAll maps both to -404.
        if (digits == 0) {
            return -1;
        }
        if (upper != 0 || lower != 0) {
            return 1;
        }
        return -2;
    }

    private int countDigits(byte[] data, int length) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (data[i] >= 48 && data[i] <= 57) {
                count++;
            }
        }
        return count;
    }

    private int checkSequences(byte[] data, int length) {
        int result = 1;
        // Both directions are tested, and a match in either one rejects.
        if (checkAscending(data, length) < 0) {
            result = -1;
        }
        if (checkDescending(data, length) < 0) {
            return -1;
        }
        return result;
    }

    public int checkEnvelope(String path, byte[] key) throws CipherException, IOException {
        // Only checks that the file opens as an envelope; nothing is decrypted or written.
        String inputFile = path + TlvBuilder.decodeString("");
        byte[] fileBytes = FileBytes.readFile(inputFile);
        int ret = 0;
        SignedEnvelope result = openEnvelope(fileBytes, key);
        if (result == null) {
            ret = -102;
        }
        return ret;
    }
}
