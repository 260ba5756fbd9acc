// Stand-in for the hybrid runtime's logger (outside code).
package m.client.android.library.core.utils;

import android.util.Log;

public class Logger {
	public static void e(String msg) {
		Log.e("Logger", String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i("Logger", String.valueOf(msg));
	}

	public static String getTraceLog(Throwable t) {
		return Log.getStackTraceString(t);
	}
}
