package com.priretec.fido.uaf.util;

import com.priretec.fido.util.ValueComparator;

/** 어서션 필드 비교 (배열은 내용으로). */
public final class FIDODebug {
    private FIDODebug() {
    }

    public static boolean equalsBytes(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean equalsByte(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean equalsShort(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean equalsInteger(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean arrayEquals(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean byteEquals(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean shortEquals(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean intEquals(Object a, Object b) { return ValueComparator.isEqual(a, b); }
    public static boolean nestedArrayEquals(Object a, Object b) { return ValueComparator.isEqual(a, b); }
}
