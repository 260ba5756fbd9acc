/*
 * Holds a key payload byte array together with an offset, a size and a count, plus five
 * single-byte attributes (type, mode, code, level, flag). Every field is set and read through
 * plain accessors with no validation, so nothing here ties offset or size to the payload's length,
 * and code that slices payload must check bounds itself. The payload reference is stored and
 * returned as is.
 */
package com.dalleria.oms.auth.storage;

import com.priretec.fido.crypto.XorStrings;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;

import java.util.Arrays;

public class KeyRecord {

    private byte[] payload;
    private int offset;
    private int size;
    private int count;
    private byte type;
    private byte mode;
    private byte code;
    private byte level;
    private byte flag;

    public byte[] getPayload() {
        return payload;
    }

    public byte getType() {
        return type;
    }

    public byte getMode() {
        return mode;
    }

    public byte getCode() {
        return code;
    }

    public byte getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public byte getFlag() {
        return flag;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Fields appear in the order payload, offset, size, count, type, mode, code, level, flag,
     * separated by helper strings; byte fields print as signed decimals, so (byte) 0xC8 shows as
     * -56.
     */
    @Override
    public String toString() {
        return XorStrings.decode("")
                + Arrays.toString(payload)
                + CertificateParser.xorDecode("")
                + offset
                + XorStrings.decode("")
                + size
                + CertificateParser.xorDecode("")
                + count
                + XorStrings.decode("")
                + type
                + CertificateParser.xorDecode("")
                + mode
                + XorStrings.decode("")
                + code
                + CertificateParser.xorDecode("")
                + level
                + XorStrings.decode("")
                + flag
                + CertificateParser.xorDecode("");
    }
}
