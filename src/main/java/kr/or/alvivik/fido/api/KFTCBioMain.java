/*
 * Static entry points for the biometric FIDO flows and for a local table of registration records.
 * Launch requests validate their inputs, hand intents, bundles and options to KFTCBioComFido or
 * KFTCBioComFido2 through static setters, then start that activity; errors go back through
 * KFTCBioFidoManager.completeListener. Record helpers open a KFTCBioDBManager for each call, look
 * rows up by column filters and return their _id values, then read or delete a row by _id. OTP
 * generation depends on static fields that setSiteId, setServiceId, setAaid and setOtpChallenge
 * must fill first, and clearVariable resets them along with the index array used by
 * delDBDatas(Context).
 */
package kr.or.alvivik.fido.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.common.io.BaseEncoding;
import com.dalleria.wellavik.onepass.sdk.kftc.OnePassManager;
import com.dalleria.wellavik.onepass.sdk.kftc.RaonException;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.StringTokenizer;

public class KFTCBioMain implements KFTCBioConst {

	/**
	 * Request state shared by the setters, genOTP and clearVariable; being static, there is one
	 * set per process and each new setter call overwrites the last value.
	 */
	private static String mSiteId;
	private static String mSvcId;
	private static String mAaid;
	private static String mOtpChallenge;
	private static String mPkgId;
	/**
	 * Row ids copied in by setIndexArray and deleted as a batch by delDBDatas(Context).
	 */
	private static int[] mIndex;

	public static int code;
	public static int passState = 99;
	public static boolean isLastVersionVaccine = false;

	public static final boolean vaccineFlag = true;

