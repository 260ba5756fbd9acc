/*
 * Client side of an encrypted login exchange: SecureChannel4 handles the handshake and message
 * encryption, and this class builds and parses the messages inside it. The device identifier comes
 * from OperatorInfo as a 12-byte padded field. getEncReq creates the KeyExchangeCipher that
 * getDecSignatureData and then getKICARenewDecData use, so it must run first. The fields filled by
 * the parsers are read back through the getters.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;

import com.dalleria.oms.asm.StringDecoderA;

import java.io.IOException;

public class SecureChannel2 implements ErrorCodes {
    protected SecureChannel4 cKsecSSL = new SecureChannel4();
    private KeyExchangeCipher keyExchange;
    private byte[] mac;
    protected byte[] pMsgById1;
    protected byte[] pSessionId;
    private byte[] publicKey;
    private String sDevID;
    private byte[] signatureData;
    private byte[] winit_null;

    public SecureChannel2() {
    }

    public SecureChannel2(Context context) {
        OperatorInfo.refresh(context);
    }

    public SecureChannel2(String str, Context context) {
        OperatorInfo.storeLine1Number(str, context);
    }

    /**
     * Builds 13 bytes: the default code byte from OperatorInfo followed by the 12-byte device id.
     */
    private byte[] createLogInRequest() {
        byte[] paddedDeviceId = paddedDeviceId();
        byte[] bArr = new byte[13];
        bArr[0] = OperatorInfo.getDefaultCode();
        System.arraycopy(paddedDeviceId, 0, bArr, 1, 12);
        return bArr;
    }

    /**
     * Ids of 10 or 11 bytes are padded with spaces (32) to 12 bytes, a 13-byte id keeps its first
     * 12 bytes, and any other length leaves the array all zero. For example, an 11-byte id becomes
     * those bytes plus one space.
     */
    private byte[] paddedDeviceId() {
        this.sDevID = OperatorInfo.getLine1Number();
        byte[] bArr = new byte[12];
        byte[] bytes = this.sDevID.getBytes();
        if (bytes.length == 10) {
            System.arraycopy(bytes, 0, bArr, 0, 10);
            bArr[10] = 32;
            bArr[11] = 32;
        } else if (bytes.length == 11) {
            System.arraycopy(bytes, 0, bArr, 0, 11);
            bArr[11] = 32;
        } else if (bytes.length == 12) {
            System.arraycopy(bytes, 0, bArr, 0, 12);
        } else if (bytes.length == 13) {
            System.arraycopy(bytes, 0, bArr, 0, 12);
        }
        return bArr;
    }

    public byte[] getEncData(String str) throws IOException, CryptoException2 {
        byte[] readFile = FileUtil.readFile(new StringBuilder().insert(0, str).append(StringDecoderA.decode("")).toString());
        // Prefixes the file contents with their length in two big-endian bytes before encryption,
        // so a 300-byte file starts with 0x01 0x2C.
        byte[] bArr = new byte[(readFile.length + 2)];
        bArr[0] = (byte) ((readFile.length >> 8) & 255);
        bArr[1] = (byte) (readFile.length & 255);
        System.arraycopy(readFile, 0, bArr, 2, readFile.length);
        return this.cKsecSSL.encryptMessage(bArr);
    }

    public byte[] getEncRandom() throws IOException, CryptoException2 {
        return this.cKsecSSL.buildHandshake();
    }

    public int getEncKey(byte[] bArr) throws IOException, CryptoException2 {
        return this.cKsecSSL.processHandshake(bArr);
    }

    public byte[] getEncReq() throws IOException, CryptoException2 {
        byte[] createLogInRequest = createLogInRequest();
        this.keyExchange = new KeyExchangeCipher();
        this.publicKey = this.keyExchange.generateDhPublicKey();
        // Layout: the 13 login bytes, one byte holding the public key length, then the key.
        byte[] bArr = new byte[(this.publicKey.length + 14)];
        System.arraycopy(createLogInRequest, 0, bArr, 0, 13);
        bArr[13] = (byte) this.publicKey.length;
        System.arraycopy(this.publicKey, 0, bArr, 14, this.publicKey.length);
        return this.cKsecSSL.encryptMessage(bArr);
    }

    /**
     * Checks that the range from offset to offset+length lies inside the array. Comparing against
     * bArr.length - length avoids the int overflow that offset + length could cause.
     */
    private static void checkRange(byte[] bArr, int offset, int length) throws CryptoException2 {
        if (bArr == null || offset < 0 || length < 0 || offset > bArr.length - length) {
            throw new CryptoException2("invalid message length");
        }
    }

    public byte[] getEncBody2(byte[] bArr) throws IOException, CryptoException2 {
        byte[] decryptMessage = this.cKsecSSL.decryptMessage(bArr);
        checkRange(decryptMessage, 0, 1);
        // The length is a signed byte, so a first byte of 128 or more is negative and fails the
        // check.
        byte b = decryptMessage[0];
        checkRange(decryptMessage, 1, b);
        byte[] bArr2 = new byte[b];
        System.arraycopy(decryptMessage, 1, bArr2, 0, b);
        return bArr2;
    }

    public byte[] getEncInfo() throws IOException, CryptoException2 {
        byte[] createLogInRequest = createLogInRequest();
        return this.cKsecSSL.encryptMessage(createLogInRequest);
    }

    public void getDecSignatureData(byte[] bArr) throws IOException, CryptoException2, Exception {
        byte[] decryptMessage = this.cKsecSSL.decryptMessage(bArr);
        // Layout: a 13-byte header whose last byte is the key data length n, then the key data, a
        // field with a 1-byte length, a signature with a 2-byte length, a fix value with a 2-byte
        // length, and an encrypted device id with a 1-byte length. Each check also covers the next
        // length field.
        checkRange(decryptMessage, 0, 13);
        int i = decryptMessage[12] & 255;
        checkRange(decryptMessage, 13, i + 1);
        this.signatureData = new byte[i];
        System.arraycopy(decryptMessage, 13, this.signatureData, 0, i);
        int i2 = 13 + i;
        int i3 = decryptMessage[i2] & 255;
        checkRange(decryptMessage, i2 + 1, i3 + 2);
        // With n = 64 and a 4-byte field after the key data, the signed part is 13 + 64 + 1 + 4 =
        // 82 bytes, starting at offset 0.
        int i4 = i2 + 1 + i3;
        // signed part: header, key data and the following length-prefixed field
        byte[] bArr2 = new byte[(i + 13 + 1 + i3)];
        System.arraycopy(decryptMessage, 0, bArr2, 0, bArr2.length);
        int i5 = ((decryptMessage[i4] & 255) * 256) + (decryptMessage[i4 + 1] & 255);
        int i6 = i4 + 2;
        checkRange(decryptMessage, i6, i5 + 2);
        byte[] signature = new byte[i5];
        System.arraycopy(decryptMessage, i6, signature, 0, i5);
        int i7 = i6 + i5;
        int i8 = ((decryptMessage[i7] & 255) * 256) + (decryptMessage[i7 + 1] & 255);
        int i9 = i7 + 2;
        checkRange(decryptMessage, i9, i8 + 1);
        byte[] signatureFixData = new byte[i8];
        System.arraycopy(decryptMessage, i9, signatureFixData, 0, i8);
        int i10 = i9 + i8;
        // KSNative.verify is called on the signature, the signed part and the fix value before any
        // key is derived.
        KSNative.verify(signature, bArr2, signatureFixData);
        checkRange(decryptMessage, i10 + 1, decryptMessage[i10]);
        this.winit_null = new byte[decryptMessage[i10]];
        System.arraycopy(decryptMessage, i10 + 1, this.winit_null, 0, this.winit_null.length);
        // The shared key is derived from the received key data. It must then decrypt the last
        // field to this device's padded id, or an Exception is thrown.
        this.keyExchange.computeDhSharedKey(this.signatureData);
        byte[] paddedDeviceId = paddedDeviceId();
        if (!FileUtil.bytesEqual(this.keyExchange.decryptAes(this.winit_null), paddedDeviceId)) {
            throw new Exception(SecureChannel3.decodeString(""));
        }
    }

    public byte[] getEncLogInRequest() throws IOException, CryptoException2 {
        byte[] createLogInRequest = createLogInRequest();
        return this.cKsecSSL.encryptMessage(createLogInRequest);
    }

    public int getKICARenewDecData(byte[] bArr) throws IOException, CryptoException2 {
        byte[] decryptMessage = this.cKsecSSL.decryptMessage(bArr);
        checkRange(decryptMessage, 0, 2);
        // The first two decrypted bytes are skipped, and the rest is AES-decrypted with the key
        // set up by getDecSignatureData.
        byte[] bArr2 = new byte[(decryptMessage.length - 2)];
        System.arraycopy(decryptMessage, 2, bArr2, 0, decryptMessage.length - 2);
        byte[] decryptAes = this.keyExchange.decryptAes(bArr2);
        checkRange(decryptAes, 0, 2);
        // Layout: a 2-byte length and the message, a 2-byte length and the session id, then a
        // 1-byte length and the MAC.
        int i = ((decryptAes[0] & 255) * 256) + (decryptAes[1] & 255);
        checkRange(decryptAes, 2, i + 2);
        this.pMsgById1 = new byte[i];
        System.arraycopy(decryptAes, 2, this.pMsgById1, 0, i);
        int i2 = 2 + i;
        int i3 = ((decryptAes[i2] & 255) * 256) + (decryptAes[i2 + 1] & 255);
        int i4 = i2 + 1;
        checkRange(decryptAes, i4 + 1, i3 + 1);
        this.pSessionId = new byte[i3];
        System.arraycopy(decryptAes, i4 + 1, this.pSessionId, 0, i3);
        int i5 = i4 + 1 + i3;
        int i6 = decryptAes[i5] & 255;
        checkRange(decryptAes, i5 + 1, i6);
        this.mac = new byte[i6];
        System.arraycopy(decryptAes, i5 + 1, this.mac, 0, i6);
        // The HMAC-SHA1 under macKey covers both length-prefixed fields, 2 + i + 2 + i3 bytes from
        // offset 0.
        byte[] bArr4 = new byte[(2 + i + 2 + i3)];
        System.arraycopy(decryptAes, 0, bArr4, 0, bArr4.length);
        byte[] hmacSha1 = this.cKsecSSL.hmacSha1(this.keyExchange.macKey, bArr4);
        // Returns 0 when the MAC matches and -206 otherwise. pMsgById1 and pSessionId are already
        // set in either case.
        if (FileUtil.bytesEqual(this.mac, hmacSha1)) {
            return 0;
        }
        return -206;
    }

    /**
     * Null until getKICARenewDecData has parsed a message.
     */
    public byte[] getPMsgById1() {
        return this.pMsgById1;
    }

    public byte[] getPSessionId() {
        return this.pSessionId;
    }
}
