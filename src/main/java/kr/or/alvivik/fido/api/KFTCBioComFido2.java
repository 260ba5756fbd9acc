/*
 * Runs one OnePass request as a short-lived Activity. Static setters stage the transaction id,
 * auth product code, simple-key flag, PIN validator and a shared Bundle before launch. onCreate
 * reads them, configures OnePassManager and OMSManager, and calls request(trId, dataKeyCode). The
 * library answers through onePassHandler into onResponse, which copies Base64 results and, when a
 * simple key was asked for, the hex RSA pair made by generateKeyPair into the shared Bundle before
 * calling KFTCBioFidoManager.completeListener with "0000". Failed requests and responses send a
 * negative code through KFTCBioMain.sendErrorCode, with library codes translated by
 * convertOnePassErrorToLNKError. Keypad PINs go through onValidate to an optional
 * KFTCPinValidator, whose results this class forwards back to the library.
 */
package kr.or.alvivik.fido.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import com.dalleria.oms.OMSManager;
import com.dalleria.oms.validator.IOnePassPinValidateResultCallback;
import com.dalleria.oms.validator.IOnePassPinValidator;
import com.dalleria.wellavik.onepass.sdk.OnePassManager;
import com.dalleria.wellavik.onepass.sdk.generator.IOnePassKeyPairGenerator;

import java.util.Arrays;

import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.AuthenticatorPreferences;

/** 
 * @brief Fido2 (OnePass) 인증 처리 Activity
 */
public class KFTCBioComFido2 extends Activity implements KFTCBioConst, IOnePassKeyPairGenerator, IOnePassPinValidator, KFTCPinValidateResultCallback {
	/** 
	 * @brief 트랜잭션 아이디(거래고유아이디) - fido client에서 사용
	 */
	private static String trId = "";

	/** OnePass 서버 주소 (설정값: 시스템 속성 kftc.onepass.url) */
	public static String onePassServerUrl = System.getProperty("kftc.onepass.url", "https://fido.auth.example/");

	/**
	 * @brief 트랜잭션 인증제품 코드 - fido client에서 사용
	 */
	private static String authTechCode = "";
	
	/**
	 * @brief simple key 필요 여부
	 */
	private static boolean needSimpleKey = false;

	/**
	 * @brief LnkComAgent > LnkComBioFido 로 handle Action 전달용
	 */
	private static Bundle bundle = null;

	/**
	 * Hex private key filled by generateKeyPair. onResponse treats an empty string as "not
	 * generated yet", so it must start empty for each request.
	 */
	private String privateKey = "";// Java KeyPair private Key String
	/**
	 * Hex public key, written in generateKeyPair just before privateKey. onResponse needs both to
	 * be non-empty before it copies them into the shared Bundle.
	 */
	private String publicKey = "";// Java KeyPair public Key String
	/**
	 * Request code read from the shared Bundle's DATA_KEY_CODE in onCreate, or 0 if absent, and
	 * passed to onePassManager.request.
	 */
	private int dataKeyCode = 0;// 원패스 요청 data key code

	/***
	 * The onepassManager
	 */
	private OnePassManager onePassManager = null;

	/***
	 * 원패스 호출시 callback을 받기 위한 핸들러
	 */
	private Handler onePassHandler = new Handler(new Handler.Callback() {
		// The Handler is built with this callback when the Activity is constructed, so it uses
		// that thread's Looper. Each library message is split into its what code and its data
		// Bundle for onResponse.
		@Override public boolean handleMessage(Message msg) {
			onResponse(msg.what, msg.getData());
			// Returning false lets the Handler also run its own handleMessage. That method is not
			// overridden here, so onResponse is the only processing.
			return false;
		}
	});

