package zenvetia.core.crypto.pkcs7;

import java.util.ArrayList;
import java.util.Collection;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.x509.X509CRLImpl;
import zenvetia.core.crypto.x509.X509CertImpl;

/**
 * PKCS#7 SignedData: SEQUENCE { version, digestAlgorithms, contentInfo,
 * certificates [0] IMPLICIT OPTIONAL, crls [1] IMPLICIT OPTIONAL, signerInfos }.
 */
public class SignedData extends Sequence {
    private final Collection<X509CertImpl> certificates = new ArrayList<X509CertImpl>();
    private final Collection<X509CRLImpl> crls = new ArrayList<X509CRLImpl>();

    public SignedData(byte[] encoded) throws Asn1Exception {
        decode(encoded);
        for (int i = 3; i < children.size(); i++) {
            Asn1 child = children.elementAt(i);
            if (!(child instanceof Explicit) || child.getTagClass() != CLASS_CONTEXT) {
                continue;
            }
            for (Asn1 item : ((Explicit) child).getChildren()) {
                if (child.getTag() == 0) {
                    certificates.add(new X509CertImpl(item.getEncoded()));
                } else if (child.getTag() == 1) {
                    crls.add(new X509CRLImpl(item.getEncoded()));
                }
            }
        }
    }

    public Collection<X509CertImpl> getCertificates() {
        return certificates;
    }

    public Collection<X509CRLImpl> getCRLs() {
        return crls;
    }
}
