package kr.or.alvivik.ssc;

import android.util.Log;

/**
 * SSC 디버그 로그.
 */
public class SSCDebug {

	public static boolean enabled = false;

	public static void print(String message) {
		if (enabled) {
			Log.d("SSC", String.valueOf(message));
		}
	}
}
