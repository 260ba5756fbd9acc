package com.dalleria.oms.asm.context;

import com.google.gson.Gson;
import com.dalleria.oms.asm.util.GsonProvider;

/**
 * AdditionalInfo에 존재하는 IssueInfoContext 클래스
 * 
 *
 */
public class AdditionalIssueInfoContext {
	/**
	 * 인증서 RefNum 번호
	 */
	private String refNumber;
	
	/**
	 * 인증서 AuthCode 번호
	 */
	private String authCode;
	
    /**
     * 인증기관 코드
     */
    private String caCode;

    /**
     * 인증기관 주소
     */
    private String caAddress;

    /**
     * ocsp 서버 주소
     */
    private String ocspAddress;

    
    /**
     * 원문 데이터 (B64)
     */
    private String plain;
    
    /**
     * refNumber 매개변수 세팅
     * @param refNumber
     */
    public void setRefNumber(String refNumber) {
		this.refNumber = refNumber;
	}
    
    /**
     * RefNumber 반환
     * @return
     */
    public String getRefNumber() {
		return refNumber;
	}
    
    /**
     * AuthCode 세팅
     * @param authCode
     */
    public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
    
    /**
     * AuthCode 반환
     * @return
     */
    public String getAuthCode() {
		return authCode;
	}
    
    /**
     * CA Code 세팅
     * @param caCode
     */
	public void setCaCode(String caCode) {
		this.caCode = caCode;
	}
	
	/**
	 * CA Code 반환
	 * @return
	 */
	public String getCaCode() {
		return caCode;
	}
	
	/**
	 * CA Address 세팅
	 * @param caAddress
	 */
	public void setCaAddress(String caAddress) {
		this.caAddress = caAddress;
	}
	
	/**
	 * CA Address 반환
	 * @return
	 */
	public String getCaAddress() {
		return caAddress;
	}
	
	/**
	 * OCSP Address 세팅
	 * @param ocspAddress
	 */
	public void setOcspAddress(String ocspAddress) {
		this.ocspAddress = ocspAddress;
	}
	
	/**
	 * OCSP Address 반환
	 * @return
	 */
	public String getOcspAddress() {
		return ocspAddress;
	}
	
	/**
	 * Plain Data 세팅
	 * @param plain
	 */
	public void setPlain(String plain) {
		this.plain = plain;
	}
	
	/**
	 * Plain Data 반환
	 * @return
	 */
	public String getPlain() {
		return plain;
	}
	
	/**
	 * JSON 컨텍스트 변환
	 * @return
	 */
	public String toJSON() {
		Gson gson = GsonProvider.gson;
		return gson.toJson(this);
	}
	
	/**
	 * JSON -> Context
	 * @param data
	 * @return
	 */
	public static AdditionalIssueInfoContext fromJSON(String data) {
		Gson gson = GsonProvider.gson;
		return gson.fromJson(data, AdditionalIssueInfoContext.class);
	}
}
