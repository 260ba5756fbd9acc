package com.dalleria.crypto;

/** 요청 주소와 파라미터 하나. 숨긴 문자열 메소드는 인자를 그대로 돌려준다. */
public final class ReqInfoBean {
    private String address;
    private String name;
    private String value;

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
