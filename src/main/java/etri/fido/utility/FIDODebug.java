package etri.fido.utility;

import java.util.Arrays;
import java.util.Objects;

/**
 * FIDO 메시지 비교 도움 기능.
 */
public class FIDODebug {

	public static boolean equal(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
