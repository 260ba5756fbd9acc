package kr.or.alvivik.fido.api;

/**
 * 16진수 문자열 변환.
 */
public class KFTCBioUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String hexEncode(byte[] data) {
		if (data == null) {
			return null;
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[data[i] & 0x0F];
		}
		return new String(out);
	}

	/** 16진수 문자열을 바이트 배열로 바꾼다. null이거나 형식이 틀리면 null. */
	public static byte[] hexDecode(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
