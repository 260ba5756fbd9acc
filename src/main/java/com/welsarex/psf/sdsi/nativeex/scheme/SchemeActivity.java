/*
 * Receives intents whose data is a URI, matches its scheme and host against the public static
 * fields, and derives an action and a schemeUrl from its query parameters. If the app library has
 * not finished initializing, both values go into shared variables and initialization starts
 * shortly after. If it has, and the top activity is the expected one, the URL is loaded directly
 * through InterfaceManager; otherwise the same deferred initialization is used. The activity
 * always finishes at the end of onCreate, and its other lifecycle methods only log.
 */
package com.welsarex.psf.sdsi.nativeex.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.util.Device;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeActivity extends Activity {
	/**
	 * Mutable statics compared with equals against the incoming scheme, host or parameter names;
	 * they hold whatever values other code stores in them.
	 */
	public static String dataScheme = "";
	public static String mapScheme = "";
	public static String jsonScheme = "";
	public static String dataParam = "";
	public static String extraScheme = "";
	public static String queryScheme = "";
	public static String extraHost = "";
	public static String jsonHost = "";
	public static String callScheme = "";
	public static String mapHost = "";
	private static final String TAG = "";
	public static String extraHostAlt = "";
	public static String jsonParam = "";
	public static String callHost = "";

	private final CommonLibHandler commonHandler = CommonLibHandler
			.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i(TAG, MapApiConst.decodeString("") + savedInstanceState);
		super.onCreate(savedInstanceState);
		// Default value handed to initialization; the call branch overwrites it when its parameter
		// is missing.
		String uri = QRResult.decodeString("");
		String schemeUrl = "";
		// debug mode test
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& !Utils.isDefaultMode()) {
			// Turns on remote debugging for every WebView in the process, not just this activity.
			WebView.setWebContentsDebuggingEnabled(true);
		}

		Intent i = getIntent();
		String action;
		if (i != null) {
			Uri uriScheme = getIntent().getData();
			if (uriScheme != null) {
				// The branches below call equals on the scheme and host, so a data URI without
				// either would throw.
				String schemeName = uriScheme.getScheme();
				String hostName = uriScheme.getHost();
				PLog.d(TAG, getIntent().getDataString());
				if (schemeName.equals(mapScheme)) {
					if (hostName.equals(mapHost)) {
					}
				}

				if (schemeName.equals(callScheme)
						&& hostName.equals(callHost)) {
					try {
						String callParam = uriScheme.getQueryParameter(QRResult
								.decodeString(""));
						// A non-empty parameter is passed to Device as an activity result carrying
						// the fixed request code, with the parameter in an extra.
						if (callParam != null && !"".equals(callParam)) {
							Intent data = new Intent();
							data.putExtra(MapApiConst.decodeString(""), callParam);
							Device.getInstance().onActivityResult(11114,
									RESULT_CANCELED, data);
							action = QRResult.decodeString("");
						} else {
							action = MapApiConst.decodeString("");
							uri = QRResult.decodeString("");
						}
					} catch (NullPointerException e) {
						// A failing parameter lookup gives the same fallback action and uri as a
						// missing parameter.
						action = MapApiConst.decodeString("");
						uri = QRResult.decodeString("");
					}
				} else {
					// Gives action a definite value for non-call intents; later branches may
					// overwrite it.
					action = "";
				}

				if (schemeName.equals(jsonScheme) && hostName.equals(jsonHost)) {
					String res = uriScheme.getQueryParameter(jsonParam);
					try {
						JSONObject jObject = new JSONObject(res);
						if (jObject.has(MapApiConst.decodeString(""))) {
							schemeUrl = jObject.optString(
									QRResult.decodeString(""), "");
						} else {
							// Keeps the text up to and including the last separator; when there is
							// none, lastIndexOf gives -1 and substring(0, 0) yields an empty
							// string.
							int slashIndex = res
									.lastIndexOf(MapApiConst.decodeString(""));
							schemeUrl = res.substring(0, slashIndex + 1);
						}
					} catch (JSONException e) {
						Log.e(TAG, QRResult.decodeString(""));
						schemeUrl = "";
					}
					// Set even when parsing failed, in which case schemeUrl is empty.
					action = MapApiConst.decodeString("");
				} else if (schemeName.equals(queryScheme)) {
					String queryStr = uriScheme.getQuery();
					action = QRResult.decodeString("");
					// The raw query string is passed on unparsed.
					schemeUrl = queryStr;
				} else if (uriScheme.getQueryParameterNames().contains(dataParam)) {
					String result = uriScheme.getQueryParameter(dataParam);
					try {
						JSONObject jObject = new JSONObject(result);
						// Reserializes the parsed JSON; action changes only for dataScheme and
						// otherwise keeps the value from the call branch.
						schemeUrl = jObject.toString();
						if (schemeName.equals(dataScheme)) {
							action = MapApiConst.decodeString("");
						}
					} catch (JSONException e) {
						Log.e(TAG, QRResult.decodeString(""));
						// the raw parameter is passed on when it is not JSON
						schemeUrl = result;
					}
				} else {
					schemeUrl = "";
				}

				// The URL is added to the log only when it is non-empty.
				Log.d(TAG, MapApiConst.decodeString("") + hostName
						+ QRResult.decodeString("") + schemeName
						+ (schemeUrl.isEmpty() ? "" : MapApiConst.decodeString("") + schemeUrl));
			} else {
				action = "";
			}
			Utils.logUri(TAG, i.getData());
		} else {
			PLog.d(TAG, QRResult.decodeString(""));
			action = "";
		}

		Utils.logIntent(TAG + MapApiConst.decodeString(""), getIntent());
		// result parameter setting
		if (!commonHandler.getIsProcessAppInit()) {
			// Initialization reads these shared variables, so they must be set before
			// processAppInit runs.
			CommonLibUtil
					.setVariable(QRResult.decodeString(""), schemeUrl);
			CommonLibUtil
					.setVariable(MapApiConst.decodeString(""), uri);
			// The Handler uses this thread's looper, and the runnable runs about 100 ms later,
			// after finish() below.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getCommonHandler(SchemeActivity.this)
							.processAppInit(SchemeActivity.this);
				}
			}, 100L);
		} else {
			Log.i(TAG,
					QRResult.decodeString("")
							+ ActivityHistoryManager.getInstance()
									.getTopActivity().getLocalClassName());
			// Direct loading without initialization happens only when this class name is on top:
			// one action loads a fixed raw URL, any other non-empty action loads a formatted URL,
			// and an empty action loads nothing.
			if (ActivityHistoryManager.getInstance().getTopActivity()
					.getLocalClassName()
					.equals(MapApiConst.decodeString(""))) {
				if (QRResult.decodeString("").equals(action)) {
					InterfaceManager
							.getInstance()
							.loadRawUrl(SchemeActivity.this,
									MapApiConst.decodeString(""));
				} else if (!action.isEmpty()) {
					InterfaceManager.getInstance().loadFormattedUrl(
							SchemeActivity.this, action, schemeUrl);
				}
			} else {
				// Same deferred path as above, for when initialization is done but another
				// activity is on top.
				CommonLibUtil
						.setVariable(QRResult.decodeString(""), schemeUrl);
				CommonLibUtil
						.setVariable(MapApiConst.decodeString(""), uri);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getCommonHandler(SchemeActivity.this)
								.processAppInit(SchemeActivity.this);
					}
				}, 100L);
			}
		}
		// Runs on every path, so the activity never stays on screen.
		finish();
	}

	private void startIntroActivity() {
		Intent intent = new Intent(SchemeActivity.this, IntroViewController.class);
		startActivity(intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The new intent is only logged and not parsed; without setIntent, getIntent still returns
		// the intent from onCreate.
		Log.e(TAG, QRResult.decodeString("") + intent);
		Utils.logIntent(TAG + MapApiConst.decodeString(""), intent);
		Utils.logIntent(TAG + QRResult.decodeString(""), getIntent());
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, MapApiConst.decodeString(""));
		super.onDestroy();
	}

	/**
	 * Like the other lifecycle overrides, this only logs before delegating to the superclass.
	 */
	@Override
	public void onResume() {
		Log.i(TAG, MapApiConst.decodeString(""));
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.i(TAG, MapApiConst.decodeString(""));
		super.onStop();
	}

	@Override
	public void onStart() {
		Log.i(TAG, QRResult.decodeString(""));
		super.onStart();
	}

	@Override
	public void onRestart() {
		Log.i(TAG, QRResult.decodeString(""));
		super.onRestart();
	}

	/**
	 * Static accessor the delayed runnables use to reach this activity's handler.
	 */
	public static CommonLibHandler getCommonHandler(
			SchemeActivity schemeActivity) {
		return schemeActivity.commonHandler;
	}

	@Override
	public void onPause() {
		Log.i(TAG, QRResult.decodeString(""));
		super.onPause();
	}
}
