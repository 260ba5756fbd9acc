package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiAppStatus extends BaseReqMsg {

	public ReqApiAppStatus(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String version) {
		super("appStatus");
		put("appCode", appCode);
		put("appId", appId);
		put("os", os);
		put("phoneNumber", phoneNumber);
		put("attr1", attr1);
		put("attr2", attr2);
		put("corpCode", corpCode);
		put("version", version);
	}
}
