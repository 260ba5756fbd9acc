package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiPinReg extends BaseReqMsg {

	public ReqApiPinReg(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String phone, String name, String bankCode, String version) {
		super("pinReg");
		putApp(appCode, appId, os, phoneNumber, attr1, attr2, corpCode);
		put("phone", phone);
		put("name", name);
		put("bankCode", bankCode);
		put("version", version);
	}
}
