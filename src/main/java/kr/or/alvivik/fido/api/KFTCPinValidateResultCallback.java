package kr.or.alvivik.fido.api;

import android.os.Bundle;

/**
 * PIN 검증 결과.
 */
public interface KFTCPinValidateResultCallback {
	void onSuccess(Bundle bundle);

	void onError(String errorCode, Bundle bundle);
}
