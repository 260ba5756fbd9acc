package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiOtherPinReg extends BaseReqMsg {

	public ReqApiOtherPinReg(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String name, byte[] encToken, int authType, String pkgId) {
		super("otherPinReg");
		putApp(appCode, appId, os, phoneNumber, attr1, attr2, corpCode);
		put("name", name);
		put("encToken", encToken);
		put("authType", authType);
		put("pkgId", pkgId);
	}
}
