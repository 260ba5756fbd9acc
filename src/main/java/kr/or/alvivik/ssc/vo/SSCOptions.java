package kr.or.alvivik.ssc.vo;

/**
 * 서버 통신 옵션 (밀리초).
 */
public class SSCOptions {
	private int connectTimeout = 30000;
	private int readTimeout = 30000;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
}
