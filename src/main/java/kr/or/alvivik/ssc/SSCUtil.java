package kr.or.alvivik.ssc;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SSC 공통 기능: 난수, 해시(SHA-256), 키 유도, AES 암복호화, 일시 변환.
 */
public class SSCUtil {

	public static final String DATE_FORMAT = "yyyyMMddHHmmss";

	public static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	/** 주어진 값들을 이어 붙인 SHA-256 해시 (32 bytes) */
	public static byte[] hash(byte[][] values) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		for (byte[] value : values) {
			if (value != null) {
				md.update(value);
			}
		}
		return md.digest();
	}

	/** seed와 salt에서 16 bytes AES 키를 만든다. */
	public static byte[] deriveKey(byte[] seed, byte[] salt) throws NoSuchAlgorithmException {
		return Arrays.copyOf(hash(new byte[][] {seed, salt}), 16);
	}

	/** key(16 bytes)로 data를 AES/CBC 암호화한다. 결과는 iv(16 bytes) + 암호문. */
	public static byte[] encryptBytes(byte[] key, byte[] data) throws SSCException {
		byte[] iv = randomBytes(16);
		byte[] enc = aes(Cipher.ENCRYPT_MODE, data, Arrays.copyOf(key, 16), iv);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(iv, 0, iv.length);
		out.write(enc, 0, enc.length);
		return out.toByteArray();
	}

	/** 32 bytes 키(앞 16 bytes 키, 뒤 16 bytes iv)로 data를 AES/CBC 암호화한다. */
	public static byte[] encrypt(byte[] data, byte[] key) throws SSCException {
		if (key == null || key.length < 32) {
			throw new SSCException(4202);
		}
		return aes(Cipher.ENCRYPT_MODE, data, Arrays.copyOfRange(key, 0, 16), Arrays.copyOfRange(key, 16, 32));
	}

	public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws SSCException {
		return aes(Cipher.DECRYPT_MODE, data, key, iv);
	}

	private static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) throws SSCException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new SSCException(4202);
		}
	}

	public static Date parseDate(String value) throws SSCException {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.KOREA).parse(value);
		} catch (ParseException e) {
			throw new SSCException(4104);
		}
	}

	public static String formatDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.KOREA).format(date);
	}
}
