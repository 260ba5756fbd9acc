/*
 * Exposes the calls a host app makes for biometric registration, authentication, deregistration,
 * saving registration info and reading device info, each checking a request Bundle and handing it
 * on to KFTCBioMain. Each request method stores its callback in the static listener, so a later
 * completeListener call answers the most recent caller. The constructor must run first, because it
 * sets the static context and device ID that the request methods pass on. Registration,
 * authentication and deregistration branch on DATA_KEY_AUTH_TECH_CODE: "100" sends a UAF message
 * through sendFidoMessageEx, while "116" and "121" go through sendBidoFido2OnMessageEx keyed by a
 * transaction ID. Failures are reported through KFTCBioMain.sendErrorCode rather than thrown to
 * the caller.
 */
package kr.or.alvivik.fido.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;

import com.dalleria.oms.OMSFingerprintManager;
import com.dalleria.wellavik.onepass.sdk.OnePassManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

@SuppressLint("NewApi")
public class KFTCBioFidoManager implements KFTCBioConst
{
	/**
	 * Static, so every instance shares the context from the most recent constructor call, and
	 * every sendErrorCode call in this class uses it.
	 */
	private static Context mContext = null;
	/**
	 * Set by setDeviceId from the constructor; if the lookup fails it keeps its previous value,
	 * which is null on first use, and request methods still pass it to OnePassManager.
	 */
	private static String deviceId = null;
	private static KFTCPinValidator mValidator = null;

	/**
	 * Replaced by each request method; completeListener dereferences it, so a request method must
	 * have set it before any result is delivered.
	 */
	public static OnCompleteListener listener = null;

	@SuppressLint("NewApi")
	public KFTCBioFidoManager(Context context)
	{
		mContext = context;
		KFTCBioDebug.print("[DEV] KFTCBioFidoManager Create");
		// An unspecified orientation leaves the fingerprint and OnePass screens to the system's
		// default orientation handling.
		OMSFingerprintManager.SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		OnePassManager.SetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		OnePassManager.SetWriteableLog(true);

		// Runs after mContext is assigned because the device ID lookup takes the context.
		setDeviceId();
	}

