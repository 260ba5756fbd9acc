package kr.or.alvivik.fido.api;

import android.util.Base64;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FIDO UAF 메시지 도움 기능.
 */
public class KFTCBioFido {

	/**
	 * UAF 요청(JSON 배열)의 policy에서 첫 AAID와 keyID를 꺼낸다.
	 * @return { aaid, keyId } (keyId가 없으면 null)
	 */
	public static String[] parseAAID(String fidoMsg) throws KFTCBioException {
		try {
			JSONObject policy = new JSONArray(fidoMsg).getJSONObject(0).getJSONObject("policy");
			JSONObject criteria = policy.getJSONArray("accepted").getJSONArray(0).getJSONObject(0);
			String aaid = criteria.getJSONArray("aaid").getString(0);
			JSONArray keyIds = criteria.optJSONArray("keyIDs");
			return new String[] {aaid, keyIds == null ? null : keyIds.getString(0)};
		} catch (Exception e) {
			throw new KFTCBioException("AAID parse fail");
		}
	}

	/** UAF ChannelBinding: 서버 인증서의 SHA-256(serverEndPoint)과 인증서 (base64url) */
	public static String getChannelBinding(byte[] cert) throws KFTCBioException {
		try {
			int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
			JSONObject binding = new JSONObject();
			binding.put("serverEndPoint", Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(cert), flags));
			binding.put("tlsServerCertificate", Base64.encodeToString(cert, flags));
			return binding.toString();
		} catch (Exception e) {
			throw new KFTCBioException("channel binding fail");
		}
	}
}