	/**
	 * Checks that every argument is present, gets the launch intent from OnePassManager, and for
	 * the FIDO_OPERATION action refuses to continue when no fingerprint is enrolled, unless
	 * requestCode is 122. Parameter errors throw; the fingerprint refusal is reported through
	 * sendErrorCode with -1260, and the method then returns normally without starting anything.
	 */
	public static void sendFidoMessageEx(Context context, String fidoReqMsg, String channelBinding, int requestCode, Bundle bundle) throws KFTCBioException {

		// Check Parameters
		if (context == null) {
			throw new KFTCBioException("context is null");
		}
		if (fidoReqMsg == null || fidoReqMsg.length() == 0) {
			throw new KFTCBioException("fidoReqMsg is empty");
		}
		if (channelBinding == null || channelBinding.length() == 0) {
			throw new KFTCBioException("channelBinding is empty");
		}
		if (bundle == null) {
			throw new KFTCBioException("bundle is null");
		}

		// Get Fido Client Intent
		KFTCBioDebug.print("[Timestamp] Get Fido Client Intent");
		Intent fidoClientIntent = null;
		try {
			// GetFidoClientIntent
			KFTCBioDebug.print("[Timestamp] Get Fido Client Intent");
			fidoClientIntent = OnePassManager.GetFidoClientIntent(fidoReqMsg, channelBinding, context);
			// A null intent throws KFTCBioException from inside the try; only RaonException is
			// caught here, so that exception reaches the caller unchanged.
			if (fidoClientIntent == null) {
				throw new KFTCBioException("Fido module is not initialized");
			}
			KFTCBioDebug.print("Fido Client : " + fidoClientIntent.getAction().toString());
		} catch (RaonException e) {
			// The SDK failure is wrapped so callers only ever see KFTCBioException.
			e.printStackTrace();
			throw new KFTCBioException("GetFidoClientIntent occur error");
		}
		KFTCBioDebug.print("Fido Client :" + fidoClientIntent.getAction().toString());

		try {
			if ("org.dalleria.kftc.intent.FIDO_OPERATION".equals(fidoClientIntent.getAction().toString())) {
				// Request code 122 skips the enrollment check, so those requests reach the FIDO
				// client even with no fingerprint enrolled.
				if (requestCode != 122) {
					// 2: no fingerprint enrolled
					if (KFTCBioFidoCheck.checkFingerPrint(context) == 2) {
						throw new KFTCBioException("Fingerprint has no enrolled");
					}
				}
			}
		} catch (KFTCBioException e) {
			// Only the enrollment check throws in this try, so this catch turns it into the -1260
			// callback instead of an exception.
			KFTCBioDebug.print("[recvFidoMessgae] " + e.getMessage() + " ==> exit with response");
			sendErrorCode(context, -1260);
			return;
		}

		// The values reach KFTCBioComFido through static setters rather than intent extras, so
		// they are stored before startActivity below launches it.
		KFTCBioComFido.setFidoIntent(fidoClientIntent);
		KFTCBioComFido.setBundle(bundle);
		KFTCBioComFido.setRequestCode(requestCode);
		KFTCBioComFido.setRequestNum();
		KFTCBioComFido.setFidoReqMsg(fidoReqMsg);
		KFTCBioComFido.setChannelBinding(channelBinding);

		KFTCBioDebug.print("[Timestamp] Request Fido Client");
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an
		// application context, which Android otherwise rejects.
		context.startActivity(new Intent(context, KFTCBioComFido.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Stores one registration row for NIDCN_AAID, a 'NIDCN|AAID' pair. When using is false the
	 * pair is plain text; when true it is hex of RSA ciphertext that is decrypted with the private
	 * key from KFTCBioCrypto. Rows already stored for the same site id (NIDCN characters 0-4) and
	 * service id (characters 5-7) are deleted before the insert. FIDO_TYPE and COMPATIBLE are
	 * stored without checks.
	 */
	public static void saveNidcn(Context context, String NIDCN_AAID, String PKG_ID, String FIDO_TYPE, String COMPATIBLE, boolean using) throws KFTCBioException {

		// Check Parameters
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}
		if (NIDCN_AAID == null) {
			throw new KFTCBioException("NIDCN_AAID is null");
		}
		if (PKG_ID == null) {
			throw new KFTCBioException("pkgId is null");
		}

		// Parse NIDCN & AAID
		String NIDCN = null;
		String AAID = null;

		if (!using) {
			String[] tmp = seperateNidcnAaid(NIDCN_AAID);
			NIDCN = tmp[0];
			AAID = tmp[1];

			KFTCBioDebug.print("[saveNIDCN] NIDCN_AAID[0] NIDCN : " + NIDCN);
			KFTCBioDebug.print("[saveNIDCN] NIDCN_AAID[1] AAID : " + AAID);
		} else {
			// The hex is decoded to the RSA ciphertext; the decrypted bytes become a String in the
			// platform default charset before splitting.
			byte[] enc = KFTCBioUtil.hexDecode(NIDCN_AAID);
			byte[] dec = KFTCBioCrypto.rsaDecrypt(KFTCBioCrypto.getRsaPrivateKey(context), enc);

			KFTCBioDebug.printHex("NIDCN_AAID", dec);

			String[] tmp = seperateNidcnAaid(new String(dec));
			NIDCN = tmp[0];
			AAID = tmp[1];

			KFTCBioDebug.print("[saveNIDCN] NIDCN_AAID[0] NIDCN : " + NIDCN);
			KFTCBioDebug.print("[saveNIDCN] NIDCN_AAID[1] AAID : " + AAID);
		}

		// Check NIDCN & AAID Format
		checkNidcnFormat(NIDCN);
		// Format checks run before any database work, so a malformed NIDCN or AAID leaves the
		// table unchanged.
		checkAaidFormat(AAID);

		// Read NIDCN
		int[] idx = readDBIndex(context, NIDCN.substring(0, 5), NIDCN.substring(5, 8), null, null, null, null, null, null, null);

		// Open DB Manager
		KFTCBioDBManager dbm = new KFTCBioDBManager(context);
		try {
			dbm.open();
		} catch (KFTCBioException e) {
			throw new KFTCBioException("DB Manager Open Fail");
		} catch (Exception e) {
			throw new KFTCBioException("DB Manager Open Fail");
		}

		// Save NIDCN
		try {
			// Old rows are removed first so the new row replaces them; if the insert then fails,
			// the deletes have already happened.
			if (idx.length > 0) {
				for (int i = 0, xi = idx.length; i < xi; i++) {
					dbm.deleteColumn(idx[i]);
				}
			}

			dbm.insertColumn(NIDCN, AAID, PKG_ID, FIDO_TYPE, COMPATIBLE);
		} catch (KFTCBioException e) {
			throw new KFTCBioException("DB Manager Insert Fail");
		} catch (Exception e) {
			throw new KFTCBioException("DB Manager Insert Fail");
		} finally {
			// Close DB Manager
			dbm.close();
		}

		// Reached only when the insert succeeded, because every failure above throws; it also runs
		// when using is false and no RSA key was read.
		KFTCBioCrypto.delRsaKey(context);
	}

	/**
	 * Same launch pattern for KFTCBioComFido2: trId, authTechCode, the simple-key option and the
	 * bundle are stored by static setters, then the activity is started. trId and authTechCode are
	 * not null-checked here.
	 */
	public static void sendBidoFido2OnMessageEx(Context context, String trId, String authTechCode, Bundle bundle, boolean isSimpleKey) throws KFTCBioException {
		// Check Parameters
		if (context == null) {
			throw new KFTCBioException("context is null");
		}
		if (bundle == null) {
			throw new KFTCBioException("bundle is null");
		}

		KFTCBioDebug.print("ABC setBundle before");

		KFTCBioComFido2.setTrId(trId);
		KFTCBioComFido2.setAuthTechCode(authTechCode);
		KFTCBioComFido2.setNeedSimpleKey(isSimpleKey);
		KFTCBioComFido2.setBundle(bundle);

		KFTCBioDebug.print("ABC setBundle after");
		KFTCBioDebug.print("[ABC] KFTCBioMain KFTCBioComFido2 startActivity before");
		context.startActivity(new Intent(context, KFTCBioComFido2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

	}

	/**
	 * Resets the shared request state; the copied row ids are overwritten with 0 before the mIndex
	 * reference is dropped.
	 */
	public static void clearVariable() {
		mSiteId = null;
		mSvcId = null;
		mAaid = null;
		mOtpChallenge = null;
		mPkgId = null;

		if (mIndex != null) {
			for (int i = 0, xi = mIndex.length; i < xi; i++) {
				mIndex[i] = 0;
			}
			mIndex = null;
		}
	}

	/**
	 * Copies idx element by element, so later changes to the caller's array do not affect mIndex;
	 * a null idx leaves the previous mIndex in place.
	 */
	public static void setIndexArray(int[] idx) {
		if (idx != null) {
			mIndex = new int[idx.length];

			for (int i = 0; i < idx.length; i++) {
				mIndex[i] = idx[i];
			}
		}
	}

	public static void setAaid(String aaid) {
		mAaid = aaid;
	}

	/**
	 * Accepts exactly 9 characters split by '#' into two tokens with a 4-character first token,
	 * e.g. 'ABCD#1234'. StringTokenizer skips empty tokens, so '#ABCD1234' yields one token and
	 * fails, while 'ABCD##123' yields 'ABCD' and '123' and passes.
	 */
	public static void checkAaidFormat(String aaid) throws KFTCBioException {
		if (aaid == null) {
			throw new KFTCBioException("AAID is null");
		}
		if (aaid.length() != 9) {
			throw new KFTCBioException("AAID is invalid");
		}
		StringTokenizer st = new StringTokenizer(aaid, "#");
		if (st.countTokens() != 2) {
			throw new KFTCBioException("AAID does not have 1 #");
		}
		if (st.nextToken().length() != 4) {
			throw new KFTCBioException("AAID has # at wrong position");
		}
	}

	public static void setSiteId(String siteId) {
		mSiteId = siteId;
	}

	public static void setFingerAlwaysShowError(boolean alwaysShowError) {
		KFTCBioComFido.setFingerAlwaysShowError(alwaysShowError);
	}

	/**
	 * Splits on '|' and requires exactly two non-empty tokens; StringTokenizer skips empty pieces,
	 * so 'X|Y|' still gives ['X', 'Y'] while 'X||' or 'X|Y|Z' throw.
	 */
	public static String[] seperateNidcnAaid(String tokens) throws KFTCBioException {

		KFTCBioDebug.print("nidcn_aaid : " + tokens);
		if (tokens == null) {
			throw new KFTCBioException("Invalid NIDCN AAID : null");
		}

		StringTokenizer st = new StringTokenizer(tokens, "|");
		if (st.countTokens() != 2) {
			throw new KFTCBioException("Invalid NIDCN AAID");
		}

		String nidcn = st.nextToken();
		String aaid = st.nextToken();

		return new String[] { nidcn, aaid };
	}

	public static void setValidator(KFTCPinValidator validator) {
		KFTCBioComFido2.setValidator(validator);

	}

	public static void setPkgId(String pkgId) {
		mPkgId = pkgId;
	}

	public static void setOtpChallenge(String otpChallenge) {
		mOtpChallenge = otpChallenge;
	}

	public static void setServiceId(String svcId) {
		mSvcId = svcId;
	}

	/**
	 * Only the length of 21 is checked; the slice getters below read fixed ranges of it: site id
	 * 0-4, service id 5-7, auth code 8-10, reg code 11-12 and random 13-20.
	 */
	public static void checkNidcnFormat(String nidcn) throws KFTCBioException {

		if (nidcn == null || nidcn.length() != 21) {
			throw new KFTCBioException("NIDCN is invalid");
		}
	}

	public static String getAaid() {
		return mAaid;
	}

	public static byte[] getRsaPrivateKey(Context context) throws KFTCBioException {
		return KFTCBioDBManager.readRsaPrivateKey(context);
	}

	/**
	 * Needs setSiteId, setServiceId, setAaid and setOtpChallenge to have run since the last
	 * clearVariable; each missing value throws. Exactly one row must match site id, service id and
	 * AAID; zero or several matching rows throw.
	 */
	public static String genOTP(Context context) throws KFTCBioException {
		// Check Parameters
		if (mSiteId == null) {
			throw new KFTCBioException("site_id is null");
		}
		if (mSvcId == null) {
			throw new KFTCBioException("svc_id is null");
		}
		if (mAaid == null) {
			throw new KFTCBioException("aaid is null");
		}
		if (mOtpChallenge == null) {
			throw new KFTCBioException("otp_challenge is null");
		}

		// Find NIDCN
		KFTCBioDebug.print("[Generate OTP] find NIDCN by siteId[" + mSiteId + "] svcId[" + mSvcId + "] mAaid[" + mAaid + "]");
		int[] idx = readDBIndex(context, mSiteId, mSvcId, null, null, null, mAaid, null, null, null);

		if (idx == null || idx.length == 0) {
			throw new KFTCBioException("No appropriate NIDCN");
		}
		if (idx.length != 1) {
			throw new KFTCBioException("There are more than 1 NIDCN : found[" + idx.length + "]");
		}

		// Generate OTP
		String nidcn_random = readDBData(context, idx[0], false, false, false, false, true, false, false, false, false);
		KFTCBioDebug.print("[Generate OTP] Generate OTP with NIDCTC[" + mOtpChallenge + "]");
		return KFTCBioOTPManager.generateOTP(KFTCBioUtil.hexDecode(nidcn_random), mOtpChallenge.getBytes());
	}

	/**
	 * Read DB Data
	 */
	public static String readDBData(Context context, int id, boolean useSiteId, boolean useSvcId, boolean useAuthTechCode, boolean useRegCode, boolean useRandom, boolean useAaid, boolean usePkgId, boolean useFidoType, boolean useCompatible)
			throws KFTCBioException {

		// Fields are appended in a fixed order: site id, service id, auth code, reg code and
		// decrypted random are joined with no separator, then AAID, PKG_ID, FIDO_TYPE and
		// COMPATIBLE are each preceded by '|' when ret already holds text. With the first four
		// flags and useAaid set, a row gives its 13-character NIDCN prefix, '|', then the AAID.
		// With every flag false the result is an empty string.
		String ret = "";

		// Check parameters
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}

		// Open DB Manager
		KFTCBioDBManager dbm = new KFTCBioDBManager(context);
		try {
			dbm.open();
		} catch (KFTCBioException e) {
			throw new KFTCBioException("DB Manager Open Fail");
		} catch (Exception e) {
			throw new KFTCBioException("DB Manager Open Fail");
		}

		Cursor cursor = null;
		try {
			// Read DB
			cursor = dbm.getColumn(id);

			// Parse Data
			cursor.moveToNext();
			if (useSiteId) ret += cursor.getString(cursor.getColumnIndex("SITE_ID"));
			if (useSvcId) ret += cursor.getString(cursor.getColumnIndex("SVC_ID"));
			if (useAuthTechCode) ret += cursor.getString(cursor.getColumnIndex("AUTH_CODE"));
			if (useRegCode) ret += cursor.getString(cursor.getColumnIndex("REG_CODE"));
			// RAND is stored as hex of AES ciphertext; it is hex-decoded, decrypted by
			// KFTCBioCrypto.aesDecrypt with the context, and turned into a String in the default
			// charset.
			if (useRandom) ret += new String(KFTCBioCrypto.aesDecrypt(context, KFTCBioUtil.hexDecode(cursor.getString(cursor.getColumnIndex("RAND")))));
			if (useAaid) {
				if (!ret.equals("")) ret += "|";
				ret += cursor.getString(cursor.getColumnIndex("AAID"));
			}
			if (usePkgId) {
				if (!ret.equals("")) ret += "|";
				ret += cursor.getString(cursor.getColumnIndex("PKG_ID"));
			}
			if (useFidoType) {
				if (!ret.equals("")) ret += "|";
				ret += cursor.getString(cursor.getColumnIndex("FIDO_TYPE"));
			}
			if (useCompatible) {
				if (!ret.equals("")) ret += "|";
				ret += cursor.getString(cursor.getColumnIndex("COMPATIBLE"));
			}
		} catch (SQLiteException e) {
			throw new KFTCBioException("Read DB Data Fail");
		} catch (Exception e) {
			// When id matches no row, moveToNext leaves the cursor past the end and the first
			// getString throws, which is reported here as 'Read DB Data Fail'.
			throw new KFTCBioException("Read DB Data Fail");
		} finally {
			if (cursor != null) cursor.close();
			dbm.close();
		}

		// Close DB Manager
		dbm.close();

		return ret;
	}

	/**
	 * AppList is hex of AES ciphertext; the key comes from KFTCBioCrypto.makeSymKey over appName's
	 * bytes at length 16, with the fixed IV below. The plaintext must be exactly 12 bytes and its
	 * last two must equal KFTCRandomNum split big-endian: for 300, 300 / 256 = 1 and 300 % 256 =
	 * 44, so dec[10] must be 1 and dec[11] 44. The byte casts keep only the low 8 bits of each
	 * part. Any exception, including a null argument or a failed decryption, gives false.
	 */
	public static boolean checkAllowedFinanceApp(String AppList, String appName, int KFTCRandomNum) {
		try {

			byte[] encAppList = KFTCBioUtil.hexDecode(AppList);
			byte[] symKey = KFTCBioCrypto.makeSymKey(appName.getBytes(), 16);
			byte[] iv = new byte[] { 0x21, 0x2E, (byte) 0xF1, 0x04, 0x27, 0x33, (byte) 0xDF, (byte) 0x9B, 0x21, 0x3A, (byte) 0xA0, 0x12, 0x3E, (byte) 0xAC, (byte) 0xA4, 0x7F };
			byte[] dec = KFTCBioCrypto.aesDecrypt(symKey, iv, encAppList);

			if (dec.length != 12)
				return false;

			if (dec[10] == (byte) (KFTCRandomNum / 256) && dec[11] == (byte) (KFTCRandomNum % 0x100))
				return true;

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Send Cancel or Error Code to KFTCBioListener
	 */
	public static void sendErrorCode(Context context, int errorCode, String fingerprintFailCount) {
		// Same as the two-argument form but also puts fingerprintFailCount under
		// DATA_KEY_AUTH_FAIL_COUNT; the code goes both into completeListener's first argument and
		// into the bundle, and a listener failure is only logged.
		Bundle returnBundle = new Bundle();
		// DATA_KEY_CODE is 1000 on every error report; the specific code travels as a string.
		returnBundle.putInt("DATA_KEY_CODE", 1000);
		returnBundle.putString("DATA_KEY_ERROR_CODE", Integer.toString(errorCode));
		returnBundle.putString("DATA_KEY_AUTH_FAIL_COUNT", fingerprintFailCount);

		try {
			KFTCBioFidoManager.completeListener(Integer.toString(errorCode), returnBundle);
		} catch (KFTCBioException e) {
			KFTCBioDebug.print("[sendErrorCode] " + e.getMessage() + " ==> exit without response");
		}
	}

	/**
	 * Read DB Index
	 */
	public static int[] readDBIndexAll(Context context) throws KFTCBioException {
		// Check parameters
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}

		// Open DB Manager
		KFTCBioDBManager dbm = new KFTCBioDBManager(context);
		try {
			dbm.open();
		} catch (KFTCBioException e) {
			throw new KFTCBioException("DB Manager Open Fail");
		} catch (Exception e) {
			throw new KFTCBioException("DB Manager Open Fail");
		}

		int[] ret;
		Cursor cursor = null;
		try {
			// Read DB
			cursor = dbm.getAllColumn();

			// An empty table returns a new empty array from inside the try; the finally block
			// still closes the cursor and the database before that return completes.
			int size = cursor.getCount();
			if (size == 0) {
				return new int[0];
			}

			// Set Return
			ret = new int[size];
			for (int i = 0; i < size; i++) {
				cursor.moveToNext();
				// One moveToNext per slot walks the rows in cursor order, so ret ends up with
				// every row's _id.
				ret[i] = cursor.getInt(cursor.getColumnIndex("_id"));
			}
		} catch (SQLiteException e) {
			throw new KFTCBioException("Read DB Data Fail");
		} catch (Exception e) {
			throw new KFTCBioException("Read DB Data Fail");
		} finally {
			if (cursor != null) cursor.close();
			dbm.close();
		}

		// Close DB Manager
		dbm.close();

		return ret;
	}

	public static byte[] getRsaPublicKey(Context context) throws KFTCBioException {
		return KFTCBioDBManager.readRsaPublicKey(context);
	}

	/**
	 * Get NIDCN
	 */
	public static String getNidcn(Context context, String siteId, String svcId, String authCode) throws KFTCBioException {

		// Find NIDCN
		int[] idx = readDBIndex(context, siteId, svcId, authCode, null, null, null, null, null, null);

		// No match is reported as null rather than an exception.
		if (idx == null || idx.length == 0) {
			return null;
		}

		// Several matches throw; a single match is returned as its 13-character NIDCN prefix, '|',
		// and AAID, without the random part.
		if (idx.length != 1) {
			throw new KFTCBioException("There are more than 1 NIDCN : found[" + idx.length + "]");
		}

		// Read DB Data
		return readDBData(context, idx[0], true, true, true, true, false, true, false, false, false);
	}

	/**
	 * Like the other slice getters, this needs a string long enough for its range; a shorter one
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String getSvcId(String nidcn) {
		return nidcn.substring(5, 8);
	}

	/**
	 * Delete DB Data
	 */
	public static boolean delDBData(Context context, int index) throws KFTCBioException {
		// Check parameters
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}

		// Open DB Manager
		KFTCBioDBManager dbm = new KFTCBioDBManager(context);
		try {
			dbm.open();
		} catch (KFTCBioException e) {
			throw new KFTCBioException("DB Manager Open Fail");
		} catch (Exception e) {
			throw new KFTCBioException("DB Manager Open Fail");
		}

		// Delete DB
		boolean flag = dbm.deleteColumn(index);
		// The deleteColumn result is returned as is; a failed delete is logged and reported as
		// false, not thrown.
		if (flag) {
			KFTCBioDebug.print("[delDBData] Delete Success : index[" + index + "]");
		} else {
			KFTCBioDebug.print("[delDBData] Delete Fail : index[" + index + "]");
		}

		// Close DB Manager
		dbm.close();

		return flag;
	}

	/**
	 * Deletes by site id, service id and auth code in one deleteColumn call, with the same
	 * false-on-failure result.
	 */
	public static boolean delDBData(Context context, String siteId, String svcId, String authCode) throws KFTCBioException {
		// Check parameters
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}

		// Open DB Manager
		KFTCBioDBManager dbm = new KFTCBioDBManager(context);

		try {
			dbm.open();
		} catch (KFTCBioException e) {
			throw new KFTCBioException("DB Manager Open Fail");
		} catch (Exception e) {
			throw new KFTCBioException("DB Manager Open Fail");
		}

		// Delete DB
		boolean flag = dbm.deleteColumn(siteId, svcId, authCode);

		if (flag) {
			KFTCBioDebug.print("[delDBData] Delete Success : SITE ID : " + siteId + ", SVC ID : " + svcId + ", AUTH TECH CODE : " + authCode);
		} else {
			KFTCBioDebug.print("[delDBData] Delete Fail : SITE ID : " + siteId + ", SVC ID : " + svcId + ", AUTH TECH CODE : " + authCode);
		}

		// Close DB Manager
		dbm.close();

		return flag;
	}

	/**
	 * Builds the version string from the first two dot-separated numbers of versionName, each
	 * zero-padded to two digits: '1.5.3' gives '0105' and '12.30' gives '1230'. A versionName with
	 * no dot throws ArrayIndexOutOfBoundsException and a non-numeric part throws
	 * NumberFormatException; neither is caught here.
	 */
	public static String getVersion(Context context) throws KFTCBioException {

		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String[] arr_str = pi.versionName.toString().split("\\.");

			int major = Integer.parseInt(arr_str[0]);
			int minor = Integer.parseInt(arr_str[1]);

			String majorStr = String.format("%02d", major);
			String minorStr = String.format("%02d", minor);

			return majorStr + minorStr;
		} catch (PackageManager.NameNotFoundException e) {
			throw new KFTCBioException("version name not found");
		}
	}

	/**
	 * Get Channel Binding
	 */
	public static String getChannelBinding(String tlsCert) throws KFTCBioException {

		// At least two characters are needed because the encoding is chosen from the first two.
		if (tlsCert == null || tlsCert.length() < 2) {
			throw new KFTCBioException("tlsCert is invalid");
		}

		byte[] cert = null;
		try {
			// cert is Base64
			if (tlsCert.substring(0, 2).equals("MI")) {
				// A DER certificate starts with the SEQUENCE tag 0x30 and a long-form length,
				// which in Base64 begins 'MI'; '_' and '-' only occur in the URL-safe alphabet, so
				// either of them selects URL_SAFE decoding.
				if (tlsCert.contains("_") || tlsCert.contains("-")) {
					cert = Base64.decode(tlsCert, Base64.URL_SAFE);
				} else {
					cert = Base64.decode(tlsCert, Base64.DEFAULT);
				}
				// cert is Hex
			} else if (tlsCert.substring(0, 2).equals("30")) {
				cert = KFTCBioUtil.hexDecode(tlsCert);
			}
		} catch (IllegalFormatException e) {
			throw new KFTCBioException("fail to decode tlsCert");
		} catch (Exception e) {
			throw new KFTCBioException("fail to decode tlsCert");
		}

		// Any other prefix leaves cert null and ends here.
		if (cert == null) {
			throw new KFTCBioException("cert is null");
		}

		return KFTCBioFido.getChannelBinding(cert);
	}

	/**
	 * Send Cancel or Error Code to KFTCBioListener
	 */
	public static void sendErrorCode(Context context, int errorCode) {
		// Unlike the three-argument form, no DATA_KEY_AUTH_FAIL_COUNT entry is added.
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("DATA_KEY_CODE", 1000);
		returnBundle.putString("DATA_KEY_ERROR_CODE", Integer.toString(errorCode));

		try {
			KFTCBioFidoManager.completeListener(Integer.toString(errorCode), returnBundle);
		} catch (KFTCBioException e) {
			KFTCBioDebug.print("[sendErrorCode] " + e.getMessage() + " ==> exit without response");
		}
	}

	/**
	 * Scans every row, opening the database again for each one, and compares its 'NIDCN
	 * prefix|AAID' string with the first 13 characters of nidcn plus '|' plus aaid; the first
	 * matching _id is returned, and 0 means no row matched.
	 */
	public static int getDuplicateNidcnIndex(Context context, String nidcn, String aaid) throws KFTCBioException {

		int[] ret = readDBIndexAll(context);

		for (int i = 0; i < ret.length; i++) {
			if (readDBData(context, ret[i], true, true, true, true, false, true, false, false, false).equals(getNidcnDetachRandom(nidcn) + "|" + aaid)) {
				return ret[i];
			}
		}
		return 0;
	}

	/**
	 * Relies on setIndexArray having stored ids; when mIndex is null, the two-argument form throws
	 * NullPointerException on idx.length.
	 */
	public static void delDBDatas(Context context) throws KFTCBioException {
		delDBDatas(context, mIndex);
	}

	/**
	 * Read DB Index
	 */
	public static int[] readDBIndex(Context context, String siteId, String svcId, String authCode, String regCode, String random, String aaid, String pkgId, String fidotype, String compatible) throws KFTCBioException {
		// Check parameters
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}

		// Open DB Manager
		KFTCBioDBManager dbm = new KFTCBioDBManager(context);
		try {
			dbm.open();
		} catch (KFTCBioException e) {
			throw new KFTCBioException("DB Manager Open Fail");
		} catch (Exception e) {
			throw new KFTCBioException("DB Manager Open Fail");
		}

		int[] ret;
		Cursor cursor = null;
		try {
			// Read DB
			cursor = dbm.getColumn(siteId, svcId, authCode, regCode, random, aaid, pkgId, fidotype, compatible);

			// Get Data Length
			int size = cursor.getCount();
			// Each null filter is passed on unchanged to KFTCBioDBManager.getColumn; as in
			// readDBIndexAll, no match gives an empty array, not null.
			if (size == 0) {
				return new int[0];
			}

			// Set Return
			ret = new int[size];
			for (int i = 0; i < size; i++) {
				cursor.moveToNext();
				ret[i] = cursor.getInt(cursor.getColumnIndex("_id"));
			}
		} catch (SQLiteException e) {
			throw new KFTCBioException("Read DB Data Fail");
		} catch (Exception e) {
			throw new KFTCBioException("Read DB Data Fail");
		} finally {
			if (cursor != null) cursor.close();
			dbm.close();
		}

		// Close DB Manager
		dbm.close();

		return ret;
	}

