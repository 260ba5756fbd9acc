package com.welsarex.psf.sdsi.nativeex.dotp;

import java.util.HashMap;
import java.util.Map;

/**
 * 모바일 OTP 서버/카드 오류코드를 사용자 안내 문구로 바꾼다.
 */
public class DOtpMessage {

    private static final Map<String, String> messages = new HashMap<String, String>();

    static {
        messages.put("-1", "모바일 OTP 서버에 연결되지 않았습니다.");
        messages.put("1001", "등록되지 않은 사용자입니다.");
        messages.put("2168", "비밀번호가 일치하지 않습니다.");
        messages.put("2169", "비밀번호 오류 횟수를 초과했습니다.");
        messages.put("2226", "등록코드가 일치하지 않습니다.");
        messages.put("2245", "다른 비밀번호가 일치하지 않습니다.");
        messages.put("2251", "다른 비밀번호 오류 횟수를 초과했습니다.");
        messages.put("4103", "서버와 통신할 수 없습니다. 잠시 후 다시 시도해 주세요.");
        messages.put("4301", "등록된 모바일 OTP가 없습니다.");
    }

    /** 오류코드에 맞는 안내 문구. 없으면 서버가 준 메시지를 그대로 쓴다. */
    public static String getDOTPMessage(String code, String message) {
        String text = messages.get(code);
        return text != null ? text : message;
    }

    /** "[코드] 메시지" 형식 */
    public static String formatMessage(String code, String message) {
        return "[" + code + "] " + message;
    }

    /** 오류코드의 안내 문구를 "[코드] 문구" 형식으로 만든다. */
    public static String buildMessage(String code, String message) {
        return formatMessage(code, getDOTPMessage(code, message));
    }
}
