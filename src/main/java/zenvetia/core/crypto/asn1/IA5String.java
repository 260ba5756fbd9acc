/*
 * IA5String kept as text bytes in the platform default charset. getText and dump decode with that
 * same charset, and nothing limits the characters to the IA5 range.
 */
package zenvetia.core.crypto.asn1;

public class IA5String extends Primitive {
    public IA5String() {
        this.tag = 22;
    }

    public IA5String(String content) {
        this.tag = 22;
        this.content = content.getBytes();
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new IA5String();
        ret.readContent(in, outstart);
        return ret;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("IA5 STRING ");
        System.out.println(new String(this.content));
    }

    public String getText() {
        return new String(this.content);
    }
}
