package kr.or.alvivik.ssc;

/**
 * SSC 처리 중 발생한 오류. 오류코드와 (PIN 오류의 경우) 실패/남은 횟수를 담는다.
 */
public class SSCException extends Exception {

	private final int code;
	private int failCount = -1;
	private int restCount = -1;

	public SSCException(int code) {
		this(code, SSCErrorMessages.getErrorMessage(code));
	}

	public SSCException(int code, String message) {
		super(message);
		this.code = code;
	}

	public SSCException(int code, String message, int failCount, int restCount) {
		this(code, message);
		this.failCount = failCount;
		this.restCount = restCount;
	}

	public int getCode() {
		return code;
	}

	public int getFailCount() {
		return failCount;
	}

	public int getRestCount() {
		return restCount;
	}
}
