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
