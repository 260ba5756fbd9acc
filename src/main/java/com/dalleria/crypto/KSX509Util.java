package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x509.CertificatePolicies;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.PolicyInformation;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** X.509 인증서 정보 읽기. */
public final class KSX509Util {
    /** GPKI(행정전자서명) 인증서 정책 OID 의 앞부분 */
    private static final String GPKI_POLICY_PREFIX = "1.2.410.100001";
    /** 한국 전자서명 식별번호(VID) 확장 OID */
    private static final ASN1ObjectIdentifier VID_OID = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1");

    private final Certificate cert;
    public String signatureAlgorithm;
    public byte[] publicKeyAlgorithm;
    public byte[] publicKey;
    public Name subject;

    /** DN 의 이름 항목. */
    public static final class Name {
        private final X500Name name;

        Name(X500Name name) {
            this.name = name;
        }

        public String getCn() {
            return value(name, BCStyle.CN);
        }

        public String getO() {
            return value(name, BCStyle.O);
        }
    }

    public KSX509Util(byte[] der) throws RSKSWException {
        if (der == null || der.length == 0)
            throw new RSKSWException(-8002);
        try {
            cert = Certificate.getInstance(der);
            SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
            signatureAlgorithm = cert.getSignatureAlgorithm().getAlgorithm().getId();
            publicKeyAlgorithm = spki.getAlgorithm().getAlgorithm().getEncoded();
            publicKey = spki.getPublicKeyData().getEncoded();
            subject = new Name(cert.getSubject());
        } catch (IllegalArgumentException | IOException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }

    private static String value(X500Name name, ASN1ObjectIdentifier type) {
        RDN[] rdns = name.getRDNs(type);
        return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    public String getSubjectDn() {
        return cert.getSubject().toString();
    }

    public String getSubjectNameOnly() {
        return subject.getCn();
    }

    public String getIssuerDn() {
        return cert.getIssuer().toString();
    }

    public String getIssuerOrg() throws java.io.UnsupportedEncodingException {
        return new String(value(cert.getIssuer(), BCStyle.O).getBytes("UTF-8"), "UTF-8");
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public String getVersion() {
        return "V" + cert.getVersionNumber();
    }

    public String getSerialNumberHex() {
        return cert.getSerialNumber().getValue().toString(16);
    }

    public byte[] getSubjectPublicKey_ByteArray() {
        return cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
    }

    public byte[] getPublickeyDer() throws RSKSWException {
        try {
            return cert.getSubjectPublicKeyInfo().getEncoded();
        } catch (IOException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }

    /** 0 = YYMMDDhhmmssZ, 1 = yyyy-MM-dd, 그 밖 = yyyy-MM-dd HH:mm:ss */
    public String getDateAfter(int format) {
        return formatDate(cert.getEndDate().getDate(), format);
    }

    public String getDateBefore(int format) {
        return formatDate(cert.getStartDate().getDate(), format);
    }

    private static String formatDate(Date date, int format) {
        String pattern = format == 0 ? "yyMMddHHmmss'Z'" : format == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (format == 0)
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** 첫 번째 인증서 정책 OID (없으면 null). */
    public String getPolicyOID() {
        Extension ext = cert.getTBSCertificate().getExtensions() == null ? null
                : cert.getTBSCertificate().getExtensions().getExtension(Extension.certificatePolicies);
        if (ext == null)
            return null;
        PolicyInformation[] infos = CertificatePolicies.getInstance(ext.getParsedValue()).getPolicyInformation();
        return infos.length == 0 ? null : infos[0].getPolicyIdentifier().getId();
    }

    public String getPolicy() {
        return getPolicyOID();
    }

    public boolean isGPKI() {
        String oid = getPolicyOID();
        return oid != null && oid.startsWith(GPKI_POLICY_PREFIX);
    }

    /** VID 확장 값 (없으면 null). */
    public byte[] getVidMsg() {
        Extension ext = cert.getTBSCertificate().getExtensions() == null ? null
                : cert.getTBSCertificate().getExtensions().getExtension(VID_OID);
        if (ext == null)
            return null;
        ASN1OctetString value = ext.getExtnValue();
        return value.getOctets();
    }
}
