package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiPinConfirm extends BaseReqMsg {

	public ReqApiPinConfirm(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String pin, String version) {
		super("pinConfirm");
		put("appCode", appCode);
		put("appId", appId);
		put("os", os);
		put("phoneNumber", phoneNumber);
		put("attr1", attr1);
		put("attr2", attr2);
		put("corpCode", corpCode);
		put("pin", pin);
		put("version", version);
	}
}
