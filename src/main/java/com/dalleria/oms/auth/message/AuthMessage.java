/*
 * Parses and serialises a tag-length-value message. It has an outer record tagged 13315 whose
 * length covers the rest of the buffer, then a one-byte version record tagged 10253, then these
 * records in fixed order: an optional prefix, a required challenge, an optional context, a
 * required response, an optional nonce and zero or more item records. parse walks the buffer with
 * a running index and fills the fields through the setters. toBytes calls computeLength, which
 * runs validate first, then sizes an array from that total and writes the same records back in the
 * same order. Reads or writes past the array end become ProtocolException2, and matches compares
 * two messages field by field.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.util.ValueComparator;
import com.dalleria.oms.asm.command.AuthenticateIn;
import com.dalleria.oms.asm.StringDecoderA;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthMessage {

    private static final String EMPTY = "";
    /**
     * Boxed so validate can tell an unset version (null) from a version byte of zero.
     */
    private Byte version;
    private byte[] prefix;
    private byte[] challenge;
    /**
     * Each element is one item record's value; null means no item records, and parse never stores
     * an empty array because the item loop adds at least one record.
     */
    private byte[][] items;
    private byte[] response;
    private byte[] context;
    private byte[] nonce;

    /**
     * Records are read strictly in order. Each optional record is consumed only if the current tag
     * matches, otherwise that same tag is tested against the next record type. Failures are logged
     * and thrown as ProtocolException2.
     */
    public static AuthMessage parse(byte[] raw) throws ProtocolException2 {
        int index = 0;
        int subSize = 0;

        try {
            AuthMessage message = new AuthMessage();

            if (raw == null) {
                SecureLogger.error(EMPTY, AuthenticateIn.decodeString(""));
                throw new ProtocolException2();
            }

            if (ByteUtil.readShort(raw, index) != 13315) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }

            // The outer length excludes its own tag and length fields, so it must equal raw.length
            // minus 4; a buffer with extra or missing bytes fails here before any inner record is
            // read.
            int messageSize = ByteUtil.readLength(raw, index + 2);
            if (messageSize + 4 != raw.length) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }

            if (ByteUtil.readShort(raw, index + 4) != 10253) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }

            // The version record's length field must be exactly 1, so a single version byte
            // follows at offset 8.
            short protVer = ByteUtil.readShort(raw, index + 6);
            if (protVer != 1) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }

            message.setVersion(Byte.valueOf(raw[8]));

            // Skips the outer tag and length (4), the version tag and length (4) and the one
            // version byte, so index is 9 here.
            index += 4 + 4 + protVer;
            int tag = ByteUtil.readShort(raw, index);

            // parse prefix (optional)
            if (tag == 10244) {
                // Inner records use a 2-byte tag and a 2-byte length, so the value starts at index
                // + 4 and the next tag sits at index + 4 + subSize.
                subSize = ByteUtil.readShort(raw, index + 2);
                message.setPrefix(ByteUtil.readBytes(raw, index + 4, subSize));
                index += 4 + subSize;
                tag = ByteUtil.readShort(raw, index);
            }

            // parse challenge (required)
            if (tag != 11786) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }
            subSize = ByteUtil.readShort(raw, index + 2);
            message.setChallenge(ByteUtil.readBytes(raw, index + 4, subSize));
            index += 4 + subSize;
            tag = ByteUtil.readShort(raw, index);

            // parse context (optional)
            if (tag == 10256) {
                subSize = ByteUtil.readShort(raw, index + 2);
                message.setContext(ByteUtil.readBytes(raw, index + 4, subSize));
                index += 4 + subSize;
                tag = ByteUtil.readShort(raw, index);
            }

            // parse response (required)
            if (tag != 10245) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }
            subSize = ByteUtil.readShort(raw, index + 2);
            message.setResponse(ByteUtil.readBytes(raw, index + 4, subSize));
            index += 4 + subSize;

            // A message may end right after the response; nonce and items are then left null.
            if (index == raw.length) {
                message.setNonce(null);

                message.setItems(null);
                return message;
            }

            tag = ByteUtil.readShort(raw, index);

            // parse nonce (optional)
            if (tag == 10243) {
                subSize = ByteUtil.readShort(raw, index + 2);
                message.setNonce(ByteUtil.readBytes(raw, index + 4, subSize));
                index += 4 + subSize;

                if (index == raw.length) {
                    message.setItems(null);
                    return message;
                }
                tag = ByteUtil.readShort(raw, index);
            }

            // parse items (optional, everything left must be items)
            if (tag != 10241) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }

            // Collects consecutive records tagged 10241. The loop stops at the buffer end or at
            // the first record with another tag, and that record is rejected below because nothing
            // after the items can consume it.
            ArrayList<byte[]> userList = new ArrayList<>();
            while (true) {
                subSize = ByteUtil.readLength(raw, index + 2);
                byte[] record = ByteArrayUtils.subArray(raw, index + 4, subSize);
                userList.add(record);
                index += 4 + subSize;
                if (index == raw.length) {
                    break;
                }
                if (ByteUtil.readShort(raw, index) == 10241) {
                    continue;
                }
                break;
            }

            message.setItems((byte[][]) userList.toArray(new byte[0][0]));
            // Reaching this point with bytes left means a record with a different tag followed the
            // items.
            if (index == raw.length) {
                return message;
            }

            SecureLogger.error(EMPTY, StringDecoderA.decode(""));
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(EMPTY, StringDecoderA.decode(""));
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }
    }

    /**
     * Returns the full encoded size including the outer tag and length: 9 fixed bytes, plus 4
     * bytes of tag and length and the value for each record present. For example, a 32-byte
     * challenge and a 64-byte response with nothing else give 9 + 36 + 68 = 113.
     */
    short computeLength() throws ProtocolException2 {
        try {
            // validate runs first so that the unconditional reads of challenge.length and
            // response.length below cannot hit null.
            validate();
        } catch (ProtocolException2 e) {
            throw e;
        }

        // The first 4 are the outer tag and length; the 5 are the version tag, its length and the
        // single version byte.
        short length = 0;
        length += 4;
        length += 5;

        // #region OPT
        if (prefix != null) {
            length += 4 + prefix.length;
        }
        // #endregion

        length += 4 + challenge.length;

        // #region OPT
        if (context != null) {
            length += 4 + context.length;
        }
        // #endregion

        length += 4 + response.length;

        // #region OPT
        if (nonce != null) {
            length += 4 + nonce.length;
        }
        // #endregion

        // #region OPT
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                length += 4 + items[i].length;
            }
        }
        // #endregion

        return length;
    }

    /**
     * Checks only the three fields that toBytes writes unconditionally; the optional fields may be
     * null. It returns true or throws, never false.
     */
    boolean validate() throws ProtocolException2 {
        if (version == null) {
            SecureLogger.error(EMPTY, StringDecoderA.decode(""));
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }

        if (challenge == null) {
            SecureLogger.error(EMPTY, StringDecoderA.decode(""));
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }

        if (response == null) {
            SecureLogger.error(EMPTY, StringDecoderA.decode(""));
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }

        return true;
    }

    /**
     * Writes the records in the same order and with the same tags that parse expects, filling an
     * array sized by computeLength.
     */
    public byte[] toBytes() throws ProtocolException2 {
        int index = 0;

        try {
            short length = computeLength();

            byte[] raw = new byte[length];

            ByteUtil.writeTag((short) 13315, raw, index);
            index += 2;

            // The outer length field excludes its own 4 bytes; in the 113-byte example it holds
            // 109.
            ByteUtil.writeLength((short) (length - 4), raw, index);
            index += 2;

            ByteUtil.writeTag((short) 10253, raw, index);
            index += 2;

            // The version record always carries length 1 and one byte, matching the check in
            // parse.
            ByteUtil.writeLength((short) 1, raw, index);
            index += 2;

            // Auto-unboxes version, which validate has already checked is not null.
            raw[index++] = version;

            // #region OPT
            if (prefix != null) {
                ByteUtil.writeTag((short) 10244, raw, index);
                index += 2;
                ByteUtil.writeLength((short) prefix.length, raw, index);
                index += 2;
                ByteUtil.writeBytes(prefix, raw, index);
                index += prefix.length;
            }
            // #endregion

            ByteUtil.writeTag((short) 11786, raw, index);
            index += 2;
            ByteUtil.writeLength((short) challenge.length, raw, index);
            index += 2;
            ByteUtil.writeBytes(challenge, raw, index);
            index += challenge.length;

            // #region OPT
            if (context != null) {
                ByteUtil.writeTag((short) 10256, raw, index);
                index += 2;
                ByteUtil.writeLength((short) context.length, raw, index);
                index += 2;
                ByteUtil.writeBytes(context, raw, index);
                index += context.length;
            }
            // #endregion

            ByteUtil.writeTag((short) 10245, raw, index);
            index += 2;
            ByteUtil.writeLength((short) response.length, raw, index);
            index += 2;
            ByteUtil.writeBytes(response, raw, index);
            index += response.length;

            // #region OPT
            if (nonce != null) {
                ByteUtil.writeTag((short) 10243, raw, index);
                index += 2;
                ByteUtil.writeLength((short) nonce.length, raw, index);
                index += 2;
                ByteUtil.writeBytes(nonce, raw, index);
                index += nonce.length;
            }
            // #endregion

            // #region OPT
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    ByteUtil.writeTag((short) 10241, raw, index);
                    index += 2;

                    ByteUtil.writeLength((short) items[i].length, raw, index);
                    index += 2;

                    ByteUtil.writeBytes(items[i], raw, index);
                    index += items[i].length;
                }
            }
            // #endregion

            if (index != length) {
                SecureLogger.error(EMPTY, StringDecoderA.decode(""));
                throw new ProtocolException2(AuthenticateIn.decodeString(""));
            }

            return raw;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(EMPTY, StringDecoderA.decode(""));
            throw new ProtocolException2(AuthenticateIn.decodeString(""));
        }
    }

    /**
     * A null argument never matches. Byte arrays, the boxed version and the item arrays are each
     * compared through ValueComparator, and the first differing field returns false.
     */
    public boolean matches(AuthMessage o) {
        if (o == null) {
            return false;
        }

        if (!(ValueComparator.bytesEqual(prefix, o.getPrefix()))) {
            return false;
        }

        if (!(ValueComparator.valuesEqual(version, o.getVersion()))) {
            return false;
        }

        if (!(ValueComparator.bytesEqual(challenge, o.getChallenge()))) {
            return false;
        }

        if (!(ValueComparator.bytesEqual(response, o.getResponse()))) {
            return false;
        }

        if (!(ValueComparator.bytesEqual(context, o.getContext()))) {
            return false;
        }

        if (!(ValueComparator.bytesEqual(nonce, o.getNonce()))) {
            return false;
        }

        if (!(ValueComparator.arraysEqual(items, o.getItems()))) {
            return false;
        }

        return true;
    }

    public byte[] getPrefix() {
        return prefix;
    }

    public Byte getVersion() {
        return version;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public byte[][] getItems() {
        return items;
    }

    public byte[] getResponse() {
        return response;
    }

    public byte[] getContext() {
        return context;
    }

    public byte[] getNonce() {
        return nonce;
    }

    // Sum of each item's length plus two bytes per item.
    public short getItemsLength() {
        // Returns 0 when items is null; the int total is narrowed to short on return.
        int count = 0;
        if (items != null) {
            for (int index = 0; index < items.length; index++) {
                count += 2 + items[index].length;
            }
        }
        return (short) count;
    }

    public void setPrefix(byte[] prefix) {
        this.prefix = prefix;
    }

    public void setVersion(Byte version) {
        this.version = version;
    }

    public void setChallenge(byte[] challenge) {
        this.challenge = challenge;
    }

    public void setItems(byte[][] items) {
        this.items = items;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }

    public void setContext(byte[] context) {
        this.context = context;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    @Override
    public String toString() {
        // @formatter:off
        StringBuilder sbuilder = new StringBuilder();

        sbuilder.insert(0, StringDecoderA.decode(""));

        sbuilder.append(version).append(AuthenticateIn.decodeString(""));
        sbuilder.append(Arrays.toString(prefix)).append(StringDecoderA.decode("")).append(Arrays.toString(challenge)).append(AuthenticateIn.decodeString(""));
        sbuilder.append(Arrays.toString(context)).append(StringDecoderA.decode("")).append(Arrays.toString(response)).append(AuthenticateIn.decodeString(""));
        sbuilder.append(Arrays.toString(nonce)).append(StringDecoderA.decode("")).append(Arrays.toString(items)).append(AuthenticateIn.decodeString(""));

        return sbuilder.toString();
        // @formatter:on
    }
}
