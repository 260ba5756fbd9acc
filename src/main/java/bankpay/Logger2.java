/*
 * Debug logging over android.util.Log that writes only while BankPay.DEBUG is set. Each message is
 * tagged with the caller's simple class name and prefixed with its method name. findCaller walks
 * the thread's stack and stores the result in static fields, which the private tagged writers then
 * read, so findCaller must run before each tagged write. The static fields are shared by every
 * caller without locking.
 */
package bankpay;

import android.util.Log;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;

import kr.or.alvivik.api.bankpay.BankPay;

/**
 * The logger utility.
 *
 */
public class Logger2 {
	
    private static final String PREFIX = CommonUtil.reverseXor(""); //$NON-NLS-1$

    /**
     * Serves as both the hex chunk size in logBytes and the cap on method names in the prefix; a
     * 25-char name keeps its first 20 chars plus a suffix.
     */
    private static final int MAX_LENGTH = 20;
    
    /**
     * Maps a caller tag to the last method seen for it, so the header block is written only for a
     * caller that has no entry; it gains one entry per distinct caller class.
     */
    private static HashMap<String, String> lastMethods = new HashMap<String, String>();

	private static String methodName = null;
	private static String shortMethodName = null;
	private static String callerTag = null;

    /**
     * Steps two chars at a time and appends a separator after each pair, so "0A1B" becomes "0A",
     * separator, "1B", separator; an odd length throws StringIndexOutOfBoundsException on the last
     * pair.
     */
    private static String formatString(final String data) {
        final StringBuilder sb = new StringBuilder();

        final int length = data.length();

        for (int i = 0; i < length; i += 2) {
            sb.append(data.substring(i, i + 2));
            sb.append(CommonUtil.reverseXor(""));
        }

        return sb.toString();
    }
    
    /**
     * Takes the class at frame 2 as the logger's own class, then scans frames 3 to 9 for the first
     * frame of another class and records that frame's simple class name and method.
     */
    private static void findCaller() {
    	
    	StackTraceElement staff[] = Thread.currentThread().getStackTrace();
    	
    	String className = staff[2].getClassName().trim();
    	
    	// This default stays in place if no frame in the scanned range belongs to a different
    	// class, and in that case methodName keeps whatever the previous call left.
    	callerTag = CommonUtil.reverseXor("");
    	
    	// Find the calling class and method.
    	for(int i = 3; i < 10; i++)
    	{
    		String temp = staff[i].getClassName().trim();
    		
    		if(!temp.equals(className))
    		{
    	    	callerTag = extractClassName(temp);
    	    	
    	    	methodName = staff[i].getMethodName();

    			break;
    		}
    	}
    	
    	if(CommonUtil.reverseXor("").equals(callerTag))
    	{
    		logDebug(CommonUtil.reverseXor(""), 
    				CommonUtil.reverseXor(""));
    		
    		return;
    	}
    	
    	if(callerTag == null)
    	{
    		logDebug(CommonUtil.reverseXor(""), 
    				CommonUtil.reverseXor(""));
    		
    		return;
    	}
    	
    	if(methodName == null)
    	{
    		logDebug(CommonUtil.reverseXor(""), 
    				CommonUtil.reverseXor(""));
    		
    		return;
    	}
    	
    	String lastMethod = "";
    	
    	if(lastMethods.containsKey(callerTag))
    	{
    		lastMethod = lastMethods.get(callerTag);	
    	}
    	
    	// A caller with no recorded method gets a block of header lines, one carrying the current
    	// timestamp, before its first message.
    	if(lastMethod == null || "".equals(lastMethod))
    	{
    		logDebug(callerTag, CommonUtil.reverseXor(""));
    		
    		logDebug(callerTag, CommonUtil.reverseXor(""));
    
    		logDebug(callerTag, CommonUtil.reverseXor("")+
    				new Timestamp(System.currentTimeMillis()));
    		
    		logDebug(callerTag, CommonUtil.reverseXor(""));
    		
    		logDebug(callerTag, CommonUtil.reverseXor(""));
    		
    	}
    	
    	// shortMethodName is recomputed only when the method differs from the one stored for this
    	// caller; otherwise the value left by the previous call is used.
    	if(!methodName.equals(lastMethod))
    	{	
    		shortMethodName = methodName;

    		if(shortMethodName.length() > MAX_LENGTH)
    		{
    			shortMethodName = shortMethodName.substring(0, MAX_LENGTH)+CommonUtil.reverseXor("");
    		}
    			
    		lastMethods.put(callerTag, methodName);
    		
    	}
    	
    	
    }
    
    /**
     * Logs only the first length bytes, through a new array of that size filled by
     * CommonUtil.copyBytes.
     */
    public static void logBytesLength(byte[] data, int length) {
        byte[] temp = new byte[length];

        CommonUtil.copyBytes(temp, 0, data, 0,  length);

        logBytes(temp);
    }
    
