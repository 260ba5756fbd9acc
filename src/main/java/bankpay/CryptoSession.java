package bankpay;

import com.zenbevex.smart.jni.common.nativeCall;

import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

/**
 * 
 * 암호화 API 세션 클래스
 *
 */
public class CryptoSession {
	/** 세션 핸들 */
	private long handle;
	/** 네이티브 암호화 API */
	private nativeCall nativeApi;
	
	public CryptoSession() {
        handle = -1;
        nativeApi = new nativeCall();
    }
	
	public void close() throws ApiException {
		checkInitialized();
		nativeApi.finish(handle);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		handle = -1;
	}
	
	public byte[] encryptWithMac(byte[] plainText) throws ApiException {
		byte[] retByte;
		checkInitialized();
		retByte = nativeApi.encryptMac(handle, plainText);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		return retByte;
	}
	
	public void init() throws ApiException {

		handle = nativeApi.init();
        checkInitialized();
	}
	
	/**
	 * 세션을 이용하여 평문을 봉투(envelop) 암호화
	 * @param plainText(byte[]) 평문 데이터
	 * @return byte[] 암호화된 데이터
	 * @throws ApiException
	 */
	public byte[] envelop(byte[] plainText) throws ApiException {
		byte[] retByte;
		checkInitialized();
		retByte = nativeApi.envelop(handle, plainText);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		return retByte;
	}
	
	public void setConfig(String config) throws ApiException {
		checkInitialized();
		nativeApi.setConfigInfo(handle, config);
        if (nativeApi.getErrCode() != 0) {
            throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
        }
	}
	
	/**
	 * 세션에 수신자의 인증서 데이터를 등록
	 * (첫 바이트가 0x30 이면 인증서 데이터, 아니면 PEM 데이터로 등록)
	 * @param encodedData(byte[]) 인증서 데이터
	 * @throws ApiException
	 */
	public void putRecipient(byte[] encodedData) throws ApiException {
		checkInitialized();
		if(encodedData[0] == 48) {
			nativeApi.putRecipientCert(handle, encodedData);
		} else {
			nativeApi.putRecipientPem(handle, encodedData);
		}
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
	}
		
	/**
	 * 세션에 설정할 세션키 등록 
	 * @param sessionKey(byte[]) 세션키
	 * @throws ApiException
	 */
	public void putSessionKey(byte[] sessionKey) throws ApiException {
		checkInitialized();
		nativeApi.putSessionKey(handle, sessionKey);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
	}
	
	/**
	 * 세션의 세션키를 반환
	 * @return 세션키
	 * @throws ApiException
	 */
	public byte[] getSessionKey() throws ApiException {
		byte[] sessionKey;
		checkInitialized();
		sessionKey = nativeApi.getSessionKey(handle);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		return sessionKey;
	}
	
	public byte[] decryptWithMac(byte[] cipherText) throws ApiException {
		byte[] retByte;
		checkInitialized();
		retByte = nativeApi.decryptMac(handle, cipherText);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		return retByte;
	}
	
	/**
	 * 세션을 이용하여 평문을 암호화
	 * @param plainText(byte[]) 평문 데이터
	 * @return byte[] 암호화된 데이터
	 * @throws ApiException
	 */
	public byte[] encrypt(byte[] plainText) throws ApiException {
		byte[] retByte;
		checkInitialized();
		retByte = nativeApi.encrypt(handle, plainText);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		return retByte;
	}
	
	/**
	 * 세션을 이용하여 암호문을 복호화
	 * @param cipherText(byte[]) 암호문 데이터
	 * @return byte[] 복호된 데이터
	 * @throws ApiException
	 */
	public byte[] decrypt(byte[] cipherText) throws ApiException {
		byte[] retByte;
		checkInitialized();
		retByte = nativeApi.decrypt(handle, cipherText);
		if (nativeApi.getErrCode() != 0) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		return retByte;
	}
	
	public RSAPublicKeySpec decodeRsaPublicKey(String pem) throws ApiException {
		byte[][] pubkeyResult = nativeApi.decodeRSAPublicKeyPem(handle, pem);
		
		if (nativeApi.getErrCode() != 0 || pubkeyResult.length != 2) {
			throw new ApiException(nativeApi.getErrCode(), nativeApi.getErrMsg());
		}
		
		return new RSAPublicKeySpec(new BigInteger(pubkeyResult[0]), new BigInteger(pubkeyResult[1]));
	}
	
	/**
	 * handle 존재 여부 확인
	 * @throws ApiException
	 */
	private void checkInitialized() throws ApiException {
	    
	    if (handle == -1) {
            throw new ApiException(Utils2.decodeString(""));
        }

	}
	    
}
