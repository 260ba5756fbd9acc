package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiRegCodeConfirm extends BaseReqMsg {

	public ReqApiRegCodeConfirm(String phoneNumber, String corpCode, String regCode) {
		super("regCodeConfirm");
		put("phoneNumber", phoneNumber);
		put("corpCode", corpCode);
		put("regCode", regCode);
	}
}
