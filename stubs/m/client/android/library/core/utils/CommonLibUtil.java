// Stand-in for the hybrid runtime's key/value storage (outside code): variables in memory, storage and user settings in SharedPreferences.
package m.client.android.library.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import m.client.android.library.core.common.CommonLibHandler;

public class CommonLibUtil {
	private static final String STORAGE = "mp_storage";
	private static final String USER_CONFIG = "mp_user_config";

	private static SharedPreferences prefs(Context context, String name) {
		return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getVariable(String key) {
		return CommonLibHandler.getInstance().getVariable(key);
	}

	public static void setVariable(String key, String value) {
		CommonLibHandler.getInstance().setVariable(key, value);
	}

	public static String getVariableFromStorage(String key, Context context) {
		return prefs(context, STORAGE).getString(key, "");
	}

	public static void setVariableToStorage(String key, String value, Context context) {
		prefs(context, STORAGE).edit().putString(key, value).commit();
	}

	public static void removeVariableToStorage(String key, Context context) {
		prefs(context, STORAGE).edit().remove(key).commit();
	}

	public static String getUserConfigInfomation(String key, Context context) {
		return prefs(context, USER_CONFIG).getString(key, "");
	}

	public static void setUserConfigInfomation(String key, String value, Context context) {
		prefs(context, USER_CONFIG).edit().putString(key, value).commit();
	}

	/** The screen action type given by number; 0 (a new screen) otherwise. */
	public static int getActionType(String name) {
		try {
			return Integer.parseInt(name.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The app's string of that name; "" when it holds none, so callers show their own fallback words. */
	public static String getResourceString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