    public static void logBytes(byte[] data) {
        if(BankPay.DEBUG) {
        	
            if (data == null) {
                return;
            }
            
            findCaller();

            String hex = CommonUtil.toHexString(data, data.length);
            
            // A 48-char hex string is written as chunks of 20, 20 and 8 chars, with each chunk
            // split into pairs by formatString.
            while(hex.length() > MAX_LENGTH)
            {
            	logTagged(formatString(hex.substring(0, MAX_LENGTH)));
            	
            	hex = hex.substring(MAX_LENGTH);
            }
            
            logTagged(formatString(hex));
            

        }
    }

    /**
     * Each element's toString goes through logDebug, so a null element throws
     * NullPointerException; the loop runs even when DEBUG is off.
     */
    public static void logIterable(Iterable<?> lists) {

        for (Object obj : lists) {
            logDebug(obj.toString());
        }
    }

    public static void logCollection(Collection<?> collects) {

        for (Object obj : collects) {
            logDebug(obj.toString());
        }
    }

    /**
     * Writes straight to Log with the given tag, skipping findCaller and the method prefix.
     */
    public static void logWarn(String tag, String msg) {
        if (BankPay.DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        if (BankPay.DEBUG) {
        	findCaller();
            logTagged(msg);
        }
    }

    public static void logInfo(String msg) {
        if (BankPay.DEBUG) {
        	findCaller();
            logInfoTagged(msg);
        }
    }

    public static void logWarning(String msg) {
        if (BankPay.DEBUG) {
        	findCaller();
            logWarnTagged(msg);
        }
    }

    public static void logError(String msg) {
        if (BankPay.DEBUG) {
        	findCaller();
            logErrorTagged(msg);
        }
    }

    /**
     * Uses callerTag and shortMethodName as set by the latest findCaller call.
     */
    private static void logTagged(String msg) {

    	Log.d(callerTag, CommonUtil.reverseXor("") +
    			shortMethodName + CommonUtil.reverseXor("") +
    			msg);
    }

    private static void logInfoTagged(String msg) {

    	Log.i(callerTag, CommonUtil.reverseXor("") +
    			shortMethodName + CommonUtil.reverseXor("") +
    			msg);
    }

    private static void logWarnTagged(String msg) {

    	Log.w(callerTag, CommonUtil.reverseXor("") +
    			shortMethodName + CommonUtil.reverseXor("") +
    			msg);
    }

    private static void logErrorTagged(String msg) {

    	Log.e(callerTag, CommonUtil.reverseXor("") +
    			shortMethodName + CommonUtil.reverseXor("") +
    			msg);
    }
    
    /**
     * Writes three info lines with the upper-cased message in the middle; msg must not be null.
     */
    public static void logBanner(String msg) {
        if (BankPay.DEBUG) {
        	findCaller();
        	
        	Log.i(callerTag, CommonUtil.reverseXor("")); //$NON-NLS-1$
        	Log.i(callerTag, CommonUtil.reverseXor("")+msg.toUpperCase());
        	Log.i(callerTag, CommonUtil.reverseXor("")); //$NON-NLS-1$

        
        }
    }

    /**
     * Returns without logging when throwable is null, so msg is not written on its own; the format
     * receives msg, the throwable's string and its cause.
     */
    public static void logError(String tag, String msg, Throwable throwable) {

        if (BankPay.DEBUG) {
            if (throwable == null) {
                return;
            }

            Log.e(tag, String.format(CommonUtil.reverseXor(""), 
                    msg,
                    throwable.toString(),
                    throwable != null ? 
                    		throwable.getCause()
                    		: "")); //$NON-NLS-1$
            
        }
    }
    
    /**
     * Keeps the text after the last dot and cuts it at the first '$', so "a.b.Outer$Inner" gives
     * "Outer"; a name with no dot is used whole, and a '$' at index 0 is kept.
     */
    private static String extractClassName(String resource) {
		
		int lastindex = resource.lastIndexOf('.');
		
		String token = resource.substring(lastindex + 1);
		
		int dollar = token.indexOf('$');
		
		if(dollar > 0)
		{
			token = token.substring(0, dollar);
		}
		
		return token;

	}

    /**
     * Produces the same formatted text as the tagged overload, but with the tag and method prefix
     * taken from the stack.
     */
    public static void logError(String msg, Throwable throwable) {
        if (BankPay.DEBUG) {
            if (throwable == null) {
                return;
            }

            findCaller();

            logErrorTagged(String.format(CommonUtil.reverseXor(""), //$NON-NLS-1$
                                         msg,
                                         throwable.toString(),
                                         throwable != null ? 
                                                 throwable.getCause()
                                                 : "")); //$NON-NLS-1$

            
            
        }
    }

    public static void logInfo(String tag, String msg) {
        if (BankPay.DEBUG) {
            Log.i(tag, msg);

        }
    }

    public static void logDebug(String tag, String msg) {
        if (BankPay.DEBUG) {
            Log.d(tag, msg);

        }
    }

}
