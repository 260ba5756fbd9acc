package kr.or.alvivik.ssc.msg.resp;

import java.util.Date;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.SSCUtil;
import kr.or.alvivik.ssc.msg.BaseRespMsg;

import org.json.JSONException;
import org.json.JSONObject;

/** 거래정보 응답 */
public class RespApiTranInfo extends BaseRespMsg {
	private String tranCode;
	private String tranCont;
	private Date tranTime;
	private int failCount = -1;
	private int restCount = -1;
	private int otherPinFailCount = -1;
	private int otherPinRestCount = -1;

	public RespApiTranInfo() {
		super("tranInfo");
	}

	@Override
	public void setJSONObject(JSONObject respJSONObj) throws JSONException, SSCException {
		super.setJSONObject(respJSONObj);
		tranCode = required("tranCode");
		tranCont = respJSONObj.optString("tranCont", null);
		String time = required("tranTime");
		tranTime = time == null ? null : SSCUtil.parseDate(time);
		failCount = optInt("failCount");
		restCount = optInt("restCount");
		otherPinFailCount = optInt("otherPinFailCount");
		otherPinRestCount = optInt("otherPinRestCount");
	}

	public String getTranCode() {
		return tranCode;
	}

	public String getTranCont() {
		return tranCont;
	}

	public Date getTranTime() {
		return tranTime;
	}

	public int getFailCount() {
		return failCount;
	}

	public int getRestCount() {
		return restCount;
	}

	public int getOtherPinFailCount() {
		return otherPinFailCount;
	}

	public int getOtherPinRestCount() {
		return otherPinRestCount;
	}
}
