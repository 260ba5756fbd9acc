/*
 * Starts another app by package name, or, when that app has no launch intent, sends a view intent
 * whose data is a decoded prefix followed by the package name. isAppInstalled decides between the
 * two paths in both launchApp and handleRequest. handleRequest reads the package name from a JSON
 * request and, for an installed app, opens an explicit component in it with a URI built from the
 * same JSON. The single instance lives in a static holder class and is created on the first
 * getInstance call.
 */
package com.welsarex.psf.sdsi.nativeex.scheme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCallManager extends NativeBase {

	private static String TAG = "";

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private AppCallManager() {

	}

	public void launchApp(Activity activity, String hostName) {
		String packageName = FingerManager.decodeText((Object) "");
		String altPackageName = MapApiConst.decodeString("");
		// hostName must not be null; when it matches the decoded constant, the alternate package
		// is used instead.
		if (hostName.equals(FingerManager.decodeText((Object) "")))
			packageName = altPackageName;
		boolean isAppInstalled = isAppInstalled(activity, packageName);
		if (isAppInstalled) {
			// This cannot be null here, because isAppInstalled just made the same launch-intent
			// lookup and found one.
			Intent intent = activity.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			openScheme(activity, packageName);
		}
	}

	/**
	 * Returns true once an activity accepted the intent, and false only when no activity can
	 * handle it.
	 */
	public boolean openScheme(Context context, String packageName) {
		try {
			Intent intent = new Intent(FingerManager.decodeText((Object) ""));
			Uri uri = Uri.parse(MapApiConst.decodeString("") + packageName);
			intent.setData(uri);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			Log.e(TAG, FingerManager.decodeText((Object) ""));
		}
		return false;
	}

	public Uri buildUri(String jsonObjStr) {
		Uri uriScheme = null;
		try {
			JSONObject jObject = new JSONObject(jsonObjStr);
			String schemePrefix = jObject.optString(MapApiConst.decodeString(""));
			// The whole JSON text, including the prefix field itself, follows the prefix;
			// optString gives "" for a missing key, so the URI is then the bare JSON text.
			uriScheme = Uri.parse(schemePrefix + jObject.toString());
		} catch (JSONException e) {
			Log.e(TAG, FingerManager.decodeText((Object) ""));
		}

		// Null only when the input is not valid JSON.
		return uriScheme;
	}

	/**
	 * A launch intent is the test for an installed app, so an installed package with no launcher
	 * activity counts as not installed.
	 */
	public boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Intent app_intent = pm.getLaunchIntentForPackage(packageName);
		boolean isInstall = false;

		if (app_intent != null) {
			isInstall = true;
		}
		return isInstall;
	}

	/**
	 * The JVM initializes INSTANCE once, on first access to this class, and class initialization
	 * is thread-safe.
	 */
	private static class InnerInstanceClazz {
		private static final AppCallManager INSTANCE = new AppCallManager();

		public static AppCallManager getInstance() {
			return INSTANCE;
		}
	}

	public static AppCallManager getInstance() {
		PLog.i(TAG, MapApiConst.decodeString(""));
		return InnerInstanceClazz.getInstance();
	}

	public void handleRequest(Activity activity, String jsonObj) {
		try {
			JSONObject jObject = new JSONObject(jsonObj);
			// A missing key throws JSONException, which is caught below, and nothing is launched.
			String packageName = jObject.getString("").toLowerCase();
			if (isAppInstalled(activity, packageName)) {
				// The string already parsed above, so buildUri returns a non-null URI here.
				Uri uriScheme = buildUri(jsonObj);
				launchWithUri(activity, uriScheme, packageName);

			} else {
				openScheme(activity, packageName);
			}
		} catch (JSONException e) {
			Log.e(TAG, MapApiConst.decodeString(""));
		}
	}

	private void launchWithUri(Activity activity, Uri uriScheme,
			String packageName) {
		PLog.d(TAG, uriScheme.toString());
		Intent intent = new Intent(MapApiConst.decodeString(""));
		intent.setData(uriScheme);
		// setFlags replaces any earlier flags; CLEAR_TOP with SINGLE_TOP hands the intent to an
		// existing instance through onNewIntent instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The target activity class is the package name followed by a decoded suffix.
		String activityName = new StringBuilder().insert(0, packageName)
				.append(FingerManager.decodeText((Object) "")).toString();
		intent.setComponent(new ComponentName(packageName, activityName));
		activity.startActivity(intent);
	}
}
