/*
 * Holds two statuses, one for the user and one for the app, each as a code plus its text form. The
 * constructor sets them, and the getters return them unchanged; because the fields are public,
 * callers can also change them directly.
 */
package kr.or.alvivik.ssc.vo;

public class SSCCardStatus {
	public String userStatus;
	public String userStatusStr;
	public String appStatus;
	public String appStatusStr;

	public SSCCardStatus(String userStatus, String userStatusStr, String appStatus, String appStatusStr) {
		this.userStatus = userStatus;
		this.userStatusStr = userStatusStr;
		this.appStatus = appStatus;
		this.appStatusStr = appStatusStr;
	}
	
	public String getAppStatusStr() {
		return appStatusStr;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public String getUserStatusStr() {
		return userStatusStr;
	}
	public String getUserStatus() {
		return userStatus;
	}
}
