// Stand-in for the hybrid runtime's activity history (outside code): the activities alive, newest last.
package m.client.android.library.core.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public class ActivityHistoryManager implements Application.ActivityLifecycleCallbacks {
	private static ActivityHistoryManager instance;
	private final ArrayList<Activity> history = new ArrayList<>();

	public static synchronized ActivityHistoryManager getInstance() {
		if (instance == null) {
			instance = new ActivityHistoryManager();
		}
		return instance;
	}

	public synchronized Activity getTopActivity() {
		return history.isEmpty() ? null : history.get(history.size() - 1);
	}

	@Override
	public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		history.remove(activity);
		history.add(activity);
	}

	@Override
	public synchronized void onActivityResumed(Activity activity) {
		history.remove(activity);
		history.add(activity);
	}

	@Override
	public synchronized void onActivityDestroyed(Activity activity) {
		history.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
