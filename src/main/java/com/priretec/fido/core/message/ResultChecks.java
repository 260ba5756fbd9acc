/*
 * Tests whether the tag that ByteUtil.readTag reads from a byte array equals a given value from 0
 * to 7, with one method per value.
 */
package com.priretec.fido.core.message;

import com.priretec.fido.core.util.ByteUtil;

public class ResultChecks {
	/**
	 * The catch swallows every Exception, so any failure inside readTag reports false. Callers
	 * therefore cannot tell unreadable input from a different tag. Each of the other checks works
	 * the same way.
	 */
	public static boolean isCode0(byte[] data){
		try {
			if(ByteUtil.readTag(data) == 0){
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	
	public static boolean isCode1(byte[] data){
		try {
			if(ByteUtil.readTag(data) == 1){
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	
	public static boolean isCode2(byte[] data){
		try{
			if(ByteUtil.readTag(data) == 2){
				return true;
			}
		} catch (Exception e){}
		return false;
	}
	
	public static boolean isCode3(byte[] data){
		try{
			if(ByteUtil.readTag(data) == 3){
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	
	public static boolean isCode4(byte[] data){
		try {
			if(ByteUtil.readTag(data) == 4){
				return true;
			}
		} catch (Exception e) {}
		return false;
	}
	
	public static boolean isCode5(byte[] data){
		try{
			if(ByteUtil.readTag(data) == 5){
				return true;
			}
		} catch (Exception e){}
		return false;
	}
	
	public static boolean isCode6(byte[] data){
		try{
			if(ByteUtil.readTag(data) == 6){
				return true;
			}
		} catch (Exception e){}
		return false;
	}

	public static boolean isCode7(byte[] data){
		try{
			if(ByteUtil.readTag(data) == 7){
				return true;
			}
		} catch (Exception e){}
		return false;
	}

}
