package com.dalleria.oms.asm.context;

import com.google.gson.Gson;
import com.dalleria.oms.asm.util.GsonProvider;

/**
 * 티켓온용 추가정보 클래스
 * 
 *
 */
public class TicketOnInfoContext {
	/**
	 * 트랜젝션 아이디
	 */
	private String trid;
	
	/**
	 * 지문 변경 삭제 여부
	 */
	private String deleteBio;
	
	/**
	 * 디바이스 아이디
	 */
	private String deviceId;
	
	/** 
	 * 사이트아이디 
	 */
	private String SiteId;
	
	/**
	 * 공개키 문자열
	 */
	private String pubKey;
	
	/**
	 * 공개키 버전
	 */
	private String pubKeyVer;
	
	/**
	 * 서명검증 키아이디
	 */
	private String verifyKey;
	
	/**
	 * 서비스 아이디
	 */
	private String svcId;
	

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
	public static TicketOnInfoContext fromJSON(String data) {
		Gson gson = GsonProvider.gson;
		return gson.fromJson(data, TicketOnInfoContext.class);
	}

	public String getTrid() {
		return trid;
	}

	public void setTrid(String trid) {
		this.trid = trid;
	}
	
	/**
	 * 지문변경 삭제 여부를 반환한다
	 * @return
	 */
	public String getDeleteBio() {
		return deleteBio;
	}
	
	public void setDeleteBio(String deleteBio) {
		this.deleteBio = deleteBio;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getSiteId() {
		return SiteId;
	}
	public void setSiteId(String siteId) {
		SiteId = siteId;
	}
	
	public String getPubKey() {
		return pubKey;
	}
	
	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}
	
	public String getPubKeyVer() {
		return pubKeyVer;
	}
	
	public void setPubKeyVer(String pubKeyVer) {
		this.pubKeyVer = pubKeyVer;
	}
	
	public String getVerifyKey() {
		return verifyKey;
	}
	
	public void setVerifyKey(String verifyKey) {
		this.verifyKey = verifyKey;
	}
	
	/**
	 * 티켓온용 서비스 아이디를 설정한다
	 * @param svcId
	 */
	public void setSvcId(String svcId){
		this.svcId = svcId;
	}
	
	/**
	 * 티켓온용 서비스 아이디를 반환한다
	 * @return
	 */
	public String getSvcId(){
		return svcId;
	}
}