	public static String[] getNidcnList(Context context) throws KFTCBioException {
		// Check parameters
		if (context == null) {
			throw new KFTCBioException("Context is null");
		}

		// Read NIDCN
		int[] idx = readDBIndexAll(context);

		int size = idx.length;
		String[] nidcnTemp = new String[size];
		int num = 0;
		// nidcnTemp[num] is reused: a row is kept only by advancing num when its string ends in
		// 'Y', otherwise the next row overwrites that slot, so kept rows end up packed at the
		// front.
		for (int i = 0; i < size; i++) {
			nidcnTemp[num] = readDBData(context, idx[i], true, true, true, true, false, true, false, true, true);
			if (nidcnTemp[num].substring(nidcnTemp[num].length() - 1, nidcnTemp[num].length()).equals("Y")) {
				num++;
			}
		}
		String[] nidcn = new String[num];

		for (int i = 0; i < num; i++) {
			// Each read has the form 'prefix|AAID|FIDO_TYPE|COMPATIBLE'; cutting the last two
			// characters removes '|Y', e.g. 'AAAAABBBCCCDD|ABCD#1234|F|Y' becomes
			// 'AAAAABBBCCCDD|ABCD#1234|F'.
			nidcn[i] = nidcnTemp[i].substring(0, nidcnTemp[i].length() - 2);
		}
		return nidcn;
	}

