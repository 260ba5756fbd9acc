/*
 * OBJECT IDENTIFIER built from or shown as a dotted string. The first two arcs share one octet as
 * 40 times the first plus the second, and later arcs use base-128 groups with the high bit set on
 * all but the last octet of each.
 */
package zenvetia.core.crypto.asn1;

import java.util.StringTokenizer;

public class Oid extends Primitive {
    public Oid() {
        this.tag = 6;
    }

    public Oid(String oid) {
        this.tag = 6;
        this.content = encode(oid);
    }

    private static final byte[] encode(String oid) {
        StringTokenizer st = new StringTokenizer(oid, ".", false);
        int[] tmpBytes = new int[st.countTokens()];
        for (int i = 0; i < tmpBytes.length; i++) {
            tmpBytes[i] = java.lang.Integer.parseInt(st.nextToken());
        }
        // arcs are written last to first in base 128, then reversed into the result
        byte[] temp = new byte[50];
        // temp caps the later arcs at 50 encoded bytes. For example 1.2.840: 840 is 6*128+72, so
        // temp gets 48 then 86, and reversing them after ret[0] = 42 gives 2A 86 48.
        int c = 0;
        for (int j = tmpBytes.length - 1; j > 1; j--) {
            int shifter = tmpBytes[j];
            boolean finalByte = true;
            do {
                int c2 = c;
                c = c2 + 1;
                temp[c2] = (byte) (Byte.MIN_VALUE | (shifter & 127));
                if (finalByte) {
                    // The first group written is the lowest one and ends the arc once reversed, so
                    // its continuation bit is cleared.
                    temp[c - 1] = (byte) (temp[c - 1] & 127);
                    finalByte = false;
                }
                shifter >>>= 7;
            } while (shifter != 0);
        }
        byte[] ret = new byte[(c + 1)];
        int i2 = 1;
        while (i2 < ret.length) {
            ret[i2] = temp[c - i2];
            i2++;
        }
        // Needs at least two arcs, since the first two are always read here.
        ret[0] = (byte) ((tmpBytes[0] * 40) + tmpBytes[1]);
        return ret;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new Oid();
        ret.readContent(in, outstart);
        return ret;
    }

    /**
     * Each continuation octet adds its low seven bits to byteCount, which shifts left by seven at
     * every octet; a final octet is ORed in and ends the arc. Tracing 86 48: the first octet gives
     * 6, then 6 shifted gives 768, and ORed with 72 gives 840.
     */
    public String toDottedString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.content[0] / 40);
        buffer.append(new StringBuffer(".").append(this.content[0] % 40).toString());
        int byteCount = 0;
        for (int i = 1; i < this.content.length; i++) {
            boolean finalByte = (this.content[i] & 128) == 0;
            byteCount <<= 7;
            if (finalByte) {
                buffer.append(new StringBuffer(".").append(byteCount | this.content[i]).toString());
                byteCount = 0;
            } else {
                byteCount |= this.content[i] & 127;
            }
        }
        return buffer.toString();
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("OBJECT IDENTIFIER ");
        System.out.println(toDottedString());
    }
}
