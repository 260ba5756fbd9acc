// Stand-in for the native face engine (libfaceprint): its licence step refuses, so every later call answers "not initialised".
package bio.face;

public class Faceprint {

	public static final int ERR_LICENSE = -1;
	public static final int ERR_NOT_INITIALIZED = -2;

	public int jniFALibInit(String companyId, int n1, byte[] b1, int n2, byte[] b2, int n3, byte[] b3,
			int n4, byte[] b4, int n5, byte[] b5, int n6, byte[] b6) {
		return ERR_LICENSE;
	}

	public int jniKF3LibInit(int n7, byte[] b7, int n8, byte[] b8, int n9, byte[] b9, int n10, byte[] b10) {
		return ERR_LICENSE;
	}

	public int jniFALibUnInit() {
		return 0;
	}

	public int jniFAExtractDb(byte[] in, int width, int height, int mode, byte[] out) {
		return ERR_NOT_INITIALIZED;
	}

	public int jniFAExtractDbBase64(byte[] in, int width, int height, int mode, byte[] out) {
		return ERR_NOT_INITIALIZED;
	}

	public int jniFAExtractDbBmp(byte[] in, int size, byte[] out) {
		return ERR_NOT_INITIALIZED;
	}

	public int jniFAExtractDbBmpBase64(byte[] in, int size, byte[] out) {
		return ERR_NOT_INITIALIZED;
	}

	public int jniFAExtractDbJpg(byte[] in, int size, byte[] out) {
		return ERR_NOT_INITIALIZED;
	}

	public int jniFAExtractDbJpgBase64(byte[] in, int size, byte[] out) {
		return ERR_NOT_INITIALIZED;
	}

	public int jniMatching(byte[] a, byte[] b) {
		return ERR_NOT_INITIALIZED;
	}

	public int jniMatchingBase64(byte[] a, byte[] b) {
		return ERR_NOT_INITIALIZED;
	}

	public String jniGetVersion() {
		return "";
	}

	public int QualityCheckJPG(byte[] in, int size, int[] score) {
		return ERR_NOT_INITIALIZED;
	}

	public int QualityCheckBMP(byte[] in, int size, int[] score) {
		return ERR_NOT_INITIALIZED;
	}

	public byte[] getDeFeatureBase64(byte[] in, int[] outLen) {
		return null;
	}
}