	public void reqBioReg(Bundle requestData, OnCompleteListener callback) {
		KFTCBioDebug.print("[DEV] KFTCBioFidoManager reqBioReg called");
		listener = callback;
		// The cached device ID is pushed again on each request, before any branch is chosen.
		OnePassManager.SetDeivceId(deviceId);

		// Registration always passes false for user verification on the 116/121 path.
		Boolean isUserVerify = false;

		// The crypto task starts for every registration, before the tech code or any other field
		// has been checked.
		new KFTCBioCryptoTask(mContext).execute();

		String fidoMsg = requestData.getString("DATA_KEY_FIDO");
		String tlsCert = requestData.getString("DATA_KEY_TLS_CERT");

		String authTechCode = requestData.getString("DATA_KEY_AUTH_TECH_CODE");

		String trId = requestData.getString("DATA_KEY_TRID");

		// A missing or empty tech code ends with -2205 before either path is chosen.
		if ( authTechCode == null || authTechCode.length() == 0)
		{
			KFTCBioDebug.print("[reqBioReg] authTechCode is empty");
			KFTCBioMain.sendErrorCode(mContext, -2205);
			return;
		}
		else
		{
			KFTCBioDebug.print("[reqBioReg] Auth Tech Code : " + authTechCode);

			if("100".equals(authTechCode) ){
				if ( fidoMsg == null || fidoMsg.length() == 0)
				{
					KFTCBioDebug.print("[reqBioReg] fidoMsg is empty ==> Exit with Response");
					KFTCBioMain.sendErrorCode(mContext, -1250);
					return;
				}

				// Stays null when no TLS certificate is supplied, and the UAF message is then sent
				// without channel binding; unlike reqBioAuth, a missing certificate is not an
				// error here.
				String tlsCertHash = null;

				try
				{
					if (tlsCert != null)
					{
						KFTCBioDebug.print("[reqBioReg] generate channel binding from TLS certificate ...");
						tlsCertHash = KFTCBioMain.getChannelBinding(tlsCert);
					}
				}
				catch (KFTCBioException e)
				{
					KFTCBioDebug.print("[reqBioReg] " + e.getMessage() + " ==> Exit with Response");
					KFTCBioMain.sendErrorCode(mContext, -1108);
					return;
				}

				// The request code 104 is written into the bundle and also passed as an argument;
				// authentication uses 116 and deregistration 122 the same way.
				requestData.putInt("DATA_KEY_CODE", 104);

				try
				{
					KFTCBioDebug.print("[reqBioReg] send UAF to FIDO client ...");
					KFTCBioMain.sendFidoMessageEx(mContext, fidoMsg, tlsCertHash, 104, requestData);
				} catch (KFTCBioException e)
				{
					KFTCBioDebug.print("[reqBioReg] " + e.getMessage() + " ==> Exit with Response");
					KFTCBioMain.sendErrorCode(mContext, -1102);
				}
			}else if ("116".equals(authTechCode) || "121".equals(authTechCode)) {
				if ( trId == null || trId.length() == 0)
				{
					KFTCBioDebug.print("[reqBioReg] trId is empty");
					KFTCBioMain.sendErrorCode(mContext, -2205);
					return;
				}
				else
				{
					requestData.putInt("DATA_KEY_CODE", 2104);
					KFTCBioDebug.print("[reqBioReg] reqData : " + requestData.toString() );
					try
					{
						// The site ID is fixed to "00998" for 116/121 registration, whatever site
						// code the request carries.
						KFTCBioMain.setSiteId("00998");
						KFTCBioMain.sendBidoFido2OnMessageEx(mContext, trId, authTechCode, requestData, isUserVerify);
					}
					catch(KFTCBioException e)
					{
						// An error code is sent here, so the caller gets a response for this
						// failure.
						KFTCBioDebug.print("[reqBioReg] " + e.getMessage() + " ==> Exit with Response");
						KFTCBioMain.sendErrorCode(mContext, -1102);
						return;
					}
				}
			}else{
				// Any tech code other than 100, 116 or 121 is rejected with -1113.
				KFTCBioMain.sendErrorCode(mContext, -1113);
				return;
			}

		}

	}


	/**
	 * Saves the encrypted NIDCN and then always answers "0000", with the outcome in
	 * DATA_KEY_SAVE_NIDCN_RESULT, so a failed save still gives a "0000" response carrying "Fail";
	 * only an empty NIDCN gives an error code (-1110).
	 */
	public void reqSaveRegInfo(Bundle requestData, OnCompleteListener callback) {
		listener = callback;

		Bundle responseData = new Bundle();

		String encNIDCN = requestData.getString("DATA_KEY_ENC_NIDCN");

		if ( encNIDCN == null || encNIDCN.length() == 0)
		{
			KFTCBioDebug.print("[reqSaveRegInfo] encNIDCN is empty ==> Exit with Response");
			KFTCBioMain.sendErrorCode(mContext,-1110);
			return;
		}

		// The same package string that reqBioDeReg uses to filter the database, so entries saved
		// here are the ones deregistration looks up.
		String departurePackageID = "kr.or.alvivik.fido.api";

		Boolean isSave = true;
		try
		{
			KFTCBioDebug.print("[reqSaveRegInfo] save NIDCN ...");
			KFTCBioMain.saveNidcn(mContext,encNIDCN, departurePackageID, "P", "Y", isSave);
			responseData.putString("DATA_KEY_SAVE_NIDCN_RESULT", "Success");
		}
		catch (KFTCBioException e)
		{
			KFTCBioDebug.print("[reqSaveRegInfo] " + e.getMessage() + " ==> Exit with Response");
			responseData.putString("DATA_KEY_SAVE_NIDCN_RESULT", "Fail");
		}

		try
		{
			responseData.putInt("DATA_KEY_CODE", 106);
			responseData.putString("DATA_KEY_VERSION","0111");
			completeListener("0000",responseData);
		}
		catch (KFTCBioException e)
		{
			// If delivering the response throws, nothing further is reported to the caller.
			KFTCBioDebug.print("[reqSaveRegInfo] " + e.getMessage() + " ==> Exit without Response");
			return;
		}
	}

