/*
 * Converts between byte arrays and hexadecimal text. encode walks the input in blocks of 16 bytes
 * and writes two hex digits per byte, in lower or upper case. encodeUpper and encodeLower fix the
 * case flag. decode reverses the mapping two characters at a time, and its String overload turns
 * the text into bytes first.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWUtils;

/**
 * @file KSHex.java
 *
 * Hex 인코딩, 디코딩 메소드를 제공 합니다 <br/>
 */
public final class KSHex {

    /**
     * HEX를 인코딩 합니다
     *
     * @return 인코딩된 데이터
     */

    public static String encode(byte[] pKcs7, int bLower, int bLineSep) {

    	// Null or empty input gives null rather than an empty string, and decode behaves the same
    	// way.
    	if(pKcs7 == null || pKcs7.length <= 0) return null;

    	int nSize 		= pKcs7.length;
    	// Number of full 16-byte blocks; the loop below runs once more for the tail. For example,
    	// 20 bytes gives 1, so blocks of 16 and 4 bytes, while 32 bytes gives 2 and a last pass of
    	// 0 bytes that appends nothing.
    	int nSize_16	= (int)(nSize/16);

      	byte[] bHex;

      	StringBuffer  sRest  	= new StringBuffer(256);

      	int offset = 0;
      	for(int i=0;i<=nSize_16;i++)
    	{
      		StringBuffer  sResult  	= new StringBuffer(83);
        	offset = i*16;
        	int nCurSize = Math.min(16, nSize-offset);

        	for(int j=0;j<nCurSize;j++)
        	{
        		bHex    = new byte[2];
        		// High and low nibbles; masking with 0xF after the shift drops the sign bits of a
        		// negative byte, so 0xAB gives 10 and 11.
        		int iH	= (int)(pKcs7[offset+j] >> 4) &0xF;
        		int iL	= (int)pKcs7[offset+j] & 0xF;

        	   	bHex[0] = (byte) (RSKSWUtils.forDigit(iH, 16));
        	   	bHex[1] = (byte) (RSKSWUtils.forDigit(iL, 16));

           		// Only 0 selects lower case; any other value gives upper case.
           		if(bLower==0)
        		{
           			bHex[0] = (byte) Character.toLowerCase( bHex[0] );
           			bHex[1] = (byte) Character.toLowerCase( bHex[1] );

        			sResult.append( (char)bHex[0] );
        			sResult.append( (char)bHex[1] );
        		}
        		else
        		{
        			bHex[0] = (byte) Character.toUpperCase( bHex[0] );
        			bHex[1] = (byte) Character.toUpperCase( bHex[1] );

        			sResult.append( (char)bHex[0] );
        			sResult.append( (char)bHex[1] );
        		}
        	}
        	sRest.append( sResult.toString() );
    	}

        return sRest.toString();
    }

    public static String encodeUpper(byte[] pKcs7){
       return encode(pKcs7, 1, 0);
    }

    public static String encodeLower(byte[] pKcs7){
	   return encode(pKcs7, 0, 0);
    }

    /**
     * HEX를 디코딩 합니다
     *
     * @param pKcs7  디코딩에 필요한 문자열
     *
     * @return 디코딩된 데이터
     */

    public static byte[] decode(byte[] pKcs7) {

    	if(pKcs7 == null || pKcs7.length <= 0) return null;

      	byte[] sResult  = null;

      	int nSize     	 = pKcs7.length;

      	// An odd length cannot form whole byte pairs, so it yields null.
      	if( (nSize%2)==1)	return null;

      	sResult = new byte[(int)(nSize/2)];

      	for(int i=0;i<nSize;i=i+2)
        {
      	   	// Maps 'a'–'f' and 'A'–'F' to 10–15 and digits to 0–9 by subtracting the ASCII base.
      	   	// For example, "1f" gives iH 1 and iL 15, stored as 0x1F.
      	   	int iH = (pKcs7[i] >= 97) ? ((int)pKcs7[i] - 97)+10 : ((pKcs7[i] >= 65) ? ((int)pKcs7[i] - 65)+10 : (int)pKcs7[i] - 48 );
      	   	int iL = (pKcs7[i+1] >= 97) ? ((int)pKcs7[i+1] - 97)+10 : ((pKcs7[i+1] >= 65) ? ((int)pKcs7[i+1] - 65)+10 : (int)pKcs7[i+1] - 48 );
      	   	sResult[(int)(i/2)] = (byte)((iH<<4)+iL);
        }

        return sResult;
    }

    public static byte[] decode(String pKcs7Hex) {

    	byte[] pKcs7  = null;

    	if(pKcs7Hex != null)
    	{
    		// Uses the platform default charset; a null string reaches decode as null and returns
    		// null.
    		pKcs7 = pKcs7Hex.getBytes();
    	}
    	return decode(pKcs7);
    }

}
