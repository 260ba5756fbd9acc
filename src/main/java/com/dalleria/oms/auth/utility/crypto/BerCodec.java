/*
 * Builds and parses BER/DER tag-length-value bytes. Encoders return complete TLV arrays. Each
 * decoder checks the tag at a given position, reads the length header and returns a CryptoState:
 * version holds the content length, type the number of bytes consumed, and data, keySize, flags,
 * ready or mode the decoded value. Callers walk a structure by adding type to their position.
 * decodeSequence, decodeSet and decodeContext consume only the header, so their children start
 * right after it and run for version bytes.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.command.RegisterOut;

/**
 * BER/DER TLV encoding and decoding helpers.
 */
public class BerCodec {

	public static final byte TAG_OID = 0x06;
	public static final byte TAG_BIT_STRING = 0x03;
	public static final byte TAG_BOOLEAN = 0x01;
	public static final byte TAG_INTEGER = 0x02;
	public static final byte TAG_OCTET_STRING = 0x04;
	public static final byte TAG_NULL = 0x05;
	public static final byte TAG_SEQUENCE = 0x30;
	public static final byte TAG_SET = 0x31;
	public static final byte TAG_IA5_STRING = 0x16;
	public static final byte TAG_PRINTABLE_STRING = 0x13;
	public static final byte TAG_UTF8_STRING = 0x0c;
	public static final byte TAG_CONTEXT_0 = (byte) 0xa0;
	public static final byte TAG_UTC_TIME = 0x17;
	public static final byte TAG_GENERALIZED_TIME = 0x18;

	public BerCodec() {
	}

