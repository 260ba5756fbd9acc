/*
 * Maps the reply of the transaction authentication number API to and from org.json objects, on top
 * of the result fields that BaseRespMsg handles. setJSONObject lets the base class read its part
 * first, then reads four required fields and five optional ones, with every key name produced by
 * SSCTranInfo.decodeString. getJSONObject does the reverse and getJSONString wraps it. The four
 * count fields use -1 to mean "not provided", so an unset count is left out of the JSON instead of
 * being sent as a number.
 */
package kr.or.alvivik.ssc.msg.resp;

import java.util.Date;

import kr.or.alvivik.ssc.SSCErrorMessages;
import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.SSCUtil;
import kr.or.alvivik.ssc.msg.BaseRespMsg;
import kr.or.alvivik.ssc.vo.SSCTranInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인증번호 API에 대해 server에서 reply되는 message 정보를 나타낸다.
 *
 */
public class RespApiTranAuthNum extends BaseRespMsg {

	public String getTranCode() {
		return tranCode;
	}
	/**
	 * TranAuthNum 응답정보를 JSONObject의 string 형태로 얻는다.
	 * @return String TranAuthNum 응답정보의 JSONObject 형태 string값
	 * @throws JSONException JSONObject 생성 중 오류가 발생한 경우
	 */
	@Override
	public String getJSONString() throws JSONException {
		// Builds the text from getJSONObject, so the string carries the same fields, with any -1
		// count left out.
		return getJSONObject().toString();
	}

