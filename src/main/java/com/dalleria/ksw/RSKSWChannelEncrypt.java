package com.dalleria.ksw;

/** 보안 채널 암호화 (서명 데모 화면은 필드로만 둔다). */
public final class RSKSWChannelEncrypt {
}
