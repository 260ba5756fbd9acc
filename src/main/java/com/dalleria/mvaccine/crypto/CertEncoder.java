package com.dalleria.mvaccine.crypto;

// Builds the signer header: certificate, signer key and optional extra text, each with a 16-bit length
public final class CertEncoder {
    public static String decodeText(String value) {
        return value;
    }

    public byte[] encode(byte[] certBytes, byte[] keyBytes, String extra) {
        byte[] extraBytes = extra == null ? new byte[0] : extra.getBytes();
        byte[][] parts = {certBytes == null ? new byte[0] : certBytes, keyBytes == null ? new byte[0] : keyBytes, extraBytes};
        int total = 0;
        for (byte[] part : parts) {
            total += 2 + part.length;
        }
        byte[] out = new byte[total];
        int offset = 0;
        for (byte[] part : parts) {
            out[offset++] = (byte) (part.length >>> 8 & 255);
            out[offset++] = (byte) (part.length & 255);
            System.arraycopy(part, 0, out, offset, part.length);
            offset += part.length;
        }
        return out;
    }
}
