/*
 * Parses a DER SEQUENCE of attribute SETs into a header value, extension values, a public key
 * value and a signature value, then joins them into one comma-separated byte string. The
 * constructor reads the sequence header and lets parseExtensions walk the content, calling
 * parseExtension once per SET. It stores the number of bytes consumed as the parsed length and
 * calls buildEncoded last, so getEncoded reflects every value found.
 */
package com.dalleria.mvaccine.crypto;

public final class LengthHeader {

	public static final int MAX_EXTENSIONS = 10;
	int parsedLength;
	Asn1Codec codec;
	byte[] encoded;
	byte[] header;
	byte[][] extensions;
	byte[] publicKey;
	byte[] signature;
	int extensionCount;

	/**
	 * Checks the identifier after the SET and SEQUENCE headers against four tags in order and
	 * reads the string value that follows. It returns the bytes used. An unknown identifier
	 * returns the whole SET length, so the caller steps past it.
	 */
	public int parseExtension(byte[] bytes, int start) throws CipherException {
		ParseState set = this.codec.readSet(bytes, start);
		int offset = start + set.pos;
		int setLength = set.pos + set.mark;
		int sequenceHeader = this.codec.readSequence(bytes, offset).pos;
		offset += sequenceHeader;
		if (this.codec.compareRange(ConstantData.SIGNATURE_TAG, 0, bytes, offset, ConstantData.SIGNATURE_TAG.length) == 0) {
			offset += ConstantData.SIGNATURE_TAG.length;
			this.signature = this.readValue(bytes, offset);
			// The 2 covers the tag byte and the one-byte length that readValue consumed before the
			// value.
			offset += 2 + this.signature.length;
		} else if (this.codec.compareRange(ConstantData.PUBLIC_KEY_TAG, 0, bytes, offset, ConstantData.PUBLIC_KEY_TAG.length) == 0) {
			offset += ConstantData.PUBLIC_KEY_TAG.length;
			this.publicKey = this.readValue(bytes, offset);
			offset += 2 + this.publicKey.length;
		} else if (this.codec.compareRange(ConstantData.EXTENSION_TAG, 0, bytes, offset, ConstantData.EXTENSION_TAG.length) == 0) {
			offset += ConstantData.EXTENSION_TAG.length;
			this.extensions[this.extensionCount] = this.readValue(bytes, offset);
			offset += 2 + this.extensions[this.extensionCount].length;
			this.extensionCount += 1;
			// The tenth extension is stored and then rejected, so at most nine extensions parse
			// successfully.
			if (this.extensionCount >= MAX_EXTENSIONS)
				throw new CipherException(TextDecoder.decodeText(""));
		} else {
			// unknown attribute: skip the whole set
			if (this.codec.compareRange(ConstantData.HEADER_TAG, 0, bytes, offset, ConstantData.HEADER_TAG.length) != 0)
				return setLength;

			offset += ConstantData.HEADER_TAG.length;
			this.header = this.readValue(bytes, offset);
			offset += 2 + this.header.length;
		}
		return offset - start;
	}


	public void buildEncoded() throws CipherException {

		StringBuffer ret = new StringBuffer();

		ret.append(TextDecoder.decodeText(""));
		// A missing value appends the text "null", because StringBuffer.append(String) writes null
		// that way.
		ret.append(this.header != null ? new String(this.header) : null);
		ret.append(',');
		for (int i = 0; i < this.extensionCount; ++i) {
			ret.append(Asn1Codec.decodeText(""));
			ret.append(new String(this.extensions[i]));
			ret.append(',');
		}
		ret.append(TextDecoder.decodeText(""));
		ret.append(this.publicKey != null ? new String(this.publicKey) : null);
		ret.append(',');
		ret.append(Asn1Codec.decodeText(""));
		ret.append(this.signature != null ? new String(this.signature) : null);
		// getBytes uses the platform default charset.
		this.encoded = ret.toString().getBytes();


	}


	public int getParsedLength() {
		return this.parsedLength;
	}

	public LengthHeader(byte[] bytes, int start) throws CipherException {
		this.codec = new Asn1Codec();
		this.encoded = null;
		this.header = null;
		this.extensions = new byte[MAX_EXTENSIONS][];
		this.publicKey = null;
		this.signature = null;
		this.extensionCount = 0;
		ParseState sequence = this.codec.readSequence(bytes, start);
		int contentLength = sequence.mark;
		int offset = start + sequence.pos;
		offset += this.parseExtensions(bytes, offset, contentLength);
		// The parsed length is the sequence header plus all content bytes consumed by
		// parseExtensions.
		this.setParsedLength(offset - start);
		this.buildEncoded();
	}

	public byte[] readValue(byte[] bytes, int start) throws CipherException {
		int offset = start;
		// Needs room for at least a tag byte and a length byte.
		if (offset < 0 || offset + 2 > bytes.length) {
			throw new CipherException(Asn1Codec.decodeText(""));
		}
		byte tag = bytes[offset++];
		// accepts PrintableString (19) or UTF8String (12)
		if (tag != 19 && tag != 12) {
			throw new CipherException(Asn1Codec.decodeText(""));
		} else {
			// Only the short length form is read. A length byte of 128 or more becomes negative as
			// a Java byte and is rejected, so values are at most 127 bytes.
			int length = bytes[offset++];
			if (length < 0 || length > bytes.length - offset) {
				throw new CipherException(Asn1Codec.decodeText(""));
			}
			byte[] value = new byte[length];
			System.arraycopy(bytes, offset, value, 0, length);
			return value;
		}
	}

	public int parseExtensions(byte[] bytes, int start, int length) throws CipherException {
		int consumed = 0;

		// The do-while parses at least one SET even when length is 0, and it stops once consumed
		// reaches length.
		do {
			consumed += this.parseExtension(bytes, start + consumed);
		} while (consumed < length && consumed >= 0);

		return consumed;
	}

	public byte[] getSignature() {
		return this.signature;
	}

	public byte[] getPublicKey() {
		return this.publicKey;
	}

	public byte[] getHeader() {
		return this.header;
	}

	public byte[][] getExtensions() {
		return this.extensions;
	}

	public void setParsedLength(int parsedLength) {
		this.parsedLength = parsedLength;
	}

	public byte[] getEncoded() {
		return this.encoded;
	}
}
