package com.dalleria.oms.asm.context;

import com.google.gson.Gson;
import com.dalleria.oms.asm.util.GsonProvider;

/**
 * AdditionalInfo에 존재하는 CertInfoContext 클래스
 * 
 *
 */
public class AdditionalCertInfoContext {
	
	
	/**
	 * 발급 구분
	 */
	private String issueType;
	
   
    /**
     *  인증서 정보 (B64)
     */
    private String certificate;


	/**
	 * 서비스 보안키 AAID
	 */
	private String aaid;

	/**
	 * 토큰 일련번호
	 */
	private String tokenSN;

	
	/**
	 * 발급구분 세팅
	 * @param issueType
	 */
	public void setIssueType(String issueType) {
		this.issueType = issueType;
	}
	
	/**
	 * 발급구분 반환
	 * @return
	 */
	public String getIssueType() {
		return issueType;
	}
	
	/**
	 * 인증서 정보(B64) 세팅
	 * @param certificate
	 */
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	/**
	 * 인증서 정보(B64) 반환
	 * @return
	 */
	public String getCertificate() {
		return certificate;
	}
	
	/**
	 * 서비스 보안키 AAID 세팅
	 * @param aaid
	 */
	public void setAaid(String aaid) {
		this.aaid = aaid;
	}
	
	/**
	 * 서비스 보안키 AAID 반환
	 * @return
	 */
	public String getAaid() {
		return aaid;
	}
	
	/**
	 * 토큰 일련번호 반환
	 * @return
	 */
	public String getTokenSN() {
		return tokenSN;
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
	public static AdditionalCertInfoContext fromJSON(String data) {
		Gson gson = GsonProvider.gson;
		return gson.fromJson(data, AdditionalCertInfoContext.class);
	}
}
