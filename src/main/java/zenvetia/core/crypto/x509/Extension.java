package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Boolean;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Oid;
import zenvetia.core.crypto.asn1.Sequence;

/** Extension: SEQUENCE { extnID OID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }. */
public class Extension extends Sequence {
    private String oid;
    private boolean critical;
    private byte[] value;

    public Extension(Asn1 parsed) throws Asn1Exception {
        decode(parsed.getEncoded());
        try {
            oid = ((Oid) children.elementAt(0)).toDottedString();
            int i = 1;
            if (children.elementAt(i) instanceof Boolean) {
                critical = ((Boolean) children.elementAt(i++)).booleanValue();
            }
            value = ((OctetString) children.elementAt(i)).getOctets();
        } catch (RuntimeException e) {
            throw new Asn1Exception("Not an Extension: " + e);
        }
    }

    public String getOid() {
        return oid;
    }

    public boolean isCritical() {
        return critical;
    }

    /** The DER encoding that the OCTET STRING carries. */
    public byte[] getValue() {
        return value;
    }

    public String toString() {
        return oid + (critical ? " (critical)" : "");
    }
}
