// Stand-in for the hybrid runtime's log (outside code): android.util.Log.
package m.client.android.library.core.utils;

import android.util.Log;

public class PLog {
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void printTrace(Exception e) {
		Log.e("PLog", Log.getStackTraceString(e));
	}
}
