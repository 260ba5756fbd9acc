package zenvetia.core.crypto.x509;

import java.math.BigInteger;
import java.util.Date;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Enumerated;
import zenvetia.core.crypto.asn1.Integer;
import zenvetia.core.crypto.asn1.Sequence;

/** A CRL entry: SEQUENCE { userCertificate INTEGER, revocationDate Time, crlEntryExtensions OPTIONAL }. */
public class RevokedCertificate extends Sequence {
    private static final String REASON_CODE = "2.5.29.21";
    private BigInteger serialNumber;
    private Date revocationDate;
    private Extensions extensions;

    public RevokedCertificate(Sequence parsed) throws Asn1Exception {
        this(parsed.getEncoded());
    }

    public RevokedCertificate(byte[] encoded) throws Asn1Exception {
        decode(encoded);
        try {
            serialNumber = ((Integer) children.elementAt(0)).getBigInteger();
            revocationDate = Validity.toDate(children.elementAt(1));
            if (children.size() > 2) {
                extensions = new Extensions(children.elementAt(2));
            }
        } catch (RuntimeException e) {
            throw new Asn1Exception("Not a CRL entry: " + e);
        }
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public Date getRevocationDate() {
        return revocationDate;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    /** The CRLReason code (RFC 5280) as text, or null when the entry gives none. */
    public String getRevocationReasonCode() {
        byte[] value = extensions == null ? null : extensions.getValue(REASON_CODE);
        if (value == null) {
            return null;
        }
        try {
            Asn1 reason = Asn1.parse(value);
            return String.valueOf(((Enumerated) reason).intValue());
        } catch (Exception e) {
            return null;
        }
    }
}
