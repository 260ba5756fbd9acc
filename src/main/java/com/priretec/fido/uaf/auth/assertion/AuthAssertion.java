/*
 * Builds the binary tag-length encoding of an authentication assertion from fields filled in
 * through the setters. serialize writes one outer entry holding the output of encodeSignedData
 * followed by a signature entry. Each encoder first sizes its array with computeBodyLength or
 * computeSignedDataLength, so those length sums and the write order must stay in step. The
 * required-field and mode checks run inside that sizing step, so a missing required field raises
 * AuthException before any byte is written. matches compares two instances field by field.
 */
package com.priretec.fido.uaf.auth.assertion;

import com.priretec.fido.uaf.application.DiscoveryData;
import com.priretec.fido.uaf.auth.common.AuthException;
import com.priretec.fido.uaf.metadata.MetadataTOCPayload;
import com.priretec.fido.uaf.util.FIDODebug;
import com.priretec.fido.uaf.util.TLVHelper;

public class AuthAssertion {
	private byte [] 	AAID;
	/**
	 * Boxed types let validateFields tell an unset value (null) apart from a real zero.
	 */
	private Short		authenticatorVersion;
	private Byte		authenticationMode;
	private byte [] 	trContentHash;
	private byte [] 	authnrNonce;
	private byte [] 	finalChallenge;
	private byte [] 	keyId;
	private byte [] 	signature;
	private Short 		signatureAlgAndEncoding;
	private Integer 	signCounter;
	/**
	 * Neither encoder reads signedData or bioId; serialize builds its own local signed data each
	 * time.
	 */
	private byte [] 	signedData;
	private byte [] 	bioId;
	
	/**
	 * Adds the 4-byte outer tag and length header to the body. For example, a 9-byte AAID, 8-byte
	 * nonce, 32-byte challenge, no hash, 32-byte keyId and 64-byte signature give a body of 190
	 * and a total of 194.
	 */
	public short getTotalLength() throws AuthException {
		return (short)(computeBodyLength() + 4);
	}
	
	/**
	 * The body is the whole signed-data entry (its length plus its 4 header bytes) followed by the
	 * signature entry (length plus 4). With the numbers above, 118+4 plus 64+4 gives 190.
	 */
	private short computeBodyLength() throws AuthException {
		short bodyLength = 0;
		// signedData
		bodyLength += computeSignedDataLength() + 4;
		
		// The signature is checked here rather than in validateFields because encodeSignedData
		// never reads it.
		if (signature == null)
			throw new AuthException(DiscoveryData.decodeString(""));
		
		bodyLength += (signature.length + 4);
		
		return bodyLength;
	}
	
	private short computeSignedDataLength() throws AuthException {
		// Runs first so the mode checks and length sum below never read a null array or unbox a
		// null mode.
		validateFields();
		
		// Mode 1 must come without a transaction hash and mode 2 with one; any other mode value
		// passes either way.
		if (authenticationMode.byteValue() == 1 && trContentHash != null)
			throw new AuthException(MetadataTOCPayload.decodeString(""));
		
		if ((authenticationMode.byteValue() == 2 && trContentHash == null))
			throw new AuthException(DiscoveryData.decodeString(""));

		int trContentHash_length = trContentHash == null ? 0 : trContentHash.length;
		
		// AAID (4 + 9) and extension (4 + 5) make up the 26, each further entry has a 4 byte tag/length header, signCounter is 4 bytes
		int signedDataLength =  (authnrNonce.length + 26 + 2 + 2 + finalChallenge.length + 2 + 2 + trContentHash_length + 2 + 2 + keyId.length + 2 + 2 + 4);
		
		return (short)signedDataLength;
	}
	