	/**
	 * Checks the preconditions and configures the OnePass and keypad libraries from the static
	 * fields, then starts the request; results arrive later in onResponse. Each early exit sends
	 * an error code and finishes without calling request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KFTCBioDebug.print("[DEV] KFTCBioMain KFTCBioComFido2 onCreate");

		// setBundle must be called before launch, because without the shared Bundle there is
		// nowhere to read DATA_KEY_CODE or to write results, so -1101 is sent. The return after
		// finish() is needed because finish() does not stop the rest of onCreate from running.
		if(bundle == null) {        	
			KFTCBioDebug.print("[recvBioFido2OnMessage]  ==> exit with response");
			KFTCBioMain.sendErrorCode(getApplicationContext(), -1101);
			finish();
    		
			return;
		}

		// 전화 권한이 없는 경우 오류 코드 전달 후 종료
		if(KFTCBioMain.checkPhonePermission(this)==false)
		{			
			KFTCBioDebug.print("[recvBioFido2OnMessage]  ==> exit with response");
			KFTCBioDebug.print("[DEV]  진행X");
			// A missing phone permission sends -2023. The manager has not been created yet on this
			// path, so there is nothing to release.
			KFTCBioMain.sendErrorCode(getApplicationContext(), -2023);
			finish();	
				
			return;
		}

		// Clearing both strings makes an empty value reliably mean that no key pair exists yet for
		// this request, which the wait loop in onResponse depends on.
		privateKey = "";// Java KeyPair private Key String
		publicKey = "";// Java KeyPair public Key String

		// The manager delivers results to onePassHandler, so setResponseHandler has to come before
		// request. The server URL is the static onePassServerUrl, read from a system property when
		// the class loads.
		this.onePassManager = new OnePassManager(this);
		this.onePassManager.setResponseHandler(onePassHandler);
		this.onePassManager.setInitInfo(onePassServerUrl, null, null);
		this.onePassManager.setProgressResID(-1);

		// These settings go through static calls, so they are not tied to this manager instance.
		OnePassManager.SetCheckSelfPermission(false);
		OMSManager.SetPreventCapture(getResources().getBoolean(R.bool.kftc_prevent_auth_capture));
		// Registering this Activity as the validator sends keypad PIN input to onValidate.
		OMSManager.SetValidator(this);

		OMSManager.setUseSamePin(false);
		OMSManager.setUseConsecutivePin(false);

		/* 핀 입력에 대한 접근성 안내 문구 설정 */
		OMSManager.SetTKAccessibilityFormat( "번째 핀번호가 입력되었습니다" );
		OMSManager.SetTKAccessibilityZero( "입력된 핀번호가 없습니다" );

		KFTCBioDebug.print("[recvBioFido2OnMessage] authTechCode : " + authTechCode);
		// 패턴 사용시 preference setting
		if ("121".equals(authTechCode)) {
			// Only authTechCode "121" gets pattern settings: one allowed error, error path and
			// input path visible, then line visibility switched off in AuthenticatorPreferences.
			// Any Throwable from the builder sends -2999 and stops before request.
			AuthenticatorBuilder builder = new AuthenticatorBuilder();
			try {
				builder.setPatternMaxErrCount(1)
						.setErrPathVisible(true)
						.setPathVisible(true)
						.build();
				AuthenticatorPreferences.setPatternLineVisibility(false);
			}
			catch (Throwable e) {
				KFTCBioDebug.print("[recvBioFido2OnMessage] Pattern Builder Fail ==> exit with response");
				KFTCBioMain.sendErrorCode(getApplicationContext(), -2999);
				finish();
				return;
			}
		}
		
		OnePassManager.SetWriteableLog(false);
		
		int resultCode = 0;
		// A missing DATA_KEY_CODE gives 0, which is still passed to request, so the library's
		// answer decides the outcome.
		dataKeyCode = bundle.getInt("DATA_KEY_CODE", 0);

		KFTCBioDebug.print("[DEV] OnePassManager request before");
		resultCode = this.onePassManager.request(trId, dataKeyCode);	
		KFTCBioDebug.print("[DEV] OnePassManager request after ** resultCode : " + resultCode);
		// request returns 1200 when it accepts the call, the same success value that onResponse
		// compares resultCode against.
		if (resultCode != 1200){
			// The code is translated before release because convertOnePassErrorToLNKError uses
			// onePassManager for code 263, so releasing and nulling it first would break that
			// case. Example: a result of 9003 sends -1203, then the manager is released and the
			// Activity finishes.
			KFTCBioMain.sendErrorCode(getApplicationContext(), convertOnePassErrorToLNKError(resultCode));
			KFTCBioDebug.print("[DEV] KFTCBioComFido2 finish Before1 ** resultcode : " + resultCode);
			this.onePassManager.release();
			// Nulling the field after release lets the null check at the end of onResponse skip a
			// second release.
			onePassManager = null;
			finish();
			return;
		}

