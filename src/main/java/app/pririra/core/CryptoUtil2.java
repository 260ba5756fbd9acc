package app.pririra.core;

import android.util.Base64;

import com.pririra.network.dto.RequestNfcFeedbackData;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil2 {
	
	private static final int ASCII_BASE_RADIX = 256;
	private static final int BIG_HEX_RADIX = 16;
	
	public static String decrypt(String content, String tranKeyart, String secretKey, String requestStartTime) {
		PririRaLog.d(ResourceUtil.decode(""), RequestNfcFeedbackData.decode("") + content);
		String result = null;
		try {
			byte[] key = hashToBytes(tranKeyart, secretKey, requestStartTime);
			SecretKey secKey = new SecretKeySpec(key, ResourceUtil.decode(""));
			Cipher cipher = Cipher.getInstance(RequestNfcFeedbackData.decode(""));
			cipher.init(Cipher.DECRYPT_MODE, secKey);
			byte[] bytes;
			
			if(StringUtils.isEmpty(content) == false) {
				bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
				result = new String(bytes);
			}
		} catch(Exception e) {
			PririRaLog.printStackTrace(e);
		}
		return result;
	}
	
	// Key bytes come from the hex digest of the upper-cased, joined inputs.
	public static byte[] hashToBytes(String tranKeyart, String secretKey, String requestStartTime) {
		String targetStr;
		String hashStr = null;
		
		if(StringUtils.isEmpty(tranKeyart)) {
			targetStr = secretKey + ResourceUtil.decode("") + requestStartTime;
		} else {
			targetStr = tranKeyart + RequestNfcFeedbackData.decode("") + secretKey + ResourceUtil.decode("") + requestStartTime;
		}

		try {
			targetStr = targetStr.toUpperCase();
			MessageDigest hash = MessageDigest.getInstance(RequestNfcFeedbackData.decode(""));
			hash.update(targetStr.getBytes());
			byte[] hashBytes = hash.digest();
			StringBuilder hashString = new StringBuilder();
			
			for(byte b : hashBytes) {
				String hex = Integer.toString(ASCII_BASE_RADIX + (b & 0xff), BIG_HEX_RADIX);
				hashString.append(hex.substring(1));
			}
			hashStr = hashString.toString();
		} catch(NoSuchAlgorithmException e) {
			PririRaLog.printStackTrace(e);
		}

		byte[] bytes = null;
		
		if(hashStr != null) {
			bytes = new byte[hashStr.length() / 2];
			String[] strArray = new String[hashStr.length() / 2];
			
			for(int i = 0, j = 0; i < hashStr.length(); ++j) {
				strArray[j] = hashStr.substring(i, i + 2);
				bytes[j] = (byte) Integer.parseInt(strArray[j], BIG_HEX_RADIX);
				i = i + 2;
			}
		}
		return bytes;
	}

	public static String decryptWithUrlOption(String content, String tranKeyart, String secretKey, String requestStartTime, boolean isUrl) {
		String result = null;

		try {
			byte[] key = hashToBytes(tranKeyart, secretKey, requestStartTime);
			SecretKey secKey = new SecretKeySpec(key, RequestNfcFeedbackData.decode(""));
			Cipher cipher = Cipher.getInstance(ResourceUtil.decode(""));
			cipher.init(Cipher.DECRYPT_MODE, secKey);

			if (isUrl == false) {
				if (StringUtils.isEmpty(content) == false) {
					byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
					result = new String(bytes);
				}
			} else {
				if (StringUtils.isEmpty(content) == false) {
					byte[] bytes = cipher.doFinal(
							Base64.decode(URLDecoder.decode(content, RequestNfcFeedbackData.decode("")), Base64.NO_WRAP));
					result = new String(bytes);
				}
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}

		return result;
	}

	public static String encrypt(String plain, String tranKeyart, String secretKey, String requestStartTime, boolean isUrl) {
		String result = null;

		try {
			byte[] key = hashToBytes(tranKeyart, secretKey, requestStartTime);
			SecretKey secKey = new SecretKeySpec(key, ResourceUtil.decode(""));
			Cipher cipher = Cipher.getInstance(RequestNfcFeedbackData.decode(""));
			cipher.init(Cipher.ENCRYPT_MODE, secKey);

			if (isUrl == false) {
				byte[] encryptedBytes = cipher.doFinal(plain.getBytes());
				result = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
			} else {
				byte[] bytes = cipher.doFinal(plain.getBytes());
				result = Base64.encodeToString(bytes, Base64.NO_WRAP);
				result = URLEncoder.encode(result, ResourceUtil.decode(""));
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}

		return result;
	}

	// Undoes the two-key XOR string obfuscation, walking from the end.
	public static String unscramble(String encoded) {
		final char k1 = 28;
		final char k2 = 39;

		char[] chars = new char[encoded.length()];
		int i = encoded.length();

		while (--i >= 0) {
			chars[i] = (char) (encoded.charAt(i) ^ k2);
			if (--i < 0) {
				break;
			}
			chars[i] = (char) (encoded.charAt(i) ^ k1);
		}
		return new String(chars);
	}
}
