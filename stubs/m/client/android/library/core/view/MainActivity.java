// Stand-in for the hybrid runtime's main web screen (outside code): holds the MPWebView, registers the bridge
// class named by the runtime's settings and hands the web view's events to the screen and the bridge.
package m.client.android.library.core.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.PLog;

public class MainActivity extends AbstractActivity {
	public static final String EXTRA_URL = "m.client.url";
	public static final String EXTRA_PARAMS = "m.client.params";

	private MPWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = getResources().getIdentifier("custom_webview_activity", "layout", getPackageName());
		if (layout != 0) {
			setContentView(layout);
			webView = findViewById(getResources().getIdentifier("custom_web_view", "id", getPackageName()));
		}
		if (webView == null) {
			webView = new MPWebView(this);
			setContentView(webView);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return MainActivity.this.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MainActivity.this.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				MainActivity.this.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				MainActivity.this.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return webView.getWNInterfaceManager().getInterfaceJS().extendShouldOverrideKeyEvent(view, event);
			}
		});
		webView.getWNInterfaceManager().setInterfaceJS(createInterface());
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url == null) {
			CommonLibHandler handler = CommonLibHandler.getInstance();
			url = handler.g_strHTMLDirForWeb + handler.g_strStartPageName;
		}
		webView.loadUrl(url);
	}

	/** The bridge class that the runtime's settings name, built with (AbstractActivity, WebView). */
	private InterfaceJavascript createInterface() {
		try {
			Class<?> c = Class.forName(CommonLibHandler.getInstance().g_strExtWNIClassPackageName);
			return (InterfaceJavascript) c.getConstructor(AbstractActivity.class, WebView.class).newInstance(this, webView);
		} catch (ReflectiveOperationException | LinkageError e) {
			PLog.e("MainActivity", "bridge not loaded: " + e);
			return new InterfaceJavascript(this, webView);
		}
	}

	public MPWebView getWebView() {
		return webView;
	}

	public MPWebView getCurrentMPWebView() {
		return webView;
	}

	/** 0: a web screen. */
	public int getActivityType() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webView.getWNInterfaceManager().getInterfaceJS().onExtendActivityResult(requestCode, resultCode, data);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		int handled = webView.getWNInterfaceManager().getInterfaceJS().extendShouldOverrideUrlLoading(view, url);
		return handled != -1 && handled != 0;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView.getWNInterfaceManager().getInterfaceJS().onExtendPageStarted(view, url, favicon);
	}

	public void onPageFinished(WebView view, String url) {
		webView.getWNInterfaceManager().getInterfaceJS().onExtendPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		PLog.e("MainActivity", errorCode + " " + description + " " + failingUrl);
	}
}
