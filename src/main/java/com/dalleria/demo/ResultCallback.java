package com.dalleria.demo;

/** 서명 화면의 결과 받는 쪽 (화면은 필드로만 둔다). */
public interface ResultCallback {
}
