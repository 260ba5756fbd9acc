package com.dalleria.wellavik.onepass.sdk.context;

/** 서비스 인증 요청 (requestServiceAuth): 등록 요청과 같은 항목. */
public class RequestAuthContext extends RequestRegContext {
}
