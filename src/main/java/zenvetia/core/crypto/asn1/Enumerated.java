/*
 * ENUMERATED holding a two's-complement big-endian value that is built and read through
 * BigInteger.
 */
package zenvetia.core.crypto.asn1;

import java.math.BigInteger;

public class Enumerated extends Primitive {
    public Enumerated() {
        this.tag = 10;
    }

    /**
     * toByteArray gives the minimal signed form, e.g. 128 becomes 00 80 so the sign bit stays
     * clear.
     */
    public Enumerated(int value) {
        this.tag = 10;
        this.content = BigInteger.valueOf((long) value).toByteArray();
    }

    public Enumerated(BigInteger value) {
        this.tag = 10;
        this.content = value.toByteArray();
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new Enumerated();
        ret.readContent(in, outstart);
        return ret;
    }

    /**
     * Prints the value in hex, e.g. 255 as ff.
     */
    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("ENUMERATED ");
        System.out.println(new BigInteger(this.content).toString(16));
    }

    /**
     * Keeps only the low 32 bits of larger values.
     */
    public int intValue() {
        return new BigInteger(this.content).intValue();
    }

    public BigInteger getBigInteger() {
        return new BigInteger(this.content);
    }
}
