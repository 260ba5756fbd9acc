package kr.or.alvivik.fido.api;

/**
 * KFTC 바이오 인증 공통 상수.
 */
public interface KFTCBioConst {
	/** UAF 등록 요청코드 */
	int REQ_CODE_REG = 104;
	/** 등록정보 저장 요청코드 */
	int REQ_CODE_SAVE_REG_INFO = 106;
	/** UAF 인증 요청코드 */
	int REQ_CODE_AUTH = 116;
	/** UAF 해지 요청코드 */
	int REQ_CODE_DEREG = 122;
}
