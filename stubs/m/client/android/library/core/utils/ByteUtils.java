// Stand-in for the hybrid runtime's byte helpers (outside code).
package m.client.android.library.core.utils;

public class ByteUtils {
	public static int toUnsignedChar(byte b) {
		return b & 0xff;
	}

	public static String toHexString(byte b) {
		return String.format("%02X", b & 0xff);
	}
}
