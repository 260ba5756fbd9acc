// Stand-in for the UCPID signing engine (com.hancomwith.xecure.core): works from the arguments it is given.
package com.hancomwith.xecure.core;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.x509.CertificatePolicies;

public class UCPIDWrapper {
    /** codes the app's ErrorResultParse knows */
    public static final int ERR_ARGUMENT = 1001;
    public static final int ERR_CERTIFICATE = 1002;
    public static final int ERR_NOT_LOADED = 200001;

    private static Context loaded;

    public static void load(Context context) {
        loaded = context;
    }

    public static String getHancomUCPIDModuleVersion() {
        return "stand-in";
    }

    public static int generateNonce(int bytes, String[] nonce) {
        if (loaded == null) return ERR_NOT_LOADED;
        if (bytes <= 0 || nonce == null || nonce.length < 1) return ERR_ARGUMENT;
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        nonce[0] = sb.toString();
        return 0;
    }

    /** Subject DN and the first certificate policy OID of a DER certificate. */
    public static int checkCertificateOID(byte[] userCert, String[] subjectName, String[] oids) {
        if (userCert == null || userCert.length == 0) return ERR_CERTIFICATE;
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(userCert));
            subjectName[0] = cert.getSubjectX500Principal().getName();
            byte[] ext = cert.getExtensionValue("2.5.29.32");
            if (ext == null) return ERR_CERTIFICATE;
            ASN1Primitive inner = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(ext).getOctets());
            oids[0] = CertificatePolicies.getInstance(inner).getPolicyInformation()[0].getPolicyIdentifier().getId();
            return 0;
        } catch (Exception e) {
            return ERR_CERTIFICATE;
        }
    }

    public static int genSignedConsent(byte[] userCert, byte[] prvKey, byte[] userTbs, String userConsents, String[] out) {
        return sign(out, userCert, prvKey, userTbs, userConsents);
    }

    public static int genEncryptedSignedConsent(byte[] userCert, byte[] prvKey, byte[] userTbs, String params, String userConsents, int keyIv, String[] out) {
        return sign(out, userCert, prvKey, userTbs, params, userConsents, String.valueOf(keyIv));
    }

    public static int ucpidSignDataCMS(byte[] userCert, byte[] prvKey, byte[] userTbs, String messages, char consentItems,
                                       String requestTime, String transactionId, String[] out) {
        return sign(out, userCert, prvKey, userTbs, messages, String.valueOf((int) consentItems), requestTime, transactionId);
    }

    public static int ucpidEncryptedSignDataCMS(byte[] userCert, byte[] prvKey, byte[] userTbs, String params, String messages,
                                                char consentItems, String requestTime, String transactionId, int keyIv, String[] out) {
        return sign(out, userCert, prvKey, userTbs, params, messages, String.valueOf((int) consentItems), requestTime, transactionId, String.valueOf(keyIv));
    }

    /** The stand-in's "signature": a digest over the key, the certificate and the data. */
    private static int sign(String[] out, byte[] cert, byte[] key, byte[] tbs, String... data) {
        if (loaded == null) return ERR_NOT_LOADED;
        if (cert == null || cert.length == 0 || key == null || key.length == 0) return ERR_CERTIFICATE;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(key);
            md.update(cert);
            if (tbs != null) md.update(tbs);
            for (String d : data) if (d != null) md.update(d.getBytes(StandardCharsets.UTF_8));
            out[0] = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            return 0;
        } catch (Exception e) {
            return ERR_ARGUMENT;
        }
    }
}
