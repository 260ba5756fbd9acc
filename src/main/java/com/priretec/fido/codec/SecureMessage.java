/*
 * Builds a nested tag-length-value message from its fields: an outer block (tag 15874) holds a
 * header block (tag 15876) followed by a payload block (tag 11782). encode sizes its buffer
 * through bodyLength, which calls headerLength, which calls validateFields, so the required fields
 * are checked before any byte is written. encodeHeader then writes each header field as its own
 * tag, two-byte length and value. Both encoders end by checking that the write offset landed
 * exactly on the buffer end. matches compares two messages field by field, and getSignedData
 * returns either a stored header block or a freshly encoded one.
 */
package com.priretec.fido.codec;

import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.core.util.ByteUtil;
import com.priretec.fido.util.ValueComparator;
import com.dalleria.oms.asm.StringDecoderA;
import com.dalleria.oms.auth.utility.crypto.FileUtil;

import java.util.Arrays;

public class SecureMessage {
	/**
	 * Header block set through setSignedData; when it is null, getSignedData encodes one from the
	 * fields instead.
	 */
	private byte[] signedData;
	/**
	 * Printed by toString, but encode never writes it and matches never compares it.
	 */
	private byte[] trailer;
	/**
	 * Must be exactly 9 bytes: validateFields rejects any other length, and headerLength counts it
	 * as a fixed 9.
	 */
	private byte[] serialNumber;
	private Byte version;
	private Short kind;
	private Short option;
	private byte[] publicKey;
	private byte[] signature;
	private byte[] extra;
	private byte[] nonce;
	private Integer sequence;
	private byte[] payload;
	
	/**
	 * The result is 4 bytes of outer tag and length plus bodyLength. For example, 207 bytes of
	 * header content and a 10-byte payload give bodyLength 211 + 14 = 225 and a 229-byte array,
	 * the same value totalLength returns.
	 */
	public byte[] encode() throws ProtocolException2{
		// Computed first, so a missing field or payload raises ProtocolException2 before the
		// buffer is allocated.
		short length = bodyLength();
		byte[] retval = new byte[length+4];
		int offset = 0;

		ByteUtil.writeTag((short) 15874, retval, offset);
		offset += 2;
        ByteUtil.writeLength(length, retval, offset);
        offset += 2;
        // header block already carries its own tag and length
        byte[] tmp = encodeHeader();
        ByteUtil.writeBytes(tmp, retval, offset);
        offset += tmp.length;

        ByteUtil.writeTag((short) 11782, retval, offset);
        offset += 2;
        ByteUtil.writeLength((short)payload.length, retval, offset);
        offset += 2;
        ByteUtil.writeBytes(payload, retval, offset);
        offset += payload.length;

		// A mismatch means the size arithmetic and the writes disagree; throwing keeps a partly
		// filled buffer from being returned.
		if(offset != retval.length){
			throw new ProtocolException2(StringDecoderA.decode(""));
		}
		return retval;
	}
	
	/**
	 * Checks only that each field is present, apart from the 9-byte length of the serial number;
	 * extra and payload are not checked here.
	 */
	private void validateFields() throws ProtocolException2{
		if(this.serialNumber == null || this.serialNumber.length != 9){
			throw new ProtocolException2(FileUtil.decode(""));
		}
		if(this.kind == null){
			throw new ProtocolException2(StringDecoderA.decode(""));
		}
		if(this.version == null){
			throw new ProtocolException2(FileUtil.decode(""));
		}
		if(this.option == null){
			throw new ProtocolException2(StringDecoderA.decode(""));
		}
		if(this.publicKey == null){
			throw new ProtocolException2(FileUtil.decode(""));
		}
		if(this.signature == null){
			throw new ProtocolException2(StringDecoderA.decode(""));
		}
		if(this.nonce == null){
			throw new ProtocolException2(FileUtil.decode(""));
		}
		if(this.sequence == null){
			throw new ProtocolException2(StringDecoderA.decode(""));
		}
	}
	
