package com.priretec.fido.uaf.util;

import com.priretec.fido.core.util.ByteUtil;

/** UAF TLV 읽기/쓰기: ByteUtil 과 같은 little-endian 규칙. */
public final class TLVHelper extends ByteUtil {
    private TLVHelper() {
    }

    /** 16 비트 값 (little-endian). */
    public static short readUInt16(byte[] b, int off) {
        return readShort(b, off);
    }

    /** 32 비트 값 (little-endian). */
    public static int readUInt32(byte[] b, int off) {
        return readInt(b, off);
    }
}
