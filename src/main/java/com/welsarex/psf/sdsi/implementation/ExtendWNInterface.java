/*
 * Bridges calls from a web page's script to native Android features such as permissions,
 * certificate storage and signing, secure keypads, OCR, QR scanning, FIDO, OTP, payments, extra
 * web views, progress dialogs and device queries. Most entry points log their arguments, read
 * fields out of a JSON string with optString defaults, and hand the work to a singleton manager
 * along with a ResultListener. Each listener sends the result back to the page in one of two ways:
 * through the inherited sendWithStringKey, where the key names a page function, or through
 * evaluateScript, which builds a script string and runs it on the UI thread. All calls share the
 * inherited callerObject activity and webView. The consent flow also shares pririRaDialog and
 * resultReceiver, and exWN_PririRaAgree registers the receiver before it opens the dialog.
 */
package com.welsarex.psf.sdsi.implementation;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

import com.welsarex.psf.sdsi.nativeex.pririra.PririRaManager;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Toast;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.certshare.XCSExportCertificate;
import com.nortevia.xecure.certshare.XCSImportCertificate;
import com.nortevia.xecure.certshare.qrcode.view.PreviewLayoutInfo;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XUtil;
import com.welsarex.psf.sdsi.MainActivity_sample;
import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.appiron.AppIronAuth;
import com.welsarex.psf.sdsi.nativeex.bankpay.BankPayManager;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.daummap.EpostFinderManager;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.dialog.DialogManager;
import com.welsarex.psf.sdsi.nativeex.dotp.DOTP;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpAuth;
import com.welsarex.psf.sdsi.nativeex.dotp.DOtpRegistOffline;
import com.welsarex.psf.sdsi.nativeex.faceprint.FacePrintH;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;
import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.ContactsManager;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.manager.KICACertManager;
import com.welsarex.psf.sdsi.nativeex.manager.PermissionManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.network.NetworkManager;
import com.welsarex.psf.sdsi.nativeex.nfc.NfcManager;
import com.welsarex.psf.sdsi.nativeex.ocr.OCR;
import com.welsarex.psf.sdsi.nativeex.pass.Pass;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.qrscan.QRScanManager;
import com.welsarex.psf.sdsi.nativeex.scheme.AppCallManager;
import com.welsarex.psf.sdsi.nativeex.ucpid.Ucpid;
import com.welsarex.psf.sdsi.nativeex.uctogether.UCTogether;
import com.welsarex.psf.sdsi.nativeex.util.CaptureUtil;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.nativeex.webview.WebViewManager;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the page-facing bridge object built on InterfaceJavascript. Its public exWN methods
 * are the entry points. The inherited callerObject and webView fields, set through the superclass
 * constructor, are the activity and view that every method works against.
 */
public class ExtendWNInterface extends InterfaceJavascript {

	/**
	 * Constant handed out by getEmptyValue(). Several result callbacks pass it as their log tag
	 * instead of logTag.
	 */
	private static final String		EMPTY_KEY	= "";
	/**
	 * Declared without an initializer so that the static block below can assign it exactly once.
	 * It is shared by getLogTag, getTag and most methods in the second half of the class.
	 */
	private static final String		logTag;
	/**
	 * Holds the consent dialog so that showPririRaAgreeDialog can refuse to open a second copy
	 * while one is showing. It stays null until the first dialog is built, and it is public, so
	 * other code can read or replace it.
	 */
	public Dialog			pririRaDialog	= null;

	/**
	 * Receives the local broadcast registered by exWN_PririRaAgree. When the action matches, it
	 * reads the result and msg extras and writes one of three values under
	 * PririRaManager.storageKey into the caller's storage, where the page can read it.
	 */
	public BroadcastReceiver	resultReceiver	= new BroadcastReceiver() {

													@Override
													public void onReceive(Context context, Intent intent) {
														// The action is compared case-insensitively, and
														// broadcasts with any other action are ignored.
														if (intent.getAction().equalsIgnoreCase(RequestData.decode(""))) {
															String result = intent.getStringExtra(DOtpAuthNum.decode((Object) ""));
															String msg = intent.getStringExtra("msg");
															Log.e(RequestData.decode(""), DOtpAuthNum.decode((Object) "") + msg);
															// This is a three-way choice on the result extra: an
															// exact match with the first literal, then a match
															// with a decoded value, and anything else goes to
															// the last branch. A broadcast with no result extra
															// gives null, which matches neither equals check and
															// so also lands in the final branch.
															if ("".equals(result))
																CommonLibUtil.setVariableToStorage(PririRaManager.storageKey, RequestData.decode(""), ExtendWNInterface.getCallerActivity9(ExtendWNInterface.this));
															else if (DOtpAuthNum.decode((Object) "").equals(result))
																CommonLibUtil.setVariableToStorage(PririRaManager.storageKey, RequestData.decode(""), ExtendWNInterface.getCallerActivity7(ExtendWNInterface.this));
															else
																CommonLibUtil.setVariableToStorage(PririRaManager.storageKey, DOtpAuthNum.decode((Object) ""), ExtendWNInterface.getCallerActivity20(ExtendWNInterface.this));
														}
													}
												};

	static {
		// Runs once when the class loads, before any instance or static accessor can read logTag.
		logTag = "";
	}

	/**
	 * The superclass stores the activity and view. From here on they are reached as callerObject
	 * and webView, both directly and through the static accessors.
	 */
	public ExtendWNInterface(AbstractActivity caller, WebView web) {
		super(caller, web);
	}

	/**
	 * Returns the page's argument wrapped between two decoded fragments, giving the page a
	 * synchronous string round trip through the bridge.
	 */
	public String exWNTestReturnString(String param) {
		return DynamicResource.decode("") + param + Searcher.decode("");
	}

	/**
	 * A page-start hook that only writes a log line. It does not use the url, view or favicon.
	 */
	public void onExtendPageStarted(WebView view, String url, Bitmap favicon) {
		PLog.i("", DynamicResource.decode(""));
	}

	public void onExtendPageFinished(WebView view, String url) {
		PLog.i("", Searcher.decode(""));
	}

	/**
	 * Logs the request and result codes. The Intent data is not forwarded anywhere from here.
	 */
	public void onExtendActivityResult(Integer requestCode, Integer resultCode, Intent data) {
		PLog.i("", DynamicResource.decode("") + requestCode + Searcher.decode("") + resultCode + DynamicResource.decode(""));
	}

