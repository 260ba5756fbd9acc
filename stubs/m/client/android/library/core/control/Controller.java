// Stand-in for the hybrid runtime's screen controller (outside code): opens and closes web screens.
package m.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.view.MainActivity;

public class Controller {
	private static Controller instance;

	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public void actionMoveActivity(int screenType, int actionType, Activity caller, String page, Parameters params) {
		actionMoveActivity(screenType, actionType, caller, page, params, null);
	}

	/** Opens the main web screen on the given page (relative to the runtime's web folder) with the parameters. */
	public void actionMoveActivity(int screenType, int actionType, Activity caller, String page, Parameters params, String orientation) {
		Class<?> screen = CommonLibHandler.findMainScreen(caller);
		if (screen == null) {
			return;
		}
		String url = page == null ? "" : page;
		if (!url.contains("://")) {
			url = CommonLibHandler.getInstance().g_strHTMLDirForWeb + url;
		}
		Intent intent = new Intent(caller, screen);
		intent.putExtra(MainActivity.EXTRA_URL, url);
		if (params != null) {
			intent.putExtra(MainActivity.EXTRA_PARAMS, params.toString());
		}
		caller.startActivity(intent);
	}

	public void actionHistoryBack(Parameters params, String orientation) {
		Activity top = ActivityHistoryManager.getInstance().getTopActivity();
		if (top != null) {
			top.finish();
		}
	}
}
