package kr.or.alvivik.fido.api;

import android.os.Bundle;

/**
 * KFTC 바이오 요청 결과 콜백: 결과코드("0000" 성공)와 결과 데이터.
 */
public interface OnCompleteListener {
	void onComplete(String resultCode, Bundle resultData);
}
