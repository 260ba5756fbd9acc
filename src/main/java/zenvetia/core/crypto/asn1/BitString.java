/*
 * BIT STRING whose stored content keeps a leading unused-bits octet. The byte[] constructor sets
 * that octet to 0, and getContent and dump strip it off.
 */
package zenvetia.core.crypto.asn1;

public class BitString extends Primitive {
    public BitString() {
        this.tag = 3;
    }

    /**
     * e.g. bytes AB CD are stored as 00 AB CD.
     */
    public BitString(byte[] content) {
        this.tag = 3;
        this.content = new byte[(content.length + 1)];
        System.arraycopy(content, 0, this.content, 1, content.length);
        this.content[0] = (byte) 0;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new BitString();
        ret.readContent(in, outstart);
        return ret;
    }

    /**
     * Copies everything after the leading octet; content must hold at least that octet, or the
     * array size goes negative.
     */
    @Override
    public byte[] getContent() {
        byte[] ret = new byte[(this.content.length - 1)];
        System.arraycopy(this.content, 1, ret, 0, ret.length);
        return ret;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("BIT STRING ");
        byte[] ret = new byte[(this.content.length - 1)];
        System.arraycopy(this.content, 1, ret, 0, ret.length);
        dumpBytes(ret);
    }
}
