package com.nortevia.xecurecertshare.client;

/**
 * Settings of the certificate share client: package name, TLS options and the share server address.
 */
public class XCSConfig {

	private static XCSConfig mInstance;

	private String mPackageName;
	private int mTlsVersion;
	private int mCipherStrength;

	public static synchronized XCSConfig getInstance() {
		if (mInstance == null) {
			mInstance = new XCSConfig();
		}
		return mInstance;
	}

	/**
	 * @param tlsVersion lowest protocol version times 100 (100 = TLS 1.0)
	 * @param cipherStrength lowest cipher key length in bits
	 */
	public void setTlsConfig(int tlsVersion, int cipherStrength) {
		mTlsVersion = tlsVersion;
		mCipherStrength = cipherStrength;
	}

	public int getTlsVersion() {
		return mTlsVersion;
	}

	public int getCipherStrength() {
		return mCipherStrength;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	/**
	 * The share server address: the system property "xcs.share.url" when set, else the given one.
	 */
	public static String getServerURL(String defaultURL) {
		return System.getProperty("xcs.share.url", defaultURL);
	}
}
