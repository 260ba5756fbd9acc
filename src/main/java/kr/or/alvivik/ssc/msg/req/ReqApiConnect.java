package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiConnect extends BaseReqMsg {

	public ReqApiConnect(String msgType, String corpCode, String apiKey, byte[] clientNonce, String osType, String svcType) {
		super("connect");
		put("msgType", msgType);
		put("corpCode", corpCode);
		put("apiKey", apiKey);
		put("clientNonce", clientNonce);
		put("osType", osType);
		put("svcType", svcType);
	}
}
