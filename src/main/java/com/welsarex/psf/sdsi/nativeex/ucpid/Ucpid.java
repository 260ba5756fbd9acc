/*
 * Singleton bridge that takes JSON messages, runs a UCPIDLib operation and reports the outcome
 * through InterfaceManager.loadViewBitmapUrl under the caller's callbackId. Each handler
 * initializes UCPIDLib with the context first, then parses its message with parseJson and a fixed
 * key list. On success it sends code "0", "success" and any payload. On failure it splits
 * UCPIDLib.getLastError() into an error code and description. The PKI handler also loads
 * CoreWrapper storage and exports the signing certificate and key for the requested subject DN
 * before signing or encrypting consents.
 */
package com.welsarex.psf.sdsi.nativeex.ucpid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.ui.crypto.UCPIDLib;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.core.CoreWrapper;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

public class Ucpid extends NativeBase {

	private static final String logTag = "Ucpid";

	private final int defaultCode = 0;
	private final int altCode = 1;

	private static final String pModeKey = "pMode";
	private static final String subjectDnKey = "subjectDN";
	private static final String encryptedPasswordKey = "encryptedPassword";
	private static final String emptyKey = "";

	private static final String emptyValue = "";

	private static final String successValue = "success";

	/**
	 * Key list passed to parseJson when reading a PKI request; the separate lists below serve the
	 * other parsing steps.
	 */
	private static final String[] allKeys = new String[] { pModeKey, subjectDnKey, encryptedPasswordKey, emptyKey };

	private static final String packetKey = "packet";

	private static final String[] packetKeys = new String[] { emptyKey, packetKey };

	private static final String noncelenKey = "noncelen";
	private static final String stepOneValue = "1";
	private static final String[] noncelenKeys = new String[] { noncelenKey };

	private static final String[] subjectDnKeys = new String[] { subjectDnKey };

	private static final String pModeOne = "1";
	private static final String codeZero = "0";
	
	/**
	 * pMode에 따라 동의 데이터를 서명하고 결과를 callbackId로 전달하는 메서드.
	 */
	public void handlePkiRequest(final String callbackId, final Activity activity, final Context context,
			final String message) {
		PLog.i(logTag, HttpGetStringThread.decode(""));
		PLog.d(logTag, SmartAuthLogin.decode("") + message);
		// UCPIDLib is initialized with the context before any other UCPIDLib call, as in every
		// handler here.
		UCPIDLib.initialize(context);

		/** 저장소 LOAD 하는 부분 */
		CoreWrapper.load(context.getFileStreamPath("").getPath(),
				context.getFileStreamPath(HttpGetStringThread.decode("")).getPath());

		byte[] encSignCert = new byte[] {};
		byte[] encSignKey = new byte[] {};
		String consent_data = emptyValue;
		String encSymmetricKey = emptyValue;
		String package_consent_data = emptyValue;
		String nonce = emptyValue;
		// If parsing fails these initial values stay, so iPmode remains 0 and the plain-signing
		// branch runs with the empty certificate and key arrays.
		int iPmode = 0;
		JSONObject json = null;
		String subjectDN = emptyValue;

		JSONArray jsonArray = new JSONArray();

		try {
			json = parseJson(message, allKeys);
			iPmode = json.optInt(pModeKey);
			subjectDN = json.optString(subjectDnKey);
			encSymmetricKey = json.optString(encryptedPasswordKey);
			consent_data = json.optString(emptyKey);

		} catch (JSONException e) {
			Log.e(logTag, SmartAuthLogin.decode(""));
		}

		// file open , finding signCert, signKey
		if (subjectDN != null && subjectDN.length() > 1) {
			encSignCert = CoreWrapper.getExportRawSignCert(
					1401, subjectDN);
			encSignKey = CoreWrapper.getExportRawSignKey(
					1401, subjectDN);
		}
		
		PLog.d(logTag, HttpGetStringThread.decode("") + consent_data);
		PLog.d(logTag, SmartAuthLogin.decode("") + encSymmetricKey);
		
		try {
			// The encryptedPassword field is itself parsed as JSON; its fields supply the hex
			// nonce and the packaged consent data that pMode 1 uses.
			json = parseJson(encSymmetricKey, packetKeys);
			PLog.d(logTag, HttpGetStringThread.decode("") + json.optString(emptyKey));
			PLog.d(logTag, SmartAuthLogin.decode("") + json.optString(packetKey));
			nonce = json.optString(emptyKey);
			package_consent_data = json.optString(packetKey);
		} catch (JSONException e) {
			Log.e(logTag, HttpGetStringThread.decode(""));
		}

		String str = "";
		// pMode 0: signConsents, pMode 1: encryptAndSignConsents
		switch (iPmode) {
		case 0:
			str = UCPIDLib.signConsents(jsonArray.toJSONString(),
					encSignCert, encSignKey, emptyValue.getBytes());
			break;
		case 1:
			int ivLen = 0;
			str = UCPIDLib.encryptAndSignConsents(consent_data,
					encSignCert, encSignKey, hexToBytes(nonce),
					package_consent_data, ivLen);
			break;
		}

		if(str == null || str == ""){
			//에러처리
			String errMsg = UCPIDLib.getLastError();
			
			// The last-error text is split into a head and a tail. The second piece of the head,
			// trimmed, becomes the error code, and a piece of the tail becomes the description.
			// Each split must yield at least two pieces for this indexing to hold.
			String[] headLastErrorSplit = errMsg.split(SmartAuthLogin.decode(""));
			String[] numLastErrorSplit = headLastErrorSplit[0].split(HttpGetStringThread.decode(""));
			String errCode = numLastErrorSplit[1].trim();
			
			String errDesc;
			// The separator used to cut out the description depends on whether the tail contains a
			// given marker.
			if(headLastErrorSplit[1].indexOf(HttpGetStringThread.decode("")) != -1){
				errDesc = headLastErrorSplit[1].split(SmartAuthLogin.decode(""))[1];
			} else {
				errDesc = headLastErrorSplit[1].split(HttpGetStringThread.decode(""))[1];
			}
			
			// The error goes back on the same callback with the parsed code and description and no
			// payload, and the method stops before the success reply.
			InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, errCode, errDesc,
					emptyValue);
			return;
		}
		
