package com.welsarex.psf.sdsi.implementation;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.pririra.PririRaManager;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.nfc.NfcManager;
import com.welsarex.psf.sdsi.nativeex.ocr.OCR;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanManager;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.XCSImportCertificate;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendWNInterface extends InterfaceJavascript {

	private static final String logTag = ExtendWNInterface.class.getSimpleName();

	public void exWNIDCardDesignOneOCR(final String createHttpResponseError) {

		PLog.i(logTag, DynamicResource.decodeString("") + createHttpResponseError);
		OCR.getInstance().startDesignOneOcr(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), PinPatternManager.decryptString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, createHttpResponseError, result);
			}
		});
	}


	public int exWNDeleteCertificateWithSubjectDN(final String searchFilter) {
		return XecureSmart.getInstance().deleteCertificateWithSubjectDN(searchFilter);
	}

	public void exWNGetCertificateNumber(final String safeString) {
		XCSImportCertificate.getInstance().startGetAuthenticationCode(callerObject, safeString);
	}

	public void exWNChangePassword(final String safeString, final String createHttpResponseError, final String nativeBase, final String newPassword, final String fidoInitialize) {
		XecureSmart.getInstance().changePassword(safeString, createHttpResponseError, nativeBase, newPassword, fidoInitialize);
	}

	public void exWNIDCardTOCR(final String createHttpResponseError) {

		PLog.i(logTag, Searcher.decryptString("") + createHttpResponseError);
		OCR.getInstance().startTocrScan(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), DynamicResource.decodeString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, createHttpResponseError, result);
			}
		});
	}


	public void exWNImportCertificate(final String interfaceName, final String safeString) {
		XCSImportCertificate.getInstance().startGetCertificate(callerObject, interfaceName, safeString);
	}

	public void exWNImportClearCertificateThread() {
		XCSImportCertificate.getInstance().clearCertificateThread();
	}

	public String exWNBlockEnc(final String pririRaManager, final String interfaceName) {
		return XecureSmart.getInstance().BlockEnc(pririRaManager, Searcher.decryptString(""), interfaceName, DynamicResource.decodeString(""));
	}

	public void exWNAndroidID(final String createHttpResponseError) {

		PLog.i(logTag, Searcher.decryptString("") + createHttpResponseError);
		Device.getInstance().getAndroidId(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), RequestData.decryptString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, createHttpResponseError, result);
			}
		});
	}

	// 콜게이트 동의 다이얼로그 처리
	public Dialog pririRaDialog = null;
	private void showPririRaAgreeDialog() {

		if (pririRaDialog != null && pririRaDialog.isShowing()) {
			Log.e(logTag, DynamicResource.decodeString(""));
			return;
		}

		pririRaDialog = new Dialog(callerObject);
		pririRaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pririRaDialog.setContentView(R.layout.dialog_callgage_agree);
		pririRaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CommonLibUtil.setVariableToStorage(PririRaManager.storageKey, SmartAuthLogin.decodeString(""), getCallerActivity1(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this));
				pririRaDialog.dismiss();
			}
		});
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pririRaDialog.dismiss();
				if (v.getId() == R.id.popup_btn_yes) {
					PririRaManager.getInstance().agreePririRa(getCallerActivity19(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this));
				} else if (v.getId() == R.id.popup_btn_no) {
					PririRaManager.getInstance().declinePririRa(getCallerActivity17(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this));
				}
			}
		};
		pririRaDialog.findViewById(R.id.popup_btn_yes).setOnClickListener(clickListener);
		pririRaDialog.findViewById(R.id.popup_btn_no).setOnClickListener(clickListener);

		pririRaDialog.show();
	}

	public void exWNQRScanPayment(final String lResult, final String lReq) {

		PLog.i(logTag, DynamicResource.decodeString(""));

		PLog.d(logTag, Searcher.decryptString("") + lReq);
		PLog.d(logTag, DynamicResource.decodeString("") + lResult);

		QRScanManager.getInstance().handleJsonRequest(callerObject, lResult, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), Searcher.decryptString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, lReq, result);
			}
		});
	}

	public void exWNCashClear(final String lResult) {

		PLog.i(logTag, DynamicResource.decodeString(""));
		JSONObject jsonObject = null;

		try {
			Utils.clearCache(callerObject);
			jsonObject = new JSONObject();
			jsonObject.put(Searcher.decryptString(""), true);
			sendCallbackResult(lResult, jsonObject);
		} catch (JSONException e) {
			Log.e(logTag, DynamicResource.decodeString(""));
			return;
		} catch (Exception e) {
			Log.e(logTag, Searcher.decryptString(""));
		}
	}

	public void exWNQRScanLogin(final String popupUrl) {

		PLog.i(logTag, Searcher.decryptString(""));
		QRScanManager.getInstance().startLoginScan(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), FidoManagerNative.decodeText("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, popupUrl, result);
			}
		});
	}

	public void exWNSpeechInput(final String listener) {

		PLog.i(logTag, Searcher.decryptString(""));
		Device.getInstance().startSpeechRecognition(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.e(getEmptyValue(),XCSExportCertificate.iIIiIIIIii("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, listener, result);
			}
		});
	}

	public String exWNAndroidID() {

		PLog.i(logTag, DynamicResource.decodeString(""));
		String ret = Device.getInstance().getAndroidId(callerObject, null);
		return ret;
	}

	public void exWNQRScanPaymentSend(final String listener) {

		PLog.i(logTag, Searcher.decryptString("") + listener);
		QRScanManager.getInstance().startDefaultScan(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), XCSExportCertificate.iIIiIIIIii("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, listener, result);
			}
		});
	}

	public void exWNCookieRemove(final String cookieName) {
		
		PLog.i(logTag, DynamicResource.decodeString(""));
		
		try {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			JSONObject jsonObject;
			if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
				PLog.d(logTag, Searcher.decryptString("") + String.valueOf(android.os.Build.VERSION_CODES.LOLLIPOP_MR1));
				android.webkit.CookieManager.getInstance().removeAllCookies(null);
				android.webkit.CookieManager.getInstance().flush();
			} else {
				PLog.d(logTag, DynamicResource.decodeString("") + String.valueOf(android.os.Build.VERSION_CODES.LOLLIPOP_MR1));
				CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(callerObject);
				cookieSyncMngr.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				cookieManager.removeSessionCookie();
				cookieSyncMngr.stopSync();
				cookieSyncMngr.sync();
			}

			PLog.d(logTag, Searcher.decryptString(""));

			jsonObject = new JSONObject();
			jsonObject.put(DynamicResource.decodeString(""), true);
			sendCallbackResult(cookieName, jsonObject);
		}catch (JSONException e) {
			Log.e(logTag, Searcher.decryptString(""));
			PLog.d(logTag, DynamicResource.decodeString(""));
			
			InterfaceManager.getInstance().loadFormattedUrl(callerObject, cookieName, Searcher.decryptString(""));
		}catch (Exception e) {
			Log.e(logTag, DynamicResource.decodeString(""));
			PLog.d(logTag, Searcher.decryptString(""));
		
			InterfaceManager.getInstance().loadFormattedUrl(callerObject, cookieName, DynamicResource.decodeString(""));
		}
	}

	public String exWNEncodeToString(final String interfaceName) {
		return Base64.encodeToString(interfaceName.getBytes() , Base64.NO_WRAP);
	}

	public void exWN_PririRaAgreeYes(final String listener) {

		PLog.i(logTag, Searcher.decryptString("") + listener);
		PririRaManager.getInstance().agreePririRa(callerObject, result -> {

			PLog.i(logTag, Searcher.decryptString("")+result);
			sendCallbackResult(listener, result);
		});

	}

	public void exWN_NFC(final String dataNfc, final String listener) {

		PLog.i(logTag, DynamicResource.decodeString("") + listener);
		NfcManager.getInstance().start(callerObject, dataNfc, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), ContactData.decodeString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, listener, result);
			}
		});
	}

	public void exWN_GetClipboardString(final String listener) {

		PLog.i(logTag, Searcher.decryptString("") + listener);

		Device.getInstance().requestClipboardText(callerObject, result -> {

			PLog.i(logTag, DynamicResource.decodeString("")+result);
			sendCallbackResult(listener, result);
		});
	}

	public void exWN_PririRaAgree() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(Searcher.decryptString(""));
		LocalBroadcastManager.getInstance(callerObject).registerReceiver(resultReceiver, filter);

		showPririRaAgreeDialog();
	}

	public void exWN_PririRaAgreeNo() {

		PLog.i(logTag, DynamicResource.decodeString(""));
		PririRaManager.getInstance().declinePririRa(callerObject);
	}
	
	public void exWNRequestDOtpAuthNum(final String createHttpResponseError) {
		Log.i(logTag, DynamicResource.decodeString("") + createHttpResponseError);
		(new DOtpAuthNum(callerObject)).requestAuthNumFor(createHttpResponseError);
	}
}
