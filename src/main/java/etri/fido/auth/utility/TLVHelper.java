package etri.fido.auth.utility;

/**
 * FIDO UAF TLV 인코딩: 태그, 길이, 숫자 값은 little-endian으로 쓴다.
 */
public class TLVHelper {

	public static void setTag(short tag, byte[] buffer, int offset) {
		setShortValue(tag, buffer, offset);
	}

	public static void setLength(short length, byte[] buffer, int offset) {
		setShortValue(length, buffer, offset);
	}

	public static void setValue(byte[] value, byte[] buffer, int offset) {
		System.arraycopy(value, 0, buffer, offset, value.length);
	}

	public static void setShortValue(short value, byte[] buffer, int offset) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >> 8);
	}

	public static void setIntValue(int value, byte[] buffer, int offset) {
		for (int i = 0; i < 4; i++) {
			buffer[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
