/*
 * Node for constructed encodings. decode reads the class and tag from the identifier octet and
 * sends universal SEQUENCE and SET to their own types, other universal tags to a plain
 * Constructed, and every other class to Explicit. readContent calls Asn1.decode for each child in
 * turn, using each child's end offset as the next child's start, and getBytes2 joins the
 * children's encodings for Asn1.getEncoded.
 */
package zenvetia.core.crypto.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import zenvetia.core.provider.ZenveTia;

public class Constructed extends Asn1 {
    /**
     * These hide the same-named fields in Asn1; Asn1.decode sets its own copies when it catches
     * the rethrown exception.
     */
    protected static String errorCode = "";
    protected static String errorMessage = "";
    protected Vector<Asn1> children = new Vector<Asn1>();
    protected String label = "";

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        // The top two bits give the class and the low five the tag number, so only single-byte
        // identifiers are told apart.
        byte tmpClass = (byte) (in[outstart[0]] & 192);
        byte tmpTag = (byte) (in[outstart[0]] & 31);
        if (tmpClass == CLASS_UNIVERSAL) {
            if (tmpTag == TAG_SEQUENCE) {
                try {
                    Asn1 seq = Sequence.decode(in, outstart);
                    ZenveTia.setStatus("Status_0002");
                    return seq;
                } catch (Asn1Exception ne) {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
                    ZenveTia.setStatus("Status_0005");
                    throw new Asn1Exception();
                }
            } else if (tmpTag == TAG_SET) {
                try {
                    Asn1 set = SetOf.decode(in, outstart);
                    ZenveTia.setStatus("Status_0002");
                    return set;
                } catch (Asn1Exception ne2) {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
                    ZenveTia.setStatus("Status_0005");
                    throw new Asn1Exception();
                }
            } else {
                try {
                    Constructed ret = new Constructed();
                    ret.readContent(in, outstart);
                    ZenveTia.setStatus("Status_0002");
                    return ret;
                } catch (Asn1Exception ne22) {
                    errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                    errorCode = "Error_0011";
                    ZenveTia.setStatus("Status_0005");
                    throw new Asn1Exception();
                }
            }
        }
        try {
            Asn1 explicit = Explicit.decode(in, outstart);
            ZenveTia.setStatus("Status_0002");
            return explicit;
        } catch (Asn1Exception ne222) {
            errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
            errorCode = "Error_0011";
            ZenveTia.setStatus("Status_0005");
            throw new Asn1Exception();
        }
    }

    public void add(Asn1 obj) {
        this.children.addElement(obj);
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.println(new StringBuffer(String.valueOf(this.label)).append(" {").toString());
        for (int i = 0; i < this.children.size(); i++) {
            ((Asn1) this.children.elementAt(i)).dump(this.depth);
        }
        printIndent();
        System.out.println("}");
    }

    @Override
    protected void writeTag(byte[] encoded) {
        // Bit 0x20 marks the rebuilt identifier as constructed.
        encoded[0] = (byte) ((this.tag | 32) | this.tagClass);
    }

    /**
     * endContent[0] is the next child's start and endContent[1] its end. Example 30 06 02 01 05 02
     * 01 07: content runs from 2 to 8, the first child ends at 5, the second at 8, and the loop
     * returns. A content start of -1 means zero length, so no children are read.
     */
    @Override
    protected void readContent(byte[] in, int[] outstart) throws Asn1Exception {
        int[] endContent = new int[2];
        endContent[0] = Asn1.readLength(in, outstart);
        if (endContent[0] >= 0) {
            do {
                this.children.addElement(Asn1.decode(in, endContent));
                endContent[0] = endContent[1];
                // Reaching the declared end finishes a definite-length element. For indefinite
                // length that end is the array length, so the loop stops at the zero end octets
                // instead.
                if (endContent[0] >= outstart[1]) {
                    return;
                }
                if (endContent[0] + 1 >= in.length) {
                    throw new Asn1Exception();
                }
                // two zero octets end an indefinite-length encoding
            } while ((in[endContent[0]] | in[endContent[0] + 1]) != 0);
            // Moves the end past the two zero octets so the caller resumes after them.
            outstart[1] = endContent[0] + 2;
        }
    }

    @Override
    protected byte[] getBytes2() throws IOException {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        for (int i = 0; i < this.children.size(); i++) {
            temp.write(((Asn1) this.children.elementAt(i)).getEncoded());
        }
        return temp.toByteArray();
    }

    /**
     * Returns the live vector, so changes made through it reach this node.
     */
    public Vector<Asn1> getChildren() {
        return this.children;
    }
}
