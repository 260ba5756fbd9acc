/*
 * Client-side manager for a series of request/response exchanges with a remote server: it opens a
 * session, then reads card and transaction state, issues transaction auth numbers, and registers,
 * confirms or changes PINs. Each request method gathers device and app values from the inherited
 * SSCBaseManager getters and builds a ReqApi* message. It sends the message through
 * baseMessageController and gets the typed response back as the call's result. Outcomes go to an
 * OnCompleteListener rather than a return value. connect stores a temp key and a hashed app id
 * that the later requests read back, so it comes first in a session. Response codes that carry
 * counters become SSCException with fail and rest counts, and other unexpected exceptions are
 * reported as SSCException 4102.
 */
package kr.or.alvivik.ssc.manager;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.Date;

import kr.or.alvivik.ssc.SSCDebug;
import kr.or.alvivik.ssc.SSCErrorMessages;
import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.SSCUtil;
import kr.or.alvivik.ssc.callback.OnCompleteListener;
import kr.or.alvivik.ssc.communicate.BaseMessageController;
import kr.or.alvivik.ssc.msg.req.ReqApiAppStatus;
import kr.or.alvivik.ssc.msg.req.ReqApiConnect;
import kr.or.alvivik.ssc.msg.req.ReqApiOtherPinReg;
import kr.or.alvivik.ssc.msg.req.ReqApiPinChg;
import kr.or.alvivik.ssc.msg.req.ReqApiPinConfirm;
import kr.or.alvivik.ssc.msg.req.ReqApiPinReg;
import kr.or.alvivik.ssc.msg.req.ReqApiRegCodeConfirm;
import kr.or.alvivik.ssc.msg.req.ReqApiTranAuthNum;
import kr.or.alvivik.ssc.msg.req.ReqApiTranInfo;
import kr.or.alvivik.ssc.msg.resp.RespApiAppStatus;
import kr.or.alvivik.ssc.msg.resp.RespApiConnect;
import kr.or.alvivik.ssc.msg.resp.RespApiOtherPinReg;
import kr.or.alvivik.ssc.msg.resp.RespApiPinChg;
import kr.or.alvivik.ssc.msg.resp.RespApiPinConfirm;
import kr.or.alvivik.ssc.msg.resp.RespApiPinReg;
import kr.or.alvivik.ssc.msg.resp.RespApiRegCodeConfirm;
import kr.or.alvivik.ssc.msg.resp.RespApiTranAuthNum;
import kr.or.alvivik.ssc.msg.resp.RespApiTranInfo;
import kr.or.alvivik.ssc.vo.SSCCardStatus;
import kr.or.alvivik.ssc.vo.SSCKftcServerSession;
import kr.or.alvivik.ssc.vo.SSCOptions;
import kr.or.alvivik.ssc.vo.SSCTranAuthNum;
import kr.or.alvivik.ssc.vo.SSCTranInfo;

import org.alvivik.mobile.util.StringUtil;

public class SSCKftcServerManager extends SSCBaseManager {
	
	/**
	 * Sends each request and returns its typed response. init creates one, and every connect
	 * replaces it with a fresh instance, so requests made after connect go through the newer
	 * controller.
	 */
	public BaseMessageController baseMessageController;
	/**
	 * Built by connect from the client nonce, the server nonce and the session time. A successful
	 * connect passes this object to its listener.
	 */
	public SSCKftcServerSession kftcServerSession;
	/**
	 * Context stored by init; the constructors also hand it to the base manager.
	 */
	public Context mContext;
	
	public byte[] cipherKey;

	public OnCompleteListener<?> listener;
	
	/**
	 * 초기화
	 * @param mContext
	 * @param corpCode
	 * @param apiKey
	 */
	private void init(Context mContext, String corpCode, String apiKey) {
		// Shared tail of every constructor: stores the context, corp code and API key, and creates
		// a message controller, so baseMessageController is non-null even before connect runs.
		this.mContext	= mContext;
		setCorpCode(corpCode);
		setApiKey(apiKey);
		baseMessageController = new BaseMessageController();
	}

	/**
	 * 생성자
	 * @param context 
	 * @param corpCode
	 * @param apiKey
	 * @param options
	 * @throws SSCException
	 */
	public SSCKftcServerManager(Context context, String corpCode, String apiKey, SSCOptions options) throws SSCException {
		// Both domain arguments of the base manager come from decodeString rather than from the
		// caller. Options are set before init, so getOptions returns them for every later request.
		super(context, SSCKftcServerSession.decodeString(""), "");
		
		setOptions(options);
		init(context, corpCode, apiKey);
	}

	/**
	 * 생성자
	 * @param context
	 * @param corpCode
	 * @param apiKey
	 * @throws SSCException
	 */
	public SSCKftcServerManager(Context context, String corpCode, String apiKey) throws SSCException {
		// Same decoded domain setup as the options constructor, but setOptions is not called, so
		// getOptions returns whatever the base manager holds.
		super(context, BaseMessageController.decodeString(""),"");
		
		init(context, corpCode, apiKey);
	}
	
	/**
	 * 생성자
	 * @param context
	 * @param corpCode
	 * @param apiKey
	 * @param appDomain
	 * @param serDomain
	 * @param options
	 * @throws SSCException
	 */	
	public SSCKftcServerManager(Context context, String corpCode, String apiKey, String appDomain, String serDomain, SSCOptions options) throws SSCException {
		// The caller supplies both domain strings directly, and the options are applied before
		// init.
		super(context, appDomain, serDomain);
		
		setOptions(options);
		init(context, corpCode, apiKey);
	}

