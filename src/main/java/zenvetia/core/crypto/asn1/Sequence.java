package zenvetia.core.crypto.asn1;

public class Sequence extends Constructed {
    public Sequence() {
        this.tag = TAG_SEQUENCE;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Sequence ret = new Sequence();
        ret.readContent(in, outstart);
        return ret;
    }

    // Reads this sequence's children from its DER encoding and keeps that encoding.
    public void decode(byte[] in) throws Asn1Exception {
        int[] outstart = new int[2];
        if (in == null || in.length < 2 || (in[0] & 31) != TAG_SEQUENCE) {
            throw new Asn1Exception("Not a SEQUENCE");
        }
        this.children.removeAllElements();
        readContent(in, outstart);
        this.encoded = new byte[outstart[1]];
        System.arraycopy(in, 0, this.encoded, 0, this.encoded.length);
    }
}
