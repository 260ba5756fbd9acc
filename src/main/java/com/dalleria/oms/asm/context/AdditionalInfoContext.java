package com.dalleria.oms.asm.context;

import android.os.Bundle;

import com.google.gson.Gson;
import com.dalleria.oms.asm.util.GsonProvider;

/**
 * AdditionalInfoContext는 Client를 실행시킬 때 필요한 여러가지 정보들을 전송할 때 사용한다.
 * 해당 클래스를 JSON으로 변환하여 넘긴다.
 * 
 *
 */
public class AdditionalInfoContext {
	
	/** 잡 타입 */
	private String jobType;
	
    /** 서비스사 사용자 이벤트 고유키 */
    private String serviceEventId;

    /** 서비스사 사용자 ID */
    private String serviceUserId;

    /** 서비스사 사용자 AppID */
    private String serviceAppId;

    /** 서비스 제공자 채널 고유번호 */
    private String channelId;

    /** 채널 비밀번호 */
    private String channelSecret;
	
	/**
	 * 서버에서 전달된 트랜젝션 확인 요청 문구
	 */
	private String transaction;

	/**
	 * 서버에서 전달받은 custom challenge
	 */
	private String customChallenge;

	/**
	 * 인증서 생성에 추가로 필요한 AdditionalCertInfo들의 context 리스트
	 */
	private AdditionalCertInfoContext[] certInfoContext;
    /**
     * 인증서 발급에 추가로 필요한 AdditionalIssueInfo들의 context
     */
    private AdditionalIssueInfoContext issueInfoContext;
	
    // 레거시
    /** 레거시 인증서 생성에 필요한 정보들을 Bundle로 넣어 받는다. */
	private Bundle addCertInfo;
    
    /** 레거시 인증서 발급에 필요한 정보들을 Bundle로 넣어 받는다. */
	private Bundle addIssueInfo;
	

	/**
	 * 잡타입 세팅
	 * @param jobType
	 */
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	
	/**
	 * 잡타입 반환
	 * @return
	 */
	public String getJobType() {
		return jobType;
	}
	
	/**
	 * 서비스사 사용자 이벤트 고유키 세팅
	 * @param serviceEventId
	 */
	public void setServiceEventId(String serviceEventId){
    	this.serviceEventId = serviceEventId;
    }
    
	/**
	 * 서비스사 사용자 이벤트 고유키 반환
	 * @return
	 */
    public String getServiceEventId(){
    	return this.serviceEventId;
    }
	
    /**
     * 서비스사 사용자 ID 세팅
     * @param serviceUserId
     */
    public void setServiceUserId(String serviceUserId){
    	this.serviceUserId = serviceUserId;
    }
    
    /**
     * 서비스사 고유 App ID 세팅
     * @param serviceAppId
     */
    public void setServiceAppId(String serviceAppId){
    	this.serviceAppId = serviceAppId;
    }
    
	/**
	 * 서비스사 고유 App ID 반환
	 * @return
	 */
    public String getServiceAppId(){
    	return this.serviceAppId;
    }
    
    /**
     * 채널 ID 세팅
     * @param channelId
     */
    public void setChannelId(String channelId){
    	this.channelId = channelId;
    }
    
    /**
     * 채널 ID 반환
     * @return
     */
    public String getChannelId(){
    	return this.channelId;
    }
    
    /**
     * 채널 Secret 세팅
     * @param channelSecret
     */
    public void setChannelSecret(String channelSecret){
    	this.channelSecret = channelSecret;
    }
    
    /**
     * 채널 Secret을 반환
     * @return
     */
    public String getChannelSecret(){
    	return this.channelSecret;
    }
    
    
    /**
     * 서비스사 사용자 ID 반환
     * @return
     */
    public String getServiceUserId(){
    	return this.serviceUserId;
    }
    
    /**
     * 서버에서 전달된 트랜젝션 확인 요청 문구 세팅
     * @param transaction
     */
    public void setTransaction(String transaction){
    	this.transaction = transaction;
    }
    
    /**
     * 서버에서 전달된 트랜젝션 확인 요청 문구 반환
     * @return
     */
    public String getTransaction(){
    	return this.transaction;
    }
    
    /**
     * 서버에서 전달된 CustomChallenge 세팅
     * @param customChallenge
     */
    public void setCustomChallenge(String customChallenge){
    	this.customChallenge = customChallenge;
    }

    /**
     * 서버에서 전달받은 CustomChallenge 반환
     * @return
     */
    public String getCustomChallenge(){
    	return this.customChallenge;
    }
    
    /**
     * 레거시 인증서 생성 시 추가로 필요한 정보 세팅
     * @param addCertInfo
     */
	public void setAddCertInfo(Bundle addCertInfo) {
		this.addCertInfo = addCertInfo;
	}
	
	/**
	 * 레거시 인증서 생성 시 추가로 필요한 정보 반환
	 * @return
	 */
	public Bundle getAddCertInfo() {
		return addCertInfo;
	}
	
	/**
	 * 레거시 인증서 발급 시 추가로 필요한 정보 세팅
	 * @param addIssueInfo
	 */
	public void setAddIssueInfo(Bundle addIssueInfo) {
		this.addIssueInfo = addIssueInfo;
	}
	
	/**
	 * 레거시 인증서 발급시 추가로 필요한 정보 반환
	 * @return
	 */
	public Bundle getAddIssueInfo() {
		return addIssueInfo;
	}
	
	/**
	 * 인증서 생성 시 필요한 AdditionalCertInfoContext 목록을 세팅할 때 사용
	 * @param certInfoContext
	 */
	public void setCertInfoContext(AdditionalCertInfoContext[] certInfoContext) {
		this.certInfoContext = certInfoContext;
	}
	
	/**
	 * 인증서 생성시 필요한 정보들을 반환
	 * @return
	 */
	public AdditionalCertInfoContext[] getCertInfoContext() {
		return certInfoContext;
	}
	
	/**
	 * 인증서 발급 시 필요한 AdditionalIssueInfoContext를 세팅할 때 사용
	 * @param issueInfoContext
	 */
	public void setIssueInfoContext(AdditionalIssueInfoContext issueInfoContext) {
		this.issueInfoContext = issueInfoContext;
	}
	
	/**
	 * 인증서 발급시 필요한 정보들을 반환
	 * @return
	 */
	public AdditionalIssueInfoContext getIssueInfoContext() {
		return issueInfoContext;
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
	public static AdditionalInfoContext fromJSON(String data) {
		Gson gson = GsonProvider.gson;
		return gson.fromJson(data, AdditionalInfoContext.class);
	}
	
	// 끝에서부터 두 개의 키를 번갈아 XOR하여 문자열을 복원한다
	public static String decodeXor(String data){
        char[] b = new char[data.length()]; int i = data.length()-1; int key1 = 0x18, key2=0x69;
        while(i >= 0){
        	b[i] = (char)(data.charAt(i) ^ key1);
        	i--;
        	if(i<0)break;
        	b[i] = (char)(data.charAt(i) ^ key2);
        	i--;
        }
    	return new String(b);		
	}

    public static String decode(String s) {
        return s;
    }
}
