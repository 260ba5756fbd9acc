package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;

import java.util.Arrays;

/** 전자서명 (서명 연산은 KSNative). 인증서 개인키는 비밀번호로 풀어 쓴다. */
public final class KSSign {
    private static final int SIGN_BUFFER_SIZE = 10240;

    private static byte[] result(byte[] buf, int len) throws RSKSWException {
        if (len < 0)
            throw new RSKSWException(len);
        return Arrays.copyOf(buf, len);
    }

    private static byte[] privateKey(RSKSWCertificate cert, byte[] pwd) throws RSKSWException {
        if (cert == null)
            throw new RSKSWException(-8002);
        return new KSPkcs8Util().getDecryptedPrivateKey(cert.getKeyData(), pwd);
    }

    public static int getSignAlg(byte[] cert) {
        return KSNative.getInstance().getSignAlg(cert);
    }

    public static byte[] cmsSign(RSKSWCertificate cert, byte[] data, byte[] pwd) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE + data.length];
        return result(buf, KSNative.getInstance().CMSSign(buf, data, cert.getCertData(), privateKey(cert, pwd)));
    }

    public static byte[] cmsSign(RSKSWCertificate cert, byte[] data, byte[] pwd, byte[] attri) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE + data.length];
        return result(buf, KSNative.getInstance().CMSSign(buf, data, cert.getCertData(), privateKey(cert, pwd), attri));
    }

    public static byte[] cmsSignDetached(RSKSWCertificate cert, byte[] data, byte[] pwd, byte[] attri) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE];
        return result(buf, KSNative.getInstance().CMSSignDetached(buf, data, cert.getCertData(), privateKey(cert, pwd), attri));
    }

    public static byte[] koscomSign(RSKSWCertificate cert, byte[] data, byte[] pwd) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE + data.length];
        return result(buf, KSNative.getInstance().KoscomSign(buf, data, cert.getCertData(), privateKey(cert, pwd)));
    }

    public static byte[] briefSign(RSKSWCertificate cert, byte[] data, byte[] pwd) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE];
        return result(buf, KSNative.getInstance().BriefSign(buf, data, cert.getCertData(), privateKey(cert, pwd)));
    }

    public static byte[] koscomBriefSign(RSKSWCertificate cert, byte[] data, byte[] pwd) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE];
        return result(buf, KSNative.getInstance().KoscomBriefSign(buf, data, cert.getCertData(), privateKey(cert, pwd)));
    }

    /** 풀린 개인키로 원문에 서명한다. */
    public static byte[] briefSign(byte[] privateKey, byte[] data, int sigAlg) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE];
        return result(buf, KSNative.getInstance().BriefSign(buf, data, data.length, privateKey, privateKey.length, sigAlg));
    }

    /** 풀린 개인키로 해시값에 서명한다. */
    public static byte[] briefSign_withHash(byte[] privateKey, byte[] hash, int sigAlg) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE];
        return result(buf, KSNative.getInstance().BriefSign_withHash(buf, hash, hash.length, privateKey, privateKey.length, sigAlg));
    }

    /** 만들어진 서명값으로 CMS SignedData 를 만든다. */
    public static byte[] cmsSignAll(byte[] org, byte[] cert, byte[] attCert, byte[] signature, byte[] attri, int sigAlg,
                                    boolean flag, byte[] detached) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE + (org == null ? 0 : org.length) + (detached == null ? 0 : detached.length)];
        return result(buf, KSNative.getInstance().CmsSignAll(buf, org, org == null ? 0 : org.length, cert, cert == null ? 0 : cert.length,
                attCert, attCert == null ? 0 : attCert.length, signature, signature == null ? 0 : signature.length,
                attri, attri == null ? 0 : attri.length, sigAlg, flag, detached, detached == null ? 0 : detached.length));
    }

    /** PKCS#1 서명값과 원문으로 CMS SignedData 를 만든다. */
    public static byte[] cmsFromPkcs1(RSKSWCertificate cert, byte[] data, byte[] signature) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE + data.length];
        return result(buf, KSNative.getInstance().CMSSignFromPkcs1(buf, data, cert.getCertData(), signature));
    }

    /** 서명할 인증 속성(AuthenticatedAttributes)을 만든다. */
    public byte[] AthenticatedAttributes(byte[] cert, byte[] data, int option, byte[] attri) throws RSKSWException {
        byte[] buf = new byte[SIGN_BUFFER_SIZE];
        return result(buf, KSNative.getInstance().AthenticatedAttributes(data, attri, cert, option, buf));
    }

    public static int envIDNandRandom(byte[] buf, byte[] idn, int idnLen, byte[] rand, int randLen, byte[] cert, int certLen) {
        return KSNative.getInstance().EnvIDNandRandom(buf, cert, certLen, idn, idnLen, rand, randLen);
    }

    public static int envIDNandRandomWhitoutIDN(byte[] buf, byte[] rand, int randLen, byte[] cert, int certLen) {
        return KSNative.getInstance().EnvIDNandRandomWhitoutIDN(buf, cert, certLen, rand, randLen);
    }
}
