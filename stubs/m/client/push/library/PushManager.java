// Stand-in for the hybrid runtime's push library (outside code): keeps the push data, callback and badge in preferences.
package m.client.push.library;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {
	private static final String PREFS = "mp_push";
	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setPushJsonData(Context context, String json) {
		prefs(context).edit().putString("pushJson", json).commit();
	}

	public String getPushJsonData(Context context) {
		return prefs(context).getString("pushJson", "");
	}

	public void initBadgeNo(Context context, String badgeNo) {
		setDeviceBadgeCount(context, badgeNo.isEmpty() ? "0" : badgeNo);
	}

	public void setDeviceBadgeCount(Context context, String count) {
		prefs(context).edit().putString("badge", count).commit();
	}

	public String getDeviceBadgeCount(Context context) {
		return prefs(context).getString("badge", "0");
	}

	public void setCurrentCallback(Context context, String callback) {
		prefs(context).edit().putString("callback", callback).commit();
	}

	public String getCurrentCallback(Context context) {
		return prefs(context).getString("callback", "");
	}

	/** Records that the message was received (the push server's receipt). */
	public void pushMessageReceiveConfirm(Context context, String json) {
		prefs(context).edit().putString("confirmed", json).commit();
	}
}
