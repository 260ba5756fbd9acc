/*
 * Sends this library's diagnostics to Android's Log, gated by one static flag that every logging
 * path reads, so normally nothing appears until setFLAG(true) is called. The level methods pass a
 * tag and message straight through. printStackTrace writes the exception and then one line per
 * stack frame. printHex writes a header with the byte count, then dumpBytes prints 16 bytes per
 * line as uppercase hex followed by a printable-character column. The null-array branch of
 * printHex is the one path that logs without checking the flag.
 */
package com.dalleria.ksw;

import android.util.Log;

import com.dalleria.crypto.KSPkcs1;

public final class RSKSWLog
{
static private final String TAG ="raonlib";
/**
 * Eagerly created singleton; the class keeps no per-instance state, so every call works through
 * the static methods whichever way it is reached.
 */
private static RSKSWLog instance = new RSKSWLog();


/**
 * Shared switch for all output, off by default; setFLAG changes it for every caller in the
 * process.
 */
private static boolean flag = false;


static public void setFLAG(boolean flag) 
{
	RSKSWLog.flag = flag;
}

static public boolean isFLAG() 
{
	return RSKSWLog.flag;
}

private RSKSWLog()
{	
}

public static RSKSWLog getInstance()
{
	return RSKSWLog.instance;
}

/**
 * The one-argument form supplies the library's own tag.
 */
static public void v(String msg)
{
	v(RSKSWLog.TAG, msg);
}

static public void d(String TAG, String msg) 
{
	if(flag) Log.d(TAG, msg);
}

static public void i(String TAG, String msg) 
{
	if(flag) Log.i(TAG, msg);
}

static public void e(String TAG, String msg) 
{
	if(flag) Log.e(TAG, msg);
}

static public void w(String TAG, String msg) 
{
	if(flag) Log.w(TAG, msg);
}

static public void v(String TAG, String msg) 
{
	if(flag) Log.v(TAG, msg);
}

static public void printHex(String message, byte[] bytes) 
{
	// A null array is logged under a separate tag and returns early, before dumpBytes could
	// dereference it.
	if (bytes == null)
	{
		Log.i(KSPkcs1.decodeString(""), RSKSWException.decodeString("") + message + KSPkcs1.decodeString(""));
		return;
	}
	
	if (flag && message != null)
	{
		Log.i(RSKSWLog.TAG, RSKSWException.decodeString("") + message + KSPkcs1.decodeString("") + bytes.length + RSKSWException.decodeString(""));
		dumpBytes(bytes);
	}
}

static public void printStackTrace(Exception e)
{
	printStackTrace(null, e);
}

static public void printStackTrace(String message, Exception e) 
{
	if (flag) 
	{
		// A null message becomes an empty prefix so the concatenations below do not print the word
		// null.
		if (message == null)
			message = "";
		else
			message = KSPkcs1.decodeString("") + message + RSKSWException.decodeString("");
		
		Log.i(RSKSWLog.TAG, message + KSPkcs1.decodeString("") + e.toString() + RSKSWException.decodeString("") + e.getMessage());
		
		StackTraceElement[] elements = e.getStackTrace();
		for (StackTraceElement cur : elements) 
		{
			Log.i(RSKSWLog.TAG, message + KSPkcs1.decodeString("") + cur.getClassName() + RSKSWException.decodeString("")
					+ cur.getMethodName() + KSPkcs1.decodeString("") + cur.getFileName() + RSKSWException.decodeString("") + cur.getLineNumber()
					+ KSPkcs1.decodeString(""));
		}
	}
}

private static void dumpBytes(byte[] bytes)
{
	if (flag) 
	{
		int LINE_SIZE = 16;
		// The line count is floored and the loop runs to <= nLines, so a partial last line is
		// still printed: 40 bytes gives nLines 2 and lines at offsets 0, 16 and 32, the last
		// holding 8 bytes.
		int nLines = (bytes.length / LINE_SIZE);

		Log.i(RSKSWLog.TAG, RSKSWException.decodeString(""));
		Log.i(RSKSWLog.TAG, KSPkcs1.decodeString(""));
		for (int lineIndex = 0; lineIndex <= nLines; lineIndex++) 
		{
			StringBuffer echoBuffer = new StringBuffer(83);
			int lineStartOffset = lineIndex * LINE_SIZE;
			int bytesToReadInLine = Math.min(LINE_SIZE, bytes.length - lineStartOffset);
			for (int i = 0; i < bytesToReadInLine; i++) 
			{
				// The & 0x0F removes sign extension from negative bytes: (byte)0xAB >> 4 is 0xFA,
				// masked to 0xA, which becomes 'a' and then 'A'.
				char hi = RSKSWLog.digitChar ((bytes[lineStartOffset + i] >> 4) & 0x0F, 16);
				char lo = RSKSWLog.digitChar (bytes[lineStartOffset + i] & 0x0F, 16);
				echoBuffer.append(Character.toUpperCase(hi));
				echoBuffer.append(Character.toUpperCase(lo));
				echoBuffer.append(':');
			}
			// align hex characters for last line
			for (int i = LINE_SIZE; i >= bytesToReadInLine; i--)
				echoBuffer.append(RSKSWException.decodeString(""));
	
			for (int i = 0; i < bytesToReadInLine; i++) 
			{
				char charAtOffset = (char) (bytes[lineStartOffset + i]);
				if (RSKSWLog.isNonPrintable(charAtOffset))
					echoBuffer.append('.');
				else
					echoBuffer.append((char) (bytes[lineStartOffset + i]));
			}
	
			Log.i(RSKSWLog.TAG, KSPkcs1.decodeString("") + echoBuffer.toString());
		}
	}
}


private static char digitChar(int x, int radix)
{
	 // Returns NUL for an out-of-range digit or radix; with radix 16 and a masked nibble of 0 to
	 // 15, neither guard fires.
	 if ((x >= radix) || (x < 0))
		 return '\0';
	 if ((radix < 2) || (radix > 36))
		 return '\0';
	 // Letters start at 'a' offset by ten: x = 11 gives 'a' - 10 + 11 = 'b'.
	 char a = (x < 10) ? '0' : ('a' - 10);
	 return (char) (a + x);
}

private static boolean isNonPrintable(char charAt)
{
	// Control ranges 0x00 to 0x1F and 0x7F to 0x9F are shown as '.' in the character column.
	return (charAt <= 0x1f || (charAt >= 0x7f && charAt <= 0x9f));
}
}
