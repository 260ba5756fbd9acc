package com.nortevia.xecure.certshare;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.XecureSmartCertMgr;
import com.nortevia.xecurecertshare.client.XCSCertificate;
import com.nortevia.xecurecertshare.client.XCSConfig;
import com.nortevia.xecurecertshare.client.XCSMobileDownload;
import com.nortevia.xecurecertshare.util.XCSError;

import org.json.JSONException;
import org.json.JSONObject;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

/**
 * Receives a certificate from another device through the share server: this device asks the server for a
 * 12-character code and shows it; the other device sends the certificate under that code; this device then
 * fetches it with the password, stores it and tells the page its subject DN.
 */
public class XCSImportCertificate {

	private final String TAG = XCSImportCertificate.class.getSimpleName();

	public static final int REQUEST_CODE = 73160;
	public static final String EXTRA_PASSWORD = "packet";

	private final int mAuthenticationcodeLength = 12;
	private final int mGetEnticateCodeFail = 1;
	private final int mImportCertificateFail = 2;
	private final int mImportCancel = 3;

	private volatile static XCSImportCertificate mUniqueXCSImportInstance = null;

	private XCSMobileDownload mXCSMobileDownload;
	private Thread mImportAuthenticationCodeThread;
	private Thread mImportCertificateThread;
	private String mResultCallback;

	public synchronized static XCSImportCertificate getInstance() {
		if (mUniqueXCSImportInstance == null) {
			mUniqueXCSImportInstance = new XCSImportCertificate();
		}
		return mUniqueXCSImportInstance;
	}

	/**
	 * Gets a code from the share server and answers the page's callback with it.
	 */
	public void startGetAuthenticationCode(final Activity activity, final String resultCallback) {
		mResultCallback = resultCallback;
		mXCSMobileDownload = new XCSMobileDownload(XCSConfig.getServerURL(XecureSmartCertMgr.P_WAS_ADDR));
		final XCSMobileDownload download = mXCSMobileDownload;
		mImportAuthenticationCodeThread = new Thread(new Runnable() {
			public void run() {
				String code = download.getAuthenticateCode();
				if (code != null && code.length() == mAuthenticationcodeLength) {
					callJavascriptMethod(resultCallback, 0, "success", code);
				} else {
					reportError(resultCallback, mGetEnticateCodeFail);
				}
			}
		});
		mImportAuthenticationCodeThread.start();
	}

	/**
	 * Fetches the certificate sent under the code with the password of the JSON ("packet"; "key": a hex PBKDF
	 * salt when the sender used one) and stores it.
	 */
	public void startGetCertificate(final Activity activity, final String resultCallback, final String data) {
		mResultCallback = resultCallback;
		String password = "";
		String pbkdfKey = "";
		try {
			JSONObject json = new JSONObject(data);
			password = json.optString(EXTRA_PASSWORD);
			pbkdfKey = json.optString("key");
		} catch (JSONException e) {
			Log.e(TAG, "json");
		}
		importCertificate(resultCallback, password, parseHex(pbkdfKey));
	}

	/**
	 * The password screen's answer (request 73160): goes on with the import, or tells the page it was cancelled.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || mResultCallback == null) {
			return;
		}
		String password = data == null ? null : data.getStringExtra(EXTRA_PASSWORD);
		if (resultCode != Activity.RESULT_OK || password == null) {
			callJavascriptMethod(mResultCallback, mImportCancel, "cancel", "");
			return;
		}
		importCertificate(mResultCallback, password, null);
	}

	private void importCertificate(final String resultCallback, final String password, final byte[] pbkdfKey) {
		final XCSMobileDownload download = mXCSMobileDownload;
		if (download == null) {
			XCSError.setLastError(XCSError.ERR_NO_DATA, "no authentication code");
			reportError(resultCallback, mImportCertificateFail);
			return;
		}
		mImportCertificateThread = new Thread(new Runnable() {
			public void run() {
				XCSCertificate cert = download.importCertificate(password, pbkdfKey);
				if (cert == null) {
					reportError(resultCallback, mImportCertificateFail);
					return;
				}
				try {
					CoreWrapper.saveCertificate(XecureSmartCertMgr.mDefaultMediaID, cert.getCertificate(), cert.getKey(),
							cert.getKmCertificate(), cert.getKmKey());
				} catch (Exception e) {
					XCSError.setLastError(XCSError.ERR_CERTIFICATE, String.valueOf(e.getMessage()));
					reportError(resultCallback, mImportCertificateFail);
					return;
				}
				callJavascriptMethod(resultCallback, 0, "success", cert.getSubjectRDN());
				clearCertificateThread();
			}
		});
		mImportCertificateThread.start();
	}

	/**
	 * Stops the running threads and releases the download client.
	 */
	public void clearCertificateThread() {
		if (mImportAuthenticationCodeThread != null && mImportAuthenticationCodeThread.isAlive()
				&& mImportAuthenticationCodeThread != Thread.currentThread()) {
			mImportAuthenticationCodeThread.interrupt();
		}
		if (mImportCertificateThread != null && mImportCertificateThread.isAlive()
				&& mImportCertificateThread != Thread.currentThread()) {
			mImportCertificateThread.interrupt();
		}
		if (mXCSMobileDownload != null) {
			mXCSMobileDownload.releaseObject();
		}
		mXCSMobileDownload = null;
	}

	private void reportError(String resultCallback, int flag) {
		XCSError error = new XCSError();
		int code = error.getLastErrorCode() != 0 ? error.getLastErrorCode() : flag;
		callJavascriptMethod(resultCallback, code, error.getLastErrorMessage(), "");
	}

	/**
	 * Passes the result as JSON to the script callback of the top web activity.
	 */
	private void callJavascriptMethod(final String callback, final int errCode, final String errMsg, final String data) {
		final android.app.Activity top = ActivityHistoryManager.getInstance().getTopActivity();
		if (!(top instanceof MainActivity) || callback == null) {
			return;
		}
		final MainActivity topAct = (MainActivity) top;
		final JSONObject result = new JSONObject();
		try {
			result.put("code", errCode);
			result.put("msg", errMsg);
			result.put("data", data);
		} catch (JSONException e) {
			Log.e(TAG, "json");
		}
		topAct.runOnUiThread(new Runnable() {
			public void run() {
				topAct.getWebView().loadUrl("javascript:" + callback + "(" + result + ")");
			}
		});
	}

	private static byte[] parseHex(String hex) {
		if (hex == null || hex.length() < 2) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	public static String iIIiIIIIii(String s) {
		return s;
	}
}
