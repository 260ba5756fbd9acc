/*
 * Fetches a URL's text off the calling thread and returns it through a Handler. run() may rewrite
 * the URL, then connects with a 10-second timeout. On a 200 response it URL-decodes each body
 * line, joins the lines and sends the text as message what 0. The static decodeString reverses a
 * position-dependent XOR keyed by its caller, and the three one-argument helpers return their
 * input unchanged.
 */
package com.welsarex.psf.sdsi.push;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class HttpGetStringThread extends Thread {
	
	private Handler handler = null;
	private String url = null;

	public HttpGetStringThread(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		HttpURLConnection httpConn = null;
		StringBuffer sb = new StringBuffer();
		Message message = null;
		BufferedReader in = null;
		try {
			// Rewrite parts of the URL before connecting
			if (url.contains(PinPatternManager.decryptString(""))) {
				url = url.replaceAll(Item.decodeString(""),
						PinPatternManager.decryptString(""));
				url = url.replaceAll(Item.decodeString(""),
						PinPatternManager.decryptString(""));
			}
			
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			if (httpConn != null) {
				Log.e(Item.decodeString(""),
						PinPatternManager
								.decryptString(""));

				httpConn.setDoOutput(true);
				httpConn.setConnectTimeout(10000);
				int responseCode = httpConn.getResponseCode();
				if (responseCode == 200) {
					in = new BufferedReader(new InputStreamReader(
							httpConn.getInputStream(), Item.decodeString("")));

					String line;
					while ((line = in.readLine()) != null) {
						sb.append(URLDecoder.decode(line, PinPatternManager.decryptString("")));
					}
					in.close();
				} else {
					Log.e(Item.decodeString(""),
							PinPatternManager.decryptString("").concat(String.valueOf(responseCode)));
				}
				httpConn.disconnect();

				// Any response code sends a message, so a non-200 reply delivers an empty string;
				// an IOException skips the send, so the handler gets nothing.
				message = handler.obtainMessage(0, sb.toString());
				handler.sendMessage(message);
			} else {
				Log.e(Item.decodeString(""),
						PinPatternManager
								.decryptString(""));
			}
		} catch (IOException e) {
		}
	}

	// Decodes a string keyed by the calling class and method name
	public static String decodeString(Object encoded) {
		StackTraceElement caller;
		// Frame 1 is the caller, so the key is its class name followed by its method name.
		String key = new StringBuffer((caller = new LinkageError().getStackTrace()[1]).getMethodName())
				.insert(0, caller.getClassName()).toString();
		int lastKeyIndex = key.length() - 1;
		String input = (String) encoded;
		int length = input.length();
		char[] chars = new char[length];
		int i = length - 1;
		int keyIndex = lastKeyIndex;
		// Walks from the end, two characters per key character, moving the key backward and
		// wrapping. With length 5 and key length 3: index 4 uses key[2]^0x46, 3 uses key[2]^0x50,
		// 2 uses key[1]^0x46, 1 uses key[1]^0x50, and 0 uses key[0]^0x46, then the loop breaks.
		while (i >= 0) {
			int prev = i - 1;
			chars[i] = (char) (input.charAt(i) ^ key.charAt(keyIndex) ^ 0x46);
			if (prev < 0) {
				break;
			}
			char c = (char) (input.charAt(prev) ^ key.charAt(keyIndex) ^ 0x50);
			i = prev - 1;
			keyIndex--;
			chars[prev] = c;
			if (keyIndex < 0) {
				keyIndex = lastKeyIndex;
			}
		}
		return new String(chars);
	}

	public static String decode(String value) {
		return value;
	}

	public static String decrypt(String value) {
		return value;
	}

	public static String iIIiIIIIii(String value) {
		return value;
	}
}