		// simple key 요청이면 key pair generator 에 this 설정
		if (needSimpleKey == true) {
			// The key-pair generator is registered only after request has been accepted, and only
			// when setNeedSimpleKey(true) was called. generateKeyPair then fills the publicKey and
			// privateKey fields that onResponse waits for.
			this.onePassManager.setKeyPairGenerator(this);
		}

	}

	/**
	 * 키패드 호출 인터페이시 오버라이드
	 * 
	 * @param bytes
	 * @param callback
	 */
	@Override
	public void onValidate(byte[] bytes, IOnePassPinValidateResultCallback callback) {
		// A null PIN buffer is rejected at once through the library callback, with an empty error
		// code and no Bundle. Otherwise the callback is kept in a static field, so that this
		// class's later onSuccess and onError can reach it when the validator answers.
		if (bytes == null) {
			callback.onError("", null);
			return;
		}
		// KeyPad 입력시 pin checker 창에서 활용할 callback 저장
		mIOnePassPinValidateResultCallback = callback;

		// 원패스에서 발생된 byte array 처리를 위하여 byte array 를 char array 로 변환
		char[] charArgumentBuf = bytesToChar(bytes);

		// 입력된 pin validator 가 없는 경우
		if (mValidator == null) {
			// Both branches overwrite the char copy with spaces. Without a KFTCPinValidator the
			// PIN is accepted unchecked. With one, the validator still receives the original byte
			// array and answers through this class's onSuccess or onError.
			Arrays.fill(charArgumentBuf, ' ');
			// 단순 pass 처리
			callback.onSuccess(null);
		}
		else {
			// <key pad 공격방어> 입력 파라메터 정보 heap memory 제거
			Arrays.fill(charArgumentBuf, ' ');
			// 입력된 pin validator 가 있는 경우
			mValidator.onValidate(bytes, this);
		}
	}

	/**
	 * byte array 를 char array 로 변환.
	 * 
	 * @param bytes
	 * @return
	 */
	private static char[] bytesToChar(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		char[] chars = new char[bytes.length];

		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) bytes[i];
		}

		return chars;
	}

	/**
	 * keypad 호출 이전 pin 입력 validator check
	 */
	private static KFTCPinValidator mValidator;

	/**
	 * Keypad 에서 입력된 Pin에 대한 Validator 설정
	 * 
	 * @param validator
	 */
	public static void setValidator(KFTCPinValidator validator) {
		// The validator is static, so it stays in effect for every later instance until it is
		// replaced. Passing null makes onValidate accept any PIN.
		mValidator = validator;
	}

	/**
	 * keypad 호출 이후 validator callback 에 대한 이전 listener
	 */
	private static IOnePassPinValidateResultCallback mIOnePassPinValidateResultCallback;

	/**
	 * @brief Fido Client recv message handler
	 */
	private void onResponse(int what, Bundle arg) {
		// Handles one library message. After the switch it always releases the manager and
		// finishes, whatever the code. A missing resultCode reads as 0 and counts as failure.
		// Failures are translated and, for 2116, 2122 and 2312, sent with the local fail count
		// string. A what value outside the four cases sends nothing before finishing.
		int resultCode = arg.getInt("resultCode");		
		String resultMessage = arg.getString("resultMsg");
		String localFailCount = arg.getString("localFailCnt"); // Local Pin Mistake Count
		String localFailAllowCount = arg.getString("localFailAllowCnt"); //Local Pin Allowed Mistake Count

		KFTCBioDebug.print("[DEV] KFTCBioComFido2 onResponse");
		KFTCBioDebug.print("[DEV] KFTCBioComFido2 resultCode :" + resultCode);
		KFTCBioDebug.print("[DEV] KFTCBioComFido2 dataKeyCode :" + what);
		KFTCBioDebug.print("[DEV] KFTCBioComFido2 resultMessage :" + resultMessage);
		
		// Only 1200 counts as success, both in this log label and in every case below.
		String str = resultCode == 1200 ? "SUCCESS" : "FAILURE";
		KFTCBioDebug.print("[recvBioFido2OnMessage] receive "+str+" from fido client");		
		KFTCBioDebug.print("[recvBioFido2OnMessage] fail count : " + localFailCount + " from fido client");		
		KFTCBioDebug.print("[recvBioFido2OnMessage] fail allow count : " + localFailAllowCount + " from fido client");

		// This is written before the switch, so the version tag lands in the shared Bundle even
		// when the request failed.
		bundle.putString("DATA_KEY_VERSION", "0111");

		switch(what) {
		
		case 2116:
		
			// On success for 2116, the optional p7SignedData is stored as unwrapped Base64 under
			// DATA_KEY_P7SIGN. A missing array just leaves that key unset.
			if(resultCode == 1200) {
				byte[] p7SignedData = arg.getByteArray("p7SignedData");
				
				if(p7SignedData != null) {					
					bundle.putString("DATA_KEY_P7SIGN", Base64.encodeToString(p7SignedData, Base64.NO_WRAP));										
				}
				
				// Without a simple key the listener is completed at once. A KFTCBioException from
				// completeListener is only logged here, and no error code is sent.
				if(needSimpleKey == false) {
					 try {
				          KFTCBioFidoManager.completeListener("0000", bundle);
					 } catch(KFTCBioException e) {
						 KFTCBioDebug.print("[recvBioFido2OnMessage] " + e.getMessage() + " ==> exit without response");
					 }
				   }
				
				 if(needSimpleKey == true) {
					// 생성된 RSA 키가 없을 경우 최대 10초를 기다린다.
					 try {
						 // Polls every 50 ms until generateKeyPair has filled both strings.
						 // waitCnt runs from 1 to 200, so there are at most 200 sleeps (10 s); on
						 // the 201st check the exception sends -1301. The sleep blocks the thread
						 // this handler runs on for the whole wait.
						 int waitCnt = 1;
						 while (privateKey.isEmpty() || publicKey.isEmpty()) {
							 if (waitCnt > 200) {
								 throw new KFTCBioException();
							 }
							 SystemClock.sleep(50);
							 KFTCBioDebug.print("[recvFidoMessage] RSA Key Gen. Wait Count : " + waitCnt);
							 waitCnt++;
						 }
					 } catch (KFTCBioException e) {
						 KFTCBioDebug.print("[IncomingHandler] "+e.getMessage()+" ==> Exit with Response");
						 KFTCBioMain.sendErrorCode(getApplicationContext(), -1301);
						 // This break leaves the switch, not only the catch, so control goes
						 // straight to the release-and-finish code below.
						 break;
					 }
					 try {
						 if (!privateKey.isEmpty() && !publicKey.isEmpty()) {
							 // The keys are passed as the hex strings made in generateKeyPair,
							 // alongside any signature already stored.
							 bundle.putString("DATA_KEY_PUBKEY", publicKey);
							 bundle.putString("DATA_KEY_PRIVKEY", privateKey);
							 KFTCBioFidoManager.completeListener("0000", bundle);
						 } else {
							 KFTCBioMain.sendErrorCode(getApplicationContext(), -1114);
						 }
					 } catch (KFTCBioException e) {
						 KFTCBioDebug.print("[recvBioFido2OnMessage] " + e.getMessage() + " ==> exit without response");
					 }
				   }
				
					} else {	
						KFTCBioDebug.print("[recvBioFido2OnMessage] ticketon return error [code:"+resultCode+", msg:"+resultMessage+"] ==> exit with response");		    	
						// The library's local fail count string goes with the translated code; it
						// is null if the message carried none.
						KFTCBioMain.sendErrorCode(getApplicationContext(), convertOnePassErrorToLNKError(resultCode), localFailCount);
					}  	
			break;

		case 2122:

			// 2122 carries no payload. Success only completes the listener with the caller's
			// Bundle plus DATA_KEY_VERSION.
			if(resultCode == 1200) {
				try {   
					KFTCBioFidoManager.completeListener("0000", bundle);

				} catch(KFTCBioException e) {
					KFTCBioDebug.print("[recvBioFido2OnMessage] " + e.getMessage() + " ==> exit without response");
				}
			} else {                
				KFTCBioDebug.print("[recvBioFido2OnMessage] ticketon return error [code:"+resultCode+", msg:"+resultMessage+"] ==> exit with response");                
				KFTCBioMain.sendErrorCode(getApplicationContext(), convertOnePassErrorToLNKError(resultCode), localFailCount);
			}

			break;

		case 2104:

			if(resultCode == 1200) {	
				try{					
                    // The certificate bytes, when present, are stored as unwrapped Base64 under
                    // DATA_KEY_USER_CERT before completion.
                    final byte[] buffer = arg.getByteArray("certificate");

                    if (buffer != null) {
                        bundle.putString("DATA_KEY_USER_CERT", Base64.encodeToString(buffer, Base64.NO_WRAP));
                    }

					KFTCBioFidoManager.completeListener("0000", bundle);

				} catch(KFTCBioException e) {
					KFTCBioDebug.print("[recvBioFido2OnMessage] " + e.getMessage() + " ==> exit without response");
				}
			} else {
				KFTCBioDebug.print("[recvBioFido2OnMessage] ticketon return error [code:"+resultCode+", msg:"+resultMessage+"] ==> exit with response");
				// Unlike the other three cases, a 2104 failure sends no fail count.
				KFTCBioMain.sendErrorCode(getApplicationContext(), convertOnePassErrorToLNKError(resultCode));
			}

			break;
			
		case 2312:

			// 2312 follows the same path as 2116: an optional signature, then either immediate
			// completion or the 10-second wait for the simple key pair.
			if(resultCode == 1200) {
					
				byte[] p7SignedData = arg.getByteArray("p7SignedData");
				
				if(p7SignedData != null) {					
					bundle.putString("DATA_KEY_P7SIGN", Base64.encodeToString(p7SignedData, Base64.NO_WRAP));									
				}
				
				if(needSimpleKey == false) {
					 try {
				          KFTCBioFidoManager.completeListener("0000", bundle);
					 } catch(KFTCBioException e) {
						 KFTCBioDebug.print("[recvBioFido2OnMessage] " + e.getMessage() + " ==> exit without response");
					 }
				   }
				
				 if(needSimpleKey == true) {
					// 생성된 RSA 키가 없을 경우 최대 10초를 기다린다.
					 try {
						 int waitCnt = 1;
						 while (privateKey.isEmpty() || publicKey.isEmpty()) {
							 if (waitCnt > 200) {
								 throw new KFTCBioException();
							 }
							 SystemClock.sleep(50);
							 KFTCBioDebug.print("[recvFidoMessage] RSA Key Gen. Wait Count : " + waitCnt);
							 waitCnt++;
						 }
					 } catch (KFTCBioException e) {
						 KFTCBioDebug.print("[IncomingHandler] "+e.getMessage()+" ==> Exit with Response");
						 KFTCBioMain.sendErrorCode(getApplicationContext(), -1301);
						 break;
					 }
					 try {
						 if (!privateKey.isEmpty() && !publicKey.isEmpty()) {
							 bundle.putString("DATA_KEY_PUBKEY", publicKey);
							 bundle.putString("DATA_KEY_PRIVKEY", privateKey);
							 KFTCBioFidoManager.completeListener("0000", bundle);
						 } else {
							 KFTCBioMain.sendErrorCode(getApplicationContext(), -1114);
						 }
					 } catch (KFTCBioException e) {
						 KFTCBioDebug.print("[recvBioFido2OnMessage] " + e.getMessage() + " ==> exit without response");
					 }
				   }
				
					} else {	
						KFTCBioDebug.print("[recvBioFido2OnMessage] ticketon return error [code:"+resultCode+", msg:"+resultMessage+"] ==> exit with response");		    	
						KFTCBioMain.sendErrorCode(getApplicationContext(), convertOnePassErrorToLNKError(resultCode), localFailCount);
					}     
			break;
		}		

		// The check stops a response that arrives after the manager was released and nulled from
		// dereferencing null.
		if(this.onePassManager != null)	{
			this.onePassManager.release();	
			KFTCBioDebug.print("[LNKComBioFido2] OnePassManager Release");			
		}
		
		onePassManager = null;
		
		KFTCBioDebug.print("[DEV] onResponse finish before");
    	// Static fields such as bundle, mValidator and needSimpleKey are not cleared here, so they
    	// carry over to the next launch unless they are set again.
    	finish();
	}

	/**
	 * simple key 필요 시 RSA key gen.
	 * @param needSimpleKey
	 */
	public static void setNeedSimpleKey(boolean needSimpleKey) {
		// Read in onCreate to decide whether to register generateKeyPair, and in onResponse to
		// decide whether to wait for and forward the key pair. It must therefore keep the same
		// value for the whole request.
		KFTCBioComFido2.needSimpleKey = needSimpleKey;
	}

	/**
	 * fido client setting authTechCode
	 * @param code
	 */
	public static void setAuthTechCode(String code) {
		// "121" turns on the pattern settings in onCreate. The code is also passed to
		// deleteNidcnList when the library reports 263.
		KFTCBioComFido2.authTechCode = code;
	}

	/**
     * 요청 정보 및 결과를 담을 bundle 설정
     * @param bundle
     */
	public static void setBundle(Bundle bundle) {
		// The same Bundle carries the request input, receives the results and is handed to
		// completeListener. onCreate fails with -1101 while it is null.
		KFTCBioComFido2.bundle = bundle;
	}
	
	/**
	 * Activity 종료
	 */
	@Override
	public void onDestroy() {
		// Only logs. The manager is released in onResponse or on the failed-request path in
		// onCreate, not here.
		super.onDestroy();

		KFTCBioDebug.print("[LNKComBioFido2] onDestroy");
	}

	/** 
     * @brief set Transaction ID(거래고유아이디)
     * @param transactionId(거래고유아이디)
     */
	public static void setTrId(String transactionId) {
		// Passed unchanged to onePassManager.request. It stays an empty string if never set.
		KFTCBioComFido2.trId = transactionId;
	}

	/**
	 * @brief fido client error code에 대한 convert 함수
	 * @param errorCode fido client error code
	 */
	private int convertOnePassErrorToLNKError(int errorCode) {
		// Maps library and server codes many-to-one onto negative codes for sendErrorCode, logging
		// a label for each. Every branch, default included, assigns a negative value, so the
		// result is never the initial 0. Example: 9003 and 6000 both give -1203, and an unlisted
		// code such as 12 falls to the default -2999.
		KFTCBioDebug.print("[recvBioFido2OnMessage] OnePassErrorCode : " + Integer.toString(errorCode));

		int lnkErrorCode = 0;

		switch(errorCode) {
    
		case 9005:
			lnkErrorCode = -1205;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_SUITABLE_AUTHENTICATOR");
			break;
		case 9003:
			lnkErrorCode = -1203;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : USER_CANCELLED");			
			break;
		case 9004:
			lnkErrorCode = -1204;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : UNSUPPORTED_VERSION");
			break;
		case 9006:
			lnkErrorCode = -1102;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : PROTOCOL_ERROR");
			break;
		case 9008:
			lnkErrorCode = -1205;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_ADDITIONAL_AUTHENTICATOR");
			break;
		case -9002:
			lnkErrorCode = -1204;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_SUCH_VERSION");
			break;
		case 6000:
			lnkErrorCode = -1203;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_ACTIVITYRESULT_CANCEL");
			break;
		case 6024:
			lnkErrorCode = -1207;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NAMENOTFOUNDEXCEPTION");			
			break;
		case 9007:
			lnkErrorCode = -1207;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : UNTRUSTED_FACET_ID");
			break;
		case 6057:
			lnkErrorCode = -2008;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_DISMATCH_PLAIN");
			break;            
		// 253 and 1705 both map to -2207.
		case 253:
			lnkErrorCode = -2207;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0xfd TICKETON_ERROR_AUTH_TIME_OVER");
			break;
		case 1705:
			lnkErrorCode = -2207;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0xfd PIN_ERROR_AUTH_TIME_OVER");
			break;
        case 242:
            lnkErrorCode = -2208;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0xf2 TICKETON_ERROR_LICENSE_CHECK");
            break;
		case 241:
			lnkErrorCode = -2009;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0xf1 (-15/241)");
			break;
		case 6008:
			lnkErrorCode = -2003;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_REQRESVALUE_AUTH");
			break;
		case 6009:
			lnkErrorCode = -2003;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_REQRESVALUE_REG");
			break;
		case 6010:
			lnkErrorCode = -2003;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_REQRESVALUE_DEREG");
			break;
		case 6003:
			lnkErrorCode = -2000;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_UAFREQUEST_DECODING");
			break;
		case 6004:
			lnkErrorCode = -1102;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_RETURNUAFREQUEST_NULL");
			break;
		case 6005:
			lnkErrorCode = -1102;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_REQ_RESPONSE_NULL");
			break;
		case 6006:
			lnkErrorCode = -1102;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_RES_RESPONSE_NULL");
			break;
		case 6045:
			lnkErrorCode = -2005;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NOTDEFINED_JOBTYPE");
			break;
		case 6021:
			lnkErrorCode = -2005;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_PROTOCOL_NORECVDATA");
			break;
		case 6039:
			lnkErrorCode = -2005;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NORMAL_EXCEPTION");
			break;
		case 6026:
			lnkErrorCode = -2006;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NOTSUPPORTED");
			break;
		case 6049:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_EXCEEDED_DATA");
			break;
		case 6035:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_SECURETOKEN_NULL");
			break;
		case 6040:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_SECURETOKEN_MAC");
			break;
		case 6036:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_SERIALNUMBER_NULL");
			break;
		case 6037:
			lnkErrorCode = -2008;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_GETCERTINFO");
			break;
		case 6050:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_EXCEPTION");
			break;
		case 6051:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_ENCDATA_NULL");
			break;
		case 6052:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_ENCKEY_NULL");
			break;
		case 6053:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_LOCALTOKEN");
			break;
		case 6054:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_SERVERTOKEN");
			break;
		case 6041:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_ALREADYEXISTS");
			break;
		case 6042:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_NOTEXISTS");
			break;
		case 6038:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_CREATE_FAIL");
			break;
		case 6043:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_STATUSFAIL");
			break;
		case 6013:
			lnkErrorCode = -2003;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_UAFEXCEPTION");
			break;
		case 239:
            lnkErrorCode = -2010;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_BIO_TEMPLATE__NOT_REGISTERED");
            break;
		case 6011:
			lnkErrorCode = -2003;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NOFIDOCLIENT");
			break;
		case 6028:
			lnkErrorCode = -2001;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_PARAM_INVALID");
			break;
		case 6019:
			lnkErrorCode = -2002;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NETWORK");
			break;
		case 6020:
			lnkErrorCode = -2000;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_JSONPARAING");
			break;
		case 6012:
			lnkErrorCode = -1205;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NO_AAIDINFO");
			break;
		case 6029:
			lnkErrorCode = -1205;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_AAIDLIST_NULL");
			break;
		case 6017:
			lnkErrorCode = -2005;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_EXCUTEJOB_FAIL");
			break;
		case 6018:
			lnkErrorCode = -2005;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_EXCUTEJOB_NULL");
			break;
		case 6044:
			lnkErrorCode = -2007;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_TOKEN_COMBINE");
			break;
		case 6027:
			lnkErrorCode = -1205;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_DISCOVERY_FAIL");
			break;
		case 6046:
			lnkErrorCode = -1205;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_UAFCLIENT_DISCFAIL");
			break;
		case 6023:
			lnkErrorCode = -2005;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NOPERMISSION_PHONESTATE");
			break;
		case 240:
			lnkErrorCode = -2004;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_WRAPKEY");
			break;
		case 6034:
			lnkErrorCode = -2002;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : ERROR_NETWORK_EXCEPTION");
			break;

        case 9255:
            lnkErrorCode = -2999;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : UNKNOWN");
            break;
        case -9013:
            lnkErrorCode = -2000;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : INVALID_JSON");
            break;
            // fido 서버 에러.
        case 10017:
            // Every 10xxx code listed from here to 10072 gives the same -2100.
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : INTERNAL_SERVER_ERROR");
            break;
        case 10018:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : SA_ACCOUNT_EXPIRED");
            break;
        case 10255:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : UNKNOWN_ERROR");
            break;
        case 10021:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : COMPLETE_FW_UPDAT");
            break;
        case 10016:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NETWORK_STATUS_ERROR");
            break;
        case 10064:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : CMP_OPERATION_ERROR");
            break;
        case 10048:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : BIND_NOT_FOUND");
            break;
        case 10049:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : BIND_NOT_SUPPORTED_AUTHNR_TYPE");
            break;
        case 10065:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : CERTIFICATE_ERROR");
            break;
        case 10066:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : VERIFY_FAIL");
            break;
        case 10067:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : REVOKED_CERTIFICATE");
            break;
        case 10068:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : UNKNOWN_CERTIFICATE");
            break;
        case 10069:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : GENERATE_KEYPAIR_FAIL");
            break;
        case 10070:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_SUPPORTED_CA");
            break;
        case 10032:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_MATCHED_USER_BIOMETRICS");
            break;
        case 10033:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_FOUND_USER_BIOMETRICS");
            break;
        case 10071:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : SIGN_FAIL");
            break;
        case 10072:
            lnkErrorCode = -2100;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_SUPPORTED_OPERATION");
            break;
            // OnePass Error
        case 11001:
            // Every 11xxx code listed gives -2101, except 11026, which gives -2104.
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_EVENT_ID");
            break;
        case 11002:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_USER_ID");
            break;
        case 11003:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_APP_ID");
            break;
        case 11004:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_WRAPED_DATA");
            break;
        case 11005:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_AUTHTOKEN");
            break;
        case 11006:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : INVALID_SUBJOB");
            break;
        case 11007:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : WRAPKEY_CREATE_FAIL");
            break;
        case 11008:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_IRIS_CHANGE");
            break;
        case 11009:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_AUTHENTICATE_FAIL");
            break;
        case 11010:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : P7SIGN_FAIL");
            break;
        case 11011:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_CERT_DATA");
            break;
        case 11012:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : INITAILZE_FAIL");
            break;
        case 11013:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : KEYSTORE_FAIL");
            break;
        case 11014:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : FINGERPRINT_FAIL");
            break;
        case 11015:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_FAIL");
            break;
        case 11016:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : DELETE_CERT_FAIL");
            break;
        case 11017:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_SUPPORTED_VERSION");
            break;
        case 11018:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : TOO_MANY_CERT");
            break;
        case 11019:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_FOUND_CERT");
            break;
        case 11020:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_FOUND_ISSUECERT_SUBJECTDN");
            break;
        case 11021:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_CERT_INFO");
            break;
        case 11022:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_ACTIVATE_PASS_LICENSE");
            break;
        case 11023:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : SAMSUNGACCOUNT_FAIL");
            break;
        case 11024:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_ACTIVATE_PASS_SERVICE");
            break;
        case 11025:
            lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_SUPPORTEED_DEVICE");
            break;
        case 11026:
            lnkErrorCode = -2104;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NOT_REGISTRATED_SPASS");
            break;
        case 11027:
        	lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_PLAIN_INFO");
            break;
        case 11028:
        	lnkErrorCode = -2101;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : NO_ADDITIONAL_INFO");
            break;
            // Samsung Pass Error
        case 12004:
            // Every 12xxx code listed gives -2102, and every 13xxx code below gives -2103.
            lnkErrorCode = -2102;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : STATUS_TIMEOUT_FAILED");
            break;
        case 12007:
            lnkErrorCode = -2102;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : STATUS_SENSOR_FAILED");
            break;
        case 12008:
            lnkErrorCode = -2102;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : STATUS_USER_CANCELLED");
            break;
        case 12012:
            lnkErrorCode = -2102;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : STATUS_QUALITY_FAILED");
            break;
        case 12016:
        	lnkErrorCode = -2102;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : STATUS_AUTHENTIFICATION_FAILED");
            break;
        case 12051:
            lnkErrorCode = -2102;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : STATUS_OPERATION_DENIED");
            break;
            // Iris Error
        case 13000:            
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_HW_UNAVAILABLE");
            break;
        case 13001:            
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_UNABLE_TO_PROCESS");
            break;
        case 13002:            
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_TIMEOUT");
            break;
        case 13004:           
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_CANCELED ");
            break;
        case 13006:            
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_LOCKOUT");
            break;
        case 13007:            
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_START_IR_CAMERA_PREVIEW_FAIL");
            break;
        case 13008:
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_OPEN_IR_CAMERA_FAIL ");
            break;
        case 13009:
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_EYE_SAFETY_TIMEOUT");
            break;
        case 13010:            
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_AUTH_VIEW_SIZE ");
            break;
        case 13011:            
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_AUTH_WINDOW_TOKEN ");
            break;
        case 13012:
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_PROXIMITY_TIMEOUT ");
            break;
        case 13013:
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_EVICTED");
            break;
        case 13014:
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_EVICTED_DUE_TO_VIDEO_CALL ");
            break;
        case 13015:
            lnkErrorCode = -2103;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : IRIS_ERROR_NO_EYE_DETECTED");
            break;
            // Ticketon Error
        case 256:            
            // Codes 256 to 263 map mostly one to one onto -2201 to -2206. 259 and 260 share -2204,
            // and 261 goes to -2999.
            lnkErrorCode = -2201;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x100 TICKETON_SERVICE_NOT_OPEN");
            break;

        case 257:            
            lnkErrorCode = -2202;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x101 TICKETON_DATABASE_ERROR");
            break;

        case 258:            
            lnkErrorCode = -2203;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x102 TICKETON_TIME_OUT");
            break;

        case 259:            
            lnkErrorCode = -2204;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x103 TICKETON_APP_INTEGRITY_ERROR");
            break;

        case 260:            
            lnkErrorCode = -2204;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x104 TICKETON_APP_INTEGRITY_ERROR");
            break;

        case 261:            
            lnkErrorCode = -2999;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x105 TICKETON_ERROR_UNKNOWN_ERROR");
            break;

        case 262:           
            lnkErrorCode = -2205;
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x106 TICKETON_INVALID_PARAMETER");
            break;

        case 263:            
            // Besides giving -2206, this case deletes the list for the current authTechCode
            // through onePassManager, which is why callers translate the code before releasing the
            // manager.
            lnkErrorCode = -2206;
            // 미등록 시 해당 인증제품의 Nidcn 목록 삭제
            onePassManager.deleteNidcnList(authTechCode);
            KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : 0x107 TICKETON_BIO_TEMPLATE_NOT_REGISTERED");
            break;

		default:
			// Any code not listed, including 1200, ends up as -2999.
			lnkErrorCode = -2999;
			KFTCBioDebug.print("[sendTicketOnMessage] receive fido error : UNKNOWN");
			break;

		}

		return lnkErrorCode;
	}

	/**
	 * Creates an RSA pair through KFTCBioMain, hex-encodes both halves, stores them in the fields
	 * onResponse polls, and returns them under "publickey" and "privatekey". On KFTCBioException
	 * it sends -1301 and finishes, but still returns the Bundle without those keys. If the failure
	 * comes before the fields are set, they stay empty and a waiting onResponse times out.
	 */
	@Override
	public Bundle generateKeyPair() {
		// Created before the try so that a failure still returns a Bundle rather than null.
		Bundle hsmKeyArg = new Bundle();

		KFTCBioDebug.print("[generateKeyPair] Input Key Pair");

		try {
			// The two getters read the pair that genRsaKeyPair has just created in the same
			// context, so the generation call has to come first.
			KFTCBioMain.genRsaKeyPair(getApplicationContext());
			byte[] privateKeyBytes = KFTCBioMain.getRsaPrivateKey(getApplicationContext());
			byte[] publicKeyBytes = KFTCBioMain.getRsaPublicKey(getApplicationContext());
			// publicKey is set before privateKey. The wait loop checks both, so a half-filled
			// state keeps it waiting.
			this.publicKey = KFTCBioUtil.hexEncode(publicKeyBytes);
			this.privateKey = KFTCBioUtil.hexEncode(privateKeyBytes);
			hsmKeyArg.putString("publickey", publicKey);
			hsmKeyArg.putString("privatekey", privateKey);            		
		}  catch (KFTCBioException e) {
			KFTCBioDebug.print("[recvBioFido2OnMessage]  ==> exit with response");    		
			KFTCBioMain.sendErrorCode(getApplicationContext(), -1301);
			KFTCBioDebug.print("[DEV] generateKeyPair finish before");
	    	finish();
		}

		// The public key is logged in full; the private key is only shown as "****" or "null".
		KFTCBioDebug.print("[OnePassKeyInput] bundle publicKey : " + hsmKeyArg.getString("publickey"));
		// 개인키 값은 로그에 남기지 않는다.
		KFTCBioDebug.print("[OnePassKeyInput] bundle privateKey : " + (hsmKeyArg.getString("privatekey") == null ? "null" : "****"));

		return hsmKeyArg;
	}

	/**
	 * Forwards the KFTCPinValidator's success to the library callback saved by onValidate. It
	 * relies on onValidate having stored that callback first.
	 */
	@Override
	public void onSuccess(Bundle bundle) {
		KFTCBioDebug.print("user Pin onSuccess callback call");
		mIOnePassPinValidateResultCallback.onSuccess(bundle);
	}

	/**
	 * Passes the error code and Bundle unchanged to the same saved callback.
	 */
	@Override
	public void onError(String errorCode, Bundle bundle) {
		KFTCBioDebug.print("user pin onError callback call");
		mIOnePassPinValidateResultCallback.onError(errorCode, bundle);
	}
}
