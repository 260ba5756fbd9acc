// Stand-in for the hybrid runtime's utilities (outside code).
package m.client.android.library.core.utils;

import android.content.Context;

import org.json.JSONObject;

public class Utils {
	public static int getDynamicID(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** Unwraps a JSON text that was passed as a quoted, escaped string. */
	public static String convertStandardJSONString(String data) {
		String s = data.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
		}
		return s.replace("\\\"", "\"").replace("\\\\", "\\");
	}

	public static String getJsonObjectToString(JSONObject json, String key, String defaultValue) {
		return json == null ? defaultValue : json.optString(key, defaultValue);
	}
}
