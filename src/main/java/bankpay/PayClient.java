/*
 * Singleton that encrypts outgoing requests and decrypts responses through one CryptoSession, and
 * starts an asynchronous PayCertTask. setSession must supply the session before encrypt, decrypt
 * or encryptKeepSession is called. getSessionKey and closeSession simply return when no session is
 * set. requestAsync overwrites the stored success and fail listeners, so a newer call replaces the
 * callbacks of an earlier one. Static getters expose those listeners. Crypto failures are
 * rewrapped as BankPayException, with the cause's stack trace or code as detail.
 */
package bankpay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import kr.or.alvivik.api.bankpay.BankPayException;
import kr.or.alvivik.api.bankpay.net.data.Request;

/**
 * 암호화 담당 클래스.
 * 싱글톤 패턴으로 객체 생성을 막는다.
 *
 */
public class PayClient {

	/**
	 * The instance is created eagerly and the constructor is private, so every caller shares the
	 * same session and listeners.
	 */
	private static final PayClient INSTANCE = new PayClient();

    private static final String DEFAULT_TEXT = Utils2.decodeString("");

	/**
	 * Set only through setSession, and null until then.
	 */
	private CryptoSession session;
    /**
     * 수신 성공 콜백
     *
     */
    public interface OnReceiveSuccessListner{
        void OnReceiveSuccessListner();
    }
    private OnReceiveSuccessListner successListener = null;

    /**
     * 수신 실패 콜백
     *
     */
    public interface OnReceiveFailListner{
        void OnReceiveFailListner(String responseCode, String responseMessage, String responseDetailMessage);
    }
    private OnReceiveFailListner failListener = null;

	private PayClient() {
	}

	public static PayClient getInstance() {
		return INSTANCE;
	}

    /**
     * 비동기 요청을 수행한다.
     *
     * @param payCertServerUrl 요청 주소
     * @param successListner 성공 콜백
     * @param failListner 실패 콜백
     */
    public void requestAsync(String payCertServerUrl, OnReceiveSuccessListner successListner, OnReceiveFailListner failListner) {
        // 성공 실패 콜백 등록
        successListener = successListner;
        failListener = failListner;

        // task 수행
        new PayCertTask(this).execute(payCertServerUrl);
	}

    /**
     * 요청 데이터 암호화를 수행한다 (세션 유지 X)
     * @param data 암호화할 요청 데이터
     * @return 암호문
     * @throws BankPayException
     */
    public String encrypt( Request data ) throws BankPayException {
        // The plaintext is the request's getAll map serialized to JSON.
        String dataToEncrypt = CommonUtil.toJson(data.getAll());
        // 암호화
    	try {
    		byte[] encrypted = null;
            
    		// Session requests are envelope-encrypted, and others go through encryptWithMac. Both
    		// results are Base64-encoded with flag 0 (DEFAULT), which inserts line breaks.
    		if (data.isSessionRequest()) {
                encrypted = session.envelop(dataToEncrypt.getBytes(Utils2.decodeString("")));
                return Base64.encodeToString(encrypted, 0);
            } else {
                encrypted = session.encryptWithMac(dataToEncrypt.getBytes(Utils2.decodeString("")));
                return Base64.encodeToString(encrypted, 0);
            }

    	} catch (UnsupportedEncodingException e) {
    		throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
                    CommonUtil.stackTraceToString(e));
		} catch (ApiException e) {
			// The detail text carries the ApiException's numeric code and message.
			throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
                    new StringBuilder().append(Utils2.decodeString(""))
                            .append(e.getCode())
                            .append(Utils2.decodeString(""))
                            .append(e.getMessage())
                            .append(Utils2.decodeString("")).toString());
			
		} catch(Exception e) {
			// This catch-all also covers a session that was never set, since the resulting
			// NullPointerException lands here.
			throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
                    CommonUtil.stackTraceToString(e));
		}
    }
    
    /**
     * 평문 암호화를 수행한다 (세션 유지 O)
     * @param textToEncrypt 암호화할 평문
     * @return 암호문
     * @throws BankPayException
     */
    public String encryptKeepSession(String textToEncrypt) throws BankPayException {
    	
    	String encrypted = "";
    	
    	try {
    		// The key read before envelop is written back afterwards, so the session ends with the
    		// key it started with for later calls.
    		byte[] sessionKey = session.getSessionKey();
    		
    		encrypted = Base64.encodeToString(session.envelop(textToEncrypt.getBytes(Utils2.decodeString(""))), 0);
    		
    		session.putSessionKey(sessionKey);
    		
    	}catch (ApiException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	// After an ApiException or encoding failure, the trace is printed and the empty string is
    	// returned instead of an exception.
    	return encrypted;
    }
    
    /**
     * 세션키를 가져온다.
     * @return 세션키
     * @throws BankPayException
     */
    
    public byte[] getSessionKey() throws BankPayException {

        if (session != null) { 

	    	try {
	    		return session.getSessionKey();
			} catch (ApiException e) {
				throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
	                    CommonUtil.stackTraceToString(e));
			}
        } else return null;
    }
    
    /**
     * 세션 CLOSE
     * @throws BankPayException
     */
    
    public void closeSession() throws BankPayException {

        if (session != null) {
	
	    	try {
	    		// Once closed, the session's handle is -1, so any further call on it throws
	    		// ApiException.
	    		session.close();
			} catch (ApiException e) {
				throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
	                    CommonUtil.stackTraceToString(e));
			}
        }
    }

    /**
     * 수신 암호문 복호화를 수행한다 (세션 유지 X)
     * @param encryptedTextToDecrypt 암호문
     * @return 평문
     * @throws BankPayException
     */
    public String decrypt(String encryptedTextToDecrypt) throws BankPayException {
        try {
        	// The returned key is discarded. An ApiException here is only printed, and decryption
        	// below still runs.
        	session.getSessionKey();
        } catch (ApiException e) {
        	e.printStackTrace();
        }
        try {
        	// Surrounding whitespace is trimmed before decoding. Malformed Base64 throws
        	// IllegalArgumentException, which the final catch wraps.
        	encryptedTextToDecrypt = encryptedTextToDecrypt.trim();
	    	byte[] decrypted = session.decryptWithMac(Base64.decode(encryptedTextToDecrypt, 0));

            String result = new String(decrypted, Utils2.decodeString(""));
	    	
	    	return result;
	    	
        } catch(UnsupportedEncodingException e) {
            throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
                    CommonUtil.stackTraceToString(e));
		} catch (ApiException e) {
        	throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
                    CommonUtil.stackTraceToString(e));
		} catch (Exception e) {
			throw new BankPayException(Utils2.decodeString(""), Utils2.decodeString(""),
                    CommonUtil.stackTraceToString(e));
		}
    }

    public static CryptoSession setSession( PayClient payClient, CryptoSession session) {
        payClient.session = session;

        // Returns the session just stored, which is the argument itself.
        return payClient.session;
    }

    public static OnReceiveSuccessListner getSuccessListener( PayClient payClient ) {
        return payClient.successListener;
    }
    public static OnReceiveFailListner getFailListener( PayClient payClient) {
        return payClient.failListener;
    }



}
