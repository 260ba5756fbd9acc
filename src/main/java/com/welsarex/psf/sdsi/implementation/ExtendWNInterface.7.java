package com.welsarex.psf.sdsi.implementation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.welsarex.psf.sdsi.nativeex.bankpay.BankPayManager;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dialog.DialogManager;
import com.welsarex.psf.sdsi.nativeex.dotp.DOTP;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpRegistOffline;
import com.welsarex.psf.sdsi.nativeex.faceprint.FacePrintH;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.scheme.AppCallManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.Ucpid;
import com.welsarex.psf.sdsi.nativeex.util.CaptureUtil;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.webview.WebViewManager;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendWNInterface extends InterfaceJavascript {

	// assigned in the class's static initializer
	private static final String logTag;

	public void exWNWebViewCapture(String callbackId) {

		PLog.i(logTag, Searcher.parseResponse(""));

		try {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity mainActivity = (MainActivity) getCallerActivity6(ExtendWNInterface.this);
					MPWebView currentWebView = mainActivity.getCurrentMPWebView();
					CaptureUtil.getInstance().captureWebView(getCallerActivity5(ExtendWNInterface.this),
							currentWebView, responseJson -> {
								PLog.i(getEmptyValue(), FidoConstant.decodeXor((Object) "") + responseJson);
								invokeWithStringKey(ExtendWNInterface.this, callbackId, responseJson);
							});
				}
			}, 500);
		} catch (NullPointerException ne) {
			Log.e(logTag, DynamicResource.decodeString(""));
		} catch (Exception e) {
			Log.e(logTag, Searcher.parseResponse(""));
		}
	}

	public void exWNMakeSignData(String callbackId, String userToken) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + callbackId);
		PLog.d(logTag, Searcher.parseResponse("") + userToken);

		new Object() {
		}.getClass().getEnclosingMethod().getName();
		MainActivity mainActivity = (MainActivity) callerObject;
		Context context = callerObject.getApplicationContext();

		if (mainActivity == null) {
			PLog.d(logTag, DynamicResource.decodeString(""));
		}

		if (context == null) {
			PLog.d(logTag, Searcher.parseResponse(""));
		}
		Ucpid.getInstance();
		Ucpid.getInstance().handlePkiRequest(userToken, mainActivity, context, callbackId);
	}

	public String exWN_GetPhoneNumber() {
		PLog.i(logTag, DynamicResource.decodeString(""));
		String num = "";

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (!PermissionManager.getInstance().hasPermissions((Context) callerObject, com.welsarex.psf.sdsi.common.Const.PHONE_PERMISSIONS_API33)) {
				return num;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (!PermissionManager.getInstance().hasPermissions((Context) callerObject, com.welsarex.psf.sdsi.common.Const.PHONE_PERMISSIONS_API30)) {
				return num;
			}
		} else {
			if (!PermissionManager.getInstance().hasPermissions((Context) callerObject, com.welsarex.psf.sdsi.common.Const.PHONE_PERMISSIONS)) {
				return num;
			}
		}

		try {
			TelephonyManager phoneMgr = (TelephonyManager) callerObject.getSystemService(Searcher.parseResponse(""));
			String phoneNumber = phoneMgr.getLine1Number();
			if (null == phoneNumber || phoneNumber.equals("")) {
				phoneNumber = "";
			}
			if (phoneNumber.contains(DynamicResource.decodeString(""))) {
				num = phoneNumber.replace(Searcher.parseResponse(""), "");
			} else {
				num = phoneNumber;
			}
		} catch (Exception e) {
		}

		return num;
	}

	public void exWNBpayPartnerInfo(String params, String callbackId) {
		PLog.e(logTag, DynamicResource.decodeString("") + callbackId);
		String initURL = "";
		try {
			JSONObject json = new JSONObject(params);
			initURL = json.optString(Searcher.parseResponse(""));
		} catch (JSONException e) {
			Log.e(logTag, DynamicResource.decodeString(""));
		}
		BankPayManager.getInstance().sendRequest(callerObject, initURL, responseJson -> {
			PLog.i(logTag, Searcher.parseResponse("") + responseJson);
			dispatchResult(callbackId, responseJson);
		});
	}

	public void exWN_GetClipboard(String callbackId) {
		PLog.i(logTag, Searcher.parseResponse("") + callbackId);
		DialogManager.getInstance().showClipboardDialog(callerObject, (values) -> {
			PLog.i(logTag, DynamicResource.decodeString("") + values);
			dispatchResult(callbackId, values);
		});
	}

	public boolean exWNGetUSimCheck() {
		PLog.i(logTag, DynamicResource.decodeString(""));
		return Device.getInstance().isSimReady(callerObject);
	}

	public void exWNdeleteCard(String params) {
		PLog.i(logTag, DynamicResource.decodeString(""));
		PLog.d(logTag, Searcher.parseResponse("") + params);
		DOTP dotpInstance = DOTP.getInstance(); // DOTP 객체 = DOTP 인스턴스 반환
		dotpInstance.deleteCard(params, callerObject.getApplicationContext());
	}

	public void exWNCheckFacePrint(String filePath, String pin) {
		PLog.i(logTag, DynamicResource.decodeString(""));
		PLog.d(logTag, Searcher.parseResponse("") + filePath);
		PLog.d(logTag, DynamicResource.decodeString("") + pin);
		Context context;
		context = callerObject.getApplicationContext();
		if (context == null) {
			PLog.d(logTag, Searcher.parseResponse(""));
		}
		FacePrintH.getInstance();
		FacePrintH.getInstance().recognizeFile(pin, filePath, context);
	}

	public boolean exWNPushBadgeInit() {
		try {

			PushManager.getInstance().initBadgeNo(callerObject, "");
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager) callerObject.getSystemService(DynamicResource.decodeString(""));
				notificationManager.cancelAll();
			} else {
				Intent intent = new Intent(Searcher.parseResponse(""));
				intent.putExtra(DynamicResource.decodeString(""), 0);
				intent.putExtra(Searcher.parseResponse(""), callerObject.getComponentName().getPackageName());
				intent.putExtra(DynamicResource.decodeString(""), callerObject.getComponentName().getClassName()); // 액티비티의 풀 클래스 네임
				callerObject.sendBroadcast(intent);
			}
			return true;

		} catch (NullPointerException ne) {
			Log.e(logTag, Searcher.parseResponse(""));
		} catch (Exception e) {
			Log.e(logTag, DynamicResource.decodeString(""));
		}
		return false;
	}

	public void exWNGiftWebView(String initURL, String callbackId) {
		PLog.i(logTag, DynamicResource.decodeString(""));
		PLog.d(logTag, Searcher.parseResponse("") + callbackId);
		WebViewManager.getInstance().openGiftWebView(callerObject, initURL, (values) -> {
			PLog.i(logTag, Searcher.parseResponse("") + values);
			dispatchResult(callbackId, values);
		});
	}

	public void exWNRegistOfflinerequestConfirmPin(String PIN, String otpSession) {
		PLog.i(logTag, DynamicResource.decodeString(""));
		PLog.d(logTag, Searcher.parseResponse("") + otpSession);
		DOtpRegistOffline DOtpRegistOfflineMgr = DOtpRegistOffline.getInstance();
		DOtpRegistOfflineMgr.confirmPin(PIN, otpSession, callerObject.getApplicationContext());
	}

	public void exWNgetDeviceToken(String userNo) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + userNo);
		DOTP dotpInstance = DOTP.getInstance(); // DOTP 객체 = DOTP 인스턴스 반환
		dotpInstance.requestDeviceToken(userNo, callerObject.getApplicationContext());
	}

	public void exWNWireBarleyWebView(String initURL, String callbackId) {
		Log.i(logTag, Searcher.parseResponse(""));
		WebViewManager.getInstance().openWireBarleyWebView(callerObject, initURL, responseJson -> {
			dispatchResult(callbackId, responseJson);
		});
	}

	public void exWNCheckCertOID(String params, String callbackId) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + params);
		PLog.d(logTag, Searcher.parseResponse("") + callbackId);

		new Object() {
		}.getClass().getEnclosingMethod().getName();
		MainActivity mainActivity = (MainActivity) callerObject;
		Context context = callerObject.getApplicationContext();

		if (mainActivity == null) {
			PLog.d(logTag, DynamicResource.decodeString(""));
		}

		if (context == null) {
			PLog.d(logTag, Searcher.parseResponse(""));
		}
		Ucpid.getInstance();
		Ucpid.getInstance().handleSubjectRequest(callbackId, mainActivity, context, params);
	}

	public void exWN_SetClipboardString(String content, String callbackId) {
		PLog.i(logTag, DynamicResource.decodeString("") + callbackId);
		Device.getInstance().copyTextFromJson(callerObject, content, (result) -> {
			PLog.i(logTag, Searcher.parseResponse("") + result);
			dispatchResult(callbackId, result);
		});
	}

	public void exWNCallApp(String params) {
		PLog.i(logTag, DynamicResource.decodeString("") + params);
		AppCallManager.getInstance().handleRequest(callerObject, params);
	}

	public int exWNProgressBarClose() {
		PLog.i(logTag, DynamicResource.decodeString(""));
		return ProgressDialogManager.getInstance().release();


	}

	public void exWNImageTextShare(String contents) {
		PLog.i(logTag, DynamicResource.decodeString("") + contents);

		try {
			JSONObject jsonObject = new JSONObject(contents);
			String str_firstImageURL = jsonObject.getString(Searcher.parseResponse(""));
			String str_content = jsonObject.getString("");
			String str_title = jsonObject.getString(DynamicResource.decodeString(""));

			CaptureUtil.getInstance().shareImageText(callerObject, str_firstImageURL, str_content, str_title);
		} catch (JSONException e) {
			Log.e(logTag, Searcher.parseResponse(""));
		}

	}

	public void exWNBpayAuthAPI(String params, String callbackId) {
		PLog.e(logTag, Searcher.parseResponse("") + callbackId);
		String initURL = "";
		try {

			JSONObject json = new JSONObject(params);
			initURL = json.optString(DynamicResource.decodeString(""));
		} catch (JSONException e) {

			Log.e(logTag, Searcher.parseResponse(""));
		}
		BankPayManager.getInstance().initBankPay(callerObject, initURL, (resbody) -> {
			PLog.i(logTag, DynamicResource.decodeString("") + resbody);
			dispatchResult(callbackId, resbody);
		});
	}
}
