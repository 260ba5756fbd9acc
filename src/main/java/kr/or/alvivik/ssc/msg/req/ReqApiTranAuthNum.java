package kr.or.alvivik.ssc.msg.req;

import kr.or.alvivik.ssc.msg.BaseReqMsg;

public class ReqApiTranAuthNum extends BaseReqMsg {

	public ReqApiTranAuthNum(byte[] appCode, byte[] appId, int os, String phoneNumber, String attr1, String attr2, String corpCode, String scSerialNo, String tranSeed, String tranCont, String secureType, String authMethod, String version, byte[] secureMeasure, int authType, String pkgId) {
		super("tranAuthNum");
		putApp(appCode, appId, os, phoneNumber, attr1, attr2, corpCode);
		put("scSerialNo", scSerialNo);
		put("tranSeed", tranSeed);
		put("tranCont", tranCont);
		put("secureType", secureType);
		put("authMethod", authMethod);
		put("version", version);
		put("secureMeasure", secureMeasure);
		put("authType", authType);
		put("pkgId", pkgId);
	}
}
