// Stand-in for the hybrid runtime (outside code, not served): starts the main web screen and keeps the runtime's settings.
package m.client.android.library.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

public class CommonLibHandler {
	public interface PushCallBack {
		void onSuccess(String data);
		void onFail(String data);
	}

	private static CommonLibHandler instance;

	public String g_strHTMLDirForWeb = "file:///android_asset/www/";
	public String g_strExtWNIClassPackageName = "com.welsarex.psf.sdsi.implementation.ExtendWNInterface";
	public String g_strStartPageName = "index.html";
	public String g_strAppVersion = "";
	public String g_strAppName = "";
	public String g_strAppID = "";
	public String g_strDeviceOsVersion = android.os.Build.VERSION.RELEASE;
	public String g_strAppSystemName = "Android";
	public String g_strDeviceModelName = android.os.Build.MODEL;
	public String g_strNetworkDataType = "";
	public boolean startPageUpdateFlag = false;
	public PushCallBack pushCallBack;

	private final HashMap<String, String> variables = new HashMap<>();
	private final HashMap<String, HashMap<String, Object>> netInfos = new HashMap<>();
	private Context applicationContext;
	private boolean processAppInit = false;

	public static synchronized CommonLibHandler getInstance() {
		if (instance == null) {
			instance = new CommonLibHandler();
		}
		return instance;
	}

	public void setApplicationContext(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void basicAppInit(Activity activity) {
		setApplicationContext(activity);
		try {
			g_strAppID = activity.getPackageName();
			android.content.pm.PackageInfo info = activity.getPackageManager().getPackageInfo(g_strAppID, 0);
			g_strAppVersion = info.versionName;
			g_strAppName = String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		} catch (PackageManager.NameNotFoundException e) {
			g_strAppVersion = "";
		}
		processAppInit = true;
	}

	public void processAppInit(Activity activity) {
		processAppInit(activity, true);
	}

	/** Initialises the runtime and opens the app's main web screen (the manifest's MainActivity subclass) on the start page. */
	public void processAppInit(Activity activity, boolean finishCaller) {
		basicAppInit(activity);
		Class<?> mainScreen = findMainScreen(activity);
		if (mainScreen == null) {
			return;
		}
		Intent intent = new Intent(activity, mainScreen);
		intent.putExtra(MainActivity.EXTRA_URL, g_strHTMLDirForWeb + g_strStartPageName);
		activity.startActivity(intent);
		if (finishCaller) {
			activity.finish();
		}
	}

	public boolean getIsProcessAppInit() {
		return processAppInit;
	}

	public static Class<?> findMainScreen(Context context) {
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo info : activities) {
				try {
					Class<?> c = Class.forName(info.name);
					if (MainActivity.class.isAssignableFrom(c)) {
						return c;
					}
				} catch (ClassNotFoundException | LinkageError e) {
					// not part of this build
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return null;
	}

	public void setVariable(String key, String value) {
		variables.put(key, value);
	}

	public String getVariable(String key) {
		return variables.get(key);
	}

	/** Network settings by server name (target server URL and options), put by the app's configuration. */
	public HashMap<String, Object> getSelectedNetInfo(String serverName) {
		return netInfos.get(serverName);
	}

	public void putNetInfo(String serverName, HashMap<String, Object> info) {
		netInfos.put(serverName, info);
	}

	public void requestDataUsingNetworkInfo(String trCode, String data, DataHandler handler, Object caller, NetReqOptions options) {
		HashMap<String, Object> info = getSelectedNetInfo(options == null ? null : options.targetServerName);
		if (caller instanceof AbstractActivity) {
			AbstractActivity activity = (AbstractActivity) caller;
			if (info == null) {
				activity.handlingError(trCode, "-1", "no network info", data, options);
			} else {
				activity.requestData(trCode, data, handler, options);
			}
		}
	}
}