	/**
	 * Answers with the device ID, version "0111" and the supported tech code list; if the list
	 * cannot be read it sends -1205 and the listener is not called.
	 */
	public void getPhoneInfo(OnCompleteListener callback)
	{
		listener = callback;


		OnePassManager.SetDeivceId(deviceId);
		Bundle responseData = new Bundle();
		KFTCBioDebug.print("[getPhoneInfo] DeviceID : " + deviceId);
		responseData.putString("DATA_KEY_DEVICE_ID", deviceId);
		responseData.putString("DATA_KEY_VERSION", "0111");

		try
		{
			String[] technologyList = KFTCBioMain.getAuthTechList(mContext);
			for (String tech : technologyList)
			{
				KFTCBioDebug.print("[getPhoneInfo] Auth Tech Code List : " + tech);
			}
			responseData.putStringArray("DATA_KEY_AUTH_TECH_LIST", technologyList);
		}
		catch (KFTCBioException e)
		{
			KFTCBioDebug.print("[getPhoneInfo] " + e.getMessage() + " ==> Exit without Response");
			KFTCBioMain.sendErrorCode(mContext, -1205);
			return;
		}

		try
		{
			completeListener("0000",responseData);
		}
		catch (KFTCBioException e)
		{
			return;
		}
	}



	public void reqBioAuth(Bundle requestData, OnCompleteListener callback)
	{
		listener = callback;
		OnePassManager.SetDeivceId(deviceId);
		int indexArray[];

		String trId = requestData.getString("DATA_KEY_TRID");

		String authTechCode = requestData.getString("DATA_KEY_AUTH_TECH_CODE");

		String siteCode = requestData.getString("DATA_KEY_SITE_CODE");
		String svcCode = requestData.getString("DATA_KEY_SVC_CODE");
		String fidoMsg = requestData.getString("DATA_KEY_FIDO");
		String tlsCert = requestData.getString("DATA_KEY_TLS_CERT");
		String nidctCh = requestData.getString("DATA_KEY_NIDCT_CHALLENGE");
		String needKey = requestData.getString("DATA_KEY_NEED_KEY");

		// A missing need-key defaults to "N" and is written back into the bundle below, so later
		// code always sees an explicit flag.
		if(needKey == null)
		{
			needKey = "N";
		}

		if ( authTechCode == null || authTechCode.length() == 0)
		{
			KFTCBioDebug.print("[reqBioAuth] authTechCode is empty");
			KFTCBioMain.sendErrorCode(mContext,-2205);
			return;
		}
		else
		{

			requestData.putString("DATA_KEY_NEED_KEY",needKey);

			if("100".equals(authTechCode) ){

				if(needKey != null)
				{
					// Only the exact strings "Y" and "N" pass; for example "y" ends with -1114.
					if ( !needKey.equals("Y") && !needKey.equals("N") )
					{
						KFTCBioDebug.print("[reqBioAuth] need_key is invalid ==> Exit with Response");
						KFTCBioMain.sendErrorCode(mContext,-1114);
						return;
					}
				}

				// The crypto task runs only when a key is requested, unlike registration, where it
				// always runs.
				if(needKey.equals("Y"))
				{
					new KFTCBioCryptoTask(mContext).execute();
				}


				String chBind = null;
				// On this path a TLS certificate is required: without one the request fails with
				// -1103 if a FIDO message was given, or -1102 if not.
				if (tlsCert != null)
				{
					try {
						KFTCBioDebug.print("[reqBioAuth] generate channel binding from TLS certificate ...");
						chBind = KFTCBioMain.getChannelBinding(tlsCert);
					} catch (KFTCBioException e) {
						KFTCBioDebug.print("[reqBioAuth] " + e.getMessage() + " ==> Exit with Response");
						KFTCBioMain.sendErrorCode(mContext, -1108);
						return;
					}
				}
				else
				{
					if ( fidoMsg != null && fidoMsg.length() != 0)
					{
						KFTCBioDebug.print("[reqBioAuth] channel binding is invalid ==> Exit with Response");
						KFTCBioMain.sendErrorCode(mContext,-1103);
						return;
					}
					else
					{
						KFTCBioDebug.print("[reqBioAuth] fidoMsg is invalid ==> Exit with Response");
						KFTCBioMain.sendErrorCode(mContext,-1102);
						return;
					}
				}

				try
				{
					// Looks up stored entries by site and service code only; exactly one match
					// must exist. A null result, zero matches or several matches all end with
					// -1402; two matches, for example, log "found[2]".
					indexArray = KFTCBioMain.readDBIndex(mContext, siteCode, svcCode, null,null,null,null,null,null,null);

					if (indexArray == null)
					{
						throw new KFTCBioException("[reqBioAuth] No appropriate NIDCN");
					} else if (indexArray.length == 0)
					{
						throw new KFTCBioException("[reqBioAuth] No appropriate NIDCN");
					} else if (indexArray.length == 1) {

					} else {
						throw new KFTCBioException("[reqBioAuth] There are more than 1 NIDCN : found[" + indexArray.length + "]");
					}
				}
				catch (KFTCBioException e)
				{
					KFTCBioDebug.print("[reqBioAuth] " + e.getMessage() + " ==> exit with response");
					KFTCBioMain.sendErrorCode(mContext, -1402);
					return;
				}

				// Site, service, OTP challenge and package ID are stored in KFTCBioMain before the
				// message is sent, so that state is in place when the FIDO client answers.
				requestData.putInt("DATA_KEY_CODE", 116);
				KFTCBioMain.setSiteId(siteCode);
				KFTCBioMain.setServiceId(svcCode);
				KFTCBioMain.setOtpChallenge(nidctCh);
				KFTCBioMain.setPkgId("kr.or.alvivik.fido.api");

				try
				{
					KFTCBioDebug.print("[reqBioAuth] parsing AAID ...");

					// The first element of the parsed pair is stored as the AAID; a parse failure
					// ends with -1252.
					String[] aaid_keyid = KFTCBioFido.parseAAID(fidoMsg);
					KFTCBioMain.setAaid(aaid_keyid[0]);
				}
				catch (KFTCBioException e)
				{
					KFTCBioDebug.print("[reqBioAuth] " + e.getMessage() + " ==> exit with response");
					KFTCBioMain.sendErrorCode(mContext, -1252);
					return;
				}

				String aaid = KFTCBioMain.getAaid();
				KFTCBioDebug.print("[reqBioAuth] AAID :" + aaid);

				try {
					KFTCBioDebug.print("[reqBioAuth] send UAF to FIDO client ...");
					KFTCBioMain.sendFidoMessageEx(mContext, fidoMsg, chBind, 116, requestData);

				} catch (KFTCBioException e) {
					KFTCBioDebug.print("[reqBioAuth] " + e.getMessage() + " ==> exit with response");
					KFTCBioMain.sendErrorCode(mContext, -1102);
				}
			}else if("116".equals(authTechCode) || "121".equals(authTechCode)) {
				if ( trId == null || trId.length() == 0)
				{
					KFTCBioDebug.print("[reqBioAuth] trId is empty");
					KFTCBioMain.sendErrorCode(mContext, -2205);
					return;
				}
				else
				{
					// Only an empty string can fail here, since null was already replaced by "N";
					// "Y" turns user verification on, and any other value, for example "X", turns
					// it off without error.
					if ( needKey == null || needKey.length() == 0)
					{
						KFTCBioDebug.print("[reqBioAuth] needKey is empty");
						KFTCBioMain.sendErrorCode(mContext, -2205);
						return;
					}

					Boolean isUserVerify = false;
					if(needKey.equals("Y"))
					{
						isUserVerify = true;
					}

					requestData.putInt("DATA_KEY_CODE",2116);

					try
					{
						KFTCBioMain.sendBidoFido2OnMessageEx(mContext, trId, authTechCode, requestData, isUserVerify);
					}
					catch(KFTCBioException e)
					{
						KFTCBioDebug.print("[reqBioAuth] " + e.getMessage() + " ==> Exit with Response");
						KFTCBioMain.sendErrorCode(mContext, -1102);
						return;
					}
				}
			}else{
				KFTCBioMain.sendErrorCode(mContext, -1113);
				return;
			}
		}
	}

