package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.BitString;
import zenvetia.core.crypto.asn1.Sequence;

/** SubjectPublicKeyInfo: SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }. */
public class SubjectPublicKeyInfo extends Sequence {
    private AlgorithmId algorithmId;
    private byte[] encodedKey;

    public SubjectPublicKeyInfo(Asn1 parsed) throws Asn1Exception {
        decode(parsed.getEncoded());
        try {
            algorithmId = new AlgorithmId(children.elementAt(0));
            encodedKey = ((BitString) children.elementAt(1)).getContent();
        } catch (RuntimeException e) {
            throw new Asn1Exception("Not a SubjectPublicKeyInfo: " + e);
        }
    }

    public AlgorithmId getAlgorithmId() {
        return algorithmId;
    }

    public byte[] getEncodedKey() {
        return encodedKey;
    }
}
