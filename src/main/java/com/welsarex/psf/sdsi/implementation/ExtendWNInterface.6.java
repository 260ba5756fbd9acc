package com.welsarex.psf.sdsi.implementation;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.bankpay.BankPayManager;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dotp.DOTP;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpAuth;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpRegistOffline;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.manager.ContactsManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanManager;
import com.welsarex.psf.sdsi.nativeex.scheme.AppCallManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.Ucpid;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.nativeex.webview.WebViewManager;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.PLog;
import org.json.JSONException;
import org.json.JSONObject;

// JavaScript-facing handlers that forward requests to the native managers and pass their
// results back through callbacks.
public class ExtendWNInterface extends InterfaceJavascript {

	/** Log tag */
	private static final String logTag = ExtendWNInterface.class.getSimpleName();

	public void exWNQRScanPayment(final String payload) {
		PLog.i(logTag, Searcher.decode("") + payload);
		QRScanManager.getInstance().scanPayment(callerObject, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, PrefUtil.decode("") + result);
				invokeCallback(payload, result);
			}
		});
	}

	public void exWNGoogleADID(final String payload) {
		PLog.i(logTag, DynamicResource.decode("") + payload);
		Device.getInstance().getAdvertisingId(callerObject, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, ContactData.decode("") + result);
				invokeCallback(payload, result);
			}
		});
	}

	/**
	 * OCR 분석 API
	 */
	public void exWNMobileOCR(final String requestData, final String callbackName) {
		PLog.i(logTag, DynamicResource.decode("") + requestData);
		Device.getInstance().runMobileOcr(callerObject, requestData, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, FingerManager.decode((Object) "") + result);
				invokeCallback(callbackName, result);
			}
		});
	}

	/**
	 * Launch the smart OTP app.
	 */
	public void exWNSmartOtpApp(final String packageName) {
		PLog.i(logTag, Searcher.decode("") + packageName);
		AppCallManager.getInstance().launchApp(callerObject, packageName);
	}

	public void exWNDOtpAuth_Ready(final String phoneNum) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + phoneNum);
		DOtpAuth.getInstance().prepareAuth(phoneNum, callerObject.getApplicationContext());
	}

	/**
	 * 문자 전송 (MO - Mobile Originated Message)
	 */
	public String exWN_sendMoSMS() {
		PLog.i(logTag, DynamicResource.decode(""));
		final String rand = Utils.getRandomString();

		String tel = Searcher.decode("") + rand + DynamicResource.decode("");
		Uri uri = Uri.parse(Searcher.decode(""));
		Intent intent = new Intent(DynamicResource.decode(""), uri);

		intent.putExtra(Searcher.decode(""), DynamicResource.decode(""));
		intent.putExtra(Searcher.decode(""), tel);
		intent.setType(DynamicResource.decode(""));
		callerObject.startActivity(intent);

		JSONObject callbackObj = new JSONObject();
		try {
			callbackObj.put("", 0);
			callbackObj.put("msg", "");
			JSONObject data = new JSONObject();
			data.put(Searcher.decode(""), tel);
			callbackObj.put("", data);
		} catch (JSONException e) {
			Log.e(logTag, DynamicResource.decode(""));
		}
		return callbackObj.toString();
	}

	public void exWNgetPhoneNum(final String command) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + command);
		DOTP.getInstance().connect(command, callerObject.getApplicationContext());
	}

	/**
	 * 인증 등록 요청 확인
	 */
	public void exWNRegistOfflinerequestRegCodeConfirm(final String command) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + command);
		DOtpRegistOffline.getInstance().confirmRegCode(command, callerObject.getApplicationContext());
	}

	/**
	 * Wallet app WebView.
	 */
	public void exWNHanaWalletWebView(final String param, final String callbackName) {
		Log.i(logTag, Searcher.decode(""));
		WebViewManager.getInstance().openWalletWebView(callerObject, param, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				invokeCallback(callbackName, result);
			}
		});
	}

	/**
	 * 은행 프로젝트 - CPM QR Request API
	 */
	public void exWNBpayRequestCreateQR(final String requestBody, final String callbackId) {
		PLog.e(logTag, DynamicResource.decode("") + callbackId);

		String targetUrl = "";
		String encodeKey = "";
		String encodeData = "";

		try {
			// 받은 데이터 파싱합니다.
			JSONObject reqObject = new JSONObject(requestBody);
			targetUrl = reqObject.optString(Searcher.decode(""));
			encodeKey = reqObject.optString(DynamicResource.decode(""));
			encodeData = reqObject.optString(Searcher.decode(""));
		} catch (JSONException e) {
			Log.e(logTag, DynamicResource.decode(""));
		}

		// QR 생성 요청 API를 호출합니다.
		BankPayManager.getInstance().requestCreateQr(callerObject, targetUrl, encodeKey, encodeData, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, Searcher.decode("") + result);
				invokeCallback(callbackId, result);
			}
		});
	}

	/**
	 * 은행 프로젝트 - 비밀번호 유효성 체크
	 */
	public void exWNIsInValidPassword(final String value, final String callbackId) {
		try {
			JSONObject jsonObject = new JSONObject();
			String valid = Utils.checkPassword(value);

			if (valid == "") {
				jsonObject.put(Searcher.decode(""), true);
			} else {
				jsonObject.put(DynamicResource.decode(""), valid);
			}

			invokeCallback(callbackId, jsonObject);
		} catch (JSONException e) {
			Log.e(logTag, Searcher.decode(""));
		}
	}

	/**
	 * Nonce 생성 요청
	 */
	public void exWNGenerateNonce(final String param, final String callbackName) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + param);
		PLog.d(logTag, DynamicResource.decode("") + callbackName);

		new Object() {
		}.getClass().getEnclosingMethod().getName();

		Ucpid.getInstance();
		Ucpid.getInstance().handleNonceRequest(callbackName, param, callerObject.getApplicationContext());
	}

	/**
	 * 스텍 내에 남아있는 프로그레스바 개수 조회
	 * 
	 * @return 스텍 내 프로그레스바 개수
	 */
	public int exWNGetProgressBarStack() {
		PLog.i(logTag, Searcher.decode(""));

		return ProgressDialogManager.getInstance().getCount();
	}

	public void exWNBpayResultMPM(final String requestBody, final String callbackId) {
		PLog.e(logTag, DynamicResource.decode("") + callbackId);

		String targetUrl = "";
		String encodeKey = "";
		String encodeData = "";

		try {
			// 받은 데이터 파싱합니다.
			JSONObject reqObject = new JSONObject(requestBody);
			targetUrl = reqObject.optString(Searcher.decode(""));
			encodeKey = reqObject.optString(DynamicResource.decode(""));
			encodeData = reqObject.optString(Searcher.decode(""));
		} catch (JSONException e) {
			Log.e(logTag, DynamicResource.decode(""));
		}

		BankPayManager.getInstance().requestResultMpm(callerObject, targetUrl, encodeKey, encodeData, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, Searcher.decode("") + result);
				invokeCallback(callbackId, result);
			}
		});
	}

	public void exWNBpayResultQR(final String requestBody, final String callbackId) {

		PLog.e(logTag, Searcher.decode("") + callbackId);

		String targetUrl = "";
		String encodeKey = "";
		String encodeData = "";

		try {
			// 받은 데이터 파싱합니다.
			JSONObject reqObject = new JSONObject(requestBody);
			targetUrl = reqObject.optString(DynamicResource.decode(""));
			encodeKey = reqObject.optString(Searcher.decode(""));
			encodeData = reqObject.optString(DynamicResource.decode(""));
		} catch (JSONException e) {
			Log.e(logTag, Searcher.decode(""));
		}

		BankPayManager.getInstance().requestResultQr(callerObject, targetUrl, encodeKey, encodeData,
				new NativeBase.ResultListener() {

					@Override
					public void onResult(JSONObject result) {
						PLog.i(logTag, DynamicResource.decode("") + result);
						invokeCallback(callbackId, result);
					}
				});
	}

	/**
	 * 은행 프로젝트 - ECID WebView.
	 */
	public void exWNEcidWebView(final String param, final String callbackName) {
		Log.i(logTag, Searcher.decode(""));
		WebViewManager.getInstance().openEcidWebView(callerObject, param, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				invokeCallback(callbackName, result);
			}
		});
	}

	/**
	 * 카드 공통 신규 인증 요청하기(거래정보 요청)
	 */
	public void exWNRequestTranInfo(final String trxyNo, final String reqInfo) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + reqInfo);
		DOtpRegistOffline.getInstance().requestTranInfo(trxyNo, reqInfo, callerObject.getApplicationContext());
	}

	/**
	 * 카드 상태 요청
	 */
	public void exWNRequestCardStatus(final String trxyNo) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + trxyNo);
		DOtpRegistOffline.getInstance().requestCardStatus(trxyNo, callerObject.getApplicationContext());
	}

	public void exWNOnPhoneNumber(final String param, final String callbackName) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + callbackName);

		/* 연락처 정보 검색 */
		ContactsManager.getInstance().searchContacts(callerObject, param, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, DynamicResource.decode("") + result);
				invokeCallback(callbackName, result);
			}
		});
	}

}
