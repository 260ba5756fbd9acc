/*
 * Wraps the native UCPIDWrapper calls in static helpers for consent signing, certificate OID
 * checks, nonce generation and version lookup. signConsents and encryptAndSignConsents parse a
 * JSON array of consent items and make two wrapper calls per item, a signed consent and then a CMS
 * signature. buildConsentJson then joins the per-item results with OIDManager.getMatchedKey into
 * one JSON string. Failures return an empty string or a nonzero code, and a readable message goes
 * into the shared static lastError. initialize should run first, because it hands the Context to
 * UCPIDWrapper.load.
 */
package com.welsarex.psf.sdsi.nativeex.ucpid.ui.crypto;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.OIDManager;
import com.hancomwith.xecure.core.UCPIDWrapper;

import m.client.android.library.core.utils.PLog;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * All state is static, so every caller in the process shares one lastError, one configValue and
 * one Context.
 */
public class UCPIDLib {

	private final static String logTag = "";
	/**
	 * Only failure paths write this, and no method here clears it on success, so read it only
	 * right after a failure return.
	 */
	private static String lastError;
	private static String configValue;
	private static Context context;

	/**
	 * UCPID 라이브러리 초기화
	 */
	public static void initialize(Context context) {
		UCPIDLib.context = context;
		UCPIDWrapper.load(context);
	}

