/*
 * Shows a wallet web page in a WebView and sends its outgoing navigation back to the app through
 * InterfaceManager. onCreate checks the optional JSON extra, starts a repeating timer, releases
 * the progress dialog and calls setupWebView. setupWebView configures the settings, installs a
 * chrome client for page dialogs and a navigation client, registers the bridge, and only then
 * loads the "url" extra through resumeWebView. The navigation client intercepts each URL: marked
 * URLs go to InterfaceManager and the activity finishes, while any other URL reloads in place.
 * onDestroy tears down the WebView, bridge and handler, which also ends the timer loop.
 */
package com.welsarex.psf.sdsi.nativeex.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.FidoConstant;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.keypad.RaonKeypad;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HanaWalletWebViewActivity extends AppCompatActivity {
	private final String logTag = "HanaWallet";
	private final String jsCallPrefix = "javascript:HanaWallet.";
	/**
	 * Created in setupWebView and registered as the page's JavaScript interface; cleared in
	 * onDestroy together with the WebView.
	 */
	private HanaWalletWebViewActivity.HanaWalletBridge bridge = null;
	/**
	 * Bound to the main looper so the timer runs on the UI thread; onDestroy empties its queue and
	 * nulls it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private WebView webView = null;
	/**
	 * Holds the latest alert or confirm dialog; each new one replaces the reference without
	 * dismissing the previous one.
	 */
	public Dialog jsDialog;

	private void setupWebView() {
		bridge = new HanaWalletWebViewActivity.HanaWalletBridge();
		this.webView = (WebView)this.findViewById(R.id.wb_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadsImagesAutomatically(true);
		// Superseded by the LOAD_DEFAULT call below, because the last setCacheMode call is the one
		// in effect.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		Context context = this.getApplicationContext();
		// The directory comes from the application context in private mode (0), so it is app-level
		// storage rather than tied to this activity.
		String databasePath = context.getDir(FidoConstant.decodeXor((Object) ""), 0).getPath();
		webSettings.setDatabasePath(databasePath);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setGeolocationEnabled(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Despite its name this class is a WebChromeClient; it supplies the custom JavaScript
		// alert and confirm dialogs.
		webView.setWebChromeClient(new HanaWalletWebViewActivity.MyWebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// Every path returns true, so the WebView never navigates by itself: each URL is
			// either handed to InterfaceManager and the screen closes, or reloaded explicitly with
			// loadUrl, which still triggers onPageStarted.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				PLog.d("HanaWallet", FidoManagerNative.decodeText((Object) "") + url);
				if(url.indexOf(RequestData.decryptString(""))> -1) {
					// The callback URL arrives encoded several times over
					try {
						// Each pass removes one layer, e.g. "%2525252F" becomes "%25252F", then
						// "%252F", then "%2F", then "/".
						url = URLDecoder.decode(url, FidoManagerNative.decodeText((Object) ""));
						url = URLDecoder.decode(url, RequestData.decryptString(""));
						url = URLDecoder.decode(url, FidoManagerNative.decodeText((Object) ""));
						url = URLDecoder.decode(url, RequestData.decryptString(""));
					} catch (UnsupportedEncodingException e) {
						// If a charset is rejected, the URL keeps the layers already decoded and
						// is still forwarded below.
						Log.e(FidoManagerNative.decodeText((Object) ""), RequestData.decryptString(""));
					}

					// The decoded URL goes to the app's main interface and this activity is
					// finished, so it is removed from the back stack.
					InterfaceManager.getInstance().loadRawUrl(HanaWalletWebViewActivity.this, url);
					HanaWalletWebViewActivity.this.finish();
				} else if(url.indexOf(FidoManagerNative.decodeText((Object) ""))> -1) {
					// The destination is the Utils.getIntroMessage prefix plus a fixed suffix; the
					// intercepted URL itself is not forwarded.
					InterfaceManager.getInstance().loadRawUrl(HanaWalletWebViewActivity.this, Utils.getIntroMessage() + RequestData.decryptString(""));
					HanaWalletWebViewActivity.this.finish();
				} else if(url.indexOf(FidoManagerNative.decodeText((Object) ""))> -1) {
					InterfaceManager.getInstance().loadRawUrl(HanaWalletWebViewActivity.this, Utils.getIntroMessage() + RequestData.decryptString(""));
					HanaWalletWebViewActivity.this.finish();
				} else {
					// Any other URL stays inside this WebView instead of opening a browser.
					HanaWalletWebViewActivity.getWebView(HanaWalletWebViewActivity.this).loadUrl(url);
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view,
										WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only logs the error; no navigation change follows.
				PLog.d("HanaWallet", FidoManagerNative.decodeText((Object) "") + error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				PLog.d("HanaWallet", FidoManagerNative.decodeText((Object) "") + url);
				super.onPageFinished(view, url);
				// Pairs with acquire in onPageStarted, so the progress dialog covers each page
				// load.
				ProgressDialogManager.getInstance().forceDismiss();
			}
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Both buttons call handler.cancel, so the load that hit the certificate error
				// does not continue; the negative button also closes the screen through
				// backPressSuper.
				new AlertDialog.Builder(HanaWalletWebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog)
						.setMessage(RequestData.decryptString(""))
						.setPositiveButton(FidoManagerNative.decodeText((Object) ""), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
							}
						})
						.setNegativeButton(RequestData.decryptString(""), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
								HanaWalletWebViewActivity.backPressSuper(HanaWalletWebViewActivity.this);
							}
						})
						.show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PLog.d("HanaWallet", RequestData.decryptString("") + url);
				super.onPageStarted(view, url, favicon);
				ProgressDialogManager.getInstance().acquire(HanaWalletWebViewActivity.this);
			}

		});
		// Exposes the bridge to page scripts under a fixed JavaScript object name.
		webView.addJavascriptInterface(this.bridge, QRResult.iIIiIIIIii(""));
		webView.setNetworkAvailable(true);
		// Runs last so the first load from the "url" extra already goes through the clients and
		// bridge installed above.
		this.resumeWebView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hanawallet_webview);
		// Despite its name this is the extras Bundle, and containsKey is called on it directly.
		Bundle intent = this.getIntent().getExtras();
		if(intent.containsKey(FidoConstant.decodeXor((Object) ""))) {
			String jsonString = intent.getString(QRResult.iIIiIIIIii(""));
			try {
				// The JSON is parsed only to validate and log it; nothing from it is stored.
				JSONObject json = new JSONObject(jsonString);
				Log.i(logTag, FidoConstant.decodeXor((Object) "") + json.toString());
			} catch (NullPointerException e) {
				Log.e(logTag, QRResult.iIIiIIIIii(""));
				// finish() does not return from onCreate, so the timer, progress release and
				// WebView setup below still run. A result code of 0 equals
				// Activity.RESULT_CANCELED.
				this.finishWithResult(0, FidoConstant.decodeXor((Object) ""));
			} catch (JSONException e) {
				Log.e(logTag, QRResult.iIIiIIIIii(""));
				this.finishWithResult(0, FidoConstant.decodeXor((Object) ""));
			}
		}

		// Started before the WebView exists; the first tick fires 60 seconds after creation.
		this.scheduleTimeout();
		ProgressDialogManager.getInstance().release();
		this.setupWebView();
	}
	/**
	 * Puts the JSON text under a fixed extra key so the caller's onActivityResult receives it
	 * together with resultCode.
	 */
	private void finishWithResult(int resultCode, String jsonString) {
		Intent result = new Intent();
		result.putExtra(QRResult.iIIiIIIIii(""), jsonString);
		this.setResult(resultCode, result);
		this.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the WebView and bridge after destroy drops this activity's references to them.
		if(this.webView != null) {
			this.webView.destroy();
			this.webView = null;
			this.bridge = null;
		}
		if(this.mainHandler != null) {
			// Each timer run schedules the next one, so clearing the queue here is what stops the
			// loop.
			this.mainHandler.removeCallbacksAndMessages(null);
			this.mainHandler = null;
		}
	}
	/**
	 * Turns strings into and out of the form handed to the page using AES256Cipher; cipher is
	 * rekeyed by setSessionKey.
	 */
	private class HanaWalletBridge {
		private AES256Cipher cipher = AES256Cipher.getInstance();

		/**
		 * Delegates to AES256Cipher.encryptBase64; on any cipher exception it logs and returns "",
		 * so a failure looks the same as empty output.
		 */
		private String decrypt(String encryptedString){
			String decryptedString = "";
			try {
				decryptedString = AES256Cipher.encryptBase64((encryptedString));
			} catch (UnsupportedEncodingException e) {
				PLog.e("HanaWallet", ViewToBitmap.decryptString(""));
			} catch (NoSuchAlgorithmException e) {
				PLog.e("HanaWallet", DOtpAuthNum.decodeString((Object) ""));
			} catch (NoSuchPaddingException e) {
				PLog.e("HanaWallet", ViewToBitmap.decryptString(""));
			} catch (InvalidKeyException e) {
				PLog.e("HanaWallet", DOtpAuthNum.decodeString((Object) ""));
			} catch (InvalidAlgorithmParameterException e) {
				PLog.e("HanaWallet", ViewToBitmap.decryptString(""));
			} catch (IllegalBlockSizeException e) {
				PLog.e("HanaWallet", DOtpAuthNum.decodeString((Object) ""));
			} catch (BadPaddingException e) {
				PLog.e("HanaWallet", ViewToBitmap.decryptString(""));
			}

			// Logs both the input and the output.
			PLog.d("HanaWallet", DOtpAuthNum.decodeString((Object) "") + decryptedString + ViewToBitmap.decryptString("") + encryptedString);
			return decryptedString;
		}

		/**
		 * Counterpart of decrypt using AES256Cipher.decryptBase64; it likewise returns "" when any
		 * cipher step throws.
		 */
		private String encrypt(String plainString){
			String encryptedString = "";
			try {
				encryptedString = AES256Cipher.decryptBase64(plainString);
			} catch (UnsupportedEncodingException e) {
				PLog.e("HanaWallet", DOtpAuthNum.decodeString((Object) ""));
			} catch (NoSuchAlgorithmException e) {
				PLog.e("HanaWallet", ViewToBitmap.decryptString(""));
			} catch (NoSuchPaddingException e) {
				PLog.e("HanaWallet", DOtpAuthNum.decodeString((Object) ""));
			} catch (InvalidKeyException e) {
				PLog.e("HanaWallet", ViewToBitmap.decryptString(""));
			} catch (InvalidAlgorithmParameterException e) {
				PLog.e("HanaWallet", DOtpAuthNum.decodeString((Object) ""));
			} catch (IllegalBlockSizeException e) {
				PLog.e("HanaWallet", ViewToBitmap.decryptString(""));
			} catch (BadPaddingException e) {
				PLog.e("HanaWallet", DOtpAuthNum.decodeString((Object) ""));
			}

			PLog.d("HanaWallet", ViewToBitmap.decryptString("") + plainString + DOtpAuthNum.decodeString((Object) "") + encryptedString);
			return encryptedString;
		}

		/**
		 * Replaces the field with AES256Cipher.getInstance() and keys that instance from seed.
		 */
		public void setSessionKey(String seed) {
			this.cipher = AES256Cipher.getInstance();
			this.cipher.setKey(seed);
		}

		/**
		 * Posts to the WebView's thread and runs the page function HanaWallet.<method> through a
		 * javascript: URL. For method "done" the URL is "javascript:HanaWallet.done", then a
		 * separator, then the JSON passed through decrypt, then closing text. The decrypt step
		 * runs twice, once for the log and once for the URL.
		 */
		private void invokeJs(String method, final JSONObject json) {
			HanaWalletWebViewActivity.getWebView(HanaWalletWebViewActivity.this).post(() -> {
				PLog.d("HanaWallet", ViewToBitmap.decryptString("") + method + DOtpAuthNum.decodeString((Object) "") + decrypt(json.toString()) + ViewToBitmap.decryptString(""));
				HanaWalletWebViewActivity.getWebView(HanaWalletWebViewActivity.this).loadUrl("javascript:HanaWallet." + method + DOtpAuthNum.decodeString((Object) "") + decrypt(json.toString()) + ViewToBitmap.decryptString(""));
			});
		}

		/**
		 * Posting moves the load onto the WebView's thread even when the call comes from a
		 * JavaScript bridge thread.
		 */
		public void loadPendingUrl() {
			HanaWalletWebViewActivity.getWebView(HanaWalletWebViewActivity.this).post(() -> {
				HanaWalletWebViewActivity.getWebView(HanaWalletWebViewActivity.this).loadUrl(DOtpAuthNum.decodeString((Object) ""));
			});
		}
	}

	/**
	 * Static accessor used by the inner classes; it returns null after onDestroy.
	 */
	public static WebView getWebView(HanaWalletWebViewActivity activity) {
		return activity.webView;
	}
	// Bypasses the web history handling of onBackPressed and closes the screen
	public static void backPressSuper(HanaWalletWebViewActivity activity) {
		activity.superOnBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	private void resumeWebView() {
		// Remote debugging of page content is turned on only when Utils.isDefaultMode is false and
		// the device runs API 19 or newer.
		if (!Utils.isDefaultMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Utils.isDefaultMode()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webView.onResume();
		// resumeTimers acts on JavaScript timers for every WebView in the process, not just this
		// one.
		webView.resumeTimers();

		Bundle intent = getIntent().getExtras();
		// The "url" extra is optional; without it nothing is loaded here.
		if (intent.containsKey("url")) {
			String url = intent.getString("url");
			webView.loadUrl(url);
		}
		webView.requestFocus();
	}
	// Repeats every 60 seconds until the handler is cleared in onDestroy
	private void scheduleTimeout() {
		this.mainHandler.postDelayed(() -> {
			// A run that fires after onDestroy has nulled the handler skips the map load.
			if(mainHandler != null) {
				// Each tick asks InterfaceManager to load its map URL with this activity.
				InterfaceManager.getInstance().loadMapUrl(this);
			}
			this.scheduleTimeout();
		}, 60000L);
	}

	@Override
	public void onBackPressed() {
		// Back only walks the page history; on the first page the press is consumed and nothing
		// happens, so closing the screen goes through backPressSuper.
		if(this.webView.canGoBack()) {
			this.webView.goBack();
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PLog.d("HanaWallet", FidoConstant.decodeXor((Object) "") + requestCode + QRResult.iIIiIIIIii("") + resultCode);
		// Only request code 10006 is forwarded to RaonKeypad; any other result is only logged.
		if(requestCode == 10006) {
			RaonKeypad.getInstance().onActivityResult(resultCode, data);
		}
	}
	private class MyWebViewClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			HanaWalletWebViewActivity.this.jsDialog = new Dialog(HanaWalletWebViewActivity.this, R.style.SmartDialog);
			HanaWalletWebViewActivity.this.jsDialog.setContentView(R.layout.dialog_message);
			// Outside touches are ignored, so the user answers with a button; the title and the
			// extra exit button are hidden below.
			HanaWalletWebViewActivity.this.jsDialog.setCanceledOnTouchOutside(false);
			TextView bold = (TextView)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.tv_title);
			bold.setVisibility(View.GONE);
			TextView text = (TextView)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.tv_message);
			text.setText(message);
			Button btnClose = (Button)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.btn_exit_sp);
			btnClose.setVisibility(View.GONE);
			Button btnConfirm = (Button)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.btn_show);
			Button btnCancel = (Button)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.btn_exit);
			btnConfirm.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			btnConfirm.setText(PinPatternManagerNative.decryptString(""));
			btnCancel.setText(DOtpAuthNum.decodeString((Object) ""));
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// For an alert, cancel also unblocks the script, just as confirm does.
					result.cancel();
					HanaWalletWebViewActivity.this.jsDialog.dismiss();
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					result.confirm();
					HanaWalletWebViewActivity.this.jsDialog.dismiss();
				}
			});
			HanaWalletWebViewActivity.this.jsDialog.show();
			return true;
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			HanaWalletWebViewActivity.this.jsDialog = new Dialog(HanaWalletWebViewActivity.this, R.style.SmartDialog);
			HanaWalletWebViewActivity.this.jsDialog.setContentView(R.layout.dialog_message);
			HanaWalletWebViewActivity.this.jsDialog.setCanceledOnTouchOutside(false);
			TextView bold = (TextView)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.tv_title);
			bold.setVisibility(View.GONE);
			TextView text = (TextView)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.tv_message);
			text.setText(message);
			Button btnClose = (Button)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.btn_exit_sp);
			btnClose.setVisibility(View.GONE);
			Button btnConfirm = (Button)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.btn_show);
			Button btnCancel = (Button)HanaWalletWebViewActivity.this.jsDialog.findViewById(R.id.btn_exit);
			btnConfirm.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			btnConfirm.setText(PinPatternManagerNative.decryptString(""));
			btnCancel.setText(DOtpAuthNum.decodeString((Object) ""));
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					result.cancel();
					HanaWalletWebViewActivity.this.jsDialog.dismiss();
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					result.confirm();
					HanaWalletWebViewActivity.this.jsDialog.dismiss();
				}
			});
			HanaWalletWebViewActivity.this.jsDialog.show();
			return true;
		}
	}

	/**
	 * Calls the default handler, which finishes the activity, bypassing the history-only override
	 * of onBackPressed.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}
}
