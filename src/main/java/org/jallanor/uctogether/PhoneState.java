package org.jallanor.uctogether;

//電話着信検知コールバック
public interface PhoneState {
	
	/**
	 * 電話着信時のイベント
	 */
	void onRinging();

	/**
	 * 受話中イベント
	 */
	void onOffHook();

}
