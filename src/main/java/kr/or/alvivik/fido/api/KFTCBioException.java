package kr.or.alvivik.fido.api;

/**
 * KFTC 바이오 인증 처리 오류.
 */
public class KFTCBioException extends Exception {

	public KFTCBioException() {
		super();
	}

	public KFTCBioException(String message) {
		super(message);
	}
}
