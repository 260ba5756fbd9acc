/*
 * Runs a small record-based secure channel over HMAC-SHA1 and a CBC cipher. A one-time static
 * setup loads a root key file and a verified key blob. A handshake message either gets a reply
 * carrying the root key or yields a session key, from which six directional MAC, cipher and IV
 * keys are derived. After that, encrypt and decrypt wrap payloads in type-3 records holding a
 * sequence number, a length, padding, the ciphertext and a MAC. Root key, verify key, key holder
 * and keyLength are static and shared by all instances; init must succeed before handleMessage,
 * and handleMessage must set up keys before encrypt or decrypt are used.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

public final class SecureChannel2 {

	static final String emptyText = "";
	static final String emptyKey = "";
	static final String propertyName = System.getProperty(TlvBuilder.decode(emptyKey));
	/**
	 * Static, so once any instance's init succeeds, every later instance skips loading and reuses
	 * the shared keys.
	 */
	public static boolean initialized = false;
	/**
	 * Static and public: setKeyLength changes the client random length for every instance, and
	 * decrypt checks incoming records against clientRandom.length.
	 */
	public static int keyLength = 20;
	private static byte[] rootKey = null;
	private static byte[] verifyKey = null;
	private static KeyHolder keyHolder = null;

	byte[] peerId;
	byte[] clientRandom;
	byte[] sessionKey = null;
	byte[] spareKey = null;
	/**
	 * Both counters are reset to 0 by buildResponse; decrypt accepts only sequence numbers above
	 * lastRecvSeq.
	 */
	int lastRecvSeq = 0;
	byte[] recvMacKey = null;
	byte[] recvKey = null;
	byte[] recvIv = null;
	int sendSeq = 0;
	byte[] sendMacKey = null;
	byte[] sendKey = null;
	byte[] sendIv = null;
	/**
	 * The three handshake bytes saved by parseHeader (1, 33, 0 after its checks) and echoed by
	 * buildResponse.
	 */
	byte[] headerBytes;
	public Asn1Codec verifier = new Asn1Codec();

	public SecureChannel2(String key, String fileId) throws IOException, CipherException {
		// Both paths are the same string, so one file serves as root key and as verification data.
		init(key + propertyName + "", key + propertyName + "", fileId);
	}

	public SecureChannel2(String filePath, String verifyPath, String keyId) throws IOException, CipherException {
		init(filePath, verifyPath, keyId);
	}

	/**
	 * If the envelope lookup returns null this throws with initialized still false, though rootKey
	 * has already been replaced; verifyKey is the SHA-1 of the root key that parseHeader compares
	 * with the peer's hash.
	 */
	public void init(String filePath, String verifyPath, String keyId) throws IOException, CipherException {
		if (initialized)
			return;
		rootKey = FileBytes.readFile(filePath);
		byte[] verifyData = FileBytes.readFile(verifyPath);
		byte[] raw = new SignatureVerifier2().loadEnvelopeText(verifyData, keyId);
		if (raw != null) {
			loadKeyHolder(raw);
			verifyKey = digest(rootKey);
			initialized = true;
		} else {
			throw new CipherException(TlvBuilder.decode(emptyText));
		}
	}

	/**
	 * Needs peerId, headerBytes and sessionKey from parseHeader. Header layout: 2, 0, peerId
	 * length, peerId, keyLength, client random, three echoed bytes, 20-byte salt, then a 20-byte
	 * MAC; with a 32-byte peerId and keyLength 20 that is 99 bytes.
	 */
	public byte[] buildResponse(byte[] walkerStart) throws IOException, CipherException {
		int headerLength = 3;
		byte[] header = new byte[200];
		byte[] remValue = peerId;
		header[0] = 2;
		header[1] = 0;
		header[2] = (byte)remValue.length;
		System.arraycopy(remValue, 0, header, 3, remValue.length);
		// The extra 1 leaves the slot just before the random for its length byte.
		int pos = headerLength + remValue.length + 1;
		RandomBytes rng = new RandomBytes();
		clientRandom = rng.generate(keyLength);
		header[pos - 1] = (byte)keyLength;
		System.arraycopy(clientRandom, 0, header, pos, keyLength);
		pos += keyLength;
		System.arraycopy(headerBytes, 0, header, pos, 3);
		pos += 3;
		byte[] salt = rng.generate(20);
		System.arraycopy(salt, 0, header, pos, 20);
		pos += 20;

		remValue = peerId;
		// Derivation context: peerId length, peerId, random length, random, salt.
		byte[] buffer = new byte[remValue.length + 1 + 1 + clientRandom.length + 20];
		buffer[0] = (byte)remValue.length;
		System.arraycopy(remValue, 0, buffer, 1, remValue.length);
		buffer[remValue.length + 1] = (byte)clientRandom.length;
		System.arraycopy(clientRandom, 0, buffer, remValue.length + 2, clientRandom.length);
		System.arraycopy(salt, 0, buffer, remValue.length + 2 + clientRandom.length, 20);

		// The seed key HMAC(sessionKey, context) is expanded to 104 bytes = two 20-byte MAC keys
		// plus four 16-byte keys/IVs; expandKey rounds to 120 and the last 16 go unused.
		remValue = expandKey(104, hmac(sessionKey, buffer), buffer);
		recvMacKey = new byte[20];
		sendMacKey = new byte[20];
		recvKey = new byte[16];
		sendKey = new byte[16];
		recvIv = new byte[16];
		sendIv = new byte[16];
		System.arraycopy(remValue, 0, recvMacKey, 0, 20);
		System.arraycopy(remValue, 20, sendMacKey, 0, 20);
		System.arraycopy(remValue, 40, recvKey, 0, 16);
		System.arraycopy(remValue, 56, sendKey, 0, 16);
		System.arraycopy(remValue, 72, recvIv, 0, 16);
		System.arraycopy(remValue, 88, sendIv, 0, 16);
		// Fresh keys restart numbering; encrypt pre-increments, so the first record carries 1.
		lastRecvSeq = 0;
		sendSeq = 0;

		// Transcript = peer's message minus its 5-byte record header, then our header so far; its
		// SHA-1 is MACed with sendMacKey, binding both sides. walkerStart must hold at least 5
		// bytes.
		byte[] input = new byte[walkerStart.length - 5 + pos];
		System.arraycopy(walkerStart, 5, input, 0, walkerStart.length - 5);
		System.arraycopy(header, 0, input, walkerStart.length - 5, pos);

		remValue = digest(input);
		remValue = hmac(sendMacKey, remValue);
		System.arraycopy(remValue, 0, header, pos, 20);
		pos += 20;

		// Adds the record header: type 2, version 2 and 0, big-endian body length (pos 99 gives
		// bytes 0 and 99).
		input = new byte[pos + 3 + 2];
		input[0] = 2;
		input[1] = 2;
		input[2] = 0;
		input[3] = (byte)(pos >> 8 & 255);
		input[4] = (byte)(pos & 255);
		System.arraycopy(header, 0, input, 5, pos);
		return input;
	}

	public void loadKeyHolder(byte[] keyData) throws CipherException {
		keyHolder = new KeyHolder(keyData);
	}

	public byte[] digest(byte[] input) {
		Sha1Digest digest = new Sha1Digest();
		byte[] output = new byte[20];
		digest.update(input, 0, input.length);
		digest.digest(output, 0);
		return output;
	}

	// Derives dataSize bytes, rounded up to whole 20-byte blocks, by chained HMAC.
	public byte[] expandKey(int dataSize, byte[] keyBuf, byte[] noncePlusCertId) {
		// A1 = HMAC(K, seed); each block is HMAC(K, A_i followed by seed), and A_{i+1} = HMAC(K,
		// A_i).
		byte[] input = hmac(keyBuf, noncePlusCertId);
		int blockOffset = dataSize % 20;
		int padding = 20 - blockOffset;
		// A size already a multiple of 20 needs no extra block: 104 gives padding 16 and 120
		// bytes, 40 stays 40.
		if (padding == 20)
			padding = 0;
		dataSize += padding;
		byte[] output = new byte[dataSize];
		byte[] buf = new byte[20 + noncePlusCertId.length];
		int i = 0;
		while (true) {
			System.arraycopy(input, 0, buf, 0, 20);
			System.arraycopy(noncePlusCertId, 0, buf, 20, noncePlusCertId.length);
			byte[] block = hmac(keyBuf, buf);
			System.arraycopy(block, 0, output, i, 20);
			i += 20;
			if (dataSize <= i)
				return output;
			input = hmac(keyBuf, input);
		}
	}

	/**
	 * Checks in order: type 3, version 2, declared length plus 5 equals the array length, random
	 * length and bytes match clientRandom, MAC, ciphertext bounds, padding, sequence, payload
	 * length; any failure throws.
	 */
	public byte[] decrypt(byte[] encrypted) throws IOException, CipherException {
		int length;
		if (encrypted != null && encrypted.length > 5) {
			if (encrypted[0] == 3) {
				if (encrypted[1] == 2) {
					length = (encrypted[3] & 255) << 8 | encrypted[4] & 255;
					length += 5;
					if (length == encrypted.length) {
						if (clientRandom.length == encrypted[5]) {
							length = (encrypted[3] & 255) << 8 | encrypted[4] & 255;
							// Body is random length, random, two ciphertext-length bytes,
							// ciphertext, 20-byte MAC; length now counts the MAC-covered part.
							length -= 20;
							// encrypted[5] is a signed byte, so negatives are rejected; the bound
							// guarantees room for the random and the two length bytes.
							if (encrypted[5] < 0 || length < 1 + encrypted[5] + 2)
								throw new CipherException(TlvBuilder.decode(emptyText));
							for (int i = 0; i < encrypted[5]; i++) {
								if (encrypted[6 + i] != clientRandom[i])
									throw new CipherException(TlvBuilder.decode(emptyText));
							}
							byte[] buffer = new byte[length];
							System.arraycopy(encrypted, 5, buffer, 0, length);
							buffer = hmac(recvMacKey, buffer);
							// MessageDigest.isEqual compares the computed tag with the record's
							// trailing 20 bytes in constant time.
							if (buffer.length < 20 || !MessageDigest.isEqual(Arrays.copyOf(buffer, 20),
									Arrays.copyOfRange(encrypted, 5 + length, 5 + length + 20)))
								throw new CipherException(TlvBuilder.decode(emptyText));
							int offset = 5 + 1 + encrypted[5];
							length = (encrypted[offset] & 255) << 8 | encrypted[offset + 1] & 255;
							offset += 2;
							// The ciphertext must end before the 20-byte MAC.
							if (length > encrypted.length - 20 - offset)
								throw new CipherException(TlvBuilder.decode(emptyText));
							buffer = new byte[length];
							System.arraycopy(encrypted, offset, buffer, 0, length);
							CbcCipher cipher = new CbcCipher();
							buffer = cipher.decrypt(buffer, recvIv, recvKey);
							if (buffer == null || buffer.length < 6)
								throw new CipherException(TlvBuilder.decode(emptyText));
							// Plaintext is sequence (4), payload length (2), payload, padding
							// whose bytes hold the pad count; only the last byte is read.
							length = buffer[buffer.length - 1];
							if (length > 0 && length <= 16) {
								int padLen = length;
								length = 0;
								int i = 0;
								while (i < 4) {
									length = length << 8 | buffer[i] & 255;
									i++;
								}
								// Duplicate or reordered records fail here because sequences must
								// rise strictly.
								if (length <= lastRecvSeq)
									throw new CipherException(TlvBuilder.decode(emptyText));
								lastRecvSeq = length;
								length = buffer[4] & 255;
								length = length << 8 | buffer[5] & 255;
								// Example: a 10-byte payload gets 16 pad bytes, 32 in all, and 10
								// <= 32 - 6 - 16 passes.
								if (length > buffer.length - 6 - padLen)
									throw new CipherException(TlvBuilder.decode(emptyText));
								encrypted = new byte[length];
								System.arraycopy(buffer, 6, encrypted, 0, length);
								return encrypted;
							}
							throw new CipherException(TlvBuilder.decode(emptyText) + buffer[buffer.length - 1]);
						}
						throw new CipherException(TlvBuilder.decode(emptyText));
					}
					throw new CipherException(TlvBuilder.decode(emptyText));
				}
				throw new CipherException(TlvBuilder.decode(emptyText));
			}
			throw new CipherException(TlvBuilder.decode(emptyText));
		}
		throw new CipherException(TlvBuilder.decode(emptyText));
	}

	/**
	 * Rejects null, empty and 32768-byte or larger input, so the length fits two bytes with the
	 * top bit clear.
	 */
	public byte[] encrypt(byte[] input) throws IOException, CipherException {
		byte[] output;
		if (input != null && input.length != 0) {
			if (input.length < 32768) {
				int offset = 6;
				// Pad is 1 to 16 bytes: input 5 gives 11 % 16 = 11 and padLen 5 (16 total); input
				// 10 gives 0 and padLen 16.
				int padLen = 16 - (2 + 4 + input.length) % 16;
				byte[] buffer = new byte[6 + padLen + input.length];
				sendSeq++;
				buffer[0] = (byte)(sendSeq >> 24 & 255);
				buffer[1] = (byte)(sendSeq >> 16 & 255);
				buffer[2] = (byte)(sendSeq >> 8 & 255);
				buffer[3] = (byte)(sendSeq & 255);
				buffer[4] = (byte)(input.length >> 8 & 255);
				buffer[5] = (byte)(input.length & 255);
				System.arraycopy(input, 0, buffer, 6, input.length);
				for (int i = 0; i < padLen; i++)
					buffer[6 + input.length + i] = (byte)padLen;
				buffer = new CbcCipher().encrypt(buffer, sendIv, sendKey);
				// 8 = 5 header bytes, the random-length byte, and two ciphertext-length bytes.
				int messageSize = 8 + clientRandom.length + buffer.length + 20;
				output = new byte[messageSize];
				output[5] = (byte)clientRandom.length;
				System.arraycopy(clientRandom, 0, output, offset, clientRandom.length);
				offset += clientRandom.length;
				output[offset++] = (byte)(buffer.length >> 8 & 255);
				output[offset++] = (byte)(buffer.length & 255);
				System.arraycopy(buffer, 0, output, offset, buffer.length);
				offset += buffer.length;
				// MAC covers from offset 5 through the ciphertext, the same range decrypt
				// verifies; random 20 and ciphertext 32 give 55 bytes.
				buffer = new byte[1 + 1 + 1 + buffer.length + clientRandom.length];
				System.arraycopy(output, 5, buffer, 0, buffer.length);
				buffer = hmac(sendMacKey, buffer);
				System.arraycopy(buffer, 0, output, offset, 20);
				offset += 20;
				output[0] = 3;
				output[1] = 2;
				output[2] = 0;
				// The header length excludes its own 5 bytes, matching decrypt's length-plus-5
				// check.
				int length = offset - 5;
				output[3] = (byte)(length >> 8 & 255);
				output[4] = (byte)(length & 255);
			} else {
				throw new CipherException(TlvBuilder.decode(emptyText));
			}
		} else {
			throw new CipherException(TlvBuilder.decode(emptyText));
		}
		return output;
	}

	public String decryptText(String encoded64) throws IOException, CipherException {
		// Base64-decodes a handshake message, runs handleMessage and returns the reply
		// Base64-encoded.
		return new String(Base642.encode(handleMessage(Base642.decode(encoded64))));
	}

	public byte[] finishSession() throws CipherException {
		// Needs sessionKey from parseHeader; every byte is set to 1 before the OaepCodec signature
		// with parameters from the root key.
		KeyParams params = new LicenseInfo(rootKey).getKeyParams();
		OaepCodec oaep = new OaepCodec();
		for (int i = 0; i < sessionKey.length; i++)
			sessionKey[i] = 1;
		return oaep.sign(params, sessionKey);
	}

	public byte[] handleMessage(byte[] data) throws IOException, CipherException {
		// parseHeader returns -100 or 1 or throws; -100 gets the root-key message, otherwise the
		// handshake response.
		if (parseHeader(data) == -100) {
			return buildKeyMessage();
		} else {
			return buildResponse(data);
		}
	}

	private byte[] buildKeyMessage() {
		// Layout: 10, 2, 0, body length, then peerId length, peerId, 1, two-byte root key length,
		// root key. A 16-byte peerId and 300-byte key give 325 bytes and body length 320.
		int headerOffset = 5;
		int headerLength = 6;
		byte[] buffer = new byte[5 + 1 + peerId.length + 1 + 2 + rootKey.length];
		buffer[headerOffset] = (byte)peerId.length;
		System.arraycopy(peerId, 0, buffer, headerLength, peerId.length);
		headerLength += peerId.length;
		buffer[headerLength++] = 1;
		buffer[headerLength++] = (byte)(rootKey.length >> 8 & 255);
		buffer[headerLength++] = (byte)(rootKey.length & 255);
		System.arraycopy(rootKey, 0, buffer, headerLength, rootKey.length);
		headerLength += rootKey.length;
		buffer[0] = 10;
		buffer[1] = 2;
		buffer[2] = 0;
		// headerOffset is reused to hold the body length.
		headerOffset = headerLength - 5;
		buffer[3] = (byte)(headerOffset >>> 8 & 255);
		buffer[4] = (byte)(headerOffset & 255);
		return buffer;
	}

	// Returns -100 when the peer's key hash differs from ours, 1 once the session key was taken over.
	public int parseHeader(byte[] headerBytes) throws IOException, CipherException {
		// Expects 1, 2, one unchecked byte and a length of 1 to 1024; then 2, one unchecked byte,
		// a peerId of at most 32 bytes, a count that must be 1, bytes 1, 33, 0, a 20-byte key
		// hash, and a length-prefixed key blob.
		if (headerBytes == null)
			throw new CipherException(TlvBuilder.decode(emptyText));
		if (headerBytes[0] != 1)
			throw new CipherException(TlvBuilder.decode(emptyText) + headerBytes[0]);
		if (headerBytes[1] != 2)
			throw new CipherException(TlvBuilder.decode(emptyText) + headerBytes[1]);
		int length = (headerBytes[3] & 255) << 8 | headerBytes[4] & 255;
		if (length <= 0 || length > 1024)
			throw new CipherException(TlvBuilder.decode(emptyText) + length);
		int index = 5;
		if (headerBytes[index++] != 2)
			throw new CipherException(TlvBuilder.decode(emptyText) + headerBytes[5]);
		length = headerBytes[7] & 255;
		peerId = new byte[length];
		// The 32-byte cap keeps buildResponse's 200-byte header large enough.
		if (length > 32)
			throw new CipherException(TlvBuilder.decode(emptyText) + length);
		System.arraycopy(headerBytes, 8, peerId, 0, length);
		index = 8 + length;
		length = headerBytes[index++] & 255;
		if (length != 1)
			throw new CipherException(TlvBuilder.decode(emptyText) + length);
		if (headerBytes[index++] != 1)
			throw new CipherException(TlvBuilder.decode(emptyText));
		if (headerBytes[index++] != 33)
			throw new CipherException(TlvBuilder.decode(emptyText));
		if (headerBytes[index++] != 0)
			throw new CipherException(TlvBuilder.decode(emptyText));
		this.headerBytes = new byte[3];
		this.headerBytes[0] = headerBytes[index - 3];
		this.headerBytes[1] = headerBytes[index - 2];
		this.headerBytes[2] = headerBytes[index - 1];
		// A nonzero comparison means the peer holds a different root key; sessionKey is then left
		// unchanged.
		if (verifier.compareRange(verifyKey, 0, headerBytes, index, 20) != 0)
			return -100;
		index += 20;
		length = headerBytes[index++] & 255;
		byte[] keyData = new byte[length];
		System.arraycopy(headerBytes, index, keyData, 0, length);
		// The blob processed with the static keyHolder becomes sessionKey, the HMAC key
		// buildResponse derives from.
		sessionKey = new OaepCodec().encrypt(keyHolder, keyData);
		return 1;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int value) {
		keyLength = value;
	}

	public byte[] hmac(byte[] key, byte[] data) {
		// A new HMAC-SHA1 instance per call, so each result is an independent 20-byte tag.
		HmacSha1 hmac = new HmacSha1(key);
		hmac.update(data);
		return hmac.doFinal();
	}

	public String encryptToString(byte[] data) throws IOException, CipherException {
		return new String(Base642.encode(encrypt(data)));
	}

	public byte[] decryptFromBase64(String encoded) throws IOException, CipherException {
		return decrypt(Base642.decode(encoded));
	}
}
