/*
 * Reads and writes a binary message made of type-length-value elements, each with a 2-byte type
 * code and a 2-byte length. parse checks a 4-byte header (type 13827), then a version element
 * (type 10248, length 2). Only when the version is 0 does a data segment follow: either one or
 * more key-value frames (type 14338) or a single key element (type 10255). toBytes runs the same
 * layout in reverse and sizes its buffer with calcLength, which calls validate first. A message
 * with version 0 must hold exactly one of entries or key before it can be encoded.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.codec.SecureMessage;
import com.priretec.fido.codec.TlvParser2;
import com.priretec.fido.core.util.ByteArrayUtils;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.util.ValueComparator;
import com.dalleria.oms.auth.utility.crypto.FileUtil;
import com.dalleria.oms.auth.utility.crypto.CipherSuite;

import java.util.ArrayList;
import java.util.Arrays;

public class TlvMessage {

    private static final String TAG = "";

    /**
     * Boxed so that validate can tell a version that was never set (null) from an explicit 0.
     */
    private Short version;
    private SecureMessage key;
    /**
     * Set only for version 0 messages whose data segment is key-value frames; when set, key is
     * expected to be null.
     */
    private KeyValueFrame[] entries;

    /**
     * Filled only by parse in the key branch: the value bytes of the key element, without its
     * 4-byte type and length prefix.
     */
    private byte[] rawData;

    /**
     * Walks data with a running offset pos and rejects any layout mismatch with
     * ProtocolException2. A null array is rejected before any read, and an
     * IndexOutOfBoundsException during reading is also turned into ProtocolException2.
     */
    public static TlvMessage parse(byte[] data) throws ProtocolException2 {
        try {
            int pos = 0;
            TlvMessage tlvMessage = new TlvMessage();

            if(data == null) {
                SecureLogger.error(TAG, FileUtil.decode(""));
                throw new ProtocolException2();
            }

            /* parse msg header */
            if (ByteUtil.readType(data, pos) != 13827) {
                SecureLogger.error(TAG, CipherSuite.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            pos += 2;

            // The header's length field excludes the header's own 4 bytes, so a field value of 6
            // means a 10-byte array: a 4-byte header plus a 6-byte version element and no data
            // segment.
            int length = ByteUtil.readLength(data, pos) + 4;
            if(length != data.length) {
                SecureLogger.error(TAG, CipherSuite.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            pos += 2;

            /* parse version element */
            if(ByteUtil.readType(data, pos) != 10248) {
                SecureLogger.error(TAG, CipherSuite.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            pos += 2;
            // The version value must be exactly one 2-byte short. Any other declared length is
            // refused.
            length = ByteUtil.readLength(data, pos);
            pos += 2;
            if(length != 2) {
                SecureLogger.error(TAG, CipherSuite.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            tlvMessage.setVersion(ByteUtil.readShort(data, pos));
            pos += length;
            // A nonzero version ends the message after the version element, with no entries or key
            // and no check for trailing bytes.
            if(tlvMessage.getVersion() != 0) {
                return tlvMessage;
            }

            /*
            This segment must be a key parameters element only
            or
            must be a sequence of key-value pair elements only.
            */
            short valueType = ByteUtil.readType(data, pos);
            if(valueType == 14338) {
                ArrayList<KeyValueFrame> keyValues = new ArrayList<KeyValueFrame>();
                do {

                    // Each frame is taken whole, header included: a frame whose length field is 8
                    // spans 12 bytes from pos and is passed to KeyValueFrame.parse as its own
                    // array.
                    length = ByteUtil.readLength(data, pos + 2) + 4;
                    byte[] tmp;
                    tmp = ByteArrayUtils.subArray(data, pos, length);
                    KeyValueFrame frame = KeyValueFrame.parse(tmp);
                    keyValues.add(frame);
                    pos += length;
                } while(pos != data.length && ByteUtil.readType(data, pos) == 14338);
                tlvMessage.setEntries(keyValues.toArray(new KeyValueFrame[0]));
            } else if(valueType == 10255) {
                // Unlike the frame branch, only the value bytes after the 4-byte prefix go to
                // TlvParser2.
                length = ByteUtil.readLength(data, pos + 2);
                pos += 4;
                byte[] tmp = ByteArrayUtils.subArray(data, pos, length);
                SecureMessage msg = new TlvParser2().parse(tmp);
                tlvMessage.setKey(msg);
                tlvMessage.setRawData(tmp);
                pos += tmp.length;
            } else {
                SecureLogger.error(TAG, CipherSuite.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }

            // The data segment must end exactly at the end of the array, so trailing or partial
            // elements fail.
            if(pos != data.length) {
                SecureLogger.error(TAG, CipherSuite.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            return tlvMessage;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, CipherSuite.decode(""));
            throw new ProtocolException2(FileUtil.decode(""));
        }
    }

    /**
     * Starts from the 4-byte header and validates the message first, so an unset version or a
     * wrong data combination fails before any buffer is allocated.
     */
    private short calcLength() throws ProtocolException2 {
        short length = 4;
        try {
            validate();
        } catch (ProtocolException2 e) {
            throw e;
        }

        // The version element is always 6 bytes: type, length and a 2-byte value.
        length += 2 + 2 + 2;

        if(version != 0) {
            return length;
        }
        if(entries != null) {
            for (int i = 0; i < entries.length; ++i) {
                length += entries[i].encodedLength();
            }
        } else {
            // The key element adds its own 4-byte prefix around key.totalLength().
            length += 2 + 2 + key.totalLength();
        }
        return length;
    }

    /**
     * Returns true or throws. For version 0, having both entries and key, or neither, is refused.
     */
    boolean validate() throws ProtocolException2 {
        if(version == null) {
            SecureLogger.error(TAG, CipherSuite.decode(""));
            throw new ProtocolException2(FileUtil.decode(""));
        }
        if(version != 0) {
            return true;
        }

        // if version ok, check data element
        if((entries != null && key != null)) {
            SecureLogger.error(TAG, CipherSuite.decode(""));
            throw new ProtocolException2(FileUtil.decode(""));
        }
        if(entries == null && key == null) {
            SecureLogger.error(TAG, CipherSuite.decode(""));
            throw new ProtocolException2(FileUtil.decode(""));
        }
        return true;
    }

    /**
     * Fills a buffer of exactly calcLength bytes in the same order parse reads them.
     */
    public byte[] toBytes() throws ProtocolException2 {
        try {
            short length = calcLength();

            byte[] tlv = new byte[length];

            int pos = 0;

            /* create msg header */
            // value type(2 bytes)
            ByteUtil.writeType((short) 13827, tlv, pos);
            pos += 2;
            // length(2 bytes)
            ByteUtil.writeLength((short) (length - 4), tlv, pos);
            pos += 2;


            /* create version element */
            // value type(2 bytes)
            ByteUtil.writeType((short) 10248, tlv, pos);
            pos += 2;
            // length(2 bytes)
            ByteUtil.writeLength((short) 2, tlv, pos);
            pos += 2;
            // value
            ByteUtil.writeShort(version, tlv, pos);
            pos += 2;
            // Encoding stops after the version element for nonzero versions, as parse does.
            if (version != 0) {
                return tlv;
            }

            /* create data element */
            if (entries != null) {
                for (int i = 0; i < entries.length; ++i) {
                    byte[] temp = entries[i].encode();
                    ByteUtil.writeBytes(temp, tlv, pos);
                    pos += temp.length;
                }
            } else {
                /* key */
                byte[] temp = key.encode();
                // The key element's length comes from key.encode() here, while calcLength used
                // key.totalLength(). The final pos check rejects any difference between the two.
                ByteUtil.writeType((short) 10255, tlv, pos);
                pos += 2;

                // length(2 bytes)
                ByteUtil.writeLength((short) temp.length, tlv, pos);
                pos += 2;

                // value
                ByteUtil.writeBytes(temp, tlv, pos);
                pos += temp.length;
            }
            // Guards that the bytes written add up to the computed size, so no part of the buffer
            // is left unwritten.
            if(pos != length) {
                SecureLogger.error(TAG, FileUtil.decode(""));
                throw new ProtocolException2(CipherSuite.decode(""));
            }
            return tlv;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(TAG, FileUtil.decode(""));
            throw new ProtocolException2(CipherSuite.decode(""));
        }
    }

    /**
     * Compares by value: version first, then entries when this message has them, otherwise the
     * key. When entries are present, the keys are not compared.
     */
    public boolean matches(TlvMessage other) {
        if(other == null) {
            return false;
        }

        if(!ValueComparator.isEqual(version, other.getVersion())) {
            return false;
        }
        if(entries != null) {
            if(!ValueComparator.isEqual(entries, other.getEntries())) {
                return false;
            }
        } else {
            // A null key matches only a null key on the other message. Otherwise key.matches
            // decides.
            if(key == null ? other.getKey() != null : !key.matches(other.getKey())) {
                return false;
            }
        }
        return true;
    }

    public SecureMessage getKey() {
        return key;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public short getVersion() {
        return version;
    }

    /**
     * Starts at 2, or at 6 when entries exist, then adds 4 plus the key and value data lengths for
     * each entry. A key adds 4 plus its encoded size. The result is cast to short.
     */
    public short encodedLength() {
        int length = 2;

        if(entries != null) {
            length = 6;
            for (int i = 0; i < entries.length; i++) {
                length += entries[i].getKeyData().length + 2
                        + entries[i].getValueData().length + 2;
            }
        }
        if(key != null) {
            byte[] data;
            try {
                data = key.encode();
            } catch (ProtocolException2 e) {
                // If the key cannot be encoded, the size is reported as 0 rather than thrown.
                return 0;
            }
            length += 2 + 2 + data.length;
        }

        return (short)length;
    }

    public KeyValueFrame[] getEntries() {
        return entries;
    }

    public void setKey(SecureMessage key) {
        this.key = key;
    }

    void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public void setEntries(KeyValueFrame[] entries) {
        this.entries = entries;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(CipherSuite.decode(""))
                .append(version)
                .append(FileUtil.decode(""))
                .append(Arrays.toString(entries))
                .append(CipherSuite.decode(""))
                .append(key)
                .append(FileUtil.decode(""))
                .append(Arrays.toString(rawData))
                .append(CipherSuite.decode(""));
        return builder.toString();
    }

}
