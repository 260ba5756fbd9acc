package com.dalleria.crypto;

/** 알고리즘 OID (DER 인코딩). */
public final class KSOid {
    private KSOid() {
    }

    /** KCDSA 공개키 1.2.410.200004.1.1 */
    public static final byte[] publickeyIDKCDSA = {0x06, 0x08, 0x2a, (byte) 0x83, 0x1a, (byte) 0x8c, (byte) 0x9a, 0x44, 0x01, 0x01};
}
