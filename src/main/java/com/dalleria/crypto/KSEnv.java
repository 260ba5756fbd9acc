package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

/**
 * @file KSEnv.java
 *
 * 신원확인 정보와 랜덤 값을 비밀 키로 암호화하고, 그 비밀 키를 인증서의 공개키로 암호화하는 클래스 입니다.<br/>
 * 암호화에는 KSSeed, KSCrypto를 사용합니다.<br/>
 *  <b>참고 사항</b><br/>
 * 유형별로 사용방법
 * <ol>
 *  <li>envlopeIdAndRandom(String idn, byte[] random, byte[] certificate) 메소드로 신원확인 정보와 랜덤 값을 암호화 합니다.</li>
 *  <li>envlopeIdAndRandom(String id, byte[] cmsData, byte[] key, String pwd) 메소드는 key와 pwd로 랜덤 값을 구해서 암호화 합니다.</li>
 *  </ol>
 *
 *  <ul>
 *  <li>예외<br/>
 *  파라미터가 null이면 RSKSWException이 발생합니다.<br/>
 *  그 외 예외는 KSSeed, KSCrypto를 참고 하십시오.
 *  </ul>
 */
public final class KSEnv {

    static byte[] buffer = new byte[50000];

    public byte[] envlopeIdAndRandom(String idn, byte[] random,
            byte[] certificate) throws RSKSWException {


        if (idn == null)
        {
            throw new RSKSWException(KSSeed.decodeString(""));
        }

        if (random == null)
        {
            throw new RSKSWException(KSSha1.decodeString(""));
        }

        if (certificate == null)
        {
            throw new RSKSWException(KSSeed.decodeString(""));
        }

        // 1 unsigned 신원확인자 + unsigned 생성확인값
        byte idnbyte[] = idn.getBytes();
        byte bepEncryptedContent[] = encodeHashContent(idnbyte, random);

        // 2 암호화 비밀키 생성, 128 bit to byte
        KSRand rand = new KSRand();
        byte seedKey[] = rand.getRand(16);

        // 3. 버퍼 셋팅
        byte seedBuffer[] = new byte[16];

        bepEncryptedContent = this
                .encodeEncryptedContent(bepEncryptedContent, seedBuffer, seedKey);

        // 4. 비밀키를 인증서 공개키로 RSA 암호화
        byte signedAttributes[] = KSCrypto.encode(seedKey, new KSX509Util(
                certificate).getPublickeyDer(), 1);

        // 5. 암호화된 비밀키 + 암호화된 내용으로 결과 생성
        byte bepEnv[] = new byte[signedAttributes.length
                                            + bepEncryptedContent.length];

        System.arraycopy(signedAttributes, 0, bepEnv, 0,
                signedAttributes.length);
        System.arraycopy(bepEncryptedContent, 0, bepEnv,
                signedAttributes.length + 0, bepEncryptedContent.length);

        return bepEnv;
    }

    public byte[] encodeHashContent(byte[] idnHash, byte[] random) {

        // 총 바이트
        int total = (idnHash.length + random.length) + 2 + 3;
        byte size = (byte) total;
        byte result[] = new byte[2 + total];

        int pos = 0;

        // Tag
        result[pos++] = (byte) 0x30;

        // Tag Lenth
        result[pos++] = size;

        result[pos++] = (byte) 0x13;
        result[pos++] = (byte) idnHash.length;

        // Data
        System.arraycopy(idnHash, 0, result, pos, idnHash.length);
        pos = pos + idnHash.length;

        // Tag
        result[pos++] = (byte) 0x03;
        result[pos++] = (byte) (random.length + 1);
        result[pos++] = (byte) 0x00;

        // Data
        System.arraycopy(random, 0, result, pos, random.length);
        pos = pos + random.length;
        return result;
    }

    public byte[] envlopeIdAndRandom(String id, byte[] cmsData, byte[] key,
            String pwd) throws RSKSWException {

        KSPkcs8Util pkcs8Util = new KSPkcs8Util();
        byte[] sessionKey = pkcs8Util.getRandom(key, pwd.getBytes());

        return envlopeIdAndRandom(id, sessionKey, cmsData);
    }

    /*
     * 네이티브 cmsEnv 결과를 공유 버퍼에서 복사해 반환합니다.
     */
    public static synchronized byte[] cmsEnv(byte[] user, byte[] cert) throws RSKSWException {

    	int ret = KSNative.getInstance().cmsEnv(buffer, user, user.length, cert, cert.length);

        if (ret < 0)
        {
            throw new RSKSWException(ret);
        }

        byte result[] = new byte[ret];
        System.arraycopy(buffer, 0, result, 0, ret);

        return result;
    }

    public byte[] encodeEncryptedContent(byte[] content, byte[] seedBuffer,
            byte[] seedData) throws RSKSWException {

        // seed데이터를 16byte의 배수로 만든다 seedPlus 에 꽉채워서 들어간다.
        int lenTmp = ((16 - ((content.length) % 16)));
        int len = content.length + lenTmp;
        byte seedPlus[] = new byte[len];

        System.arraycopy(content, 0, seedPlus, 0, content.length);

        // 나머지를 패킹 해줌
        for (int i = content.length; i < seedPlus.length; i++) {
            seedPlus[i] = (byte) lenTmp;
        }

        KSSeed kseed = new KSSeed();

    	return kseed.CBCEncrypt(seedPlus, seedBuffer, seedData);
    }

}
