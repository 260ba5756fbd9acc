package kr.or.alvivik.fido.api;

import android.util.Log;

/**
 * KFTC 바이오 인증 디버그 로그.
 */
public class KFTCBioDebug {

	public static boolean enabled = false;

	public static void print(String message) {
		if (enabled) {
			Log.d("KFTCBio", String.valueOf(message));
		}
	}

	public static void printHex(String name, byte[] data) {
		if (enabled) {
			Log.d("KFTCBio", name + " : " + (data == null ? "null" : KFTCBioUtil.hexEncode(data)));
		}
	}
}
