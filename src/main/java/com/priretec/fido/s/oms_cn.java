package com.priretec.fido.s;

/** 보안 로그 출력 스위치 (기본 꺼짐). */
public final class oms_cn {
    public static boolean m = false;

    private oms_cn() {
    }
}
