/*
 * GeneralizedTime kept as raw text bytes in the platform default charset; the value is not parsed
 * or checked, and dump prints it back as a string.
 */
package zenvetia.core.crypto.asn1;

public class GeneralizedTime extends Primitive {
    public GeneralizedTime() {
        this.tag = 24;
    }

    public GeneralizedTime(String content) {
        this.tag = 24;
        this.content = content.getBytes();
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new GeneralizedTime();
        ret.readContent(in, outstart);
        return ret;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("GENERALIZED TIME ");
        System.out.println(new String(this.content));
    }
}
