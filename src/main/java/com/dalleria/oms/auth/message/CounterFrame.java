/*
 * Converts a two-byte counter to and from a nested TLV of ten bytes: outer tag 13828 and length,
 * then inner tag 10248, inner length 2 and the counter value. parse validates the header fields in
 * order and reports any IndexOutOfBoundsException as ProtocolException2. encode refuses to run
 * while the counter is unset and writes the fixed layout directly, with no separate length or
 * validity helper.
 */
package com.dalleria.oms.auth.message;

import logging.SecureLogger;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.dalleria.oms.auth.utility.crypto.FileUtil;

public class CounterFrame
{
    private static final String logTag = "";
    /**
     * Boxed so that null means unset, which encode rejects.
     */
    private Short counter;

    // Outer TLV (tag 13828) wrapping a two-byte counter TLV (tag 10248).
    public static CounterFrame parse(byte[] data) throws ProtocolException2 {
        try {
            CounterFrame counterFrame = new CounterFrame();
            if (data == null) {
                SecureLogger.error(logTag, FileUtil.decode(""));
                // Null input throws a ProtocolException2 with no message.
                throw new ProtocolException2();
            }
            if (ByteUtil.readTag(data, 0) != 13828) {
                SecureLogger.error(logTag, FileUtil.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            // The outer length counts the bytes after the four-byte outer header, so a ten-byte
            // frame carries 6.
            if (ByteUtil.readLength(data, 2) + 4 != data.length) {
                SecureLogger.error(logTag, FileUtil.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            if (ByteUtil.readTag(data, 4) != 10248) {
                SecureLogger.error(logTag, FileUtil.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            // The inner length must be 2, the size of the short read next at offset 8.
            if (ByteUtil.readLength(data, 6) != 2) {
                SecureLogger.error(logTag, FileUtil.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            counterFrame.setCounter(Short.valueOf(ByteUtil.readShort(data, 8)));
            return counterFrame;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(logTag, FileUtil.decode(""));
            throw new ProtocolException2(FileUtil.decode(""));
        }
    }

    public byte[] encode() throws ProtocolException2 {
        try {
            if (this.counter == null) {
                SecureLogger.error(logTag, FileUtil.decode(""));
                throw new ProtocolException2(FileUtil.decode(""));
            }
            // Fixed layout: a 4-byte outer header, a 4-byte inner header and the 2-byte counter,
            // which is why the outer length written next is 10 - 4 = 6.
            byte[] bytes = new byte[10];
            ByteUtil.writeTag((short) 13828, bytes, 0);
            ByteUtil.writeLength((short) 6, bytes, 2);
            ByteUtil.writeTag((short) 10248, bytes, 4);
            ByteUtil.writeLength((short) 2, bytes, 6);
            ByteUtil.writeShort(this.counter.shortValue(), bytes, 8);
            return bytes;
        } catch (IndexOutOfBoundsException e) {
            SecureLogger.error(logTag, FileUtil.decode(""));
            throw new ProtocolException2(FileUtil.decode(""));
        }
    }

    public Short getCounter() {
        return this.counter;
    }

    public void setCounter(Short counter) {
        this.counter = counter;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtil.decode(""));
        // An unset counter is printed as null.
        sb.append(this.counter);
        sb.append(FileUtil.decode(""));
        return sb.toString();
    }
}
