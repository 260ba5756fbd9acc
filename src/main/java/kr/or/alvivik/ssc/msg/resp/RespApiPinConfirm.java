package kr.or.alvivik.ssc.msg.resp;

/** PIN 토큰을 돌려주는 응답 (실패 시 실패/남은 횟수) */
public class RespApiPinConfirm extends RespApiPinReg {
	public RespApiPinConfirm() {
		super("pinConfirm");
	}
}
