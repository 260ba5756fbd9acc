package kr.or.alvivik.fido.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 이름 붙은 SharedPreferences 읽기/쓰기.
 */
public class KFTCBioSharedPrefManager {

	private final SharedPreferences prefs;

	public KFTCBioSharedPrefManager(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String readString(String key) {
		return prefs.getString(key, null);
	}

	public void writeString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
