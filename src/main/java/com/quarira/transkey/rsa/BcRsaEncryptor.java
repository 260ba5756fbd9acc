/*
 * Builds a text envelope. AESKey is encrypted with a public key parsed from Base64 X.509 text, and
 * the encrypted key is Base64-encoded, formatted and cleaned. Random alphanumeric filler brings
 * that key text up to 256 characters. Four-character length fields frame the key text and the
 * payload. Any failure returns the exception message plus a suffix instead of throwing.
 */
package com.quarira.transkey.rsa;

import android.util.Base64;

import com.quarira.transkey.ScreenInfo;
import com.quarira.transkey.pattern.zhanghai.PatternStrings;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.SecureRandomSource;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class BcRsaEncryptor {

	private final static String emptyValue = "";

	// Register Spongy Castle as the default Java cryptography provider.
	static {
		// Runs once when the class is first used. Position 1 puts this provider ahead of all
		// others for every lookup in the process.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	public static String encryptPayload(String publicKey, String payload, byte[] AESKey) {
		try {
			// Public key instantiation and generation.
			KeyFactory keyFac = KeyFactory.getInstance(PatternStrings.decode(""), ScreenInfo.decode(""));

			X509EncodedKeySpec x509PublicKey = new X509EncodedKeySpec(
					Base64.decode(publicKey, Base64.DEFAULT));

			PublicKey rsaPublicKey = keyFac.generatePublic(x509PublicKey);

			Cipher cipher = Cipher.getInstance(PatternStrings.decode(""), ScreenInfo.decode(""));
			cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
			byte[] rsaEncData = cipher.doFinal(AESKey);

			String encAseKeyTxt = String.format(PatternStrings.decode(""), Base64.encodeToString(rsaEncData, Base64.DEFAULT))
					.replace(ScreenInfo.decode(""), "");

			// Key text plus filler total 256 characters. If the key text is longer than 256, the
			// count is negative and no filler is added.
			String randomText = randomAlphanumeric(256 - encAseKeyTxt.length()); // GEN RANDOM TEXT

			String rsaLengthText = String.valueOf(encAseKeyTxt.length());
			String cmdLengthText = String.valueOf(payload.length());
			int rsaLengthDigits = rsaLengthText.length();
			int cmdLengthDigits = cmdLengthText.length();
			// Each length is prefixed up to four characters, so a 37-character payload gets two
			// prefixes. Lengths with five or more digits are left unchanged.
			for (int i = 0; i < 4 - rsaLengthDigits; i++) {
				rsaLengthText = PatternStrings.decode("") + rsaLengthText;
			}
			for (int i = 0; i < 4 - cmdLengthDigits; i++) {
				cmdLengthText = ScreenInfo.decode("") + cmdLengthText;
			}

			return (rsaLengthText) // padded length of the encrypted key text
					+ encAseKeyTxt // encrypted key text
					+ randomText // random filler
					+ cmdLengthText // padded length of the payload
					+ payload; // payload

		} catch (Exception e) {
            e.printStackTrace();
            DebugLogger.logDebug("", PatternStrings.decode("") + e.getMessage());
			// Callers get a string either way, so they must tell an error result apart from an
			// envelope.
			return e.getMessage() + ScreenInfo.decode("");
		}
	}

	/**
	 * Each character is a coin flip between a lowercase letter and a decimal digit, so each letter
	 * has probability 1/52 and each digit 1/20.
	 */
	private static String randomAlphanumeric(int count) {
		SecureRandomSource secureRandom = SecureRandomSource.getInstance();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < count; i++) {
			if (secureRandom.nextBoolean()) {
				int choice = secureRandom.nextInt(26) + 'a';
				b.append((char) choice);
			} else {
				int digit = secureRandom.nextInt(10);
				b.append(digit);
			}
		}
		return b.toString();
	}

}
