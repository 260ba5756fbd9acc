package kr.or.alvivik.ssc.msg;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버로 보내는 요청 메시지. API 이름과 항목들을 JSON으로 담는다.
 */
public class BaseReqMsg {

	protected final String apiName;
	private final JSONObject body = new JSONObject();

	public BaseReqMsg(String apiName) {
		this.apiName = apiName;
		put("apiName", apiName);
	}

	protected void put(String key, Object value) {
		try {
			if (value instanceof byte[]) {
				value = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
			}
			body.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
	}

	/** The app and device fields that most requests carry. */
	protected void putApp(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode) {
		put("appCode", appCode);
		put("appId", appId);
		put("os", os);
		put("phoneNumber", phoneNumber);
		put("attr1", attr1);
		put("attr2", attr2);
		put("corpCode", corpCode);
	}

	public String getApiName() {
		return apiName;
	}

	public JSONObject getJSONObject() throws JSONException {
		return new JSONObject(body.toString());
	}

	public String getJSONString() throws JSONException {
		return body.toString();
	}
}
