// Stand-in for the hybrid runtime's bridge base class (outside code): the caller screen, its web view, answers to the page.
package m.client.android.library.core.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.json.JSONObject;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.view.AbstractActivity;

public class InterfaceJavascript {
	public AbstractActivity callerObject;
	public MPWebView webView;

	public InterfaceJavascript(AbstractActivity caller, WebView web) {
		this.callerObject = caller;
		this.webView = web instanceof MPWebView ? (MPWebView) web : null;
	}

	/** Calls the page's script function named by the key with the data. */
	public void sendWithStringKey(String key, JSONObject data) {
		final String script = key + "(" + data + ");";
		callerObject.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(script, null);
			}
		});
	}

	public void sendWithJsonKey(JSONObject data, String key) {
		sendWithStringKey(key, data);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void onExtendPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onExtendPageFinished(WebView view, String url) {
	}

	public void onExtendActivityResult(Integer requestCode, Integer resultCode, Intent data) {
	}

	public int extendShouldOverrideUrlLoading(WebView view, String url) {
		return -1;
	}

	public boolean extendShouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}

	public void wnCBSecurityKeyboard(Intent intent) {
	}
}
