package com.dalleria.oms.auth.utility.crypto;

import java.util.ArrayList;
import java.util.List;

/**
 * 인증서의 이름(Name) SEQUENCE 하나: 인코딩된 바이트와 전체 길이, 그리고 RDN 값들.
 * In encoded order the RDN values are: lastPart (first, e.g. c), mainPart (second, e.g. o),
 * parts (the middle ones, e.g. ou), value (the last, e.g. cn).
 */
public class CertBlock {
    private final byte[] encoded;
    public byte[] value = new byte[0];
    public byte[] mainPart = new byte[0];
    public byte[] lastPart = new byte[0];
    public byte[][] parts = new byte[0][];
    public int partCount;

    public CertBlock(byte[] certBytes, int offset) throws CryptoException2 {
        CryptoState seq = new BerCodec().decodeSequence(certBytes, offset);
        encoded = new byte[seq.type + seq.version];
        System.arraycopy(certBytes, offset, encoded, 0, encoded.length);
        readValues(certBytes, offset + seq.type, offset + encoded.length);
    }

    // Name ::= SEQUENCE OF SET OF SEQUENCE { OID, value }
    private void readValues(byte[] b, int pos, int end) {
        List<byte[]> values = new ArrayList<byte[]>();
        while (pos < end) {
            int[] set = header(b, pos);
            int[] atv = header(b, set[0]);
            int[] oid = header(b, atv[0]);
            int[] val = header(b, oid[0] + oid[1]);
            byte[] v = new byte[val[1]];
            System.arraycopy(b, val[0], v, 0, v.length);
            values.add(v);
            pos = set[0] + set[1];
        }
        int n = values.size();
        if (n > 0) {
            lastPart = values.get(0);
            value = values.get(n - 1);
        }
        if (n > 1) {
            mainPart = values.get(1);
        }
        partCount = Math.max(0, n - 3);
        parts = new byte[partCount][];
        for (int i = 0; i < partCount; i++) {
            parts[i] = values.get(2 + i);
        }
    }

    /** {content offset, content length} of the DER element at pos. */
    static int[] header(byte[] b, int pos) {
        int len = b[pos + 1] & 0xFF;
        int start = pos + 2;
        if (len > 0x80) {
            int count = len & 0x7F;
            len = 0;
            for (int i = 0; i < count; i++) {
                len = (len << 8) | (b[start + i] & 0xFF);
            }
            start += count;
        }
        return new int[]{start, len};
    }

    /** 태그와 길이를 포함한 인코딩 길이. */
    public int length() {
        return encoded.length;
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
