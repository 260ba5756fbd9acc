package com.welsarex.psf.sdsi.implementation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welsarex.psf.sdsi.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Test helper: calls a bridge job by name as the page does and waits for what the page gets back. */
final class BridgePage {
	private BridgePage() {
	}

	static String call(BaseActivity main, String job, Object... args) throws Exception {
		return main.getWebView().getWNInterfaceManager().call(job, new JSONArray(Arrays.asList(args)).toString());
	}

	/** The JSON that the page's function was called back with (script or loaded URL). */
	static JSONObject answer(BaseActivity main, String function) throws Exception {
		ShadowLooper.idleMainLooper();
		String js = shadowOf(main.getWebView()).getLastEvaluatedJavascript();
		String script = js != null && js.startsWith(function) ? js : shadowOf(main.getWebView()).getLastLoadedUrl();
		assertTrue(script, script.startsWith(function));
		return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
	}

	/** The next URL loaded into the page that starts with the prefix (the callbacks that load a script URL), JSON's "\/" read as "/". */
	static String awaitUrl(BaseActivity main, String prefix) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(main.getWebView()).getLastLoadedUrl();
			if (url != null && url.startsWith(prefix)) {
				main.getWebView().loadUrl("about:blank");
				return url.replace("\\/", "/");
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the page got no " + prefix);
	}

	/** The next script run in the page that starts with the prefix (the callbacks that evaluate a script). */
	static String awaitScript(BaseActivity main, String prefix) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String js = shadowOf(main.getWebView()).getLastEvaluatedJavascript();
			if (js != null && js.startsWith(prefix)) {
				main.getWebView().evaluateJavascript("", null);
				return js;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the page got no " + prefix);
	}

	/** Lets the page's queued work run for a while. */
	static void idle(int millis) throws Exception {
		for (int i = 0; i < millis / 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}
}
