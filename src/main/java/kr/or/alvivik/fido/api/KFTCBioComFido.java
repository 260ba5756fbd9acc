package kr.or.alvivik.fido.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * @brief 지문(UAF) 인증 처리 Activity: FIDO client에 UAF 요청을 보내고 응답을 결과 데이터로 돌려준다.
 */
public class KFTCBioComFido extends Activity implements KFTCBioConst {

	private static Intent fidoIntent;
	private static Bundle bundle;
	private static int requestCode;
	private static int requestNum = 0;
	private static String fidoReqMsg;
	private static String channelBinding;
	private static boolean fingerAlwaysShowError = false;
	private static String rsaResult;

	public static void setFidoIntent(Intent intent) {
		fidoIntent = intent;
	}

	public static void setBundle(Bundle b) {
		bundle = b;
	}

	public static void setRequestCode(int code) {
		requestCode = code;
	}

	/** startActivityForResult에 쓰는 요청번호를 요청마다 새로 정한다. */
	public static void setRequestNum() {
		requestNum = (requestNum + 1) & 0xFFFF;
	}

	public static void setFidoReqMsg(String msg) {
		fidoReqMsg = msg;
	}

	public static void setChannelBinding(String binding) {
		channelBinding = binding;
	}

	public static void setFingerAlwaysShowError(boolean alwaysShowError) {
		fingerAlwaysShowError = alwaysShowError;
	}

	public static void setRsaResult(String result) {
		rsaResult = result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fidoIntent == null || bundle == null) {
			KFTCBioMain.sendErrorCode(getApplicationContext(), -1101);
			finish();
			return;
		}
		try {
			startActivityForResult(fidoIntent, requestNum);
		} catch (Exception e) {
			KFTCBioMain.sendErrorCode(getApplicationContext(), -1205);
			finish();
		}
	}

	@Override
	public void onActivityResult(int reqNum, int resultCode, Intent data) {
		super.onActivityResult(reqNum, resultCode, data);
		if (reqNum != requestNum) {
			return;
		}
		if (resultCode != RESULT_OK) {
			KFTCBioMain.sendErrorCode(getApplicationContext(), -1203);
			finish();
			return;
		}
		String message = data == null ? null : data.getStringExtra("message");
		short errorCode = data == null ? -1 : data.getShortExtra("errorCode", (short) 0);
		if (message == null || message.length() == 0 || errorCode != 0) {
			KFTCBioMain.sendErrorCode(getApplicationContext(), -1102);
			finish();
			return;
		}

		bundle.putInt("DATA_KEY_CODE", requestCode);
		bundle.putString("DATA_KEY_VERSION", "0111");
		bundle.putString("DATA_KEY_FIDO", message);
		String aaid = KFTCBioMain.getAaid();
		if (aaid == null) {
			try {
				aaid = KFTCBioFido.parseAAID(fidoReqMsg)[0];
			} catch (KFTCBioException e) {
				aaid = null;
			}
		}
		bundle.putString("DATA_KEY_AAID", aaid);
		if (requestCode == REQ_CODE_AUTH) {
			try {
				bundle.putString("DATA_KEY_NIDCT", KFTCBioMain.genOTP(getApplicationContext()));
			} catch (KFTCBioException e) {
				KFTCBioMain.sendErrorCode(getApplicationContext(), -1252);
				finish();
				return;
			}
		}
		try {
			KFTCBioFidoManager.completeListener("0000", bundle);
		} catch (KFTCBioException e) {
			KFTCBioMain.sendErrorCode(getApplicationContext(), -2999);
		}
		finish();
	}
}
