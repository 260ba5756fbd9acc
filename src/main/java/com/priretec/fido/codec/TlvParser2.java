/*
 * Parses one byte message built from items that each have a 2-byte tag, a 2-byte length and a
 * value, and fills a SecureMessage from them. parse checks the 15874 root item, then hands each
 * item to parseItem, which checks its bounds and dispatches on the tag. The root holds a 11782
 * item and a 15876 container, and the container's children set the remaining fields. The seenTags
 * map rejects repeated tags and is checked afterwards for required tags. The static decode method
 * XORs a string's characters and uses none of the parser state.
 */
package com.priretec.fido.codec;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.message.TlvTags;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.auth.utility.crypto.FileUtil;

import java.util.Hashtable;

/**
 * The seenTags state lives on the instance and is reset at the start of every parse call.
 */
public class TlvParser2 {

    /**
     * Maps each handled tag to whether it has been parsed in the current message. It is filled
     * with false by initSeenTags, and the handlers unbox its values directly.
     */
    private Hashtable<Short, Boolean> seenTags;


    /**
     * Returns the number of bytes the item takes, header included, so the caller can move its
     * pointer forward by that amount. The checks here are the only bounds checks for the value, so
     * each handler can read the full value without checking again.
     */
    private int parseItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        // 4byte header = tag(2b) + length(2b)
        if (pointer < 0 || input.length - pointer < 4) {
            throw new ProtocolException2(FileUtil.getString(""));
        }
        short valueLength = ByteUtil.readLength(input, pointer + 2);
        // For example, with input.length 20, pointer 4 and length 13, only 20 - 4 - 4 = 12 value
        // bytes remain, so the item is rejected.
        if (valueLength < 0 || input.length - pointer - 4 < valueLength) {
            throw new ProtocolException2(FileUtil.getString(""));
        }
        short currentTag = ByteUtil.readTag(input, pointer);
        // Tags are split into two groups by TlvTags.hasBit4096, and each group has its own
        // dispatch table.
        if (!TlvTags.hasBit4096(currentTag)) {
            switch (currentTag) {
                case 11782:
                    return parseHeaderItem(secureMessage, input, pointer, parent);
                case 11785:
                    return parseNameItem(secureMessage, input, pointer, parent);
                case 11786:
                    return parseStringItem(secureMessage, input, pointer, parent);
                case 11787:
                    return parseFlagItem(secureMessage, input, pointer, parent);
                case 11789:
                    return parseIntItem(secureMessage, input, pointer, parent);
                case 11790:
                    return parseTripleItem(secureMessage, input, pointer, parent);
                case 11791:
                    return parseLengthItem(secureMessage, input, pointer, parent);
                case 11792:
                    return parseBytesItem(secureMessage, input, pointer, parent);
                default:
                    // Tags that no case handles go to skipUnknown, which either skips them or
                    // rejects them.
                    return skipUnknown(currentTag, ByteUtil.readLength(input, pointer + 2));
            }
        } else {
            switch (currentTag) {
                case 15876:
                    return parseNestedItem(secureMessage, input, pointer, parent);
                case 15890:
                    // Ignore
                    return ByteUtil.readLength(input, pointer + 2) + 4;
                case 15889:
                    // This tag is rejected wherever it appears, even though it passes the bounds
                    // checks.
                    throw new ProtocolException2(FileUtil.getString(""));
                default:
                    return skipUnknown(currentTag, ByteUtil.readLength(input, pointer + 2));
            }
        }
    }

    /**
     * Returns the filled message or throws ProtocolException2 on the first violation. The checks
     * run in this order: root header, item bounds and placement, total length, required tags, then
     * the version rule.
     */
    public SecureMessage parse(byte[] input) throws ProtocolException2 {
        final SecureMessage secureMessage = new SecureMessage();
        int currentLength = 0;

        // Verify root tag
        if (input.length < 4) {
            throw new ProtocolException2(SPassError.decodeString(""));
        }
        if (ByteUtil.readTag(input, 0) != 15874) {
            throw new ProtocolException2(SPassError.decodeString(""));
        }
        // This must run before the first parseItem call, because the handlers unbox values from
        // seenTags.
        initSeenTags();
        short dataLength = ByteUtil.readLength(input, 2);
        if (dataLength < 0 || input.length - 4 < dataLength) {
            throw new ProtocolException2(FileUtil.getString(""));
        }

        // skip 4byte header. (tag + length)
        int pointer = 4;
        // The loop body runs before the test, so a zero-length root body still tries to parse one
        // item, and it fails the header bounds check when no bytes follow.
        do {
            int itemLength = parseItem(secureMessage, input, pointer, (short) 15874);
            currentLength += itemLength;
            // jump to next.
            pointer += itemLength;
        } while (currentLength < dataLength);

        // Final check
        if (currentLength != dataLength) {
            throw new ProtocolException2(FileUtil.getString(""));
        }
        try {
            requireAllTags();
        } catch (ProtocolException2 e) {
            throw e;
        }

        // A version 1 message must not carry the 11792 value, and a version 2 message must carry
        // it. No rule is applied to other versions.
        if (secureMessage.getVersion() == 1 && secureMessage.getExtra() != null) {
            throw new ProtocolException2(SPassError.decodeString(""));
        }
        if (secureMessage.getVersion() == 2 && secureMessage.getExtra() == null) {
            throw new ProtocolException2(FileUtil.getString(""));
        }
        return secureMessage;
    }

    /**
     * Reads a 9-byte serial number. It is accepted only as a direct child of the 15876 container
     * and only once.
     */
    private int parseFlagItem(SecureMessage secureMessage, byte[] input, int pointer, short parent) throws ProtocolException2 {
        if (this.seenTags.get((short) 11787)) {
            throw new ProtocolException2(FileUtil.getString(""));
        }
        if (15876 == parent) {
            int len = ByteUtil.readLength(input, pointer + 2);
            if (len != 9) {
                throw new ProtocolException2(FileUtil.getString(""));
            } else {
                secureMessage.setSerialNumber(ByteUtil.readBytes(input, pointer + 4, len));
                this.seenTags.put((short) 11787, true);
                return len + 4;
            }
        } else {
            throw new ProtocolException2(SPassError.decodeString(""));
        }
    }

    /**
     * Reads a fixed 5-byte value. It is accepted only inside the 15876 container and only once.
     */
    private int parseTripleItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        if (this.seenTags.get((short) 11790)) {
            throw new ProtocolException2(FileUtil.getString(""));
        }
        if (15876 == parent) {
            int len = ByteUtil.readLength(input, pointer + 2);
            if (len != 5) {
                throw new ProtocolException2(FileUtil.getString(""));
            } else {
                // Value start
                int p = pointer + 4;
                // The value starts at p. The kind is the 2 bytes at p and p+1, the version is the
                // single byte at p+2, and the option is the 2 bytes at p+3 and p+4.
                secureMessage.setKind(ByteUtil.readShort(input, p));
                secureMessage.setVersion(input[p + 2]);
                secureMessage.setOption(ByteUtil.readShort(input, p + 3));
                this.seenTags.put((short) 11790, true);
                return len + 4;
            }
        } else {
            throw new ProtocolException2(SPassError.decodeString(""));
        }
    }

    /**
     * The public key may have any length that parseItem accepted, including zero.
     */
    private int parseLengthItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        if (this.seenTags.get((short) 11791)) {
            throw new ProtocolException2(FileUtil.getString(""));
        } else {
            if (15876 == parent) {
                short len = ByteUtil.readLength(input, pointer + 2);
                secureMessage.setPublicKey(ByteUtil.readBytes(input, pointer + 4, len));
                this.seenTags.put((short) 11791, true);
                return len + 4;
            } else {
                throw new ProtocolException2(SPassError.decodeString(""));
            }
        }
    }

    /**
     * Reads a 4-byte sequence value. It is accepted only inside the 15876 container, and any other
     * length is rejected.
     */
    private int parseIntItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        // TLV-Dup check
        if (this.seenTags.get((short) 11789)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        }
        if (15876 == parent) {
            short len = ByteUtil.readLength(input, pointer + 2);
            if (len != 4) {
                throw new ProtocolException2(SPassError.decodeString(""));
            } else {
                int value = ByteUtil.readInt(input, pointer + 4);
                secureMessage.setSequence(value);
                this.seenTags.put((short) 11789, true);
                return len + 4;
            }
        } else {
            throw new ProtocolException2(FileUtil.getString(""));
        }
    }

    /**
     * Stores the value as the signature, with no length limit beyond parseItem's bounds check.
     */
    private int parseStringItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        // TLV-Dup check
        if (this.seenTags.get((short) 11786)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        } else {
            if (15876 == parent) {
                short len = ByteUtil.readLength(input, pointer + 2);
                secureMessage.setSignature(ByteUtil.readBytes(input, pointer + 4, len));
                this.seenTags.put((short) 11786, true);
                return len + 4;
            } else {
                throw new ProtocolException2(FileUtil.getString(""));
            }
        }
    }

    /**
     * Stores the value as the nonce. It is accepted only as a child of the 15876 container.
     */
    private int parseNameItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        // TLV-Dup check
        if (this.seenTags.get((short) 11785)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        } else {
            if (15876 == parent) {
                short len = ByteUtil.readLength(input, pointer + 2);
                secureMessage.setNonce(ByteUtil.readBytes(input, pointer + 4, len));
                this.seenTags.put((short) 11785, true);
                return len + 4;
            } else {
                throw new ProtocolException2(FileUtil.getString(""));
            }
        }
    }

    /**
     * This is the only handled item accepted directly under the root, not inside the 15876
     * container. Its value becomes the payload.
     */
    private int parseHeaderItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        // TLV-Dup check
        if (this.seenTags.get((short) 11782)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        } else {
            if (15874 == parent) {
                short len = ByteUtil.readLength(input, pointer + 2);
                secureMessage.setPayload(ByteUtil.readBytes(input, pointer + 4, len));
                this.seenTags.put((short) 11782, true);
                return len + 4;
            } else {
                throw new ProtocolException2(FileUtil.getString(""));
            }
        }
    }

    /**
     * Parses the container's children with 15876 as their parent. This is what lets the nonce,
     * signature, serial, sequence, triple, public key and extra items pass their parent checks.
     */
    private int parseNestedItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        // TLV-Dup check
        if (this.seenTags.get((short) 15876)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        } else {
            if (15874 == parent) {
                int currentLength = 0;
                // The length was already checked by parseItem before dispatch, so it is known to
                // be non-negative and within the input.
                short dataLength = ByteUtil.readLength(input, pointer + 2);
                int p = pointer + 4;
                // As at the root, the loop runs at least once, and an overshoot of the container
                // is caught by the equality test that follows it.
                do {
                    int currentLength1 =
                            parseItem(secureMessage, input, p, (short) 15876);
                    currentLength += currentLength1;
                    p += currentLength1;
                } while (currentLength < dataLength);

                if (currentLength != dataLength) {
                    throw new ProtocolException2(SPassError.decodeString(""));
                } else {
                    // The flag is set only after the children parse. A 15876 item nested inside
                    // the container is still rejected, because its parent is 15876, not 15874.
                    this.seenTags.put((short) 15876, true);
                    // Store the whole item, header included.
                    secureMessage.setSignedData(ByteUtil.readBytes(input, pointer, 4 + dataLength));
                    return currentLength + 4;
                }
            } else {
                throw new ProtocolException2(FileUtil.getString(""));
            }
        }
    }

    /**
     * This is the only handled tag that requireAllTags does not require. Its presence is enforced
     * only by the version rule in parse.
     */
    private int parseBytesItem(SecureMessage secureMessage, byte[] input, int pointer, short parent)
            throws ProtocolException2 {
        // TLV-Dup check
        if (this.seenTags.get((short) 11792)) {
            throw new ProtocolException2(FileUtil.getString(""));
        } else {
            if (15876 == parent) {
                short len = ByteUtil.readLength(input, pointer + 2);
                secureMessage.setExtra(ByteUtil.readBytes(input, pointer + 4, len));
                this.seenTags.put((short) 11792, true);
                return len + 4;
            } else {
                throw new ProtocolException2(SPassError.decodeString(""));
            }
        }
    }

    /**
     * Skips an item whose tag is not handled, or rejects it if the tag may not be skipped.
     *
     * @param tag item tag
     * @param len item value length
     * @return total item size including the 4-byte header
     * @throws ProtocolException2 if the tag may not be skipped
     */
    private int skipUnknown(short tag, short len) throws ProtocolException2 {
        // Tags flagged by hasBit8192 cannot be skipped.
        if (!TlvTags.hasBit8192(tag)) {
            // For example, an unhandled tag with length 12 returns 16, and the caller jumps over
            // the whole item.
            return len + 4;
        } else {
            throw new ProtocolException2(new StringBuilder().insert(0, FileUtil.getString("")).append(tag).append(SPassError.decodeString("")).toString());
        }
    }

    /**
     * Any new handled tag must be added here. Otherwise seenTags.get returns null for it, and
     * unboxing that null in the handler's duplicate check throws NullPointerException.
     */
    private void initSeenTags() {
        // Init.
        seenTags = new Hashtable<Short, Boolean>();
        boolean initValue = false;
        seenTags.put((short) 15876, initValue);
        seenTags.put((short) 11787, initValue);
        seenTags.put((short) 11790, initValue);
        seenTags.put((short) 11791, initValue);
        seenTags.put((short) 11786, initValue);
        seenTags.put((short) 11785, initValue);
        seenTags.put((short) 11792, initValue);
        seenTags.put((short) 11789, initValue);
        seenTags.put((short) 11782, initValue);
    }

    /**
     * Checks the flags in a fixed order and reports the first missing tag. 11792 is not checked
     * here.
     */
    private void requireAllTags() throws ProtocolException2 {
        if (!this.seenTags.get((short) 15876)) {
            throw new ProtocolException2(FileUtil.getString(""));
        } else if (!this.seenTags.get((short) 11787)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        } else if (!this.seenTags.get((short) 11790)) {
            throw new ProtocolException2(FileUtil.getString(""));
        } else if (!this.seenTags.get((short) 11791)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        } else if (!this.seenTags.get((short) 11786)) {
            throw new ProtocolException2(FileUtil.getString(""));
        } else if (!this.seenTags.get((short) 11785)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        } else if (!this.seenTags.get((short) 11789)) {
            throw new ProtocolException2(FileUtil.getString(""));
        } else if (!this.seenTags.get((short) 11782)) {
            throw new ProtocolException2(SPassError.decodeString(""));
        }
    }

    /**
     * Each character is XORed with one of two keys, and XOR is its own inverse, so applying decode
     * twice returns the input. An empty string returns an empty string.
     */
    public static String decode(String str) {
        // XOR keys, alternating from the end of the string
        int firstKey = 0xa;
        int secondKey = 0x28;

        int chunckLen = str.length();
        char[] cb = new char[chunckLen];
        // For a 3-character input, index 2 uses 0xa, index 1 uses 0x28 and index 0 uses 0xa again.
        // The inner decrement and break stop the loop when an odd-length string runs out.
        while (--chunckLen >= 0) {
            cb[chunckLen] = (char) (str.charAt(chunckLen) ^ firstKey);
            if (--chunckLen < 0) {
                break;
            }
            cb[chunckLen] = (char) (str.charAt(chunckLen) ^ secondKey);
        }

        return new String(cb);
    }
}
