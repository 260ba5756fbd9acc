package com.dalleria.mvaccine.crypto;

// Result of one ASN.1 read: bytes consumed, the length or count read, the value bytes, an integer value and a tag code
public class ParseState {
    public int pos;
    public int mark;
    public byte[] data;
    public int flags;
    public byte code;
    public int tag;
    public boolean done;

    public ParseState() {
    }

    public static String decode(String value) {
        return value;
    }

    public static String decodeText(String value) {
        return value;
    }

    public static String errorText(String value) {
        return value;
    }
}
