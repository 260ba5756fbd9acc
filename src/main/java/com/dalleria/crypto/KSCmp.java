package com.dalleria.crypto;

import android.content.Context;

import com.dalleria.ksw.RSKSWException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 인증기관(CA)과의 CMP 발급/갱신. 메시지 연산은 KSNative, 전송은 KSNet.
 * CA 주소는 기관 이름별 설정(setCaAddress)을 쓴다.
 */
public final class KSCmp {
    private static final int BUFFER_SIZE = 10240;
    private static final Map<String, Object[]> caAddress = new HashMap<String, Object[]>();

    private byte[] userCert;
    private byte[] userKey;

    public static void setCaAddress(String orgName, String host, int port) {
        caAddress.put(orgName, new Object[]{host, port});
    }

    public Hashtable issue(String orgName, String refNum, byte[] pwd, String authCode, int firstSerial, int lastSerial,
                           int id, int mode, Context context) throws RSKSWException {
        KSNative n = KSNative.getInstance();
        n.cmpInitCtx();
        check(n.cmpIssueInit(refNum, authCode, firstSerial, null, 0, null, 0, id, mode));
        byte[] expRand = new byte[BUFFER_SIZE];
        int len = check(n.cmpIssue1(expRand));
        byte[] reply = exchange(orgName, message(n));
        check(n.cmp_dPKIMessage(reply, reply.length, mode));
        check(n.cmpIssue2(reply, pwd, len, 1));
        reply = exchange(orgName, message(n));
        check(n.cmpIssue3(reply, pwd, len, lastSerial - firstSerial + 1));
        return finish(n);
    }

    public Hashtable update(byte[] cert, byte[] key, byte[] pwd, String refNum, int firstSerial, int lastSerial, int id,
                            Context context) throws RSKSWException {
        KSNative n = KSNative.getInstance();
        n.cmpInitCtx();
        byte[] ref = refNum.getBytes();
        check(n.cmpUpdateInit(cert, cert.length, key, key.length, ref, ref.length, null, 0, id, firstSerial));
        String org;
        try {
            org = new KSX509Util(cert).getIssuerOrg();
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RSKSWException(-8002, e.getMessage());
        }
        byte[] reply = exchange(org, message(n));
        check(n.cmpUpdate1(reply));
        check(n.cmpUpdate2(reply, pwd, reply.length));
        reply = exchange(org, message(n));
        check(n.cmpUpdate3(reply, pwd, lastSerial - firstSerial + 1));
        return finish(n);
    }

    public byte[] getUserCertFromServer() {
        return userCert;
    }

    public byte[] getUserKeyFromServer() {
        return userKey;
    }

    private Hashtable finish(KSNative n) throws RSKSWException {
        byte[] buf = new byte[BUFFER_SIZE];
        userCert = Arrays.copyOf(buf, check(n.cmpGetUserCert(buf)));
        buf = new byte[BUFFER_SIZE];
        userKey = Arrays.copyOf(buf, check(n.cmpGetUserKey(buf)));
        Hashtable result = new Hashtable();
        result.put("cert", userCert);
        result.put("key", userKey);
        return result;
    }

    private static byte[] message(KSNative n) throws RSKSWException {
        byte[] buf = new byte[BUFFER_SIZE];
        return Arrays.copyOf(buf, check(n.cmp_PKIMessage(buf, buf.length)));
    }

    /** 길이(4바이트, big-endian) + 메시지를 보내고 같은 형식의 응답을 받는다. */
    private static byte[] exchange(String orgName, byte[] msg) throws RSKSWException {
        Object[] addr = caAddress.get(orgName);
        if (addr == null)
            throw new RSKSWException(-8002);
        try {
            KSNet net = new KSNet((String) addr[0], (Integer) addr[1]);
            try {
                byte[] head = {(byte) (msg.length >>> 24), (byte) (msg.length >>> 16), (byte) (msg.length >>> 8), (byte) msg.length};
                net.write(head);
                net.write(msg);
                net.readFully(head);
                byte[] reply = new byte[((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff)];
                net.readFully(reply);
                return reply;
            } finally {
                net.close();
            }
        } catch (KSNetException | IOException e) {
            throw new RSKSWException(-8071, e.getMessage());
        }
    }

    private static int check(int ret) throws RSKSWException {
        if (ret < 0)
            throw new RSKSWException(ret);
        return ret;
    }
}
