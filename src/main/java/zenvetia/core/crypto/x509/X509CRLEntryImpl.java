package zenvetia.core.crypto.x509;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1Exception;

/** One revoked certificate of a CRL, as the JDK's X509CRLEntry. */
public class X509CRLEntryImpl extends X509CRLEntry {
    private final RevokedCertificate entry;

    public X509CRLEntryImpl(byte[] encoded) throws Asn1Exception {
        this.entry = new RevokedCertificate(encoded);
    }

    @Override
    public byte[] getEncoded() throws CRLException {
        return entry.getEncoded();
    }

    @Override
    public BigInteger getSerialNumber() {
        return entry.getSerialNumber();
    }

    @Override
    public Date getRevocationDate() {
        return entry.getRevocationDate();
    }

    @Override
    public boolean hasExtensions() {
        return entry.getExtensions() != null;
    }

    @Override
    public String toString() {
        return "Serial Number: " + getSerialNumber() + " On: " + getRevocationDate()
                + (entry.getRevocationReasonCode() != null ? " Reason: " + entry.getRevocationReasonCode() : "");
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return false;
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return entry.getExtensions() == null ? new HashSet<String>() : entry.getExtensions().getCriticalOIDs();
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return entry.getExtensions() == null ? new HashSet<String>() : entry.getExtensions().getNonCriticalOIDs();
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return entry.getExtensions() == null ? null : entry.getExtensions().getValue(oid);
    }
}
