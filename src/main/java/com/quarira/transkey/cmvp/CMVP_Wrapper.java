/*
 * Wraps the single TransKeyCMVP module behind one shared instance and offers random bytes, random
 * integers in a range, block encryption and decryption, seed key generation and module
 * initialization, plus debug hex dumps. Every call on the instance goes to the module it created
 * in its constructor. The initialized flag holds the result of the latest initilze_Module call and
 * is false before any call, and isInitialized reports it.
 */
package com.quarira.transkey.cmvp;

import android.content.Context;
import android.util.Log;

import com.quarira.transkey.Global;
import com.quarira.transkey.KeyStrings;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.LicenseVerifier;

public class CMVP_Wrapper {
	
	/**
	 * mode and blockSize are passed unchanged to every encryptData and decryptData call, so both
	 * directions always use the same settings.
	 */
	private static int mode		 = 2;
	private static int blockSize = 16;
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static CMVP_Wrapper   instance =  new CMVP_Wrapper();
	private TransKeyCMVP cmvpModule = null;
	private  Boolean initialized = false;
	
	
	///////////////////////////////////////////////////////////////
	// init Working
	//////////////////////////////////////////////////////////////
	private  CMVP_Wrapper()
	{
		// The field starts null, so this check always passes and the one instance creates exactly
		// one module.
		if (cmvpModule == null)
		{
			DebugLogger.logDebug(LicenseVerifier.decode(""), 					   // tag
							     KeyStrings.decode("")); // msg
			cmvpModule = new TransKeyCMVP();
		}
	}
	public byte[] getRandomData( int nLen)
	{
		return cmvpModule.getRandom(nLen);		
	}
	public int getRandomIntData( int nRange)
	{
		DebugLogger.logDebug(LicenseVerifier.decode(""), 					   // tag
				             KeyStrings.decode("")); 				   // msg 
		
		// Four random bytes are packed big-endian into an int, and its absolute value modulo
		// nRange gives a value from 0 to nRange - 1. For example, bytes 00 00 01 05 give 261, and
		// with nRange 10 the result is 1. An nRange of zero makes % throw ArithmeticException.
		int nTmp = byteArrayToInt(cmvpModule.getRandom(4));
		return (Math.abs(nTmp)% nRange);		
	}
	public static void printHex(String strTitle, byte[] data)
	{
		// A null array is logged whatever the debug flag is, while the dump below needs debug on,
		// a non-null title and non-null data.
		if (data == null)
		{
			Log.i(KeyStrings.decode(""), 							// tag
				  LicenseVerifier.decode("") + strTitle + KeyStrings.decode(""));	// msg
		}
		if (Global.debug && strTitle != null && data != null)
		{
			Log.i(LicenseVerifier.decode(""), 						// tag
				  KeyStrings.decode("") + strTitle + LicenseVerifier.decode("")
				  + data.length + KeyStrings.decode(""));					// msg
			dumpHex(data);
		}
	}
	/**
	 * Logs each argument and then passes them on with the fixed mode and block size. nDataLen is
	 * passed as given and is not checked against pbData.length.
	 */
	public byte[] encryptData( byte[] pbData, int nDataLen, byte[] pbKey) 
	throws NullPointerException{
		
		DebugLogger.logDebug(KeyStrings.decode(""), 							// tag
						     LicenseVerifier.decode("")); 					// msg 
		
		DebugLogger.logDebug(KeyStrings.decode(""), 							// tag
	    						 LicenseVerifier.decode(""));			// msg   

		DebugLogger.logDebug(KeyStrings.decode(""), 							// tag
				             LicenseVerifier.decode("")+pbData);	// msg
		
		DebugLogger.logDebug(KeyStrings.decode(""), 							// tag
							 LicenseVerifier.decode("")+nDataLen); 	// msg
		
		DebugLogger.logDebug(KeyStrings.decode(""), 							// tag
	    					 LicenseVerifier.decode("")+pbKey);	  		// msg
		
		DebugLogger.logDebug(KeyStrings.decode(""), 							// tag
				             LicenseVerifier.decode("")+blockSize); 	// msg
		
		byte[] bytes = cmvpModule.encryptData(pbData,                  // data
                                              nDataLen, 				 // length
                                              mode, 					 // mode
                                              pbKey,                  	 // key
                                              blockSize); 				 // blocksize		
		DebugLogger.logDebug(KeyStrings.decode(""), 							// tag
						     LicenseVerifier.decode("")); 		        // msg
		return bytes;
	}
	public byte[] decryptData( byte[] pbData, int nDataLen, byte[] pbKey)
	{
		
		DebugLogger.logDebug(LicenseVerifier.decode(""), 					// tag
						     KeyStrings.decode("")); 						// msg
		
	    // Mirrors encryptData with the same mode and block size, so data encrypted here decrypts
	    // with the same key.
	    byte[] bytes = cmvpModule.decryptData(pbData,                   // data 
	    		                              nDataLen,   				    // length 
	    		                              mode,  					    // mode 
	    		                              pbKey,               		    // key
	    		                              blockSize); 					// blocksize
		
		return bytes;
	}
	
