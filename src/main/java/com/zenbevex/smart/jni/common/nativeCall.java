package com.zenbevex.smart.jni.common;

import bankpay.Utils2;

/**
 * Native Call을 하는 클래스 <br>
 * 네이티브 코드와 통신시에 오류정보를 얻어올 수 있는 클래스
 */
public class nativeCall {
    /**
     * so load
     */
    static {
        System.loadLibrary(Utils2.decodeString(""));
    }
    
    /**
     * error code
     */
    private int rc = 0;
    /**
     * error message
     */
    private String errMsg = "";
    
    /**
     * get error code
     * 
     * @return 에러코드
     */
    public int getErrCode() {
        return rc;
    }
    
    /**
     * get error message
     * @return 에러 메시지
     */
    public String getErrMsg() {
        return errMsg;
    }
    
    /**
     * 네이티브 핸들 초기화
     * @return certificate handle
     */
    public native long  init();
    
    /**
     * 네이티브 핸들 종료
     * @param phCert certificate handle
     */
    public native void finish(long phCert);
    
   
    /**
     * Peer 인증서(DER)를 넘겨줌
     * @param phCert certificate handle
     * @param recipientCert peer인증서(DER)
     */
    public native void putRecipientCert(long phCert, byte[] recipientCert);
    
    /**
     * Peer 인증서(PEM)를 넘겨줌
     * @param phCert certificate handle
     * @param recipientCertPEM peer 인증서(PEM)
     */
    public native void putRecipientPem(long phCert, byte[] recipientCertPEM);
    
    /**
     * configuration 정보를 넘겨줌
     * @param phCert certificate handle
     * @param key key
     */
    public native void setConfigInfo(long phCert, String key);
    
    /**
     * Session Key 넘겨줌.
     * @param phCert certificate handle
     * @param key session key
     */
    public native void putSessionKey(long phCert, byte[] key);
        
    
    /**
     * Session Key를 얻어옴
     * @param phCert certificate handle
     * @return session key
     */
    public native byte[] getSessionKey(long phCert);
    
    /**
     * PEM 형태의 RSA 공개키를 해석함
     * @param phCert certificate handle
     * @param pemKey RSA public key
     * @return success이면 modulus, exponent를 return한다.
     */
    public native byte[][] decodeRSAPublicKeyPem(long phCert,String pemKey);

    /**
     * 정보를 암호화하여 줌
     * @param phCert certificate handle
     * @param src 암호화 대상
     * @return the byte [ ]
     */
    public native byte[] encrypt(long phCert,byte[] src);
    
    /**
     * 정보를 복호화해줌
     * @param phCert certificate handle
     * @param src 복호화 대상 cipher
     * @return the byte [ ]
     */
    public native byte[] decrypt(long phCert,byte[] src);
    
    /**
     * MAC을 포함하여 암호화
     * @param phCert certificate handle
     * @param src 암호화 대상
     * @return the byte [ ]
     */
    public native byte[] encryptMac(long phCert,byte[] src);
    
    /**
     * MAC을 포함한 데이터를 복호화
     * @param phCert certificate handle
     * @param src 복호화 대상
     * @return the byte [ ]
     */
    public native byte[] decryptMac(long phCert,byte[] src) ;
    
    /**
     * 입력 데이터를 envelop 처리함
     * 
     * @param phCert certificate handle
     * @param phoneNumber 입력 데이터
     * @return the byte [ ]
     */
    public native byte[] envelop(long phCert,byte[] phoneNumber);
    
    
}
