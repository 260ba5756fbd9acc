/*
 * Encodes and decodes a fixed header record tagged 10251. After the tag and a 2-byte length come
 * two 4-byte ids, five single-byte fields and then zero or more 6-byte version entries. parse
 * derives the entry count from the declared length, and toBytes uses computeLength both to size
 * the output and to write the length field. Both methods turn IndexOutOfBoundsException into
 * ProtocolException2, so a short buffer or an oversized length fails as a protocol error.
 */
package com.dalleria.oms.auth.message;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.auth.storage.ImageHeaderTable;
import com.dalleria.oms.auth.utility.crypto.SecureChannel;

import java.util.Arrays;

public class ProtocolHeader {

    private int clientId;
    private int serverId;
    private byte majorVersion;
    private byte minorVersion;
    private byte mode;
    private byte status;
    private byte type;

    /**
     * Null when the record has no version entries; parse never stores an empty array, since any
     * accepted length above 13 leaves room for at least one entry.
     */
    private VersionInfo[] entries;

    public static ProtocolHeader parse(byte[] raw) throws ProtocolException2 {
        int index = 0;

        try {
            ProtocolHeader header = new ProtocolHeader();

            if (raw == null) { throw new ProtocolException2(); }
            if (ByteUtil.readShort(raw, index) != 10251) { throw new ProtocolException2(); }
            index += 2;

            // The length field counts everything after itself: 13 fixed bytes plus 6 per entry.
            short length = ByteUtil.readLength(raw, index);
            index += 2;

            header.setClientId(ByteUtil.readInt(raw, index));
            index += 4;

            header.setServerId(ByteUtil.readInt(raw, index));
            index += 4;

            header.setMajorVersion(raw[index++]);
            header.setMinorVersion(raw[index++]);
            header.setMode(raw[index++]);
            header.setStatus(raw[index++]);
            header.setType(raw[index++]);

            // 13 bytes: the two ids and the five single-byte fields.
            short headerSize = 4 + 4 + 1 + 1 + 1 + 1 + 1;
            if (length == headerSize) {
                header.setEntries(null);
                return header;
            }

            // Lengths below 13, or with a remainder after removing 13, are rejected. For example,
            // 25 gives (25 - 13) / 6 = 2 entries, while 20 leaves 7 and fails.
            if (length < headerSize || (length - headerSize) % 6 != 0) { throw new ProtocolException2(); }
            int count = (length - headerSize) / 6;
            VersionInfo[] entries = new VersionInfo[count];

            for (int i = 0; i < entries.length; i++) {
                VersionInfo entry = new VersionInfo();

                // Each entry is three 2-byte values, major, minor and build, read in that order.
                entry.setMajor(ByteUtil.readShortValue(raw, index));
                index += 2;

                entry.setMinor(ByteUtil.readShortValue(raw, index));
                index += 2;

                entry.setBuild(ByteUtil.readShortValue(raw, index));
                index += 2;

                entries[i] = entry;
            }

            header.setEntries(entries);
            return header;
        } catch (IndexOutOfBoundsException e) {
            throw new ProtocolException2();
        }
    }

    /**
     * Returns the value written into the length field, not the array size: 13 fixed bytes plus 6
     * per entry, so two entries give 25.
     */
    int computeLength() {
        // Record layout (tag and length are not counted here):
        // Tag: 2
        // Length: 2
        // Client ID: 4
        // Server ID: 4
        // MajVersion: 1
        // MinVersion: 1
        // Support Mode: 1
        // Error Status: 1
        // Message Type: 1
        // Version Info: n * 6

        int length = 0;
        length += 13;

        if (entries != null) {
            length += 6 * entries.length;
        }

        return length;
    }

    public byte[] toBytes() throws ProtocolException2 {
        int index = 0;

        try {
            int length = computeLength();

            // The 4 extra bytes hold the tag and the length, which computeLength leaves out; two
            // entries yield a 29-byte array.
            byte[] raw = new byte[4 + length];

            ByteUtil.writeTag((short) 10251, raw, index);
            index += 2;

            ByteUtil.writeLength((short) length, raw, index);
            index += 2;

            ByteUtil.writeInt(clientId, raw, index);
            index += 4;

            ByteUtil.writeInt(serverId, raw, index);
            index += 4;

            raw[index++] = majorVersion;
            raw[index++] = minorVersion;
            raw[index++] = mode;
            raw[index++] = status;
            raw[index++] = type;

            // With no entries, the array is already full after the 13 fixed bytes.
            if (entries == null) {
                return raw;
            }

            for (int i = 0; i < entries.length; i++) {

                ByteUtil.writeShortValue(entries[i].getMajor(), raw, index);
                index += 2;

                ByteUtil.writeShortValue(entries[i].getMinor(), raw, index);
                index += 2;

                ByteUtil.writeShortValue(entries[i].getBuild(), raw, index);
                index += 2;
            }

            return raw;
        } catch (IndexOutOfBoundsException e) {
            throw new ProtocolException2();
        }
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }

    public byte getMode() {
        return mode;
    }

    public byte getStatus() {
        return status;
    }

    public int getServerId() {
        return serverId;
    }

    public byte getType() {
        return type;
    }

    public VersionInfo[] getEntries() {
        return entries;
    }

    public int getClientId() {
        return clientId;
    }

    public void setMajorVersion(byte majorVersion) {
        this.majorVersion = majorVersion;
    }

    public void setMinorVersion(byte minorVersion) {
        this.minorVersion = minorVersion;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setEntries(VersionInfo[] entries) {
        this.entries = entries;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    @Override
    public String toString() {
        // @formatter:off
        StringBuilder sbuilder = new StringBuilder();

        sbuilder.insert(0, ImageHeaderTable.xorDecode(""));
        sbuilder.append(clientId).append(SecureChannel.decodeString("")).append(serverId)
                .append(ImageHeaderTable.xorDecode(""));

        sbuilder.append(majorVersion).append(SecureChannel.decodeString(""))
                .append(minorVersion).append(ImageHeaderTable.xorDecode(""));

        sbuilder.append(mode).append(SecureChannel.decodeString("")).append(status)
                .append(ImageHeaderTable.xorDecode(""));

        sbuilder.append(type).append(SecureChannel.decodeString(""))
                .append(Arrays.toString(entries)).append(ImageHeaderTable.xorDecode(""));

        return sbuilder.toString();
        // @formatter:on
    }
}
