/*
 * Keeps two static values, a line number and a numeric operator code, and fills them from
 * Android's TelephonyManager. refresh reads the line number from the device, blanks it when it is
 * null or equals one of two decoded strings, and rewrites it when it starts with a decoded prefix.
 * It then derives the code from the network operator name and logs both values. storeLine1Number
 * derives the code the same way but stores the caller's line as given. Until either runs, the
 * getters return null and 0.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalleria.oms.asm.api.dialog.samsungpass.SPassError;
import com.dalleria.oms.asm.StringDecoderA;

/**
 * Holds the device line number and a one-letter network operator code.
 */
public class OperatorInfo {
	private static OperatorInfo instance;

	private static String line1Number;
	public static byte operatorCode;

	public final static int STATE_UNKNOWN = 0;
	public final static int STATE_READY = 1;

	/**
	 * Created lazily on the first call. The class holds only static fields, so the instance
	 * carries no state of its own.
	 */
	public static OperatorInfo getInstance() {
		if (OperatorInfo.instance == null) {
			OperatorInfo.instance = new OperatorInfo();
		}

		return OperatorInfo.instance;
	}

	public static int getUnknownState() {
		return STATE_UNKNOWN;
	}

	/**
	 * Returns the same 75 that refresh assigns when neither earlier branch matches.
	 */
	public static byte getDefaultCode() {
		return 75;
	}

	public static void refresh(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(StringDecoderA.decode(""));
		
		 OperatorInfo.line1Number = tManager.getLine1Number();
		
		// After these checks line1Number is never null, so the startsWith call below cannot fail
		// on null.
		if(OperatorInfo.line1Number == null)
		{
			line1Number = "";
		}
		else if(OperatorInfo.line1Number.equals(SPassError.decode("")))
		{
			line1Number = "";
		}
		else if(OperatorInfo.line1Number.equals(StringDecoderA.decode("")))
		{
			line1Number = "";
		}
		
		if(OperatorInfo.line1Number.startsWith(SPassError.decode("")))
		{
			line1Number = OperatorInfo.line1Number.replace(StringDecoderA.decode(""), SPassError.decode(""));
		}
		String networkOperatorName = tManager.getNetworkOperatorName();
		// The code is 83 when the name contains the first decoded string, 75 when the compound
		// test fails, and otherwise 76, whichever inner test holds.
		if(networkOperatorName.indexOf(StringDecoderA.decode("")) != -1)
		{
			operatorCode = 83;
		}
		else if(networkOperatorName.indexOf(SPassError.decode("")) == -1
				&& (networkOperatorName.indexOf(StringDecoderA.decode("")) != -1
				|| networkOperatorName.indexOf(SPassError.decode("")) == -1))
		{
			if(networkOperatorName.indexOf(StringDecoderA.decode("")) != -1)
			{
				operatorCode = 76;
			}
			else
			{
				operatorCode = 76;
			}
		}
		else
		{
			operatorCode = 75;
		}
		
		String debugStrAlert = SPassError.decode("") + OperatorInfo.operatorCode + StringDecoderA.decode("") + line1Number + SPassError.decode("") + tManager.getNetworkOperator() + StringDecoderA.decode("") + tManager.getNetworkOperatorName() + SPassError.decode("");
		DebugLog.logDebug(debugStrAlert);
	}

	public static byte getOperatorCode() {
		return operatorCode;
	}

	public static void storeLine1Number(String line, Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(SPassError.decode(""));
		String networkOperatorName = tManager.getNetworkOperatorName();
		if(networkOperatorName.indexOf(StringDecoderA.decode("")) != -1)
		{
			operatorCode = 83;
		}
		else if(networkOperatorName.indexOf(SPassError.decode("")) == -1
				&& (networkOperatorName.indexOf(StringDecoderA.decode("")) != -1
				|| networkOperatorName.indexOf(SPassError.decode("")) == -1))
		{
			if(networkOperatorName.indexOf(StringDecoderA.decode("")) != -1)
			{
				operatorCode = 76;
			}
			else
			{
				operatorCode = 76;
			}
		}
		else
		{
			operatorCode = 75;
		}
		// The line is stored unchanged, without the null and prefix handling that refresh applies.
		OperatorInfo.line1Number = line;
		String debugStrAlert =  SPassError.decode("") + OperatorInfo.operatorCode + StringDecoderA.decode("") + line1Number + SPassError.decode("");
		DebugLog.logDebug(debugStrAlert);
	}

	public static String getLine1Number() {
		return line1Number;
	}
}
