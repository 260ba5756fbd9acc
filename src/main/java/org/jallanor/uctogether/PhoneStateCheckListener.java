/*
 * Forwards Android call-state changes to a PhoneState callback. The off-hook and ringing states
 * each call one callback method, and the idle state is ignored.
 */
package org.jallanor.uctogether;

import android.app.Activity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 電話着信状態の変化をチェックするリスナーを実装
 */
public class PhoneStateCheckListener extends PhoneStateListener {
	/**
	 * Must be set through setPhoneEvent before an off-hook or ringing state arrives, since
	 * onCallStateChanged calls it directly.
	 */
	PhoneState phoneState;
	Activity targetActivity;

	/**
	 * コンストラクタ
	 * @param activity
	 *            リスナーを実装するActivityオブジェクト
	 */
	public PhoneStateCheckListener(Activity activity) {
		targetActivity = activity;
	}

	/**
	 * 着信状態が変化したときに呼ばれる
	 * @param state
	 *            着信状態ステータス
	 * @param incomingNumber
	 *            着信電話番号
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// 受話中
		case TelephonyManager.CALL_STATE_OFFHOOK:
			phoneState.onOffHook();
			break;
		// 着信中
		case TelephonyManager.CALL_STATE_RINGING:
			phoneState.onRinging();
			break;
		// 待受中
		case TelephonyManager.CALL_STATE_IDLE:
			// Idle needs no callback, and any state not listed also falls through without action.
			break;
		}
	}

	public PhoneState getPhoneEvent() {
		return this.phoneState;
	}

	public void setPhoneEvent(PhoneState phoneState) {
		this.phoneState = phoneState;
	}
}
