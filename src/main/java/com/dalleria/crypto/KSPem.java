package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

/** PEM 인코딩, 디코딩. type 이 비어 있으면 CERTIFICATE. */
public final class KSPem {
    private KSPem() {
    }

    public static String encode(String type, byte[] data) {
        String label = (type == null || type.length() == 0) ? "CERTIFICATE" : type;
        String b64 = new String(KSBase64.encode(data));
        StringBuilder sb = new StringBuilder();
        sb.append("-----BEGIN ").append(label).append("-----\n");
        for (int i = 0; i < b64.length(); i += 64)
            sb.append(b64, i, Math.min(b64.length(), i + 64)).append('\n');
        sb.append("-----END ").append(label).append("-----\n");
        return sb.toString();
    }

    public static byte[] decode(String pem) throws RSKSWException {
        if (pem == null)
            throw new RSKSWException(-8002);
        int begin = pem.indexOf("-----BEGIN ");
        int end = pem.indexOf("-----END ");
        if (begin < 0 || end < begin)
            throw new RSKSWException(-8002);
        int body = pem.indexOf("-----", begin + 11) + 5;
        return KSBase64.decode(pem.substring(body, end).trim());
    }
}
