/*
 * Exports a user certificate and its keys from local storage to a certificate-sharing server and
 * reports every outcome as JSON to a script callback in the top web activity. One shared instance
 * holds all state: the activity, the callback name, the upload client, the DER bytes and the
 * result flags. startGetAuthenticationCode runs getAuthenticationCode, which starts
 * connectServerThread, polls mConnectServerResultFlag and returns a 12-character code.
 * exportCertificate then finds the certificate by DN, reads its DER bytes through getCertByteArray
 * and, on a worker thread, uploads them through the upload client that the code step created.
 * Results pass through ShowAlertDialog, and moveBackScreenIntent releases the client and clears
 * the stored data.
 */
package com.nortevia.xecure.certshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.RequestData;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.progress.ProgressDialogManager;
import com.welsarex.psf.sdsi.nativeex.util.Utils;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XecureSmartCertMgr;
import com.nortevia.xecurecertshare.client.XCSCertificate;
import com.nortevia.xecurecertshare.client.XCSConfig;
import com.nortevia.xecurecertshare.client.XCSMobileUpload;
import com.nortevia.xecurecertshare.util.XCSError;

import java.util.ArrayList;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class XCSExportCertificate {

	private final String TAG = XCSExportCertificate.class.getSimpleName();
	
	/**
	 * Thread that builds the upload client; moveBackScreenIntent interrupts it if it is still
	 * alive.
	 */
	private Thread mConnectServerThread;
	
	/** 1 once the upload client has been created. */
	private int mConnectServerResultFlag = 0;

	/**
	 * Assigned on the connection thread and released in moveBackScreenIntent only when
	 * mConnectServerResultFlag is 1.
	 */
	private XCSMobileUpload mXCSMobileUpload;
	private XCSCertificate  mXCSCertificate;	
	/**
	 * Initial server URL; connectServerThread replaces it, based on the configured server type,
	 * before the client is built.
	 */
	private String mURL = "http://dev-share.example:20080/xCertShare";
	/**
	 * Created in startGetAuthenticationCode. If it was never created, ShowAlertDialog's lookup
	 * throws and falls back to code 9999.
	 */
	public XCSError mError;
	/**
	 * Holds one of the result codes below; exportCertificate reads it right after getCertByteArray
	 * to decide whether to continue.
	 */
	private int mResultFlag;
	
	/**
	 * Passed to getCertTree: user certificates, searched by full subject RDN, returned as a simple
	 * list.
	 */
	private final int mCERT_TYPE_USER = 2;
	
	private final int mCERT_SEARCH_TYPE_SUBJECTRDN_FULL = 14;
	private final int mCERT_CONTENT_LEVEL_SIMPLE_LIST = 5;
	/**
	 * Bound to the looper of the thread that first calls getInstance; ShowAlertDialog posts result
	 * reporting through it.
	 */
	public Handler mViewControlHandler = new Handler();
	
	public EditText mAuthenticationcodeView;
	
	private volatile static XCSExportCertificate mUniqueXCSExporttInstance = null;
	
	/**
	 * First entry matched by exportCertificate; its value 2 is used as the DN.
	 */
	private XDetailData mSelectedData = null;
	/**
	 * DER bytes of the signing certificate and key and of the KM certificate and key, all read for
	 * the same DN.
	 */
	private byte[] mCertificateDER;
	private byte[] mKeyDER;
	private byte[] mKMCertificateDER;
	private byte[] mKMKeyDER;
	
	private int mObjectRemoveFlag;
	private Thread mExportAuthenticationCodeThread;
	private Thread mExportCertificateThread;

	/**
	 * Lazily creates the single instance. Every caller shares its fields, so a new request
	 * overwrites the activity and callback of an earlier one.
	 */
	public synchronized static XCSExportCertificate getInstance() {
		if (mUniqueXCSExporttInstance == null) {
			mUniqueXCSExporttInstance = new XCSExportCertificate();
		}

		return mUniqueXCSExporttInstance;
	}
	

	private Activity mActivity = null;
	private ProgressDialog mProgressDialog;

	/**
	 * Creates an indeterminate, non-cancelable dialog only when this field is still null.
	 */
	private void ShowProgressDialog(String pMessage) {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(mActivity, ResponseData.decryptString(""), pMessage, true, false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
	}


	private Boolean mIsSuccess = null;
	private String mResultCallback = null;

	/**
	 * Resets the error holder and stores the activity and callback before starting the code
	 * request. The method returns at once, and the result arrives later through the callback.
	 */
	public void startGetAuthenticationCode(final Activity activity,
			final String resultCallback) 
	{
		mError = new XCSError();
		mActivity = activity;
		mResultCallback = resultCallback;
		getAuthenticationCode();
	}

	/**
	 * Passes the result as JSON to the registered script callback of the top web activity.
	 */
	private void callJavascriptMethod(final int errCode, final String errMsg, final String data) {
		// The top activity must be a MainActivity, or the cast throws ClassCastException.
		final MainActivity topAct = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
		// For example, a successful code request sends code 0, msg "success" and the 12-character
		// code as data.
		JSONObject result = new JSONObject();
		
		try {
			result.put("code", errCode);
			result.put("msg", errMsg);
			result.put("data", data);
		} catch (JSONException e) {
			Log.e(TAG, ResponseData.decryptString(""));
		}
		
		// Only activity type 0 receives the result; for any other type it is dropped.
		if (topAct.getActivityType() == 0) {

			// loadUrl must run on the UI thread, and callers arrive from worker or handler
			// threads.
			topAct.runOnUiThread(new Runnable() {
				public void run() {
					
					topAct.getWebView().loadUrl(InterfaceManager.xorDecode("")
							+ mResultCallback + FidoManagerNative.decodeText((Object) "")
							+ result + InterfaceManager.xorDecode(""));
				}
			});
		}
	}

	private String aAlerMessage = "";
	private String aProgressDialogMessage = "";

	/**
	 * Closes the progress indicator and reports the result through the handler. The composed
	 * aAlerMessage text is only stored. With errCode 0 it reports 0 and "success".
	 */
	private void ShowAlertDialog(String pMessage,final int errCode, final String data) {
		
		CloseProgressDialog();
		aAlerMessage = pMessage;
		int tErrorCode = 0;
		String tErrorMsg = "success";
		final int finalCode;
		final String finalMsg;
		if (errCode != 0) {
			try {

				// A nonzero last error from mError wins. For example, errCode 2 with a last error
				// of 0 reports 2, while the message always comes from mError.
				tErrorCode = mError.getLastErrorCode() != 0 ? mError.getLastErrorCode() : errCode;
				tErrorMsg 	= mError.getLastErrorMessage();
			} catch (Exception ex) {
				tErrorCode = 9999;
				tErrorMsg 	= SmartAuthLogin.decodeString("");
			}
			aAlerMessage += "\n";
			aAlerMessage += ResponseData.decryptString("") + tErrorCode;
			aAlerMessage += SmartAuthLogin.decodeString("") + tErrorMsg;
		}
		
		finalCode = tErrorCode;
		finalMsg = tErrorMsg;
		
		// Posted so the callback runs on the handler's thread; callJavascriptMethod then moves the
		// script call to the UI thread.
		mViewControlHandler.post(new Runnable() {
			@Override
			public void run() {
			
				try {
					callJavascriptMethod(finalCode, finalMsg, data);
				} catch (Exception ex) {
					Log.e(TAG, HttpGetStringThread.decodeString(""));
				}

			}			
		});
	}


	/** 1 while a result has already been reported for the current request. */
	private int aSetAlertDialog = 0;

	
	/**
	 * Stops the running threads and releases the upload client and certificate data.
	 */
	private void moveBackScreenIntent() {
		// interrupt only wakes sleeping or blocked threads, so a thread may still finish and
		// report afterwards.
		if(this.mExportAuthenticationCodeThread!=null&&this.mExportAuthenticationCodeThread.isAlive())
		{
			this.mExportAuthenticationCodeThread.interrupt();
		}

		if(this.mExportCertificateThread!=null&&this.mExportCertificateThread.isAlive())
		{
			this.mExportCertificateThread.interrupt();
		}

		if(this.mConnectServerThread!=null&&this.mConnectServerThread.isAlive())
		{
			this.mConnectServerThread.interrupt();
		}
		
		// The client is released only if the connection thread finished creating it.
		if(mConnectServerResultFlag == 1)
		{
			try
			{
				mXCSMobileUpload.releaseObject();
			}
			catch(Exception e)
			{
				Log.e(TAG, SmartAuthLogin.decodeString(""));
			}
		}

		// Once the client is dropped, another connectServerThread run is needed before a password
		// upload can succeed.
		mXCSMobileUpload = null;
		mXCSCertificate = null;
		mCertificateDER = null;
		mKeyDER 		= null;
		mKMCertificateDER = null;
		mKMKeyDER		  = null;
			
		CloseProgressDialog();
		// Resetting the guard lets the next code request report its result.
		aSetAlertDialog = 0;
		mObjectRemoveFlag = 0;

		// Only requests a collection so the dropped key bytes become unreachable sooner; the JVM
		// may ignore it.
		System.gc();
	}

	/**
	 * Releases the dialog shown by the no-argument ShowProgressDialog through the same manager.
	 */
	private void CloseProgressDialog() {
		ProgressDialogManager.getInstance().release();
	}

	public void clearCertificateThread() {
		moveBackScreenIntent();
	}

	
	private void ShowProgressDialog(){
		ProgressDialogManager.getInstance().show(mActivity);
	}
	
	/**
	 * Values stored in mResultFlag and passed as errCode to ShowAlertDialog.
	 */
	private final int mGetEnticateCodeFail = 1;
	private final int mExportCertificateFail = 2;
	private final int mExportEtcFail = 9999;
	private final int mExportCertificateSuccess = 0;
	private String aErrorMessage = "";
	/**
	 * Reads the four DER arrays for the selected DN from the default media. On failure it reports
	 * the error itself, so callers only check mResultFlag. On success it sets the flag to 0, so an
	 * earlier failure does not carry over.
	 */
	private void getCertByteArray() {	
		ShowProgressDialog();

		try {
			final String dn = mSelectedData == null ? null : mSelectedData.getValue(2);
			// A null, empty or single-character DN is rejected before any read.
			if (dn == null || dn.length() <= 1) {				
				aErrorMessage = "\uc778\uc99d\uc11c \ud30c\uc77c\uc744 \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.";
				this.mResultFlag = this.mExportCertificateFail;
				this.ShowAlertDialog("\uc778\uc99d\uc11c \ud30c\uc77c\uc744 \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.",this.mResultFlag,"");
				return;
			}else{
								
				// If any of the four reads throws, the catch reports failure. Arrays already read
				// stay stored until moveBackScreenIntent.
				this.mCertificateDER = CoreWrapper.getExportRawSignCert(XecureSmartCertMgr.mDefaultMediaID,dn);
				this.mKeyDER 		= CoreWrapper.getExportRawSignKey(XecureSmartCertMgr.mDefaultMediaID,dn);
				this.mKMCertificateDER = CoreWrapper.getExportRawKmCert(XecureSmartCertMgr.mDefaultMediaID,dn);
				this.mKMKeyDER		  = CoreWrapper.getExportRawKmKey(XecureSmartCertMgr.mDefaultMediaID,dn);
				CloseProgressDialog();
				mResultFlag = mExportCertificateSuccess;
			}
		} catch (Exception ex) {
			aErrorMessage = "\uc778\uc99d\uc11c \ud30c\uc77c\uc744 \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.";
			this.mResultFlag = this.mExportCertificateFail;
			this.ShowAlertDialog("\uc778\uc99d\uc11c \ud30c\uc77c\uc744 \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.",this.mResultFlag,"");
			return;
						
		}
	}

	/**
	 * Looks up the certificate by DN, loads its bytes and starts the upload thread. The password
	 * comes from the "packet" field of _data, and the PBKDF key is parsed from hex.
	 */
	public void exportCertificate(Activity _activity,String _callback,String _dn, String _data) 
	{

		this.mActivity = _activity;
		this.mResultCallback = _callback;

		ArrayList<XDetailData> tempList = XDetailDataParser
				.parse(XecureSmart.getInstance()
				.getCertTree(XecureSmartCertMgr.mDefaultMediaID, mCERT_TYPE_USER, mCERT_SEARCH_TYPE_SUBJECTRDN_FULL,
						mCERT_CONTENT_LEVEL_SIMPLE_LIST, _dn,""), 3);

		// An empty search result leaves mSelectedData null, so getCertByteArray reports failure.
		mSelectedData = tempList.size() > 0 ? tempList.get(0) : null;

		getCertByteArray();
		// Failure has already been reported to the callback.
		if (mResultFlag == mExportCertificateFail) {
			return;
		}

		ShowProgressDialog();

		Utils.parseJson(_data);
		final String finalPasswd = Utils.getJsonString("packet");
		final byte[] pbkdfKey = Utils.parseHexBytes(Utils.getJsonString(""));

		Log.i(ResponseData.decryptString(""), SmartAuthLogin.decodeString("")); 
		
		// Builds the certificate from the four DER arrays, uploads it when a password exists and
		// reports the outcome.
		mExportCertificateThread = new Thread(new Runnable() {			
			public void run() {
				try {
					mXCSCertificate	= new XCSCertificate();
					mXCSCertificate.initialize(mCertificateDER,mKeyDER,mKMCertificateDER,mKMKeyDER);

					// Upload only when a password was supplied
					if (finalPasswd != null && finalPasswd.length() > 0) {
						mXCSMobileUpload.setSecureKeypadVendor(DOtpAuthNum.decodeString((Object) ""));
						// A nonzero return is reported as export failure. If the code step never
						// created the client, the call throws and the Throwable handler reports
						// failure.
						int tVerifyPassword = mXCSMobileUpload.exportCertificate(finalPasswd, pbkdfKey, mXCSCertificate);
						if (tVerifyPassword != 0) {
							aErrorMessage = GroupId.decodeString("");
							mResultFlag = mExportCertificateFail;
							ShowAlertDialog(aErrorMessage, mResultFlag,"");
							return;
						}
					}

								// Success text is the subject RDN followed by two further lines.
								aErrorMessage	 = new StringBuilder().
										insert(0,mXCSCertificate.getSubjectRDN()).append('\n')
										.append(DOtpAuthNum.decodeString((Object) "")).append('\n')
										.append(GroupId.decodeString("")).toString();
						
							mResultFlag = mExportCertificateSuccess;	
							ShowAlertDialog(aErrorMessage, mResultFlag,"");
							// Only the success path clears state here; failure paths keep it until
							// clearCertificateThread.
							moveBackScreenIntent();
				} catch (Throwable t) {
					aErrorMessage = DOtpAuthNum.decodeString((Object) "");
					mResultFlag = mExportCertificateFail;
					ShowAlertDialog(aErrorMessage,mResultFlag,"");
					return;
				}
			}
		});
		mExportCertificateThread.start();
	}
	
	/**
	 * Connects to the share server and reports the authentication code to the script callback.
	 */
	public void getAuthenticationCode()
	{
		ShowProgressDialog();
		mExportAuthenticationCodeThread =  new Thread(new Runnable() {
				
			public void run() {
				try
				{							
					// Returns immediately, because the flag is set on the other thread.
					connectServerThread();
						
					Thread.sleep(500);
					
					if(mConnectServerResultFlag!=1) {
						// Wait for the connection thread, retrying a few times
						int cnt = 0;
						// Runs four passes, with cnt going 0, 1, 2, 3. Each pass without a
						// connection sleeps one second, and on the fourth pass failure is reported
						// after that sleep. The total wait is about 4.5 seconds.
						for(int i = 0; i<=3;i++){
							if(mConnectServerResultFlag == 1){
								mAuthenticationcode	 = mXCSMobileUpload.getAuthenticateCode();
								break;
							}else{
								if(cnt <= 3)
									Thread.sleep(1000);
							}
							
							if(cnt == 3 && aSetAlertDialog==0 ){
								aSetAlertDialog = 1;
								aErrorMessage	 = ContactData.decodeString("");
								mResultFlag		 = mGetEnticateCodeFail;
								ShowAlertDialog(aErrorMessage, mResultFlag,"");
								cnt = 0;
										  
							}
							cnt++;
										
						}
					} else {
						mAuthenticationcode	 = mXCSMobileUpload.getAuthenticateCode();
					}
				}
				catch(Exception e)
				{
					// Covers interruption by moveBackScreenIntent as well as client errors,
					// reported once through the guard.
					if(aSetAlertDialog==0 )
					{
						aSetAlertDialog = 1;
						aErrorMessage	 = RequestData.decryptString("");
						mResultFlag		 = mGetEnticateCodeFail;
				  ShowAlertDialog(aErrorMessage,mResultFlag,"");
					}
				}
				
				if(aSetAlertDialog==0 )
				{
					aSetAlertDialog = 1;
					if(mAuthenticationcode == null)
					{
						aErrorMessage	 = ContactData.decodeString("");	 
						mResultFlag		 = mGetEnticateCodeFail;
						ShowAlertDialog(aErrorMessage,mResultFlag,"");
						}
						 else
						 {
							 // Only a code of exactly mAuthenticationcodeLength characters counts
							 // as success.
							 if(mAuthenticationcode.length() == mAuthenticationcodeLength)
							 {
								callJavascriptMethod(0,"success",mAuthenticationcode);
								// Reset only on success. After a failure the guard stays 1 until
								// moveBackScreenIntent.
								aSetAlertDialog = 0;							 
							 }
							 else
							 {
								aErrorMessage	 = RequestData.decryptString("");
								mResultFlag		 = mGetEnticateCodeFail;
								ShowAlertDialog(aErrorMessage,mResultFlag,"");
							 }
					 }
				}
				// Runs whatever the outcome.
				CloseProgressDialog();	 
			}
		});
		mExportAuthenticationCodeThread.start();

	}
		  

	private final int mAuthenticationcodeLength = 12;
	/**
	 * Last code read from the upload client.
	 */
	private String mAuthenticationcode = null;	


	/**
	 * Creates the upload client for the server chosen by the configured server type.
	 */
	public void connectServerThread()
	{
		mConnectServerThread = new Thread(new Runnable() {
			public void run() {
				try{	
					String serverStatus = CommonLibUtil.getVariable(PinPatternManagerNative.decryptString(""));
					
					if(serverStatus.equals(ContactId.decodeString(""))) {
						mURL = "https://mtest.bank.example/hwc";
					} else if (serverStatus.equals("TEST")) {
						mURL = "http://test-share.example:20080/xCertShare";
					} else if (serverStatus.equals("DEV") || serverStatus.equals(PinPatternManagerNative.decryptString("")) || serverStatus.equals(ContactId.decodeString(""))) {
						mURL = "http://dev-share.example:20080/xCertShare";
					}else{
						mURL = "https://m.bank.example/hwc";				
					}
															
					// Whatever XCSConfig.getServerURL returns is used as the client address.
					mURL = XCSConfig.getServerURL(mURL);
					mXCSMobileUpload = new XCSMobileUpload(mURL);
					// Set only after the client is assigned, so a poller that sees 1 can use
					// mXCSMobileUpload.
					mConnectServerResultFlag = 1;	

				}catch(Exception e)
				{
					Log.e(TAG, PinPatternManagerNative.decryptString(""));
				}											
			}
		});	
		mConnectServerThread.start();
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String iIIiIIIIii(String s) {
		return s;
	}

	/**
	 * Decodes a string masked with the calling method's name and class name.
	 */
	public static String decodeString(Object encoded) {
		StackTraceElement element;
		// Index 1 of a fresh stack trace is the method that called decodeString.
		String key = new StringBuffer((element = new LinkageError().getStackTrace()[1]).getMethodName())
				.append(element.getClassName()).toString();
		int lastKeyIndex = key.length() - 1;
		String source = (String) encoded;
		int length = source.length();
		char[] chars = new char[length];
		int index = length - 1;
		int keyIndex = lastKeyIndex;
		// Walks from the end in pairs that share one key character. For example, with length 3 and
		// key length 2, index 2 uses key[1] with 2, index 1 uses key[1] with 0x67, and index 0
		// uses key[0] with 2.
		while (index >= 0) {
			int prevIndex = index - 1;
			chars[index] = (char) (source.charAt(index) ^ key.charAt(keyIndex) ^ 2);
			if (prevIndex < 0) {
				break;
			}
			char decoded = (char) (source.charAt(prevIndex) ^ key.charAt(keyIndex) ^ 0x67);
			index = prevIndex - 1;
			keyIndex--;
			chars[prevIndex] = decoded;
			// The key is reused cyclically, stepping backwards.
			if (keyIndex < 0) {
				keyIndex = lastKeyIndex;
			}
		}
		return new String(chars);
	}
}
