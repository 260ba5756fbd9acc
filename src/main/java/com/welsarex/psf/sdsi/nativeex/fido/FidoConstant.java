/*
 * Holds public static final configuration values, mostly Strings plus three int fields, and five
 * static helpers that turn stored text into readable values. resolveKey switches on the hash of
 * its argument, confirms a match with equals against text produced by FidoManagerNative.decodeText
 * or Searcher.parseResponse, and returns text from one of those same calls. decodeXor reverses an
 * XOR encoding whose key is the name of the method that called it, so decodeString, iIIiIIIIii and
 * decode each apply a different key to the same input. No mutable state exists, so calls need no
 * order.
 */
package com.welsarex.psf.sdsi.nativeex.fido;

import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;

/**
 * FIDO INFO 를 정의하는 클래스
 */
public class FidoConstant {

	/**
	 * Every String and int field here is a compile-time constant, so javac copies its value into
	 * each class that reads it; changing one means recompiling those callers, not only this class.
	 */
	public static final String	FIDO_TEST_SERVER_URL_01		= "";
	public static final String	FIDO_TEST_APPID_01			= "";
	public static final String	FIDO_TEST_TRUST_FACETS_01	= "";
	public static final String	KAKAO_REST_API_KEY_STAGE	= "";
	public static final int		POS_SERVER_PORT				= 2103;

	public static final String	POS_URL						= "";
	public static final String	STORE_CODE					= "";
	public static final String	SHOP_ID						= "";
	public static final String	QPAY_ID						= "";
	public static final String	POS_SERVER_URL				= "";
	public static final String	POS_TEST_SERVER_URL			= "";
	public static final String	POS_TEST_URL				= "";
	public static final int		TEST_SERVER_PORT			= 2121;

	public static final String	MAP_URL						= "";
	public static final String	EPMP_URL					= "";
	public static final String	EPMP_SHOP_ID				= "";
	/**
	 * Unlike the int fields, this one is typed String, so any caller that needs a number must
	 * parse it.
	 */
	public static final String	EPMP_SERVER_PORT			= "";

	public static final String	KAKAO_REST_API_KEY			= "";
	public static final String	BASIC_AUTH					= "";
	public static final String	KAKAO_URL					= "";
	public static final String	KAKAO_TEMPLATE_ID			= "";

	public static final String	SITE_URI_01					= "";

	public static final int		POS_SERVER_PORT_STAGE		= 2115;
	public static final String	POS_URL_STAGE				= "";
	public static final String	STORE_CODE_STAGE			= "";
	public static final String	SHOP_ID_STAGE				= "";
	public static final String	QPAY_ID_STAGE				= "";
	public static final String	AES									= "";
	public static final String	REPLACE_CHAR_CODE			= "";
	public static final String	WORKDAY_INCLUSION_USER_TEXT	= "";
	public static final String	WORKDAY_EXCLUSION_USER_TEXT	= "";
	public static final String	WORKDAY_INCLUSION_USER_TYPE	= "";
	/**
	 * This is the only String field in the class whose value is not empty.
	 */
	public static final String	WORKDAY_EXCLUSION_USER_TYPE	= "0000";

	public static final String	FIDO_TEST_SERVER_URL_01_STAGE	= "";
	public static final String	FIDO_TEST_APPID_01_STAGE		= "";
	public static final String	FIDO_TEST_TRUST_FACETS_01_STAGE	= "";


