package kr.or.alvivik.ssc.msg.resp;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.msg.BaseRespMsg;

import org.json.JSONException;
import org.json.JSONObject;

/** PIN 토큰을 돌려주는 응답 (실패 시 실패/남은 횟수) */
public class RespApiPinReg extends BaseRespMsg {
	private String pinToken;
	private int failCount = -1;
	private int restCount = -1;

	public RespApiPinReg() {
		this("pinReg");
	}

	/** The other PIN answers carry the same fields under their own API name. */
	protected RespApiPinReg(String api) {
		super(api);
	}

	@Override
	public void setJSONObject(JSONObject respJSONObj) throws JSONException, SSCException {
		super.setJSONObject(respJSONObj);
		pinToken = required("pinToken");
		failCount = optInt("failCount");
		restCount = optInt("restCount");
	}

	public String getPinToken() {
		return pinToken;
	}

	public int getFailCount() {
		return failCount;
	}

	public int getRestCount() {
		return restCount;
	}
}
