/*
 * Checks and decodes one binary TLV message into a TlvMessage. Each item has a four-byte header, a
 * two-byte tag and then a two-byte value length, followed by the value bytes. parse checks the
 * root tag 15873 and walks its children through parseItem, which sends each tag to a handler; the
 * three set handlers call parseItem again for their own children and pass their own tag as the
 * parent. Handlers read and update the shared seenTags table to reject repeats and wrong parents,
 * and validateTags then uses that table to require the mandatory tags. Each handler returns the
 * bytes it used, and callers add these up against the declared lengths.
 */
package com.priretec.fido.codec;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.message.TlvTags;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;
import com.dalleria.oms.auth.utility.crypto.CipherSuite;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parses a TLV-encoded message. Each tag may occur only once and only under its expected parent tag.
 */
public class TlvParser {

    // Tags already met in the message being parsed
    private Hashtable<Short, Boolean> seenTags;

    /**
     * Rebuilds seenTags on every call, so an instance can parse one message after another, but
     * concurrent calls on one instance would share the same table.
     */
    public TlvMessage parse(byte[] input) throws ProtocolException2 {
        TlvMessage result = new TlvMessage();
        short totalLength;

        // Four bytes is the smallest size that can hold the root header.
        if (input.length < 4) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (ByteUtil.readTag(input, 0) != 15873) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        initSeenTags();
        // Reads the root length and checks that it fits in the input after the root header.
        totalLength = this.readValueLength(input, 0);

        // dataStart is the absolute offset of the next child, while tlvBase counts child bytes
        // after the root header, so dataStart always equals tlvBase plus 4.
        int dataStart = 4;
        int tlvBase = 0;
        // The loop body always runs at least once, so a root length of zero never passes: either
        // the item read fails or the bytes it uses exceed zero. With a length of 10, children of 6
        // and 4 bytes give exactly 10, but children of 6 and 6 give 12 and fail the check below.
        do {
            int itemLen = this.parseItem(result, input, dataStart, (short) 15873);
            tlvBase += itemLen;
            dataStart += itemLen;
        } while (tlvBase < totalLength);

        if (tlvBase != totalLength) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        // Runs only after all items are parsed, because it needs the complete seenTags table.
        try {
            this.validateTags();
        } catch (ProtocolException2 e) {
            throw e;
        }

        return result;
    }

    // Parses the item at pos and returns the number of bytes it takes, header included
    private int parseItem (TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        // Checks the offset again here because readTag needs a full header at pos before any
        // handler runs.
        if (pos < 0 || input.length - pos < 4) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }
        short currentTag = ByteUtil.readTag(input, pos);

        // Tags for which hasBit4096 is true are set, container or special tags, and the rest go
        // through the switch below.
        if (TlvTags.hasBit4096(currentTag)) {
            if (currentTag == 15880) {
                return this.parseOptionalSet(message, input, pos, parentTag);
            } else if (currentTag == 15879) {
                return this.parseNestedSet(message, input, pos, parentTag);
            } else if (currentTag == 15875) {
                return this.parseContainer(message, input, pos, parentTag);
            } else {
                if (currentTag == 15889) {
                    // Tag 15889 is rejected wherever it appears.
                    throw new ProtocolException2(CertificateParser.xorDecode(""));
                } else if (currentTag == 15890) {
                    // Tag 15890 is skipped after its length is checked, and unlike other unknown
                    // tags it never goes through skipUnknownTag.
                    int len = this.readValueLength(input, pos);
                    int advance = len + 4;
                    return advance;
                } else {
                    short len = this.readValueLength(input, pos);
                    return this.skipUnknownTag(currentTag, len);
                }
            }
        } else {
            switch (currentTag) {
                case 11781:
                    return this.parseByteArrayList(message, input, pos, parentTag);
                case 11782:
                    return this.parseOptionalBlock(message, input, pos, parentTag);
                case 11785:
                    return this.parseNamedBlock(message, input, pos, parentTag);
                case 11786:
                    return this.parseRawBlock(message, input, pos, parentTag);
                case 11787:
                    return this.parseNineByteBlob(message, input, pos, parentTag);
                case 11788:
                    return this.parseSecondaryBlock(message, input, pos, parentTag);
                case 11789:
                    return this.parseIntPair(message, input, pos, parentTag);
                case 11790:
                    return this.parseDeviceInfo(message, input, pos, parentTag);
            }
        }

