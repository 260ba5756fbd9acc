package kr.or.alvivik.ssc.msg.resp;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.msg.BaseRespMsg;

import org.json.JSONException;
import org.json.JSONObject;

/** 카드(앱) 상태 조회 응답 */
public class RespApiAppStatus extends BaseRespMsg {
	private String userStatus;
	private String userStatusStr;
	private String appStatus;
	private String appStatusStr;

	public RespApiAppStatus() {
		super("appStatus");
	}

	@Override
	public void setJSONObject(JSONObject respJSONObj) throws JSONException, SSCException {
		super.setJSONObject(respJSONObj);
		userStatus = required("userStatus");
		userStatusStr = respJSONObj.optString("userStatusStr", null);
		appStatus = required("appStatus");
		appStatusStr = respJSONObj.optString("appStatusStr", null);
	}

	public String getUserStatus() {
		return userStatus;
	}

	public String getUserStatusStr() {
		return userStatusStr;
	}

	public String getAppStatus() {
		return appStatus;
	}

	public String getAppStatusStr() {
		return appStatusStr;
	}
}
