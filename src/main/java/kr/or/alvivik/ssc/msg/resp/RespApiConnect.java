package kr.or.alvivik.ssc.msg.resp;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.msg.BaseRespMsg;

import org.json.JSONException;
import org.json.JSONObject;

/** 세션 연결 응답: 서버 nonce와 세션 유지 시간 */
public class RespApiConnect extends BaseRespMsg {
	private byte[] nonceS;
	private int sessionTime;

	public RespApiConnect() {
		super("connect");
	}

	@Override
	public void setJSONObject(JSONObject respJSONObj) throws JSONException, SSCException {
		super.setJSONObject(respJSONObj);
		nonceS = bytes(required("nonceS"));
		String time = required("sessionTime");
		sessionTime = time == null ? 0 : Integer.parseInt(time);
	}

	public byte[] getNonceS() {
		return nonceS;
	}

	public int getSessionTime() {
		return sessionTime;
	}
}