		// 결과값을 callbackId로 전달
		InterfaceManager.getInstance().loadViewBitmapUrl(callbackId,
				codeZero, successValue, str);
	}
	
	/**
	 * ucpid의 nonce객체를 가져오기 위한 메서드
	 */
	public void handleNonceRequest(final String callbackId, final String message, final Context context) {
		PLog.i(logTag, SmartAuthLogin.decode(""));
		PLog.d(logTag, HttpGetStringThread.decode("") + message);
		UCPIDLib.initialize(context);
		// generateNonce fills this array, and only its first element is returned to the caller.
		String[] nonceLenMsg = new String[16];
		int usenonce = 0;
		int reval = 0;
		String logString = "";

		JSONObject json;
		try {
			json = parseJson(message, noncelenKeys);
			usenonce = json.optInt(noncelenKey);
		} catch (JSONException e) {
			Log.e(logTag, SmartAuthLogin.decode(""));
			// A message that fails to parse falls back to a nonce length of 0, which is still
			// passed to generateNonce.
			usenonce = 0;
		}

		PLog.d(logTag, HttpGetStringThread.decode("") + usenonce);
		reval = UCPIDLib.generateNonce(usenonce, nonceLenMsg);
		PLog.d(logTag, SmartAuthLogin.decode("") + reval);

		// The code treats any nonzero result from generateNonce as failure; the error text is then
		// parsed the same way as in the other handlers.
		if (reval != 0) {
			
			//에러처리
			String errMsg = UCPIDLib.getLastError();
			
			String[] headLastErrorSplit = errMsg.split(HttpGetStringThread.decode(""));
			String[] numLastErrorSplit = headLastErrorSplit[0].split(SmartAuthLogin.decode(""));
			String errCode = numLastErrorSplit[1].trim();
			
			String errDesc;
			if(headLastErrorSplit[1].indexOf(SmartAuthLogin.decode("")) != -1){
				errDesc = headLastErrorSplit[1].split(HttpGetStringThread.decode(""))[1];
			} else {
				errDesc = headLastErrorSplit[1].split(SmartAuthLogin.decode(""))[1];
			}
			
			InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, errCode, errDesc,
					emptyValue);
			return;
		}

		logString = nonceLenMsg[0];

		// 결과값을 callbackId로 전달
		InterfaceManager.getInstance().loadViewBitmapUrl(callbackId,
				codeZero, successValue, logString);
	}
	
	/**
	 * subjectDN의 서명용 인증서로 getRawSubject를 호출하는 메서드
	 */
	public void handleSubjectRequest(final String callbackId, Activity act,
			Context context, String message) {
		PLog.i(logTag, HttpGetStringThread.decode(""));
		PLog.d(logTag, SmartAuthLogin.decode("") + message);
		UCPIDLib.initialize(context);
		byte[] signCert = new byte[] {};
		String usedsubjectdn = "";
		int reval = 0;
		JSONObject json;

		try {
			json = parseJson(message, subjectDnKeys);
			usedsubjectdn = json.optString(subjectDnKey);
		} catch (JSONException e) {
			Log.e(logTag, HttpGetStringThread.decode(""));
			usedsubjectdn = "";
		}

		PLog.d(logTag, SmartAuthLogin.decode("") + usedsubjectdn);
		// Unlike the PKI handler, this one does not check the DN's length before exporting, so a
		// blank or unparsed DN is still passed to the export.
		signCert = CoreWrapper.getExportRawSignCert(
				1401, usedsubjectdn);
		PLog.d(logTag, HttpGetStringThread.decode("") + act);
		reval = UCPIDLib.verifyCertificateOid(signCert, act);
		PLog.d(logTag, SmartAuthLogin.decode("") + reval);

		// A zero result from verifyCertificateOid is treated as success, and the success reply
		// carries no payload.
		if (reval != 0) {
			
			//에러처리
			String errMsg = UCPIDLib.getLastError();
			
			String[] headLastErrorSplit = errMsg.split(HttpGetStringThread.decode(""));
			String[] numLastErrorSplit = headLastErrorSplit[0].split(SmartAuthLogin.decode(""));
			String errCode = numLastErrorSplit[1].trim();
			
			String errDesc;
			if(headLastErrorSplit[1].indexOf(SmartAuthLogin.decode("")) != -1){
				errDesc = headLastErrorSplit[1].split(HttpGetStringThread.decode(""))[1];
			} else {
				errDesc = headLastErrorSplit[1].split(SmartAuthLogin.decode(""))[1];
			}
			
			InterfaceManager.getInstance().loadViewBitmapUrl(callbackId, errCode, errDesc,
					emptyValue);
			return;
		}

		// 결과값을 callbackId로 전달
		InterfaceManager.getInstance().loadViewBitmapUrl(callbackId,
				codeZero, successValue, emptyValue);

	}

	private Ucpid() {
		// do nothing
	}

	public static Ucpid getInstance() {
		PLog.i(logTag, SmartAuthLogin.decode(""));
		return InnerInstanceClazz.getInstance();
	}

	/**
	 * The holder class is first initialized when getInstance reaches it, and JVM class
	 * initialization creates the single instance once.
	 */
	private static class InnerInstanceClazz {
		private static final Ucpid instance = new Ucpid();

		public static Ucpid getInstance() {
			return instance;
		}
	}

	/**
	 * Returns two lowercase hex digits per byte, or null for null or empty input. For example,
	 * byte -1 masks to 255, becomes "0ff" after the prefix and is cut to "ff"; byte 10 becomes
	 * "0a".
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		String hexNumber;
		for (int x = 0; x < bytes.length; x++) {
			hexNumber = "0" + Integer.toHexString(0xff & bytes[x]);

			sb.append(hexNumber.substring(hexNumber.length() - 2));
			PLog.e(logTag, HttpGetStringThread.decode("") + hexNumber);
		}
		return sb.toString();
	}

	/**
	 * Parses each pair of hex digits into a byte, or returns null for null or empty input. Because
	 * the length is halved with integer division, an odd trailing digit is ignored. For example,
	 * "0aff" gives {10, -1}, since 0xff cast to byte is -1.
	 */
	private static byte[] hexToBytes(String hexString) {
		if (hexString == null || hexString.length() == 0) {
			return null;
		}
		// 16진수 문자열에서 2글자(1바이트를 의미)를 byte 형태로
		// 바꿔 배열로 만들기 위해 글자수의 절반으로 byte 배열을 만듦.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Integer.parseInt with radix 16 throws NumberFormatException if a pair contains a
			// non-hex character.
			bytes[i] = (byte) (Integer.parseInt(
					hexString.substring(i * 2, (i * 2) + 2), 16));
		}
		return bytes;
	}

}