	/**
	 * Sums tag (2) + length (2) + value for each of the seven header entries, leaving out the
	 * header block's own tag and length. Example: a 65-byte key, a 64-byte signature, no extra and
	 * a 32-byte nonce give 13 + 9 + 69 + 68 + 4 + 36 + 8 = 207.
	 */
	private short headerLength() throws ProtocolException2{
		try{
			this.validateFields();
		} catch(ProtocolException2 e){
			throw e;
		}
		// Version 1 may not carry extra and version 2 must; any other version passes either way.
		if(this.version.byteValue() == 1 && this.extra != null){
			throw new ProtocolException2(StringDecoderA.decode(""));
		}
		if(this.version.byteValue() == 2 && this.extra == null){
			throw new ProtocolException2(FileUtil.decode(""));
		}
		// The extra entry still counts 4 bytes when extra is absent, because encodeHeader always
		// writes its tag and a zero length.
		int extraLength = this.extra == null ? 0 : this.extra.length;
		int length =
				(2 + 2 + 9) +						// serial number
				(2 + 2 + 5) + 						// kind, version, option
				(2 + 2 + this.publicKey.length) + 
				(2 + 2 + this.signature.length) +
				(2 + 2 + extraLength) +
				(2 + 2 + this.nonce.length) +
				(2 + 2 + 4);						// sequence
		return (short)length;
	}
	
	private short bodyLength() throws ProtocolException2{
		// The added 4 are the header block's own tag and length, which encodeHeader writes around
		// the headerLength bytes.
		int length = headerLength() + (2 + 2);
		// Payload is checked here rather than in validateFields, so encodeHeader on its own works
		// without a payload.
		if(this.payload == null){
			throw new ProtocolException2(FileUtil.decode(""));
		}
		length = length + (2 + 2 + payload.length);
		return (short)length;
	}
	
	/**
	 * Equals the length of the array encode returns: outer tag and length plus bodyLength.
	 */
	public short totalLength() throws ProtocolException2{
		return (short)(
				2 +
				2 +
				bodyLength());
	}

	/**
	 * Returns headerLength + 4 bytes; getSignedData also returns this block when none has been
	 * stored.
	 */
	public byte[] encodeHeader() throws ProtocolException2 {
		short length = headerLength();
		byte[] retval = new byte[length + 2 + 2];
		int offset = 0;

		ByteUtil.writeTag((short) 15876, retval, offset);
		offset += 2;
        ByteUtil.writeLength(length, retval, offset);
        offset += 2;

 		ByteUtil.writeTag((short) 11787, retval, offset);
		offset += 2;
        ByteUtil.writeLength((short)this.serialNumber.length, retval, offset); 
		offset += 2;
		ByteUtil.writeBytes(serialNumber, retval, offset);
		offset += this.serialNumber.length;
        // kind (2), version (1) and option (2) share one value
        ByteUtil.writeTag((short) 11790, retval, offset);
        offset += 2;
        // The fixed length 5 matches the (2 + 2 + 5) term in headerLength: kind and option go
        // through writeShort, and version is written as one raw byte.
        ByteUtil.writeLength((short)5, retval, offset);
        offset += 2;
        ByteUtil.writeShort(this.kind.shortValue(), retval, offset);
        offset += 2;
        retval[offset] = this.version.byteValue();
        offset += 1;
        ByteUtil.writeShort(this.option.shortValue(), retval, offset);
        offset += 2; 

 		ByteUtil.writeTag((short) 11791, retval, offset);
		offset += 2;
        ByteUtil.writeLength((short)this.publicKey.length, retval, offset);  
		offset += 2;
		ByteUtil.writeBytes(this.publicKey, retval, offset);
		offset += this.publicKey.length;

 		ByteUtil.writeTag((short) 11786, retval, offset);
		offset += 2;
        ByteUtil.writeLength((short)this.signature.length, retval, offset);  
		offset += 2;
		ByteUtil.writeBytes(this.signature, retval, offset);
		offset += this.signature.length;		

 		ByteUtil.writeTag((short) 11792, retval, offset);
		offset += 2;
		// The extra entry is always written; with no extra it is a tag followed by length 0, as
		// headerLength counts it.
		if(this.extra == null){
	        ByteUtil.writeLength((short)0, retval, offset);
	        offset += 2;
		}else{
	        ByteUtil.writeLength((short)this.extra.length, retval, offset);  
			offset += 2;
			ByteUtil.writeBytes(this.extra, retval, offset);
			offset += this.extra.length;			
		}

 		ByteUtil.writeTag((short) 11785, retval, offset);
		offset += 2;
        ByteUtil.writeLength((short)this.nonce.length, retval, offset);  
		offset += 2;
		ByteUtil.writeBytes(this.nonce, retval, offset);
		offset += this.nonce.length;

		ByteUtil.writeTag((short) 11789, retval, offset);
		offset += 2;
        ByteUtil.writeLength((short)4, retval, offset);
        offset += 2;
        ByteUtil.writeInt(this.sequence.intValue(), retval, offset);
        offset += 4;

		// This is the same end-of-buffer check as in encode, applied to the header alone.
		if(offset != retval.length){
			throw new ProtocolException2(FileUtil.decode(""));
		}
		return retval;
	}

