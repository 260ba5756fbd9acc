package kr.or.alvivik.fido.api;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * NIDCN 난수와 서버 challenge로 8자리 OTP를 만든다 (HMAC-SHA256, RFC 4226 동적 절단).
 */
public class KFTCBioOTPManager {

	public static String generateOTP(byte[] key, byte[] challenge) throws KFTCBioException {
		if (key == null || key.length == 0 || challenge == null) {
			throw new KFTCBioException("OTP input is invalid");
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			byte[] h = mac.doFinal(challenge);
			int offset = h[h.length - 1] & 0x0F;
			int bin = ((h[offset] & 0x7F) << 24) | ((h[offset + 1] & 0xFF) << 16) | ((h[offset + 2] & 0xFF) << 8) | (h[offset + 3] & 0xFF);
			return String.format("%08d", bin % 100000000);
		} catch (Exception e) {
			throw new KFTCBioException("OTP generate fail");
		}
	}
}
