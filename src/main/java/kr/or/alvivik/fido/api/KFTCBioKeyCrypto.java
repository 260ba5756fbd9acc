/*
 * Keeps an RSA key pair in the Android Keystore under the alias "FidoLightKeyStore", encrypting
 * strings with its public key into Base64 text and decrypting them with its private key. The
 * constructor loads the keystore, and createNewKeys must have made the key pair before
 * encryptString or decryptString can use it. On failure each method reports -1301 through
 * KFTCBioMain.sendErrorCode and returns null or returns without a key, instead of throwing.
 */
package kr.or.alvivik.fido.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

@SuppressLint("NewApi")
public class KFTCBioKeyCrypto {

	public KeyStore keyStore;
	public Context mContext = null;

	public KFTCBioKeyCrypto(Context context) {
		mContext = context;
		// A load failure is swallowed, so keyStore may be null or unloaded; later calls then fail
		// inside their own catch blocks and report -1301.
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	public void createNewKeys() throws KFTCBioException {
		try {

			// Generation is skipped when the alias already exists, so repeated calls keep the same
			// pair and strings encrypted earlier can still be decrypted.
			if (!keyStore.containsAlias("FidoLightKeyStore")) {
				Calendar start = Calendar.getInstance();
				Calendar end = Calendar.getInstance();
				// The certificate is valid from now until 100 years later.
				end.add(Calendar.YEAR, 100);

				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(mContext).setAlias("FidoLightKeyStore")
						.setSubject(new X500Principal("CN=Example FIDO LINK, O=Example, ST=SEOUL, C=KR")).setSerialNumber(BigInteger.ONE)
						.setStartDate(start.getTime()).setEndDate(end.getTime()).build();

				KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				keyPairGenerator.initialize(spec);
				keyPairGenerator.generateKeyPair();

			}
		} catch (Exception e) {
			KFTCBioDebug.print("[KeyStore] " + e.getMessage() + " ==> Exit with Response");
			KFTCBioMain.sendErrorCode(mContext, -1301);
		}
	}

	@SuppressWarnings("deprecation")
	public String encryptString(String initialText) throws KFTCBioException {
		KFTCBioDebug.print("[encrypedString] Encrypting text");

		try {
			// Empty input returns null without touching the key; null input throws inside the try
			// block, reports -1301 and also returns null.
			if (initialText.isEmpty()) {
				return null;
			}

			Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			// From API 28 the public key is read from the alias certificate; earlier versions read
			// it from the PrivateKeyEntry. If no private key exists, publicKey stays null and init
			// throws, which ends in -1301.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				PrivateKey privateKey = (PrivateKey)  keyStore.getKey("FidoLightKeyStore", null);
				PublicKey publicKey = null;
				if (privateKey != null) {
					publicKey = keyStore.getCertificate("FidoLightKeyStore").getPublicKey();
				}

				input.init(Cipher.ENCRYPT_MODE, publicKey);
			} else {
				KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("FidoLightKeyStore", null);
				input.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey());
			}

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// The text goes out as a single RSA block with PKCS#1 padding, so it must be shorter
			// than the key size by at least 11 bytes; close() finishes the cipher, and the output
			// is empty until it runs.
			CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, input);
			cipherOutputStream.write(initialText.getBytes("UTF-8"));
			cipherOutputStream.close();

			byte[] vals = outputStream.toByteArray();

			return Base64.encodeToString(vals, Base64.NO_WRAP);

		} catch (Exception e) {
			KFTCBioDebug.print("[KeyStore] " + e.getMessage() + " ==> Exit with Response");
			KFTCBioMain.sendErrorCode(mContext, -1301);
		}
		return null;
	}

	public String decryptString(String cipherText) throws KFTCBioException {
		KFTCBioDebug.print("[decryptString] Encrypted Text : " + cipherText);

		try {
			Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				PrivateKey privateKey = (PrivateKey) keyStore.getKey("FidoLightKeyStore", null);
				output.init(Cipher.DECRYPT_MODE, privateKey);
			}else{
				KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("FidoLightKeyStore", null);
				output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
			}

			CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(cipherText, Base64.NO_WRAP)), output);
			// The decrypted bytes are read one at a time into a list and copied into an array,
			// then decoded as UTF-8.
			ArrayList<Byte> values = new ArrayList<>();
			int nextByte;
			while ((nextByte = cipherInputStream.read()) != -1) {
				values.add((byte) nextByte);
			}

			byte[] bytes = new byte[values.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = values.get(i);
			}

			return new String(bytes, 0, bytes.length, "UTF-8");

		} catch (Exception e) {
			KFTCBioDebug.print("[KeyStore] " + e.getMessage() + " ==> Exit with Response");
			KFTCBioMain.sendErrorCode(mContext, -1301);
		}
		return null;
	}

}
