/*
 * BOOLEAN whose single content byte reads as true when nonzero.
 */
package zenvetia.core.crypto.asn1;

public class Boolean extends Primitive {
    public Boolean() {
        this.tag = 1;
    }

    /**
     * Only the low byte of value is kept, so 256 stores 0 and reads back false.
     */
    public Boolean(int value) {
        this.tag = 1;
        this.content = new byte[1];
        this.content[0] = (byte) value;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new Boolean();
        ret.readContent(in, outstart);
        return ret;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("BOOLEAN ");
        if (this.content[0] != 0) {
            System.out.println("TRUE");
        } else {
            System.out.println("FALSE");
        }
    }

    /**
     * Only the first content byte is checked, and content must not be empty.
     */
    public boolean booleanValue() {
        return this.content[0] != (byte) 0;
    }
}
