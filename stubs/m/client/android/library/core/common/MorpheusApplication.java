// Stand-in for the hybrid runtime's Application (outside code): keeps the context and the activity history.
package m.client.android.library.core.common;

import android.app.Application;

import m.client.android.library.core.managers.ActivityHistoryManager;

public class MorpheusApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CommonLibHandler.getInstance().setApplicationContext(this);
		registerActivityLifecycleCallbacks(ActivityHistoryManager.getInstance());
	}
}
