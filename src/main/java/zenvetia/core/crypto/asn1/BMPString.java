/*
 * Universal tag 30 string whose content bytes are kept as given and read back by getText as UTF-16
 * big-endian text.
 */
package zenvetia.core.crypto.asn1;

public class BMPString extends Primitive {
    public BMPString() {
        this.tag = 30;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public BMPString(byte[] content) {
        this.tag = 30;
        this.content = content;
    }

    public static Asn1 decode(byte[] in, int[] outstart) throws Asn1Exception {
        Primitive ret = new BMPString();
        ret.readContent(in, outstart);
        return ret;
    }

    @Override
    public byte[] getContent() {
        return this.content;
    }

    @Override
    public void dump(int depth) {
        this.depth = depth + 1;
        printIndent();
        System.out.print("BMPSTRING ");
        dumpBytes(this.content);
    }

    /**
     * Two bytes per character, e.g. 00 41 gives "A".
     */
    public String getText() {
        return new String(this.content, java.nio.charset.StandardCharsets.UTF_16BE);
    }
}
