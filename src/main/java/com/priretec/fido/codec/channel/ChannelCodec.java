package com.priretec.fido.codec.channel;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 메타데이터 채널: Base64 본문 복호화와 서명 검증.
 * 서명은 Base64 SHA256withECDSA(또는 RSA) 이고, 공개키는 X.509 DER 의 Base64 이다.
 * 메타데이터 기본 공개키(METADATA_KEY)는 배포본에 없어 checkBytes 는 검증에 실패한다.
 */
public final class ChannelCodec {
    static String METADATA_KEY = null;

    private ChannelCodec() {
    }

    public static byte[] decodeBytes(String input) {
        if (input == null)
            return null;
        try {
            return Base64.decode(input, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** AES-256-CBC (키 = SHA-256(key), IV = 앞 16 바이트) 로 Base64 본문을 푼다. */
    public static String decryptText(String input, String key) {
        byte[] data = decodeBytes(input);
        if (data == null || data.length <= 16 || key == null || key.length() == 0)
            return null;
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(c.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkText(String text, String sign, String publicKey) {
        return text != null && verify(text.getBytes(StandardCharsets.UTF_8), sign, publicKey);
    }

    public static boolean checkBytes(byte[] bytes, String sign) {
        return verify(bytes, sign, METADATA_KEY);
    }

    private static boolean verify(byte[] data, String sign, String publicKey) {
        byte[] sig = decodeBytes(sign);
        byte[] der = decodeBytes(publicKey);
        if (data == null || sig == null || sig.length == 0 || der == null || der.length == 0)
            return false;
        try {
            for (String alg : new String[]{"EC", "RSA"}) {
                PublicKey key;
                try {
                    key = KeyFactory.getInstance(alg).generatePublic(new X509EncodedKeySpec(der));
                } catch (Exception e) {
                    continue;
                }
                Signature s = Signature.getInstance("EC".equals(alg) ? "SHA256withECDSA" : "SHA256withRSA");
                s.initVerify(key);
                s.update(data);
                return s.verify(sig);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
