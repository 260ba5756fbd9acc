/*
 * Names the columns of an image header table (aaid, seq, bit depth, color type, compression,
 * filter, interlace, height, width) and reads them from the row a Cursor is on. Single-byte
 * attributes are kept as blobs and only their first byte is returned, while height, width and seq
 * are read as ints. It also carries a backward two-key XOR routine and a pass-through decode.
 */
package com.dalleria.oms.auth.storage;

import android.database.Cursor;

import com.priretec.fido.crypto.XorStrings;
import com.dalleria.oms.asm.context.AdditionalInfoContext;

public class ImageHeaderTable {

    public static final String AAID = "aaid";

    public static final String SEQ = "seq";
    public static final String BLANK = "";

    public static final String BIT_DEPTH = "bitdepth";

    public static final String COLOR_TYPE = "colortype";

    public static final String COMPRESSION = "compression";

    public static final String FILTER = "filter";

    public static final String INTERLACE = "interlace";

    public static final String HEIGHT = "height";

    public static final String WIDTH = "width";

    public static byte[] readAaid(Cursor record) {
        return record.getBlob(record.getColumnIndex(AAID));
    }

    /**
     * Returns blob[0] as a signed byte, so a stored 0x80 reads as -128, and an empty blob throws
     * ArrayIndexOutOfBoundsException; the color type, compression, filter and interlace readers
     * follow the same rule.
     */
    public static byte readBitDepth(Cursor record) {
        return record.getBlob(record.getColumnIndex(BIT_DEPTH))[0];
    }

    public static byte readColorType(Cursor record) {
        return record.getBlob(record.getColumnIndex(COLOR_TYPE))[0];
    }

    public static byte readCompression(Cursor record) {
        return record.getBlob(record.getColumnIndex(COMPRESSION))[0];
    }

    public static String getEncodedTag() {
        return AdditionalInfoContext.decodeXor("");
    }

    public static String getEncodedLabel() {
        return XorStrings.decode("");
    }

    public static byte readFilter(Cursor record) {
        return record.getBlob(record.getColumnIndex(FILTER))[0];
    }

    public static int readHeight(Cursor record) {
        return record.getInt(record.getColumnIndex(HEIGHT));
    }

    public static byte readInterlace(Cursor record) {
        return record.getBlob(record.getColumnIndex(INTERLACE))[0];
    }

    public static int readSeq(Cursor record) {
        return record.getInt(record.getColumnIndex(SEQ));
    }

    public static int readWidth(Cursor record) {
        return record.getInt(record.getColumnIndex(WIDTH));
    }

    // XORs characters from the end, alternating between two key values.
    public static String xorDecode(String data) {
        // The last char is XORed with 0x14 and the one before with 0x4D, alternating toward index
        // 0, so for length 2 index 0 uses 0x4D and index 1 uses 0x14. Applying it twice gives the
        // input back.
        char[] out = new char[data.length()];
        int i = data.length() - 1;
        while (i >= 0) {
            out[i] = (char) (data.charAt(i) ^ 0x14); i--;
            if (i < 0) break;
            out[i] = (char) (data.charAt(i) ^ 0x4D); i--;
        }
        return new String(out);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decode(String s) {
        return s;
    }
}
