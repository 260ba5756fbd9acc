/*
 * Builds and parses DER structures by joining pre-encoded TLV pieces and wrapping them with the
 * BerCodec helper. The encrypt path runs encrypt, then makeDigitalEnvelope, then makeSignedData.
 * It encrypts a string with PasswordPolicy and nests the result with a certificate and signer data
 * under oidConstant41. The makeDigitalEnvelope2 path runs buildPayload, which wraps a fresh
 * session key for a recipient certificate and encrypts a payload under it. unSeal walks that
 * second layout in reverse using the statically installed private key and leaves the plaintext in
 * result. The sessionKey and iv fields carry state from one step to the next, so each build or
 * parse depends on the call order its entry method uses.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.priretec.fido.codec.TlvParser2;
import com.dalleria.oms.asm.StringDecoderA;

// Builds and parses enveloped data: the payload is AES-encrypted with a random
// 16-byte session key and IV, and the session key is wrapped with RSA.
public class CmsEnvelopeCodec {
	/**
	 * Nonzero makes makeSignedData insert signerInfos as a [0]-tagged element; it starts at 1 and
	 * is toggled by enableOptional and disableOptional.
	 */
	int withOptional = 1;

	/**
	 * Static, so setPrivateKey on any instance changes the key every instance uses in
	 * unwrapSessionKey; until it is set, unSeal throws there.
	 */
	private static RsaKeyParams privateKey;
	/**
	 * Filled by wrapKey when building and by unwrapSessionKey when parsing; encryptPayload and
	 * decryptPayload read it, so one of those must run first.
	 */
	private byte[] sessionKey = null;
	
	/**
	 * Filled by newIv or readIv and consumed by the AES step that follows in the same build or
	 * parse.
	 */
	private byte[] iv = null;

	/**
	 * Holds the unpadded plaintext after unSeal; if parsing throws before decryptPayload, the
	 * previous value stays.
	 */
	public byte[] result;
	public BerCodec asn1 = new BerCodec();
	/**
	 * Wall-clock time of the last encryptWithKey call only; envelope encoding isn't counted.
	 */
	public long elapsedMillis = 0L;
	/**
	 * Captured from PasswordPolicy by encrypt; getCipherInfo throws while it is still null.
	 */
	CipherInfo  cipherInfo;

	public void setPrivateKey(byte[] pk)
			throws CryptoException2 {
		privateKey = new RsaKeyParams(pk);
	}

	public byte[] encrypt(byte[] cert, byte[] auth, byte[] key, String plaintext)
			throws CryptoException2 {
		// getBytes() uses the platform default charset, and it runs before the null checks, so a
		// null plaintext fails here with a NullPointerException.
		byte[] data = plaintext.getBytes();

		if (cert == null)
			throw new CryptoException2(TlvParser2.decode(""));
		if (auth == null) {
			throw new CryptoException2(StringDecoderA.decode(""));
		}
		if (key == null) {
			throw new CryptoException2(TlvParser2.decode(""));
		}
		
		PasswordPolicy passwordPolicy = new PasswordPolicy();
		long start = System.currentTimeMillis();
		byte[] encryptedData = passwordPolicy.encryptWithKey(key, data);
		long end = System.currentTimeMillis();
		this.elapsedMillis = (end - start);
		this.cipherInfo = passwordPolicy.getLastResult();
		// The encrypted bytes become the innermost content, while cert and auth pass unchanged
		// into the signed-data layout.
		return makeDigitalEnvelope(cert, auth, encryptedData);
	}

	/**
	 * Produces SEQUENCE { oidConstant41, [0] signed-data }, copying the OID bytes in already
	 * encoded.
	 */
	public byte[] makeDigitalEnvelope(byte[] certBytes, byte[] signerInfos,
			byte[] encryptData) throws CryptoException2 {
		byte[] idBytes = OidConstants.oidConstant41;

		byte[] unsignedDataInfo = makeSignedData(certBytes, signerInfos,
				encryptData);

		byte[] taggedDataInfo = this.asn1.encodeTagged(unsignedDataInfo, (byte) 0);

		byte[] dataSeqContent = new byte[idBytes.length + taggedDataInfo.length];
		System.arraycopy(idBytes, 0, dataSeqContent, 0, idBytes.length);

		System.arraycopy(taggedDataInfo, 0, dataSeqContent,
				idBytes.length, taggedDataInfo.length);

		return this.asn1.encodeSequence(dataSeqContent);
	}

	/**
	 * Despite the names, key is parsed as the recipient certificate: its public key wraps the
	 * session key and its issuer and serial identify the recipient. cert is the content that gets
	 * AES-encrypted.
	 */
	public byte[] makeDigitalEnvelope2(byte[] cert, byte[] key)
			throws CryptoException2 {
		if (cert == null) {
			throw new CryptoException2(TlvParser2.decode(""));
		}

		if (key == null) {
			throw new CryptoException2(StringDecoderA.decode(""));
		}

		// Same outer shape as makeDigitalEnvelope but under oidConstant42, the OID that unSeal
		// requires.
		byte[] idBytes = OidConstants.oidConstant42;
		byte[] unsignedDataInfo = buildPayload(cert, key);
		byte[] taggedDataInfo = this.asn1.encodeTagged(unsignedDataInfo, (byte) 0);

		byte[] dataSeqContent = new byte[idBytes.length + taggedDataInfo.length];

		System.arraycopy(idBytes, 0, dataSeqContent, 0, idBytes.length);
		System.arraycopy(taggedDataInfo, 0, dataSeqContent, idBytes.length, taggedDataInfo.length);

		return this.asn1.encodeSequence(dataSeqContent);
	}

	/**
	 * Requires oidConstant42 at offset and returns only the number of bytes it occupies; the
	 * caller advances its own position.
	 */
	public int processSignedData2(byte[] src, int offset)
			throws CryptoException2 {
		int diff = 0;
		byte[] oRaw = OidConstants.oidConstant42;
		if (this.asn1.compareRange(src, offset, oRaw, 0, OidConstants.oidConstant42.length) == 0)
			offset += OidConstants.oidConstant42.length;
		else {
			throw new CryptoException2(TlvParser2.decode(""));
		}

		diff += oRaw.length;
		return diff;
	}

	/**
	 * Parses what makeDigitalEnvelope2 produces and returns this.result; setPrivateKey must have
	 * been called beforehand.
	 */
	public byte[] unSeal(byte[] pData) throws CryptoException2 {
		int offset = 0;
		int diff = 0;
		CryptoState tmp = this.asn1.decodeSequence(pData, offset);
		// offset and diff both start at the outer header length, so offset + diff - tmp.type is
		// just the running position inside the sequence.
		offset += tmp.type;
		diff += tmp.type;

		diff += processSignedData2(pData, offset + diff - tmp.type);

		// Example: with a 4-byte outer header and an L-byte OID, the context element is read at 4
		// + L; any mode other than 0 is rejected.
		CryptoState diff2 = this.asn1.decodeContext(pData, offset + diff - tmp.type);
		if (diff2.mode != 0) {
			throw new CryptoException2(StringDecoderA.decode(""));
		}

		// If that context header is 2 bytes, offset becomes 10 + L here, and processData starts at
		// 10 + L - 4 = 4 + L + 2, the first byte of the tagged content.
		offset += diff2.type + diff;

		processData(pData, offset - tmp.type);

		return this.result;
	}

	/**
	 * Reads the SEQUENCE header, then version 0, then the recipient SET (which fills sessionKey),
	 * then the encrypted block (which fills iv and decrypts). Decryption needs both fields, so
	 * this order is required.
	 */
	public int processData(byte[] pData, int offset)
			throws CryptoException2 {
		int diff = 0;
		CryptoState tmp = this.asn1.decodeSequence(pData, offset);
		diff += tmp.type;

		diff += checkTag(pData, offset + diff, 0);

		diff += readTagLength(pData, offset + diff);

		diff += readBlock(pData, offset + diff);

		return diff;
	}

	/**
	 * Inside the SEQUENCE it places INTEGER 1, headerPrefix, encodeCertificate(cert), the optional
	 * [0] signerInfos, and the SET from buildSignedBlock.
	 */
	public byte[] makeSignedData(byte[] cert, byte[] signerInfos, byte[] data)
			throws CryptoException2 {
		byte[] version = buildVersionHeader(1);
		byte[] addId = headerPrefix();
		byte[] digestData = encodeCertificate(cert);

		byte[] signerInfo = null;
		int signerInfoLen = 0;

		// With withOptional at 0, signerInfo stays null with length 0, so the copy below is
		// skipped and the array is that much shorter.
		if (this.withOptional != 0) {
			signerInfo = this.asn1.encodeTagged(signerInfos, (byte) 0);
			signerInfoLen = signerInfo.length;
		}

		byte[] content = encodeBlock(cert, signerInfos, data);

		byte[] signedDatabytes = new byte[version.length + addId.length + digestData.length + signerInfoLen + content.length];

		int offset = 0;
		System.arraycopy(version, 0, signedDatabytes, offset, version.length);
		offset += version.length;
		System.arraycopy(addId, 0, signedDatabytes, offset, addId.length);
		offset += addId.length;
		System.arraycopy(digestData, 0, signedDatabytes, offset,
				digestData.length);
		offset += digestData.length;
		if (signerInfoLen != 0) {
			System.arraycopy(signerInfo, 0, signedDatabytes, offset,
					signerInfo.length);
			offset += signerInfoLen;
		}
		System.arraycopy(content, 0, signedDatabytes, offset, content.length);
		offset += content.length;

		return this.asn1.encodeSequence(signedDatabytes);
	}

	// DER INTEGER holding a one-byte version number
	public byte[] buildVersionHeader(int cntVersion) {
		byte[] version = new byte[3];
		version[0] = 2;
		version[1] = 1;
		// Only the low byte of cntVersion is kept, e.g. 300 becomes 0x2C.
		version[2] = (byte) cntVersion;

		return version;
	}

	public byte[] versionHeader() {
		return buildVersionHeader(1);
	}

	/**
	 * Decodes an INTEGER, requires its value (keySize) to equal cntversion, and returns the
	 * consumed length (type). The third argument is the expected value, not a position.
	 */
	public int checkTag(byte[] pData, int offset, int cntversion)
			throws CryptoException2 {
		int diff = 0;
		CryptoState toPemString = this.asn1.decodeInteger(pData, offset + diff);
		diff += toPemString.type;

		int substringLength = toPemString.keySize;

		if (substringLength != cntversion)
			throw new CryptoException2(StringDecoderA.decode(""));

		return diff;
	}

	/**
	 * Same stepping as checkTag but without the value check.
	 */
	public int readLength(byte[] pData, int offset) throws CryptoException2 {
		int diff = 0;
		CryptoState toPemString = this.asn1.decodeInteger(pData, offset + diff);
		diff += toPemString.type;

		return diff;
	}

	/**
	 * Returns the decoded integer value, not a length, and advances nothing.
	 */
	public int readValue(byte[] pData, int offset) throws CryptoException2 {
		CryptoState toPemString = this.asn1.decodeInteger(pData, offset);

		return toPemString.keySize;
	}

	public byte[] headerPrefix() {
		byte[] oidBytes = OidConstants.oidConstant43;
		byte[] oRaw = new byte[2 + oidBytes.length];

		// 0x31 is the DER SET tag; the length byte is fixed at 11, so the output is well-formed
		// only while oidConstant43 is 11 bytes long.
		oRaw[0] = 49;
		oRaw[1] = 11;
		System.arraycopy(oidBytes, 0, oRaw, 2, oidBytes.length);

		return oRaw;
	}
	
	/**
	 * Any bytes work here; they become SEQUENCE { oidConstant40, [0] { OCTET STRING } }, and
	 * makeSignedData passes the cert.
	 */
	public byte[] encodeCertificate(byte[] publicKeyBytes) {
		byte[] oidTypeBytes = OidConstants.oidConstant40;
		byte[] certificateOctetString = this.asn1.encodeOctetString(publicKeyBytes);

		byte[] certTarget = this.asn1.encodeTagged(certificateOctetString, (byte) 0);

		byte[] digestData = new byte[oidTypeBytes.length + certTarget.length];

		System.arraycopy(oidTypeBytes, 0, digestData, 0,
				oidTypeBytes.length);
		System.arraycopy(certTarget, 0, digestData, oidTypeBytes.length,
				certTarget.length);

		digestData = this.asn1.encodeSequence(digestData);

		return digestData;
	}

	public byte[] encodeBlock(byte[] cert, byte[] signerInfos, byte[] data)
			throws CryptoException2 {
		byte[] block = buildSignedBlock(cert, signerInfos, data);
		return this.asn1.encodeSet(block);
	}

	/**
	 * Builds SEQUENCE { INTEGER 1, issuer+serial of signerInfos, oidConstant43, oidConstant17,
	 * OCTET STRING from sealWithKey(cert, data) }; signerInfos must parse as a certificate.
	 */
	public byte[] buildSignedBlock(byte[] cert, byte[] signerInfos, byte[] data)
			throws CryptoException2 {
		byte[] version = versionHeader();
		byte[] signerInfo = encodeSequence(signerInfos);
		byte[] digestOID = OidConstants.oidConstant43;

		byte[] signeeOID = OidConstants.oidConstant17;

		byte[] contentInfoData = sealWithKey(cert, data);
		byte[] content = new byte[version.length + signerInfo.length + digestOID.length + signeeOID.length + contentInfoData.length];

		int offset = 0;
		System.arraycopy(version, 0, content, offset, version.length);
		offset += version.length;
		System.arraycopy(signerInfo, 0, content, offset, signerInfo.length);
		offset += signerInfo.length;
		System.arraycopy(digestOID, 0, content, offset, digestOID.length);
		offset += digestOID.length;
		System.arraycopy(signeeOID, 0, content, offset, signeeOID.length);
		offset += signeeOID.length;
		System.arraycopy(contentInfoData, 0, content, offset,
				contentInfoData.length);
		offset += contentInfoData.length;

		content = this.asn1.encodeSequence(content);

		return content;
	}

	/**
	 * Parses the argument with CertificateInfo and emits SEQUENCE { issuer bytes, integer encoding
	 * }; unlike asn1.encodeSequence, it does not wrap its input as is.
	 */
	public byte[] encodeSequence(byte[] certificate) throws CryptoException2 {
		CertificateInfo certInfo = new CertificateInfo(certificate);

		byte[] tmpbytes1 = certInfo.getIssuerBytes();
		byte[] tmpbytes2 = certInfo.getIntegerEncoding();

		byte[] sequenceData = new byte[tmpbytes1.length + tmpbytes2.length];

		System.arraycopy(tmpbytes1, 0, sequenceData, 0,
				tmpbytes1.length);
		System.arraycopy(tmpbytes2, 0, sequenceData, tmpbytes1.length,
				tmpbytes2.length);

		sequenceData = this.asn1.encodeSequence(sequenceData);

		return sequenceData;
	}

	/**
	 * Skips a whole SEQUENCE by adding the header length (type) to the length the decoder reports
	 * in version.
	 */
	public int readEnd(byte[] pData, int offset) throws CryptoException2 {
		int diff = 0;

		CryptoState tmp = this.asn1.decodeSequence(pData, offset + diff);
		diff = diff + tmp.type + tmp.version;

		return diff;
	}

	/**
	 * Builds RsaKeyParams from the second argument, applies its private-key operation to the
	 * first, and wraps the output in an OCTET STRING; buildSignedBlock calls it as
	 * sealWithKey(cert, data).
	 */
	public byte[] sealWithKey(byte[] key, byte[] infoBytes) throws CryptoException2 {
		RsaKeyParams value = new RsaKeyParams(infoBytes);
		byte[] ret = new RsaPkcs1Codec().encryptPrivate(value, key);
		return this.asn1.encodeOctetString(ret);
	}

	/**
	 * Order matters: encodeKeyBlock runs wrapKey, which creates sessionKey before encodeEncrypted
	 * uses it. Reversing the two calls would encrypt with a null or stale key.
	 */
	public byte[] buildPayload(byte[] cert, byte[] key)
			throws CryptoException2 {
		byte[] version = buildVersionHeader(0);

		byte[] block = encodeKeyBlock(key);

		byte[] encrypted = encodeEncrypted(cert);

		byte[] content = new byte[version.length + block.length + encrypted.length];

		int offset = 0;
		System.arraycopy(version, 0, content, offset, version.length);
		offset += version.length;
		System.arraycopy(block, 0, content, offset, block.length);
		offset += block.length;
		System.arraycopy(encrypted, 0, content, offset, encrypted.length);
		offset += encrypted.length;

		return this.asn1.encodeSequence(content);
	}

	public byte[] encodeKeyBlock(byte[] data) throws CryptoException2 {
		byte[] block = encodeKeyInfo(data);
		return this.asn1.encodeSet(block);
	}

	/**
	 * Reads one recipient entry: SEQUENCE header, version 0, the recipient identifier (skipped
	 * whole), the oidConstant17 bytes, then the wrapped key.
	 */
	public int processReciInfo2(byte[] pData, int offset)
			throws CryptoException2 {
		int diff = 0;
		CryptoState tmp = this.asn1.decodeSequence(pData, offset + diff);
		diff += tmp.type;

		diff += checkTag(pData, offset + diff, 0);

		diff += readEnd(pData, offset + diff);

		if (this.asn1.compareRange(pData, offset + diff,
				OidConstants.oidConstant17, 0, OidConstants.oidConstant17.length) != 0) {
			throw new CryptoException2(TlvParser2.decode(""));
		}

		diff += OidConstants.oidConstant17.length;
		diff += unwrapSessionKey(pData, offset + diff);

		return diff;
	}

	public int readTagLength(byte[] pData, int offset)
			throws CryptoException2 {
		int diff = 0;
		CryptoState tmp = this.asn1.decodeSet(pData, offset + diff);
		diff += tmp.type;

		diff += processReciInfo2(pData, offset + diff);

		return diff;
	}

	/**
	 * Writes the counterpart of what processReciInfo2 reads: version 0, issuer+serial of the
	 * certificate, oidConstant17, and the wrapped session key.
	 */
	public byte[] encodeKeyInfo(byte[] recipientInfoByte)
			throws CryptoException2 {
		byte[] version = buildVersionHeader(0);
		byte[] rid = encodeSequence(recipientInfoByte);

		byte[] encTypeInfo = OidConstants.oidConstant17;

		byte[] encryptedKeybytes = wrapKey(recipientInfoByte);

		byte[] keyInfo = new byte[version.length + rid.length + encTypeInfo.length + encryptedKeybytes.length];

		int offset = 0;
		System.arraycopy(version, 0, keyInfo, offset, version.length);
		offset += version.length;
		System.arraycopy(rid, 0, keyInfo, offset, rid.length);
		offset += rid.length;
		System.arraycopy(encTypeInfo, 0, keyInfo, offset, encTypeInfo.length);
		offset += encTypeInfo.length;
		System.arraycopy(encryptedKeybytes, 0, keyInfo, offset, encryptedKeybytes.length);
		offset += encryptedKeybytes.length;

		keyInfo = this.asn1.encodeSequence(keyInfo);

		return keyInfo;
	}

	/**
	 * Each call draws a fresh 16-byte session key into the field, replacing any earlier one, and
	 * encrypts it under the public key taken from the src certificate.
	 */
	public byte[] wrapKey(byte[] src) throws CryptoException2 {
		SecureRandomSource random = new SecureRandomSource();
		this.sessionKey = random.nextBytes(16);

		CertificateInfo ci = new CertificateInfo(src);
		BigNumberCodec certKey = ci.getPublicKey();

		byte[] ret = new RsaPkcs1Codec().encryptPublic(certKey, this.sessionKey);
		return this.asn1.encodeOctetString(ret);
	}

	/**
	 * Decrypts the OCTET STRING data with the static private key into sessionKey and advances by
	 * the decoder's type value.
	 */
	public int unwrapSessionKey(byte[] pData, int offset)
			throws CryptoException2 {
		int diff = 0;
		CryptoState readKeyData = this.asn1.decodeOctetString(pData, offset + diff);
		diff += readKeyData.type;

		if (privateKey == null) {
			throw new CryptoException2(StringDecoderA.decode(""));
		}

		this.sessionKey = (new RsaPkcs1Codec()).decryptPrivate(privateKey, readKeyData.data);

		return diff;
	}

	public byte[] encodeEncrypted(byte[] data)
			throws CryptoException2 {
		// Emits SEQUENCE { oidConstant40, algorithm id with IV, [0] ciphertext }; newIv must run
		// first because encryptPayload reads the iv it sets.
		byte[] oidBytes = OidConstants.oidConstant40;
		byte[] nonce = newIv();

		byte[] encData = encryptPayload(data);

		byte[] content = new byte[oidBytes.length + nonce.length + encData.length];

		int offset = 0;
		System.arraycopy(oidBytes, 0, content, offset, oidBytes.length);
		offset += oidBytes.length;
		System.arraycopy(nonce, 0, content, offset, nonce.length);
		offset += nonce.length;
		System.arraycopy(encData, 0, content, offset, encData.length);
		offset += encData.length;

		return this.asn1.encodeSequence(content);
	}

	/**
	 * Reverses encodeEncrypted; readIv fills iv before decryptPayload needs it.
	 */
	public int readBlock(byte[] pData, int offset)
			throws CryptoException2 {
		int diff = 0;
		CryptoState tmp = this.asn1.decodeSequence(pData, offset + diff);
		diff += tmp.type;

		if (this.asn1.compareRange(pData, offset + diff,
				OidConstants.oidConstant40, 0, OidConstants.oidConstant40.length) != 0) {
			throw new CryptoException2(TlvParser2.decode(""));
		}

		diff += OidConstants.oidConstant40.length;

		diff += readIv(pData, offset + diff);

		diff += decryptPayload(pData, offset + diff);

		return diff;
	}

	/**
	 * Returns SEQUENCE { oidConstant34, OCTET STRING iv } and, as a side effect, stores the raw 16
	 * IV bytes in the field.
	 */
	public byte[] newIv() {
		byte[] oidBytes = OidConstants.oidConstant34;

		SecureRandomSource random = new SecureRandomSource();
		this.iv = random.nextBytes(16);
		byte[] ivBytes = this.asn1.encodeOctetString(this.iv);
		byte[] algorithmId = new byte[oidBytes.length + ivBytes.length];

		int offset = 0;
		System.arraycopy(oidBytes, 0, algorithmId, offset, oidBytes.length);
		offset += oidBytes.length;
		System.arraycopy(ivBytes, 0, algorithmId, offset, ivBytes.length);
		offset += ivBytes.length;

		return this.asn1.encodeSequence(algorithmId);
	}

	public int readIv(byte[] pData, int offset)
			throws CryptoException2 {
		CryptoState tmp = null;
		int diff = 0;

		tmp = this.asn1.decodeSequence(pData, offset + diff);
		diff += tmp.type;

		if (this.asn1.compareRange(pData, offset + diff, OidConstants.oidConstant34, 0, OidConstants.oidConstant34.length) != 0) {
			throw new CryptoException2(StringDecoderA.decode(""));
		}

		diff += OidConstants.oidConstant34.length;
		
		CryptoState readIv = this.asn1.decodeOctetString(pData, offset
				+ diff);
		diff = diff + readIv.type;

		// The CryptoState version field gives the number of IV bytes to copy, so this step accepts
		// an IV of any length.
		this.iv = new byte[readIv.version];
		System.arraycopy(readIv.data, 0, this.iv, 0,
				readIv.version);

		return diff;
	}

	public byte[] encryptPayload(byte[] pData)
			throws CryptoException2 {
		AesCipher aes = new AesCipher();
		int len = pData.length;
		int totalLen = len;

		// PKCS#7-style padding to a 16-byte block boundary
		int restBlock = 16 - totalLen % 16;

		// Padding is never empty: 20 bytes get 12 bytes of value 12 (32 in total), 32 bytes get a
		// full extra block of 16s, and an empty input becomes 16 bytes of 16.
		totalLen += restBlock;

		byte[] pPadData = new byte[totalLen];
		System.arraycopy(pData, 0, pPadData, 0, pData.length);

		for (int i = pData.length; i < pPadData.length; i++) {
			pPadData[i] = (byte) restBlock;
		}

		byte[] encData = aes.encrypt(pPadData, this.iv, this.sessionKey);
		// The ciphertext carries a [0] implicit tag, which decryptPayload reads back through
		// decodeContext.
		return this.asn1.encodeImplicit(encData, (byte) 0);
	}

	public int decryptPayload(byte[] pData, int offset)
			throws CryptoException2 {
		CryptoState payload = this.asn1.decodeContext(pData, offset);

		int diff = 0;
		diff += payload.type;

		AesCipher aes = new AesCipher();
		byte[] encData = new byte[payload.version];
		
		// Copies version bytes starting just past the header, at offset + type.
		System.arraycopy(pData, payload.type+offset,
				encData, 0, payload.version);

		byte[] decData = aes.decrypt(encData, this.iv, this.sessionKey);

		// The last decrypted byte, masked to 0–255, is the pad count, and counts above 16 are
		// rejected; e.g. 32 bytes ending in 12 leave 20 bytes in result.
		int padLength = decData[(decData.length - 1)] & 0xFF;

		if (padLength > 16) {
			throw new CryptoException2(TlvParser2.decode(""));
		}

		this.result = new byte[decData.length - padLength];

		System.arraycopy(decData, 0, this.result, 0,
				decData.length - padLength);

		// Only the header length is returned; this is the last element parsed, so no caller steps
		// past it.
		return diff;
	} 
	
	public void enableOptional() {
		this.withOptional = 1;
	}

	public void disableOptional() {
		this.withOptional = 0;
	}

	/**
	 * Available only after encrypt has stored a result; otherwise it throws.
	 */
	public CipherInfo getCipherInfo() throws  CryptoException2{
		if(cipherInfo==null) throw new CryptoException2(StringDecoderA.decode(""));
		return this.cipherInfo;
	}
}
