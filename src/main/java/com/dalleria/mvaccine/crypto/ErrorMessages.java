/*
 * Produces PKCS#1 signatures through native calls and converts masked text. Each signing method
 * reads a key file at path plus a suffix and opens it with the password through BaseVerifier.
 * KSNative then writes the signature into a 512-byte buffer, and the method copies out the first
 * signatureLength bytes. A negative native result becomes an Exception carrying that code.
 * decodeText reverses an XOR mask, while decode, decodeString and lookup return their input
 * unchanged.
 */
package com.dalleria.mvaccine.crypto;

public final class ErrorMessages {

		public static byte[] pkcs1SignOther(byte[] data, String path, byte[] password, int signatureLength, boolean withHash)
				throws Exception {
			byte[] keyFile = FileBytes.readFile(path + PbkdfCipher.decodeText(""));
			byte[] key = new BaseVerifier().load(keyFile, password).getKey();
			// The output buffer has a fixed size of 512, so a signatureLength above 512 makes the
			// arraycopy below throw IndexOutOfBoundsException.
			byte[] buffer = new byte[512];
			int result;
			if (withHash) {
				result = KSNative.nativePkcs1SignOtherWithHash(buffer, data, data.length, key, key.length, signatureLength);
			} else {
				result = KSNative.nativePkcs1SignOther(buffer, data, data.length, key, key.length, signatureLength);
			}

			if (result < 0) {
				throw new Exception(PbkdfCipher.decodeText("") + result);
			} else {
				byte[] signature = new byte[signatureLength];
				System.arraycopy(buffer, 0, signature, 0, signatureLength);
				return signature;
			}
		}


		public static byte[] pkcs1Sign(byte[] data, String path, byte[] password, int signatureLength, boolean withHash) throws Exception {
		byte[] keyFile = FileBytes.readFile(path + PbkdfCipher.decodeText(""));
		byte[] key = new BaseVerifier().load(keyFile, password).getKey();
		byte[] buffer = new byte[512];
		int result;
		if (withHash) {
			result = KSNative.nativePkcs1SignWithHash(buffer, data, data.length, key, key.length, signatureLength);
		} else {
			result = KSNative.nativePkcs1Sign(buffer, data, data.length, key, key.length, signatureLength);
		}

		if (result < 0) {
			throw new Exception(PbkdfCipher.decodeText("") + result);
		} else {
			StringUtils.verifyText(PbkdfCipher.decodeText(""));
			byte[] signature = new byte[signatureLength];
			System.arraycopy(buffer, 0, signature, 0, signatureLength);
			return signature;
		}
	}

	public static String pkcs1SignToString(byte[] data, String path, byte[] password, int signatureLength, boolean withHash)
			throws Exception {
		// Returns the Base64 text of pkcs1Sign's raw output, turned into a String with the
		// platform default charset.
		byte[] encoded = Base64.encodeBytes(pkcs1Sign(data, path, password, signatureLength, withHash));
		return new String(encoded);
	}


	public static String decodeText(Object rawText) {

		// The cast throws ClassCastException for any argument that is not a String.
		String text = (String) rawText;
		int l = text.length();
		char[] result = new char[l];
		// characters are XOR-ed alternately with 14 and 55, starting from the end
		for (--l; l >= 0; --l) {
			// For a 3-character input, index 2 is XOR-ed with 14, index 1 with 55 and index 0 with
			// 14. Because XOR undoes itself, applying the method twice returns the original text.
			result[l] = (char) (text.charAt(l) ^ 14);
			if (--l < 0) break;
			result[l] = (char) (text.charAt(l) ^ 55);
		}
		return new String(result);


	}

    // Hidden-string holders: return their argument unchanged
    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }

    public static String lookup(String value) {
        return value;
    }
}
