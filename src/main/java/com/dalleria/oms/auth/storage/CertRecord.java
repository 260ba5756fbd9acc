/*
 * Holds a certificate split into header, body and footer byte arrays plus an int version, and
 * carries a reversible character XOR helper. Accessors store and return the array references
 * unchanged.
 */
package com.dalleria.oms.auth.storage;

import com.dalleria.oms.asm.context.AdditionalInfoContext;

import java.util.Arrays;

public class CertRecord {

    private byte[] header;
    private byte[] body;
    private byte[] footer;
    private int version;

    public byte[] getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getFooter() {
        return footer;
    }

    public int getVersion() {
        return version;
    }

    public void setHeader(byte[] h) {
        header = h;
    }

    public void setBody(byte[] b) {
        body = b;
    }

    public void setFooter(byte[] f) {
        footer = f;
    }

    public void setVersion(int v) {
        version = v;
    }

    /**
     * Prints header, body, footer, then version, with helper strings between them.
     */
    @Override
    public String toString() {
        return xorDecode("")
                + Arrays.toString(header)
                + AdditionalInfoContext.decodeXor("")
                + Arrays.toString(body)
                + xorDecode("")
                + Arrays.toString(footer)
                + AdditionalInfoContext.decodeXor("")
                + version
                + xorDecode("");
    }
    // XORs characters from the end, alternating between two key values.
    public static String xorDecode(String input) {
        // Walks backward from the last char: the last gets 'Q' (0x51), the one before 'B' (0x42),
        // and so on, so for length 3 indexes 2, 1, 0 use Q, B, Q. Running it twice restores the
        // input, and empty input skips the loop.
        int cnt = input.length();
        char[] chars = new char[cnt];
        while (--cnt >= 0) {
            chars[cnt] = (char)(input.charAt(cnt) ^ 'Q');
            if (--cnt < 0) break;
            chars[cnt] = (char)(input.charAt(cnt) ^ 'B');
        }
        return new String(chars);
    }
}
