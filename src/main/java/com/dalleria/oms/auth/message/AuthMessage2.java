/*
 * Converts an authentication message between a byte array and typed fields, as tag-length-value
 * blocks nested inside an outer 0x3811 block. parse moves a running offset through the input and
 * checks each tag and fixed length in a set order: status, session id, fixed block, optional
 * extra, repeated entries, data, then one or more codes. The blocks must end exactly at the end of
 * the array. toBytes goes the other way: getLength runs validate and adds up the block sizes, then
 * the fields are written in the same order and the final offset is checked against that total.
 * Each failure is logged and raised as ProtocolException2.
 */
package com.dalleria.oms.auth.message;

import com.priretec.fido.core.crypto.CryptoStrings;
import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import logging.SecureLogger;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthMessage2 {
    private static final String logTag = "";
    // Base message
    private Byte status; //1
    /**
     * Must be exactly 9 bytes: parse rejects any other declared length and validate rejects any
     * other array length.
     */
    private byte[] sessionId; //9
    private Short mode; //2
    private Byte type; //1
    private Integer timestamp; //4
    private Short flags; //2
    private Short counter; //2
    private Short limit; //2
    private Short sequence; //2
    // Base message above
    private byte[] extra; // optional
    /**
     * Optional like extra: null when the input has no 0x280B blocks; getLength and toBytes loop
     * over it only when it is non-null.
     */
    private ProtocolHeader[] entries;
    private byte[] data;
    /**
     * parse always stores at least one code. validate only checks for null, so an empty array
     * serializes with no code blocks.
     */
    private Short[] codes;

    // Parses a TLV-encoded message; malformed input raises ProtocolException2
    public static AuthMessage2 parse(byte[] input) throws ProtocolException2 {

        // A short or truncated input ends in an index past the end, for example input[8] on a
        // 6-byte array; the catch at the bottom turns that into the same ProtocolException2 as a
        // bad tag.
        try {
            AuthMessage2 result = new AuthMessage2();

            if (input == null) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            if (ByteUtil.readShort(input, 0) != 0x3811) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            // The length field excludes the 4-byte outer header, so a 61-byte input must carry 57
            // here.
            if (ByteUtil.readShortLE(input, 2) + 4 != input.length) { // length
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            if (ByteUtil.readShort(input, 4) != 0x280D) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            // The status block has a 4-byte header, so its single value byte sits at offset 8 and
            // the next block starts at 9.
            if (ByteUtil.readShortLE(input, 6) != 0x01) { // length of the status TLV
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            result.setStatus(input[8]);    // 8 status

            if (ByteUtil.readShort(input, 9) != 0x2e0b) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            // The session id header starts at 9, so its value spans offsets 13 through 21.
            short cookielen = ByteUtil.readShortLE(input, 11);
            if (cookielen != 9) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }

            result.setSessionId(ByteUtil.readBytes(input, 13, cookielen)); // 13+9 sessionId

            // With the 9-byte id, the fixed block header begins at offset 22.
            int offset = 13 + cookielen;
            if (ByteUtil.readShort(input, offset) != 0x2809) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            // 15 bytes: mode (2), type (1), timestamp (4), then four 2-byte fields; the
            // sub-offsets used below follow this layout.
            if (ByteUtil.readShortLE(input, offset + 2) != (2 + 2 + 11)) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }
            // Skip the 4-byte header; the values start at 26.
            offset += 4;

            result.setMode(ByteUtil.readShortBE(input, offset));
            result.setType(input[offset + 2]);
            result.setTimestamp(ByteUtil.readInt(input, offset + 3));
            result.setFlags(ByteUtil.readShortBE(input, offset + 7));
            result.setCounter(ByteUtil.readShortBE(input, offset + 9));
            result.setLimit(ByteUtil.readShortBE(input, offset + 11));
            result.setSequence(ByteUtil.readShortBE(input, offset + 13));

            // Move past the 15 fixed bytes, for example from 26 to 41, where the optional blocks
            // begin.
            offset += 13 + 2;
            short tag = ByteUtil.readShort(input, offset);
            if (tag == 0x280C) {
                // Only one extra block is read; after it the tag at the new offset decides whether
                // entry blocks follow.
                short exlen = ByteUtil.readShort(input, offset + 2);
                result.setExtra(ByteUtil.readBytes(input, offset + 4, exlen));
                offset += exlen + 4;
                tag = ByteUtil.readShort(input, offset);
            }
            if (tag == 0x280B) {
                ArrayList<ProtocolHeader> list = new ArrayList<ProtocolHeader>();
                do {
                    // The child length counts the 4-byte header as well, so ProtocolHeader.parse
                    // receives the complete block, tag included.
                    int childTlvLen = ByteUtil.readShort(input, offset + 2) + 2 + 2;
                    byte[] child = ByteArrayUtils.copyRange(input, offset, childTlvLen);
                    list.add(ProtocolHeader.parse(child));
                    offset += childTlvLen;
                    // The loop ends at the first tag that is not 0x280B. Any tag other than 0x280A
                    // after this fails the check below.
                    tag = ByteUtil.readShort(input, offset);
                } while (tag == 0x280B);
                result.setEntries(list.toArray(new ProtocolHeader[0]));
            }

            if (tag != 0x280A) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }

            // Data is required: when the optional blocks are missing, the tag checked above is the
            // one right after the fixed block.
            short datalen = ByteUtil.readShort(input, offset + 2);
            result.setData(ByteUtil.readBytes(input, offset + 4, datalen));

            offset += 2 + 2 + datalen;

            // There must be at least one code block; the do-while below reads the first one before
            // it tests anything.
            if (ByteUtil.readShort(input, offset) != 0x2807) {
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }

            ArrayList<Short> codeList = new ArrayList<Short>();
            short codesLength = 0;
            do {
                // Only the first two value bytes are kept as the code. The rest of the declared
                // length is skipped, so a length of 4 moves the offset by 8.
                codesLength = ByteUtil.readShort(input, offset + 2);
                codeList.add(ByteUtil.readShortBE(input, offset + 2 + 2));
                // The mask reads the length as unsigned, so a value of 0xFFFF advances by 65535
                // instead of going backwards.
                offset += 2 + 2 + (codesLength & 0xFFFF);
            } while (offset != input.length && ByteUtil.readShort(input, offset) == 0x2807);
            result.setCodes(codeList.toArray(new Short[0]));

            if (offset != input.length) { // 남아있는 TLV 읽어들인 length 와 파라미터 length가 같은지 비교
                SecureLogger.error(logTag, SPassError.decode(""));
                throw new ProtocolException2(CryptoStrings.text(""));
            }

            return result;
        } catch (IndexOutOfBoundsException e){
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
    }

    /**
     * Returns the exact byte count that toBytes allocates. The total is kept in a short, so it has
     * to stay below 32768.
     */
    short getLength() throws ProtocolException2 {
        try {
            // Validation runs first because the size below dereferences sessionId, data and codes
            // without null checks.
            validate();
        } catch (ProtocolException2 e) {
            throw e;
        }
        // Outer header 4, status block 5, session block id+4, fixed block 4+15. With no extra or
        // entries, 10 data bytes and one code, the total is 4+5+13+19+14+6 = 61.
        short length = 4;

        length += 5;
        length += (sessionId.length + 2 + 2);
        length += 4;
        length += 15;

        if (extra != null)
            length += (extra.length + 2 + 2);

        for (int i = 0; entries != null && i < entries.length; i++) {
            length += 4;
            // Each entry adds its 4-byte header plus whatever computeLength reports.
            length += entries[i].computeLength();
        }

        length += (data.length + 2 + 2);

        for (int i = 0; i < codes.length; i++) {
            // Each code is written as a 4-byte header and a 2-byte value, whatever length it had
            // when parsed.
            length += (2 + 2 + 2);
        }

        return length;
    }

    /**
     * Checks only the fields that are always written. extra and entries may be null, and returns
     * true or throws at the first missing field.
     */
    boolean validate() throws ProtocolException2 {
        if (status == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        // A session id of any length other than 9 is rejected, matching the fixed offsets that
        // parse uses.
        if (sessionId == null || sessionId.length != 9) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (mode == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (type == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (timestamp == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (flags == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (counter == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (limit == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (sequence == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (data == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        if (codes == null) {
            SecureLogger.error(logTag, SPassError.decode(""));
            throw new ProtocolException2(CryptoStrings.text(""));
        }
        return true;
    }

    /**
     * The fields are written in the order parse reads them. The outer length is the total minus
     * the 4-byte header, for example 57 for a 61-byte result.
     */
    public byte[] toBytes() throws ProtocolException2 {
        short length = getLength();
        byte[] result = new byte[length];
        int offset = 0;

        ByteUtil.writeShort((short) 0x3811, result, 0);
        ByteUtil.writeShortLE((short) (length - 4), result, 2); // length

        ByteUtil.writeShort((short) 0x280D, result, 4);
        ByteUtil.writeShortLE((short) 1, result, 6); // length

        result[8] = status;         // 8 status
        // The session block starts right after the single status byte at 8.
        offset = 9;

        ByteUtil.writeShort((short) 0x2E0B, result, offset);
        ByteUtil.writeShortLE((short) sessionId.length, result, offset + 2);
        ByteUtil.writeBytes(sessionId, result, offset + 4);
        offset += (4 + sessionId.length);

        ByteUtil.writeShort((short) 0x2809, result, offset);
        ByteUtil.writeShortLE((short) 15, result, offset + 2); // length of the fixed block

        ByteUtil.writeShortBE(mode, result, offset + 4);
        result[offset + 6] = type;
        ByteUtil.writeInt(timestamp, result, offset + 7);
        ByteUtil.writeShortBE(flags, result, offset + 11);
        ByteUtil.writeShortBE(counter, result, offset + 13);
        ByteUtil.writeShortBE(limit, result, offset + 15);
        ByteUtil.writeShortBE(sequence, result, offset + 17);
        // 4 header bytes plus 15 value bytes; the values were written at offset+4 through
        // offset+18.
        offset = offset + 19;

        if (extra != null) {
            ByteUtil.writeShort((short) 0x280C, result, offset);
            ByteUtil.writeShortLE((short) extra.length, result, offset + 2);
            ByteUtil.writeBytes(extra, result, offset + 4);
            offset += (4 + extra.length);
        }

        // Each entry serializes itself with its own tag and header, so its bytes are copied as
        // they are.
        for (int i = 0; entries != null && i < entries.length; i++) {
            byte[] child = entries[i].toBytes();
            ByteUtil.writeBytes(child, result, offset);
            offset += child.length;
        }

        ByteUtil.writeShort((short) 0x280A, result, offset);
        ByteUtil.writeShortLE((short) data.length, result, offset + 2);
        ByteUtil.writeBytes(data, result, offset + 4);
        offset = offset + 4 + data.length;

        for (int i = 0; i < codes.length; i++) {
            ByteUtil.writeShort((short) 0x2807, result, offset);
            // The value length is always written as 2, so parse's skip of any extra value bytes
            // has no effect on output from here.
            ByteUtil.writeShortLE((short) 2, result, offset + 2);
            ByteUtil.writeShortBE(codes[i], result, offset + 4);
            offset = offset + 6;
        }

        // Catches any mismatch between the sizes getLength adds up and the bytes actually written,
        // for example an entry whose toBytes length differs from computeLength plus 4.
        if (offset != length) {
            throw new ProtocolException2(SPassError.decode(""));
        }

        return result;
    }

    /**
     * Getters and setters hand over the stored arrays themselves; no copy is made, so changing one
     * changes this message.
     */
    public byte[] getSessionId() {
        return sessionId;
    }

    public byte[] getData() {
        return data;
    }

    public Short[] getCodes() {
        return codes;
    }

    public Short getSequence() {
        return sequence;
    }

    public Byte getStatus() {
        return status;
    }

    public Short getMode() {
        return mode;
    }

    public byte[] getExtra() {
        return extra;
    }

    public Short getFlags(){
        return flags;
    }

    public Short getCounter() {
        return counter;
    }

    public Byte getType() {
        return type;
    }

    public ProtocolHeader[] getEntries() {
        return entries;
    }

    public Short getLimit(){
        return limit;
    }

    public Integer getTimestamp(){
        return timestamp;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCodes(Short[] codes) {
        this.codes = codes;
    }

    public void setSequence(Short sequence) {
        this.sequence = sequence;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setMode(Short mode) {
        this.mode = mode;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public void setFlags(Short flags) {
        this.flags = flags;
    }

    public void setCounter(Short counter) {
        this.counter = counter;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setEntries(ProtocolHeader[] entries) {
        this.entries = entries;
    }

    public void setLimit(Short limit){
        this.limit = limit;
    }

    public void setTimestamp(Integer timestamp){
        this.timestamp = timestamp;
    }

    /**
     * Joins each field, using Arrays.toString for the array fields, between decoded label strings;
     * null arrays print as "null".
     */
    @Override
    public String toString() {
        return SPassError.decode("") + status + CryptoStrings.text("") + Arrays.toString(sessionId) + SPassError.decode("") + mode + CryptoStrings.text("") + type + SPassError.decode("") + timestamp + CryptoStrings.text("") + flags + SPassError.decode("") + counter + CryptoStrings.text("") + limit + SPassError.decode("") + sequence + CryptoStrings.text("") + Arrays.toString(extra) + SPassError.decode("") + Arrays.toString(entries) + CryptoStrings.text("") + Arrays.toString(data) +
                SPassError.decode("") + Arrays.toString(codes) + CryptoStrings.text("");
    }
}
