package kr.or.alvivik.fido.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 단말 고유값: ANDROID_ID, 설치 시 한 번 만든 식별자, 패키지 이름의 SHA-256 (16진수 64자).
 */
public class KFTCBioDeviceInfo {

	public static String getDeviceUniqueID(Context context) throws KFTCBioException {
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences prefs = context.getSharedPreferences("FidoLightPreference", Context.MODE_PRIVATE);
		String installId = prefs.getString("InstallId", null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			prefs.edit().putString("InstallId", installId).commit();
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
			md.update(installId.getBytes(StandardCharsets.UTF_8));
			md.update(context.getPackageName().getBytes(StandardCharsets.UTF_8));
			return KFTCBioUtil.hexEncode(md.digest());
		} catch (Exception e) {
			throw new KFTCBioException("Get Unique Device ID Fail");
		}
	}
}
