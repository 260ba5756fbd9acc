package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiAppStatus extends BaseReqMsg {

	public ReqApiAppStatus(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String version) {
		super("appStatus");
		putApp(appCode, appId, os, phoneNumber, attr1, attr2, corpCode);
		put("version", version);
	}
}
