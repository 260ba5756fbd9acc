// Stand-in for Firebase Cloud Messaging's service (not served): the push service's token and message hooks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}
}