	/**
	 * WebView methods must be called on the thread that owns the view, so the load is posted to
	 * the UI thread instead of running on whichever thread invoked the bridge.
	 */
	public void loadUrl(final String url) {
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ExtendWNInterface.getMPWebView(ExtendWNInterface.this).loadUrl(url);
			}
		});
	}

	// Static accessors used by the inner classes of this interface
	public static AbstractActivity getCallerActivity1(ExtendWNInterface ewni) {
		// Each numbered getCallerActivity accessor returns the same callerObject, so they are
		// interchangeable. Inner and anonymous classes use them to reach the inherited field
		// through an explicit instance.
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity2(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity3(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity4(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity5(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity6(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity7(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity8(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity9(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity10(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity11(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static String getLogTag() {
		return logTag;
	}

	/**
	 * Returns the inherited webView field with its MPWebView type. loadUrl uses it to reach the
	 * view from inside its Runnable.
	 */
	public static MPWebView getMPWebView(ExtendWNInterface ewni) {
		return ewni.webView;
	}

	public static AbstractActivity getCallerActivity20(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	/**
	 * Static forwarders to the inherited send methods for code that holds an instance reference.
	 * Note that callSendWithJsonKey takes the JSON object before the key, the reverse of
	 * callSendWithStringKey.
	 */
	public static void callSendWithStringKey(ExtendWNInterface ewni, String ret, JSONObject jsonParam) {
		ewni.sendWithStringKey(ret, jsonParam);
	}

	public static void callSendWithJsonKey(ExtendWNInterface ewni, JSONObject jsonParam, String key) {
		ewni.sendWithJsonKey(jsonParam, key);
	}

	public static String getEmptyValue() {
		return EMPTY_KEY;
	}

	public static String getTag() {
		return logTag;
	}

	/**
	 * Static overload that takes the target instance first. Java picks it over the two-argument
	 * instance method by arity, which is why callbacks pass ExtendWNInterface.this as the first
	 * argument.
	 */
	public static void invokeWithStringKey(ExtendWNInterface ewni, String key, JSONObject result) {
		ewni.sendWithStringKey(key, result);
	}

	// The answers to the page: each calls back the page's script function named by the key.
	public void invokeWithStringKey(String key, JSONObject result) {
		sendWithStringKey(key, result);
	}

	/**
	 * invokeCallback, dispatchResult, sendCallbackResult and handleOverlayResult all do exactly
	 * what invokeWithStringKey does. Methods below choose among them freely, so changing one of
	 * them would alter only the callers that happen to use that name.
	 */
	public void invokeCallback(String key, JSONObject result) {
		sendWithStringKey(key, result);
	}

	public void dispatchResult(String key, JSONObject result) {
		sendWithStringKey(key, result);
	}

	public void sendCallbackResult(String key, JSONObject result) {
		sendWithStringKey(key, result);
	}

	public void handleOverlayResult(String key, JSONObject result) {
		sendWithStringKey(key, result);
	}

	public static AbstractActivity getCallerActivity12(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity13(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity14(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity15(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity16(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity17(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity18(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static AbstractActivity getCallerActivity19(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	/**
	 * Builds a filter string by concatenating a fixed sequence of decoded fragments that alternate
	 * between two decoders. The true branch appends 37 pieces and the false branch 46. Its only
	 * caller in this class is exWNGetCertTree_Search, which passes the result to getCertTree.
	 */
	private String buildText(boolean encodedID) {
		StringBuilder sb = new StringBuilder();
		if (encodedID) {
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
		} else {
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
			sb.append(Searcher.decode(""));
			sb.append(DynamicResource.decode(""));
		}
		return sb.toString();
	}
    /**
     * A second tag, taken from the class's simple name. The first block of bridge methods logs
     * with TAG, while most later ones use logTag.
     */
    private static final String TAG = ExtendWNInterface.class.getSimpleName();

    /**
     * 인증서 내보내기
     */
    public void exWNExportCertificate(String __pszServer, String __pszRegWebPageURL, String __pszLoginWebPageURL) {
        // Passes the activity and the three strings unchanged to the export singleton. Nothing is
        // returned to the page from this call itself.
        XCSExportCertificate _certShare = XCSExportCertificate.getInstance();
        _certShare.exportCertificate(callerObject, __pszServer, __pszRegWebPageURL, __pszLoginWebPageURL);
    }

    /**
     * 권한 보유 유무 확인
     * 
     * @param reqPerm JSON 배열 문자열 또는 단일 권한 문자열
     */
    public String exWNHasPermissionYN(String reqPerm) {
        // Stays false unless one of the two checks below reports a granted permission.
        boolean hasPermission = false;
        PLog.i(TAG, DynamicResource.decodeString("") + reqPerm);

        try {
            // First tries to read the argument as a JSON array. For example, ["a","b"] becomes a
            // two-element array checked with hasPermissions. A bare name such as a single
            // permission string fails to parse, and the catch block checks it alone with
            // hasPermission.
            JSONArray permissions = new JSONArray(reqPerm);
            String[] permissionArray = new String[permissions.length()];
            for (int i = 0; i < permissions.length(); i++) {
                permissionArray[i] = permissions.optString(i);
            }

            // 배열일때
            hasPermission = PermissionManager.getInstance().hasPermissions(callerObject, permissionArray);
        } catch (JSONException e) {
            PLog.e(TAG, Searcher.parseResponse(""));
            //  String 일때
            hasPermission = PermissionManager.getInstance().hasPermission(callerObject, reqPerm);
        }

        // The page receives one of two decoded strings rather than a boolean, chosen by the
        // permission result.
        String result = "";
        if (hasPermission) {
            result = DynamicResource.decodeString("");
        } else {
            result = Searcher.parseResponse("");
        }
        return result;
    }

    /**
     * 권한 동의 요청 창 띄움
     * @param _szArgs
     * @param _callbackScript
     */
    public void exWNRequestPermissions(String _szArgs, final String _callbackScript) {
        PLog.i(TAG, DynamicResource.decodeString(""));
        PLog.d(TAG, Searcher.parseResponse("") + _szArgs);
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        // 콜백에서 사용할 함수명
        final String _methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        // The listener adds the method name through putValue before it calls evaluateScript. If
        // that order were reversed, the script would receive the result without the tag.
        PermissionManager.getInstance().requestPermissionsJson(callerObject, _szArgs,  new NativeBase.ResultListener(){
            @Override
            public void onResult(JSONObject _retObj){
                PLog.i(TAG, InterfaceManager.decodeString("") + _retObj);

                // 결과에 호출한 함수명 추가
                putValue(_retObj, _methodName);
                // argument로 전달된 callback called
                evaluateScript(_callbackScript, _retObj);
            }
        });


    }

    /**
     * 주소록 찾기
     * @param _callbackScript
     */
    public void exWNGetContacts(String _strReqNum, final String _callbackScript) {
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        // The request number is passed through untouched. Unlike most later methods, the answer
        // goes back through evaluateScript, which calls the named script, rather than through
        // sendWithStringKey.
        ContactsManager.getInstance().searchContacts(callerObject, _strReqNum,  new NativeBase.ResultListener(){
            @Override
            public void onResult(JSONObject _retObj){
                PLog.i(TAG, DOtpAuthNum.decodeText((Object) "") + _retObj);
                // argument로 전달된 callback called
                evaluateScript(_callbackScript, _retObj);
            }
        });
    }

    /**
     * 앱 위변조 검사 (DEV 모드에서는 AppIron 검사 없이 바로 결과를 반환)
     * @param _callbackScript
     */
    public void exWNAppFakeCheck(String _callbackScript) {
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);
        // When IntroViewController.runMode is DEV, the AppIron check is skipped and a result with
        // code 0 and msg is built locally. Because evaluateScript sits inside the try block, a
        // failed put means the page gets no callback at all.
        if ("DEV".equals(IntroViewController.runMode)) {
            JSONObject objResult = new JSONObject();
            try {
                objResult.put("", 0);
                objResult.put("msg", "");

                evaluateScript(_callbackScript, objResult);
                PLog.i(TAG, Searcher.parseResponse("") + objResult);
            } catch (JSONException e) {
                Log.e(DynamicResource.decodeString(""), Searcher.parseResponse(""));
            }
        } else {
            // In every other run mode, AppIronAuth performs the check and its result object is
            // passed unchanged to the page script.
            AppIronAuth.getInstance().authenticate(callerObject, new NativeBase.ResultListener() {
                @Override
                public void onResult(JSONObject retObj) {
                    PLog.i(TAG, FingerManagerNative.decodeText((Object) "") + retObj);
                    // argument로 전달된 callback called
                    evaluateScript(_callbackScript, retObj);
                }
            });
        }
    }

    /**
     * AppIron 인증
     *
     * @param _paramData
     * @param _callbackScript - native 결과 처리할 callback
     */
    public void exWNAppIronAuth(String _paramData, String _callbackScript) {
        PLog.i(TAG, DynamicResource.decodeString(""));
        PLog.d(TAG, Searcher.parseResponse("") + _paramData);
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        final String callbackScript = _callbackScript;
        // The raw JSON parameter goes directly to AppIronAuth, which parses it. The final copy of
        // the callback name exists so that the anonymous listener can capture it.
        AppIronAuth.getInstance().startAuthFromJson(callerObject, _paramData, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject objResult) {
                PLog.i(TAG, HttpGetStringThread.decrypt("") + objResult);
                evaluateScript(callbackScript, objResult);
            }
        });
    }

    /**
     * AppIron 인증 결과 데이터를 다시 가져오기
     */
    public String exWNGetAppIronResultData() {
        PLog.i(TAG, DynamicResource.decodeString(""));
        // Returns whatever result string AppIronAuth exposes, without starting a new check, so the
        // page can read it synchronously.
        return AppIronAuth.getInstance().getResultJson();
    }

    public void exWNGoAppSettings() {
        // The action and URI prefix are decoded strings. The URI ends with this app's own package
        // name, so the started screen is addressed to this app.
        Intent intent = new Intent(DynamicResource.decodeString(""));
        intent.setData(Uri.parse(Searcher.parseResponse("") + callerObject.getPackageName()));
        callerObject.startActivity(intent);
    }

    public void exWNCustomKeypad(String szCallbackKey, final String _callbackScript) {
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("")+szCallbackKey);
        PLog.d(TAG, Searcher.parseResponse("")+_callbackScript);

        // szCallbackKey is handed to the keypad as its configuration, and the keypad's result
        // object is forwarded unchanged to the named script.
        RaonKeypad kk = RaonKeypad.getInstance();
        kk.startHalfKeypad(callerObject, szCallbackKey, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject objResult) {
                PLog.i(TAG, GroupId.decodeString("") + objResult);
                // argument로 전달된 callback called
                evaluateScript(_callbackScript, objResult);

            }
        });
    }



    // pass앱을 띄우기
    public void exWNPassAppAuth(String _jsonParams, String _callbackScript){
        PLog.i(TAG, Searcher.parseResponse(""));
        PLog.d(TAG, DynamicResource.decodeString("") + _callbackScript);

        final String callbackScript = _callbackScript;
        // Pass.launchApp receives the JSON parameters as given. Its result goes to the script
        // named by the second argument.
        Pass.getInstance().launchApp(callerObject, _jsonParams, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject objResult) {
                PLog.i(TAG, ContactData.decodeString("") + objResult);
                evaluateScript(callbackScript, objResult);

            }
        });
    }

    // certTree 호출
    public String exWNGetCertTree(int xpos, int ypos) {
        // The SDK level picks the option code. Levels above 29 use 1401 and lower levels use 101,
        // and the same number is passed both to getCertTree and to appendCertificateObjects as its
        // option. xpos is also passed through as hashType. With no certificates the method returns
        // "[]".
        ArrayList<JSONObject> certList = new ArrayList<>();
        XecureSmart xecureCert = XecureSmart.getInstance();
        if (Build.VERSION.SDK_INT > 29) {
            String xecureCertList = xecureCert.getCertTree(1401, xpos, ypos, 0, "", null);
            appendCertificateObjects(certList, xecureCertList, 1401, xpos);
        } else {
            String xecureCertList = xecureCert.getCertTree(101, xpos, ypos, 0, "", null);
            appendCertificateObjects(certList, xecureCertList, 101, xpos);
        }
        return new JSONArray(certList).toString();
    }

    // certTree 호출 - searchText 사용 가능
    public String exWNGetCertTree(int xpos, int ypos, String searchText) {
        ArrayList<JSONObject> certList = new ArrayList<>();
        XecureSmart xecureCert = XecureSmart.getInstance();

        if (Build.VERSION.SDK_INT > 29) {
            String xecureCertList = xecureCert.getCertTree(1401, xpos, ypos, 0, "", searchText);
            appendCertificateObjects(certList, xecureCertList, 1401, xpos);
        } else {
            String xecureCertList = xecureCert.getCertTree(101, xpos, ypos, 0, "", searchText);
            appendCertificateObjects(certList, xecureCertList, 101, xpos);
        }

        return new JSONArray(certList).toString();
    }

    /**
     * The filter text from buildText goes into getCertTree's fifth argument instead of the last.
     * Unlike the other two overloads, the list then passes through toJsonArray, which drops
     * entries that lack a particular key.
     */
    public String exWNGetCertTree_Search(int xpos, int ypos, boolean searchName) {
        ArrayList<JSONObject> certList = new ArrayList<>();
        XecureSmart xecureCert = XecureSmart.getInstance();
        String  searchText = buildText(searchName);

        if (Build.VERSION.SDK_INT > 29) {
            String xecureCertList = xecureCert.getCertTree(1401, xpos, ypos, 0, searchText, null);
            appendCertificateObjects(certList, xecureCertList, 1401, xpos);
        } else {
            String xecureCertList = xecureCert.getCertTree(101, xpos, ypos, 0, searchText, null);
            appendCertificateObjects(certList, xecureCertList, 101, xpos);
        }

        JSONArray jsonCertList = toJsonArray(certList);
        return jsonCertList.toString();
    }


    /**
     * category keeps its default of 2 only if the JSON fails to parse. If parsing succeeds but the
     * key is missing, optInt returns 0. In every case the revoke call is still made, possibly with
     * empty dn and privateKey.
     */
    public void exWNRevocation(String _jsonParams, String _callbackScript) {
        String dn = "";
        String privateKey  = "";
        int category = 2;

        try {
            JSONObject jsonObj = new JSONObject(_jsonParams);
            dn = jsonObj.optString("");
            privateKey = jsonObj.optString("");
            category = jsonObj.optInt(DynamicResource.decodeString(""));
        }
        catch (JSONException e){
            Log.e(TAG, Searcher.parseResponse(""));
        }

        KICACertManager.getInstance(callerObject).revokeCertificate(_callbackScript, dn, privateKey, category);
    }
    
    /**
     * FIDO 생체인증 등록 요청
     * @param _jsonParam
     * @param _callbackId
     */
    public void exWNFidoReqBioReg(String _jsonParam, String _callbackId, String _callbackScript){
        // Forwards all three arguments to FidoManager.cancelAuthentication, and the manager
        // reports back through the given callback identifiers.
        FidoManager.getInstance(callerObject).cancelAuthentication(_jsonParam,_callbackId,_callbackScript);

    }

    //FIDO 생체인증 요청
    public void exWNFidoReqBioAuth(String _jsonParam, String _callbackId, String _callbackScript){
        // Authentication runs inside FidoManager, which receives the raw JSON along with both
        // callback identifiers.
        FidoManager.getInstance(callerObject).authenticate(_jsonParam, _callbackId, _callbackScript);

    }

    //FIDO 생체인증 정보 삭제
    public void exWNFidoReqBioDeReg(String _jsonParam, String _callbackId, String _callbackScript){
        // Forwards to stopAuthentication with the same three arguments.
        FidoManager.getInstance(callerObject).stopAuthentication(_jsonParam, _callbackId, _callbackScript);
    }

    //FIDO 폰정보접근 요청 API
    public void exWNFidoGetPhoneInfo(String _callbackScript){
        // Only the callback script is passed. The manager both gathers the phone details and
        // delivers them.
        FidoManager.getInstance(callerObject).fetchPhoneInfoForCallback(_callbackScript);
    }

    //FIDO 생체인증 등록 정보 저장 요청 API
    public void exWNFidoReqSaveRegInfo(String _jsonParam, String _callbackScript){
        // Passes the JSON parameter and callback to beginFingerprintAuth.
        FidoManager.getInstance(callerObject).beginFingerprintAuth(_jsonParam, _callbackScript);
    }


    /**
     * Keeps the list order and copies only objects whose value under the decoded key is non-empty.
     * Because optString falls back to "" here, an object that lacks the key is dropped as well.
     * For example, three objects with one missing the key produce a two-element array.
     */
    private JSONArray toJsonArray(ArrayList<JSONObject> xecureCertList) {
        JSONArray jsonCertList = new JSONArray();

        for (int i=0; i< xecureCertList.size(); i++){
            JSONObject obj = xecureCertList.get(i);

            // 해당 키 값이 비어 있지 않은 항목만 추가한다.
            String value = obj.optString(Searcher.parseResponse(""), "");

            if (!value.equals("")){
                jsonCertList.put(obj);
            }
        }
        return jsonCertList;
    }

    /**
     * Builds a script text from a decoded prefix, the script name, a decoded separator, the
     * result's JSON text and a decoded suffix, then runs it on the UI thread. callerObject must be
     * a MainActivity, because the cast inside the Runnable otherwise throws. The script runs in
     * the activity's getWebView(), not in the webView field.
     */
    private void evaluateScript(final String script, final JSONObject result) {
        PLog.i(TAG, DynamicResource.decodeString("") + script);
        PLog.d(TAG, Searcher.parseResponse("") + result);
        
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String temp = Const.decryptString("")
                        + script
                        + ContactData.decodeString("")
                        + result
                        + Const.decryptString("");

                // KitKat 이상은 evaluateJavascript 사용
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat onward, evaluateJavascript runs the script without navigating.
                    // Older versions fall back to loadUrl with the same text.
                    MainActivity delegator = ((MainActivity) callerObject);
                    delegator.getWebView().evaluateJavascript(temp, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // The value returned by the script is only logged and is not passed
                            // anywhere else.
                            PLog.i(TAG, XCSExportCertificate.iIIiIIIIii("") + s);
                        }
                    });
                }
                else {
                    MainActivity delegator = ((MainActivity) callerObject);
                    delegator.getWebView().loadUrl(temp);
                }
            }
        });
    }

    /**
     * Writes the value under a fixed key. A JSONException is only logged, so the caller still
     * sends the object without the extra field.
     */
    private void putValue(JSONObject object, String value) {
        try {
            object.put("", value);
        } catch (JSONException e) {
            Log.e(TAG, Searcher.parseResponse(""));
        }
    }
	

	/**
	 * Appends one JSON object per parsed certificate entry to the given list.
	 */
	private ArrayList<JSONObject> appendCertificateObjects(ArrayList<JSONObject> certObjects, String certInfo, int option, int hashType) {
		
		// Each parsed entry becomes one JSONObject. Its non-empty values are stored under names
		// from row 0 of getStringFromTable, and that row has 22 names. Indexes past the end of the
		// row all map to the same fallback name, so a later value overwrites an earlier one stored
		// under it.
		ArrayList<XDetailData> detailDatas = XDetailDataParser.parse(certInfo, 0);
		
		for(int i = 0; i < detailDatas.size(); i++) {
			
			XDetailData data = detailDatas.get(i);
			String[] keyArray = data.getValueArray();
			
			JSONObject jsonObj = new JSONObject();
			
			for(int j = 0; j < keyArray.length; j++) {
				if(data.getValue(j) == null || "".equals(data.getValue(j))) continue;
				
				try	{
					jsonObj.put(getStringFromTable(0, j), data.getValue(j)); } 
				catch (JSONException e) { 
					Log.e(logTag, Searcher.parseResponse(""));
				}
			}
			try	{
				// The entry's value at index 7 feeds both getCNFromRDN, whose result becomes the
				// display name, and getPolicyIDWithSubjectDN together with the option and hashType
				// passed in. Index 2 is used only in the logged getPolicyID call.
				String dn = data.getValue(7);
				
				String displayName = XUtil.getCNFromRDN(dn);
				jsonObj.put(DynamicResource.decodeString(""), displayName);
				
				String policy = CertMgr.getInstance().getPolicyIDWithSubjectDN(option, hashType, data.getValue(7));
				jsonObj.put(Searcher.parseResponse(""), policy);
				
				Log.i(logTag, DynamicResource.decodeString("") + CertMgr.getInstance().getPolicyID(option, hashType, data.getValue(7),  data.getValue(2)));
				
			} catch (JSONException e) { 
				Log.e(logTag, Searcher.parseResponse(""));
			}
			
			// The object is added even if one of the puts failed, so the output always has one
			// element per parsed entry. The list passed in is modified in place and also returned.
			certObjects.add(jsonObj);
		}
		
		return certObjects;
	}
	
	/**
	 * If the JSON fails to parse, both fields stay empty and verifyPassword is still called.
	 * KICACertManager reports the outcome to the page using resultKey.
	 */
	public void exWNCheckPossiblePassword(String passKey, String resultKey) {
		String uuid = "", 
				password = "";

        try {
        	JSONObject jsonObj = new JSONObject(passKey); 
        	uuid = jsonObj.optString("");
	    	password = jsonObj.optString(Searcher.parseResponse(""));
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decodeString(""));
        }
        
        KICACertManager.getInstance(callerObject).verifyPassword(resultKey, uuid, password);
		
	}
	
	public void exWNIDCardOCR(final String key) {
		PLog.i(logTag, DynamicResource.decodeString("") + key);
		// The key is not used by the OCR itself. It only names the page function that receives the
		// scan result.
		OCR.getInstance().startIdCard(callerObject, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				
				Log.e(logTag, PrefUtil.decodeString("") + result);
				invokeWithStringKey(key, result);
				
			}
			
		});
	}
	
	/**
	 * Treats key as the keypad's JSON options and adds fixed fields to it. A parse failure returns
	 * early, and no keypad is shown. When the keypad later returns code 0, its cipher value is
	 * signed together with addOption and the original key text. Any other code, or a read error,
	 * ends without any page callback from this method.
	 */
	public void exWNCertificateSignDataAuthAddOption(final String key, final String addOption) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + key);
		PLog.d(logTag, Searcher.parseResponse("") + addOption);
		
		JSONObject jObj = null;
		try	{
			jObj = new JSONObject(key);
			
			// JSONObject.put replaces any value the caller had already placed under the same name,
			// so these fixed fields always win.
			jObj.put(DynamicResource.decodeString(""), "");
			jObj.put(Searcher.parseResponse(""), "");
			jObj.put("", "");
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			jObj.put(DynamicResource.decodeString(""), Searcher.parseResponse(""));
			
		}catch(JSONException e) {
			Log.e(logTag, DynamicResource.decodeString(""));
			return;
		}
		
		RaonKeypad.getInstance().startHalfKeypad(callerObject, jObj.toString() , new NativeBase.ResultListener() {
			
			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, Const.decryptString("") + result);
				try {
					int resultCode = result.getInt("");
					if(resultCode == 0) {
						String cipher = result.getString("");
						XecureSmart.getInstance().certificateSignDataCMS_(addOption, cipher, key);
					}
					else {
						return;
					}
				} catch (JSONException e) {
					Log.e(logTag, FidoConstant.decodeXor((Object)""));
					return;
				}
				catch (Exception e) {
					Log.e(logTag, Const.decryptString(""));
					return;
				}
				
			}
		});
		
	}
	
	/**
	 * Native Share.
	 */
	public void exWNShare(final String key, final String callback) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + key);
		PLog.d(logTag, Searcher.parseResponse("") + callback);
		
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String str = "";
				try {
					
					JSONObject shareData = new JSONObject(key);
					str = shareData.getString(PreviewLayoutInfo.iIIiIIIIii(""));
				
				} catch (JSONException e) {
					Log.e(logTag, GroupId.decodeString(""));
					
					JSONObject retJson = new JSONObject();
					try	{
						retJson.put("", -100);
						retJson.put("msg", PreviewLayoutInfo.iIIiIIIIii(""));
					}
					catch (JSONException e1) { Log.e(logTag, GroupId.decodeString("")); }
				
					invokeWithStringKey(callback, retJson);
					return;
				}
				catch (Exception e) {
					Log.e(logTag, PreviewLayoutInfo.iIIiIIIIii(""));
					
					JSONObject retJson = new JSONObject();
					try	{
						retJson.put("", -1);
						retJson.put("msg", GroupId.decodeString(""));
					}
					catch (JSONException e1) { Log.e(logTag, PreviewLayoutInfo.iIIiIIIIii("")); }
				
					invokeWithStringKey(callback, retJson);
					return;
				}
				
				
				// The action, type and extra name are decoded strings. The text read from the JSON
				// becomes the shared content.
				Intent i = new Intent(GroupId.decodeString(""));
			    i.setType(PreviewLayoutInfo.iIIiIIIIii(""));
			    i.putExtra(GroupId.decodeString(""), str);
			    // createChooser always shows a picker for the target app instead of opening a
			    // default handler.
			    callerObject.startActivity(Intent.createChooser(i, PreviewLayoutInfo.iIIiIIIIii("")));
				
			    JSONObject retJson = new JSONObject();
			    try	{
					retJson.put("", 0);
					retJson.put("msg", "");
				}
				catch (JSONException e) { Log.e(logTag, GroupId.decodeString("")); }
			
				invokeWithStringKey(callback, retJson);

			}
			
		});
		
	}
	
	/**
	 * XecureSmart certificate update commons method.
	 */
	public void exWNCertUpdate(String key, String resultCallback) {
		
		// Parse failure leaves both values empty, and renewCertificate is still called. The result
		// reaches the page under resultCallback from inside KICACertManager.
		String uuID = "",
				password = "";
		
		try {
        	JSONObject jsonObj = new JSONObject(key); 
        	uuID = jsonObj.optString("");
	    	password = jsonObj.optString("");
        } catch (JSONException e) {
            Log.e(logTag, Searcher.parseResponse(""));
        }
		
		KICACertManager.getInstance(callerObject).renewCertificate(resultCallback, uuID, password);
	}
	
	public void exWNIDCardDesignTwoOCR(final String key) {
		// Inserting at index 0 of an empty builder and then appending gives the same text as
		// ordinary concatenation.
		PLog.i(logTag, new StringBuilder().insert(0, Searcher.parseResponse("")).append(key).toString());
		OCR.getInstance().startIdCardDesignTwo(callerObject, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				
				PLog.i(logTag, new StringBuilder().insert(0, FidoConstant.decodeXor((Object)"")).append(result).toString());
				invokeWithStringKey(key, result);
				
				
			}
			
		});
	}
	
	/**
	 * optString never throws, so once the JSON parses, all four fields are set, with missing ones
	 * as "". Only a parse failure leaves all four at their initial empty values before
	 * recoverCertificate runs.
	 */
	public void exWNReIssue(String key, String resultCallback) {
		
		String userName = "",
				idNumber = "",
				phoneNumber = "",
				password = "";
		
		try {
        	JSONObject jsonObj = new JSONObject(key); 
	    	userName = jsonObj.optString(Searcher.parseResponse(""));
	    	idNumber = jsonObj.optString("");
	    	phoneNumber = jsonObj.optString(DynamicResource.decodeString(""));
	    	password = jsonObj.optString(Searcher.parseResponse(""));
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decodeString(""));
        }
		
		
		KICACertManager.getInstance(callerObject).recoverCertificate(resultCallback, userName, idNumber, phoneNumber, password);
	}


    /**
     * 전자서명 생성한다.
     */
    public void exWNCertificateSignDataAuth(String signAuthOption, String strInputData) {
        // Adds fixed fields to a copy of the options and shows the keypad with them. On a keypad
        // result of 0, it re-parses the original signAuthOption, not the augmented copy, to read
        // keyType, pin, hmacId and databaseId. It takes certificateId from the keypad result and
        // signs strInputData with the six-argument certificateSignDataCMS_.
        final String logTag_MERGED = logTag;

        PLog.i(logTag_MERGED, DynamicResource.decode(""));
        PLog.d(logTag_MERGED, Searcher.decode("") + signAuthOption);
        PLog.d(logTag_MERGED, DynamicResource.decode("") + strInputData);

        JSONObject options = null;

        try {
            options = new JSONObject(signAuthOption);

            options.put(Searcher.decode(""), "");
            options.put(DynamicResource.decode(""), "");
            options.put("", "");
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));
            options.put(Searcher.decode(""), DynamicResource.decode(""));

        } catch (JSONException e) {
            Log.e(logTag, Searcher.decode(""));
        }

        final RaonKeypad instance = RaonKeypad.getInstance();

        final String finalSignAuthOption = options.toString();


        instance.startHalfKeypad(this.callerObject, finalSignAuthOption, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject message) {

                JSONObject jsonObject;

                PLog.i(getTag(), FidoManagerNative.decodeString((Object) "") + message);
                try {

                    // Any result code other than 0 falls through silently, and the page gets no
                    // callback from this method.
                    int ret = message.getInt("");

                    // 인증성공한 경우 : 전자서명생성
                    if (ret == 0) {

                        jsonObject = new JSONObject(signAuthOption);

                        String certificateId = message.getString("");
                        int keyType = jsonObject.optInt(XCSImportCertificate.iIIiIIIIii(""));
                        String pin = jsonObject.optString("");
                        String hmacId = jsonObject.optString("");
                        String databaseId = jsonObject.optString(FidoManagerNative.decodeString((Object) ""));

                        XecureSmart.getInstance().certificateSignDataCMS_(strInputData, keyType, hmacId, certificateId, pin, databaseId);

                    }
                } catch (JSONException e) {
                    Log.e(getTag(), XCSImportCertificate.iIIiIIIIii(""));
                } catch (Exception e) {
                    Log.e(getTag(), FidoManagerNative.decodeString((Object) ""));
                }

            }
        });
    }

    /**
     * 오버레이 권한을 요청한다.
     */
    public void exWNRequestOverlayPermission(String fn) {
        PLog.i(logTag, Searcher.decode(""));
        PLog.d(logTag, DynamicResource.decode("") + fn);
        final String fnStr = fn;
        final ExtendWNInterface that = this;
        // The lambda forwards PermissionManager's result object to the function named by fn
        // through handleOverlayResult.
        PermissionManager.getInstance().requestOverlayPermission(this.callerObject, message -> {
            PLog.i(logTag, DynamicResource.decode("") + message);
            that.handleOverlayResult(fnStr, message);
        });
    }

    /**
     * 오버레이 권한 여부 조회 한다.
     */
    public boolean exWNCheckOverlayPermission() {
        PLog.i(logTag, DynamicResource.decode(""));
        // This is a synchronous boolean answer, unlike the request above, which answers through a
        // callback.
        return PermissionManager.getInstance().canDrawOverlays(this.callerObject);
    }

    /**
     * 신용 카드 OCR를 진행한다.
     */
    public void exWNCreditCardOCR(String fn) {
        PLog.i(logTag, Searcher.decode("") + fn);
        final String fnStr = fn;
        final ExtendWNInterface that = this;
        // The credit-card OCR result goes to fnStr through the static invokeWithStringKey
        // overload, using the captured instance.
        OCR.getInstance().startCreditCard(this.callerObject, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                PLog.i(getTag(), HttpConnections.decode((Object) "") + jsonObject);
                invokeWithStringKey(that, fnStr, jsonObject);
            }
        });
    }

    /**
     * 인증서 암호 검증
     */
    public void exWNCheckPassword(String jsonStr, String fn) {
        // A parse failure leaves the path and hash empty. KICACertManager still receives them and
        // answers through fn.
        String certPath = "";
        String userHash = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            certPath = jsonObject.optString("");
            userHash = jsonObject.optString("");
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decode(""));
        }
        KICACertManager.getInstance(this.callerObject).checkCertificatePassword(fn, certPath, userHash);
    }

    /**
     * 인증서를 가져온다.
     */
    public void exWNImportCertificate(String fn) {
        // Builds a default JSON object with a single field and delegates to the two-argument
        // overload. That overload passes fn as interfaceName and this JSON as safeString to
        // startGetCertificate.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("", Searcher.decode(""));

        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decode(""));
        }
        exWNImportCertificate(fn, jsonObject.toString());
    }

    /**
     * CMS 전자서명 생성한다.
     */
    public void exWNCertificateSignDataCMS(String signAuthOption, String strInputData) {
        // All reads and the signing call sit inside the try block, so an unparsable option string
        // means no signing happens. Note the argument order pin, then certificateId, then dn,
        // which differs from the order used by certificateSignDataCMS_ elsewhere in this class.
        JSONObject options = null;

        try {
            options = new JSONObject(signAuthOption);
            String certificateId = options.optString("");
            int keyType = options.optInt(Searcher.decode(""));
            String pin = options.optString("");
            String dn = options.optString("");
            String databaseId = options.optString(DynamicResource.decode(""));
            XecureSmart.getInstance().certificateSignDataCMS(strInputData, keyType, pin, certificateId, dn, databaseId);
        } catch (JSONException e) {
            Log.e(logTag, Searcher.decode(""));
        }
    }

    /**
     * CMS 전자서명 추가 생성한다.
     */
    public void exWNCertificateSignDataCMSAddOption(String signAuthOption, String strInputData) {

        PLog.i(logTag, DynamicResource.decode(""));

        XecureSmart ws = XecureSmart.getInstance();

        // The option string is passed raw, and XecureSmart does the parsing itself.
        ws.certificateSignDataCMS(strInputData, signAuthOption);
    }

    /**
     * 인증서를 발급한다.
     */
    public void exWNIssue(String admsaInput, String fn) {
        // Parse failure leaves all four values empty before issueCertificate is called with fn as
        // the callback.
        String ID = "";
        String PWD = "";
        String PAYINFO = "";
        String OPTION = "";

        try {
            JSONObject jsonObject = new JSONObject(admsaInput);
            ID = jsonObject.optString(Searcher.decode(""));
            PWD = jsonObject.optString("");
            PAYINFO = jsonObject.optString(DynamicResource.decode(""));
            OPTION = jsonObject.optString(Searcher.decode(""));
        } catch (JSONException e) {
            Log.e(logTag, DynamicResource.decode(""));
        }
        KICACertManager.getInstance(this.callerObject).issueCertificate(fn, ID, PWD, PAYINFO, OPTION);
    }

    /**
     * 인증서 내보내기 시 인증 번호 얻음.
     */
    public void exWNGetCertificateNumberForExport(final String certInfoResultCallbackFunction) {
        // Starts export-side code retrieval, with the page function named by the argument
        // receiving the result.
        XCSExportCertificate.getInstance().startGetAuthenticationCode(this.callerObject, certInfoResultCallbackFunction);
    }

    /**
     * 용지 OCR를 진행한다.
     */
    public void exWNPaperOCR(String fn) {
        PLog.i(logTag, DynamicResource.decode("") + fn);
        final String fnStr = fn;
        final ExtendWNInterface that = this;
        // Same pattern as credit-card OCR: the result goes unchanged to the captured function
        // name.
        OCR.getInstance().startPaper(this.callerObject, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                PLog.i(getTag(), ContactId.decode("") + jsonObject);
                invokeWithStringKey(that, fnStr, jsonObject);
            }
        });
    }

    public void exWNExportClearCertificateThread() {
        // Delegates to the export singleton; no callback.
        XCSExportCertificate.getInstance().clearCertificateThread();
    }

    /**
     * UCTogether에 대한 세팅을 수행한다.(권한요청, 화면이동)
     */
    public void exWNUCTogetherSetting(String email, String phoneNumber) {

        final String uctogetherEmail = email;
        final String uctogetherPhoneNumber = phoneNumber;

        final String logTag_MERGED = logTag;

        PLog.i(logTag_MERGED, Searcher.decode(""));
        PLog.d(logTag_MERGED, DynamicResource.decode("") + uctogetherPhoneNumber);
        PLog.d(logTag_MERGED, Searcher.decode("") + uctogetherEmail);

        // Arrays.toString renders the array as bracketed, comma-separated text without quotes. For
        // example, {"x","y"} becomes "[x, y]", and that text is what requestPermissionsJson
        // receives.
        String permissions[]
                = new String[]{DynamicResource.decode(""), Searcher.decode("")};

        PermissionManager.getInstance().requestPermissionsJson(this.callerObject, Arrays.toString(permissions), new NativeBase.ResultListener() {
                    @Override
                    public void onResult(JSONObject message) {
                        try {
                            // A code of 0 starts the UCTogether activity with the phone and email
                            // as extras. A code of -1 shows a long toast. A code of 1000 opens a
                            // non-cancelable dialog whose button opens the settings screen for
                            // this package. Any other value does nothing, and a missing code is
                            // only logged.
                            int grantResult = message.getInt("");

                            switch (grantResult) {
                                case 0:
                                    Intent intent = new Intent(getCallerActivity14(ExtendWNInterface.this), UCTogether.class);

                                    intent.putExtra(FingerManager.decodeString((Object) ""), uctogetherPhoneNumber);
                                    intent.putExtra(MapApiConst.decode(""), uctogetherEmail);

                                    getCallerActivity3(ExtendWNInterface.this).startActivity(intent);
                                    break;
                                case -1:
                                    // The toast text comes from the permisstion_dialog_mic_camera
                                    // string resource, and the 1000 branch's dialog reuses that
                                    // same resource.
                                    Toast.makeText(getCallerActivity11(ExtendWNInterface.this), getCallerActivity18(ExtendWNInterface.this).getString(R.string.permisstion_dialog_mic_camera), Toast.LENGTH_LONG).show();
                                    break;
                                case 1000:
                                    // 앱 설정 화면으로 이동하는 안내 대화창
                                    new AlertDialog.Builder(getCallerActivity8(ExtendWNInterface.this), android.R.style.Theme_DeviceDefault_Light_Dialog)
                                            .setTitle(getCallerActivity15(ExtendWNInterface.this).getString(R.string.permisstion_dialog_title))
                                            .setMessage(getCallerActivity12(ExtendWNInterface.this).getString(R.string.permisstion_dialog_mic_camera))
                                            .setCancelable(false)
                                            .setPositiveButton(FingerManager.decodeString((Object) ""), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {

                                                    getCallerActivity16(ExtendWNInterface.this).startActivity(new Intent(FidoConstant.decode((Object) ""))
                                                            .setData(Uri.parse(XCSExportCertificate.iIIiIIIIii("") + getCallerActivity4(ExtendWNInterface.this).getPackageName())));
                                                }
                                            })
                                            .show();
                                    break;
                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            Log.e(getTag(), MapApiConst.decode(""));
                        }
                    }
                }

        );
    }


    public int exWNVerifyPassword(int keyType, String signature, String kmsInfo){
        // getJsonString takes only a key, so it reads from the object that parseJson loaded just
        // before. Keep that call first. The hex text read from the JSON is turned into bytes for
        // verifyPassword.
        Utils.parseJson(kmsInfo);
        String hostname = Utils.getJsonString("");
        String truth = Utils.getJsonString("");
        byte signatureBin[] = Utils.parseHexBytes(truth);

        XecureSmart exws = XecureSmart.getInstance();

        // The integer from verifyPassword is returned to the page unchanged.
        return exws.verifyPassword(signature, signatureBin, hostname);
    }

    /**
     * Row 0 holds 22 names and row 5 holds 7. Any other row leaves an empty array, so every lookup
     * on it returns "". Out-of-range indexes, including negative ones, are caught and also return
     * "". For example, getStringFromTable(5, 7) returns "" because row 5 only covers indexes 0 to
     * 6.
     */
    private String getStringFromTable(final int idx1, final int idx2) {
        String[] strList = {};
        switch(idx1) {
            case 0: strList = new String[] {
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode("")};
                break;
            case 5: strList = new String[] {
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode(""), Searcher.decode(""),
                    DynamicResource.decode("")};
                break;
            default: break;
        }
        try {
            return strList[idx2];
        } catch (ArrayIndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * 블록 복호화
     */
    public String exWNBlockDec(String encrypted, String key) {
        XecureSmart exws = XecureSmart.getInstance();
        // The decrypted text is returned synchronously, with no callback.
        String decrypted = exws.BlockDec(encrypted, key);
        return decrypted;
    }



	public void exWNIDCardDesignOneOCR(final String createHttpResponseError) {

		PLog.i(logTag, DynamicResource.decodeString("") + createHttpResponseError);
		// The parameter named createHttpResponseError is only the page callback key for the OCR
		// result.
		OCR.getInstance().startIdCardDesignOne(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), PinPatternManager.decryptString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, createHttpResponseError, result);
			}
		});
	}


	public int exWNDeleteCertificateWithSubjectDN(final String searchFilter) {
		// The integer result of the deletion is returned directly to the page.
		return XecureSmart.getInstance().deleteCertificateWithSubjectDN(searchFilter);
	}

	public void exWNGetCertificateNumber(final String safeString) {
		// This is the import-side counterpart of exWNGetCertificateNumberForExport. safeString
		// names the callback.
		XCSImportCertificate.getInstance().startGetAuthenticationCode(callerObject, safeString);
	}

	public void exWNChangePassword(final String safeString, final String createHttpResponseError, final String nativeBase, final String newPassword, final String fidoInitialize) {
		// Passes all five strings to changePassword in the same order they arrive.
		XecureSmart.getInstance().changePassword(safeString, createHttpResponseError, nativeBase, newPassword, fidoInitialize);
	}

	public void exWNIDCardTOCR(final String createHttpResponseError) {

		PLog.i(logTag, Searcher.decryptString("") + createHttpResponseError);
		// Same flow as the other ID-card OCR calls, but it starts the flagged variant.
		OCR.getInstance().startIdCardFlagged(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), DynamicResource.decodeString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, createHttpResponseError, result);
			}
		});
	}


	public void exWNImportCertificate(final String interfaceName, final String safeString) {
		// Hands both strings to startGetCertificate in order. The one-argument overload above
		// calls this with a default JSON.
		XCSImportCertificate.getInstance().startGetCertificate(callerObject, interfaceName, safeString);
	}

	public void exWNImportClearCertificateThread() {
		XCSImportCertificate.getInstance().clearCertificateThread();
	}

	public String exWNBlockEnc(final String pririRaManager, final String interfaceName) {
		// Two decoded constant arguments are placed between and after the caller's values, so the
		// argument order is (input, constant, interfaceName, constant).
		return XecureSmart.getInstance().BlockEnc(pririRaManager, Searcher.decryptString(""), interfaceName, DynamicResource.decodeString(""));
	}

	/**
	 * The asynchronous form, which answers through the named callback. The no-argument overload
	 * below calls the same getAndroidId with a null listener and returns the string directly.
	 */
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
	private void showPririRaAgreeDialog() {

		// Only one dialog at a time: while the previous one is showing, the call is logged and
		// ignored.
		if (pririRaDialog != null && pririRaDialog.isShowing()) {
			Log.e(logTag, DynamicResource.decodeString(""));
			return;
		}

		// A fresh Dialog with no title bar is created on each call, using the
		// dialog_callgage_agree layout.
		pririRaDialog = new Dialog(callerObject);
		pririRaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pririRaDialog.setContentView(R.layout.dialog_callgage_agree);
		pririRaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling by back press or a tap outside writes a value under the same
				// storageKey that resultReceiver uses, so the page sees whichever was written
				// last.
				CommonLibUtil.setVariableToStorage(PririRaManager.storageKey, SmartAuthLogin.decodeString(""), getCallerActivity1(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this));
				pririRaDialog.dismiss();
			}
		});
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the agree or decline call, so it is already gone
				// when the manager starts its work.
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

		// lResult holds the request JSON for handleJsonRequest, and lReq is the page callback key.
		// Both are logged first.
		QRScanManager.getInstance().handleJsonRequest(callerObject, lResult, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), Searcher.decryptString("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, lReq, result);
			}
		});
	}

	/**
	 * On success, the page is sent a true flag under a decoded key. After a JSONException the
	 * method returns, and after any other exception it only logs, so in neither failure case does
	 * the page get a callback.
	 */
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
		// popupUrl is used only as the callback key for the login scan's result.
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
		// Speech recognition results are forwarded unchanged to the function named by listener.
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
		// Passing a null listener selects the synchronous path, whose return value goes straight
		// back to the page.
		String ret = Device.getInstance().getAndroidId(callerObject, null);
		return ret;
	}

	public void exWNQRScanPaymentSend(final String listener) {

		PLog.i(logTag, Searcher.decryptString("") + listener);
		// Starts the default scan, and the result is forwarded to listener.
		QRScanManager.getInstance().startDefaultScan(callerObject, new NativeBase.ResultListener() {
			@Override
			public void onResult(JSONObject result) {

				PLog.i(getEmptyValue(), XCSExportCertificate.iIIiIIIIii("") + result);
				invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, listener, result);
			}
		});
	}

	/**
	 * cookieName is used as the callback name. On success, the page receives a true flag after all
	 * cookies are removed. If anything fails, the error is reported by loading a formatted URL
	 * built from cookieName and a decoded fragment, not through the callback.
	 */
	public void exWNCookieRemove(final String cookieName) {
		
		PLog.i(logTag, DynamicResource.decodeString(""));
		
		try {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			JSONObject jsonObject;
			// LOLLIPOP_MR1 is API 22. From there on, removeAllCookies plus flush is used. Older
			// versions go through CookieSyncManager, syncing around removeAllCookie and
			// removeSessionCookie.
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
		// getBytes uses the platform default charset, and NO_WRAP omits line breaks. For example,
		// "ab" encodes to "YWI=".
		return Base64.encodeToString(interfaceName.getBytes() , Base64.NO_WRAP);
	}

	public void exWN_PririRaAgreeYes(final String listener) {

		PLog.i(logTag, Searcher.decryptString("") + listener);
		// The agreement result is sent to listener, unlike the no-argument flow, which stores
		// results through resultReceiver.
		PririRaManager.getInstance().agreePririRa(callerObject, result -> {

			PLog.i(logTag, Searcher.decryptString("")+result);
			sendCallbackResult(listener, result);
		});

	}

	public void exWN_NFC(final String dataNfc, final String listener) {

		PLog.i(logTag, DynamicResource.decodeString("") + listener);
		// dataNfc configures the reader. The reading result goes to listener.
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

		// The clipboard text arrives asynchronously and is forwarded to listener.
		Device.getInstance().requestClipboardText(callerObject, result -> {

			PLog.i(logTag, DynamicResource.decodeString("")+result);
			sendCallbackResult(listener, result);
		});
	}

	public void exWN_PririRaAgree() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(Searcher.decryptString(""));
		// The receiver is registered before the dialog opens, so a broadcast sent once the user
		// answers is caught and written to storage.
		LocalBroadcastManager.getInstance(callerObject).registerReceiver(resultReceiver, filter);

		showPririRaAgreeDialog();
	}

	public void exWN_PririRaAgreeNo() {

		PLog.i(logTag, DynamicResource.decodeString(""));
		// Declines directly, with no dialog and no callback.
		PririRaManager.getInstance().declinePririRa(callerObject);
	}
	
	public void exWNRequestDOtpAuthNum(final String createHttpResponseError) {
		// Builds a new DOtpAuthNum around the activity on each call. The request reports back
		// using the passed string.
		Log.i(logTag, DynamicResource.decodeString("") + createHttpResponseError);
		(new DOtpAuthNum(callerObject)).requestAuthNumFor(createHttpResponseError);
	}

	/** Log tag */

	public void exWNQRScanPayment(final String payload) {
		PLog.i(logTag, Searcher.decode("") + payload);
		// The single-argument overload: payload is only the callback key, and the scan takes no
		// request data.
		QRScanManager.getInstance().startPaymentScan(callerObject, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, PrefUtil.decode("") + result);
				invokeCallback(payload, result);
			}
		});
	}

	public void exWNGoogleADID(final String payload) {
		PLog.i(logTag, DynamicResource.decode("") + payload);
		// The advertising ID comes back asynchronously in a result object that is forwarded to the
		// page.
		Device.getInstance().requestAdvertisingId(callerObject, new NativeBase.ResultListener() {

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
		// requestData is a JSON string that Device parses to decide what to open. Its result goes
		// to callbackName.
		Device.getInstance().openAppFromJson(callerObject, requestData, new NativeBase.ResultListener() {

			@Override
			public void onResult(JSONObject result) {
				PLog.i(logTag, FingerManager.decodeString((Object) "") + result);
				invokeCallback(callbackName, result);
			}
		});
	}

	/**
	 * Launch the smart OTP app.
	 */
	public void exWNSmartOtpApp(final String packageName) {
		PLog.i(logTag, Searcher.decode("") + packageName);
		// Passes the package name to AppCallManager, with no result reported.
		AppCallManager.getInstance().launchApp(callerObject, packageName);
	}

	public void exWNDOtpAuth_Ready(final String phoneNum) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + phoneNum);
		// Passes the application context, not the activity, so the OTP component does not hold the
		// activity.
		DOtpAuth.getInstance().prepareAuth(phoneNum, callerObject.getApplicationContext());
	}

	/**
	 * 문자 전송 (MO - Mobile Originated Message)
	 */
	public String exWN_sendMoSMS() {
		PLog.i(logTag, DynamicResource.decode(""));
		// A fresh random string goes between two decoded fragments to form the message text. The
		// same text is placed in the intent extras and also returned.
		final String rand = Utils.generateRandomString();

		String tel = Searcher.decode("") + rand + DynamicResource.decode("");
		Uri uri = Uri.parse(Searcher.decode(""));
		Intent intent = new Intent(DynamicResource.decode(""), uri);

		intent.putExtra(Searcher.decode(""), DynamicResource.decode(""));
		intent.putExtra(Searcher.decode(""), tel);
		intent.setType(DynamicResource.decode(""));
		// The result is returned synchronously with code 0 right after the composer starts. It
		// does not wait for the user to send the message.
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
		// Forwards the command with the application context. Any answer is produced inside DOTP.
		DOTP.getInstance().getPhoneNum(command, callerObject.getApplicationContext());
	}

	/**
	 * 인증 등록 요청 확인
	 */
	public void exWNRegistOfflinerequestRegCodeConfirm(final String command) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + command);
		// Registration-code confirmation is passed to DOtpRegistOffline with the application
		// context.
		DOtpRegistOffline.getInstance().confirmRegCode(command, callerObject.getApplicationContext());
	}

	/**
	 * Wallet app WebView.
	 */
	public void exWNHanaWalletWebView(final String param, final String callbackName) {
		Log.i(logTag, Searcher.decode(""));
		// Opens a separate web view with param, and its closing result goes to callbackName.
		WebViewManager.getInstance().openHanaWallet(callerObject, param, new NativeBase.ResultListener() {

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

		// All three fields default to empty. If requestBody fails to parse, sendWithProgress is
		// still called with empty values.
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
		BankPayManager.getInstance().sendWithProgress(callerObject, targetUrl, encodeKey, encodeData, new NativeBase.ResultListener() {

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
		// Utils.checkPasswordStrength's result decides which of two decoded keys the answer goes
		// under: a true flag, or the returned text itself. The object is then sent to callbackId.
		try {
			JSONObject jsonObject = new JSONObject();
			String valid = Utils.checkPasswordStrength(value);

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
		// Only the callback name, the parameter and the application context reach Ucpid, which is
		// responsible for answering the page.
		Ucpid.getInstance().handleNonceRequest(callbackName, param, callerObject.getApplicationContext());
	}

	/**
	 * 스텍 내에 남아있는 프로그레스바 개수 조회
	 * 
	 * @return 스텍 내 프로그레스바 개수
	 */
	public int exWNGetProgressBarStack() {
		PLog.i(logTag, Searcher.decode(""));

		// Returns ProgressDialogManager's count synchronously.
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

		// Same parse-then-send flow as exWNBpayRequestCreateQR, also sending even when parsing
		// failed.
		BankPayManager.getInstance().sendWithProgress(callerObject, targetUrl, encodeKey, encodeData, new NativeBase.ResultListener() {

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
			// The decoders are swapped relative to the two similar methods above, but each still
			// reads three fields from requestBody before sending.
			targetUrl = reqObject.optString(DynamicResource.decode(""));
			encodeKey = reqObject.optString(Searcher.decode(""));
			encodeData = reqObject.optString(DynamicResource.decode(""));
		} catch (JSONException e) {
			Log.e(logTag, Searcher.decode(""));
		}

		BankPayManager.getInstance().sendWithProgress(callerObject, targetUrl, encodeKey, encodeData,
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
		// Opens a separate web view with param, and its result goes to callbackName.
		WebViewManager.getInstance().openEcid(callerObject, param, new NativeBase.ResultListener() {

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
		// The transaction number and request info are passed with the application context. No
		// callback is registered here.
		DOtpRegistOffline.getInstance().requestTranInfo(trxyNo, reqInfo, callerObject.getApplicationContext());
	}

	/**
	 * 카드 상태 요청
	 */
	public void exWNRequestCardStatus(final String trxyNo) {
		PLog.i(logTag, DynamicResource.decode(""));
		PLog.d(logTag, Searcher.decode("") + trxyNo);
		// The card status request is passed with the application context.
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


	// assigned in the class's static initializer

	public void exWNWebViewCapture(String callbackId) {

		PLog.i(logTag, Searcher.parseResponse(""));

		try {
			Handler handler = new Handler();
			// Waits 500 ms before capturing. The delayed Runnable casts the activity to
			// MainActivity and captures its current web view, and the capture result goes to
			// callbackId.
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
		// A null activity or context is only logged, and handlePkiRequest is still called with the
		// token, activity, context and callback id.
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

		// The required permission set depends on the API level: 33 and up, 30 to 32, or lower. If
		// that set is missing, an empty string is returned before TelephonyManager is touched.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (!PermissionManager.getInstance().hasPermission((Context) callerObject, com.welsarex.psf.sdsi.common.Const.PERMISSIONS_API_33)) {
				return num;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (!PermissionManager.getInstance().hasPermission((Context) callerObject, com.welsarex.psf.sdsi.common.Const.PERMISSIONS_API_30)) {
				return num;
			}
		} else {
			if (!PermissionManager.getInstance().hasPermission((Context) callerObject, com.welsarex.psf.sdsi.common.Const.PERMISSIONS_DEFAULT)) {
				return num;
			}
		}

		try {
			TelephonyManager phoneMgr = (TelephonyManager) callerObject.getSystemService(Searcher.parseResponse(""));
			String phoneNumber = phoneMgr.getLine1Number();
			// A null line number is normalized to empty, so the contains check below cannot fail
			// on null. Any exception is swallowed, and num stays empty.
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
		// Only the field read from params is sent. A parse failure leaves initURL empty and still
		// sends the request.
		BankPayManager.getInstance().sendRequest(callerObject, initURL, responseJson -> {
			PLog.i(logTag, Searcher.parseResponse("") + responseJson);
			dispatchResult(callbackId, responseJson);
		});
	}

	public void exWN_GetClipboard(String callbackId) {
		PLog.i(logTag, Searcher.parseResponse("") + callbackId);
		// The dialog's result values are forwarded to callbackId once the user acts.
		DialogManager.getInstance().showClipboardDialog(callerObject, (values) -> {
			PLog.i(logTag, DynamicResource.decodeString("") + values);
			dispatchResult(callbackId, values);
		});
	}

	public boolean exWNGetUSimCheck() {
		PLog.i(logTag, DynamicResource.decodeString(""));
		// A synchronous boolean from Device, with no callback.
		return Device.getInstance().isSimReady(callerObject);
	}

	public void exWNdeleteCard(String params) {
		PLog.i(logTag, DynamicResource.decodeString(""));
		PLog.d(logTag, Searcher.parseResponse("") + params);
		DOTP dotpInstance = DOTP.getInstance(); // DOTP 객체 = DOTP 인스턴스 반환
		// The parameters and application context go to DOTP.deleteCard.
		dotpInstance.deleteCard(params, callerObject.getApplicationContext());
	}

	public void exWNCheckFacePrint(String filePath, String pin) {
		PLog.i(logTag, DynamicResource.decodeString(""));
		PLog.d(logTag, Searcher.parseResponse("") + filePath);
		PLog.d(logTag, DynamicResource.decodeString("") + pin);
		Context context;
		context = callerObject.getApplicationContext();
		// A null context is only logged, and recognizeFile still receives it along with the pin
		// and file path.
		if (context == null) {
			PLog.d(logTag, Searcher.parseResponse(""));
		}
		FacePrintH.getInstance();
		FacePrintH.getInstance().recognizeFile(pin, filePath, context);
	}

	public boolean exWNPushBadgeInit() {
		try {

			// Resets the push badge number before clearing notifications. Any exception returns
			// false, and success returns true.
			PushManager.getInstance().initBadgeNo(callerObject, "");
			// Build.VERSION_CODES.O is 26 and the test is strictly greater, so API 26 itself takes
			// the broadcast path. The broadcast carries a count of 0, the package name and the
			// activity's class name.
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
		// The gift web view's result is forwarded to callbackId.
		WebViewManager.getInstance().openGift(callerObject, initURL, (values) -> {
			PLog.i(logTag, Searcher.parseResponse("") + values);
			dispatchResult(callbackId, values);
		});
	}

	public void exWNRegistOfflinerequestConfirmPin(String PIN, String otpSession) {
		PLog.i(logTag, DynamicResource.decodeString(""));
		PLog.d(logTag, Searcher.parseResponse("") + otpSession);
		DOtpRegistOffline DOtpRegistOfflineMgr = DOtpRegistOffline.getInstance();
		// The PIN and session are passed to confirmPin with the application context.
		DOtpRegistOfflineMgr.confirmPin(PIN, otpSession, callerObject.getApplicationContext());
	}

	public void exWNgetDeviceToken(String userNo) {
		PLog.i(logTag, Searcher.parseResponse(""));
		PLog.d(logTag, DynamicResource.decodeString("") + userNo);
		DOTP dotpInstance = DOTP.getInstance(); // DOTP 객체 = DOTP 인스턴스 반환
		// The user number is passed with the application context for the token request.
		dotpInstance.requestDeviceToken(userNo, callerObject.getApplicationContext());
	}

	public void exWNWireBarleyWebView(String initURL, String callbackId) {
		Log.i(logTag, Searcher.parseResponse(""));
		// The initial URL opens a separate web view, and its response goes to callbackId.
		WebViewManager.getInstance().openWireBarley(callerObject, initURL, responseJson -> {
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
		// Same null-logging pattern as exWNMakeSignData. Here params reaches Ucpid's subject check
		// as its last argument.
		Ucpid.getInstance().handleSubjectRequest(callbackId, mainActivity, context, params);
	}

	public void exWN_SetClipboardString(String content, String callbackId) {
		PLog.i(logTag, DynamicResource.decodeString("") + callbackId);
		// content is JSON that Device parses before copying. The outcome goes to callbackId.
		Device.getInstance().copyTextFromJson(callerObject, content, (result) -> {
			PLog.i(logTag, Searcher.parseResponse("") + result);
			dispatchResult(callbackId, result);
		});
	}

	public void exWNCallApp(String params) {
		PLog.i(logTag, DynamicResource.decodeString("") + params);
		// AppCallManager receives the raw parameter string.
		AppCallManager.getInstance().handleRequest(callerObject, params);
	}

	public int exWNProgressBarClose() {
		PLog.i(logTag, DynamicResource.decodeString(""));
		// Returns the integer from release, which the page gets synchronously.
		return ProgressDialogManager.getInstance().release();


	}

	public void exWNImageTextShare(String contents) {
		PLog.i(logTag, DynamicResource.decodeString("") + contents);

		try {
			// getString throws if any of the three fields is missing, in which case nothing is
			// shared and the error is only logged.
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
		// The single field read from params starts the payment setup, and the response body goes
		// to callbackId.
		BankPayManager.getInstance().initBankPay(callerObject, initURL, (resbody) -> {
			PLog.i(logTag, DynamicResource.decodeString("") + resbody);
			dispatchResult(callbackId, resbody);
		});
	}

    public void exWNDOtpAuth_Auth(String authData, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        // The auth data and callback name go to requestAuth with the application context.
        DOtpAuth.getInstance().requestAuth(authData, callbackFunction, callerObject.getApplicationContext());
    }

    /**
     * 컨텐츠를 보여줄 때 사용하는 프로그래스바
     *
     * @return int 프로그래스바 처리 결과
     */
    public int exWNProgressBarInit() {
        ProgressDialogManager progressManager;
        progressManager = ProgressDialogManager.getInstance();
        PLog.i(logTag, DynamicResource.decodeString(""));
        // Uses ensureShown here, while exWNProgressBarShow below uses show. Both return the
        // manager's integer to the page.
        int result = progressManager.ensureShown(callerObject);
        return result;
    }

    /**
     * 컨텐츠를 보여줄 때 사용하는 프로그래스바
     *
     * @return int 프로그래스바 처리 결과
     */
    public int exWNProgressBarShow() {
        ProgressDialogManager progressManager;
        progressManager = ProgressDialogManager.getInstance();
        PLog.i(logTag, Searcher.decodeString(""));

        int result = progressManager.show(callerObject);
        return result;
    }

    /**
     * 앱 버전정보
     */
    public String exWNVersionString() {
        // The version name is read through Device and returned synchronously.
        String appVersion = Device.getInstance().getAppVersionName(callerObject);
        return appVersion;
    }

    public void exWNMyDataWebView(String url, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        // Opens a separate web view on the URL, and its result goes to callbackFunction.
        WebViewManager.getInstance().openMyData(callerObject, url, result -> {
            PLog.i(logTag, DynamicResource.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNMyDataWebViewClose(String callbackFunction) {
        PLog.i(logTag, DynamicResource.decodeString(""));
        // Closing takes no view reference. The manager answers through the listener, which
        // forwards the answer to the page.
        WebViewManager.getInstance().closeMyData(result -> {
            PLog.i(logTag, Searcher.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNgetHashAppUniq(String value) {
        String tag = logTag;
        PLog.i(tag, Searcher.decodeString(""));
        PLog.d(tag, DynamicResource.decodeString("") + value);
        // The value is passed with the application context. No callback is set here.
        DOtpRegistOffline.getInstance().fetchHashAppUniq(value, callerObject.getApplicationContext());
    }

    public void exWNRegistOfflineConnect(String value) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + value);
        // Starts the offline connect with the value and application context.
        DOtpRegistOffline.getInstance().startOfflineConnect(value, callerObject.getApplicationContext());
    }

    public void exWNRequestTranAuthNum(String value, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        // Both the value and the callback name reach DOtpRegistOffline, which answers the page.
        DOtpRegistOffline.getInstance().requestTranAuthNum(value, callbackFunction, callerObject.getApplicationContext());
    }

    public void exWNRegistOfflinerequestRegPin(String value, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + callbackFunction);
        // Same pattern as the call above, but for PIN registration.
        DOtpRegistOffline.getInstance().requestPinRegistration(value, callbackFunction, callerObject.getApplicationContext());
    }

    /**
     * 앱을 종료하고 프로세스를 끝낸다
     */
    public void exWNAppExit() {
        // The order matters. The receivers are unregistered and the task is moved back and
        // finished first, because killProcess ends the process at once and nothing after it runs.
        MainActivity_sample.unregisterReceivers(callerObject);
        callerObject.moveTaskToBack(true);
        callerObject.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void exWNBpayRequestPay(String payData, String callbackFunction) {
        PLog.e(logTag, Searcher.decodeString("") + callbackFunction);
        // payData goes to requestPay, and the payment result goes to callbackFunction.
        BankPayManager.getInstance().requestPay(callerObject, payData, result -> {
            PLog.i(logTag, DynamicResource.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNprocessCardToken(String value, String callbackFunction) {
        String tag = logTag;
        PLog.i(tag, Searcher.decodeString(""));
        PLog.d(tag, DynamicResource.decodeString("") + callbackFunction);
        PLog.d(tag, Searcher.decodeString("") + value);
        // The argument order differs from the bridge signature: the callback comes first, then the
        // context, then the value.
        DOTP.getInstance().processCardToken(callbackFunction, callerObject.getApplicationContext(), value);
    }

    public void exWNgetSerialNo(String value) {
        String tag = logTag;
        PLog.i(tag, Searcher.decodeString(""));
        PLog.d(tag, DynamicResource.decodeString("") + value);
        // The value is passed with the application context for the serial request.
        DOTP.getInstance().getSerialNo(value, callerObject.getApplicationContext());
    }

    /**
     * 현재 단말에 notification이 사용가능한지 확인
     *
     * @return String Notification 기능 사용 여부
     */
    public String exWNAreNotificationsEnabled() {
        PLog.i(logTag, DynamicResource.decodeString(""));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(callerObject);
        // Answers synchronously with one of two decoded strings, chosen by
        // NotificationManagerCompat.
        if (notificationManager.areNotificationsEnabled()) {
            return Searcher.decodeString("");
        }
        return DynamicResource.decodeString("");
    }

    public void exWNSetNotificationsEnabled(final String callback) {
        PLog.i(logTag, Searcher.decodeString(""));
        // Opens the notification settings screen, and the listener's result goes to callback.
        Device.getInstance().openNotificationSettings(callerObject, result -> {
            PLog.i(logTag, DynamicResource.decodeString("") + result);
            invokeCallback(callback, result);
        });
    }

    public String exWNGetDeviceInfo() {
        PLog.i(logTag, DynamicResource.decodeString(""));
        // Device builds the JSON text, which is returned as is.
        String deviceInfo = Device.getInstance().getDeviceInfoJson(callerObject);
        return deviceInfo;
    }

    public void wnCBSecurityKeyboard(Intent intent) {
    }

    public String exWNGetRandomId() {
        // A new random string is returned on each call.
        String result = Utils.generateRandomString();
        return result;
    }

    /**
     * 해당 스킴값을 입력받아 처리하고 결과를 콜백으로 전달
     *
     * @param schemeValue 스킴값
     */
    public void exWNNaraSarang(final String schemeValue, final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString("") + callbackFunction);

        // Device opens the given URI and reports through the listener, which uses the static
        // invokeWithStringKey overload.
        Device.getInstance().openUri(callerObject, schemeValue, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.getEmptyValue(), InterfaceManager.decodeString("") + jsonResult);
                com.welsarex.psf.sdsi.implementation.ExtendWNInterface.invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, callbackFunction, jsonResult);
            }
        });
    }

    /**
     * 흔들림 이벤트 입력 수신에 대한 설정을 하는 함수설정
     *
     * @param shakeSetting      흔들림 이벤트 설정값
     * @param callbackFunction callback동작 함수명
     */
    public void exWNSetShakeDetectorMethod(String shakeSetting, final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString("") + shakeSetting);
        try {
            JSONObject shakeObj = new JSONObject(shakeSetting);
            // A missing setting key throws, so nothing is stored and no callback is sent.
            // Otherwise the value is saved to storage, a code of 0 and msg are added to the same
            // object, and that object is sent back to the page.
            String shakeVal = shakeObj.getString(DynamicResource.decodeString(""));

            shakeObj.remove(Searcher.decodeString(""));
            CommonLibUtil.setVariableToStorage(DynamicResource.decodeString(""), shakeVal, callerObject);
            shakeObj.put("", 0);
            shakeObj.put("msg", "");

            invokeCallback(callbackFunction, shakeObj);
        } catch (JSONException e) {
            Log.e(logTag, Searcher.decodeString(""));
        }
    }

    public void exWNRemoveShakeDetectorMethod(final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString(""));
        try {
            JSONObject shakeObj = new JSONObject();

            // Removes the stored shake setting and always answers with code 0 and msg unless the
            // put fails.
            CommonLibUtil.removeVariableToStorage(DynamicResource.decodeString(""), callerObject);
            shakeObj.put("", 0);
            shakeObj.put("msg", "");

            invokeCallback(callbackFunction, shakeObj);
        } catch (JSONException e) {
            Log.e(logTag, Searcher.decodeString(""));
        }
    }

    /**
     * 해당 스킴값을 입력받아 처리하고 결과를 콜백으로 전달
     *
     * @param schemeValue 스킴값
     */
    public void exWNEpostData(String schemeValue, final String callbackFunction) {
        PLog.i(logTag, Searcher.decodeString("") + callbackFunction);
        // schemeValue is the search input. The nearby results go to callbackFunction.
        Device.getInstance().searchNearbyItems(callerObject, schemeValue, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.getEmptyValue(), FidoConstant.decodeString((Object) "") + jsonResult);
                com.welsarex.psf.sdsi.implementation.ExtendWNInterface.invokeWithStringKey(com.welsarex.psf.sdsi.implementation.ExtendWNInterface.this, callbackFunction, jsonResult);
            }
        });
    }

    public void exWNFindEpost(String callbackFunction) {
        PLog.i(logTag, DynamicResource.decodeString(""));
        // The search result is forwarded to the named function.
        EpostFinderManager.getInstance().startSearch(callerObject, result -> {
            PLog.i(logTag, Searcher.decodeString("") + result);
            invokeCallback(callbackFunction, result);
        });
    }

    public void exWNGetFilePath(String value, String callbackFunction) {
        Log.i(logTag, Searcher.decodeString(""));
        // The activity, value and callback name are passed to checkCertificateExists, which
        // answers the page.
        KICACertManager.getInstance(callerObject).checkCertificateExists(callerObject, value, callbackFunction);
    }

    /**
     * @param appOs
     * @param callback callback동작 함수명
     */
    public void exWNVersionCheck(final String appOs, final String callback) {
        PLog.i(logTag, DynamicResource.decodeString("") + appOs);
        // Both request parameters are fixed locals. appOs is only logged and does not affect the
        // request.
        final String distinguishCode = "";
        final String tmsUrl = "";

        NetworkManager.getInstance().sendRequest(callerObject, distinguishCode, tmsUrl, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                invokeCallback(callback, jsonResult);
            }
        });
    }

    /**
     * @param saltKey 입력값
     */
    public void exWNDataInit(String saltKey) {
        String tag = logTag;
        PLog.i(tag, DynamicResource.decodeString(""));
        PLog.d(tag, Searcher.decodeString("") + saltKey);
        // Calls deleteCard on DOtpRegistOffline with the salt key and application context.
        DOtpRegistOffline.getInstance().deleteCard(saltKey, callerObject.getApplicationContext());
    }

    /**
     * 년-월 피커 다이얼로그를 출력하고 선택된 년 - 월을 반환
     *
     * @param placeholder
     * @param selectListener callback동작 함수명
     */
    public void exWNYearMonthPickerDialog(final String placeholder, final String selectListener) {
        PLog.i(logTag, Searcher.decodeString("") + selectListener);
        // The two-argument form passes placeholder as JSON to showPickerWithJson. The one-argument
        // overload below shows the plain year-month picker.
        DialogManager.getInstance().showPickerWithJson(callerObject, placeholder, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(logTag, DynamicResource.decodeString("") + jsonResult);
                invokeCallback(selectListener, jsonResult);
            }
        });
    }

    /**
     * 년-월 피커 다이얼로그를 출력하고 선택된 년 - 월을 반환
     *
     * @param callbackFunction callback동작 함수명
     */
    public void exWNYearMonthPickerDialog(final String callbackFunction) {
        PLog.i(logTag, DynamicResource.decodeString("") + callbackFunction);
        // The selected year and month arrive in the result object and go to callbackFunction.
        DialogManager.getInstance().showYearMonthPicker(callerObject, new NativeBase.ResultListener() {
            @Override
            public void onResult(JSONObject jsonResult) {
                PLog.i(logTag, Searcher.decodeString("") + jsonResult);
                invokeCallback(callbackFunction, jsonResult);
            }
        });
    }

    public boolean exWNIsFingerPrintAuth() {
        // A synchronous biometric availability check.
        return FidoManager.getInstance(callerObject).isBiometricAvailable((Context) callerObject);
    }

    public void exWNClearApplicationCache() {
        // Passes a null File to deleteRecursively along with the activity context.
        Utils.deleteRecursively((Context) callerObject, (File) null);
    }

    /**
     * Both extension hooks return fixed values whatever the URL or key event: -1 and false.
     */
    public int extendShouldOverrideUrlLoading(WebView view, String url) {return -1;}
    public boolean extendShouldOverrideKeyEvent(WebView view, KeyEvent event) { return false; }
}