	/**
	 * Delete DB Data
	 */
	public static void delDBDatas(Context context, int[] idx) throws KFTCBioException {
		// Deletes one id at a time, each with its own open and close; a failed delete only returns
		// false and the loop goes on, while an open failure throws and stops the remaining
		// deletes.
		for (int i = 0, xi = idx.length; i < xi; i++) {
			delDBData(context, idx[i]);
		}
	}

	/**
	 * Characters 13-20 of a 21-character NIDCN, the part that getNidcnDetachRandom drops.
	 */
	public static String getRandom(String nidcn) {
		return nidcn.substring(13, 21);
	}

	public static String getSiteId(String nidcn) {
		return nidcn.substring(0, 5);
	}

	/**
	 * The first 13 characters: site id, service id, auth code and reg code together, the same text
	 * readDBData builds from those four columns.
	 */
	private static String getNidcnDetachRandom(String nidcn) {
		return nidcn.substring(0, 13);
	}

	public static String getRegCode(String nidcn) {
		return nidcn.substring(11, 13);
	}

	public static String getAuthCode(String nidcn) {
		return nidcn.substring(8, 11);
	}

	/**
	 * Delegates to KFTCBioCrypto, whose private key saveNidcn uses when using is true and then
	 * deletes after a successful save.
	 */
	public static void genRsaKeyPair(Context context) throws KFTCBioException {
		KFTCBioCrypto.genRsaKeyPair(context);
	}