        // Tags that match no case fall through to here and are skipped or rejected by
        // skipUnknownTag.
        short len = this.readValueLength(input, pos);
        return this.skipUnknownTag(currentTag, len);
    }

    /**
     * Stores the exact nine value bytes as the header and accepts the tag only directly inside
     * container 15875.
     */
    private int parseNineByteBlob(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        // The get result is unboxed, which works only because initSeenTags put every handler tag
        // in the table first.
        if (this.seenTags.get((short) 11787)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (parentTag != 15875) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        int valueLenRaw = this.readValueLength(input, pos);
        if (valueLenRaw != 9) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        int payloadOffset = pos + 4;
        int payloadLen = valueLenRaw;
        byte[] payload = ByteUtil.copyRange(input, payloadOffset, payloadLen);
        message.setHeader(payload);

        // The tag is marked only after all checks pass, so a failed item leaves the table
        // unchanged for this tag.
        this.seenTags.put((short) 11787, true);
        int advance = payloadLen + 4;
        return advance;
    }

    /**
     * Requires a seven-byte value inside container 15875 and splits it into version, flag, type
     * and option.
     */
    private int parseDeviceInfo(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 11790)) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        if (parentTag != 15875) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        int valueLenRaw = this.readValueLength(input, pos);
        if (valueLenRaw != 7) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        // The value layout is 2 bytes of version, 1 byte of flag, 2 bytes of type and 2 bytes of
        // option, so the option starts at pos+9 and ends at pos+11, the last byte of the seven.
        int curPos = pos + 4;

        short version = ByteUtil.readShort(input, curPos);
        curPos += 2;
        message.setVersion(version);

        byte flag = input[curPos];
        curPos += 1;
        message.setFlag(flag);

        short type = ByteUtil.readShort(input, curPos);
        curPos += 2;
        message.setType(type);

        short option = ByteUtil.readShort(input, curPos);
        message.setOption(option);

        this.seenTags.put((short) 11790, true);
        int advance = valueLenRaw + 4;
        return advance;
    }

    /**
     * Parses the children of set tag 15879 with 15879 as their parent. The set must sit directly
     * under the root and cannot appear together with set 15880.
     */
    private int parseNestedSet(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 15880)) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        if (this.seenTags.get((short) 15879)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (parentTag != 15873) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        int nestedLen = this.readValueLength(input, pos);
        int consumedTotal = 0;
        int startPos = pos + 4;

        // Children are counted against this set's own length, so a child that crosses the set
        // boundary makes the totals differ and the set fails.
        do {
            int itemLen = this.parseItem(message, input, startPos, (short) 15879);
            consumedTotal += itemLen;
            startPos += itemLen;
        } while (consumedTotal < nestedLen);

        if (consumedTotal != nestedLen) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        // Records which of the two sets was present: true here, false in parseOptionalSet.
        message.setExtended(true);
        this.seenTags.put((short) 15879, true);
        int advance = nestedLen + 4;
        return advance;
    }

    /**
     * Mirrors parseNestedSet for set tag 15880 and has the same rule that only one of the two sets
     * may appear.
     */
    private int parseOptionalSet(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 15879)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (this.seenTags.get((short) 15880)) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        if (parentTag != 15873) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        int nestedLen = this.readValueLength(input, pos);
        int startPos = pos + 4;
        int consumedTotal = 0;

        do {
            int itemLen = this.parseItem(message, input, startPos, (short) 15880);
            consumedTotal += itemLen;
            startPos += itemLen;
        } while (consumedTotal < nestedLen);

        if (consumedTotal != nestedLen) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        message.setExtended(false);
        this.seenTags.put((short) 15880, true);
        int advance = nestedLen + 4;
        return advance;
    }

    // Collects consecutive items with the same tag into one list
    private int parseByteArrayList(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        // Gathers a run of back-to-back 11781 items under set 15879 into a byte-array array. The
        // return value covers every item in the run, so the caller skips past all of them at once.
        ArrayList collector;
        if (this.seenTags.get((short) 11781)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (parentTag != 15879) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        collector = new ArrayList();

        int totalLen = 0;
        int count = 0;

        // Each pass copies one value, then moves pos past it. The loop goes on only while a full
        // header follows and its tag is still 11781. For values of 3 and 5 bytes the total is 7 +
        // 9 = 16.
        do {
            int valIdx = pos + 2;
            short elemLen = this.readValueLength(input, pos);
            int copyStart = pos + 4;
            int copyLen = elemLen;
            byte[] element = ByteUtil.copyRange(input, copyStart, copyLen);
            count++;
            collector.add(element);
            int advance = elemLen + 4;
            totalLen += advance;
            pos += advance;
        } while (pos + 4 <= input.length && ByteUtil.readTag(input, pos) == 11781);

        // count equals the list size, so toArray fills this array exactly.
        byte[][] array = new byte[count][];
        collector.toArray(array);
        message.setExtensions(array);

        this.seenTags.put((short) 11781, true);
        return totalLen;
    }

    /**
     * Requires exactly eight value bytes inside container 15875, read as two ints: a sequence and
     * then a timestamp.
     */
    private int parseIntPair(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 11789)) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        if (parentTag != 15875) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        int fieldLen = this.readValueLength(input, pos);
        if (fieldLen != 8) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        int valuePos = pos + 4;
        int seq = ByteUtil.readInt(input, valuePos);
        message.setSequence(seq);

        // The second int starts at pos+8, right after the four bytes of the first int at pos+4.
        int valuePos2 = pos + 8;
        int ts = ByteUtil.readInt(input, valuePos2);
        message.setTimestamp(ts);

        this.seenTags.put((short) 11789, true);
        int advance = fieldLen + 4;
        return advance;
    }

    /**
     * Stores a value of any checked length, including zero, as the certificate.
     */
    private int parseRawBlock(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 11786)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (parentTag != 15875) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        short length = this.readValueLength(input, pos);
        byte[] blockData = ByteUtil.copyRange(input, pos + 4, length);
        message.setCertificate(blockData);

        this.seenTags.put((short) 11786, true);
        return (int) (length + 4);
    }

    /**
     * Stores the value as the payload and accepts it only once and only inside container 15875.
     */
    private int parseNamedBlock(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 11785)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (parentTag != 15875) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        short valueLen = this.readValueLength(input, pos);
        byte[] namedData = ByteUtil.copyRange(input, pos + 4, valueLen);
        message.setPayload(namedData);

        this.seenTags.put((short) 11785, true);
        return valueLen + 4;
    }

    /**
     * Parses the container's children with 15875 as their parent. Most single-value tags are
     * accepted only here.
     */
    private int parseContainer(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 15875)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (parentTag != 15873) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        int fieldLen = this.readValueLength(input, pos);
        int consumedTotal = 0;
        int itemPos = pos + 4;

        do {
            int itemLen = this.parseItem(message, input, itemPos, (short) 15875);
            consumedTotal += itemLen;
            itemPos += itemLen;
        } while (consumedTotal < fieldLen);

        if (consumedTotal != fieldLen) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        // The tag is marked only after the children are parsed, so any failure inside leaves the
        // container unmarked.
        this.seenTags.put((short) 15875, true);
        // Turns the value length into the full item size: a value of 20 bytes gives 24, which is
        // both what gets copied and what the caller moves forward.
        fieldLen += 4;
        // Keeps the whole container, header included
        message.setExtra(ByteUtil.copyRange(input, pos, fieldLen));
        return fieldLen;
    }

    /**
     * Stores the value as the tail and accepts it only once and only inside container 15875.
     */
    private int parseSecondaryBlock(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 11788)) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        if (parentTag != 15875) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        short len = this.readValueLength(input, pos);
        byte[] payload = ByteUtil.copyRange(input, pos + 4, len);
        message.setTail(payload);

        this.seenTags.put((short) 11788, true);
        return len + 4;
    }

    /**
     * Unlike the other value handlers, this one accepts either set tag as its parent, so the data
     * can be present whichever set the message uses.
     */
    private int parseOptionalBlock(TlvMessage message, byte[] input, int pos, short parentTag) throws ProtocolException2 {
        if (this.seenTags.get((short) 11782)) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }

        if (parentTag != 15879 && parentTag != 15880) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }

        int dataLen = this.readValueLength(input, pos);
        byte[] data = ByteUtil.copyRange(input, pos + 4, dataLen);
        message.setData(data);

        this.seenTags.put((short) 11782, true);
        return (int) (dataLen + 4);
    }

    /**
     * Handles a tag with no handler: it is rejected if hasBit8192 is true for it, and otherwise
     * skipped as header plus value.
     */
    private int skipUnknownTag(short tag, short length) throws ProtocolException2 {
        if (TlvTags.hasBit8192(tag)) {
            throw new ProtocolException2(CertificateParser.xorDecode("") + tag + CipherSuite.decode(""));
        }
        // length was already checked by readValueLength, so the skip stays within the input.
        return (int) (length + 4);
    }

    // Reads the length of the item at pos and checks that its value lies within the input
    private short readValueLength(byte[] input, int pos) throws ProtocolException2 {
        // Makes sure the four header bytes at pos exist before the length at pos+2 is read.
        if (pos < 0 || input.length - pos < 4) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }
        short length = ByteUtil.readLength(input, pos + 2);
        // A negative length is refused, as is a value running past the input end; with 20 input
        // bytes and pos 4, the value may be at most 12 bytes.
        if (length < 0 || length > input.length - pos - 4) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }
        return length;
    }

    /**
     * Sets every tag that a handler checks to false. Without an entry, the unboxing in the
     * handlers would fail, so a new handler tag needs a line here.
     */
    private void initSeenTags() {
        Hashtable table = new Hashtable();
        this.seenTags = table;
        boolean unseen = false;
        this.seenTags.put((short) 15875, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11787, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11790, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11786, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11785, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11789, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11788, Boolean.valueOf(unseen));
        this.seenTags.put((short) 15879, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11782, Boolean.valueOf(unseen));
        this.seenTags.put((short) 11781, Boolean.valueOf(unseen));
        this.seenTags.put((short) 15880, Boolean.valueOf(unseen));
    }

    // Checks that all mandatory tags were present
    private void validateTags() throws ProtocolException2 {
        // Container 15875 and the seven value tags checked below must each appear once in every
        // message.
        if (!this.seenTags.get((short) 15875).booleanValue()) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }
        if (!this.seenTags.get((short) 11787).booleanValue()) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }
        if (!this.seenTags.get((short) 11790).booleanValue()) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }
        if (!this.seenTags.get((short) 11786).booleanValue()) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }
        if (!this.seenTags.get((short) 11785).booleanValue()) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }
        if (!this.seenTags.get((short) 11789).booleanValue()) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }
        if (!this.seenTags.get((short) 11788).booleanValue()) {
            throw new ProtocolException2(CipherSuite.decode(""));
        }
        if (!this.seenTags.get((short) 11782).booleanValue()) {
            throw new ProtocolException2(CertificateParser.xorDecode(""));
        }
        // The handlers already stop both sets from appearing together, so this branch requires
        // exactly one of them.
        if (this.seenTags.get((short) 15879).booleanValue() || this.seenTags.get((short) 15880).booleanValue()) {
            // Set 15879 must carry at least one 11781 item.
            if (this.seenTags.get((short) 15879).booleanValue() && !this.seenTags.get((short) 11781).booleanValue()) {
                throw new ProtocolException2(CertificateParser.xorDecode(""));
            }
            // With set 15880, no 11781 item may be present.
            if (this.seenTags.get((short) 15880).booleanValue() && this.seenTags.get((short) 11781).booleanValue()) {
                throw new ProtocolException2(CipherSuite.decode(""));
            }
        } else {
            // A message with neither set is refused.
            throw new ProtocolException2(CipherSuite.decode(""));
        }
    }
}
