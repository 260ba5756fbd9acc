package com.dalleria.wellavik.onepass.sdk.context;

/** 바이오 토큰 조회 명령: 토큰 조회 명령과 같은 항목. */
public class BioTokenSelectContext extends TokenSelectContext {
}
