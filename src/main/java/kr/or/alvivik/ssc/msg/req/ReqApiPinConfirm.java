package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiPinConfirm extends BaseReqMsg {

	public ReqApiPinConfirm(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String pin, String version) {
		super("pinConfirm");
		putApp(appCode, appId, os, phoneNumber, attr1, attr2, corpCode);
		put("pin", pin);
		put("version", version);
	}
}
