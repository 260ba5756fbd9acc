package com.nortevia.xecurecertshare.client;

/**
 * Initialises the certificate share library for the calling application.
 */
public class XCSInitialize {

	private static boolean mInitialized = false;

	private String mPackageName;

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	/**
	 * @return 0 when the library is ready, -1 when no package name was given
	 */
	public int initializeLibrary() {
		if (mPackageName == null || mPackageName.length() == 0) {
			return -1;
		}
		XCSConfig.getInstance().setPackageName(mPackageName);
		mInitialized = true;
		return 0;
	}

	public static boolean isInitialized() {
		return mInitialized;
	}
}
