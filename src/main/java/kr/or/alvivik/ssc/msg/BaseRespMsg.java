package kr.or.alvivik.ssc.msg;

import android.util.Base64;

import kr.or.alvivik.ssc.SSCErrorMessages;
import kr.or.alvivik.ssc.SSCException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에서 받은 응답 메시지의 공통 항목 (결과코드, 메시지).
 */
public class BaseRespMsg {

	protected String apiName;
	protected int resultCode = -1;
	protected String resultMessage;
	protected String resultDetail;
	protected JSONObject respJSONObj;

	public BaseRespMsg(String apiName) {
		this.apiName = apiName;
	}

	public BaseRespMsg(String apiName, int resultCode, String resultMessage, String resultDetail) {
		this.apiName = apiName;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.resultDetail = resultDetail;
	}

	public void setJSONObject(JSONObject respJSONObj) throws JSONException, SSCException {
		this.respJSONObj = respJSONObj;
		if (!respJSONObj.has("resultCode")) {
			throw new SSCException(4101, SSCErrorMessages.getErrorMessage(4101, new String[] {"resultCode", apiName}));
		}
		resultCode = respJSONObj.getInt("resultCode");
		resultMessage = respJSONObj.optString("resultMessage", null);
		resultDetail = respJSONObj.optString("resultDetail", null);
	}

	/** 결과코드가 0일 때 반드시 있어야 하는 항목을 읽는다. */
	protected String required(String key) throws JSONException, SSCException {
		if (respJSONObj.has(key) && !respJSONObj.isNull(key)) {
			return respJSONObj.getString(key);
		} else if (resultCode == 0) {
			throw new SSCException(4101, SSCErrorMessages.getErrorMessage(4101, new String[] {key, apiName}));
		}
		return null;
	}

	protected int optInt(String key) {
		return respJSONObj.optInt(key, -1);
	}

	protected static byte[] bytes(String value) {
		return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
	}

	public JSONObject getJSONObject() throws JSONException {
		JSONObject obj = respJSONObj != null ? new JSONObject(respJSONObj.toString()) : new JSONObject();
		obj.put("apiName", apiName);
		obj.put("resultCode", resultCode);
		obj.put("resultMessage", resultMessage);
		obj.put("resultDetail", resultDetail);
		return obj;
	}

	public String getJSONString() throws JSONException {
		return getJSONObject().toString();
	}

	public String getApiName() {
		return apiName;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getErrMsg() {
		return resultMessage;
	}

	public String getResultDetail() {
		return resultDetail;
	}
}
