package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

/** DER 읽기 도구. */
public final class KSDer {
    private KSDer() {
    }

    /** 두 배열의 구간을 비교한다. 같으면 0. */
    public static int byteCompare(byte[] a, int aOff, byte[] b, int bOff, int len) {
        if (a == null || b == null || a.length - aOff < len || b.length - bOff < len)
            return -1;
        for (int i = 0; i < len; i++) {
            int d = (a[aOff + i] & 0xff) - (b[bOff + i] & 0xff);
            if (d != 0)
                return d;
        }
        return 0;
    }

    /** pos 에서 시작하는 요소를 읽는다 (BIT STRING 이면 그 안의 요소를 읽는다). */
    public static KSDerType readElement(byte[] der, int pos) throws RSKSWException {
        if (der == null || pos + 2 > der.length)
            throw new RSKSWException(-8002);
        int tag = der[pos] & 0xff;
        int len = der[pos + 1] & 0xff;
        int off = pos + 2;
        if (len > 0x80) {
            int n = len & 0x7f;
            if (n > 4 || off + n > der.length)
                throw new RSKSWException(-8002);
            len = 0;
            for (int i = 0; i < n; i++)
                len = (len << 8) | (der[off++] & 0xff);
        }
        if (off + len > der.length)
            throw new RSKSWException(-8002);
        return new KSDerType(tag, off, len);
    }

    /** pos 의 INTEGER (BIT STRING 안의 SEQUENCE 를 따라 들어간다). */
    public static KSDerType dINTEGER(byte[] der, int pos) throws RSKSWException {
        KSDerType e = readElement(der, pos);
        while (e.tag != 0x02) {
            if (e.tag == 0x03)
                e = readElement(der, e.offset + 1);
            else if (e.tag == 0x30)
                e = readElement(der, e.offset);
            else
                throw new RSKSWException(-8002);
        }
        return e;
    }
}
