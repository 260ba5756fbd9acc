package com.nortevia.xecure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import m.client.android.library.core.view.MainActivity;

/** Test helper: waits for the page's script function to be called back and returns its JSON argument. */
public final class PageAnswers {
	private PageAnswers() {
	}

	public static JSONObject await(MainActivity page, String function) throws Exception {
		return awaitAfter(page, "javascript:" + function + "(");
	}

	/** Waits for a page URL that starts with the prefix and carries a JSON object after it. */
	public static JSONObject awaitAfter(MainActivity page, String prefix) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(page.getWebView()).getLastLoadedUrl();
			if (url != null && url.startsWith(prefix)) {
				page.getWebView().loadUrl("about:blank");
				String rest = url.substring(prefix.length());
				return new JSONObject(rest.substring(0, rest.lastIndexOf('}') + 1));
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no answer to " + prefix);
	}
}
