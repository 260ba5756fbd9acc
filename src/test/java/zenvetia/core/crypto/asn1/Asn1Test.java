package zenvetia.core.crypto.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Vector;

import org.junit.Test;

public class Asn1Test {

    @Test
    public void encodesAStructureToDerAndParsesItBack() throws Exception {
        Sequence seq = new Sequence();
        seq.add(new Integer(new BigInteger("123456789012345678901234567890")));
        seq.add(new PrintableString("Zen Bank"));
        seq.add(new Oid("1.2.840.113549.1.1.11"));
        seq.add(new BitString(new byte[] {5, 6}));
        seq.add(new OctetString(new byte[300]));
        seq.add(new UTCTime("261216045500Z"));
        seq.add(new BMPString("AB".getBytes("UTF-16BE")));
        seq.add(new Boolean(1));
        SetOf set = new SetOf();
        set.add(new UTF8String("\uD55C\uAE00"));
        seq.add(set);
        Explicit exp = new Explicit(Asn1.CLASS_CONTEXT, 3);
        exp.add(new Null());
        seq.add(exp);
        byte[] der = seq.getEncoded();

        // the octet string of 300 bytes needs a two-byte long-form length
        assertEquals(0x30, der[0] & 0xff);
        assertEquals(0x82, der[1] & 0xff);

        Sequence back = (Sequence) Asn1.parse(der);
        Vector<Asn1> c = back.getChildren();
        assertEquals(10, c.size());
        assertEquals(new BigInteger("123456789012345678901234567890"), ((Integer) c.get(0)).getBigInteger());
        assertEquals("Zen Bank", ((PrintableString) c.get(1)).toText());
        assertEquals("1.2.840.113549.1.1.11", ((Oid) c.get(2)).toDottedString());
        assertArrayEquals(new byte[] {5, 6}, ((BitString) c.get(3)).getContent());
        assertEquals(300, ((OctetString) c.get(4)).getOctets().length);
        assertEquals("261216045500Z", ((UTCTime) c.get(5)).toText());
        assertEquals(30, c.get(6).getTag());
        assertEquals("AB", new String(((BMPString) c.get(6)).getContent(), "UTF-16BE"));
        assertEquals("AB", ((BMPString) c.get(6)).getText());
        assertTrue(((Boolean) c.get(7)).booleanValue());
        assertEquals("\uD55C\uAE00", ((UTF8String) ((SetOf) c.get(8)).getChildren().get(0)).toUtf8Text());
        assertEquals(0xA3, c.get(9).getEncoded()[0] & 0xff);
        assertTrue(((Explicit) c.get(9)).getValue() instanceof Null);
        assertArrayEquals(der, back.getEncoded());
    }

    @Test
    public void dumpIndentsChildrenOneLevelDeeper() {
        Sequence seq = new Sequence();
        seq.add(new PrintableString("Zen"));
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(buf, true));
        try {
            seq.dumpAll();
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("\n\t\tPRINTABLE STRING Zen"));
    }

    @Test
    public void booleanEncodesOneContentOctet() {
        assertArrayEquals(new byte[] {1, 1, (byte) 0xff}, new Boolean(0xff).getEncoded());
    }

    @Test(expected = Asn1Exception.class)
    public void lengthPastTheEndIsRefused() throws Exception {
        Asn1.parse(new byte[] {0x30, 0x05, 0x02, 0x01});
    }

    @Test(expected = Asn1Exception.class)
    public void unknownUniversalTagIsRefused() throws Exception {
        Asn1.parse(new byte[] {0x09, 0x01, 0x00});
    }
}
