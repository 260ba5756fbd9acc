package com.dalleria.wellavik.onepass.sdk.context;

/** 토큰 조회 요청 (requestTokenSelect): 토큰 갱신 요청과 같은 항목. */
public class RequestTokenSelectContext extends RequestTokenSaveContext {
}
