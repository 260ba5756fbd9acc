package com.priretec.fido.uaf.auth.common;

/** UAF TLV 태그 분류. */
public final class Tags {
    /** TAG_EXTENSION: 모르면 처리를 멈춰야 하는 확장. */
    public static final short TAG_EXTENSION = 0x3E11;

    private Tags() {
    }

    /** 복합 태그 (0x1000 비트): 값이 다시 TLV 들이다. */
    public static boolean isCompositeTag(short tag) {
        return (tag & 0x1000) != 0;
    }

    public static boolean isContainerTag(short tag) {
        return isCompositeTag(tag);
    }

    /** 모르는 태그 중 건너뛸 수 없는 것. */
    public static boolean isCriticalTag(short tag) {
        return tag == TAG_EXTENSION;
    }
}
