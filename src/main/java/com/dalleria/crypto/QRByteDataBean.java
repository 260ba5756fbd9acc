package com.dalleria.crypto;

/** QR 코드에서 읽은 인증서 이동 정보. 숨긴 문자열 메소드는 인자를 그대로 돌려준다. */
public final class QRByteDataBean {
    private byte type;
    private byte version;
    private byte serviceCode;
    private byte[] url;
    private byte[] authNumber;
    private byte[] key;

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(byte serviceCode) {
        this.serviceCode = serviceCode;
    }

    public byte[] getUrl() {
        return url;
    }

    public void setUrl(byte[] url) {
        this.url = url;
    }

    public byte[] getAuthNumber() {
        return authNumber;
    }

    public void setAuthNumber(byte[] authNumber) {
        this.authNumber = authNumber;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
