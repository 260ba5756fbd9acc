/*
 * NULL element whose constructor sets an empty content array, so a built instance carries zero
 * content bytes rather than null.
 */
package zenvetia.core.crypto.asn1;

public class Null extends Primitive {
    public Null() {
        this.tag = 5;
        this.content = new byte[0];
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new Null();
        ret.readContent(in, outstart);
        return ret;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.println("NULL");
    }
}
