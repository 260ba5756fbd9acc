/*
 * Signs data with a password-protected private key and certificate, returning raw, hex or Base64
 * output. Every signing method ends in sign, which calls encryptPayload, or in signMessage.
 * signMessage opens the key with SignatureVerifier2.loadEnvelopeText, records the certificate in
 * the instance field cert, and passes the data, certificate and opened key to buildMessage. The
 * path-based constructors open a key once and store it in the static loadedKey, guarded by the
 * static initialized flag. validateInput and its hex variants unwrap a signed message through
 * unwrapMessage.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SymmetricCipher extends MessageCodec {

	/**
	 * The separator comes from a system property and is only used by the first constructor. The
	 * directory-based sign methods use "/" directly.
	 */
	final static String FILE_SEPARATOR = System.getProperty(Asn1Codec.decodeText(""));
	final static String KEY_FILE_NAME = "signPri.key";
	final static String CERT_FILE_NAME = "signCert.der";
	static boolean initialized = false;

	public SymmetricCipher(String path, String password) throws IOException, CipherException {

		// Once any constructor has loaded a key, later path-based constructions return at once and
		// keep the first key, even for a different path or password.
		if (initialized)
			return;

		byte[] key = FileBytes.readFile(path + FILE_SEPARATOR + KEY_FILE_NAME);

		SignatureVerifier2 sigVerifier = new SignatureVerifier2();
		byte[] decryptKey = sigVerifier.loadEnvelopeText(key, password);
		// A null result from loadEnvelopeText is the failure signal and becomes a CipherException.
		// initialized stays false, so a later construction tries again.
		if (decryptKey == null) {
			throw new CipherException(Asn1Codec.decodeText(""));
		}
		loadKey(decryptKey);
		initialized = true;
	}

	public SymmetricCipher(String path, String keyPath, String password) throws IOException, CipherException {
		if (initialized)
			return;

		byte[] keyDecoded = FileBytes.readFile(keyPath);

		SignatureVerifier2 sigVerifier = new SignatureVerifier2();
		byte[] decryptKey = sigVerifier.loadEnvelopeText(keyDecoded, password);
		if (decryptKey == null) {
			throw new CipherException(CertEncoder.decodeText(""));
		}
		loadKey(decryptKey);
		initialized = true;
	}

	public SymmetricCipher() {
	}

	public byte[] signRaw(byte[] data, byte[] certBytes, byte[] keyBytes, String password, String extra)
			throws IOException, CipherException {

		// cert holds the certificate from the previous signMessage on this instance, or null
		// before the first one, and is passed alongside certBytes.
		byte[] header = new CertEncoder().encode(certBytes, cert, extra);

		// layout: type byte, 2-byte data length, data, 2-byte header length, header
		byte[] dataToSign = new byte[data.length + 5 + header.length];
		// For 10 data bytes and a 20-byte header, the array is 35 bytes. Byte 0 is 1, bytes 1-2
		// are 0x00 0x0A, the data sits at 3..12, bytes 13-14 are 0x00 0x14, and the header fills
		// 15..34. Lengths above 65535 keep only their low 16 bits.
		dataToSign[0] = 1;
		dataToSign[1] = (byte) (data.length >>> 8 & 255);
		dataToSign[2] = (byte) (data.length & 255);
		System.arraycopy(data, 0, dataToSign, 3, data.length);
		int offset = 3 + data.length;
		dataToSign[offset++] = (byte) (header.length >>> 8 & 255);
		dataToSign[offset++] = (byte) (header.length & 255);
		System.arraycopy(header, 0, dataToSign, offset, header.length);
		int output_len = header.length;
		// signMessage signs and wraps this assembled block, not the raw data.
		return signMessage(dataToSign, certBytes, keyBytes, password);
	}

	public byte[] signInDirRaw(byte[] data, String certpath, String password) throws IOException, CipherException {
		// Expects the fixed certificate and key file names directly inside certpath.
		byte[] cert = FileBytes.readFile(certpath + "/" + CERT_FILE_NAME);
		byte[] key = FileBytes.readFile(certpath + "/" + KEY_FILE_NAME);
		return signMessage(data, cert, key, password);
	}

	public byte[] signInDirWithExtra(byte[] data, String certpath, String password, String extra)
			throws IOException, CipherException {
		byte[] cert = FileBytes.readFile(certpath + "/" + CERT_FILE_NAME);
		byte[] key = FileBytes.readFile(certpath + "/" + KEY_FILE_NAME);
		return signRaw(data, cert, key, password, extra);
	}

	public byte[] signInDirWithoutExtra(byte[] data, String certpath, String password)
			throws IOException, CipherException {
		// Passes null as extra to CertEncoder.encode through signRaw.
		return signInDirWithExtra(data, certpath, password, null);
	}

	public byte[] signFilesToRaw(byte[] data, String certPath, String keyPath, String password)
			throws IOException, CipherException {
		return signMessage(data, FileBytes.readFile(certPath), FileBytes.readFile(keyPath), password);
	}
	public byte[] signWithKeys(byte[] data, byte[] cert, byte[] priKey, String password) throws CipherException {
		return signMessage(data, cert, priKey, password);
	}
	public byte[] signData(byte[] data, byte[] key) throws CipherException {
		return sign(data, key);
	}
	public byte[] validateInput(byte[] data) throws CipherException {
		// Null input is rejected before unwrapMessage. validateHex and validateEncoded first turn
		// text or encoded bytes into raw bytes with HexUtil.
		if (data == null)
			throw new CipherException(CertEncoder.decodeText(""));
		return unwrapMessage(data);
	}

	public byte[] validateHex(String data) throws CipherException {
		return validateInput(HexUtil.decode(data));
	}	
	public byte[] validateEncoded(byte[] data) throws CipherException {
		return  validateInput(HexUtil.fold(data));		
	}	
	
	public String signDirHex(byte[] data, String path, String password)	throws IOException, CipherException {
		return HexUtil.encode(signInDirRaw(data, path, password));
	}	
	
	public String signToHexFromKeys(byte[] data, byte[] priKeyEnc) throws CipherException {
		// Signs with sign, which calls encryptPayload, using the given key bytes as they are, with
		// no password step.
		return HexUtil.encode(sign(data, priKeyEnc));
	}
	
	public String signWithKeysHex(byte[] data, byte[] cert, byte[] priKey, String password) throws CipherException {
		return HexUtil.encode(signWithKeys(data, cert, priKey, password));
	}	
	public String signWithFilesHex(byte[] data, String certPath, String keyPath, String password) throws IOException, CipherException {
		return HexUtil.encode(signFilesToRaw(data, certPath, keyPath, password));
	}	
		
	public String signToBase64(byte[] data, byte[] priKeyEnc) throws CipherException {
		byte[] encryptedData = sign(data, priKeyEnc);
		byte[] retData = Base64.encodeBytes(encryptedData);
		return new String(retData);
	}
	
	public String signFilesToBase64(byte[] data, String certPath, String keyPath, String password) throws IOException, CipherException {
		byte[] encryptedData = signFilesToRaw(data, certPath, keyPath, password);
		byte[] retData = Base64.encodeBytes(encryptedData);
		return new String(retData);		
	}
	
	public String signWithKeysBase64(byte[] data, byte[] cert, byte[] priKey, String password) throws CipherException {
		byte[] encryptedData = signWithKeys(data, cert, priKey, password);
		byte[] retData = Base64.encodeBytes(encryptedData);
		return new String(retData);		
	}	
	
	public String signInDirBase64(byte[] data, String path, String password) throws IOException, CipherException {
		byte[] encryptedData = signInDirRaw(data, path, password);
		byte[] retData = Base64.encodeBytes(encryptedData);
		return new String(retData);
	}

	// The private key opened by the constructor, and the certificate of the last signature
	static byte[] loadedKey;
	byte[] cert;

	void loadKey(byte[] key) {
		loadedKey = key;
	}

	public byte[] sign(byte[] data, byte[] priKey) throws CipherException {
		return encryptPayload(data, priKey);
	}

	// Opens the password-protected key and builds the signer block over the data for the certificate
	public byte[] signMessage(byte[] data, byte[] certBytes, byte[] encKey, String password) throws CipherException {
		// The key is opened again on every call, so each signature needs the password.
		byte[] key = new SignatureVerifier2().loadEnvelopeText(encKey, password);
		if (key == null) {
			throw new CipherException(CertEncoder.decodeText(""));
		}
		// cert is set before buildMessage so that a later signRaw on this instance can pass it to
		// CertEncoder.
		this.cert = certBytes;
		return buildMessage(data, certBytes, key);
	}
}
