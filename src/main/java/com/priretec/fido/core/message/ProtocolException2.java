/*
 * Exception that carries an integer code and its own message field, which getMessage returns in
 * place of Throwable's message; both String constructors set the code to 0.
 */
package com.priretec.fido.core.message;

import com.priretec.fido.codec.SecureMessage;
import com.dalleria.oms.asm.StringDecoderA;

public class ProtocolException2 extends Exception {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	
	/**
	 * super() is called implicitly, so Throwable's message stays null and only this class's field
	 * holds the text.
	 */
	public ProtocolException2(int code, String message){
		this.code = code;
		this.message = message;
	}

	/**
	 * Leaves message null, so getMessage returns null for an exception built this way.
	 */
	public ProtocolException2(int code) {
		super();
		this.code = code;
	}
	
	public ProtocolException2(String message){
		super();
		this.code = 0;
		this.message = message;
	}
	
	public ProtocolException2(){
		super();
		this.code = 0;
		this.message = "";
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		// Joins the code and the message between fixed separators; a null message is appended as
		// "null".
		return new StringBuilder().insert(0, StringDecoderA.decode(""))
				.append(code)
				.append(SecureMessage.xorText(""))
				.append(message)
				.append(StringDecoderA.decode(""))
				.toString();
	}

	// Undoes the alternating XOR mask, working from the last character backwards.
	public static String xorText(String object){
		// Follows the same backward walk as SecureMessage.xorText, but masks the last character
		// and every second one before it with 0x57 and the others with 0x63.
		char[] charset = object.toCharArray();
		int i = charset.length - 1;
		while(i >= 0){
			charset[i] ^= 0x57;
			if(--i < 0) break;
			charset[i] ^= 0x63;
			--i;
		}
		return new String(charset);
	}

	/**
	 * decode and decodeText both return their argument unchanged.
	 */
	public static String decode(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}
}
