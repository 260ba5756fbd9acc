/*
 * Gives one shared access point to the native crypto libraries and wraps their entry points in
 * Java methods. The static initializer loads both libraries when the class is first used, so
 * native methods can be called once getInstance returns. Most signing wrappers reject missing
 * inputs, get an algorithm code from the certificate with getSignAlg or certErrorCode, and pass
 * each array with its length. They then map results: a non-negative native length is returned as
 * is, a negative one becomes -8351, a thrown exception -8008, and missing arguments -8002 or
 * -8501. The other methods are native declarations or forwarders that fill in array lengths.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWDefine;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;

/**
 * @file KSNative.java
 *
 * native 참조시 공용으로 사용하는 클래스. <br/>
 */

public final class KSNative {
	/**
	 * Name given to System.loadLibrary in the static initializer; the platform maps it to a
	 * library file.
	 */
	public final static String CRYPTO_NAME = "KeySharpCryptoV1_3"; //!<암호화 Native 파일 명
	public final static String KSW_JNI_NAME = "RSKSW_Android_Core"; //!<JNI Native 파일 명
	private final static int DEFAULT_BUFFER_SIZE = 512; //!<기본 버퍼 사이즈

	static {
        // The crypto library is loaded first, before the core library chosen below.
        System.loadLibrary(CRYPTO_NAME);
        RSKSWLog.d(KSPkcs1PrivateKey.decodeString(""), RSKSWCertManager.InnerNativeLibraryPath);
        // With no configured path, the core library is looked up by name on the library path;
        // otherwise System.load takes the configured value as an absolute file path.
        if(RSKSWCertManager.InnerNativeLibraryPath == null || RSKSWCertManager.InnerNativeLibraryPath.equals(""))
        {
			System.loadLibrary("RSKSW_Android_Core");
		}
		else
		{
			System.load(RSKSWCertManager.InnerNativeLibraryPath);
		}
	}

	/**
	 * Created lazily by getInstance. No other field holds state, so each instance method works
	 * only from its arguments and the native calls.
	 */
	private static KSNative instance; //signleton

