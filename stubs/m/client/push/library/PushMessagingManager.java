// Stand-in for the hybrid runtime's push library (outside code): hands a push message on to the app's receiver.
package m.client.push.library;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class PushMessagingManager {
	/** The broadcast is the app's package name plus this suffix; the payload travels under EXTRA_JSON. */
	public static String ACTION_SUFFIX = ".MESSAGE_ARRIVED";
	public static String EXTRA_JSON = "JSON";

	private static PushMessagingManager instance;

	public static synchronized PushMessagingManager getInstance() {
		if (instance == null) {
			instance = new PushMessagingManager();
		}
		return instance;
	}

	public void newToken(Context context) {
		context.getSharedPreferences("mp_push", Context.MODE_PRIVATE).edit().putBoolean("tokenRefreshed", true).commit();
	}

	public void messageReceived(Context context, RemoteMessage message) {
		Intent intent = new Intent(context.getPackageName() + ACTION_SUFFIX);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_JSON, new JSONObject(message.getData()).toString());
		context.sendBroadcast(intent);
	}
}
