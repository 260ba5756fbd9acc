/*
 * Keeps one shared manager that finds, saves and deletes certificate and key file pairs, and runs
 * operations on them that need a password. The constructor checks the native library state and
 * sets the load and save paths from the context. reloadCerts gathers certificates from
 * certLoadPaths according to the certLoadingMode bits, then narrows the list with the public
 * filter fields into certList. Each password method first unwraps the caller's password and calls
 * KSSign, KSPkcs8Util or KSCmp. It then hands the plain buffer to RSKSWUtils.removeBytes in a
 * finally block. The save methods pick a directory from the certificate's GPKI flag and subject
 * fields, and accept only single path components as names.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.dalleria.crypto.KSCertificateDirectory;
import com.dalleria.crypto.KSCertificateLoader;
import com.dalleria.crypto.KSCmp;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSign;
import com.dalleria.crypto.KSX509Util;
import com.dalleria.crypto.QRByteDataBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class RSKSWCertManager extends RSKSWShared implements KSCertificateDirectory {
	private static final String emptyTag = "";
	/**
	 * Bit flags that can be combined: the two CERT_FILTER bits choose which kinds reloadCerts
	 * loads, and the CERT_IN bits choose the storage roots.
	 */
	protected static int defaultLoadingMode = RSKSWCertManager.CERT_FILTER_GPKI;
	protected static String defaultPathPrefix = emptyTag;
	protected static String defaultKeyPrefix  = emptyTag;
	
	public static final int CERT_FILTER_NPKI = 1;
	public static final int CERT_FILTER_GPKI = 1 << 1;
	public static final int CERT_IN_APP		 = 1 << 2;
	public static final int CERT_IN_SDCARD	 = 1 << 3;
	
	protected static String defaultDirName = emptyTag;
	protected static String defaultBasePath= emptyTag;
	protected static String defaultFileName= emptyTag;
	protected static int defaultHashSize = 4;
	protected static int defaultVersion = 1;
	protected static String defaultSuffix = emptyTag;
	
	protected static int minKeyLength = 8;
	protected static int maxKeyLength = 16;
	protected static int maxPinLength = 32;
	public static String InnerNativeLibraryPath;
	
	protected static int defaultErrorCode = 0;

	private static RSKSWCertManager instance = null;
	
	public static final int KSW_OPT_CHKPWD_ISSAME = 1;
	public static final int KSW_OPT_CHKPWD_KISA = 2;
	
	/**
	 * reloadCerts reads these public filter fields, so a change only takes effect at the next
	 * reload.
	 */
	public String[] filterIssuer = null;
	public String[] filterIssuerCn = null;
	public String[] filterPolicyOid = null;
	public boolean filterExpiredCert = false;
	public boolean filterBioPin = false;
	private int certSavingMode = CERT_IN_SDCARD;
	private String certSavePath = null;
	/**
	 * 11 is 1|2|8, that is CERT_FILTER_NPKI, CERT_FILTER_GPKI and CERT_IN_SDCARD: both kinds are
	 * loaded, from external storage only.
	 */
	private int certLoadingMode = 11;
	/**
	 * Rebuilt by every setCertLoadingMode call, so it always matches the current loading mode.
	 */
	private ArrayList certLoadPaths = null;

	/**
	 * Stays null until reloadCerts runs, and reloadCerts replaces it on each call.
	 */
	ArrayList certList = null;

	private RSKSWCertManager(Context context) throws RSKSWException {
		super();
		// The context must be stored before the two setters below, because both build their paths
		// from appContext.
		RSKSWShared.context = appContext = context;
		RSKSWLibrary.getInstance(context);
		// A negative state means the certificate part of the library is not usable, and
		// construction fails with that code.
		int nRet = RSKSWLibrary.getLibraryState(RSKSWLibrary.FLAG_CERT);
		if (nRet < 0) {
			throw new RSKSWException(nRet);
		}
		setCertLoadingMode(11);
		setCertSavingMode(CERT_IN_SDCARD);
	}
	
	public static String getLibraryDirAPI(final Context context) {
		String libPath = "";
		// nativeLibraryDir exists from API level 9; older devices fall back to the data directory
		// with a decoded suffix.
		if (Build.VERSION.SDK_INT >= 9) {
			libPath = context.getApplicationContext().getApplicationInfo().nativeLibraryDir + QRByteDataBean.decodeString("");
		} else {
			libPath = context.getApplicationInfo().dataDir + RSKSWException.decodeString("");
		}
		return libPath;
	}
	public void setCertLoadingMode(int nMode) {
		certLoadingMode = nMode;
		certLoadPaths = new ArrayList();
		// With the default mode 11 only the external storage path is added. With neither storage
		// bit set the list is empty, and nothing is found.
		if ((certLoadingMode&CERT_IN_APP) > 0)
			certLoadPaths.add(KSCertificateLoader.getAbsolutePath(QRByteDataBean.decodeString(""), appContext));
		if ((certLoadingMode&CERT_IN_SDCARD) > 0)
			certLoadPaths.add(KSCertificateLoader.getAbsolutePath(Environment.getExternalStorageState(), RSKSWException.decodeString(""), appContext));
	}
	public void setCertSavingMode(int nMode){
		// Only the exact value CERT_IN_APP selects app storage. Any other value, including the
		// combined 4|8, falls to the external storage path.
		if (nMode == CERT_IN_APP)
			certSavePath = KSCertificateLoader.getAbsolutePath(QRByteDataBean.decodeString(""), appContext);
		else 
			certSavePath = KSCertificateLoader.getAbsolutePath(Environment.getExternalStorageState(), RSKSWException.decodeString(""), appContext);
		certSavingMode = nMode;
	}
	public int getCertSavingMode(){
		return certSavingMode;
	}

    public static int getLibraryState(Context context) {
        // The library instance is created before its state is read; a negative result means it
        // failed, as in the constructor.
        RSKSWLibrary.getInstance(context);
        return RSKSWLibrary.getLibraryState(RSKSWLibrary.FLAG_CERT);
    }

	/**
	 * If construction throws, the error is logged and null is returned. instance stays null, so a
	 * later call tries again.
	 */
	public static synchronized RSKSWCertManager getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new RSKSWCertManager(context);
			} catch (RSKSWException e) {
				instance = null;
				RSKSWLog.printStackTrace(e);
			}
		}
		return instance;
	}
	
	public void setIsOaep(boolean bOaep) {
		// These RSA padding switches go to the KSNative instance, so they affect every caller that
		// uses it, not only this manager.
		KSNative.getInstance().setRSAOAEP(bOaep);
	}
	
	public boolean isPss() {
		return KSNative.getInstance().getRSAPSS();
	}
	
	public int count() {
		// Returns 0 until getArrCert or reloadCerts has filled certList; it does not trigger a
		// scan itself.
		if(certList == null) 
			return 0;
		else
			return certList.size();
	}
	
	public boolean isOaep() {
		return KSNative.getInstance().getRSAOAEP();
	}

	public int getCertLoadingMode() {
		return certLoadingMode;
	}

	public ArrayList getArrCert() throws RSKSWException {		
		// Each call rescans storage, so the returned list reflects the current files and filters,
		// not a cached list.
		reloadCerts();
		return certList;
	}
			
	
	public void setIsPss(boolean bPss) {
		KSNative.getInstance().setRSAPSS(bPss);
	}
	
	private boolean deleteFileTree(File file) { 
		// Only regular files are removed. Directories in the collected list stay in place, so the
		// caller's later delete of the root succeeds only if no subdirectories remain.
		List filePathList = new LinkedList();
		filePathList = collectFilePaths(file, filePathList);
		return deleteFilePaths(filePathList);
	}
	
	public void reloadCerts() throws RSKSWException {
		try {			
			// The list is replaced before loading. If loading fails, certList keeps whatever was
			// gathered before the failure.
			certList = new ArrayList();
			List tmpCertList = null;
			// The NPKI and GPKI results are appended in that order; a null or empty result adds
			// nothing.
			if ((certLoadingMode & CERT_FILTER_NPKI) != 0) {
				if ((tmpCertList = (List) KSCertificateLoader.getNPKICerts(appContext, certLoadPaths)) != null && tmpCertList.size() > 0) {
					certList.addAll(tmpCertList);
				}
			}

			if ((certLoadingMode & CERT_FILTER_GPKI) != 0) {
				if ((tmpCertList = (List) KSCertificateLoader.getGPKICerts(appContext, certLoadPaths)) != null && tmpCertList.size() > 0) {
					certList.addAll(tmpCertList);
				}
			}
			
			// The filters run as a chain: expiry first, if enabled, then issuer, issuer CN and
			// policy OID. Each one takes the previous output.
			if(filterExpiredCert) {
				certList = KSCertificateLoader.FilterByExpiredTime(certList);
			}
			certList = KSCertificateLoader.issuerCertFilter(certList, filterIssuer);
			certList = KSCertificateLoader.cnCertFilter(certList, filterIssuerCn);	
			certList = KSCertificateLoader.policyOidCertFilter(certList, filterPolicyOid);					
		} catch (Exception e) {
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8062);
		}
	}
	
	private int  deleteCertFiles(String dirPath)
	{
		// Outcome trace: cert and key both deleted gives 0; cert fails and key deleted gives
		// -8052; a failed key delete gives -8053 whatever happened to the cert.
		int result = -8052;
		File pa = null;
		String newPath = null; 
		
		// A null or empty path returns -8052 without touching any file.
		if (null == dirPath || dirPath.equals("")) {
			return result;
		}
		
		// newPath is dirPath with a decoded marker removed when one of two markers is present. The
		// cert and key paths below still use the original dirPath.
		if (dirPath.contains(RSKSWException.decodeString(""))) 
		{
			newPath = dirPath.replace(QRByteDataBean.decodeString(""), "");
		}
		else if (dirPath.contains(RSKSWException.decodeString("")))
		{
			newPath = dirPath.replace(QRByteDataBean.decodeString(""), "");
		}
		else 
		{
			newPath = dirPath;
		}
		
		String tempdir = null;
		String certPath = RSKSWUtils.makeCertFilePath(dirPath);
		String keyPath = RSKSWUtils.makeKeyFilePath(dirPath);
		File ca = new File(certPath);
		if (ca.delete())
		{
			result = 0;
		}
		
		File kb = new File(keyPath);
		if (!kb.delete())
		{
			result = -8053;
		}
		
		// The two sibling entries derived from newPath are removed if present, and their results
		// are ignored. They do not change the returned code.
		tempdir = newPath + RSKSWException.decodeString("");
		pa = new File(tempdir);

		if (pa.exists())
		{
			pa.delete();
		}
		
		pa = new File(newPath + QRByteDataBean.decodeString(""));
		if (pa.exists())
		{
			pa.delete();
		}
		
		if (dirPath.contains(""))
		{
			return result;
		}

		// File.delete on a directory succeeds only when it is empty, so this last removal of
		// newPath can quietly fail.
		pa = new File(newPath);
		
		if (pa.exists())
		{
			pa.delete();
		}
		return result;
	}
	
	/**
	 * Directories in the list are skipped, and the result of each delete is ignored. false comes
	 * only from an exception, such as a list entry that is not a String.
	 */
	private boolean deleteFilePaths(List filePathList) { 
		try { 
			Iterator it = filePathList.iterator(); 
			while (it.hasNext()) { 
				File f = new File((String)it.next()); 
				if (f.isFile()) { 
					f.delete(); 
				} 
			} 
		} catch (Exception e) { 
			return false; 
		} 
		
		return true; 
	}
	
	/**
	 * Returns 0 on success, -8052 when the certificate file could not be removed, or -8053 for a
	 * key or directory failure.
	 */
	public int delCert(RSKSWCertificate cert)
	{
		int bIsResult = 0;
		String path = cert.getDirPath();	
		
		// In this branch the cert and key files are deleted one by one, and the first failure
		// returns at once, leaving the rest in place.
		if (path.contains(""))
		{
			File cd = new File(cert.getCertPath());
			if (cd.delete())
			{
				bIsResult = 0;
			}
			else
			{
				bIsResult = -8052;
				return bIsResult;
			}
			File kd = new File(cert.getKeyPath());
			if (kd.delete())
			{
				bIsResult = 0;
			}
			else
			{
				bIsResult = -8053;
				return bIsResult;
			}
			
			// The extra pair named after the subject CN is removed only when both km cert and km
			// key data are present. Its delete results are ignored.
			if ( cert.getKmCertData() != null && cert.getKmKeyData() != null)
			{
				File tkc = new File(path + RSKSWException.decodeString("") + cert.getSubjectCn() + QRByteDataBean.decodeString(""));
				tkc.delete();
				File tkk = new File(path + RSKSWException.decodeString("") + cert.getSubjectCn() + QRByteDataBean.decodeString(""));
				tkk.delete();
			}
			bIsResult = 0;
		}
		else 
		{
			File cFd = new File(cert.getCertPath());
			File kFd = new File(cert.getKeyPath());
			File fd = new File(cert.getDirPath());
			// If either path names a directory, the per-file routine is used. Otherwise the whole
			// directory tree under getDirPath is cleared, then the directory itself.
			if (cFd.isDirectory() || kFd.isDirectory())
			{
				bIsResult = deleteCertFiles(path);
			}
			else
			{
				// The && stops early, so the directory delete is tried only after all files were
				// removed without an exception.
				if (deleteFileTree(fd) && fd.delete())
				{
					bIsResult = 0;
				}
				else
				{
					bIsResult = -8053;
				}
			}
			
		}
		
		return bIsResult;
	}
	
	private List collectFilePaths(File file, List filePathList) 
	{ 
		// listFiles gives null for a non-directory or an I/O error; the list is then returned
		// unchanged.
		File[] children = file.listFiles(); 
		if (null != children) 
		{ 
			for (File child : children) 
			{ 
				// Readable subdirectories are walked before their own path is added, so contents
				// come ahead of their directory. Unreadable ones are listed but not entered.
				if (child.isDirectory() && (child.canRead())) 
				{ 
					filePathList = collectFilePaths(child, filePathList); 
				} 
				
				filePathList.add(child.getAbsolutePath()); 
			} 
		} 
		return filePathList; 
	}

	public int checkComplexity(final byte[] mbsPassword) {
		byte[] passwd = null;
		try {
			// In bio-certificate mode the check is skipped and 0 is returned before any password
			// is unwrapped.
			if (IS_BIOCERT_MODE(modeInfo.getId()) > 0) {
				return 0;
			}
			passwd = unwrapPassword(null, mbsPassword);
			// Validation reports failure by throwing; the error code of that exception becomes the
			// return value.
			RSKSWUtils.isValidPassword(passwd);
		} catch (RSKSWException e) {
			return e.errorCode;
		} finally {
			RSKSWUtils.removeBytes(passwd);
		}

		return 0;
	}

	public int changePassword(final RSKSWCertificate userCert, final byte[] currentMbsPwd, final byte[] newMbsPwd) {
		byte[] currentPwd = null;
		byte[] newPwd = null;
		String keyPath = userCert.getKeyPath();
		// Stays -1 only if neither changePwd nor an RSKSWException sets a result.
		int result = -1;
		try {
			currentPwd = unwrapPassword(userCert, currentMbsPwd);
			newPwd = unwrapPassword(userCert, newMbsPwd);

			KSPkcs8Util p8Util = new KSPkcs8Util();
			// Works on the key file at keyPath, with both passwords unwrapped against the same
			// certificate.
			result = p8Util.changePwd(keyPath, currentPwd, newPwd);
		} catch (RSKSWException e) {
			result = e.errorCode;
		} finally {
			RSKSWUtils.removeBytes(currentPwd);
			RSKSWUtils.removeBytes(newPwd);
		}

		return result;
	}

	public int selfVerify(final RSKSWCertificate userCert, final byte[] mbsPassword, final byte[] mbsNewPassword) {
	    String signCerpath = userCert.getCertPath();
		String signKeyPath = userCert.getKeyPath();
		KSPkcs8Util p8Util = new KSPkcs8Util();
		byte[] password = null;
		byte[] newPassword = null;
		int result = -1;
		try {
			password = unwrapPassword(userCert, mbsPassword);
			newPassword = unwrapPassword(userCert, mbsNewPassword);
			// Returns the native code from selfVerify, or the error code of an unwrap failure; no
			// exception reaches the caller.
			result = p8Util.selfVerify(signCerpath, signKeyPath, password, newPassword);
		} catch (RSKSWException e) {
			result = e.errorCode;
		} finally {
			RSKSWUtils.removeBytes(password);
			RSKSWUtils.removeBytes(newPassword);
		}
		return result;
	}
	
	public byte[] koscomSign(final RSKSWCertificate cert, final byte[] MsgHash, final byte[] mbsPassword) throws RSKSWException 
	{
		byte[] password = null;
		byte[] ret = null;
		try {
			password = unwrapPassword(cert, mbsPassword);
			// The password buffer is handed to removeBytes in finally on both the success and the
			// exception path; the catch only rethrows.
			ret = KSSign.koscomSign(cert, MsgHash, password);
			return ret;
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(password);
		}
	}

	public Hashtable update(final RSKSWCertificate cert,final byte[] mbsOldPassword, final String kmUserRegNum, final int First_cerulumSerial, final int Last_certulunSerial) throws RSKSWException
	{
		byte[] oldPassword = null;
		// Arguments are checked before any unwrapping: an empty password or registration number,
		// or a non-positive serial, gives -8002.
		if (mbsOldPassword == null || mbsOldPassword.length == 0 || kmUserRegNum == null || kmUserRegNum.length() == 0 || First_cerulumSerial <= 0 || Last_certulunSerial <= 0) {
			throw new RSKSWException(-8002);
		}
		try {
			oldPassword = unwrapPassword(cert, mbsOldPassword);
			KSCmp cmp = new KSCmp();
			// Sends the certificate and key data held in memory, not their file paths, to KSCmp.
			return cmp.update(cert.getCertData(), cert.getKeyData(), oldPassword, kmUserRegNum, First_cerulumSerial, Last_certulunSerial, 256, appContext);
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(oldPassword);
		}
	}

	public byte[] cmsSignDetached(final RSKSWCertificate cert, final byte[] mbsPassword, final byte[] MsgHash, final byte[] UnAuthTime) throws RSKSWException
	{
		byte[] password = null;
		byte[] ret = null;
		try {
			password = unwrapPassword(cert, mbsPassword);
			ret = KSSign.cmsSignDetached(cert, MsgHash, password, UnAuthTime);
			return ret;
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(password);
		}
	}

	/**
	 * Returns the Hashtable from KSCmp.issue; bRecovery selects CERT_RECOVERY instead of CERT_NEW.
	 */
	public Hashtable issue(final String OrgName, final String kmUserRegNum, final byte[] mbsPassword,
			final String OrgID, final int First_cerulumSerial, final int Last_certulunSerial, boolean bRecovery)
			throws RSKSWException {
		Hashtable ret = null;
		// Every string and the password must be non-empty, and both serials must be positive, or
		// -8002 is thrown before any request.
		if (OrgName == null || OrgName.length() == 0 || kmUserRegNum == null || kmUserRegNum.length() == 0
				|| mbsPassword == null || mbsPassword.length == 0 || OrgID == null || OrgID.length() == 0
				|| First_cerulumSerial <= 0 || Last_certulunSerial <= 0) {
			throw new RSKSWException(-8002);
		}
		byte[] password = null;
		try {
			password = unwrapPassword(null, mbsPassword);
			KSCmp cmp = new KSCmp();
			ret = cmp.issue(OrgName, kmUserRegNum, password, OrgID, First_cerulumSerial, Last_certulunSerial,
					256, bRecovery ? RSKSWDefine.CERT_RECOVERY : RSKSWDefine.CERT_NEW, appContext);
			if (null != ret) {
				String certName = (String) ret.get(RSKSWException.decodeString(""));
				String keyName = (String) ret.get(QRByteDataBean.decodeString(""));				
				// In bio-certificate mode the issued cert and key are read back from the KSCmp
				// instance. They are saved through savePinBioCert, which first deletes existing
				// bio-PIN certificates.
				if (IS_BIOCERT_MODE(modeInfo.getId()) > 0) {
					byte[] certData = cmp.getUserCertFromServer();
					byte[] keyData = cmp.getUserKeyFromServer();
					savePinBioCert(certData, keyData, bioCertExtraData);
				}
			}
		} catch (RSKSWException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			RSKSWUtils.removeBytes(password);
		}

		return ret;
	}

	public byte[] getRandom(final RSKSWCertificate cert, final byte[] mbsPassword) throws RSKSWException {
		KSPkcs8Util p8Util = new KSPkcs8Util();
		byte[] password = null;
		byte[] rand = null;
		try {
			password = unwrapPassword(cert, mbsPassword);
			// Uses the key data in memory with the unwrapped password; the result is returned as
			// is.
			rand = p8Util.getRandom(cert.getKeyData(), password);
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(password);
		}

		return rand;
	}

	/**
	 * Gets the random value through getRandom, which unwraps the password, then wraps it with the
	 * optional IDN and data. data must not be null, because its length is read.
	 */
	public byte[] xwVid(final RSKSWCertificate cert, final byte[] mbsPassword, String idn, byte[] data) throws RSKSWException {
		byte[] rand = getRandom(cert, mbsPassword);
		int ret = 0;
		byte[] msg = null;
		// The native call writes into this fixed 10000-byte buffer and returns the used length, or
		// a negative error.
		byte[] buf = new byte[10000];
		// A null or empty idn selects the variant without an IDN.
		if (idn != null && !idn.equals(""))
			ret = KSSign.envIDNandRandom(buf, idn.getBytes(), idn.getBytes().length, rand, rand.length, data, data.length);
		else
			ret = KSSign.envIDNandRandomWhitoutIDN(buf, rand, rand.length, data, data.length);

		// A negative result is thrown with the code as its message text. Otherwise the first ret
		// bytes are copied: ret 300 gives a 300-byte array.
		if (ret < 0)
			throw new RSKSWException(Integer.toString(ret));
		msg = new byte[ret];
		System.arraycopy(buf, 0, msg, 0, ret);
		return msg;
	}

	public byte[] cmsSign(final RSKSWCertificate cert, byte[] MsgHash, final byte[] mbsPassword) throws RSKSWException {
		byte[] password = null;
		byte[] ret = null;
		try {
			password = unwrapPassword(cert, mbsPassword);
			ret = KSSign.cmsSign(cert, MsgHash, password);
			return ret;
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(password);
		}
	}

	public boolean checkPassword(final RSKSWCertificate cert, final byte[] mbsPassword) {
		boolean ret = false;
		byte[] password = null;
		try {
			password = unwrapPassword(cert, mbsPassword);
			// Any RSKSWException gives false, so an unwrap failure looks the same to the caller as
			// a wrong password.
			ret = cert.checkPassword(password);
		} catch (RSKSWException e) {
			ret = false;
		} finally {
			RSKSWUtils.removeBytes(password);
		}

		return ret;
	}

	public byte[] simpleSign(final RSKSWCertificate cert, final byte[] adbMsgHash, final byte[] hsbPassword) throws RSKSWException {
		byte[] pwd = null;
		byte[] ret = null;
		try {
			pwd = unwrapPassword(cert, hsbPassword);
			ret = KSSign.briefSign(cert, adbMsgHash, pwd);
			return ret;
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(pwd);
		}
	}
	
	public byte[] koscomSimpleSign(final RSKSWCertificate cert, final byte[] adbMsgHash, final byte[] hsbPassword) throws RSKSWException {
		byte[] pwd = null;
		byte[] ret = null;
		try {
			pwd = unwrapPassword(cert, hsbPassword);
			ret = KSSign.koscomBriefSign(cert, adbMsgHash, pwd);
			return ret;
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(pwd);
		}
	}

	/**
	 * Same as the three-argument cmsSign, but passes UnAuthTime through to KSSign.
	 */
	public byte[] cmsSign(final RSKSWCertificate cert, byte[] adbMsgHash, final byte[] hsbPassword, final byte[] UnAuthTime) throws RSKSWException {
		byte[] pwd = null;
		byte[] ret = null;
		try {
			pwd = unwrapPassword(cert, hsbPassword);
			ret = KSSign.cmsSign(cert, adbMsgHash, pwd, UnAuthTime);
			return ret;
		} catch (RSKSWException e) {
			throw e;
		} finally {
			RSKSWUtils.removeBytes(pwd);
		}
	}

	/**
	 * Returns false, without writing, for a null baseDir or an unsafe name. Any exception is
	 * logged and also gives false.
	 */
	private static boolean saveCertFiles(String baseDir, byte[] tempsb, byte[] tempprb, byte[] crl, Context contex) throws IOException {
		if (baseDir == null)
			return false;
		
		String dirName, rootDir;
		
		try {
			File bdir = new File(baseDir);
			// Unlike saveCertFilesBasic, this version creates baseDir first.
			if (bdir.exists() == false)
				bdir.mkdirs();
			
			// rootDir gets a decoded suffix unless baseDir already ends with a decoded marker, so
			// the joins below add no double suffix.
			if (baseDir.endsWith(QRByteDataBean.decodeString("")))
				rootDir = baseDir;
			else
				rootDir = baseDir + RSKSWException.decodeString("");
			
			KSX509Util cert = new KSX509Util(tempsb);
			// GPKI certificates go under one of two subdirectories, chosen by whether the policy
			// OID starts with a decoded prefix. The files are named after the subject CN.
			if (cert.isGPKI()) {
				String tempDir = QRByteDataBean.decodeString("");
				if(new String(cert.getPolicyOID()).startsWith(tempDir)) {
					dirName = rootDir + RSKSWException.decodeString("");
				}
				else
				{
					dirName = rootDir + QRByteDataBean.decodeString("");
				}
				String oidSubDirectory = new String(cert.subject.getCn());
				// The CN becomes part of a file name, so it must be a single path component or
				// nothing is written.
				if (!isSinglePathName(oidSubDirectory))
					return false;
				File odir = new File(dirName);
				if (odir.exists() == false)
					odir.mkdirs();
				RSKSWUtils.saveFileAppend(dirName + oidSubDirectory + RSKSWException.decodeString(""), tempsb, false);
				RSKSWUtils.saveFileAppend(dirName + oidSubDirectory + QRByteDataBean.decodeString(""), tempprb, false);
			}
			else
			{
				String orgDirName = new String(cert.subject.getO());
				String subjectDnDir = cert.getSubjectDn();
				// For other certificates the organisation and the subject DN both become directory
				// names, and each must pass the single-name check.
				if (!isSinglePathName(orgDirName) || !isSinglePathName(subjectDnDir))
					return false;
				KSCertificateLoader.initDir(rootDir, contex);
				dirName = buildCertDirPath(rootDir + "", orgDirName, subjectDnDir);
				File odir = new File(dirName);
				if (odir.exists() == false)
					odir.mkdirs();
				
				RSKSWUtils.saveFileAppend(dirName + RSKSWException.decodeString(""), tempsb, false);
				RSKSWUtils.saveFileAppend(dirName + QRByteDataBean.decodeString(""), tempprb, false);
				// The CRL is written only when one is given; saveCertToPath always passes null.
				if(crl != null)
					RSKSWUtils.saveFileAppend(dirName + RSKSWException.decodeString(""), crl, false);
			}
				
			return true;
		} catch (Exception e1)
		{
			RSKSWLog.printStackTrace(e1);
		}

		return false;
	}

	/**
	 * Same layout as saveCertFiles, but without creating baseDir first and without a CRL. It is
	 * used for the second pair in the four-argument saveCert.
	 */
	private static boolean saveCertFilesBasic(String baseDir, byte[] tempsb, byte[] tempprb, Context contex) {
		if (baseDir == null)
			return false;

		String dirName, rootDir;
		try {
			if (baseDir.endsWith(QRByteDataBean.decodeString("")))
				rootDir = baseDir;
			else
				rootDir = baseDir + RSKSWException.decodeString("");
			KSX509Util cert = new KSX509Util(tempsb);
			if (cert.isGPKI()) {
				String tempDir = QRByteDataBean.decodeString("");
				if (new String(cert.getPolicyOID()).startsWith(tempDir)) {
					dirName = rootDir + RSKSWException.decodeString("");
				} else {
					dirName = rootDir + QRByteDataBean.decodeString("");
				}
				String oidSubDirectory = new String(cert.subject.getCn());
				if (!isSinglePathName(oidSubDirectory))
					return false;
				File odir = new File(dirName);
				if (odir.exists() == false)
					odir.mkdirs();
				RSKSWUtils.saveFileAppend(dirName + oidSubDirectory + RSKSWException.decodeString(""), tempsb, false);
				RSKSWUtils.saveFileAppend(dirName + oidSubDirectory + QRByteDataBean.decodeString(""), tempprb, false);
			} else {
				String orgDirName = new String(cert.subject.getO());
				String subjectDnDir = cert.getSubjectDn();
				if (!isSinglePathName(orgDirName) || !isSinglePathName(subjectDnDir))
					return false;
				KSCertificateLoader.initDir(rootDir, contex);

				dirName = buildCertDirPath(rootDir + "", orgDirName, subjectDnDir);
				File odir = new File(dirName);
				if (odir.exists() == false)
					odir.mkdirs();

				RSKSWUtils.saveFileAppend(dirName + RSKSWException.decodeString(""), tempsb, false);
				RSKSWUtils.saveFileAppend(dirName + QRByteDataBean.decodeString(""), tempprb, false);
			}
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Chooses a root under the app data directory or under SDCARD_ROOT from the external storage
	 * state. It returns null when the state matches neither decoded value.
	 */
	private static String getCertBasePath(String postfix, Context context) {
		String output = null;
		
		if (!Environment.getExternalStorageState().equals(QRByteDataBean.decodeString(""))) {
			// The postfix decides the final path segment; the last branch appends the postfix
			// itself.
			if (postfix.equals(""))
				output = context.getApplicationInfo().dataDir + RSKSWException.decodeString("") + "" + QRByteDataBean.decodeString("") + "";
			else if (postfix.equals(""))
				output = context.getApplicationInfo().dataDir + RSKSWException.decodeString("") + "" + QRByteDataBean.decodeString("") + "";
			else if (postfix.equals(""))
				output = context.getApplicationInfo().dataDir + RSKSWException.decodeString("") + "" + QRByteDataBean.decodeString("") + "";
			else if (postfix.equals(""))
				output = context.getApplicationInfo().dataDir + RSKSWException.decodeString("") + "" + QRByteDataBean.decodeString("") + "";
			else if (postfix.equals(""))
				output = context.getApplicationInfo().dataDir + RSKSWException.decodeString("") + "" + QRByteDataBean.decodeString("") + "";
			else if (postfix.equals(""))
				output = context.getApplicationInfo().dataDir + RSKSWException.decodeString("") + "" + QRByteDataBean.decodeString("") + "";
			else
				output = context.getApplicationInfo().dataDir + RSKSWException.decodeString("") + "" + QRByteDataBean.decodeString("") + postfix;
		} else if (Environment.getExternalStorageState().equals(RSKSWException.decodeString(""))){
			if (postfix.equals(""))
				output = SDCARD_ROOT + QRByteDataBean.decodeString("") + "" + RSKSWException.decodeString("") + "";
			else if (postfix.equals(""))
				output = SDCARD_ROOT + QRByteDataBean.decodeString("") + "" + RSKSWException.decodeString("") + "";
			else if (postfix.equals(""))
				output = SDCARD_ROOT + QRByteDataBean.decodeString("") + "" + RSKSWException.decodeString("") + "";
			else if (postfix.equals(""))
				output = SDCARD_ROOT + QRByteDataBean.decodeString("") + "" + RSKSWException.decodeString("") + "";
			else if (postfix.equals(""))
				output = SDCARD_ROOT + QRByteDataBean.decodeString("") + "" + RSKSWException.decodeString("") + "";
			else if (postfix.equals(""))
				output = SDCARD_ROOT + QRByteDataBean.decodeString("") + "" + RSKSWException.decodeString("") + "";
			else 
				output = SDCARD_ROOT + QRByteDataBean.decodeString("") + "" + RSKSWException.decodeString("") + postfix;
		}
		return output;
	}
	private static boolean saveCertToPath(String path, byte[] tempsb, byte[] tempprb, Context contex) throws IOException {
		return saveCertFiles(path, tempsb, tempprb, null, contex);
	}
	
	/**
	 * Switches the save path to app storage first, and the saving mode stays CERT_IN_APP after
	 * this call. getArrCert rescans storage on each loop test and lookup.
	 */
	public boolean savePinBioCert(byte[] tempsb, byte[] tempprb, byte[]crl) throws IOException, RSKSWException
	{
		setCertSavingMode(CERT_IN_APP);
		for(int i = 0; i < getArrCert().size(); i++)
		{
			if(((RSKSWCertificate)getArrCert().get(i)).isBioPin())
				delCert( (RSKSWCertificate)getArrCert().get(i));
		}
		return saveCertFiles(certSavePath, tempsb, tempprb, crl, appContext);
	}
	
	public boolean saveCert(byte[] tempsb, byte[] tempprb, byte[] sSavePem, byte[] sSaveKey) throws IOException {
		// The second pair is saved only after the first succeeds; if it fails, the first pair
		// stays on disk and false is returned.
		if (saveCertToPath(certSavePath, tempsb, tempprb, appContext)== false) {
			return false;
		}

		if (saveCertFilesBasic(certSavePath, sSavePem, sSaveKey, appContext)== false) {
			return false;
		}
		
		return true;
	}
	
	public boolean saveCert(byte[] tempsb, byte[] tempprb) throws IOException {
		return saveCertToPath(certSavePath, tempsb, tempprb, appContext);
	}
	/**
	 * Rejects null, ".", "..", and any name holding '/', the platform separator or NUL. "a/b"
	 * fails, while a plain CN passes, so the name stays one component inside the chosen directory.
	 */
	private static boolean isSinglePathName(String name) {
		return name != null && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
	}

	/**
	 * Joins path, a decoded part and the organisation name, maps the result through
	 * getUserPathFromOrgPath, then appends a decoded part and the subject DN.
	 */
	private static String buildCertDirPath(String path, String prefix , String subjectDn) {
		String ouputPath = KSCertificateLoader.getUserPathFromOrgPath(path + QRByteDataBean.decodeString("") + prefix);
		
		return ouputPath + RSKSWException.decodeString("") + subjectDn;
	}
}
