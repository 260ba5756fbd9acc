/*
 * Reads an RSA private key from DER bytes into int word arrays. parse expects one SEQUENCE
 * spanning the whole input and skips the version INTEGER. It then calls parseWords eight times in
 * a fixed order: modulus, public exponent, private exponent, both primes, both CRT exponents and
 * the coefficient. parseWords reports back through the package fields wordCount and bytesRead.
 * parse copies these into the matching *Words field and adds to its offset before the next call,
 * so the calls must keep this order.
 */
package com.dalleria.mvaccine.crypto;

public final class KeyHolder {
	int wordCount; // parse 용
	int bytesRead; // parse 용

	public int[] prime2;
	public int[] privateExponent;
	public int modulusWords;
	public int[] coefficient;
	public int prime1Words;
	public int privateExponentWords;
	public int publicExponentWords;
	public int exponent1Words;
	public int exponent2Words;
	public int prime2Words;
	public int coefficientWords;
	public int[] prime1;
	public int[] publicExponent;
	public int[] exponent2;
	public int[] exponent1;
	public int[] modulus;


	public int[] parseWords(byte[] bytes, int start) throws CipherException {
		Asn1Codec asn1Codec = new Asn1Codec();
		ParseState state = asn1Codec.readInteger(bytes, start);
		// end marks where this INTEGER finishes, and bytesRead is later set to end minus start.
		int end = start + state.pos;

		// skip leading zero bytes of the integer
		int i;
		// Leaves i at the first nonzero byte, so the word count and the conversion both skip
		// leading zero bytes.
		for (i = 0; state.data[i] == 0; ++i) {
		}

		// Rounds the remaining bytes up to whole 4-byte words. For example, with mark 129 and i 1,
		// (129 - 1 + 3) / 4 = 32 words.
		this.wordCount = (state.mark - i + 3) / 4;
		// More than 64 words, which is 2048 bits, is rejected.
		if (this.wordCount > 64) {
			throw new CipherException(ParseState.decodeText("") + this.wordCount);
		} else {
			this.bytesRead = end - start;
			return OaepCodec.bytesToIntsTail(state.data, i);
		}
	}

	public void parse(byte[] certBytes) throws CipherException {
		Asn1Codec codec = new Asn1Codec();
		if (certBytes == null) throw new CipherException(ParseState.decodeText(""));

		ParseState sequence = codec.readSequence(certBytes, 0);
		int pos = 0;
		int offset = sequence.pos + pos;
		// The sequence header plus its content length must equal the input length exactly, so any
		// extra or missing bytes are rejected.
		if (sequence.mark + offset != certBytes.length) {
			throw new CipherException(ParseState.decodeText(""));
		} else {
			ParseState version = codec.readInteger(certBytes, offset);

			offset += version.pos;
			modulus = this.parseWords(certBytes, offset);
			modulusWords = wordCount;
			offset += bytesRead;
			publicExponent = this.parseWords(certBytes, offset);
			publicExponentWords = wordCount;
			offset += bytesRead;
			privateExponent = this.parseWords(certBytes, offset);
			privateExponentWords = wordCount;
			offset += bytesRead;
			prime1 = this.parseWords(certBytes, offset);
			prime1Words = wordCount;
			offset += bytesRead;
			prime2 = this.parseWords(certBytes, offset);
			prime2Words = wordCount;
			offset += bytesRead;
			exponent1 = this.parseWords(certBytes, offset);
			exponent1Words = wordCount;
			offset += bytesRead;
			exponent2 = this.parseWords(certBytes, offset);
			exponent2Words = wordCount;
			offset += bytesRead;
			coefficient = this.parseWords(certBytes, offset);
			coefficientWords = wordCount;
		}
	}

	/**
	 * Allocates the arrays with MAX_WORDS + 1 or half of that. parse assigns the arrays returned
	 * by parseWords over these.
	 */
	public KeyHolder() {
		modulus = new int[65];
		publicExponent = new int[33];
		privateExponent = new int[65];
		prime1 = new int[33];
		prime2 = new int[33];
		exponent1 = new int[33];
		exponent2 = new int[33];
		coefficient = new int[33];
	}

	/**
	 * If parse throws partway, the fields parsed before the failure stay set and the rest stay
	 * null or zero.
	 */
	public KeyHolder(byte[] bytes) throws CipherException {
		parse(bytes);
	}

	public static final int MAX_WORDS = 64;
}