	/**
	 * 생성자
	 * @param context
	 * @param corpCode
	 * @param apiKey
	 * @param domain
	 * @param appPath
	 * @throws SSCException
	 */
	public SSCKftcServerManager(Context context, String corpCode, String apiKey, String domain, String appPath) throws SSCException {
		// The caller supplies the domain and app path; like the three-argument form, this one sets
		// no options.
		super(context, domain, appPath);

		init(context, corpCode, apiKey);
	}

	/**
	 * 1. 세션 맺기
	 * 2. 디바이스 토큰 요청
	 * @param mListener
	 */
	public void connect(final OnCompleteListener<? super SSCKftcServerSession> mListener) {
		
		SSCDebug.print(SSCKftcServerSession.decodeString("")); 
		try {
			String corpCode = getCorpCode();
			String apiKey = getApiKey();
			String appUniq = getAppUniq();
			String svcType = BaseMessageController.decodeString("");
			
			// appUniq is stored as Base64 without line wraps. When it is null, appId stays null
			// and no hashed app id is derived below. A malformed Base64 value throws
			// IllegalArgumentException, which ends as 4102.
			byte[] appId = null;
			if(appUniq != null) {
				appId = Base64.decode(appUniq, Base64.NO_WRAP);
			}
			SSCOptions options = getOptions();

			// Replaces the controller made in init, so this session's exchanges run on a new
			// instance.
			baseMessageController = new BaseMessageController();

			/* Init 값을 저장한다. 리퀘스트에 셋팅하고 나머지는 나중에 토큰 정보에 저장한다. */
			byte[] gPCn = SSCUtil.randomBytes(16);	// pC 16바이트 random 생성
			
			// The request carries the corp code, the API key and the client nonce. The response
			// must supply the session time and the server nonce used below.
			ReqApiConnect reqApiConnect = new ReqApiConnect(svcType, corpCode, apiKey, gPCn, SSCKftcServerSession.decodeString(""), getSvcType());

			SSCDebug.print(BaseMessageController.decodeString("") + reqApiConnect.getJSONString());
			// An SSCException thrown during the exchange goes to the first catch and reaches the
			// listener unchanged. Any other exception is wrapped as 4102 in the second catch.
			RespApiConnect respApiConnect = (RespApiConnect)baseMessageController.processMessageClient(reqApiConnect, RespApiConnect.class, options);
			SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiConnect.getJSONString());

            // 세션시간 저장
            int sessionTime = respApiConnect.getSessionTime();

            // NONCE S 값 셋팅
            byte[] sNonce = respApiConnect.getNonceS();
            // The hashed app id is hash(gPCn, sNonce, appId) in that order. Because gPCn is fresh
            // each time, it differs between connects even when appUniq does not. With a null
            // appUniq, null is stored, and later requests send that null.
            byte[] hAppId = null;
            if(appId != null) {
                hAppId = SSCUtil.hash(new byte[][]{gPCn, sNonce, appId});
            }
            setHAppUniqByte(hAppId);

			// Keeps both nonces and the server's session time; this object is what the listener
			// receives on success.
			kftcServerSession = new SSCKftcServerSession(gPCn, sNonce, sessionTime);

			// The temp key is the hash of the two nonces only. requestTranAuthNum splits its first
			// 32 bytes into a 16-byte key and a 16-byte IV. requestOtherPinReg passes it whole to
			// SSCUtil.encrypt.
			byte[] tempKey = SSCUtil.hash(new byte[][]{gPCn, sNonce});

			setTempKey(tempKey);

			// 0. 디바이스 토큰을 받기 위한 작업
			getDeviceToken(new OnCompleteListener<String>() {
				public void onComplete(String data, Exception exception) {
					if (data != null) {
						mListener.onComplete(kftcServerSession, null);
					} else {
						mListener.onComplete(null, exception);
					}
				}
			});
			
			SSCDebug.print(BaseMessageController.decodeString(""));
		} catch (SSCException e) {
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + e.getCode());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getMessage());
			SSCDebug.print(BaseMessageController.decodeString("") + Log.getStackTraceString(e));
			mListener.onComplete(null, e);
		} catch (Exception e) {
			e.printStackTrace();
			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));

			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getCode());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getMessage());
			SSCDebug.print(BaseMessageController.decodeString("") + Log.getStackTraceString(e));
			mListener.onComplete(null, exception);
		}
		SSCDebug.print(SSCKftcServerSession.decodeString(""));

	}



	/**
	 * 1. 카드상태 조회
	 * @param mCallback
	 */
	public void requestCardStatus(OnCompleteListener<? super SSCCardStatus> mCallback) {

		try {
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			// Reads the app code bytes and the hashed app id stored by connect; both go into the
			// status request.
			byte[] appCode = getAppCodeByte();
			byte[] appId =	getHAppUniqByte();

			// The app code and the raw app uniq string must both be non-empty. Because this throw
			// sits inside the try, 4301 reaches mCallback rather than the caller. The debug log
			// records only whether the app code was the missing value.
			if((getAppCode() == null || getAppCode().length() == 0)
					|| (getAppUniq() == null || getAppUniq().length() == 0)) {

				if(getAppCode() == null || getAppCode().length() == 0) {
					SSCDebug.print(BaseMessageController.decodeString(""));
				} else {
					SSCDebug.print(SSCKftcServerSession.decodeString(""));
				}

				throw new SSCException(4301);

			}

			int os = getPhoneOs();
			String phoneNumber = getPhoneNumber();
			String attr1 = getPhoneAttr1();
			String attr2 = getPhoneAttr2();
			String version = getTokenVersion();
			String corpCode = getCorpCode();
			SSCOptions options = getOptions();


			// Sends the OS, phone number, both phone attributes, corp code and token version along
			// with the two identifiers.
			ReqApiAppStatus reqApiAppStatus = new ReqApiAppStatus(appCode, appId ,os, phoneNumber, attr1, attr2, corpCode, version);

			SSCDebug.print(BaseMessageController.decodeString("") + reqApiAppStatus.getJSONString());
			RespApiAppStatus respApiAppStatus = (RespApiAppStatus)baseMessageController.processMessageClient(reqApiAppStatus, RespApiAppStatus.class, options);
			SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiAppStatus.getJSONString());



			String userStatus = respApiAppStatus.getUserStatus();
			String userStr = respApiAppStatus.getUserStatusStr();
			String appStatus = respApiAppStatus.getAppStatus();
			String appStr	= respApiAppStatus.getAppStatusStr();


			// User status and app status each arrive as a code plus a text. All four values are
			// passed to SSCCardStatus without interpretation.
			SSCCardStatus sscCardStatus = new SSCCardStatus(userStatus, userStr, appStatus, appStr);

			mCallback.onComplete(sscCardStatus, null);
			SSCDebug.print(BaseMessageController.decodeString(""));
		} catch (SSCException e) {
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + e.getCode());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getMessage());
			SSCDebug.print(BaseMessageController.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, e);
		} catch (Exception e) {
			// Non-SSC failures become 4102, as in connect; the original exception appears only in
			// the log.
			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getCode());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getMessage());
			SSCDebug.print(BaseMessageController.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, exception);
		}
		SSCDebug.print(SSCKftcServerSession.decodeString(""));


	}

	/**
	 * 거래정보 요청
	 * @param tranSeed
	 * @param tranCont
	 * @param secureType
	 * @param secureMeasure
	 * @param authType
	 * @param mCallback
	 */
	private void requestTranInfo(String tranSeed, String tranCont, String secureType, byte[] secureMeasure
			, String authType, OnCompleteListener<? super SSCTranInfo> mCallback) throws SSCException {

		// Worker for the three public requestTranInfo overloads, which pass null for the arguments
		// they do not use.
		SSCDebug.print(SSCKftcServerSession.decodeString(""));
		SSCDebug.print(BaseMessageController.decodeString("") + tranSeed);
		SSCDebug.print(SSCKftcServerSession.decodeString("") + tranCont);
		SSCDebug.print(BaseMessageController.decodeString("") + secureType);
		SSCDebug.print(SSCKftcServerSession.decodeString("") + secureMeasure);

		byte[] appCode = getAppCodeByte();
		byte[] appId =	getHAppUniqByte();
		// Unlike requestCardStatus, this 4301 check sits before the try. A missing app code or app
		// uniq is therefore thrown to the caller, through the throws clause, instead of reaching
		// mCallback.
		if((getAppCode() == null || getAppCode().length() == 0)
				|| (getAppUniq() == null || getAppUniq().length() == 0)) {
			throw new SSCException(4301);
		}

		int os = getPhoneOs();
		String phoneNumber = getPhoneNumber();
		String attr1 = getPhoneAttr1();
		String attr2 = getPhoneAttr2();
		String version = getTokenVersion();
		String corpCode = getCorpCode();
		String scSerailNum = getScSerialNo();
		String pkgId = getPkgId();
		SSCOptions options = getOptions();

		// authType maps to 1 or 2 when it equals one of two decoded strings. Null or any other
		// value leaves -1, and -1 is sent in the request.
		int intAuthType = -1;
		if(BaseMessageController.decodeString("").equals(authType)) {
			intAuthType = 1;
		} else if(SSCKftcServerSession.decodeString("").equals(authType)) {
			intAuthType = 2;
		}
		try {


			// When given, secureMeasure is encrypted with a key derived from tranSeed's
			// default-charset bytes and the app code. tranSeed must then be non-null, or the
			// NullPointerException ends as 4102. Without secureMeasure the request carries null.
			byte[] encByte = null;
			if (secureMeasure != null) {
				byte[] encKey = SSCUtil.deriveKey(tranSeed.getBytes(), appCode);
				encByte = SSCUtil.encryptBytes(encKey, secureMeasure);
			}

			// tranCont and secureType go into the request even when they are null, as the
			// overloads pass them.
			ReqApiTranInfo reqApiTranInfo = new ReqApiTranInfo(appCode, appId, os, phoneNumber, attr1, attr2,
					corpCode, scSerailNum, tranSeed, tranCont, secureType,
					version, encByte, intAuthType, pkgId);

			SSCDebug.print(BaseMessageController.decodeString("") + reqApiTranInfo.getJSONString());

			RespApiTranInfo respApiTranInfo = (RespApiTranInfo)baseMessageController.processMessageClient(reqApiTranInfo, RespApiTranInfo.class, options);

			SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiTranInfo.getJSONString());


			// All counters are read before the result code is checked, because the two error
			// branches below attach different pairs of them to the exception.
			String resultTranCode = respApiTranInfo.getTranCode();
			String resultTranCont = respApiTranInfo.getTranCont();
			Date resultTranTime = respApiTranInfo.getTranTime();
			int failCount = respApiTranInfo.getFailCount();
			int restCount = respApiTranInfo.getRestCount();
			int xferFailCount = respApiTranInfo.getOtherPinFailCount();
			int xferUseCount = respApiTranInfo.getOtherPinRestCount();

			// Result 2168 is raised with failCount and restCount, so callers can read those two
			// values from the SSCException.
			if(2168 == respApiTranInfo.getResultCode()) {
				SSCDebug.print(BaseMessageController.decodeString(""));
				SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiTranInfo.getResultCode());
				SSCDebug.print(BaseMessageController.decodeString("") + respApiTranInfo.getErrMsg());
				throw new SSCException(respApiTranInfo.getResultCode(), respApiTranInfo.getErrMsg(), failCount, restCount);
			}

			// 2245 and 2251 are raised with the other-PIN counters instead. The counts on the
			// exception therefore depend on which code came back.
			if(2245 == respApiTranInfo.getResultCode() ||
					2251 == respApiTranInfo.getResultCode()) {
				SSCDebug.print(SSCKftcServerSession.decodeString(""));
				SSCDebug.print(BaseMessageController.decodeString("") + respApiTranInfo.getResultCode());
				SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiTranInfo.getErrMsg());
				throw new SSCException(respApiTranInfo.getResultCode(), respApiTranInfo.getErrMsg(), xferFailCount, xferUseCount);
			}

			// Any other result code that gets this far yields an SSCTranInfo carrying both counter
			// pairs and the server's transaction code, content and time.
			SSCTranInfo sscTranInfo = new SSCTranInfo(resultTranCode, resultTranCont,
					resultTranTime, failCount, restCount, xferFailCount, xferUseCount);
			mCallback.onComplete(sscTranInfo, null);

			// Last use is updated only for calls that named an authType, and only after the
			// callback has run. If changeLastUse throws, the catch below calls mCallback a second
			// time, with the error.
			if(authType != null) {
				changeLastUse();
			}
			SSCDebug.print(BaseMessageController.decodeString(""));
		} catch (SSCException e) {
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + e.getCode());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getMessage());
			SSCDebug.print(BaseMessageController.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, e);
		} catch (Exception e) {
			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getCode());											//SSCException의 코드
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getMessage());
			SSCDebug.print(BaseMessageController.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, exception);
		}
		SSCDebug.print(SSCKftcServerSession.decodeString(""));
	}

	/**
	 * Plain form. It records an auth method through setAuthMethod, then sends the seed and content
	 * with no secure type, measure or authType, so changeLastUse is skipped.
	 */
	public void requestTranInfo(String tranSeed, String tranCont, OnCompleteListener<? super SSCTranInfo> mCallback) throws SSCException {
		this.setAuthMethod(SSCKftcServerSession.decodeString(""));
		requestTranInfo(tranSeed, tranCont, null, null, null, mCallback);
	}

	/**
	 * Secure-measure form. No content or secure type is sent; the measure is encrypted, and
	 * authType selects the numeric type code.
	 */
	public void requestTranInfo(String tranSeed
			, byte[] secureMeas, String authType, OnCompleteListener<? super SSCTranInfo> mCallback) throws SSCException {

		requestTranInfo(tranSeed, null, null, secureMeas, authType, mCallback);
	}

	/**
	 * Secure-type form: forwards tranSeed and secureType with no measure and no authType.
	 */
	public void requestTranInfo(String tranSeed, String tranCont, String secureType, OnCompleteListener<? super SSCTranInfo> mCallback) throws SSCException {
		requestTranInfo(tranSeed, null, secureType, null, null, mCallback);
	}





	/**
	 * Passes isQrcode through as the auth-method flag and sends no secure measure or authType.
	 */
	public void requestTranAuthNum(String tranSeed, String tranCont, String secureType, boolean isQrcode, OnCompleteListener<? super SSCTranAuthNum> mCallback) throws SSCException {
		this.requestTranAuthNum(tranSeed, tranCont, secureType, isQrcode, null, null, mCallback);
	}

	/**
	 * Plain form. It records an auth method, then requests with isQrcode false, so the second of
	 * the two method strings is sent.
	 */
	public void requestTranAuthNum(String tranSeed, String tranCont, OnCompleteListener<? super SSCTranAuthNum> mCallback) throws SSCException {
		this.setAuthMethod(BaseMessageController.decodeString(""));
		this.requestTranAuthNum(tranSeed, tranCont, null, false, null, null, mCallback);
	}

	/**
	 * Secure-measure form with no content or secure type. The measure is encrypted, and authType
	 * is mapped as in requestTranInfo.
	 */
	public void requestTranAuthNum(String tranSeed, boolean isQrcode, byte[] secureMeas, String authType, OnCompleteListener<? super SSCTranAuthNum> mCallback) throws SSCException {
		this.requestTranAuthNum(tranSeed, null, null, isQrcode, secureMeas, authType, mCallback);
	}

	/***
	 * 거래 인증번호 요청
	 * @param tranSeed
	 * @param tranCont
	 * @param secureType
	 * @param authMethodStr
	 * @param secureMeas
	 * @param authType
	 * @param mCallback
	 */
	private void requestTranAuthNum(String tranSeed, String tranCont, String secureType, boolean authMethodStr
			, byte[] secureMeas, String authType, OnCompleteListener<? super SSCTranAuthNum> mCallback) throws SSCException {
		// Stays empty unless the response carries a non-empty CertPinSalt2 to decrypt below.
		String certPinSalt = "";
		SSCDebug.print(BaseMessageController.decodeString(""));
		SSCDebug.print(SSCKftcServerSession.decodeString("") + tranSeed);
		SSCDebug.print(BaseMessageController.decodeString("") + tranCont);
		SSCDebug.print(SSCKftcServerSession.decodeString("") + secureType);
		SSCDebug.print(BaseMessageController.decodeString("") + authMethodStr);
		SSCDebug.print(SSCKftcServerSession.decodeString("") + secureMeas);

		byte[] appCode = getAppCodeByte();
		byte[] appId =	getHAppUniqByte();

		// As in requestTranInfo, this check is outside the try, so 4301 is thrown to the caller
		// rather than passed to mCallback.
		if((getAppCode() == null || getAppCode().length() == 0)
				|| (getAppUniq() == null || getAppUniq().length() == 0)) {
			throw new SSCException(4301);
		}

		int os = getPhoneOs();
		String phoneNumber = getPhoneNumber();
		String attr1 = getPhoneAttr1();
		String attr2 = getPhoneAttr2();
		String version = getTokenVersion();
		String corpCode = getCorpCode();
		String scSerailNum = getScSerialNo();
		SSCOptions options = getOptions();
		String pkgId = getPkgId();
		// authType is coded -1, 1 or 2 exactly as in requestTranInfo.
		int intAuthType = -1;

		if(BaseMessageController.decodeString("").equals(authType)) {
			intAuthType = 1;
		} else if(SSCKftcServerSession.decodeString("").equals(authType)) {
			intAuthType = 2;
		}


		// The primitive flag picks one of two decoded method strings, so one of them is sent on
		// every call.
		String authMethod = "";
		if(authMethodStr == true) {
			authMethod = BaseMessageController.decodeString("");

		} else {
			authMethod = SSCKftcServerSession.decodeString("");

		}


		try {
			// Same secure-measure encryption as requestTranInfo, with the key built from
			// tranSeed's bytes and the app code.
			byte[] encByte = null;
			if (secureMeas != null) {
				byte[] encKey = SSCUtil.deriveKey(tranSeed.getBytes(), appCode);
				encByte = SSCUtil.encryptBytes(encKey, secureMeas);
			}


			ReqApiTranAuthNum reqApiTranAuthNum = new ReqApiTranAuthNum(appCode, appId, os, phoneNumber, attr1, attr2, corpCode, scSerailNum,
					tranSeed, tranCont, secureType, authMethod, version, encByte, intAuthType, pkgId);

			SSCDebug.print(BaseMessageController.decodeString("") + reqApiTranAuthNum.getJSONString());

			RespApiTranAuthNum respApiTranAuthNum = (RespApiTranAuthNum)baseMessageController.processMessageClient(reqApiTranAuthNum, RespApiTranAuthNum.class, options);

			SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiTranAuthNum.getJSONString());

			// Filled from the response in one of two ways, depending on the token version.
			String tranAuthNum = "";
			String tranCode = respApiTranAuthNum.getTranCode();
			Date authTime = respApiTranAuthNum.getAuthTime();
			int authValidueTime = respApiTranAuthNum.getValidTime();
			int failCount = respApiTranAuthNum.getFailCount();
			int restCount = respApiTranAuthNum.getRestCount();
			int xferFailCount = respApiTranAuthNum.getOtherPinFailCount();
			int xferUseCount = respApiTranAuthNum.getOtherPinRestCount();
			String CertPinSalt2 = respApiTranAuthNum.getCertPinSalt2();


			// When the token version equals the decoded marker, the server's auth number string is
			// used as is. Otherwise the string is Base64 text of ciphertext, decrypted with the
			// temp key from connect. A null token version fails here and is reported as 4102.
			if(getTokenVersion().equals(BaseMessageController.decodeString(""))) {

				tranAuthNum = respApiTranAuthNum.getTranAuthNumStr();


			} else {
				// getTempKey must return at least 32 bytes, as set by connect. A null or shorter
				// key makes arraycopy throw, and the call ends with 4102.
				byte[] tempKey = new byte[32];
				System.arraycopy(getTempKey(), 0, tempKey, 0, 32);

				SSCDebug.print(SSCKftcServerSession.decodeString(""));
				SSCDebug.print(BaseMessageController.decodeString("") + respApiTranAuthNum.getTranAuthNumStr());


				byte[] key = new byte[16];
				byte[] iv = new byte[16];

				// Splits the 32 bytes in two. For a temp key k, the cipher key is k[0..15] and the
				// IV is k[16..31]; the same split is used for the salt below.
				System.arraycopy(tempKey, 0, key, 0, 16);
				System.arraycopy(tempKey, 16, iv, 0, 16);
				byte[] dec = SSCUtil.decrypt(Base64.decode(respApiTranAuthNum.getTranAuthNumStr(), Base64.DEFAULT), key, iv);

				// The decrypted bytes become text in the platform default charset.
				tranAuthNum = new String(dec);
			}


			// A non-empty CertPinSalt2 is hex text of ciphertext. For example, "0a1b" becomes the
			// bytes 0x0a, 0x1b before decryption with the same key and IV split.
			if (!"".equals(CertPinSalt2) && CertPinSalt2.length() != 0) {
				byte[] tempKey = new byte[32];
				System.arraycopy(getTempKey(), 0, tempKey, 0, 32);

				SSCDebug.print(SSCKftcServerSession.decodeString(""));


				byte[] key = new byte[16];
				byte[] iv = new byte[16];

				System.arraycopy(tempKey, 0, key, 0, 16);
				System.arraycopy(tempKey, 16, iv, 0, 16);
				byte[] dec = SSCUtil.decrypt(StringUtil.hexStringToByteArray(CertPinSalt2), key, iv);
				certPinSalt = new String(dec);
			}

			// The result checks run only after both decryptions. A decryption failure on a
			// response that also carries 2168, 2245 or 2251 is therefore reported as 4102, not as
			// that code.
			if(2168 == respApiTranAuthNum.getResultCode()) {
				SSCDebug.print(BaseMessageController.decodeString(""));
				SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiTranAuthNum.getResultCode());
				SSCDebug.print(BaseMessageController.decodeString("") + respApiTranAuthNum.getErrMsg());
				throw new SSCException(respApiTranAuthNum.getResultCode(), respApiTranAuthNum.getErrMsg(), failCount, restCount);
			}

			// 2245 and 2251 carry the other-PIN counters, while 2168 above carries failCount and
			// restCount, matching requestTranInfo.
			if(2245 == respApiTranAuthNum.getResultCode() ||
					2251 == respApiTranAuthNum.getResultCode() ) {
				SSCDebug.print(SSCKftcServerSession.decodeString(""));
				SSCDebug.print(BaseMessageController.decodeString("") + respApiTranAuthNum.getResultCode());
				SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiTranAuthNum.getErrMsg());
				throw new SSCException(respApiTranAuthNum.getResultCode(), respApiTranAuthNum.getErrMsg(), xferFailCount, xferUseCount);
			}


			// The success result bundles the plain auth number, the auth time and valid time, both
			// counter pairs and the decrypted salt.
			SSCTranAuthNum authNum =
					new SSCTranAuthNum(tranCode, tranAuthNum, authTime, authValidueTime, failCount, restCount, certPinSalt, xferFailCount, xferUseCount);
			SSCDebug.print(BaseMessageController.decodeString("") + authNum.getCertPinSalt2());
			mCallback.onComplete(authNum, null);
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
		} catch (SSCException e) {
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getCode());
			SSCDebug.print(BaseMessageController.decodeString("") + e.getMessage());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, e);
		} catch (Exception e) {
			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getCode());											//SSCException의 코드
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getMessage());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, exception);
		}
		SSCDebug.print(BaseMessageController.decodeString(""));
	}

	/**
	 * Sends ReqApiPinReg with the device identifiers, token version and the caller's phone, name
	 * and bankCode, then passes the returned pin token to mCallback. There is no app code check
	 * here, so whatever getAppCodeByte and getHAppUniqByte hold is sent.
	 */
	public void requestPinReg(String phone, String name, String bankCode, OnCompleteListener<? super String> mCallback) {
		SSCDebug.print(SSCKftcServerSession.decodeString(""));

		SSCDebug.print(BaseMessageController.decodeString("") + phone);
		SSCDebug.print(SSCKftcServerSession.decodeString("") + name);
		SSCDebug.print(BaseMessageController.decodeString("") + bankCode);
		try {
			byte[] appCode = getAppCodeByte();
			byte[] appId =	getHAppUniqByte();

			int os = getPhoneOs();
			String corpCode = getCorpCode();
			SSCOptions options = getOptions();
			String version = getTokenVersion();


			ReqApiPinReg reqApiPinReg = new ReqApiPinReg(appCode, appId, os, getPhoneNumber(), getPhoneAttr1(), getPhoneAttr2(), corpCode, phone, name, bankCode, version);

			SSCDebug.print(SSCKftcServerSession.decodeString("") + reqApiPinReg.getJSONString());

			RespApiPinReg respApiPinReg = (RespApiPinReg)baseMessageController.processMessageClient(reqApiPinReg, RespApiPinReg.class, options);

			SSCDebug.print(BaseMessageController.decodeString("") + respApiPinReg.getJSONString());


			// No result code is inspected here, unlike requestPinConfirm: any response returned by
			// processMessageClient is treated as success.
			String pinToken = respApiPinReg.getPinToken();
			SSCDebug.print(SSCKftcServerSession.decodeString(""));

            // The auth method is recorded only on success and before the callback, so code inside
            // the callback already sees it.
            setAuthMethod(BaseMessageController.decodeString(""));
			mCallback.onComplete(pinToken, null);
		} catch (SSCException e) {
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + e.getCode());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getMessage());
			SSCDebug.print(Log.getStackTraceString(e));
			mCallback.onComplete(null, e);
		} catch (Exception e) {
			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getCode());											//SSCException의 코드
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getMessage());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, exception);
		}
		SSCDebug.print(BaseMessageController.decodeString(""));
	}

    /**
     * Sends the stored phone number, the corp code and the caller's phone value. Success carries
     * no data, so the callback receives null for both the result and the error.
     */
    public void requestRegCodeConfirm(String phone, OnCompleteListener<? super Void> mCallback) {

        try {
            SSCDebug.print(BaseMessageController.decodeString(""));
            SSCDebug.print(SSCKftcServerSession.decodeString("") + phone);

            String phoneNumber = getPhoneNumber();
            String corpCode = getCorpCode();
            SSCOptions options = getOptions();


            ReqApiRegCodeConfirm reqApiRegCodeConfirm = new ReqApiRegCodeConfirm(phoneNumber, corpCode, phone);

            SSCDebug.print(BaseMessageController.decodeString("") + reqApiRegCodeConfirm.getJSONString());

            RespApiRegCodeConfirm respApiRegCodeConfirm = (RespApiRegCodeConfirm)baseMessageController.processMessageClient(reqApiRegCodeConfirm, RespApiRegCodeConfirm.class, options);

            SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiRegCodeConfirm.getJSONString());


            int failCount = respApiRegCodeConfirm.getFailCount();
            int restCount = respApiRegCodeConfirm.getRestCount();

            // 2226 is raised with the response's failCount and restCount; any other code that
            // reaches this point counts as success.
            if(2226 == respApiRegCodeConfirm.getResultCode()) {
                SSCDebug.print(BaseMessageController.decodeString(""));
                SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiRegCodeConfirm.getResultCode());
                SSCDebug.print(BaseMessageController.decodeString("") + respApiRegCodeConfirm.getErrMsg());
                throw new SSCException(respApiRegCodeConfirm.getResultCode(), respApiRegCodeConfirm.getErrMsg(), failCount, restCount);
            }

            mCallback.onComplete(null, null);
            SSCDebug.print(SSCKftcServerSession.decodeString(""));
        } catch (SSCException e) {
            SSCDebug.print(BaseMessageController.decodeString(""));
            SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getCode());
            SSCDebug.print(BaseMessageController.decodeString("") + e.getMessage());
            SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
            mCallback.onComplete(null, e);
        } catch (Exception e) {
            SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
            SSCDebug.print(BaseMessageController.decodeString(""));
            SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getCode());											//SSCException의 코드
            SSCDebug.print(BaseMessageController.decodeString("") + exception.getMessage());
            SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
            mCallback.onComplete(null, exception);
        }
        SSCDebug.print(BaseMessageController.decodeString(""));
    }

    /**
	 *
	 * @param pin
	 * @param mCallback
	 */
	public void requestPinConfirm(String pin, OnCompleteListener<? super String> mCallback) {
		// Sends the PIN with the device identifiers and token version and returns the pin token.
		// The PIN value is not passed to the debug log here.
		SSCDebug.print(BaseMessageController.decodeString(""));
		SSCDebug.print(SSCKftcServerSession.decodeString(""));
		try {
			byte[] appCode = getAppCodeByte();
			byte[] appId =	getHAppUniqByte();

			int os = getPhoneOs();
			String phoneNumber = getPhoneNumber();
			String attr1 = getPhoneAttr1();
			String attr2 = getPhoneAttr2();
			String version = getTokenVersion();
			String corpCode = getCorpCode();
			SSCOptions options = getOptions();


			ReqApiPinConfirm reqApiPinConfirm = new ReqApiPinConfirm(appCode, appId, os, phoneNumber, attr1, attr2, corpCode, pin, version);

			SSCDebug.print(BaseMessageController.decodeString(""));

			RespApiPinConfirm respApiPinConfirm = (RespApiPinConfirm)baseMessageController.processMessageClient(reqApiPinConfirm, RespApiPinConfirm.class, options);

			SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiPinConfirm.getJSONString());


			String pinToken = respApiPinConfirm.getPinToken();
			int failCount = respApiPinConfirm.getFailCount();
			int restCount = respApiPinConfirm.getRestCount();

			// 2168 is raised with failCount and restCount, which are also logged before the throw.
			if(2168 == respApiPinConfirm.getResultCode()) {
				SSCDebug.print(BaseMessageController.decodeString(""));
				SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiPinConfirm.getResultCode());
				SSCDebug.print(BaseMessageController.decodeString("") + respApiPinConfirm.getErrMsg());
				SSCDebug.print(SSCKftcServerSession.decodeString("") + failCount);
				SSCDebug.print(BaseMessageController.decodeString("") + restCount);
				throw new SSCException(respApiPinConfirm.getResultCode(), respApiPinConfirm.getErrMsg(), failCount, restCount);
			}

			mCallback.onComplete(pinToken, null);
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
		} catch (SSCException e) {
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getCode());
			SSCDebug.print(BaseMessageController.decodeString("") + e.getMessage());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, e);
		} catch (Exception e) {

			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getCode());											//SSCException의 코드
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getMessage());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, exception);
		}
		SSCDebug.print(BaseMessageController.decodeString(""));
	}

	/**
	 * 비밀번호 등록
	 * @param name
	 * @param data
	 * @param authType
	 * @param mCallback
	 */
	public void requestOtherPinReg(String name, byte[] data, String authType, OnCompleteListener<? super String> mCallback) {
		// data is dereferenced for logging before the try. A null data therefore throws
		// NullPointerException to the caller instead of reaching mCallback.
		SSCDebug.print(BaseMessageController.decodeString(""));
		SSCDebug.print(SSCKftcServerSession.decodeString("") + name);
		SSCDebug.print(BaseMessageController.decodeString("") + data.toString());
		SSCDebug.print(SSCKftcServerSession.decodeString("") + authType);


		try {

			byte[] appCode = getAppCodeByte();
			byte[] appId =	getHAppUniqByte();

			int os = getPhoneOs();
			String corpCode = getCorpCode();
			SSCOptions options = getOptions();
			String pkgId = getPkgId();
			// authType is coded -1, 1 or 2 as in the transaction requests.
			int intAuthType = -1;

			if (BaseMessageController.decodeString("").equals(authType)) {
				intAuthType = 1;
			} else if (SSCKftcServerSession.decodeString("").equals(authType)) {
				intAuthType = 2;
			}


			// Unlike requestTranAuthNum, the whole temp key goes to SSCUtil.encrypt with no key
			// and IV split. A null temp key fails at the length log line and ends as 4102.
			byte[] tempKey = getTempKey();
			// tempKey로 데이터 암호화
			SSCDebug.print(BaseMessageController.decodeString("") + tempKey.length);
			byte[] encToken = SSCUtil.encrypt(data, tempKey);

			// The encrypted data is sent in place of the raw bytes. This request carries the
			// package id but no token version, unlike requestPinReg.
			ReqApiOtherPinReg reqApiOtherPinReg = new ReqApiOtherPinReg(appCode, appId, os, getPhoneNumber(), getPhoneAttr1(), getPhoneAttr2(), corpCode, name, encToken, intAuthType, pkgId);

			SSCDebug.print(SSCKftcServerSession.decodeString("") + reqApiOtherPinReg.getJSONString());

			RespApiOtherPinReg respApiOtherPinReg = (RespApiOtherPinReg)baseMessageController.processMessageClient(reqApiOtherPinReg, RespApiOtherPinReg.class, options);

			SSCDebug.print(BaseMessageController.decodeString("") + respApiOtherPinReg.getJSONString());

			String pinToken = respApiOtherPinReg.getPinToken();

			SSCDebug.print(SSCKftcServerSession.decodeString(""));
            // Runs only after a successful exchange and before the callback. If saveRegInfo
            // throws, the callback gets the error and no pin token.
            saveRegInfo();
			mCallback.onComplete(pinToken, null);
		} catch (SSCException e) {
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getCode());
			SSCDebug.print(BaseMessageController.decodeString("") + e.getMessage());
			SSCDebug.print(Log.getStackTraceString(e));
			mCallback.onComplete(null, e);
		} catch (Exception e) {
			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getCode());											//SSCException의 코드
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getMessage());
			SSCDebug.print(BaseMessageController.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, exception);
		}

		SSCDebug.print(SSCKftcServerSession.decodeString(""));
	}




	/**
	 * @param pin
	 * @param newPin
	 * @param mCallback
	 */
	public void requestPinChg(String pin, String newPin, OnCompleteListener<? super String> mCallback) {
		// Sends the current and the new PIN with the device identifiers and token version; neither
		// PIN value is logged.
		SSCDebug.print(SSCKftcServerSession.decodeString(""));
		SSCDebug.print(BaseMessageController.decodeString(""));
		SSCDebug.print(SSCKftcServerSession.decodeString(""));

		try {

			byte[] appCode = getAppCodeByte();
			byte[] appId =	getHAppUniqByte();

			int os = getPhoneOs();
			String phoneNumber = getPhoneNumber();
			String attr1 = getPhoneAttr1();
			String attr2 = getPhoneAttr2();
			String version = getTokenVersion();
			String corpCode = getCorpCode();
			SSCOptions options = getOptions();

            ReqApiPinChg reqApiPinChg = new ReqApiPinChg(appCode, appId, os, phoneNumber, attr1, attr2, corpCode, pin, newPin, version);

			SSCDebug.print(BaseMessageController.decodeString(""));

			RespApiPinChg respApiPinChg = (RespApiPinChg)baseMessageController.processMessageClient(reqApiPinChg, RespApiPinChg.class, options);

			SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiPinChg.getJSONString());

			String pinToken = respApiPinChg.getPinToken();
			int failCount = respApiPinChg.getFailCount();
			int restCount = respApiPinChg.getRestCount();

			// 2168 is raised with failCount and restCount; any other code that reaches here yields
			// the pin token.
			if(2168 == respApiPinChg.getResultCode()) {
				SSCDebug.print(BaseMessageController.decodeString(""));
				SSCDebug.print(SSCKftcServerSession.decodeString("") + respApiPinChg.getResultCode());
				SSCDebug.print(BaseMessageController.decodeString("") + respApiPinChg.getErrMsg());
				throw new SSCException(respApiPinChg.getResultCode(), respApiPinChg.getErrMsg(), failCount, restCount);
			}

			mCallback.onComplete(pinToken, null);
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
		} catch (SSCException e) {
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + e.getCode());
			SSCDebug.print(BaseMessageController.decodeString("") + e.getMessage());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete(null, e);

		} catch (Exception e) {
			SSCException exception = new SSCException(4102, SSCErrorMessages.getErrorMessage(4102));
			SSCDebug.print(BaseMessageController.decodeString(""));
			SSCDebug.print(SSCKftcServerSession.decodeString("") + exception.getCode());											//SSCException의 코드
			SSCDebug.print(BaseMessageController.decodeString("") + exception.getMessage());
			SSCDebug.print(SSCKftcServerSession.decodeString("") + Log.getStackTraceString(e));
			mCallback.onComplete( null, exception);
		}
		SSCDebug.print(BaseMessageController.decodeString(""));
	}

    /**
     * PIN 등록
     * @param phone
     * @param name
     * @param mCallback
     */
    public void requestPinReg(String phone, String name, OnCompleteListener<? super String> mCallback) {

        // Convenience form that sends an empty bankCode to the four-argument requestPinReg.
        this.requestPinReg(phone, name, "", mCallback);
    }


    /**
     *	HApp_UNIQ 값을 반환한다.
     *	@return HApp_UNIQ 값
     */
    public String getHashAppUniq() throws SSCException {
        // Reads the stored hashed app uniq string. A null or empty value is thrown as SSCException
        // 4401 instead of being returned.
        SSCDebug.print(SSCKftcServerSession.decodeString(""));
        String hashAppUniq = getHAppUniq();
        if(hashAppUniq == null || hashAppUniq.length() == 0) {
            throw new SSCException(4401);
        }
        SSCDebug.print(BaseMessageController.decodeString(""));
        return hashAppUniq;
    }

	public void close() throws SSCException {
		try {
			SSCDebug.print(BaseMessageController.decodeString(""));
			// disConnect is called through the class, not through baseMessageController. Any
			// exception from it becomes SSCException 4203, and the original is not attached.
			BaseMessageController.disConnect();
		} catch (Exception e) {
			SSCDebug.print(SSCKftcServerSession.decodeString(""));
			throw new SSCException(4203);
		}
		SSCDebug.print(BaseMessageController.decodeString(""));
	}
}
