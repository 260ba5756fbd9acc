package com.dalleria.wellavik.onepass.sdk.context;

/** 바이오 토큰 저장 명령: 토큰 저장 명령과 같은 항목. */
public class BioTokenSaveContext extends TokenSaveContext {
}
