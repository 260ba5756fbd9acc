package zenvetia.core.crypto.pkcs7;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Oid;
import zenvetia.core.crypto.asn1.Sequence;

/** PKCS#7 ContentInfo: SEQUENCE { contentType OID, content [0] EXPLICIT ANY OPTIONAL }. */
public class ContentInfo extends Sequence {
    private String contentType;
    private Asn1 content;

    public ContentInfo(byte[] encoded) throws Asn1Exception {
        decode(encoded);
        try {
            contentType = ((Oid) children.elementAt(0)).toDottedString();
            if (children.size() > 1) {
                content = ((Explicit) children.elementAt(1)).getValue();
            }
        } catch (RuntimeException e) {
            throw new Asn1Exception("Not a PKCS#7 ContentInfo: " + e);
        }
    }

    public String getContentType() {
        return contentType;
    }

    public Asn1 getContent() {
        return content;
    }
}
