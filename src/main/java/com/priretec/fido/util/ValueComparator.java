package com.priretec.fido.util;

import java.util.Arrays;

/** 값 비교 (배열은 내용으로 비교). */
public final class ValueComparator {
    /** Debug logging switch of the SDK; off. */
    public static boolean debugEnabled = false;
    /** The same switch as NewPinActivity reads it. */
    public static boolean debug = false;

    private ValueComparator() {
    }

    public static boolean isEqual(Object a, Object b) {
        return Arrays.deepEquals(new Object[]{a}, new Object[]{b});
    }

    public static boolean equalValues(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean valuesEqual(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean arraysEqual(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