	/**
	 * Compares every field except signedData and trailer, each against the other message's getter
	 * through ValueComparator.equalValues. The first difference returns false, and a null argument
	 * also returns false.
	 */
	public boolean matches(SecureMessage that){
		if(that == null){
			return false;
		}
		if(!ValueComparator.equalValues(this.serialNumber, that.getSerialNumber())){
			return false;
		}
		if(!ValueComparator.equalValues(this.version, that.getVersion())){
			return false;
		}
		if(!ValueComparator.equalValues(this.kind, that.getKind())){
			return false;
		}
		if(ValueComparator.equalValues(this.publicKey, that.getPublicKey()) == false){
			return false;
		}
		if(ValueComparator.equalValues(this.signature, that.getSignature()) == false){
			return false;
		}
		if(ValueComparator.equalValues(this.nonce, that.getNonce()) == false){
			return false;
		}
		if(ValueComparator.equalValues(this.payload, that.getPayload()) == false){
			return false;
		}
		if(ValueComparator.equalValues(this.option, that.getOption()) == false){
			return false;
		}
		if(ValueComparator.equalValues(this.sequence, that.getSequence()) == false){
			return false;
		}
		if(ValueComparator.equalValues(this.extra, that.getExtra()) == false){
			return false;
		}
		return true;
	}
	
	public byte[] getSerialNumber() {
		return serialNumber;
	}

	public Byte getVersion() {
		return version;
	}

	public Short getKind() {
		return kind;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public byte[] getSignature() {
		return signature;
	}

	public byte[] getNonce() {
		return nonce;
	}

	public byte[] getPayload() {
		return payload;
	}

	public Short getOption() {
		return option;
	}

	public Integer getSequence() {
		return sequence;
	}
	
	public byte[] getTrailer() {
		return trailer;
	}

	public byte[] getExtra() {
		return extra;
	}

	/** The signed-data block (tag 15876): as parsed, or encoded from the fields. */
	public byte[] getSignedData() throws ProtocolException2 {
		// A stored block takes precedence even if the fields change later, because the field
		// reference is returned directly.
		return signedData != null ? signedData : encodeHeader();
	}

	/**
	 * Package-private, like setTrailer, so only code in this package can set the stored block.
	 */
	void setSignedData(byte[] signedData) {
		this.signedData = signedData;
	}

	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setVersion(Byte version) {
		this.version = version;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public void setNonce(byte[] nonce) {
		this.nonce = nonce;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setOption(Short option) {
		this.option = option;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	
	void setTrailer(byte[] trailer) {
		this.trailer = trailer;
	}

	public void setExtra(byte[] extra) {
		this.extra = extra;
	}
	
	@Override
	public String toString(){
		// Arrays.toString prints "null" for unset arrays, so this works on a partly filled
		// message; the boxed number fields print their value or null.
		return new StringBuilder().insert(0, FileUtil.decode(""))
				.append(Arrays.toString(serialNumber))
				.append(StringDecoderA.decode(""))
				.append(kind)
				.append(FileUtil.decode(""))
				.append(version)
				.append(StringDecoderA.decode(""))
				.append(option)
				.append(FileUtil.decode(""))								
				.append(Arrays.toString(publicKey))
				.append(StringDecoderA.decode(""))
				.append(Arrays.toString(signature))
				.append(FileUtil.decode(""))				
				.append(Arrays.toString(extra))
				.append(StringDecoderA.decode(""))
				.append(Arrays.toString(nonce))
				.append(FileUtil.decode(""))
				.append(sequence)
				.append(StringDecoderA.decode(""))
				.append(Arrays.toString(payload))
				.append(FileUtil.decode(""))
				.append(Arrays.toString(trailer))
				.append(StringDecoderA.decode(""))
				.toString();
		
	}

	// Undoes the alternating XOR mask, working from the last character backwards.
	public static String xorText(String object){
		// XOR is its own inverse, so the same call both applies and removes the mask. For a
		// 3-character input, indexes 2 and 0 are XORed with 2 and index 1 with 0x4f; an empty
		// input comes back empty.
		char[] charset = object.toCharArray();
		int i = charset.length - 1;
		while(i >= 0){
			charset[i] ^= 2;
			// For an odd length the loop stops here after index 0, so the 0x4f step never touches
			// index -1.
			if(--i < 0) break;
			charset[i] ^= 0x4f;
			--i;
		}
		return new String(charset);
	}
	

    /**
     * Returns its argument unchanged.
     */
    public static String decode(String s) {
        return s;
    }
}
