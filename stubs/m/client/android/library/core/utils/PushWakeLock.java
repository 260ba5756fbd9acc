// Stand-in for the hybrid runtime's push wake lock (outside code).
package m.client.android.library.core.utils;

import android.content.Context;
import android.os.PowerManager;

public class PushWakeLock {
	private static PowerManager.WakeLock wakeLock;

	public static void acquireCpuWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mclient:push");
			wakeLock.acquire(10_000);
		}
	}

	public static void releaseCpuLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
}
