package kr.or.alvivik.ssc.msg.resp;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.msg.BaseRespMsg;

import org.json.JSONException;
import org.json.JSONObject;

/** 등록코드 확인 응답 (실패 시 실패/남은 횟수) */
public class RespApiRegCodeConfirm extends BaseRespMsg {
	private int failCount = -1;
	private int restCount = -1;

	public RespApiRegCodeConfirm() {
		super("regCodeConfirm");
	}

	@Override
	public void setJSONObject(JSONObject respJSONObj) throws JSONException, SSCException {
		super.setJSONObject(respJSONObj);
		failCount = optInt("failCount");
		restCount = optInt("restCount");
	}

	public int getFailCount() {
		return failCount;
	}

	public int getRestCount() {
		return restCount;
	}
}