	/**
	 * Returns 0 when the length bytes match, else the 1-based position of the first mismatch, so a
	 * difference at offset 2 gives 3. Indexes are not checked, so both ranges must lie inside
	 * their arrays.
	 */
	public int compareRange(byte[] arr1, int start1, byte[] arr2,
			int start2, int length) {
		for (int i = 0; i < length; i++) {
			if (arr1[start1 + i] != arr2[start2 + i]) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Unequal lengths return the length difference (negative when arr1 is shorter) before any byte
	 * is compared. Equal lengths return 0 or the 1-based position of the first differing byte,
	 * which says nothing about ordering.
	 */
	public int compareBytes(byte[] arr1, byte[] arr2) {
		if (arr1.length != arr2.length) {
			return arr1.length - arr2.length;
		}
		for (int i = 0; i < arr1.length; i++) {
			if (arr1[i] != arr2[i]) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Emits only the length header: the short form, 0x81 plus one byte, or 0x82 plus two bytes,
	 * with version set to the header size. For example, 300 gives 0x82 0x01 0x2C and version 3.
	 * The high byte is len / 256 narrowed to a byte, so len must stay below 65536 to round-trip.
	 */
	public CryptoState encodeLength(int len) {
		CryptoState sdu = new CryptoState();

		if ((len >= 128) && (len < 256)) {
			sdu.version = 2;
			sdu.data = new byte[sdu.version];
			sdu.data[0] = (byte) 0x81;
			sdu.data[1] = (byte) (len % 256);
		} else if (len >= 256) {
			sdu.version = 3;
			sdu.data = new byte[sdu.version];
			sdu.data[0] = (byte) 0x82;
			sdu.data[1] = (byte) (len / 256);
			sdu.data[2] = (byte) (len % 256);
		} else {
			sdu.version = 1;
			sdu.data = new byte[sdu.version];
			sdu.data[0] = (byte) (len % 256);
		}

		return sdu;
	}

	public CryptoState decodeLength(byte[] bytes, int currentPos) {
		CryptoState sdu = new CryptoState();

		int startPos = currentPos;
		int length = 0;

		// A first byte below 128 is the length itself, and 129 (0x81) means one length byte
		// follows. Every other value is read as two length bytes, so 0x82 0x01 0x2C yields version
		// 300 and type 3.
		if ((length = toUnsigned(bytes[currentPos++])) < 128) {
			sdu.version = toUnsigned(bytes[currentPos - 1]);
		} else if (toUnsigned(bytes[currentPos - 1]) == 129) {
			sdu.version = toUnsigned(bytes[currentPos++]);
		} else {
			length = toUnsigned(bytes[currentPos++]) * 256;
			length += toUnsigned(bytes[currentPos++]);
			sdu.version = length;
		}

		sdu.type = currentPos - startPos;

		return sdu;
	}

	public byte[] encodeTlv(byte tag, byte[] bytes) {
		return encodeTlvWithLength(tag, bytes, bytes.length);
	}

	/**
	 * Uses the same header rules as encodeLength, then copies the first len bytes of the array
	 * after it, so len may be shorter than the array to encode a prefix. A 5-byte value becomes 7
	 * bytes: tag, 0x05, value.
	 */
	public byte[] encodeTlvWithLength(byte tag, byte[] bytes, int len) {
		byte[] temp;
		int offset = 0;
		if ((len >= 128) && (len < 256)) {
			temp = new byte[3 + len];
			temp[0] = tag;
			temp[1] = (byte) 0x81;
			temp[2] = (byte) (len % 256);
			offset = 3;
		} else if (len >= 256) {
			temp = new byte[4 + len];
			temp[0] = tag;
			temp[1] = (byte) 0x82;
			temp[2] = (byte) (len / 256);
			temp[3] = (byte) (len % 256);
			offset = 4;
		} else {
			temp = new byte[2 + len];
			temp[0] = tag;
			temp[1] = (byte) (len % 256);
			offset = 2;
		}

		System.arraycopy(bytes, 0, temp, offset, len);

		return temp;
	}

	public byte[] encodeOctetString(byte[] bytes) {
		return encodeTlv(TAG_OCTET_STRING, bytes);
	}

	public byte[] encodeInteger(int i) {
		byte[] bytes = FileUtil.intToBytes(i);

		byte[] result;

		// Zero yields an empty array rather than a TLV, so callers must handle that case
		// themselves.
		if (i == 0) {
			result = new byte[] {};
		} else {
			int offset = 0;

			// skip leading zero bytes of the 4-byte value
			for (int j = 0; j < 4; j++) {
				if (bytes[j] == 0) {
					offset++;
				} else {
					break;
				}
			}

			// The length is 4 minus the number of leading zero bytes skipped, so a value with
			// three leading zero bytes becomes tag, 0x01 and one content byte.
			result = new byte[2 + (4 - offset)];
			result[0] = TAG_INTEGER;
			result[1] = (byte) (4 - offset);

			System.arraycopy(bytes, offset, result, 2, (4 - offset));
		}

		return result;
	}

	public byte[] encodeSequence(byte[] bytes) {
		return encodeTlv(TAG_SEQUENCE, bytes);
	}

	public byte[] encodeSet(byte[] bytes) {
		return encodeTlv(TAG_SET, bytes);
	}

	public byte[] encodeTagged(byte[] bytes, byte tag) {
		byte[] temp = bytes;

		// Adding 0xa0 forms a context-specific constructed tag, so tag 0 gives 0xa0
		// (TAG_CONTEXT_0) and tag 3 gives 0xa3; decodeContext reverses this.
		return encodeTlv((byte) (tag + 0xa0), temp);
	}

	public byte[] encodeImplicit(byte[] bytes, byte tag) {
		byte[] temp = bytes;

		// Adding 0x80 forms a context-specific primitive tag, so tag 1 gives 0x81, which
		// decodeContext maps back to 1.
		return encodeTlv((byte) (tag + 0x80), temp);
	}

	public CryptoState decodeBoolean(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu = new CryptoState();

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_BOOLEAN) {
			throw new CryptoException2(RegisterOut.decode(""));
		}

		int length;

		// The length byte is read directly, without decodeLength, and must be exactly 1. Any
		// nonzero content byte decodes as true, so a successful decode consumes three bytes.
		if ((length = bytes[currentPos++]) != 1) {
			throw new CryptoException2(CipherSuite.decode(""));
		}

		if (bytes[currentPos++] == 0) {
			sdu.ready = false;
		} else {
			sdu.ready = true;
		}

		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeInteger(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_INTEGER) {
			throw new CryptoException2(RegisterOut.decode(""));
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		// Checked before copying, so a truncated buffer raises CryptoException2 instead of an
		// index error.
		checkContentLength(bytes, currentPos, sdu.version);

		sdu.data = new byte[sdu.version];
		System.arraycopy(bytes, currentPos, sdu.data, 0, sdu.version);

		// keySize adds each content byte, taken as a signed byte, shifted by its distance from the
		// last byte: content 0x01 0x2C gives 256 + 44 = 300. data keeps the raw bytes.
		for (int i = 1; i <= sdu.version; i++) {
			byte tmp = bytes[currentPos++];
			sdu.keySize += (tmp << (8 * (sdu.version - i)));
		}

		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeBitString(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_BIT_STRING) {
			throw new CryptoException2(RegisterOut.decode(""));
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		// A zero length is rejected because the first content byte, the unused-bit count, must be
		// present.
		if (sdu.version < 1) {
			throw new CryptoException2(CipherSuite.decode(""));
		}
		checkContentLength(bytes, currentPos, sdu.version);

		// first content byte holds the number of unused bits
		sdu.flags = bytes[currentPos++];

		// version drops by one so that it and data cover only the bit bytes. For example, 03 04 00
		// AA BB CC gives flags 0, data AA BB CC, version 3 and type 6.
		sdu.version--;

		sdu.data = new byte[sdu.version];
		System.arraycopy(bytes, currentPos, sdu.data, 0, sdu.version);

		currentPos += sdu.version;

		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeOctetString(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_OCTET_STRING) {
			throw new CryptoException2(CipherSuite.decode(""));
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		checkContentLength(bytes, currentPos, sdu.version);

		sdu.data = new byte[sdu.version];
		System.arraycopy(bytes, currentPos, sdu.data, 0, sdu.version);

		currentPos += sdu.version;

		// type spans the tag, length header and content, so adding it to the start position lands
		// on the next element.
		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeOid(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_OID) {
			throw new CryptoException2(CipherSuite.decode(""));
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		checkContentLength(bytes, currentPos, sdu.version);

		// The content is kept as raw bytes; the arcs are not decoded here.
		sdu.data = new byte[sdu.version];
		System.arraycopy(bytes, currentPos, sdu.data, 0, sdu.version);

		currentPos += sdu.version;

		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeIa5String(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_IA5_STRING) {
			throw new CryptoException2(CipherSuite.decode(""));
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		checkContentLength(bytes, currentPos, sdu.version);

		sdu.data = new byte[sdu.version];
		System.arraycopy(bytes, currentPos, sdu.data, 0, sdu.version);

		currentPos += sdu.version;

		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeSequence(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_SEQUENCE) {
			throw new CryptoException2(RegisterOut.decode(""));
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		// Only the tag and length header are consumed. Callers parse the children from the
		// returned position and use version to find where the sequence ends.
		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeSet(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		if (bytes[currentPos++] != TAG_SET) {
			throw new CryptoException2(RegisterOut.decode(""));
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		sdu.type = currentPos - startPos;

		return sdu;
	}

	public CryptoState decodeContext(byte[] bytes, int currentPos)
			throws CryptoException2 {
		CryptoState sdu;

		int startPos = currentPos;

		int tag;

		tag = bytes[currentPos++] & 0xff;

		// The top two bits must be 10, the context-specific class.
		if (tag >>> 6 != 2) {
			throw new CryptoException2(CipherSuite.decode(""));
		}

		// Shifting by 5 gives 4 for primitive tags 0x80-0x9F and 5 for constructed tags 0xA0-0xBF.
		// Subtracting the matching base leaves the tag number, so 0xa3 gives mode 3 and 0x81 gives
		// 1.
		if (tag >>> 5 == 4) {
			tag -= 0x80;
		} else {
			tag -= 0xa0;
		}

		sdu = decodeLength(bytes, currentPos);
		currentPos += sdu.type;

		sdu.type = currentPos - startPos;

		sdu.mode = tag;

		return sdu;
	}

	public int toUnsigned(byte b) {
		// Masks off sign extension, so (byte) 0x82 becomes 130.
		return (int) b & 0xff;
	}

	private void checkContentLength(byte[] bytes, int currentPos, int length)
			throws CryptoException2 {
		// Rejects a negative length or position, a position past the end, or a length above the
		// bytes left. The subtraction form never computes currentPos + length.
		if (length < 0 || currentPos < 0 || currentPos > bytes.length
				|| length > bytes.length - currentPos) {
			throw new CryptoException2(CipherSuite.decode(""));
		}
	}
}
