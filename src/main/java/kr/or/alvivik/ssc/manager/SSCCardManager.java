package kr.or.alvivik.ssc.manager;

import android.content.Context;

import kr.or.alvivik.ssc.SSCException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 단말에 발급된 모바일 OTP 카드를 저장, 조회, 삭제한다.
 */
public class SSCCardManager extends SSCBaseManager {

	public SSCCardManager(Context context) throws SSCException {
		super(context, null, null);
	}

	public String getPhoneNum() throws SSCException {
		String number = getPhoneNumber();
		if (number.length() == 0) {
			throw new SSCException(4501);
		}
		return number;
	}

	public String getSerialNo() throws SSCException {
		String serialNo = getScSerialNo();
		if (serialNo == null || serialNo.length() == 0) {
			throw new SSCException(4301);
		}
		return serialNo;
	}

	/** 발급된 카드 토큰(JSON: appCode, serialNo, tokenVersion)을 저장한다. */
	public void processCardToken(String cardToken) throws SSCException {
		try {
			JSONObject card = new JSONObject(cardToken);
			prefs.edit()
					.putString(KEY_APP_CODE, card.getString(KEY_APP_CODE))
					.putString(KEY_SERIAL_NO, card.getString(KEY_SERIAL_NO))
					.putString(KEY_TOKEN_VERSION, card.optString(KEY_TOKEN_VERSION, ""))
					.commit();
		} catch (JSONException | NullPointerException e) {
			throw new SSCException(4302);
		}
	}

	public void deleteCard() throws SSCException {
		if (!prefs.edit().remove(KEY_APP_CODE).remove(KEY_SERIAL_NO).remove(KEY_TOKEN_VERSION)
				.remove(KEY_AUTH_METHOD).remove(KEY_REG_TIME).remove(KEY_LAST_USE).commit()) {
			throw new SSCException(4102);
		}
	}
}
