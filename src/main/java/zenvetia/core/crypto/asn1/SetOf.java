package zenvetia.core.crypto.asn1;

public class SetOf extends Constructed {
    public SetOf() {
        this.tag = TAG_SET;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        SetOf ret = new SetOf();
        ret.readContent(in, outstart);
        return ret;
    }
}
