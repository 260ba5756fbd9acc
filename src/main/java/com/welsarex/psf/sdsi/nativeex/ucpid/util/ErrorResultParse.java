/*
 * Turns a numeric error code into a display message, and supplies string decoders used across the
 * app. getErrorMessage checks the code against a fixed set of known values and builds the message
 * from two decoded text pieces with the decimal code between them. decodeString derives its key
 * from the calling class and method, so its output depends on where it is called from. decode and
 * iIIiIIIIii hand their argument back unchanged.
 */
package com.welsarex.psf.sdsi.nativeex.ucpid.util;

import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;

/**
 * 에러결과 파싱
 * @Class Name : ErrorResultParse.java
 */
public class ErrorResultParse {

	/**
	 * 에러코드별 메세지
	 * @param errorCode
	 * @return String
	 */
    public static String getErrorMessage(int errorCode)
    {
        // Only a starting value: every branch below, including the final else, overwrites it.
        String errorString = "";
        // Codes are compared one at a time in this order, and each known value matches exactly one
        // branch.
        if (errorCode == 101) {
            // The message is a decoded prefix, then the code in decimal, then a decoded suffix.
            // For example, code 1001 appears as the text "1001" between the two pieces.
            errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
        } else if (errorCode == 102) {
            errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
        } else if (errorCode == 1001) {
            errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
        } else if (errorCode == 1002) {
            errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
        } else if (errorCode == 200001) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 200002) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 200003) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 200004) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 200005) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 200006) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 200007) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 200008) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 37430) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 37422) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 37401) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 37390) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 37360) {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
		} else if (errorCode == 37330) {
            errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
        } else {
        	errorString = FingerManagerNative.decodeString((Object) "") + errorCode + InterfaceManager.decodeString("");
        }
         return errorString;
    } /* End of getErrorMessage */

	/**
	 * 호출한 클래스명과 메소드명을 키로 문자열을 복호화한다.
	 */
	public static String decodeString(Object paramObject) {
		// Index 1 of a new stack trace is the frame that called decodeString, so the key is that
		// caller's class name joined to its method name. Moving a call into another class or
		// method changes what it returns.
		String str1 = new LinkageError().getStackTrace()[1].getClassName() + new LinkageError().getStackTrace()[1].getMethodName();
		// The key is walked from its last character toward its first.
		int i = str1.length() - 1;
		// A non-String argument throws ClassCastException here, and a null argument fails on the
		// length call below.
		String str2 = (String) paramObject;
		int j = str2.length();
		char[] arrayOfChar = new char[j];
		// The input is walked from its end, two characters per pass, and both characters share one
		// key character. For a 5-character input: positions 4 and 3 use the last key character,
		// positions 2 and 1 use the one before it, and position 0 uses the next one back.
		for (int k = j - 1;; k--) {
			if (k < 0)
				break;
			// The later character of each pair is XORed with the key character and 0x11.
			arrayOfChar[k] = ((char) (str2.charAt(k) ^ str1.charAt(i) ^ 0x11));
			k--;
			if (k < 0)
				break;
			// The earlier character of the pair uses the same key character but 0x3D.
			arrayOfChar[k] = ((char) (str2.charAt(k) ^ str1.charAt(i) ^ 0x3D));
			i--;
			// When the key runs out it wraps back to its last character, so inputs longer than the
			// key still decode.
			if (i < 0)
				i = str1.length() - 1;
		}
		// The result always has the same length as the input.
		return new String(arrayOfChar);
	}
    

    // Hidden string: returned as given.
    public static String decode(Object obj) {
        // A null argument comes back as null; any other non-String throws ClassCastException.
        return (String) obj;
    }

    // Hidden string: returned as given.
    public static String iIIiIIIIii(Object obj) {
        return (String) obj;
    }
} /* End of ErrorResultParse.java */