	/**
	 * Returns one unpadded Base64 SHA-256 hash per signing certificate of packageName, in the
	 * order PackageManager lists them; an unknown package gives an empty list.
	 */
	private synchronized static List<String> getCallerId(Context context, String packageName) {
		List<String> certs = new ArrayList<String>();

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			MessageDigest messageDigest = null;

			for (Signature signatures : packageInfo.signatures) {
				try {
					// A new digest is fetched for each signature; if SHA-256 is unavailable, that
					// signature is skipped instead of failing the whole call.
					messageDigest = MessageDigest.getInstance("SHA-256");
				} catch (NoSuchAlgorithmException e) {
					continue;
				}

				messageDigest.update(signatures.toByteArray());

				byte[] rawCertHash = messageDigest.digest();

				String base64EncodingString = BaseEncoding.base64().omitPadding().encode(rawCertHash);
				certs.add(base64EncodingString);

			}
		} catch (PackageManager.NameNotFoundException e) {
			return certs;
		}

		return certs;
	}

	/**
	 * On API 30 and above either READ_PHONE_NUMBERS or READ_PHONE_STATE is enough, since false
	 * needs both denied; on API 23 to 29 READ_PHONE_STATE alone decides; below API 23 permissions
	 * are granted at install, so it returns true.
	 */
	public static boolean checkPhonePermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_NUMBERS") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
					KFTCBioDebug.print("[ABC] no permission");
					return false;
				} else {
					KFTCBioDebug.print("[ABC] permission");
					return true;
				}
			} else {
				if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
					KFTCBioDebug.print("[ABC] no permission under 30");
					return false;
				} else {
					KFTCBioDebug.print("[ABC] permission under 30");
					return true;
				}
			}
		} else {
			KFTCBioDebug.print("[ABC] permission YES2");
			return true;
		}

	}

	public static String[] getAuthTechList(Context context) throws KFTCBioException {
		List<String> techList = new ArrayList<>();

		try {
			int checkFingerprintResult = KFTCBioFidoCheck.checkFingerPrint(context);

			// 0: fingerprint available, 2: no fingerprint enrolled
			if (checkFingerprintResult == 0 || checkFingerprintResult == 2) {
				// '100' is offered when a fingerprint sensor is usable even if nothing is
				// enrolled; enrollment is checked again at request time in sendFidoMessageEx.
				techList.add("100");
			}
			// '116' and '121' are added unconditionally, so the list holds two or three codes; an
			// exception from checkFingerPrint is rethrown as 'Not Found FIDO Client'.
			techList.add("116");
			techList.add("121");
		} catch (KFTCBioException e) {
			throw new KFTCBioException("[Fido Check] Not Found FIDO Client");
		}

		if (techList.size() == 0)
			throw new KFTCBioException("[Fido Check] Not Found FIDO Client");

		String[] techKeys = new String[techList.size()];

		int i = 0;
		for (String next : techList) {
			techKeys[i] = next;
			i++;
		}
		return techKeys;
	}

	/**
	 * Concatenates the ASCII bytes of each Base64 hash from getCallerId and Base64url-encodes the
	 * result without padding. Each unpadded SHA-256 hash is 43 characters, so one signer gives 43
	 * bytes and a 58-character result; the 1024-byte buffer holds at most 23 hashes (989 bytes)
	 * before put throws BufferOverflowException. No signers, or an unknown package, give an empty
	 * string.
	 */
	public static synchronized String getAppCertByPkgName(Context context, String pkgName) {
		ByteBuffer buff = ByteBuffer.allocate(1024);

		List<String> callerId = getCallerId(context, pkgName);

		for (String cert : callerId) {
			buff.put(cert.getBytes());
		}
		byte[] appCert = Arrays.copyOfRange(buff.array(), 0, buff.position());
		String appCertBase64 = BaseEncoding.base64Url().omitPadding().encode(appCert);

		return appCertBase64;
	}

}
