package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * ICRP 패킷 도구.
 * 헤더 44바이트: 종류(4, ASCII) + 본문 길이(8, 10진 ASCII) + 세션 토큰(32, 0 으로 채움).
 * 응답 본문: 상태(4, ASCII) + 값 길이(4, 10진 ASCII) + 값 + SEED-CBC 로 암호화된 데이터.
 * 데이터 필드는 2바이트 길이(big-endian) + 값.
 */
public abstract class KSICRProtocolTools {
    public static final int RSKSWConstCRSecLevel_SHA1 = 1;
    public static final int RSKSWConstCRSecLevel_SHA256 = 2;
    private static final int TYPE_LEN = 4;
    private static final int LENGTH_LEN = 8;
    private static final int TOKEN_LEN = 32;
    private static final String KEY_TOKEN = "token";
    private static final String KEY_RANDOM = "userRandom";
    private static final String KEY_IV = "iv";
    private static final String KEY_KEY = "key";

    protected int securityLevel = RSKSWConstCRSecLevel_SHA256;

    public void setSecurityLevel(int level) {
        securityLevel = level;
    }

    /** 세션 토큰, 사용자 확인 번호(8자리), 세션 키와 IV 를 만든다. */
    protected Hashtable buildRequest() {
        KSRand rand = new KSRand();
        Hashtable req = new Hashtable();
        byte[] r = rand.getRand(4);
        int number = ((r[0] & 0x7f) << 24 | (r[1] & 0xff) << 16 | (r[2] & 0xff) << 8 | (r[3] & 0xff)) % 100000000;
        req.put(KEY_RANDOM, String.format("%08d", number));
        req.put(KEY_TOKEN, KSHex.encodeUpper(rand.getRand(16)).getBytes(StandardCharsets.US_ASCII));
        req.put(KEY_IV, rand.getRand(16));
        req.put(KEY_KEY, rand.getRand(16));
        return req;
    }

    protected byte[] extractToken(Hashtable req) {
        return (byte[]) req.get(KEY_TOKEN);
    }

    private static byte[] header(String type, byte[] token, int bodyLength) throws RSKSWException {
        if (type == null || type.length() > TYPE_LEN || (token != null && token.length > TOKEN_LEN))
            throw new RSKSWException(-8002);
        byte[] h = new byte[TYPE_LEN + LENGTH_LEN + TOKEN_LEN];
        Arrays.fill(h, 0, TYPE_LEN, (byte) ' ');
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, h, 0, type.length());
        System.arraycopy(String.format("%08d", bodyLength).getBytes(StandardCharsets.US_ASCII), 0, h, TYPE_LEN, LENGTH_LEN);
        if (token != null)
            System.arraycopy(token, 0, h, TYPE_LEN + LENGTH_LEN, token.length);
        return h;
    }

    private static byte[] packet(String type, byte[] token, byte[]... fields) throws RSKSWException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] f : fields)
            field(body, f);
        byte[] b = body.toByteArray();
        byte[] h = header(type, token, b.length);
        byte[] out = Arrays.copyOf(h, h.length + b.length);
        System.arraycopy(b, 0, out, h.length, b.length);
        return out;
    }

    private static void field(ByteArrayOutputStream out, byte[] f) {
        int len = f == null ? 0 : f.length;
        out.write(len >>> 8);
        out.write(len);
        if (len > 0)
            out.write(f, 0, len);
    }

    protected byte[] buildPacket(String type, byte[] token, byte[] value) throws RSKSWException {
        return packet(type, token, value);
    }

    protected byte[] buildExportPacket(String type, String signData, byte[] data) throws RSKSWException {
        return packet(type, null, signData == null ? null : signData.getBytes(StandardCharsets.UTF_8), data);
    }

    protected byte[] buildCertExportPacket(String type, String signData, byte[] value, int keyCheck, byte[] dn, byte[] data)
            throws RSKSWException {
        return packet(type, null, signData == null ? null : signData.getBytes(StandardCharsets.UTF_8), value,
                new byte[]{(byte) keyCheck}, dn, data);
    }

    protected byte[] wrapData(byte[] cert, byte[] key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, cert);
        field(out, key);
        return out.toByteArray();
    }

    protected byte[] wrapExtendedData(byte[] cert, byte[] key, byte[] lang, byte[] pwd) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, cert);
        field(out, key);
        field(out, lang);
        field(out, pwd);
        return out.toByteArray();
    }

    protected String readType(byte[] header) {
        return new String(header, 0, TYPE_LEN, StandardCharsets.US_ASCII).trim();
    }

    protected int readLength(byte[] header) throws RSKSWException {
        try {
            return Integer.parseInt(new String(header, TYPE_LEN, LENGTH_LEN, StandardCharsets.US_ASCII).trim());
        } catch (NumberFormatException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
    }

    protected String readStatus(byte[] body) {
        return body.length < 4 ? "" : new String(body, 0, 4, StandardCharsets.US_ASCII);
    }

    private static int valueLength(byte[] body) {
        if (body.length < 8)
            return -1;
        try {
            return Integer.parseInt(new String(body, 4, 4, StandardCharsets.US_ASCII).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected String readBody(byte[] body) {
        int len = valueLength(body);
        if (len < 0 || 8 + len > body.length)
            return "";
        return new String(body, 8, len, StandardCharsets.UTF_8);
    }

    /** 값 뒤의 암호화된 데이터를 세션 키로 푼다. */
    protected byte[] decryptPayload(byte[] body, byte[] key, byte[] iv) throws RSKSWException {
        int len = valueLength(body);
        if (len < 0 || 8 + len > body.length)
            throw new RSKSWException(-8002);
        return KSCrypto.symDecrypt(Arrays.copyOfRange(body, 8 + len, body.length), iv, key, 2, 2, 4);
    }

    private static byte[] fieldAt(byte[] data, int index) {
        int pos = 0;
        for (int i = 0; data != null && pos + 2 <= data.length; i++) {
            int len = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            if (pos + 2 + len > data.length)
                return null;
            if (i == index)
                return Arrays.copyOfRange(data, pos + 2, pos + 2 + len);
            pos += 2 + len;
        }
        return null;
    }

    protected byte[] extractCert(byte[] payload) {
        return fieldAt(payload, 0);
    }

    protected byte[] extractKey(byte[] payload) {
        return fieldAt(payload, 1);
    }

    protected byte[] extractKmCert(byte[] payload) {
        return fieldAt(payload, 2);
    }

    protected byte[] extractKmKey(byte[] payload) {
        return fieldAt(payload, 3);
    }
}