	/**
	 * On failure deviceId is left unchanged and -2999 is reported; no exception reaches the
	 * caller.
	 */
	public void setDeviceId(){
		try {

			deviceId =  KFTCBioDeviceInfo.getDeviceUniqueID(mContext);
			OnePassManager.SetDeivceId(deviceId);

		}catch (KFTCBioException e) {
			KFTCBioDebug.print("[KFTCBioFidoManager] Device ID Get Fail");
			KFTCBioMain.sendErrorCode(mContext, -2999);
		}
	}

	public void	setValidator(KFTCPinValidator validator)
	{
		KFTCBioMain.setValidator(validator);
	}

	public void setFingerAlwaysShowError(boolean isActive)
	{
		KFTCBioMain.setFingerAlwaysShowError(isActive);
	}

	/**
	 * Builds "android:apk-key-hash:" plus unpadded Base64 of the SHA-1 of the first signing
	 * certificate's encoding; a 20-byte digest gives 27 characters instead of 28. Any exception
	 * returns null.
	 */
	private String getFacetID(PackageInfo packageInfo) {
		try {
			byte[] cert = packageInfo.signatures[0].toByteArray();
			ByteArrayInputStream input = new ByteArrayInputStream(cert);
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			Certificate c = cf.generateCertificate(input);
			MessageDigest md  = MessageDigest.getInstance("SHA1");
			byte[] publicKey  = md.digest(c.getEncoded());
			String b64Encoded = Base64.encodeToString(publicKey, Base64.NO_PADDING |Base64.NO_WRAP);
			String facetID    = "android:apk-key-hash:" + b64Encoded;

			return facetID;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Static so that other classes can deliver results; it logs the code and bundle, then forwards
	 * them to whichever listener the last request stored.
	 */
	public static void completeListener(String resCode, Bundle resData) throws KFTCBioException
	{
		KFTCBioDebug.print("resCode : " + resCode);
		KFTCBioDebug.print("resData : " + resData.toString());

		listener.onComplete(resCode, resData);
	}

	public void reqBioDeReg(Bundle requestData, OnCompleteListener callback) {
		listener = callback;
		OnePassManager.SetDeivceId(deviceId);

		String siteCode = requestData.getString("DATA_KEY_SITE_CODE");
		String svcCode = requestData.getString("DATA_KEY_SVC_CODE");
		String chBind = null;
		String tlsCert = requestData.getString("DATA_KEY_TLS_CERT");
		String fidoMsg = requestData.getString("DATA_KEY_FIDO");

		String trId = requestData.getString("DATA_KEY_TRID");
		String authTechCode = requestData.getString("DATA_KEY_AUTH_TECH_CODE");

		if ( authTechCode == null || authTechCode.length() == 0)
		{
			KFTCBioDebug.print("[reqBioDeReg] authTechCode is empty");
			KFTCBioMain.sendErrorCode(mContext, -2205);
			return;
		}
		else
		{
			if("100".equals(authTechCode)) {
				// check parameters
				if (siteCode == null || siteCode.length() == 0) {
					KFTCBioDebug.print("[reqBioDeReg] site_id is empty");
					KFTCBioMain.sendErrorCode(mContext, -1104);
					return;
				}

				if (svcCode == null || svcCode.length() == 0) {
					KFTCBioDebug.print("[reqBioDeReg] svc_id is empty");
					KFTCBioMain.sendErrorCode(mContext, -1105);
					return;
				}

				if (fidoMsg == null || fidoMsg.length() == 0) {
					KFTCBioDebug.print("[reqBioDeReg] fido_msg is empty");
					KFTCBioMain.sendErrorCode(mContext, -1102);
					return;
				}

				KFTCBioMain.setSiteId(siteCode);
				KFTCBioMain.setServiceId(svcCode);

				int indexArray[];

				// The certificate is optional: without it chBind stays null; with it, an empty
				// binding ends with -1103 and an exception with -1108.
				if (tlsCert != null) {
					try {
						KFTCBioDebug.print("[reqBioDeReg] generate channel binding from TLS certificate ...");
						chBind = KFTCBioMain.getChannelBinding(tlsCert);

						if (chBind == null || chBind.length() == 0) {
							KFTCBioDebug.print("[reqBioDeReg] channel binding is empty");
							KFTCBioMain.sendErrorCode(mContext, -1103);
							return;
						}
					} catch (KFTCBioException e) {
						KFTCBioDebug.print("[reqBioDeReg] " + e.getMessage() + " ==> exit with response");
						KFTCBioMain.sendErrorCode(mContext, -1108);
						return;
					}
				} else {
					chBind = null;
				}

				try {
					KFTCBioDebug.print("[reqBioDeReg] read database with site_id[" + siteCode + "] svcId[" + svcCode + "] mDeparturePkgId[" + "kr.or.alvivik.fido.api" + "] ...");
					// Unlike reqBioAuth, the lookup also filters by departure package, and the
					// result, of any length, is stored in KFTCBioMain without a count check.
					indexArray = KFTCBioMain.readDBIndex(mContext, siteCode, svcCode, null, null, null, null, "kr.or.alvivik.fido.api", null, null);
					KFTCBioMain.setIndexArray(indexArray);
				} catch (KFTCBioException e) {
					KFTCBioDebug.print("[reqBioDeReg] " + e.getMessage() + " ==> exit with response");
					KFTCBioMain.sendErrorCode(mContext, -1402);
					return;
				}

				try {
					KFTCBioDebug.print("[reqBioDeReg] send UAF to FIDO client ...");

					requestData.putInt("DATA_KEY_CODE", 122);

					KFTCBioMain.sendFidoMessageEx(mContext, fidoMsg, chBind, 122, requestData);
				} catch (KFTCBioException e) {
					KFTCBioDebug.print("[reqBioDeReg] " + e.getMessage() + " ==> exit with response");
					KFTCBioMain.sendErrorCode(mContext, -1102);
				}
			}	else if("116".equals(authTechCode) || "121".equals(authTechCode)) {
				if ( trId == null || trId.length() == 0)
				{
					KFTCBioDebug.print("[reqBioDeReg] trId is empty");
					KFTCBioMain.sendErrorCode(mContext, -2205);
					return;
				}
				else
				{
					// Deregistration never requests user verification on the 116/121 path.
					Boolean isUserVerify = false;
					requestData.putInt("DATA_KEY_CODE", 2122);
					try
					{
						KFTCBioMain.sendBidoFido2OnMessageEx(mContext, trId, authTechCode, requestData, isUserVerify);
					}
					catch(KFTCBioException e)
					{
						KFTCBioDebug.print("[reqBioDeReg] " + e.getMessage() + " ==> Exit with Response");
						KFTCBioMain.sendErrorCode(mContext, -1102);
						return;
					}
				}
			}else{
				KFTCBioMain.sendErrorCode(mContext, -1113);
				return;
			}
		}
	}
}