	//signleton
	public static KSNative getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new KSNative();
		}

		return instance;
	}

    //signleton
    private KSNative() {}

	/**
	 * icrpcore operation
	 */
	public int doIcrpcore(byte[] desIv, byte[] desKey, byte[] cert, byte[] input, int enc) {
		// Forwards unchanged to the native icrpcore, so its return value is passed through as is.
		return icrpcore(desIv, desKey, cert, input, enc);
	}

	/**
	 * 전자서명값 생성
	 * @param data 원문
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int CMSSign(byte[] buf, byte[] data,byte[] cert,byte[] key,byte[] attri)
	{
		// A missing certificate or key gives -8002 before any native call. A null attri is sent
		// with length 0, while a null data throws at data.length inside the try and becomes -8008.
		if(cert == null || key == null)
		{
			return -8002;
		}
		try
		{
			// The key goes into the native parameter named attCert while keyBuf stays null, the
			// flag is true, and no detached content is sent. The CMSSignFromPkcs1 forms pass the
			// key as keyBuf instead.
			int sigLen = CmsSignAll(buf,data,data.length,cert,cert.length,key,key.length,null,0,attri,
					attri == null ? 0 : attri.length, getSignAlg(cert), true, null, 0);

			// Any negative native code becomes -8351, so the specific native error is not returned
			// to the caller.
			if(sigLen < 0)
			{
				return -8351;
			}
			else
			{
				return sigLen;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -8008;
		}
	}

	/**
	 * 전자서명값 생성
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */

	public int KoscomBriefSign(byte[] buf, byte[] data,byte[] cert,byte[] key)
	{
		// Only the key is checked here; a null cert still reaches certErrorCode.
		if(key == null)
		{
			return -8501;
		}
		try
		{
			// The algorithm argument comes from certErrorCode, which returns 2, 20 or -8141. A
			// certificate that matches neither is still signed with -8141 passed as the algorithm.
			int sigLen = KoscomBriefSign(buf,data,data.length,key,key.length,certErrorCode(cert));
			if(sigLen < 0)
			{
				return -8351;
			}
			else{
				return sigLen;
			}

		}
		catch(Exception e)
		{
			// Any exception, including a NullPointerException from a null data array, is reported
			// as -8008.
			return -8008;
		}
	}

	/**
	 * 전자서명값 생성
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int CMSSignFromPkcs1(byte[] buf, byte[] data,byte[] cert,byte[] key)
	{
		if(cert == null || key == null)
		{
			return -8002;
		}
		try
		{
			// Unlike CMSSign, the key goes in the keyBuf slot, no attributes are sent, and the
			// flag is false.
			int sigLen = CmsSignAll(buf,data,data.length,cert,cert.length,null,0,key,key.length,null,0, getSignAlg(cert), false, null, 0);
			if(sigLen < 0)
			{
				return -8351;
			}
			else
			{
				return sigLen;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -8008;
		}
	}

	/**
	 * 전자서명값 생성
	 * @param data 원문
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int BriefSign(byte[] buf, byte[] data,byte[] cert,byte[] key)
	{
		// Only the key is required; a null cert still goes to getSignAlg.
		if(key == null)
		{
			return -8501;
		}
		int sigLen = 0;
		// Computed outside the try, so an exception escaping getSignAlg reaches the caller instead
		// of becoming -8008.
		int sigAlgo = getSignAlg(cert);

		try
		{
			// getSignAlg returns 6 or 9 only for a certificate whose public key algorithm matches
			// KSOid.publickeyIDKCDSA. Those codes go to GpkiBriefSign, which also receives the
			// certificate; every other code, -8141 included, goes to the native BriefSign.
			if(sigAlgo == 6 || sigAlgo == 9)
			{
				sigLen = GpkiBriefSign(buf, data,data.length,cert,cert.length,key,key.length,sigAlgo);
			}
			else
			{
				sigLen = BriefSign(buf,data,data.length,key,key.length,sigAlgo);
			}
		}
		catch(Exception e)
		{
			return -8008;
		}
		// Same mapping as the other wrappers: negative native results become -8351.
		if(sigLen < 0) return -8351;
		return sigLen;
	}

	/**
	 * 전자서명값 생성
	 * @param data 원문
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int CMSSignDetached(byte[] buf, byte[] data,byte[] cert,byte[] key,byte[] attri)
	{
		// Sends nothing in the org slot and passes data as the detached content. With no null
		// checks or try block, a null cert, key or data throws NullPointerException, and the
		// native result is returned without turning negatives into -8351.
		int sigLen = CmsSignAll(buf,null,0,cert,cert.length,key,key.length,null,0,attri,
				attri == null ? 0 : attri.length, getSignAlg(cert), true, data, data.length);

		return sigLen;
	}

	/**
	 * 전자서명값 생성
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int KoscomSign(byte[] buf, byte[] data,byte[] cert,byte[] key)
	{
		if(key == null)
		{
			return -8501;
		}
		try
		{
			// Like KoscomBriefSign, but the certificate is also passed; a null cert fails at
			// cert.length and is returned as -8008.
			int sigLen = KoscomSign(buf,data,data.length,cert,cert.length,key,key.length,certErrorCode(cert));

			if(sigLen < 0)
			{
				return -8351;
			}
			else{
				return sigLen;
			}
		}
		catch(Exception e)
		{
			return -8008;
		}
	}

    /**
	 * 전자서명값 생성
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int CMSSignFromPkcs1(byte[] buf, byte[] signed,byte[] cert,byte[] key, byte[] attri)
	{
		if(cert == null || key == null)
		{
			return -8002;
		}
		try
		{
			// Five-argument form: signs the signed array with the key in the keyBuf slot and sends
			// attri with the flag true, the attribute-carrying counterpart of the four-argument
			// CMSSignFromPkcs1.
			int sigLen = CmsSignAll(buf,signed,signed.length,cert,cert.length,null,0,key,key.length,attri,
					attri == null ? 0 : attri.length, getSignAlg(cert), true, null, 0);

			if(sigLen < 0)
			{
				return -8351;
			}
			else
			{
				return sigLen;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -8008;
		}
	}

	/**
	 * 전자서명값 생성
	 * @param data 원문
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int BriefSign_withHash(byte[] buf, byte[] data,byte[] cert,byte[] key)
	{
		if(key == null)
		{
			return -8501;
		}
		int sigLen = 0;
		int sigAlgo = getSignAlg(cert);

		try{

			// Unlike BriefSign, no code is sent to GpkiBriefSign; the getSignAlg result, -8141
			// included, goes straight to the native BriefSign_withHash.
			sigLen = BriefSign_withHash(buf,data,data.length,key,key.length,sigAlgo);

		}
		catch(Exception e)
		{
			return -8008;
		}
		if(sigLen < 0)
		{
			return -8351;
		}
		return sigLen;
	}

    /**
	 * 전자서명값 생성
	 * @param data 원문
	 *
	 * @return < 0  에러코드, 생성된 서명값
	 */
	public int CMSSign(byte[] buf, byte[] data,byte[] cert,byte[] key)
	{
		if(cert == null || key == null)
		{
			return -8002;
		}
		try
		{
			// Four-argument form: no attributes and the flag false, with the key in the attCert
			// slot as in the five-argument CMSSign.
			int sigLen = CmsSignAll(buf,data,data.length,cert,cert.length,key,key.length,null,0,null,0,getSignAlg(cert), false, null, 0);

			if(sigLen < 0)
			{
				return -8351;
			}
			else
			{
				return sigLen;
			}
		}
		catch(Exception e)
		{
			return -8008;
		}
	}

	public int CMSSignFile(byte[] buf, byte[] cert,byte[] key, byte[] filname,byte[] sign,byte[] carray)
	{
		// All five arrays are required; any null gives -8002 before native code is called.
		if(cert == null || key == null || filname == null || sign == null || carray == null)
		{
			return -8002;
		}
		// Computed outside the try, as in BriefSign.
		int sigAlgo = getSignAlg(cert);

		try{

			int sigLen = CmsSignFile(buf,cert,cert.length,key,key.length,filname,filname.length,sign,sign.length,carray,carray.length, sigAlgo);
			if(sigLen < 0)
			{
				return -8351;
			}
			return sigLen;
		}
		catch(Exception e)
		{
			return -8008;
		}
	}

	public int AthenticatedAttributes(byte[] data, byte[] sign, byte[] cert, int option, byte[] buf)
	{
		// Null sign, cert or buf are passed on as null with length 0 rather than rejected.
		return AuthenticatedAttributes(data, sign, sign == null ? 0 : sign.length, cert, cert == null ? 0 : cert.length, option, buf,
				buf == null ? 0 : buf.length);
	}


	/**
	 * Methods from here on are implemented in the native libraries loaded by the static
	 * initializer; the wrappers above supply each array with its length.
	 */
	public native int AuthenticatedAttributes(byte[] data,byte[] sign, int sigLen, byte[] cert, int certLen, int option,byte[] buf, int bufLen);

	public native int BriefSign(byte[] buf, byte[] data,int dataLen,byte[] key,int keyLen,int sigAlgo);

	public native int BriefSign_withHash(byte[] buf, byte[] data, int dataLen, byte[] key, int keyLen , int sigAlgo);

	public native int CmsSignAll(byte[] buf, byte[] org, int orgLen, byte[] cert, int certLen, byte[] attCert, int attCertLen, byte[] keyBuf, int keyLen, byte[] pCertAttri, int attriLen, int sigAlgo, boolean flag, byte[] detached, int detachedSize);

	public native int CmsSignFile(byte[] buf, byte[] cert,int cert_len,byte[] key, int keyLen, byte[] filname, int filname_Len ,byte[] sign,int sign_Len,byte[] carray , int carr_Len, int sigAlgo);

	public native int checkKeyPairRSA(byte[]pri, int priLen, byte[] pub, int pubLen);

	public native int checkSign(byte[] sign, int sign_Len, byte[] carray, int carr_Len);

	public native int EnvIDNandRandom(byte[] env, byte[] cert , int certLen, byte[] idn, int idnLen, byte[] rand, int randLen);

	public native int EnvIDNandRandomWhitoutIDN(byte[] env, byte[] cert , int certLen,byte[] rand, int randLen);

	public native int GpkiBriefSign(byte[] buf, byte[] data,int dataLen,byte[] cert,int certLen, byte[] key,int keyLen,int sigAlgo);

	public native int KoscomBriefSign(byte[] buf, byte[] data,int dataLen, byte[] key,int keyLen, int sigAlgo);

	public native int KoscomSign(byte[] buf, byte[] data,int dataLen,byte[] cert,int certLen, byte[] key,int keyLen, int sigAlgo);

	public native int KSVerifyChain(byte[] cert, int certLen, byte[] cacert , int caCertLen);

	public native int asym_decrypt(byte[] data, byte[] sign,int sign_Len, byte[] carray , int carr_Len, int algor);

	public native int asym_encrypt(byte[] data, byte[] sign,int sign_Len, byte[] carray , int carr_Len,int algor);

	public native int asym_sign(byte[] carray,byte[] plain, int plain_Len, byte[] encSign, int encSign_Len, int algor, int hash_alg);

	public native int asym_sign_kcdsa(byte[] carray,byte[] plain, int plain_Len, byte[] encSign, int encSign_Len, byte[] org, int org_Len, byte[] pub, int pub_Len, int algor, int hash_alg);

	public native int asym_verify(byte[] lpPublicKey, int pubLen,byte[] msg, int msg_Len, byte[] sign,int sign_Len, int algor , int hash_alg);

	public native int asym_verify_kcdsa(byte[] lpPublicKey, int pubLen,byte[] msg, int msg_Len, byte[] sign,int sign_Len,byte[] id,int id_Len,  int algor , int hash_alg);

	public native int changeState(int plain);

	/**
	 * KSEnv.cmsEnv calls this with its shared 50000-byte buffer as bep, the user data in the cert
	 * slot and the certificate in the key slot. It treats a non-negative result as the number of
	 * bytes written to bep and a negative one as an error code.
	 */
	public native int cmsEnv(byte[] bep, byte[] cert, int cert_len, byte[] key , int key_len);

	public native void cmpGetRandom4Exkey(byte[] expRand);

	public native int cmpGetRootCert(byte[] cert);

	public native int cmpGetCaCert(byte[] cert);

	public native int cmpGetUserCert(byte[] cert);

	public native int cmpGetUserKey(byte[] cert);

	public native int cmpGetKmKey(byte[] key);

	public native int cmpPOPOSignSrc(byte[] buf, byte[] expRand, int expRand_len);

	public native void cmpInitCtx();

	public native int cmpIssueInit(String refNum, String authCode, int caType, byte[] cert, int cert_len, byte[] key, int key_len, int id, int mode);

	public native int cmpIssue1(byte[] expRand);

	public native int cmpIssue2(byte[] pkMessage, byte[] chPwd, int expRand_len, int usePwd);

	public native int cmpIssue3(byte[] extPKIs, byte[] chPwd, int expRand_len, int dwCount );

	public native int cmp_PKIProtectionSrc(byte[] buf, int len);

	public native int cmpUpdateInit(byte[] cert, int cert_len, byte[] key, int key_len, byte[] serviceCode, int serviceCode_len, byte[] extraData, int extraData_len, int id, int mode);

	public native int cmpUpdate1(byte[] extPKIs);

	public native int cmpUpdate2(byte[] pkMessage, byte[] chPwd, int len);

	public native int cmpUpdate3(byte[] extPKIs, byte[] chPwd, int len);

	public native int cmp_PKIMessage(byte[] buf, int len);

	public native int cmp_dPKIMessage(byte[] extPKIs, int extPKIs_len, int mode);

	public native void cmp_setPKIProtectionSign(byte[] sign, int sign_len, int algor);

	public native void cmp_setPOPOSign(byte[] sign, int sign_len);

	public native int cmpGetErrMsg(byte[] random);
	public native int cmpGetKmCert(byte[] random);

	public native int cmpFinal(byte[] cert, int cert_len, int type, String subjectDn);
	public native int getVersion(byte[] input);
	public native int getState();

	public native int getRandom(byte[] out, int random_len);
	public native int hash(byte[] out, byte[] input, int input_len, int algor);

	public native int test(byte[] io_pDestBuffer, byte[] io_pDestLengthBuffer, int in_nSourceLengthBuffer, byte[] io_pOid, int in_nOidLength, byte[] in_pSalt, int in_nSaltLength, int in_nIterator, int in_nPkcsCryptMode, int in_nRest);

	public native int initCmvp(String cert);

	public native int initCoreLib(String dir);

	public native boolean getRSAOAEP();
	public native void setRSAOAEP(boolean isOAEP);

	public native boolean getRSAPSS();
	public native void setRSAPSS(boolean isPSS);

	public native int seed_encrypt_init(byte[] key, byte[] iv, int len);
	public native int seed_encrypt_update(byte[] encrypted, byte[] data, int len);

	public native int seed_encrypt_final(byte[] input);
	public native int seed_decrypt_init(byte[] key, byte[] iv, int len);

	public native int seed_decrypt_update(byte[] encrypted, byte[] data, int len);
	public native int seed_decrypt_final();
	public native int hash_init(int algor);

	public native int hash_update(byte[] data, int len);
	public native int hash_final(byte[] hash);
	public native int hmac(byte[] hmac, byte[] key, int key_len, byte[] seed, int len, int algor);
	public native int hmac_init(byte[] key, int key_len, int algor);
	public native int hmac_update(byte[] key, int len);

	public native int hmac_final(byte[] hmac);

	public native int qrdecrypt(byte[] data, byte[] meg, int sign_len, int algor);

	public native int sym_encrypt(byte[] data, byte[] seedKey, int seedKeyLen, byte[] seedCipher, int seedCipherLen, byte[] key, int sym_cipher_len, int p_padding, int algor, int digest);

	public native int sym_decrypt(byte[] data, byte[] seedKey, int seedKeyLen, byte[] seedCipher, int seedCipherLen, byte[] key, int sym_cipher_len, int p_padding, int algor, int digest);
	public native int pkcs1GenKeyPair(byte[] e, int e_len, byte[] os, int signLen, int pri_len);
	public native int generateKeyPairRSA(byte[] mec_asm, byte[] valueTag, int[] modulusValue, int ars);

	public native int pkcs8PbesDecode(byte[] out, byte[] Password, int PaswordLen, byte[] CipherData, int CipherDataLen);

	public native int pkcs8PbesEncode(byte[] des, byte[] src, int srcLen, byte[] in, int InLen, byte[] out, int OutLen, int iteration, int algo, String Pass);

	public native int pkcs8UtilChangePassword(byte[] out, byte[] Password, int PasswordLen, byte[] NewPassword, int NewPasswordLen, byte[] g, int gLen);
	public native int pkcs1Verify(byte[] data, int dataLen, byte[] signData, int signDataLen, byte[] oid, int oidLen);
	public native int SubjectPublicKeyInfo(byte[] cert, byte[] output, int len);
	public native int icrpcore(byte[] desIv, byte[] desKey, byte[] cert, byte[] input, int enc);
	public native int icrpcore2(byte[] desIv, byte[] desKey, byte[] cert, byte[] input, int enc);
	public native int TDESCBCdecrypt(byte[] desIv, byte[] desKey,int desKeyLen,byte[] cert,int cert_len,byte[] input,int input_len);
	public native int afkdf1(byte[] pKcs7PCrypt, byte[] pANTemplate, int pKcs7PCryptLen);
	public native int afkdf2(byte[] pKcs7PCrypt, byte[] pANTemplate, int pKcs7PCryptLen);
	public native int afkdf3(byte[] pKcs7PCrypt, byte[] pANTemplate, int pKcs7PCryptLen);

	// 인증서 정보에 따른 서명 알고리즘 코드, 해당하지 않으면 -8141
	private int certErrorCode(byte[] cert){
		int errorcode = -8141;

		try{

			KSX509Util cd = new KSX509Util(cert);
			if(cd.signatureAlgorithm.equals("")) {
				errorcode = 2;

			} else if (cd.signatureAlgorithm.equals("")) {
				errorcode = 20;
			}
		}
		catch(RSKSWException e){
		}

		return errorcode;
	}

	// 인증서의 공개키 알고리즘에 따른 서명 알고리즘 코드, 해당하지 않으면 -8141
	public int getSignAlg(byte[] cert){
		int err = -8141;

		try{
			KSX509Util cd = new KSX509Util(cert);
			// KCDSA keys are told apart by the length of the DER INTEGER at the start of the
			// public key: 256 or 257 bytes gives 9, any other length gives 6.
			if(KSDer.byteCompare(cd.publicKeyAlgorithm, 0, KSOid.publickeyIDKCDSA, 0, KSOid.publickeyIDKCDSA.length) == 0) {

				KSDerType type = KSDer.dINTEGER(cd.publicKey, 0);

				if(type.len == 257 || type.len == 256) {
					err = 9;
				}
				else {
					err = 6;
				}

			} else if(cd.signatureAlgorithm.equals("")) {
				err = 2;
			} else if(cd.signatureAlgorithm.equals("")) {
				err = 20;
			}
		}
		catch(RSKSWException e){
		}
		// -8141 remains when nothing matches or parsing throws RSKSWException. The signing
		// wrappers pass it on as the algorithm code rather than stopping.
		return err;
	}

	public int pkcs1Verify(byte[] carray,byte[] oid,byte[] plainDigest) {
		// Forwards by position: carray fills the native data slot, oid the signData slot and
		// plainDigest the oid slot. A null argument throws NullPointerException at .length.
		return pkcs1Verify(carray,carray.length,oid,oid.length,plainDigest,plainDigest.length);
	}

	public int checkSign(byte[] carray,byte[] signData) {
		// carray fills the native sign slot and signData the carray slot, each with its own
		// length.
		return checkSign(carray,carray.length,signData,signData.length);
	}

	public int TDES_decrypt(byte[] desIv, byte[] desKey,int desKeyLen,byte[] cert,int cert_len,byte[] input,int input_len) {

		// Passes a copy of the first input_len bytes, so the native call never gets the caller's
		// array. If input is shorter than input_len, System.arraycopy throws
		// IndexOutOfBoundsException.
		byte[] data = new byte[input_len];
		System.arraycopy(input, 0, data, 0, input_len);
		return TDESCBCdecrypt(desIv, desKey,desKeyLen, cert, cert_len, data, input_len);
	}

	public int cmpFinal() {
		// Short form with no certificate, a zero length, the default certificate mode and no
		// subject DN.
		return cmpFinal(null, 0, RSKSWDefine.RSKSWConstCertMode_DEFAULT, null);
	}
}
