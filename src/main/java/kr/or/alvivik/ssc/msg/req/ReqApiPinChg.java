package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiPinChg extends BaseReqMsg {

	public ReqApiPinChg(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String pin, String newPin, String version) {
		super("pinChg");
		putApp(appCode, appId, os, phoneNumber, attr1, attr2, corpCode);
		put("pin", pin);
		put("newPin", newPin);
		put("version", version);
	}
}
