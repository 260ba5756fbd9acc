package com.dalleria.oms.auth.utility.crypto;

/** 인증서 확장([3]) 안의 Extensions SEQUENCE: 인코딩된 바이트와 전체 길이. */
public class ExtensionBlock {
    public final int length;
    public final byte[] encoded;

    public ExtensionBlock(byte[] certBytes, int offset) throws CryptoException2 {
        CryptoState seq = new BerCodec().decodeSequence(certBytes, offset);
        length = seq.type + seq.version;
        encoded = new byte[length];
        System.arraycopy(certBytes, offset, encoded, 0, length);
    }
}
