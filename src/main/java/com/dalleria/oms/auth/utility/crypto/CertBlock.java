package com.dalleria.oms.auth.utility.crypto;

/** 인증서의 이름(Name) SEQUENCE 하나: 인코딩된 바이트와 전체 길이. */
public class CertBlock {
    private final byte[] encoded;

    public CertBlock(byte[] certBytes, int offset) throws CryptoException2 {
        CryptoState seq = new BerCodec().decodeSequence(certBytes, offset);
        encoded = new byte[seq.type + seq.version];
        System.arraycopy(certBytes, offset, encoded, 0, encoded.length);
    }

    /** 태그와 길이를 포함한 인코딩 길이. */
    public int length() {
        return encoded.length;
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