	private void validateFields() throws AuthException {
		// The AAID must be exactly 9 bytes, because the fixed 26 in computeSignedDataLength counts
		// 4+9 for it.
		if (AAID == null || AAID.length != 9)
			throw new AuthException(DiscoveryData.decodeString(""));
		
		if (authenticatorVersion == null)
			throw new AuthException(MetadataTOCPayload.decodeString(""));
		
		if (authenticationMode == null)
			throw new AuthException(DiscoveryData.decodeString(""));
		
		if (signatureAlgAndEncoding == null)
			throw new AuthException(MetadataTOCPayload.decodeString(""));
		
		if (authnrNonce == null)
			throw new AuthException(DiscoveryData.decodeString(""));
		
		if (finalChallenge == null)
			throw new AuthException(MetadataTOCPayload.decodeString(""));
		
		if (keyId == null)
			throw new AuthException(DiscoveryData.decodeString(""));
		
		if (signCounter == null)
			throw new AuthException(MetadataTOCPayload.decodeString(""));
	}
	
	public byte [] serialize() throws AuthException {
		// Sizing runs before allocation and also validates, so a bad field fails before the array
		// exists.
		int bodyLength = computeBodyLength();
		byte [] data = new byte[bodyLength + 4];
		int offset = 0;
		
		// outer assertion tag and length
		TLVHelper.writeTag((short) 15874, data, offset);
		// Each tag and each length take 2 bytes, so the offset moves by 2 before each following
		// write.
		TLVHelper.writeLength((short)bodyLength, data, offset += 2);
		
		// signed data block
		byte [] signedData = encodeSignedData();
		TLVHelper.writeBytes(signedData, data, offset += 2);
		offset += signedData.length;
		
		// signature, the last entry
		TLVHelper.writeTag((short) 11782, data, offset);
		TLVHelper.writeLength((short)signature.length,data, offset += 2);
		TLVHelper.writeBytes(signature, data, offset += 2);
		offset += signature.length;
		
		// This is a integrity check
		if (offset != data.length) {
			throw new AuthException(MetadataTOCPayload.decodeString(""));
		}
		
		return data;
	}
	
	public byte [] encodeSignedData()
			throws AuthException
	{
		// The returned length excludes this entry's own header, hence the +4 here;
		// computeBodyLength adds the same 4.
		int bodyLength = computeSignedDataLength();
		byte [] data = new byte[bodyLength + 4];
		int offset = 0;
		
		// signed data tag and length
		TLVHelper.writeTag((short) 15876, data, offset);
		TLVHelper.writeLength((short)bodyLength, data, offset += 2);
		
		// AAID
		TLVHelper.writeTag((short) 11787, data, offset += 2);
		TLVHelper.writeLength((short)AAID.length, data, offset += 2);
		TLVHelper.writeBytes(AAID, data, offset += 2);
		offset += AAID.length;
		
		// authenticator version, authentication mode and signature algorithm
		TLVHelper.writeTag((short) 11790, data, offset);
		TLVHelper.writeLength((short)5, data, offset += 2);				// Authenticator version(2) + Authentication mode(1) + Signature algorithm(2)
		TLVHelper.writeShort(authenticatorVersion, data, offset += 2);
		offset += 2;
		// The mode is stored as a single raw byte, so the offset is advanced by hand.
		data[offset++] = authenticationMode.byteValue();
		TLVHelper.writeShort(signatureAlgAndEncoding.shortValue(), data, offset);
		offset += 2;

		// authenticator nonce
		TLVHelper.writeTag((short) 11791, data, offset);
		TLVHelper.writeLength((short)authnrNonce.length, data, offset+=2);
		TLVHelper.writeBytes(authnrNonce, data, offset += 2);
		offset += authnrNonce.length;
		
		// final challenge
		TLVHelper.writeTag((short) 11786, data, offset);
		TLVHelper.writeLength((short)finalChallenge.length, data, offset+=2);
		TLVHelper.writeBytes(finalChallenge, data, offset += 2);
		offset += finalChallenge.length;
		
		// transaction content hash, written with zero length when absent
		TLVHelper.writeTag((short) 11792, data, offset);
		// A zero-length entry keeps the tag and length present, matching the 4 header bytes the
		// size sum always counts for it.
		if(trContentHash == null) {
			TLVHelper.writeLength((short)0, data, offset+=2);
			offset += 2;
		}else {
			TLVHelper.writeLength((short)trContentHash.length, data, offset+=2);
			TLVHelper.writeBytes(trContentHash, data, offset += 2);
		}
		// Adds the hash bytes only when present; the null branch has already stepped past its
		// length field.
		offset += (trContentHash == null) ? 0 : trContentHash.length;
		
		// key id
		TLVHelper.writeTag((short) 11785, data, offset);
		TLVHelper.writeLength((short)keyId.length, data, offset+=2);
		TLVHelper.writeBytes(keyId, data, offset += 2);
		offset += keyId.length;
		
		// sign counter, the last entry
		TLVHelper.writeTag((short) 11789, data, offset);
		TLVHelper.writeLength((short)4, data, offset+=2);
		// The counter fills exactly the 4 bytes that computeSignedDataLength counts for it.
		TLVHelper.writeInt(signCounter.intValue(), data, offset += 2);
		offset += 4;
		
		// This is a integrity check
		if (offset != data.length) {
			throw new AuthException(MetadataTOCPayload.decodeString(""));
		}
		
		return data;
		
	}

