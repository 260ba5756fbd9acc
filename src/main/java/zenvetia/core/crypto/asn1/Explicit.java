/*
 * Constructed node for application, context-specific and private tags. Children are read by
 * Constructed.readContent, and the class and tag are then copied from the identifier octet, which
 * is still at outstart[0] because readLength only writes outstart[1].
 */
package zenvetia.core.crypto.asn1;

public class Explicit extends Constructed {
    public Explicit() {
    }

    /**
     * Builds a tagged wrapper for encoding; writeTag combines this class, this tag and the
     * constructed bit.
     */
    public Explicit(byte fTagClass2, int fTag2) {
        this.tag = fTag2;
        this.tagClass = fTagClass2;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Explicit exp = new Explicit();
        exp.readContent(in, outstart);
        exp.tag = in[outstart[0]] & 31;
        exp.tagClass = (byte) (in[outstart[0]] & 192);
        return exp;
    }

    /**
     * A private-class tag matches none of the branches, so only the children and the closing brace
     * print.
     */
    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        if (this.tagClass == CLASS_APPLICATION) {
            System.out.println(new StringBuffer("[APPLICATION ").append(this.tag).append("] {").toString());
        } else if (this.tagClass == CLASS_CONTEXT) {
            System.out.println(new StringBuffer("[CONTEXT-SPECIFIC ").append(this.tag).append("] {").toString());
        } else if (this.tagClass == CLASS_UNIVERSAL) {
            System.out.println(new StringBuffer("[").append(this.tag).append("] {").toString());
        }
        for (int i = 0; i < this.children.size(); i++) {
            ((Asn1) this.children.elementAt(i)).dump(this.depth);
        }
        printIndent();
        System.out.println("}");
    }

    @Override
    protected void readContent(byte[] in, int[] outstart) throws Asn1Exception {
        super.readContent(in, outstart);
        this.tagClass = (byte) (in[outstart[0]] & 192);
        this.tag = in[outstart[0]] & 31;
    }

    /**
     * Vector.elementAt throws when there are no children.
     */
    public Asn1 getValue() {
        return (Asn1) getChildren().elementAt(0);
    }
}
