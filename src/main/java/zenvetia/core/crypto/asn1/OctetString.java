/*
 * OCTET STRING holding raw bytes. The constructor and getOctets share the caller's array without
 * copying, so later changes to that array alter this element's content.
 */
package zenvetia.core.crypto.asn1;

public class OctetString extends Primitive {
    public OctetString() {
        this.tag = 4;
    }

    public OctetString(byte[] content) {
        this.tag = 4;
        this.content = content;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new OctetString();
        ret.readContent(in, outstart);
        return ret;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("OCTET STRING ");
        dumpBytes(this.content);
    }

    public byte[] getOctets() {
        return this.content;
    }
}
