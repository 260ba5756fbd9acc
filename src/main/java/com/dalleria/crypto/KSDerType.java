package com.dalleria.crypto;

/** DER 요소 (태그, 값 시작 위치, 길이). 숨긴 문자열 메소드는 인자를 그대로 돌려준다. */
public final class KSDerType {
    public int tag;
    public int offset;
    public int len;

    public KSDerType(int tag, int offset, int len) {
        this.tag = tag;
        this.offset = offset;
        this.len = len;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
