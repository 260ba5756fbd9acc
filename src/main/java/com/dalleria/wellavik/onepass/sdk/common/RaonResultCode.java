package com.dalleria.wellavik.onepass.sdk.common;

import android.content.Context;

/** 처리기의 결과 코드를 앱에 돌려줄 코드와 메시지로 바꾼다. */
public final class RaonResultCode {
    private RaonResultCode() {
    }

    /** 앱에 돌려줄 코드: 처리기 코드 그대로. */
    public static int getTypedCode(int code) {
        return code;
    }

    public static String getErrorMessage(int code, Context context) {
        return JsonResponseParser.getErrorMessage(String.valueOf(code), context);
    }
}
