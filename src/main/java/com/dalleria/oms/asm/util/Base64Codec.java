/*
 * Converts between raw bytes and Base64 text. Each call sizes an output array up front and hands
 * it to a Base64Decoder or Base64Encoder, whose process call fills it and advances position. The
 * flag constants are bit values to be OR-ed together. The range methods do the work, and the
 * whole-array and String forms delegate to them.
 */
package com.dalleria.oms.asm.util;

import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.auth.storage.ImageHeaderTable;

import java.io.UnsupportedEncodingException;

class Base64Codec {
    public static final int CRLF = 8;
    public static final int NO_PADDING = 16;
    public static final int NO_WRAP = 2;
    public static final int NONE = 0;
    public static final int URL_SAFE = 4;
    public static final int WRAP = 1;
    private static final boolean assertionsDisabled = true;

    public static byte[] decode(byte[] input, int flags) {
        return decodeRange(input, 0, input.length, flags);
    }

    public static byte[] decodeRange(byte[] input, int offset, int length, int flags) {
        // length*3/4 is the most bytes that length input characters can yield; for example, 8
        // characters allocate 6 bytes.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[((length * 3) / 4)]);
        if (decoder.process(input, offset, length, true)) {
            // When fewer bytes were produced, position ends below the buffer size and only the
            // filled prefix is copied; 8 characters ending in two pad characters return 4 of the 6
            // bytes.
            if (decoder.position == decoder.buffer.length) {
                return decoder.buffer;
            }
            byte[] temp = new byte[decoder.position];
            System.arraycopy(decoder.buffer, 0, temp, 0, decoder.position);
            return temp;
        }
        throw new IllegalArgumentException(ImageHeaderTable.xorDecode(""));
    }

    public static byte[] encodeString(String str, int flags)
    {
        return decode(str.getBytes(), flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return encodeRange(input, 0, input.length, flags);
    }

    public static byte[] encodeRange(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // Each full 3-byte group gives 4 characters, so len 5 starts at 4. The 2-byte tail then
        // adds 3 without padding or 4 with it, for 7 or 8.
        int output_len = (len / 3) * 4;
        if (!encoder.padding) {
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        } else if (len % 3 > 0) {
            output_len += 4;
        }
        // One line break is counted per started block of 57 input bytes, two characters each when
        // CRLF is set; len 100 adds 2 breaks.
        if (encoder.newline && len > 0) {
            output_len += (((len - 1) / 57) + 1) * (encoder.crlf ? 2 : 1);
        }
        encoder.buffer = new byte[output_len];
        encoder.process(input, offset, len, true);
        if (assertionsDisabled || encoder.position == output_len) {
            return encoder.buffer;
        }
        throw new AssertionError();
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), SPassError.xorDecode(""));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static String encodeToStringRange(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encodeRange(input, offset, len, flags), SPassError.xorDecode(""));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private Base64Codec() {
    }
}
