package kr.or.alvivik.ssc.vo;

import java.util.Date;

/**
 * device에 존재하는 인증번호 객체
 *
 */
public class SSCTranAuthNum {
	public String tranCode;			// 거래구분코드
	public String tranAuthNumStr;	// 거래 인증코드
	public Date authTime;			// 거래 인증 시간
	public int validTime;			// 인증번호 유효시간
	public int failCount;
	public int restCount;
	public String certPinSalt2;
	public int otherPinFailCount;
	public int otherPinRestCount;

	public String getTranCode() {
		return tranCode;
	}
	public SSCTranAuthNum(String tranCode, String tranAuthNumStr, Date authTime, int validTime, int failCount, int restCount, String certPinSalt2, int otherPinFailCount, int otherPinRestCount) {
		this.tranCode = tranCode;
		this.tranAuthNumStr = tranAuthNumStr;
		this.authTime = authTime;
		this.validTime = validTime;
		this.failCount = failCount;
		this.restCount = restCount;
		this.certPinSalt2 = certPinSalt2;
		this.otherPinFailCount = otherPinFailCount;
		this.otherPinRestCount = otherPinRestCount;
	}

	/**
	 * 거래인증번호 생성시각을 얻는다.
	 * @return Date 거래인증번호 생성시각
	 */
	public Date getAuthTime() {
		return authTime;
	}
	/**
	 * 거래인증번호를 얻는다.
	 * @return String 거래인증번호 정보
	 */
	public String getAuthNumStr() {
		return tranAuthNumStr;
	}
	/**
	 * 거래인증번호 유효시간 값을 얻는다.
	 * @return int 거래인증번호 유효시간 값
	 */
	public int getValidTime() {
		return validTime;
	}
	
	public String getCertPinSalt2() {
		return certPinSalt2;
	}
}
