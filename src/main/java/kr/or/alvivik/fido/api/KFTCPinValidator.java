package kr.or.alvivik.fido.api;

/**
 * 앱이 입력된 PIN을 검증하는 기능. 결과는 callback으로 알린다.
 */
public interface KFTCPinValidator {
	void onValidate(byte[] pin, KFTCPinValidateResultCallback callback);
}