	/**
	 * JSONObject형태의 TranAuthNum 응답정보를 TranAuthNum 응답정보 클래스에 설정한다.
	 * 결과코드가 0인 경우 필수항목이 없으면 오류를 발생시킨다.
	 * @param respJSONObj TranAuthNum 응답정보의 JSONObject형태
	 * @throws JSONException 항목의 값을 읽는 중 오류가 발생한 경우
	 * @throws SSCException 필수항목에 대한 설정값이 없거나 값의 유효성 검증의 오류
	 */
	@Override
	public void setJSONObject(JSONObject respJSONObj) throws JSONException, SSCException {
		// resultCode and apiName, which are used in the error checks below, hold whatever the base
		// class has set by the end of this call, so this call must stay first.
		super.setJSONObject(respJSONObj);

		// A key that is present but holds JSON null counts as missing, just as an absent key does.
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && ! respJSONObj.isNull(SSCTranInfo.decodeString("")) ) {
			this.tranCode = respJSONObj.getString(SSCTranInfo.decodeString(""));
		} else if( resultCode == 0 ) {
			// A missing required field is an error only on success (resultCode 0); for any other
			// result the field keeps its current value, which is null after the no-arg
			// constructor. The error text is built from the key and apiName.
			throw new SSCException(4101, SSCErrorMessages.getErrorMessage(4101, new String[] {SSCTranInfo.decodeString(""), apiName}));
		}
		
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && ! respJSONObj.isNull(SSCTranInfo.decodeString("")) ) {
			this.tranAuthNumStr = respJSONObj.getString(SSCTranInfo.decodeString(""));
		} else if( resultCode == 0 ) {
			throw new SSCException(4101, SSCErrorMessages.getErrorMessage(4101, new String[] {SSCTranInfo.decodeString(""), apiName}));
		}
		
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && ! respJSONObj.isNull(SSCTranInfo.decodeString("")) ) {
			// The text is turned into a Date by SSCUtil.parseDate, and getJSONObject later puts
			// that Date object back as it is.
			this.authTime = SSCUtil.parseDate(respJSONObj.getString(SSCTranInfo.decodeString("")));
		} else if( resultCode == 0 ) {
			throw new SSCException(4101, SSCErrorMessages.getErrorMessage(4101, new String[] {SSCTranInfo.decodeString(""), apiName}));
		}
		
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && ! respJSONObj.isNull(SSCTranInfo.decodeString("")) ) {
			// org.json getInt throws JSONException when the value cannot be read as a number, and
			// that exception propagates to the caller.
			this.validTime = respJSONObj.getInt(SSCTranInfo.decodeString(""));
		} else if( resultCode == 0 ) {
			throw new SSCException(4101, SSCErrorMessages.getErrorMessage(4101, new String[] {SSCTranInfo.decodeString(""), apiName}));
		}

		// The count fields and certPinSalt2 are optional whatever the result code; when absent
		// they keep their current value, -1 for a fresh object.
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && ! respJSONObj.isNull(SSCTranInfo.decodeString("")) ) {
			this.failCount = respJSONObj.getInt(SSCTranInfo.decodeString(""));
		}
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && ! respJSONObj.isNull(SSCTranInfo.decodeString("")) ) {
			this.restCount = respJSONObj.getInt(SSCTranInfo.decodeString(""));
		}
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && ! respJSONObj.isNull(SSCTranInfo.decodeString("")) ) {
			this.certPinSalt2 = respJSONObj.getString(SSCTranInfo.decodeString(""));
		}
		
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && !respJSONObj.isNull(SSCTranInfo.decodeString(""))) {
			this.otherPinFailCount = respJSONObj.getInt(SSCTranInfo.decodeString(""));
		}
		if( respJSONObj.has(SSCTranInfo.decodeString("")) && !respJSONObj.isNull(SSCTranInfo.decodeString(""))) {
			this.otherPinRestCount = respJSONObj.getInt(SSCTranInfo.decodeString(""));
		}
	}

	private String tranCode;
	private String tranAuthNumStr;
	private Date authTime;
	private int validTime;
	/**
	 * -1 marks a count as absent; getJSONObject checks for exactly this value before writing the
	 * key.
	 */
	private int failCount = -1;
	private int restCount = -1;
	private int otherPinFailCount = -1;
	private int otherPinRestCount = -1;
	private String certPinSalt2;

	/**
	 * RespApiTranAuthNum의 생성자.
	 * @param tranCode 거래코드
	 * @param tranAuthNumStr 거래인증번호
	 * @param authTime 인증번호 생성시각
	 * @param validTime 인증번호 유효시간
	 */
	public RespApiTranAuthNum( int resultCode, String resultMessage, String resultDetail,
			String tranCode, String tranAuthNumStr, Date authTime, int validTime, int failCount, int restCount, String certPinSalt2, int otherPinFailCount, int otherPinRestCount) {
		// Copies every argument as given, so passing -1 for a count makes it absent from the JSON
		// output.
		super(SSCTranInfo.decodeString(""), resultCode, resultMessage, resultDetail);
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
	 * 인증번호 생성시각을 설정
	 */
	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}

	public int getValidTime() {
		return validTime;
	}
	/**
	 * RespApiTranAuthNum정보를 JSONObject형태로 얻는다.
	 *
	 * @return JSONObject RespApiTranAuthNum정보의 JSONObject형태
	 */
	@Override
	public JSONObject getJSONObject() throws JSONException  {
		JSONObject respJSONObj = super.getJSONObject();
		// In org.json, put with a null value removes the key, so null tranCode, tranAuthNumStr,
		// authTime or certPinSalt2 produce no entry at all.
		respJSONObj.put(SSCTranInfo.decodeString(""), tranCode);
		respJSONObj.put(SSCTranInfo.decodeString(""), tranAuthNumStr);
		respJSONObj.put(SSCTranInfo.decodeString(""), authTime);
		// validTime is an int and is always written, even as 0 on an object that was never filled
		// in.
		respJSONObj.put(SSCTranInfo.decodeString(""), validTime);
		
		// Example: failCount -1 leaves the key out, while failCount 0 is written as 0.
		if( failCount != -1 ) {
			respJSONObj.put(SSCTranInfo.decodeString(""), failCount);
		}
		if( restCount != -1 ) {
			respJSONObj.put(SSCTranInfo.decodeString(""), restCount);
		}
		
		// Unlike the counts, certPinSalt2 is not checked here; the null-removes-key rule of put is
		// what leaves it out when it is unset.
		respJSONObj.put(SSCTranInfo.decodeString(""), certPinSalt2);
		
		if( otherPinFailCount != -1 ) {
			respJSONObj.put(SSCTranInfo.decodeString(""), otherPinFailCount);
		}
		if( otherPinRestCount != -1 ) {
			respJSONObj.put(SSCTranInfo.decodeString(""), otherPinRestCount);
		}		
		
		return respJSONObj;
	}

	public RespApiTranAuthNum() {
		// Used before setJSONObject; the counts start at -1 and the other fields at null or 0.
		super(SSCTranInfo.decodeString(""));
	}
	public int getFailCount() {
		return failCount;
	}
	public Date getAuthTime() {
		return authTime;
	}
	public int getOtherPinFailCount() {
		return otherPinFailCount;
	}
	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}
	public void setOtherPinFailCount(int otherPinFailCount) {
		this.otherPinFailCount = otherPinFailCount;
	}
	public void setCertPinSalt2(String certPinSalt2) {
		this.certPinSalt2 = certPinSalt2;
	}
	public void setRestCount(int restCount) {
		this.restCount = restCount;
	}
	public String getCertPinSalt2() {
		return certPinSalt2;
	}
	public int getRestCount() {
		return restCount;
	}
	/**
	 * 인증번호 정보를 얻는다
	 */
	public String getTranAuthNumStr() {
		return tranAuthNumStr;
	}
	/**
	 * 유효시간을 설정
	 *
	 */
	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}
	/**
	 * 인증번호 정보를 설정
	 */
	public void setTranAuthNumStr(String tranAuthNumStr) {
		this.tranAuthNumStr = tranAuthNumStr;
	}
	/**
	 * 실패횟수를 설정
	 */
	public void setFailCount(int failCount) { 
		// Setting -1 through this or the other count setters removes that count from the JSON
		// output.
		this.failCount = failCount;
	}

	public int getOtherPinRestCount() {
		return otherPinRestCount;
	}

	public void setOtherPinRestCount(int otherPinRestCount) {
		this.otherPinRestCount = otherPinRestCount;
	}	
	
}
