/*
 * Helpers for a date string in the Korean locale, the device id from TelephonyManager, and a
 * character-wise string decoder.
 */
package bankpay;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils2
{
	public static String formatDate(String pattern)
	{
	    // Formats the current time with a new SimpleDateFormat on each call.
	    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.KOREA);
	    
	    return sdf.format(new Date());
	}
	
	public static String getDeviceId2(Context context)
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(
				CommonUtil.reverseXor("")); //$NON-NLS-1$
		
		return telManager.getDeviceId();
	}
	
	/**
	 * Walks from the last char to the first, XORing alternately with 0x28 and 0x04 starting at the
	 * end; for length 3, indexes 2, 1, 0 use 0x28, 0x04, 0x28.
	 */
	public static String decodeString(String inputString)
	{
		int maxInputChars = inputString.length();
		
	    char[] m = new char[maxInputChars];

	    int z = maxInputChars-1;
	    
	    while(z >= 0)
	    {
	    	m[z] = (char)(inputString.charAt(z--) ^ 0x28);
	    	
	    	if(z < 0)
	    		break;

	    	m[z] = (char)(inputString.charAt(z--) ^ 0x04);
	    	
	    }
	    
		return new String(m);
	}

}