	// Maps a known code to its value; unknown codes yield the code wrapped in the default prefix and suffix.
	public static String resolveKey(String defaultValue) {
		// The fallback is built before the switch, so both wrapper calls run on every lookup, even
		// when a case later returns early. Concatenation turns a null argument into the text
		// "null", but the hashCode call on the next line then throws NullPointerException.
		String key = FidoManagerNative.decodeText((Object) "") + defaultValue + Searcher.parseResponse("");
		// String.hashCode can collide, so each case repeats an equals test and breaks to the
		// fallback when the text differs. Example: an argument whose hash is 43066830 but whose
		// text fails that case's equals test leaves the switch and returns key unchanged.
		switch (defaultValue.hashCode()) {
		case 43066830:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066831:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066832:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066833:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066834:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066835:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066836:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066837:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066838:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066860:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066861:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066862:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066863:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43066864:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43067793:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43067794:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43067795:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return Searcher.parseResponse("");
			break;
		case 43067797:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43067945:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43067947:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43067976:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43068007:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43068069:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return Searcher.parseResponse("");
			break;
		case 43070674:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095659:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095660:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095661:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095662:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095663:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095664:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095665:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095666:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095667:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095668:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43095690:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43104596:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		// This case assigns key instead of returning, so a match still leaves through the final
		// return, now with the replaced value rather than the prefix, argument, suffix
		// concatenation.
		case 43185032:
			if (defaultValue.equals(Searcher.parseResponse("")))
				key = Searcher.parseResponse("");
			break;
		case 43068752:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43068753:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return Searcher.parseResponse("");
			break;
		case 43069713:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43069714:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return Searcher.parseResponse("");
			break;
		case 43069715:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43071635:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43071636:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43071637:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43071638:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43071639:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43072595:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return Searcher.parseResponse("");
			break;
		case 43072596:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43095721:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43095722:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095723:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43095724:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43095725:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43097582:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43097583:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43097584:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43097585:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43097586:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43097587:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		case 43097588:
			if (defaultValue.equals(FidoManagerNative.decodeText((Object) "")))
				return FidoManagerNative.decodeText((Object) "");
			break;
		case 43097589:
			if (defaultValue.equals(Searcher.parseResponse("")))
				return Searcher.parseResponse("");
			break;
		// Any hash not listed lands here and keeps the concatenation built before the switch.
		default:
			break;
		}
		return key;
	}

	// Decodes a string keyed on the calling class and method name.
	public static String decodeXor(Object xor) {
		StackTraceElement[] stackTrace;
		StringBuffer strBuf;
		// Element 0 of the trace is decodeXor itself, so element 1 is its direct caller; the class
		// name is then inserted before the method name, giving a key made of the fully qualified
		// class name followed at once by the method name.
		strBuf = new StringBuffer((stackTrace = new LinkageError().getStackTrace())[1].getMethodName());
		strBuf.insert(0, stackTrace[1].getClassName());

		// The cast throws ClassCastException for a non-String argument, and enc.length() throws
		// NullPointerException for null; an empty string skips the loop and returns an empty
		// string.
		String enc = (String) xor;
		char[] charArray = new char[enc.length()];
		// Text and key are both walked from their last character backwards. Each pass decodes two
		// characters with the same key character, the later one also XORed with 92 and the earlier
		// with 17, then moves j one step back. Example with a three-character input and key length
		// L: index 2 uses key[L-1] and 92, index 1 uses key[L-1] and 17, index 0 uses key[L-2] and
		// 92.
		for (int i = charArray.length - 1, j = strBuf.toString().length() - 1; i >= 0; i--) {
			charArray[i] = (char) (enc.charAt(i) ^ strBuf.toString().charAt(j) ^ 92);
			// This inner decrement plus the loop's own i-- move two positions per pass; the check
			// ends an odd-length input after it decodes index 0.
			if (--i < 0)
				break;
			charArray[i] = (char) (enc.charAt(i) ^ strBuf.toString().charAt(j) ^ 17);
			// The key index wraps rather than stops, so an input longer than twice the key length
			// reuses the key from its last character again.
			if (--j < 0)
				j = strBuf.toString().length() - 1;
		}

		// Because XOR undoes itself, running the same steps from the same caller method on this
		// output gives back the original input.
		return new String(charArray);
	}

	/**
	 * Returns decodeXor of its argument; since decodeXor reads its caller's frame, the key here is
	 * this class's name followed by decodeString.
	 */
	public static String decodeString(Object encoded) {
		return decodeXor(encoded);
	}

	/**
	 * Same delegation, but the caller frame names iIIiIIIIii, so the same input yields different
	 * output than decodeString gives.
	 */
	public static String iIIiIIIIii(Object encoded) {
		return decodeXor(encoded);
	}

	/**
	 * Same again with decode as the method part of the key; renaming or moving any of these three
	 * methods, or the class, changes the key and so the result for any already encoded input.
	 */
	public static String decode(Object encoded) {
		return decodeXor(encoded);
	}
}