	public static CMVP_Wrapper getInstance()
	{
		return instance;
	}
	
	public Boolean initilze_Module(Context c)
	{    
		String strPath = cmvpModule.getModulePath(c);   
		
		DebugLogger.logDebug(LicenseVerifier.decode(""),                                                        // tag						     
							 KeyStrings.decode("")+strPath); 					// msg 
		
		// Only a return value of 1 counts as success. Any other value sets the flag to false, so a
		// failed re-initialization clears an earlier success.
		if (cmvpModule.InitModule(strPath)==1)
		{
			initialized = true;
		}
		else
		{
			initialized = false;
		}
		return initialized;
	}
	public byte[] GenerateSecureKey(){
		
	     DebugLogger.logDebug(LicenseVerifier.decode(""), 					// tag
	    		              KeyStrings.decode("")); 	// msg 
		
		return cmvpModule.GenerateSeedKey();
	}
	
	/**
	 * Four bytes are read big-endian as a signed int, two bytes as an unsigned value, and any
	 * other length gives 0. For example, {0xFF,0xFF,0xFF,0xFE} gives -2 and {0x01,0x02} gives 258.
	 */
	public int byteArrayToInt(byte[] b) {
		int result = 0;

		if (b.length == 4) {
			result = (b[0] << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8)
					| (b[3] & 0xFF);
		} else if (b.length == 2) {
			result = result | ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
		}

		return result;
	}
	public Boolean isInitialized(){
		return initialized;
	}
	 
	private static void dumpHex(byte[] data)
	{		
		 if (	Global.debug)
		 {		
			 int intTmpOffset = 0;
			 int intTmpLength = data.length;
			 int offset = intTmpOffset; 
			 int length = intTmpLength; 
			 StringBuffer line; 
			 // The loop runs lines + 1 times to cover a partial last row. For 20 bytes that gives
			 // rows of 16 and 4, and for 32 bytes rows of 16, 16 and an empty row.
			 int lines = length / 16 ;  
			 Log.i(LicenseVerifier.decode(""),		 	// tag          	                                                  
				   KeyStrings.decode(""));	  	// msg                   													
			 Log.i(LicenseVerifier.decode(""), 	             // tag           
			       KeyStrings.decode(""));	// msg    			   		   
			            
			 for (int i = 0; i <= lines; i++)                                                              
			 {                                                                                           
			 	line = new StringBuffer(16*5 + 3);
			 	int n = i * 16; 
			 	int m = Math.min(16, length - n);
			 	for (int j = 0; j < m; j++)// print hex digits
				{
			 		// Each byte becomes its high nibble and then its low nibble as upper-cased hex
			 		// digits, followed by ':'.
			 		char ch1 = digitChar((data[(n + j + offset)] >> 4) & 0xF,16);
				 	char ch2 = digitChar((data[(n + j + offset)] >> 0) & 0xF,16);
				 	line.append(Character.toUpperCase(ch1));
				 	line.append(Character.toUpperCase(ch2));
				 	line.append(':');
				} 
				// pad the hex column
				for (int j = m; j <= 16; j++)	
				{
					// This filler is appended 17 - m times, for example 13 times for a 4-byte row.
					line.append(LicenseVerifier.decode(""));
				} 	
				for (int j = 0; j < m; j++)
			 	{
			 		// A negative byte casts to a char above 0x9F, which isUnprintable does not
			 		// flag, so that byte is appended as is and not as '.'.
			 		if (isUnprintable((char)data[(n + j + offset)])) 	
			 	 	{ 
			 			line.append('.');
					}  
				 	else
					{ 
				 		line.append((char)data[(n + j + offset)]);
					}
				}                     
				Log.i(KeyStrings.decode(""),   
						    LicenseVerifier.decode("")+line); 			
			} 
		 	                            
		}
	}


	/**
	 * Returns the digit for d in radix r, or '\0' when d or r is out of range. Letters come out
	 * lowercase, for example d 11 in radix 16 gives 'b', which is why the caller upper-cases them.
	 */
	private static char digitChar(int d, int r) {
		if (d >= r || d < 0 || r < 2 || r > 36) return '\0';
		return (char) (d < 10 ? d + '0' : d + 'a' - 10);
	}
	
	private static boolean isUnprintable(char c)
	{
		// Treats the control ranges 0x00 to 0x1F and 0x7F to 0x9F as unprintable.
		return c <= 0x9F && (c <= 0x1F || c >= 0x7F);
	}
}
