package com.dalleria.wellavik.onepass.sdk.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** 서명 값의 HMAC. */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /** key 로 data 의 HMAC-SHA256 을 구해 앞 length 바이트를 16진 문자열로 돌려준다. */
    public static String hmacSha(byte[] data, byte[] key, int length) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] out = mac.doFinal(data);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(length, out.length); i++)
            sb.append(String.format("%02x", out[i] & 0xFF));
        return sb.toString();
    }
}
