package kr.or.alvivik.ssc;

import java.util.HashMap;
import java.util.Map;

/**
 * SSC 오류코드별 메시지.
 */
public class SSCErrorMessages {

	private static final Map<Integer, String> messages = new HashMap<Integer, String>();

	static {
		messages.put(-1, "서버 매니저가 생성되지 않았습니다.");
		messages.put(4101, "응답 메시지에 필수항목 [%s]이(가) 없습니다. (API: %s)");
		messages.put(4102, "처리 중 오류가 발생했습니다.");
		messages.put(4103, "서버와 통신할 수 없습니다.");
		messages.put(4104, "서버 응답을 해석할 수 없습니다.");
		messages.put(4201, "세션 키를 생성할 수 없습니다.");
		messages.put(4202, "암복호화에 실패했습니다.");
		messages.put(4203, "연결을 종료할 수 없습니다.");
		messages.put(4301, "등록된 카드가 없습니다.");
		messages.put(4302, "카드 토큰이 올바르지 않습니다.");
		messages.put(4401, "앱 고유값이 없습니다. 서버에 먼저 연결하십시오.");
		messages.put(4501, "전화번호를 읽을 수 없습니다.");
	}

	public static String getErrorMessage(int code) {
		String message = messages.get(code);
		return message != null ? message : "오류코드 " + code;
	}

	public static String getErrorMessage(int code, String[] args) {
		String message = getErrorMessage(code);
		try {
			return String.format(message, (Object[]) args);
		} catch (RuntimeException e) {
			return message;
		}
	}
}
