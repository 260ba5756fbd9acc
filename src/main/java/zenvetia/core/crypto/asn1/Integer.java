/*
 * INTEGER holding a two's-complement big-endian value that is built and read through BigInteger,
 * e.g. 255 is stored as 00 FF.
 */
package zenvetia.core.crypto.asn1;

import java.math.BigInteger;

public class Integer extends Primitive {
    public Integer() {
        this.tag = 2;
    }

    public Integer(int value) {
        this.tag = 2;
        this.content = BigInteger.valueOf((long) value).toByteArray();
    }

    public Integer(BigInteger value) {
        this.tag = 2;
        this.content = value.toByteArray();
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new Integer();
        ret.readContent(in, outstart);
        return ret;
    }

    /**
     * Keeps only the low 32 bits.
     */
    public int intValue() {
        return new BigInteger(this.content).intValue();
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("INTEGER ");
        // Going through BigInteger prints the minimal form, e.g. content 00 00 05 prints as 05;
        // empty content makes BigInteger throw.
        dumpBytes(new BigInteger(this.content).toByteArray());
    }

    public BigInteger getBigInteger() {
        return new BigInteger(this.content);
    }
}
