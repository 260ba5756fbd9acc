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

public class ExtendWNInterface extends InterfaceJavascript {

	private static final String		EMPTY_KEY	= "";
	private static final String		logTag;
	public Dialog			pririRaDialog	= null;

	public BroadcastReceiver	resultReceiver	= new BroadcastReceiver() {

													@Override
													public void onReceive(Context context, Intent intent) {
														if (intent.getAction().equalsIgnoreCase(RequestData.decode(""))) {
															String result = intent.getStringExtra(DOtpAuthNum.decode((Object) ""));
															String msg = intent.getStringExtra("msg");
															Log.e(RequestData.decode(""), DOtpAuthNum.decode((Object) "") + msg);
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
		logTag = "";
	}

	public ExtendWNInterface(AbstractActivity caller, WebView web) {
		super(caller, web);
	}

	public String exWNTestReturnString(String param) {
		return DynamicResource.decode("") + param + Searcher.decode("");
	}

	public void onExtendPageStarted(WebView view, String url, Bitmap favicon) {
		PLog.i("", DynamicResource.decode(""));
	}

	public void onExtendPageFinished(WebView view, String url) {
		PLog.i("", Searcher.decode(""));
	}

	public void onExtendActivityResult(Integer requestCode, Integer resultCode, Intent data) {
		PLog.i("", DynamicResource.decode("") + requestCode + Searcher.decode("") + resultCode + DynamicResource.decode(""));
	}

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

	public static MPWebView getMPWebView(ExtendWNInterface ewni) {
		return ewni.webView;
	}

	public static AbstractActivity getCallerActivity20(ExtendWNInterface ewni) {
		return ewni.callerObject;
	}

	public static void callSendWithStringKey(ExtendWNInterface ewni, String ret, JSONObject jsonParam) {
		ewni.sendWithStringKey(ret, jsonParam);
	}

	public static void callSendWithJsonKey(ExtendWNInterface ewni, JSONObject jsonParam, String key) {
		ewni.sendWithJsonKey(jsonParam, key);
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
}
