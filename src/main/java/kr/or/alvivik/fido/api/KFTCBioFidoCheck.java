package kr.or.alvivik.fido.api;

import android.content.Context;

import androidx.biometric.BiometricManager;

/**
 * 지문 인증 가능 여부: 0 사용 가능, 1 사용 불가(하드웨어 없음 등), 2 등록된 지문 없음.
 */
public class KFTCBioFidoCheck {

	public static int checkFingerPrint(Context context) throws KFTCBioException {
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}
		switch (BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
			case BiometricManager.BIOMETRIC_SUCCESS:
				return 0;
			case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
				return 2;
			default:
				return 1;
		}
	}
}
