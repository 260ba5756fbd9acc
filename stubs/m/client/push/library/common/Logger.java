// Stand-in for the hybrid runtime's push library log (outside code).
package m.client.push.library.common;

import android.util.Log;

public class Logger {
	public static void e(String msg) {
		Log.e("Push", String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i("Push", String.valueOf(msg));
	}
}
