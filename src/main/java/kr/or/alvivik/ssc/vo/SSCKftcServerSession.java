package kr.or.alvivik.ssc.vo;

import java.security.NoSuchAlgorithmException;

import kr.or.alvivik.ssc.SSCException;
import kr.or.alvivik.ssc.SSCUtil;

public class SSCKftcServerSession {
	
	private byte[] secureKey;
	private int sessionTime;

	/**
	 * 보안토큰에 송수신되는 데이터를 암복호화하기 위한 키를 생성한다.
	 * @param ksMtKey 보안토큰 masterkey
	 * @param serverRandom 인증서버 random
	 * @return byte[] 생성된 16 bytes 키
	 * @throws SSCException 입력값이 없거나 키 생성에 실패한 경우
	 */
	private byte[] genKeytransSecretKey(byte[] ksMtKey, byte[] serverRandom) throws SSCException {
		if( ksMtKey == null || serverRandom == null ) 
			throw new SSCException(4201);

		int length = 16;
		byte[] result = null;
		try {
			byte[] sp_rand = null;
			sp_rand = SSCUtil.hash(new byte[][] {ksMtKey, serverRandom});
			result = new byte[length];
			System.arraycopy(sp_rand, 0, result, 0, length);
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new SSCException(4201);
		}
		return result;
	}

    /**
     * 클라이언트 session정보를 정의한다.
     * @param ksMtKey 보안토큰 masterkey
     * @param serverRandom 인증서버 random
     * @param sessionTime session 유지 시간
     */
	public SSCKftcServerSession(byte[] ksMtKey, byte[] serverRandom, int sessionTime) {
		try {
		this.secureKey = genKeytransSecretKey(ksMtKey, serverRandom);
		} catch(SSCException e) {
			e.printStackTrace();
		}
		this.sessionTime = sessionTime;

	}

	/**
	 * 클라이언트 session의 유지 시간을 얻는다.
	 * @return int session 유지 시간
	 */
	public int getSessionTime() {
		return sessionTime;
	}

	/**
	 * 클라이언트에서 보안토큰에 송수신되는 데이터를 암복호화하기 위한 키값을 얻는다.
	 * @return byte[] 키값 (생성에 실패한 경우 null)
	 */
	public byte[] getKeypadCipherKey() {
		return this.secureKey;
	}

	public static String decodeString( String obfuscatedStr ) {
		char[] result = new char[obfuscatedStr.length()];
		for( int i = obfuscatedStr.length() - 1 ; i >=0; i-- ) {
			result[i] = (char)(obfuscatedStr.charAt(i) ^ 'M');
			if( -- i < 0 ) break;
			result[i] = (char)(obfuscatedStr.charAt(i) ^ 'h');
		}
		return new String(result);
	}

	
}