	// ---------------------------------------------------------------------------------------------
	// Below are the setter/getter
	// ---------------------------------------------------------------------------------------------
	
	public boolean matches(AuthAssertion that) {
	    if (that == null) 
	    	return false;

	    if (!FIDODebug.equalsBytes(this.AAID, that.getAAID()))
	    	return false;
	    
	    if (!FIDODebug.equalsByte(this.authenticationMode, that.getAuthenticationMode()))
	    	return false;
	    if (!FIDODebug.equalsShort(this.authenticatorVersion, that.getAuthenticatorVersion()))
	    	return false;
	    
	    if (!FIDODebug.equalsBytes(this.authnrNonce, that.getAuthnrNonce()))
	    	return false;
	    if (!FIDODebug.equalsBytes(this.finalChallenge, that.getFinalChallenge()))
	    	return false;
	    if (!FIDODebug.equalsBytes(this.keyId, that.getKeyId()))
	    	return false;
	    if (!FIDODebug.equalsBytes(this.signature, that.getSignature()))
	    	return false;
	    
	    if (!FIDODebug.equalsShort(this.signatureAlgAndEncoding, that.getSignatureAlgAndEncoding()))
	    	return false;
	    
	    if (!FIDODebug.equalsInteger(this.signCounter, that.getSignCounter()))
	    	return false;
	    if (!FIDODebug.equalsBytes(this.trContentHash, that.getTrContentHash()))
	    	return false;
	    
	    return true;
	}
	
	public byte[] getAAID() {
		return AAID;
	}

	public byte getAuthenticationMode() {
		return authenticationMode;
	}

	public Short getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	public byte[] getAuthnrNonce() {
		return authnrNonce;
	}

	public byte[] getFinalChallenge() {
		return finalChallenge;
	}

	public byte[] getKeyId() {
		return keyId;
	}

	public byte[] getSignature() {
		return signature;
	}

	public Short getSignatureAlgAndEncoding() {
		return signatureAlgAndEncoding;
	}

	public Integer getSignCounter() {
		return signCounter;
	}

	public byte[] getSignedData() {
		return signedData;
	}

	public byte[] getTrContentHash() {
		return trContentHash;
	}

	public byte[] getBioId() {
		return bioId;
	}
	
	public void setAAID(byte[] aAID) {
		AAID = aAID;
	}

	public void setAuthenticationMode(Byte authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	public void setAuthenticatorVersion(Short authenticatorVersion) {
		this.authenticatorVersion = authenticatorVersion;
	}

	public void setAuthnrNonce(byte[] authnrNonce) {
		this.authnrNonce = authnrNonce;
	}

	public void setFinalChallenge(byte[] finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public void setKeyId(byte[] keyId) {
		this.keyId = keyId;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public void setSignatureAlgAndEncoding(Short signatureAlgAndEncoding) {
		this.signatureAlgAndEncoding = signatureAlgAndEncoding;
	}

	public void setSignCounter(Integer signCounter) {
		this.signCounter = signCounter;
	}

	/**
	 * Package-private, so only classes in this package can set signedData.
	 */
	void setSignedData(byte[] signedData) {
		this.signedData = signedData;
	}

	public void setTrContentHash(byte[] trContentHash) {
		this.trContentHash = trContentHash;
	}
	public void setBioId(byte[] bioId) {
		this.bioId = bioId;
	}

	
}
