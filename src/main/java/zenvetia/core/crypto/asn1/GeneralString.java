/*
 * GENERAL STRING stored as bytes in the platform default charset, and decoded with that same
 * charset by getText and dump.
 */
package zenvetia.core.crypto.asn1;

public class GeneralString extends Primitive {
    public GeneralString() {
        this.tag = 27;
    }

    public GeneralString(String content) {
        this.tag = 27;
        this.content = content.getBytes();
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new GeneralString();
        ret.readContent(in, outstart);
        return ret;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("GENERAL STRING ");
        System.out.println(new String(this.content));
    }

    /**
     * Text round-trips only while the default charset is the one it was encoded with.
     */
    public String getText() {
        return new String(this.content);
    }
}
