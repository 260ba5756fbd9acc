package zenvetia.core.crypto.x509;

import java.math.BigInteger;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Integer;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * TBSCertificate: SEQUENCE { version [0] EXPLICIT DEFAULT v1, serialNumber, signature, issuer, validity,
 * subject, subjectPublicKeyInfo, issuerUniqueID [1], subjectUniqueID [2], extensions [3] EXPLICIT }.
 */
public class TBSCertificate extends Sequence {
    private int version;
    private BigInteger serialNumber;
    private AlgorithmId signature;
    private X500Name issuer;
    private Validity validity;
    private X500Name subject;
    private SubjectPublicKeyInfo subjectPublicKeyInfo;
    private Extensions extensions;

    public TBSCertificate(int version, BigInteger serial, AlgorithmId algorithmId, X500Name issuer,
            Validity validity, X500Name subject, SubjectPublicKeyInfo subjectPK, Extensions extensions) {
        this.version = version;
        this.serialNumber = serial;
        this.signature = algorithmId;
        this.issuer = issuer;
        this.validity = validity;
        this.subject = subject;
        this.subjectPublicKeyInfo = subjectPK;
        this.extensions = extensions;
        if (version != 0) {
            Explicit v = new Explicit(CLASS_CONTEXT, 0);
            v.add(new Integer(version));
            add(v);
        }
        add(new Integer(serial));
        add(algorithmId);
        add(issuer);
        add(validity);
        add(subject);
        add(subjectPK);
        if (extensions != null) {
            Explicit e = new Explicit(CLASS_CONTEXT, 3);
            e.add(extensions);
            add(e);
        }
    }

    public TBSCertificate(Asn1 parsed) throws Asn1Exception {
        this(parsed.getEncoded());
    }

    public TBSCertificate(byte[] encoded) throws Asn1Exception {
        decode(encoded);
        try {
            int i = 0;
            if (children.elementAt(0) instanceof Explicit) {
                version = ((Integer) ((Explicit) children.elementAt(i++)).getValue()).intValue();
            }
            serialNumber = ((Integer) children.elementAt(i++)).getBigInteger();
            signature = new AlgorithmId(children.elementAt(i++));
            issuer = new X500Name(children.elementAt(i++));
            validity = new Validity(children.elementAt(i++));
            subject = new X500Name(children.elementAt(i++));
            subjectPublicKeyInfo = new SubjectPublicKeyInfo(children.elementAt(i++));
            for (; i < children.size(); i++) {
                Asn1 opt = children.elementAt(i);
                if (opt instanceof Explicit && opt.getTag() == 3) {
                    extensions = new Extensions(((Explicit) opt).getValue());
                }
            }
        } catch (RuntimeException e) {
            throw new Asn1Exception("Not a TBSCertificate: " + e);
        }
    }

    public int getVersion() {
        return version;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public X500Name getIssuer() {
        return issuer;
    }

    public X500Name getSubject() {
        return subject;
    }

    public Validity getValidity() {
        return validity;
    }

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return subjectPublicKeyInfo;
    }

    public Extensions getExtensions() {
        return extensions;
    }
}
