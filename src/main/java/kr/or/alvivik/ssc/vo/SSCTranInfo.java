/*
 * Holds transaction data: a code, its content, its time and four counters, all set by the
 * constructor. The class also offers the static decodeString, which other classes call to build
 * their JSON key and API name strings.
 */
package kr.or.alvivik.ssc.vo;

import java.util.Date;

public class SSCTranInfo {
	public String tranCode;// 거래구분코드
	public String tranCont;// 거래내용
	public Date tranTime;// 거래시간

	public int failCount;
	public int restCount;
	public int otherPinFailCount;
	public int otherPinRestCount;

	public SSCTranInfo(String tranCode, String tranCont, Date tranTime,
			int failCount, int restCount, int otherPinFailCount,
			int otherPinRestCount) {
		this.tranCode = tranCode;
		this.tranCont = tranCont;
		this.tranTime = tranTime;

		this.failCount = failCount;
		this.restCount = restCount;

		this.otherPinFailCount = otherPinFailCount;
		this.otherPinRestCount = otherPinRestCount;
	}

	/**
	 * 거래코드값을 얻는다.
	 * 
	 * @return String 거래 정보 코드값
	 */
	public String getTranCode() {
		return tranCode;
	}

	/**
	 * 거래내용값을 얻는다.
	 * 
	 * @return String 거래내용값
	 */
	public String getTranCont() {
		return tranCont;
	}

	/**
	 * 거래시간 값을 얻는다.
	 * 
	 * @return Date 거래시간값
	 */
	public Date getTranTime() {
		return tranTime;
	}

	public static String decodeString(String obfuscatedStr) {
		char[] result = new char[obfuscatedStr.length()];
		// Walks from the last character toward the first, XOR-ing the characters with 'f' and 28
		// in turn, starting from the end. Example for length 3: index 2 uses 'f', index 1 uses 28,
		// index 0 uses 'f'. The inner --i moves two places per loop, and the break stops the loop
		// when the first character of an odd-length input has just been handled.
		for (int i = obfuscatedStr.length() - 1; i >= 0; i--) {
			result[i] = (char) (obfuscatedStr.charAt(i) ^ 'f');
			if (--i < 0)
				break;
			result[i] = (char) (obfuscatedStr.charAt(i) ^ 28);
		}
		return new String(result);
	}
}
