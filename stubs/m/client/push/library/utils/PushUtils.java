// Stand-in for the hybrid runtime's push library (outside code).
package m.client.push.library.utils;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.push.library.PushMessagingManager;

public class PushUtils {
	/** A message of this push library carries its payload under PushMessagingManager.EXTRA_JSON. */
	public static boolean isMPush(RemoteMessage message) {
		return message.getData().containsKey(PushMessagingManager.EXTRA_JSON);
	}

	public static boolean isRunningPushApps(Context context) {
		return ActivityHistoryManager.getInstance().getTopActivity() != null;
	}
}
