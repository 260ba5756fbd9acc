package etri.fido.auth.common;

/**
 * FIDO Authenticator 메시지 처리 오류.
 */
public class AuthException extends Exception {
	public AuthException(String message) {
		super(message);
	}
}
