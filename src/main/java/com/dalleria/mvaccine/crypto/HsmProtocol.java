package com.dalleria.mvaccine.crypto;

import android.content.Context;

import java.io.File;

// Requests to the HSM relay and the parsing of its answers. An answer starts with a 16-bit signed status,
// then a count byte and that many blocks, each a 16-bit length and its bytes.
public class HsmProtocol {
    protected final Context context;
    protected final String basePath;
    // 1: certificates are kept under basePath; 2: the relay answers raw
    protected int resultType;
    protected int resultCode;
    protected int resultCount;
    protected byte[][] resultBlocks = new byte[0][];
    protected byte[] resultBytes;
    protected byte[] resultRaw;
    protected byte[][] acceptableList = new byte[0][];
    protected int policyCount;
    protected byte[] certBytes;
    protected byte[] keyBytes;
    protected int errorCode;
    protected byte[] relayChallenge;

    public HsmProtocol(String path, Context context) {
        this.basePath = path;
        this.context = context;
        this.resultType = 1;
    }

    public HsmProtocol(Context context) {
        this.basePath = context == null ? null : context.getFilesDir().getAbsolutePath();
        this.context = context;
        this.resultType = 2;
    }

    protected byte[] readInit() {
        return new byte[]{1};
    }

    protected byte[] readRequestCounter() {
        return new byte[]{(byte) (resultCount & 255)};
    }

    protected byte[] readRequestPolicy() {
        return new byte[0];
    }

    protected byte[] readRequestCert() {
        return new byte[0];
    }

    protected byte[] readRequestEm() {
        return new byte[0];
    }

    protected byte[] readBlob() {
        return new byte[0];
    }

    protected byte[] readRequest() {
        return new byte[0];
    }

    protected byte[] readRequestText(String text) {
        return text == null ? null : text.getBytes();
    }

    protected byte[] readRequestSign(String certPath) {
        return new File(certPath).getName().getBytes();
    }

    protected byte[] buildPayload(byte[] message) {
        return message;
    }

    // The key envelope under certPath, opened with the password; null (and errorCode set) when it does not open
    protected byte[] loadEnvelope(String certPath, byte[] password) throws CipherException {
        byte[] data = FileBytes.readFile(certPath);
        if (data == null) {
            errorCode = -101;
            return null;
        }
        byte[] key = new SignatureVerifier2().loadEnvelope(data, password);
        if (key == null) {
            errorCode = -102;
        }
        return key;
    }

    protected int parseStatus(byte[] response) throws CipherException {
        if (response == null || response.length < 2) {
            throw new CipherException(-200);
        }
        return (short) (((response[0] & 255) << 8) | (response[1] & 255));
    }

    protected int parseResult(byte[] response) throws CipherException {
        return parseStatus(response);
    }

    protected int parseCounter(byte[] response) throws CipherException {
        return parseStatus(response);
    }

    protected int parseListResult(byte[] response) throws CipherException {
        return parseStatus(response);
    }

    protected byte[][] parseBlocks(byte[] response) throws CipherException {
        int status = parseStatus(response);
        if (response.length < 3) {
            return new byte[0][];
        }
        int count = response[2] & 255;
        byte[][] blocks = new byte[count][];
        int offset = 3;
        for (int i = 0; i < count; i++) {
            if (offset + 2 > response.length) {
                throw new CipherException(status);
            }
            int length = ((response[offset] & 255) << 8) | (response[offset + 1] & 255);
            offset += 2;
            if (offset + length > response.length) {
                throw new CipherException(status);
            }
            blocks[i] = new byte[length];
            System.arraycopy(response, offset, blocks[i], 0, length);
            offset += length;
        }
        return blocks;
    }

    protected void sendResult(byte[] response) throws CipherException {
        resultCode = parseStatus(response);
        resultBlocks = parseBlocks(response);
        resultCount = resultBlocks.length;
        resultBytes = resultCount > 0 ? resultBlocks[0] : new byte[0];
    }

    protected void parseRawResult(byte[] response) throws CipherException {
        resultCode = parseStatus(response);
        resultRaw = new byte[response.length - 2];
        System.arraycopy(response, 2, resultRaw, 0, resultRaw.length);
    }

    protected int readPolicyResult(byte[] response) throws CipherException {
        int status = parseStatus(response);
        byte[][] blocks = parseBlocks(response);
        if (blocks.length >= 2) {
            certBytes = blocks[0];
            keyBytes = blocks[1];
        }
        return status;
    }

    protected void parsePolicy(byte[] response) throws CipherException {
        acceptableList = parseBlocks(response);
        policyCount = acceptableList.length;
    }

    protected byte[] parseBytes(byte[] response) throws CipherException {
        byte[][] blocks = parseBlocks(response);
        return blocks.length > 0 ? blocks[0] : new byte[0];
    }

    protected void relayRequest(byte[] response) throws CipherException {
        relayChallenge = parseBytes(response);
    }
}