	/**
	 * 동의문 목록의 각 항목에 대해 암호화된 서명 동의문과 CMS 전자서명을 생성하여 결과 JSON으로 반환한다.
	 * 동의 항목 플래그는 목록 전체에 걸쳐 누적된다.
	 *
	 * @param encConsent    	동의문 JSON 배열
	 * @param userCert          전자서명 인증서
	 * @param prvKey            전자서명 개인키
	 * @return 서명 결과 JSON 문자열, 실패 시 빈 문자열
	 */
	public static String encryptAndSignConsents(String encConsent, byte[] userCert, byte[] prvKey, byte[] userTbs, String params, int keyIv) {
		// The wrapper returns its result through slot 0 of this one-element array, while the int
		// return value carries the status code.
		String[] outSignedData    = new String[1];


		JSONParser parser = new JSONParser();

		try {
			// Only ParseException is caught below, so a top-level value that is not an array
			// throws ClassCastException to the caller.
			JSONArray jsonArray = (JSONArray) parser.parse(encConsent);
			// These three parallel arrays are filled by position i, and buildConsentJson reads
			// them back in the same order.
			String[] offerId  = new String[jsonArray.size()];
			String[] encReq   = new String[jsonArray.size()];
			String[] signData = new String[jsonArray.size()];

			// Used as a bitmask in which only the low byte is set, with one flag in each of bits
			// 0x80 through 0x08.
			char consentItems= 0;
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject checkObj = (JSONObject) jsonArray.get(i);

				offerId[i] = (String) checkObj.get(ResponseData.decryptString(""));

				String userConsents = ((JSONObject) checkObj.get(PinPatternManagerNative.decryptString(""))).toString();

				JSONObject requiredInfo = (JSONObject) checkObj.get(ResponseData.decryptString(""));
				JSONObject essentialObj = (JSONObject) requiredInfo.get(PinPatternManagerNative.decryptString(""));

				// These casts unbox Boolean values, so a missing flag key throws
				// NullPointerException, which is not caught here.
				boolean isMandatory  		= (Boolean) essentialObj.get(ResponseData.decryptString(""));
				boolean isIdentification 	= (Boolean) essentialObj.get(PinPatternManagerNative.decryptString(""));
				boolean isPhoneNumber 		= (Boolean) essentialObj.get(ResponseData.decryptString(""));
				boolean isPayment 			= (Boolean) essentialObj.get(PinPatternManagerNative.decryptString(""));
				boolean isItemDelivery 		= (Boolean) essentialObj.get(ResponseData.decryptString(""));

				// Flags are ORed and never cleared between items. If item 0 sets mandatory and
				// identification, the mask is 0xC0. If item 1 adds payment, item 1 is signed with
				// 0xD0.
				if(isMandatory){
					consentItems = (char)(consentItems |0x80);
				}if(isIdentification){
					consentItems = (char)(consentItems |0x40);
				}if(isPhoneNumber){
					consentItems = (char)(consentItems |0x20);
				}if(isPayment){
					consentItems = (char)(consentItems |0x10);
				}if(isItemDelivery){
					consentItems = (char)(consentItems |0x08);
				}

				String messages = (String)requiredInfo.get(PinPatternManagerNative.decryptString(""));


				String requestTime = (String) requiredInfo.get(ResponseData.decryptString(""));
				String transactionId = (String) requiredInfo.get(PinPatternManagerNative.decryptString(""));
				int dataResultCode = UCPIDWrapper.genEncryptedSignedConsent(userCert, prvKey, userTbs, params, userConsents, keyIv, outSignedData);

				// Any nonzero code aborts the whole list, and signatures already made for earlier
				// items are thrown away.
				if (dataResultCode != 0) {
					lastError = ErrorResultParse.getErrorMessage(dataResultCode);

					return "";
				}

				// A zero status with no output still counts as failure, under error code 101.
				if (outSignedData[0] == null || outSignedData[0].length() < 1) {
					lastError = ErrorResultParse.getErrorMessage(101);

					return "";
				}


				encReq[i] = outSignedData[0];
				// A fresh array lets the emptiness check after the CMS call see only that call's
				// output, not the consent string left in slot 0.
				outSignedData = new String[1];

				// Takes the same certificate, key, params and keyIv as the consent call, plus the
				// mask accumulated up to and including this item.
				int signedDataResultCode = UCPIDWrapper.ucpidEncryptedSignDataCMS(userCert, prvKey, userTbs, new String(params), messages, consentItems, requestTime, transactionId, keyIv, outSignedData);

				if (signedDataResultCode != 0) {
					lastError = ErrorResultParse.getErrorMessage(signedDataResultCode);

					return "";
				}

				if (outSignedData[0] == null || outSignedData[0].length() < 1) {
					lastError = ErrorResultParse.getErrorMessage(101);

					return "";
				}

				signData[i] = outSignedData[0];
			}

			// Reached only when every item got both outputs, so all three arrays are fully filled.
			return buildConsentJson(offerId, encReq, signData);

		} catch (ParseException pe) {
			// Code 1001 marks malformed consent JSON.
			lastError = ErrorResultParse.getErrorMessage(1001);

			Log.e(logTag, ResponseData.decryptString(""));

			return "";
		}
	}

	/**
	 * 전자서명 인증서 oid 체크
	 * @param userCert 사용자 전자서명 인증서
	 * @param activity 업무앱 Activity
	 */
	public static int verifyCertificateOid(byte[] userCert, Activity activity) {
		PLog.d(logTag, PinPatternManagerNative.decryptString(""));

        // One-element out arrays that the wrapper fills with the certificate subject and its OID.
        String[] subjectName = new String[1];
        String[] oids = new String[1];
        PLog.d(logTag,ResponseData.decryptString(""));
        int val = UCPIDWrapper.checkCertificateOID(userCert, subjectName, oids);
        PLog.d(logTag,PinPatternManagerNative.decryptString(""));
        // A wrapper failure code is returned as is, before any asset lookup.
        if (val != 0) {
			PLog.d(logTag,ResponseData.decryptString(""));
			lastError = ErrorResultParse.getErrorMessage(val);
			return val;
		}
        PLog.d(logTag,PinPatternManagerNative.decryptString(""));
        String subject = subjectName[0];
        String oid = oids[0];

		// checkOID
        PLog.d(logTag,ResponseData.decryptString(""));
		// The OID list comes from an app asset read through the Activity, so an Activity is needed
		// here and not just the stored Context.
		String strJson = OIDManager.readAssetFile(activity);
		PLog.d(logTag,PinPatternManagerNative.decryptString(""));
		// The search result is returned unchanged. Only the value 1 also records error 102, so
		// other nonzero values leave lastError as it was.
		int nRet = OIDManager.searchJsonArray(strJson, subject, oid);

		PLog.d(logTag,ResponseData.decryptString(""));
		if (nRet == 1) {
			PLog.d(logTag,PinPatternManagerNative.decryptString(""));
			lastError = ErrorResultParse.getErrorMessage(102);
		}
		return nRet;
	}

	/**
	 * Hancom UCPID 모듈 버전 조회
	 * @return Hancom 모듈 버전정보
	 */
	public static String getModuleVersion() {
		return UCPIDWrapper.getHancomUCPIDModuleVersion();
	}

	/**
	 * nonce 값을 생성
	 * @param bytes nonce의 byte 길이
	 * @param nonce 생성된 nonce를 받는 배열
	 * @return nonce 생성 result code
	 */
	public static int generateNonce(int bytes, String[] nonce) {
		// Passes the requested byte length and the out array straight to the wrapper and returns
		// its status code.
		int ret = UCPIDWrapper.generateNonce(bytes, nonce);
		if (ret != 0) {
			lastError = ErrorResultParse.getErrorMessage(ret);
		}

		return ret;
	}

	/**
	 * 동의문 목록의 각 항목에 대해 서명 동의문과 CMS 전자서명을 생성하여 결과 JSON으로 반환한다.
	 * 동의 항목 플래그는 목록 전체에 걸쳐 누적된다.
	 *
	 * @param encConsent    	동의문 JSON 배열
	 * @param userCert          전자서명 인증서
	 * @param prvKey            전자서명 개인키
	 * @return 서명 결과 JSON 문자열, 실패 시 빈 문자열
	 */
	public static String signConsents(String encConsent, byte[] userCert, byte[] prvKey, byte[] userTbs) {
		// Same flow as encryptAndSignConsents, but it calls the unencrypted wrapper functions,
		// which take no params or keyIv.
		String[] outSignedData 	= new String[1];

		JSONParser parser = new JSONParser();

		try {

			JSONArray jsonArray = (JSONArray) parser.parse(encConsent);
			String[] offerId  = new String[jsonArray.size()];
			String[] encReq   = new String[jsonArray.size()];
			String[] signData = new String[jsonArray.size()];

			char consentItems= 0;
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject checkObj = (JSONObject) jsonArray.get(i);

				offerId[i] = (String) checkObj.get(PinPatternManagerNative.decryptString(""));

				String userConsents = ((JSONObject) checkObj.get(ResponseData.decryptString(""))).toString();

				JSONObject requiredInfo = (JSONObject) checkObj.get(PinPatternManagerNative.decryptString(""));
				JSONObject essentialObj = (JSONObject) requiredInfo.get(ResponseData.decryptString(""));

				boolean isMandatory  		= (Boolean) essentialObj.get(PinPatternManagerNative.decryptString(""));
				boolean isIdentification 	= (Boolean) essentialObj.get(ResponseData.decryptString(""));
				boolean isPhoneNumber 		= (Boolean) essentialObj.get(PinPatternManagerNative.decryptString(""));
				boolean isPayment 			= (Boolean) essentialObj.get(ResponseData.decryptString(""));
				boolean isItemDelivery 		= (Boolean) essentialObj.get(PinPatternManagerNative.decryptString(""));

				if(isMandatory){
					consentItems = (char)(consentItems |0x80);
				}if(isIdentification){
					consentItems = (char)(consentItems |0x40);
				}if(isPhoneNumber){
					consentItems = (char)(consentItems |0x20);
				}if(isPayment){
					consentItems = (char)(consentItems |0x10);
				}if(isItemDelivery){
					consentItems = (char)(consentItems |0x08);
				}

				String messages = (String)requiredInfo.get(ResponseData.decryptString(""));


				String requestTime = (String) requiredInfo.get(PinPatternManagerNative.decryptString(""));
				String transactionId = (String) requiredInfo.get(ResponseData.decryptString(""));
				// Signs the item's consent object, serialized back to JSON text, with the user's
				// certificate and key.
				int dataResultCode = UCPIDWrapper.genSignedConsent(userCert, prvKey, userTbs, userConsents, outSignedData);

				if (dataResultCode != 0) {
					lastError = ErrorResultParse.getErrorMessage(dataResultCode);

					return "";
				}

				if (outSignedData[0] == null || outSignedData[0].length() < 1) {
					lastError = ErrorResultParse.getErrorMessage(101);

					return "";
				}


				encReq[i] = outSignedData[0];
				outSignedData = new String[1];

				// The CMS signature takes the message, the mask accumulated so far, the request
				// time and the transaction id read from the item.
				int signedDataResultCode = UCPIDWrapper.ucpidSignDataCMS(userCert, prvKey, userTbs, messages, consentItems, requestTime, transactionId, outSignedData);

				if (signedDataResultCode != 0) {
					lastError = ErrorResultParse.getErrorMessage(signedDataResultCode);

					return "";
				}

				if (outSignedData[0] == null || outSignedData[0].length() < 1) {
					lastError = ErrorResultParse.getErrorMessage(101);

					return "";
				}

				signData[i] = outSignedData[0];
			}

			return buildConsentJson(offerId, encReq, signData);

		} catch (ParseException pe) {
			// Same 1001 code as the encrypted variant, so a caller cannot tell from lastError
			// which method failed.
			lastError = ErrorResultParse.getErrorMessage(1001);

			Log.e(logTag, PinPatternManagerNative.decryptString(""));

			return "";
		}
	}

	/**
	 * 동의문별 ID, 서명된 동의문, CMS 전자서명을 모아 결과 JSON 문자열을 만든다.
	 * @param offerId           동의문 ID 목록
	 * @param encReq            서명된 동의문 목록
	 * @param jsonData          CMS 전자서명 목록
	 */
	private static String buildConsentJson(String[] offerId, String[] encReq, String[] jsonData) {
		JSONObject consentResponseJsonObj = new JSONObject();
		JSONObject encRequestJsonObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		// offerId sets the loop length, so encReq and jsonData must be at least as long. Both
		// signing methods size all three alike.
		for (int i = 0; i < offerId.length; i++) {
			String id     = offerId[i];
			String encStr = encReq[i];
			String json   = jsonData[i];

			JSONObject consentObj = new JSONObject();



			// Each output object holds one item's id, CMS signature and signed consent, under
			// three separate keys.
			consentObj.put(ResponseData.decryptString(""), id);
			consentObj.put(PinPatternManagerNative.decryptString(""), json);
			consentObj.put(ResponseData.decryptString(""), encStr);

			jsonArray.add(consentObj);
		}


		// The key is read from OIDManager when the JSON is built. Nothing passed to this method
		// affects it.
		String matchedKey = OIDManager.getMatchedKey();
		encRequestJsonObj.put(PinPatternManagerNative.decryptString(""), jsonArray);
		encRequestJsonObj.put(ResponseData.decryptString(""),matchedKey);

		// json-simple's JSONObject is a HashMap, so key order in the output text is not
		// guaranteed.
		return encRequestJsonObj.toJSONString();

	}

	/**
	 * 라이브러리의 마지막 오류 메시지 반환
	 */
	public static String getLastError() {
		// Returns null if no failure has happened since the class was loaded.
		return lastError;
	}

	/**
	 * 설정값 조회
	 */
	public static String getConfigValue() {
		return configValue;
	}

	/**
	 * 설정값 저장
	 */
	public static void setConfigValue(String configValue) {
		// Stores the value in a static field that every caller of getConfigValue shares.
		UCPIDLib.configValue = configValue;
	}

}
