package com.priretec.fido.core.util;

import com.priretec.fido.core.message.ProtocolException2;

/**
 * UAF TLV 바이트 읽기/쓰기 (태그, 길이, 값은 little-endian; *BE 는 big-endian).
 */
public class ByteUtil {
    protected ByteUtil() {
    }

    public static short readShort(byte[] b, int off) {
        return (short) ((b[off] & 0xff) | ((b[off + 1] & 0xff) << 8));
    }

    public static short readShortLE(byte[] b, int off) {
        return readShort(b, off);
    }

    public static short readShortBE(byte[] b, int off) {
        return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
    }

    public static short readType(byte[] b, int off) {
        return readShort(b, off);
    }

    public static short readTag(byte[] b, int off) {
        return readShort(b, off);
    }

    /** 첫 TLV 의 태그. */
    public static short readTag(byte[] b) {
        return readShort(b, 0);
    }

    public static short readLength(byte[] b, int off) {
        return readShort(b, off);
    }

    public static short readUnsignedShort(byte[] b, int off) {
        return readShort(b, off);
    }

    public static short readStatus(byte[] b, int off) {
        return readShort(b, off);
    }

    public static short readValue(byte[] b, int off) {
        return readShort(b, off);
    }

    public static short readShortValue(byte[] b, int off) {
        return readShort(b, off);
    }

    public static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }

    public static short bytesToShort(byte[] b, int off) throws ProtocolException2 {
        if (b == null || off < 0 || off + 2 > b.length)
            throw new ProtocolException2();
        return readShort(b, off);
    }

    public static byte[] shortToBytes(short v) {
        byte[] b = new byte[2];
        writeShort(v, b, 0);
        return b;
    }

    public static byte[] readBytes(byte[] b, int off, int len) {
        byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }

    public static byte[] copyRange(byte[] b, int off, int len) {
        return readBytes(b, off, len);
    }

    public static void writeShort(short v, byte[] b, int off) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    public static void writeShortLE(short v, byte[] b, int off) {
        writeShort(v, b, off);
    }

    public static void writeShortBE(short v, byte[] b, int off) {
        b[off] = (byte) (v >> 8);
        b[off + 1] = (byte) v;
    }

    public static void writeTag(short v, byte[] b, int off) {
        writeShort(v, b, off);
    }

    public static void writeType(short v, byte[] b, int off) {
        writeShort(v, b, off);
    }

    public static void writeLength(short v, byte[] b, int off) {
        writeShort(v, b, off);
    }

    public static void writeValue(short v, byte[] b, int off) {
        writeShort(v, b, off);
    }

    public static void writeFlags(short v, byte[] b, int off) {
        writeShort(v, b, off);
    }

    public static void writeShortValue(short v, byte[] b, int off) {
        writeShort(v, b, off);
    }

    public static void writeInt(int v, byte[] b, int off) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    public static void writeBytes(byte[] src, byte[] b, int off) {
        System.arraycopy(src, 0, b, off, src.length);
    }
}
