/*
 * Runs one Samsung Pass SDK operation (bind, authenticate or unbind) with a fingerprint or iris
 * check, can then issue, sign with, revoke or update a certificate, and reports a single result
 * bundle to the caller's ResultReceiver. onCreate reads the intent extras and checks the service
 * ids, InitializePass checks the SDK version and state, startPassService prepares the keystore MAC
 * and the certificate screen, and doExcute picks the authenticator and starts the operation. Each
 * operation runs as prepare call, then biometric dialog, then server call, then listener, and the
 * listener chains into the certificate job named by mJob. The steps share currentType, AUTH_TOKEN,
 * mWrappedData and the static mac. Every result goes out through doFinish, which sets isFinish and
 * clears the receiver, so only the first result reaches the caller.
 */
package com.dalleria.oms.asm.api.dialog.samsungpass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ResultReceiver;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import logging.SecureLogger;

import com.priretec.fido.crypto.StringCipher;
import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.codec.SecureMessage;
import com.priretec.fido.model.SensorData;
import com.priretec.fido.util.ValueComparator;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.dalleria.oms.OMSManager;
import com.dalleria.oms.asm.util.Base64Helper;
import com.dalleria.oms.asm.util.RegistrationHelper;
import com.dalleria.oms.asm.command.Transaction;
import com.dalleria.oms.asm.context.AdditionalCertInfoContext;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.asm.context.AdditionalIssueInfoContext;
import com.dalleria.oms.asm.context.SPassAdditionalDataContext;
import com.dalleria.oms.auth.storage.CertRecord;
import com.dalleria.oms.auth.utility.crypto.CipherInfo;
import com.dalleria.oms.auth.utility.crypto.SecureChannel;
import com.dalleria.oms.auth.utility.crypto.RsaPkcs1Codec;
import com.dalleria.oms.auth.utility.crypto.CertificateParser;
import com.dalleria.oms.auth.utility.crypto.ValidityCertificate;
import com.dalleria.oms.auth.utility.crypto.SecureChannel3;
import com.dalleria.oms.auth.utility.crypto.SecureChannel4;
import com.dalleria.oms.common.StringDecoderC;
import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.LicenseErrorCode;
import com.samsung.android.authfw.pass.common.args.AdditionalData;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;
import com.samsung.android.authfw.pass.sdk.PassCertificateException;
import com.samsung.android.authfw.pass.sdk.PassService;
import com.samsung.android.authfw.pass.sdk.PassStatus;
import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.authenticator.FingerprintManager;
import com.samsung.android.authfw.pass.sdk.authenticator.IrisManager;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * Single-screen flow driver: it implements OnClickListener so the confirm and cancel buttons of
 * the certificate layout can start or abort the flow, and it holds all progress in instance fields
 * that the SDK listener callbacks read and update.
 */
public class SPassManagerActivitry extends Activity implements View.OnClickListener{
	private static final String TAG = "";
	/**
	 * Static, so the keystore, key generator and Mac outlive a single activity instance and are
	 * shared by every instance; createKeyStore assigns the keystore again each time a flow starts.
	 */
	static KeyStore mKeyStore;
	/**
	 * Alias under which createKey stores the MAC key and initCipher looks it up again; both sides
	 * must use the same alias or initCipher reports 1 and a new key is generated.
	 */
	private static final String KEY_NAME = "";
	/**
	 * Fixed input that every success path feeds to mac.doFinal, and the message argument that
	 * sAuthenticate passes to PassService.authenticate.
	 */
	private static final String MESSAGE = "";
	static KeyGenerator mKeyGenerator;
	/**
	 * Initialized by initCipher with the keystore key; success paths call doFinal on it, and an
	 * exception there ends the flow with 1005 or 1007 instead of a success bundle.
	 */
	static Mac mac;
	private SPassProgressbarDialog mSPassProgressbarDialog;

	/**
	 * The first argument is the resource type and the second the resource name, the reverse of the
	 * order getIdentifier takes; Android returns 0 when no resource matches.
	 */
	public int getResourceId(String sResource, String sKey) {
		return getResources().getIdentifier(sKey, sResource, getPackageName());
	}

	/**
	 * These three values serve two roles: as currentType they name the SDK operation, and as
	 * mVerifyType AUTH selects the fingerprint path and UNBIND selects the iris path.
	 */
	public static final int BIND = 0;
	public static final int AUTH = 1;  
	public static final int UNBIND = 2;
	/**
	 * Read from the intent with AUTH as the default; it chooses the authenticator string, the
	 * enrollment check in doExcute, the AAID in getSpecifiedCertInfo and the iris cancel in
	 * doFinish.
	 */
	private int mVerifyType;
	private String mServiceType; 
	/**
	 * Last MAC output over MESSAGE, placed in the success bundle as a byte array next to
	 * AUTH_TOKEN.
	 */
	byte[] encryptedMessage;
	/**
	 * Assigned only by the iris success callback and then passed to bind, authenticate or unbind;
	 * the iris branches report 1004 when it is null.
	 */
	byte[] mWrappedData;
	private String SERVICE_EVENT_ID;
	private String SERVICE_USER_ID;
	private String APP_ID;
	private String CHANNEL_ID;
	private String CHANNEL_SECRET;
	/**
	 * Byte form of the intent's magic code extra; it stays null when the extra is absent and is
	 * passed unchanged to the issue, update, revoke and delete calls.
	 */
	private byte[] MAGIC_CODE;

	private AdditionalInfoContext mAdditionalInfoContext;
	/**
	 * Job type from the additional info; when null, the bind, authenticate and unbind listeners
	 * return the token and MAC at once, otherwise they continue into issue, p7sign, revoke or
	 * updateCert.
	 */
	private String mJob; //작업 종류 
	private byte[] mSignature;
	/**
	 * Public static, so the last Base64 signature and certificate produced here stay readable
	 * after this activity has finished.
	 */
	public static String SIGN_DATA;
	public static String CERTIFICATE;
	private SPassFingerDialog mSPassFingerDialog;
	private SPassIrisDialog mSPassIrisDialog;
	private View mIrisView = null;
	private int mFingerVerifyCount = 0;
	private final int MAX_COUNT = 5;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The magic code extra is optional; when absent, MAGIC_CODE stays null and the certificate
		// calls receive null.
		String magicCode = getIntent().getStringExtra("");
		if (ValueComparator.debugEnabled) {
			Log.e(TAG, RegistrationHelper.xorDecode("") + magicCode);
		}
		if(null != magicCode) {
			MAGIC_CODE = magicCode.getBytes();
		}

		//JSON 데이터를 Additional Info Context 객체로 변환한다.
		mAdditionalInfoContext = AdditionalInfoContext.fromJSON(getIntent().getStringExtra(""));

		// When the JSON gives no context, mJob and the service ids stay null, and the event id
		// check below ends the flow with 1001.
		if(mAdditionalInfoContext != null) {
			mJob = mAdditionalInfoContext.getJobType();
		}
		
		// Verify type defaults to 1, which is AUTH, so a caller that sends no verify type gets the
		// fingerprint path.
		mVerifyType = getIntent().getIntExtra("", 1);		
		mReg = getIntent().getStringExtra("reg");

		// Without this receiver doFinish has nowhere to deliver the result and returns without
		// calling finish.
		mResultReceiver = getIntent().getParcelableExtra(SecureMessage.xorText(""));
		if(mAdditionalInfoContext != null) {
			if(ValueComparator.debugEnabled) {
				Log.e(TAG, RegistrationHelper.xorDecode(""));
			}			
			SERVICE_EVENT_ID = mAdditionalInfoContext.getServiceEventId();
			SERVICE_USER_ID = mAdditionalInfoContext.getServiceUserId();
			APP_ID = mAdditionalInfoContext.getServiceAppId();
			
			CHANNEL_ID = mAdditionalInfoContext.getChannelId();
			CHANNEL_SECRET = mAdditionalInfoContext.getChannelSecret();
		}
		
		// The checks run in a fixed order, event id, then user id, then app id, and the first null
		// id reports 1001, 1002 or 1003 and returns before the SDK is touched.
		if(null == SERVICE_EVENT_ID) {
			if(ValueComparator.debugEnabled) {
				Log.e(TAG, SecureMessage.xorText(""));
			}
			onSPassError(1001);
			return;
		}
		if(null == SERVICE_USER_ID) {
			if(ValueComparator.debugEnabled) {
				Log.e(TAG, RegistrationHelper.xorDecode(""));
			}
			onSPassError(1002);
			return;
		}
		// After the last id check, InitializePass runs; when it returns false it has already
		// reported its own error through doFinish, so the 1012 report that follows is dropped
		// because isFinish is set.
		if(null == APP_ID) {
			if(ValueComparator.debugEnabled) {
				Log.e(TAG, SecureMessage.xorText(""));
			}
			onSPassError(1003);
			return;
		}

		//삼성 패스 라이브러리를 초기화한다.
		if( !InitializePass(mVerifyType) ) {
			//초기화 과정에서 오류가 발생할 경우 예외처리한다.
			onSPassError(1012);
		}  	
	}

	/**
	 * 삼성 패스를 시작한다.
	 */
	private void startPassService() {
		// The keystore and MAC are prepared before any operation, so mac is ready when a success
		// listener calls doFinal.
		createKeyStore();
		// A non-null reg extra turns this launch into an enrollment request only: the value "reg"
		// triggers registAuthenticator, and any other value returns without showing a screen or
		// starting an operation.
		if(null != mReg) {
			if(mReg.equals("reg")) {
				registAuthenticator(mVerifyType);
			}
			return;
		}
		
		// The UNBIND (iris) and other branches build the same screen from their own resource
		// names: theme, layout, certificate details and buttons.
		if(mVerifyType == UNBIND) {
			setTheme(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
		
			// A layout id supplied through OMSManager takes precedence when positive; otherwise a
			// layout is looked up by name in this package.
			if(OMSManager.GetViewCertficateInfoViewResID("") > 0) {
				setContentView(OMSManager.GetViewCertficateInfoViewResID(""));
			} else {
				setContentView(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			}
			
			// setCertificateInfo calls getSpecifiedCertificate, which ends the flow with 1019 or
			// 1018 when zero or several stored certificates match, even before the user presses a
			// button.
			setCertificateInfo();

			TextView cancelBtn = (TextView)findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			Button confirmBtn = (Button)findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			
			// A visible confirm button means the user starts the operation; onClick then calls
			// doExcute, so returning here is what defers the flow.
			if(confirmBtn != null && confirmBtn.getVisibility() == View.VISIBLE) {
				confirmBtn.setOnClickListener(this);
				return;
			} else {
				if(cancelBtn != null && cancelBtn.getVisibility() == View.VISIBLE) {
					cancelBtn.setVisibility(View.INVISIBLE);
				}
			}
						
			// Without a visible confirm button the cancel button is hidden and the operation
			// starts immediately.
			doExcute();
		} else {
			// Same sequence as the branch above for the AUTH (fingerprint) and other verify types.
			setTheme(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
		
			if(OMSManager.GetViewCertficateInfoViewResID("") > 0) {
				setContentView(OMSManager.GetViewCertficateInfoViewResID(""));
			} else {
				setContentView(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			}
			
			setCertificateInfo();

			TextView cancelBtn = (TextView)findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			Button confirmBtn = (Button)findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			
			// As above: a visible confirm button defers the start to onClick, otherwise cancel is
			// hidden and doExcute runs now.
			if(confirmBtn != null && confirmBtn.getVisibility() == View.VISIBLE) {
				confirmBtn.setOnClickListener(this);
				return;
			} else {
				if(cancelBtn != null && cancelBtn.getVisibility() == View.VISIBLE) {
					cancelBtn.setVisibility(View.INVISIBLE);
				}
			}
						
			doExcute();
		}
	}

	//Iris Preview 크기 설정
	private void setIrisPreviewHeight(int height) {
		// Stretches the iris preview to the full display width and the given height, then
		// invalidates it and its parent so the new size is laid out and drawn.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = mIrisView.getLayoutParams();
		params.width = metrics.widthPixels;
		params.height = height;
		mIrisView.setLayoutParams(params);
		mIrisView.invalidate();

		View vParent = (View)mIrisView.getParent();
		if(null != vParent) {
			SecureLogger.error(TAG, SecureMessage.xorText("")+vParent.getClass().getName());
			vParent.invalidate();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is set when an authenticator registration screen has been requested; when
		// onStart runs while it is set, the flow ends with 1026 and the flag is cleared.
		if(isActivateAuthencator) {
			onSPassError(1026);
			isActivateAuthencator = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed on destroy so they do not outlive the activity window.
		if(null != mSPassFingerDialog) {
			mSPassFingerDialog.dismiss();
		}
		if(null != mSPassIrisDialog) {
			mSPassIrisDialog.dismiss();
		}
		dismissLodingView();
	}	

	@Override
	protected void onPause() {
		super.onPause();

		// Pausing while the fingerprint dialog is showing cancels the flow, except during
		// authenticator registration or after the flow has finished; the dialog is dismissed in
		// every case.
		if((null != mSPassFingerDialog) && (mSPassFingerDialog.isShowing())) {
			if(!isActivateAuthencator && !isFinish) {
				SecureLogger.info(TAG, RegistrationHelper.xorDecode("") + isActivateAuthencator);
				onCancel();
			}
			mSPassFingerDialog.dismiss();
		}

		// The same cancel rule applies to an enabled iris manager; the iris dialog and loading
		// view are always dismissed on pause.
		if(null != mIris) {
			SecureLogger.info(TAG, SecureMessage.xorText("") + mIris.isEnabled());
			if(mIris.isEnabled() == true && !isActivateAuthencator && !isFinish) {
				SecureLogger.info(TAG, RegistrationHelper.xorDecode("") + isActivateAuthencator);
				onCancel();
			}
		}
		if(null != mSPassIrisDialog) {
			mSPassIrisDialog.dismiss();
		}
		dismissLodingView();

		SecureLogger.error(TAG, SecureMessage.xorText(""));
	}

	private void doExcute() {
		// The service type comes from the intent; it is read again further down, so the value used
		// for dispatch is always the current intent extra.
		if(null == mServiceType) {
			mServiceType = getIntent().getStringExtra("");
		}
		
		// AUTH registers or checks the fingerprint and assigns mFingerPrint; UNBIND does the same
		// for iris and assigns mIris, which the size step below and startIdentifyWithIris depend
		// on.
		if(mVerifyType == AUTH) {
			registAuthenticator(AUTH);
			isPassEnrollmentFingerPrint(SPassManagerActivitry.this);
		} else if(mVerifyType == UNBIND) {			
			registAuthenticator(UNBIND);		
			isPassEnrollmentIrisPrint(SPassManagerActivitry.this);						
		}		
		
		// The iris view is sized to the SDK's minimum preview size only when an iris manager
		// exists; android.util.Size needs API 21, which the version check guards.
		mIrisView = findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
		if (mIris != null) {
			Size minSize = mIris.getMinimumIrisViewSize();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				setIrisPreviewHeight(minSize.getHeight());
			}
		}

		// One of three service type values starts bind, authenticate or unBind; any other value
		// starts nothing and leaves the screen open.
		mServiceType = getIntent().getStringExtra("");
		if(null != mServiceType) {
			if ( mServiceType.equals(RegistrationHelper.xorDecode("")) == true ) {
				//삼성 패스 라이브러리에게 Bind 절차를 요청한다.	
				bind();
			} else if (mServiceType.equals(SecureMessage.xorText(""))  == true) {
				//삼성 패스 라이브러리에게 인증 절차를 요청한다.
				authenticate();			
			} else if(mServiceType.equals(RegistrationHelper.xorDecode("")) == true) {
				//삼성 패스 라이브러리에게 Unbind 절차를 요청한다.
				unBind();
			}
		}
	}

	/**
	 * Generates the keystore key that initCipher later loads into the Mac; on failure it reports
	 * code 244 through setResult and doFinish and returns false, so createKeyStore skips the
	 * second initCipher.
	 */
	public boolean createKey()	{
		try  {
			// load(null) initializes a keystore that is opened without an input stream.
			mKeyStore.load(null);
			mKeyGenerator = KeyGenerator.getInstance("", SecureMessage.xorText(""));
			// The key is created for signing, without user authentication; on Android N and later
			// it is invalidated when new biometrics are enrolled, which makes initCipher fail on
			// the next run.
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME,
					KeyProperties.PURPOSE_SIGN)
					.setUserAuthenticationRequired(false);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				builder.setInvalidatedByBiometricEnrollment(true);
			}
			
			mKeyGenerator.init(builder.build());

			mKeyGenerator.generateKey();
		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | NoSuchProviderException | IOException e) {
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("")+e.getMessage());
			dismissLodingView();
			//예외 처리
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Failure is reported with status 244 instead of going through onSPassError, so the -2
			// status and short error code are not used on this path.
			bundle.putInt(SecureMessage.xorText(""), 244);
			intent.putExtra("", bundle);

			// setResult is called as well as doFinish, so the result is available both as the
			// activity result and through the receiver.
			setResult(ASMProcessorActivity.DIALOG_RESULT, intent);
			doFinish(intent);
			return false;
		}
		return true;
	}

	//KeyStore의 키로 Mac을 초기화한다. (0: 성공, 1: 키 없음, 255: 기타 오류, -1: 미지원 버전)
	private int initCipher()
	{
		// The Mac needs the keystore key APIs of Android M, so older versions return -1, which
		// createKeyStore treats like any error and reports as 1013.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				mKeyStore.load(null);
				mac = Mac.getInstance("",SecureMessage.xorText(""));
				// A null key means the alias has never been generated; returning 1 makes
				// createKeyStore create it and try again.
				SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
				if (key == null) {
					return 1;
				}				
				mac.init(key);
			} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
				// Keystore, certificate, IO and invalid key failures all count as a key problem
				// (1) and lead to regeneration; any other exception returns 255 and ends the flow.
				return 1;
			} catch(Exception e) {
				return 255;
			}

		} else {
			return -1;
		}
		return 0;
	}		

	/**
	 * Built on every call, so it always reflects the current APP_ID, user id, event id, business
	 * code and authenticator; prepareBind calls it twice, once for the debug log and once for the
	 * request.
	 */
	private AuthenticateArgs getAuthenticateArgs() {
		//삼성 패스 라이브러리를 사용하는 서비스에 대한 사용자 인증 정보를 가져온다.
		AdditionalData additionalData = AdditionalData.newBuilder(APP_ID, APP_VERSION)				
				.setVersionSpecificData(SecureMessage.xorText(""))
				.setKeyScheme(RegistrationHelper.xorDecode(""))
				.setCertificateScheme(SecureMessage.xorText(""))
				.build();

		// The additional data JSON carries the version-specific data, key scheme and certificate
		// scheme that go with the service identifiers in the SDK request.
		return AuthenticateArgs.newBuilder(APP_ID, APP_VERSION, SERVICE_USER_ID, SERVICE_EVENT_ID, SERVICE_BIZ_CODE, USE_AUTHENTICATOR)
				.setAdditionalData(additionalData.toJson())
				.build();
	}		

	/**
	 * currentType is set before the loading view is shown, because the biometric success callback
	 * later reads it to choose sBind, sAuthenticate or sUnBind.
	 */
	public void bind() {
		//현재 상태를 BIND로 설정
		currentType = BIND;
		// The business code is reset here before getAuthenticateArgs reads it for the prepare
		// request.
		SERVICE_BIZ_CODE = "";

		// createLodingView returns false only when the activity is finishing, after it has already
		// cancelled the flow.
		if(createLodingView() == false)
			return;

		//삼성 패스 라이브러리에게 Bind 절차를 요청
		prepareBind();
	}	

	/**
	 * Same pattern as bind: record AUTH, reset the business code, show loading, then ask the SDK
	 * to prepare.
	 */
	public void authenticate() {
		//현재 상태를 AUTH로 설정
		currentType = AUTH;
		SERVICE_BIZ_CODE = "";

		if(createLodingView() == false)
			return;

		//삼성 패스 라이브러리에게 인증 절차를 요청
		prepareAuthenticate();
	}

	/**
	 * Same pattern for UNBIND; the prepare listener then opens the biometric dialog.
	 */
	public void unBind() {
		//현재 상태를 UNBIND로 설정
		currentType = UNBIND;
		SERVICE_BIZ_CODE = "";

		if(createLodingView() == false)
			return;

		//삼성 패스 라이브러리에게 Unbind 절차를 요청
		prepareUnBind();
	}	
	
	/**
	 * Stays -1 until bind, authenticate or unBind runs; with -1 a biometric success starts no
	 * server call.
	 */
	private int currentType = -1;
	private String mResultText = null;
	private FingerprintManager mFingerPrint = null;
	private PassService mPassService = null; 
	private IrisManager mIris = null;
	
	int current_Request = -1;
	/**
	 * Authenticator identifier chosen in InitializePass from the verify type; it is sent in the
	 * request args and compared in each step to pick the fingerprint or iris branch.
	 */
	private String USE_AUTHENTICATOR = "";
	private String APP_VERSION = "";
	private String ADDITIONAL_DATA = "";
	private String SERVICE_BIZ_CODE = "";
	/**
	 * Service token from the latest successful SDK result; it goes into every success bundle,
	 * including those produced after issue, revoke or update.
	 */
	public String AUTH_TOKEN = null;
	
	private int mStateCode = -1;
	private String mReg = null;

	/**
	 * Entry and exit traces are written only when debug logging is enabled.
	 */
	private void methodLogStart(String methodName) {
		if(ValueComparator.debugEnabled) {
			SecureLogger.info(TAG, RegistrationHelper.xorDecode("") + methodName);
		}
	}

	private void methodLogEnd(String methodName) {
		if(ValueComparator.debugEnabled) {
			SecureLogger.info(TAG, RegistrationHelper.xorDecode("") + methodName);
		}
	}

	//삼성 패스 라이브러리에게 BIND 절차를 요청한다.
	private void prepareBind()
	{
		// Starts the bind handshake; the SDK answers in the PrepareForBindListener, which opens
		// the biometric dialog.
		methodLogStart(SecureMessage.xorText(""));
		if(ValueComparator.debugEnabled) {
			SecureLogger.info(TAG, RegistrationHelper.xorDecode("") + getAuthenticateArgs().toString());
		}

		try {
			// A synchronous exception from the SDK ends the flow with 1030; otherwise the listener
			// continues.
			mPassService.prepareForBind(CHANNEL_ID, CHANNEL_SECRET, getAuthenticateArgs(), getPrepareForBindListener());
		} catch (Exception e) {
			onSPassError(1030);
			SecureLogger.error(TAG, SecureMessage.xorText("") + e.getMessage());
		}
		methodLogEnd(RegistrationHelper.xorDecode(""));
	}

	private PrepareForBindListener getPrepareForBindListener() {
		return new PrepareForBindListener() {
			@Override
			public void onFinished(int resultcode) {
				methodLogStart(StringCipher.xorDecode(""));
				// The loading view is removed before the result is checked, since either an error
				// result or the biometric dialog follows.
				dismissLodingView();
				mResultText = mResultText + StringDecoderC.xorDecode("") + resultcode + StringCipher.xorDecode("");
				mResultText = mResultText + StringDecoderC.xorDecode("") + ErrorCode.stringValueOf(resultcode) + StringCipher.xorDecode("");
				SecureLogger.error(TAG, mResultText);
				// Any non-zero SDK code is passed to the caller unchanged as the error code.
				if ( resultcode != 0) {
					//Bind 절차 오류처리
					onSPassError( resultcode );
					return;
				}

				// The authenticator string decides between the fingerprint dialog and the iris
				// view; a value that matches neither branch leaves the flow waiting.
				if(USE_AUTHENTICATOR.equals("")) {
					mResultText = mResultText + StringDecoderC.xorDecode(""); 
					startIdentifyWithFinger();
				} else if(USE_AUTHENTICATOR.equals("")) {
					mResultText = mResultText + StringCipher.xorDecode(""); 
					startIdentifyWithIris();
				}

				methodLogEnd(StringDecoderC.xorDecode(""));	
			}			
		};
	}
	
	/**
	 * Sends the bind to the server after the biometric check; the fingerprint branch passes
	 * mWrappedData as it stands, and only the iris callback assigns it.
	 */
	private void sBind() {
		methodLogStart(RegistrationHelper.xorDecode(""));
		if(USE_AUTHENTICATOR.equals("")){	
			mPassService.bind(CHANNEL_ID, CHANNEL_SECRET, getBindListener(), mWrappedData);
		} else if(USE_AUTHENTICATOR.equals("")) {

			// The wrapped iris data is logged in debug builds; when it is null the flow is
			// reported as 1004.
			if(mWrappedData != null) {
				if(ValueComparator.debugEnabled) {
					Log.v(TAG, SecureMessage.xorText("") + Base64.encodeToString(mWrappedData, Base64.DEFAULT));
				}
			} else {
				//mWrapedData값이 null인 경우 처리
				if(ValueComparator.debugEnabled) {
					Log.v(TAG, RegistrationHelper.xorDecode(""));
				}
				onSPassError(1004);
			}

			// The bind call still follows a 1004 report; once that report has finished the flow, a
			// later success can no longer be delivered because the receiver has been cleared.
			mPassService.bind(CHANNEL_ID, CHANNEL_SECRET, getBindListener(), mWrappedData);
		}
		methodLogEnd(SecureMessage.xorText(""));
	}

	/**
	 * Handles the server bind result: an SDK error is passed on, a job continues to certificate
	 * issue, and without a job the token and MAC are returned.
	 */
	private BindListener getBindListener() {
		return new BindListener() {
			@Override
			public void onFinished(int resultcode, AuthenticateResult result) {
				mResultText = mResultText + StringDecoderC.xorDecode("") + resultcode + RsaPkcs1Codec.decodeString("") + ErrorCode.stringValueOf(resultcode) + StringDecoderC.xorDecode("");
				if(ValueComparator.debugEnabled) {
					Log.v(TAG, mResultText);	
				}
				methodLogStart(RsaPkcs1Codec.decodeString(""));
				// A non-zero SDK code ends the flow with that code before the token is read.
				if ( resultcode != 0) {
					onSPassError( resultcode );
					return;
				}

				// With a job, only one job value leads to issue(); any other job value ends the
				// flow with 1006.
				if(mJob != null) {
					if (mJob.equals("")) {
						if(result != null) {
							mResultText = mResultText + StringDecoderC.xorDecode("") + result.toString() + RsaPkcs1Codec.decodeString("");															
							if(ValueComparator.debugEnabled) {
								Log.d(TAG, StringDecoderC.xorDecode("") + result.toString() + RsaPkcs1Codec.decodeString(""));
							}

							// A result without a service token ends the flow with 1005; a null
							// result skips the token step and goes straight to issue.
							if(result.getSvcAuthToken() == null) {
								onSPassError(1005);
								return;
							} else {
								AUTH_TOKEN = result.getSvcAuthToken();
							}
						}							
						issue();
					} else {
						onSPassError(1006);
					}
				} else {
					// Without a job, a null result ends nothing and sends nothing, so the loading
					// view stays until the user leaves.
					if(result != null) {
						mResultText = mResultText + StringDecoderC.xorDecode("") + result.toString() + RsaPkcs1Codec.decodeString("");
						if(ValueComparator.debugEnabled) {
							Log.d(TAG, StringDecoderC.xorDecode("") + result.toString() + RsaPkcs1Codec.decodeString(""));
						}

						if(result.getSvcAuthToken() == null) {
							onSPassError(1005);
							return;
						} else {
							AUTH_TOKEN = result.getSvcAuthToken();	
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();

						try{
							// The MAC over MESSAGE is the proof returned with the token; when mac
							// was never initialized or doFinal fails, the flow reports 1005
							// instead.
							encryptedMessage = (mac.doFinal(MESSAGE.getBytes()));
						}catch (Exception e) {
							e.printStackTrace();
							onSPassError(1005);
							return;
						}

						dismissLodingView();
						bundle.putInt(StringDecoderC.xorDecode(""), 0);
						bundle.putByteArray(RsaPkcs1Codec.decodeString(""), encryptedMessage);
						bundle.putString(StringDecoderC.xorDecode(""), AUTH_TOKEN);
						intent.putExtra("", bundle);

						// Both verify types set the same activity result; doFinish then also sends
						// the bundle through the receiver.
						if(mVerifyType == AUTH) {
							setResult(ASMProcessorActivity.DIALOG_RESULT, intent);
						} else if(mVerifyType == UNBIND) {
							setResult(ASMProcessorActivity.DIALOG_RESULT, intent);
						} 

						doFinish(intent);
					}
				}
				methodLogEnd(RsaPkcs1Codec.decodeString(""));
			}
		};
	}

	//삼성 패스 라이브러리에게 인증 절차를 요청한다.
	private void prepareAuthenticate()	{
		// Appends the request args to the trace text before calling the SDK, so the args object is
		// built twice.
		methodLogStart(RegistrationHelper.xorDecode(""));		
		mResultText = mResultText + SecureMessage.xorText(""); 
		mResultText = mResultText + RegistrationHelper.xorDecode("") + getAuthenticateArgs().toString() + SecureMessage.xorText("");  		

		// Exceptions from the SDK call are reported as 1030, the same code prepareBind uses.
		try {
			// 사용자 인증을 위하여 삼성 패스 라이브러리에게 인증 절차를 요청한다.
			mPassService.prepareForAuthenticate(CHANNEL_ID, CHANNEL_SECRET, getAuthenticateArgs(), getPrepareForAuthenticateListener());
		} catch (Exception e) {
			onSPassError(1030);
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("") +e.getMessage());
		}

		methodLogEnd(SecureMessage.xorText(""));
	}

	/**
	 * Mirrors the bind prepare listener: it removes loading, passes on a non-zero code, and
	 * otherwise opens the fingerprint dialog or the iris view.
	 */
	private PrepareForAuthenticateListener getPrepareForAuthenticateListener() {		
		return new PrepareForAuthenticateListener() {			
			@Override
			public void onFinished(int resultcode) {
				methodLogStart(SecureChannel3.decodeString(""));
				dismissLodingView();
				mResultText = mResultText + Base64Helper.xorDecode("") + resultcode + SecureChannel3.decodeString("");
				mResultText = mResultText + Base64Helper.xorDecode("") + ErrorCode.stringValueOf(resultcode) + SecureChannel3.decodeString("");

				if ( resultcode != 0) {		
					//Prepare 절차시 에러처리
					onSPassError( resultcode );		
					return;
				}

				if(USE_AUTHENTICATOR.equals("")) {
					mResultText = mResultText + Base64Helper.xorDecode(""); 
					startIdentifyWithFinger();
				} else if(USE_AUTHENTICATOR.equals("")) {
					mResultText = mResultText + SecureChannel3.decodeString(""); 
					startIdentifyWithIris();
				}

				methodLogEnd(Base64Helper.xorDecode(""));	
			}			
		};
	}

	/**
	 * Sends the authenticate request with MESSAGE as the signed message; the iris branch first
	 * checks the wrapped data from the iris callback.
	 */
	private void sAuthenticate() {
		methodLogStart(SecureMessage.xorText(""));
		mResultText = mResultText + RegistrationHelper.xorDecode("");
		
		mResultText = mResultText + SecureMessage.xorText("") + USE_AUTHENTICATOR + RegistrationHelper.xorDecode("");

		// The fingerprint branch passes mWrappedData as it stands; only the iris path assigns it
		// before this call.
		if(USE_AUTHENTICATOR.equals("")) {
			mPassService.authenticate(CHANNEL_ID, CHANNEL_SECRET, MESSAGE, getAuthenticateListener(), mWrappedData);
		} else if(USE_AUTHENTICATOR.equals("")) {
			if(mWrappedData != null) {
				if(ValueComparator.debugEnabled) {
					SecureLogger.info(TAG, SecureMessage.xorText("") + Base64.encodeToString(mWrappedData, Base64.DEFAULT));
				}
			} else {
				//mWrapedData값이 null인 경우 처리
				if(ValueComparator.debugEnabled) {
					SecureLogger.info(TAG, RegistrationHelper.xorDecode(""));
				}
				onSPassError(1004);
			}

			mPassService.authenticate(CHANNEL_ID, CHANNEL_SECRET, MESSAGE, getAuthenticateListener(), mWrappedData);

			methodLogEnd(SecureMessage.xorText(""));
		}
	}	

	/**
	 * Handles the server authenticate result and routes it by mJob to p7sign, issue, revoke or
	 * updateCert, or returns the token and MAC when there is no job.
	 */
	private AuthenticateListener getAuthenticateListener() {
		return new AuthenticateListener() {
			@Override
			public void onFinished(int resultcode, AuthenticateResult result) {
				methodLogStart(CertRecord.xorDecode(""));
				mResultText = mResultText + CertRecord.xorDecode("") + resultcode + CertRecord.xorDecode("");
				mResultText = mResultText + CertRecord.xorDecode("") + resultcode + CertRecord.xorDecode("") + ErrorCode.stringValueOf(resultcode) + CertRecord.xorDecode("");

				if ( resultcode != 0) {
					//인증 절차시 에러처리
					onSPassError( resultcode );
					return;
				}

				// Each job branch stores the service token first, because the certificate steps
				// put AUTH_TOKEN into their own success bundle.
				if(mJob != null) {
					if(mJob.equals("")) {
						if(result != null) {
							mResultText = mResultText + CertRecord.xorDecode("") + result.toString() + CertRecord.xorDecode("");	
							if(result.getSvcAuthToken() == null) {
								onSPassError(1005);
								return;
							} else {
								AUTH_TOKEN = result.getSvcAuthToken();
								// The signing job continues only with a token; a null result skips
								// both the token and the signing step.
								p7sign();
							}								
						}
					}  else if (mJob.equals("")) {
						if(result != null) {
							mResultText = mResultText + CertRecord.xorDecode("") + result.toString() + CertRecord.xorDecode("");	
							
							if(ValueComparator.debugEnabled) {													
								Log.e(TAG, CertRecord.xorDecode(""));
							}

							if(result.getSvcAuthToken() == null) {
								onSPassError(1005);
								return;
							} else {
								AUTH_TOKEN = result.getSvcAuthToken();	
							}
						}	
						// The issue job calls issue() even for a null result, in which case
						// AUTH_TOKEN keeps its earlier value.
						issue();
					} 
					else if (mJob.equals("")) { //폐기
						// The revoke and update branches read the result without a null check,
						// unlike the two branches above.
						mResultText = mResultText + CertRecord.xorDecode("") + result.toString() + CertRecord.xorDecode("");

						if(result.getSvcAuthToken() == null) {
							onSPassError(1005);
							return;
						} else {
							AUTH_TOKEN = result.getSvcAuthToken();	
						}
						revoke();
					} 
					else if (mJob.equals("")) { //갱신
						if(result.getSvcAuthToken() == null) {
							onSPassError(1005);
							return;
						} else {
							AUTH_TOKEN = result.getSvcAuthToken();
						}
						updateCert();
					}
				} else {					
					// No-job path: success is the service token plus the MAC over MESSAGE; a MAC
					// failure reports 1007.
					if(result != null) {
						mResultText = mResultText + CertRecord.xorDecode("") + result.toString() + CertRecord.xorDecode("");
						if(result.getSvcAuthToken() == null) {
							onSPassError(1005);
							return;
						} else {
							AUTH_TOKEN = result.getSvcAuthToken();							

							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							try{
								encryptedMessage = (mac.doFinal(MESSAGE.getBytes()));
							}catch(Exception e){
								e.printStackTrace();
								onSPassError(1007);
								return;
							}

							dismissLodingView();
							bundle.putInt(CertRecord.xorDecode(""), 0);
							bundle.putByteArray(CertRecord.xorDecode(""), encryptedMessage);
							bundle.putString(CertRecord.xorDecode(""), AUTH_TOKEN);

							intent.putExtra("", bundle);	

							// Unlike the bind listener, this path calls no setResult; the bundle
							// reaches the caller only through the receiver in doFinish.
							doFinish(intent);
						}
					}
				}

				methodLogEnd(CertRecord.xorDecode(""));
			}			
		};
	}

	//삼성 패스 라이브러리에게 Unbind 절차를 요청한다.
	private void prepareUnBind()
	{
		// Starts the unbind handshake; the answer arrives in the PrepareForUnbindListener.
		methodLogStart(RegistrationHelper.xorDecode(""));
		// 사용자 인증을 위하여 삼성 패스 라이브러리에게 Unbind 절차를 요청한다.
		mResultText = mResultText + SecureMessage.xorText("");
		mResultText = mResultText + RegistrationHelper.xorDecode("") + getAuthenticateArgs().toString() + SecureMessage.xorText("");

		try {
			// Exceptions are reported as 1030, as in the other two prepare steps.
			mPassService.prepareForUnbind(CHANNEL_ID, CHANNEL_SECRET, getAuthenticateArgs(), getPrepareForUnbindListener());
		} catch (Exception e) {
			onSPassError(1030);
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("") +e.getMessage());
		}
		methodLogEnd(SecureMessage.xorText(""));
	}

	/**
	 * Same shape as the other prepare listeners; only the log text differs.
	 */
	private PrepareForUnbindListener getPrepareForUnbindListener() {
		return new PrepareForUnbindListener() {
			@Override
			public void onFinished(int resultCode) {
				methodLogStart(SPassError.decodeText(""));
				dismissLodingView();			
				mResultText = mResultText + SecureChannel.decodeString("") + resultCode + SPassError.decodeText(""); 
				mResultText = mResultText + SecureChannel.decodeString("") + ErrorCode.stringValueOf(resultCode) + SPassError.decodeText("");

				//Prepare 에러처리
				if ( resultCode != 0) {
					onSPassError( resultCode );		
					return;
				}

				if(USE_AUTHENTICATOR.equals("")) {
					mResultText = mResultText + SecureChannel.decodeString(""); 
					startIdentifyWithFinger();
				} else if(USE_AUTHENTICATOR.equals("")) {
					mResultText = mResultText + SPassError.decodeText(""); 
					startIdentifyWithIris();
				}

				methodLogEnd(SecureChannel.decodeString(""));	
			}			
		};
	}

	/**
	 * Sends the unbind request after the biometric check, with the same wrapped data rules as
	 * sBind and sAuthenticate.
	 */
	private void sUnBind() {
		methodLogStart(SecureMessage.xorText(""));
		mResultText = mResultText + RegistrationHelper.xorDecode("");

		mResultText = mResultText + SecureMessage.xorText("") + getAuthenticateArgs().toString() + RegistrationHelper.xorDecode("");

		// The fingerprint branch passes mWrappedData directly; the iris branch reports 1004 when
		// it is null and still makes the call.
		if(USE_AUTHENTICATOR.equals("")) {
			 mPassService.unbind(CHANNEL_ID, CHANNEL_SECRET, getUnbindListener(), mWrappedData);
		} else if(USE_AUTHENTICATOR.equals("")) {
			if(mWrappedData != null) { 
				if(ValueComparator.debugEnabled) {
					Log.v(TAG, SecureMessage.xorText("") + Base64.encodeToString(mWrappedData, Base64.DEFAULT));
				}
			} else {
				//mWrapedData값이 null인 경우 처리
				if(ValueComparator.debugEnabled) {
					Log.v(TAG, RegistrationHelper.xorDecode(""));
				}
				onSPassError(1004);
			}

			mPassService.unbind(CHANNEL_ID, CHANNEL_SECRET, getUnbindListener(), mWrappedData);

			methodLogEnd(SecureMessage.xorText(""));
		}
	}

	/**
	 * Handles the server unbind result: with a matching job it revokes the certificate, and with
	 * no job it returns the token and MAC.
	 */
	private UnbindListener getUnbindListener() {
		return new UnbindListener() {			
			@Override
			public void onFinished(int resultcode, AuthenticateResult result) {
				methodLogStart(SecureChannel4.decodeString(""));
				mResultText = mResultText + SPassError.decodeText("") + resultcode + SecureChannel4.decodeString("");
				mResultText = mResultText + SPassError.decodeText("") + resultcode + SecureChannel4.decodeString("") + ErrorCode.stringValueOf(resultcode) + SPassError.decodeText("");

				if ( resultcode != 0) {
					//Unbind 절차시 에러처리
					onSPassError( resultcode );
					return;
				}

				// A job other than the revoke job, or a null result, leads to neither revoke nor a
				// result here.
				if(mJob != null) {
					if (mJob.equals("") && result != null) {
						mResultText = mResultText + SecureChannel4.decodeString("") + result.toString() + SPassError.decodeText("");
						if(result.getSvcAuthToken() == null) {
							onSPassError(1005);
							return;
						} else {
							AUTH_TOKEN = result.getSvcAuthToken();
							revoke();
						}								
					}
				} else {
					// No-job path: success needs a token and a working MAC, otherwise 1005 or
					// 1007.
					if(result != null) { 
						mResultText = mResultText + SecureChannel4.decodeString("") + result.toString() + SPassError.decodeText("");
						if(result.getSvcAuthToken() == null) {
							onSPassError(1005);
							return;
						} else {
							AUTH_TOKEN = result.getSvcAuthToken();	
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							try{
								encryptedMessage = (mac.doFinal(MESSAGE.getBytes()));
							}catch(Exception e){
								e.printStackTrace();
								onSPassError(1007);
								return;
							}
							
							dismissLodingView();
							bundle.putInt(SecureChannel4.decodeString(""), 0);
							bundle.putByteArray(SPassError.decodeText(""), encryptedMessage);
							bundle.putString(SecureChannel4.decodeString(""), AUTH_TOKEN);
							
							intent.putExtra("", bundle);	

							doFinish(intent);
						}
					}
				}
				methodLogEnd(SPassError.decodeText(""));
			}			
		};
	}

	/**
	 * Opens the fingerprint dialog; the SDK results arrive in the listener from
	 * getFingerPrintListener, and the close callbacks end the flow.
	 */
	private void startIdentifyWithFinger() {		
		methodLogStart(RegistrationHelper.xorDecode(""));
		if(ValueComparator.debugEnabled) {
			Log.v(TAG,  SecureMessage.xorText(""));
		}
		mResultText = mResultText + RegistrationHelper.xorDecode(""); 
		
		// A finishing activity cannot show a dialog, so the flow is cancelled instead.
		if(isFinishing()) {
			onCancel();
			return;
		}

		//지문 인증 Dialog 생성 및 호출
		int bgRes = getResourceId(SecureMessage.xorText(""), RegistrationHelper.xorDecode(""));
		// mFingerPrint is the manager assigned by isPassEnrollmentFingerPrint in doExcute; the
		// dialog runs the fingerprint check with it.
		mSPassFingerDialog = new SPassFingerDialog(this, mFingerPrint, getFingerPrintListener(), bgRes);
		mSPassFingerDialog.setCancelable(false);
		// Too many tries end the flow as a verify error (-1); closing the dialog ends it as a
		// cancel (1).
		mSPassFingerDialog.onClickCloseFingerListener(new SPassFingerDialog.setOnCloseFingerListener() {			
			@Override
			public void onTryOver() {
				mSPassFingerDialog.dismiss();
				onSPassVerifyError();			
				return;
			}

			@Override
			public void onClickClose() {				
				mSPassFingerDialog.dismiss();
				onCancel();
				return;
			}
		});
		mSPassFingerDialog.show();

		methodLogEnd(SecureMessage.xorText(""));
	}

	/**
	 * Turns fingerprint SDK callbacks into flow results; a success starts the server call chosen
	 * by currentType.
	 */
	private FingerprintManager.FingerprintAuthenticateListener getFingerPrintListener() {
		return new FingerprintManager.FingerprintAuthenticateListener() {	
			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				SecureLogger.verbose(TAG, CertificateParser.decodeString(""));				
				SecureLogger.info(TAG, CertificateParser.decodeString("")+errMsgId+ CertificateParser.decodeString("") + errString.toString());
				// SDK errors 2, 3 and 12 are first remapped, then offset by 2000; for example 12
				// becomes 51 and is reported as 2051.
				switch(errMsgId) {				
				case 2 :
				case 3 :
				case 12 :
					int changedCode = getErrorCodeChange(errMsgId);
					onSPassError(changedCode + 2000);
					mResultText = mResultText +CertificateParser.decodeString("") + changedCode + CertificateParser.decodeString("");
					break;
				// Error 7 counts as a failed verification (status -1), not as an error code.
				case 7 :
					onSPassVerifyError();
					mResultText = mResultText +CertificateParser.decodeString("") + errMsgId + CertificateParser.decodeString("");
					break;
				// Error 10 counts as a user cancel (status 1).
				case 10 :
					onCancel();
					mResultText = mResultText +CertificateParser.decodeString("") + errMsgId + CertificateParser.decodeString("");
					break;
				// Any other error is reported offset by 12000; for example error 5 becomes 12005,
				// which still fits the short that onSPassError stores.
				default :					
					onSPassError(errMsgId + 2000 + 10000);
					mResultText = mResultText +CertificateParser.decodeString("") + errMsgId + CertificateParser.decodeString("");
					break;					
				}				
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				SecureLogger.verbose(TAG, CertificateParser.decodeString(""));
			}

			// The dialog is replaced by the loading view before the server call; when the activity
			// is finishing, createLodingView has already cancelled and the call is skipped.
			@Override
			public void onAuthenticationSucceeded() {
				mResultText = mResultText + CertificateParser.decodeString(""); 	
				SecureLogger.verbose(TAG, CertificateParser.decodeString(""));
				SecureLogger.verbose(TAG, CertificateParser.decodeString("") + currentType);
				if(null != mSPassFingerDialog) {
					mSPassFingerDialog.dismiss();
				}
				if(createLodingView() == false)
					return;

				// A currentType other than the three operation constants matches no case, and no
				// server call is made.
				switch(currentType) {
				case BIND :
					//삼성 패스 서버에 BIND 요청
					sBind();
					break;
				case AUTH :
					//삼성 패스 서버에 AUTHENTICATE 요청
					sAuthenticate();
					break;
				case UNBIND :
					//삼성 패스 서버에 UNBIND 요청
					sUnBind();
					break;
				}
			}

			// A single failed match ends the whole flow as a verify error.
			@Override
			public void onAuthenticationFailed() {
				SecureLogger.verbose(TAG, CertificateParser.decodeString(""));
				onSPassVerifyError();
				mResultText = mResultText + CertificateParser.decodeString("");
			}								
		};
	}	

	//지문 오류 코드를 ASM 오류 코드로 변환한다.
	private int getErrorCodeChange(int errorcode) {
		// Maps three fingerprint SDK codes to ASM codes (2→7, 3→4, 12→51) and passes every other
		// code through unchanged.
		int nResult = errorcode;
		SecureLogger.info(TAG, RegistrationHelper.xorDecode("") + errorcode);
		switch(errorcode) {
		case 2:
			nResult = 7;
			break;
		case 3:
			nResult = 4;
			break;
		case 12:
			nResult = 51;
			break;
		}

		SecureLogger.info(TAG, SecureMessage.xorText("") + nResult);
		return nResult;
	}

	/**
	 * Shows the iris preview and runs the iris check either in a dialog or directly in the preview
	 * view, depending on whether a visible cancel button exists.
	 */
	private void startIdentifyWithIris() { 
		methodLogStart(RegistrationHelper.xorDecode(""));	
		mResultText = mResultText + SecureMessage.xorText(""); 
		// A new cancellation signal is handed to the dialog; the direct preview path does not use
		// it.
		CancellationSignal mCancelSignal = new CancellationSignal();
		setIrisViewVisible(true);

		Button cancelBtn = (Button)findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));

		// With a visible cancel button, the iris check runs in a non-cancelable dialog whose close
		// button cancels the flow.
		if(cancelBtn != null && cancelBtn.getVisibility() == View.VISIBLE) {
			if(isFinishing()) {
				onCancel();
				return;
			}

			int btnResdId = getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText(""));
			mSPassIrisDialog = new SPassIrisDialog(this, mIris, mCancelSignal, getIrisListener(), btnResdId);
			mSPassIrisDialog.setCancelable(false);
			mSPassIrisDialog.onClickCloseIrisListener(new SPassIrisDialog.setOnCloseIrisListener() {
				@Override
				public void onClickClose() {
					mSPassIrisDialog.dismiss();
					onCancel();
				}
			});

			mSPassIrisDialog.show();
		} else {
			// Without that button, identification runs in the in-layout preview; mIris must
			// already be assigned by isPassEnrollmentIrisPrint.
			mIris.startIdentify(mIrisView, getIrisListener());
		}
		methodLogEnd(RegistrationHelper.xorDecode(""));
	}

	/**
	 * Turns iris SDK callbacks into flow results; success stores the wrapped iris data, which the
	 * server call needs.
	 */
	private IrisManager.IrisAuthenticateListener getIrisListener() {
		return new IrisManager.IrisAuthenticateListener() {
			@Override 
			public void onAuthenticationError(int errMsgId, CharSequence errString) {

				if(mSPassIrisDialog != null) {
					mSPassIrisDialog.dismiss();
				}

				// Iris errors are reported offset by 3000; for example error 5 becomes 3005.
				onSPassError(errMsgId + 3000);
				mResultText = mResultText + CipherInfo.xorDecode("") + errMsgId + AdditionalInfoContext.decodeXor("") + errString + CipherInfo.xorDecode("");
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				mResultText = mResultText + CipherInfo.xorDecode("") + helpMsgId + AdditionalInfoContext.decodeXor("") + helpString + CipherInfo.xorDecode("");
				
				// Help messages only update the guide text while the dialog is showing and never
				// end the flow.
				if(mSPassIrisDialog != null && mSPassIrisDialog.isShowing() == true) {
					mSPassIrisDialog.setIrisGuideText(helpString);
				}
			}

			@Override
			public void onAuthenticationSucceeded(byte[] wrappedData) {
				methodLogStart(AdditionalInfoContext.decodeXor(""));
				if(mSPassIrisDialog != null) {
					mSPassIrisDialog.dismiss();
				}

				if(createLodingView() == false)
					return;

				mResultText = mResultText + CipherInfo.xorDecode(""); 			
				// The wrapped data must be stored before sBind, sAuthenticate or sUnBind runs,
				// because their iris branches send it to the server.
				mWrappedData = wrappedData;
				if(currentType == BIND) {
					sBind();
				} else if(currentType == AUTH) {
					sAuthenticate();
				} else if(currentType == UNBIND) {
					sUnBind();
				}
				methodLogEnd(AdditionalInfoContext.decodeXor(""));				
			}

			@Override
			public void onAuthenticationFailed() {
				if(mSPassIrisDialog != null) {
					mSPassIrisDialog.dismiss();
				}

				// A failed iris match ends the flow with the fixed code 3009.
				onSPassError(3009);
			}
		};
	}

	/**
	 * Requests a new certificate using the reference number, authorization code, CA code and CA
	 * address from the issue info; the SDK answers in getIssueCertListener.
	 */
	public void issue() {
		methodLogStart(SecureMessage.xorText(""));

		String refNumber = null;
		String authCode = null;
		String serverIP = null;

		// The CA code stays -1 when the issue info gives none; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		int caCode = -1;

		//Additional Info에 필요한 데이터가 정상적으로 갔는지 확인
		if(mAdditionalInfoContext != null && mAdditionalInfoContext.getIssueInfoContext() != null) {
			AdditionalIssueInfoContext additionalIssueInfoCtx = mAdditionalInfoContext.getIssueInfoContext();
			refNumber = additionalIssueInfoCtx.getRefNumber();

			String caCodestr = additionalIssueInfoCtx.getCaCode();

			if(null != caCodestr) {
				caCode = Integer.parseInt(caCodestr);
			} 
			serverIP = additionalIssueInfoCtx.getCaAddress();
			authCode = additionalIssueInfoCtx.getAuthCode();
		}
		SecureLogger.debug(TAG, RegistrationHelper.xorDecode("") + refNumber + SecureMessage.xorText("") + caCode + RegistrationHelper.xorDecode("") + serverIP + SecureMessage.xorText("") +authCode);
		// MAGIC_CODE goes with the request as it stands, null when the intent had no magic code.
		mPassService.issueCertificate(getIssueCertListener(), RegistrationHelper.xorDecode(""), refNumber, authCode, caCode, serverIP, MAGIC_CODE);
		methodLogEnd(SecureMessage.xorText(""));

	}

	/**
	 * After a successful issue it finds the new certificate by the subject DN that the SDK
	 * returns, stores it as Base64 and writes it to a file, then returns the token and MAC.
	 */
	private CmpIssueCertListener getIssueCertListener() {
		return new CmpIssueCertListener() {
			@Override
			public void onFinished(int resultCode, AuthenticateResult result) {
				methodLogStart(SecureChannel.decodeString(""));
				mResultText = mResultText + SecureChannel.decodeString("") + resultCode + SecureChannel.decodeString("");
				mResultText = mResultText + SecureChannel.decodeString("") + resultCode + SecureChannel.decodeString("") + ErrorCode.stringValueOf(resultCode) + SecureChannel.decodeString("");
				
				SecureLogger.verbose("", mResultText);

				// A non-zero SDK code is passed on unchanged.
				if ( resultCode != 0) {
					SecureLogger.verbose("", SecureChannel.decodeString("") + resultCode );
					onSPassError( resultCode );
					return;
				}

				if(result != null) {
					// The subject DN comes from the result's additional data JSON; an empty or
					// null DN ends the flow with 1020.
					SPassAdditionalDataContext mAdditionalDataCtx = SPassAdditionalDataContext.fromJSON(result.getAdditionalData());
					String valueDN = mAdditionalDataCtx.getSubjectDN();
					
					if(ValueComparator.debugEnabled) {					
						Log.e("", SecureChannel.decodeString("") + valueDN);
					}
					if(valueDN == null || valueDN.isEmpty()) {
						onSPassError(1020);
						return;
					}
					// Exactly one stored certificate must match the authenticator and DN; with
					// zero or several, getSpecifiedCertificate reports 1019 or 1018, and the
					// success bundle below is then no longer delivered because the receiver has
					// been cleared.
					SCertificate retrieveCert = getSpecifiedCertificate(USE_AUTHENTICATOR, 0, valueDN);
					if(null != retrieveCert) {
						CERTIFICATE = getCertToString(retrieveCert.getCertificate());
						try {
							// The file is overwritten (append is false) with the Base64 text; a
							// write failure is only printed and does not stop the success result.
							saveFileAppend(Environment.getExternalStorageDirectory() + SecureChannel.decodeString(""), CERTIFICATE.getBytes(), false);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						Log.e("", SecureChannel.decodeString(""));
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					// As in the other success paths, the MAC over MESSAGE goes into the bundle
					// with AUTH_TOKEN, and a MAC failure reports 1007.
					try{
						encryptedMessage = (mac.doFinal(MESSAGE.getBytes()));
					}catch(Exception e){
						e.printStackTrace();
						onSPassError(1007);
						return;
					}

					dismissLodingView();
					bundle.putInt(SecureChannel.decodeString(""), 0);
					bundle.putByteArray(SecureChannel.decodeString(""), encryptedMessage);
					bundle.putString(SecureChannel.decodeString(""), AUTH_TOKEN);

					intent.putExtra("", bundle);	

					doFinish(intent);
				}

				methodLogEnd(SecureChannel.decodeString(""));
			}			
		};
	}

	/**
	 * Returns the DER encoding as Base64 without line breaks, or null when the certificate is null
	 * or cannot be encoded.
	 */
	private String getCertToString(X509Certificate certificate) {
		methodLogStart(SecureMessage.xorText(""));
		if(certificate == null)
			return null;
		String stringCert = null;
		try	{
			if(ValueComparator.debugEnabled) {
				Log.e("", RegistrationHelper.xorDecode("") + certificate.getSubjectDN().getName());
			}
			stringCert = Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
		}catch (CertificateEncodingException e){			
			dismissLodingView();
			e.printStackTrace();
		}
		methodLogEnd(SecureMessage.xorText(""));
		return stringCert;
	}

	/**
	 * Signs the transaction from the additional info with the certificate given for the current
	 * AAID, and returns success after storing the signature and certificate in the static fields.
	 */
	private void p7sign()
	{
		methodLogStart(RegistrationHelper.xorDecode(""));		
		mResultText = mResultText + SecureMessage.xorText("");

		// Without certificate info for the AAID of the verify type, the flow ends with 1011.
		AdditionalCertInfoContext mAdditionCertInfo = getSpecifiedCertInfo();
		if(mAdditionCertInfo == null) {
			onSPassError(1011);
			return;
		}		

		byte[] Transactions = null;
		X509Certificate x509Certificate = null;
		String Certificate = null; 
		String TrxData =  mAdditionalInfoContext.getTransaction();

		// A null or empty transaction ends the flow with 1027 before any signing.
		if( (TrxData == null) || ( (TrxData != null) && TrxData.isEmpty()) ) {
			if(ValueComparator.debugEnabled) {
				Log.e("", RegistrationHelper.xorDecode(""));
			}
			onSPassError(1027);
			return;
		}

		//Additional Info에 있는 Transaction 데이터를 서명 대상 데이터로 사용한다.
		Transactions = Base64Helper.encodeString(TrxData);
		
		// The certificate string from the info is kept in CERTIFICATE and converted to X509 for
		// the SDK's p7Sign.
		Certificate = mAdditionCertInfo.getCertificate();
		if(null == Certificate) {
			onSPassError(1011);
		}
		try	{						
			CERTIFICATE = Certificate;
			x509Certificate = convertToX509Certificate(Certificate);
			// A PassCertificateException reports 1010; mSignature then keeps its earlier value.
			mSignature = mPassService.p7Sign(Transactions, x509Certificate);		
		}catch (PassCertificateException e) {
			e.printStackTrace();
			onSPassError(1010);
		}

		// A non-null signature leads to the file write, the Base64 SIGN_DATA and the success
		// bundle; null reports 1010.
		if(null != mSignature) {	
			mResultText = mResultText + SecureMessage.xorText(""); 
			try	{													
				// The certificate text overwrites the file; IO errors are only printed.
				saveFileAppend(Environment.getExternalStorageDirectory() + RegistrationHelper.xorDecode(""), CERTIFICATE.getBytes(), false);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			SIGN_DATA = getSignatureToString(mSignature);

			if(ValueComparator.debugEnabled) {
				Log.e(TAG, SecureMessage.xorText("") + SIGN_DATA);
			}

			Intent intent = new Intent();	
			Bundle bundle = new Bundle();

			try{
				encryptedMessage = (mac.doFinal(MESSAGE.getBytes()));
			}catch(Exception e){
				e.printStackTrace();
				onSPassError(1007);
				return;
			}

			dismissLodingView();
			bundle.putInt(RegistrationHelper.xorDecode(""), 0);
			bundle.putByteArray(SecureMessage.xorText(""), encryptedMessage);
			bundle.putString(RegistrationHelper.xorDecode(""), AUTH_TOKEN);

			intent.putExtra("", bundle);				
			doFinish(intent);
		} else {
			mResultText = mResultText + SecureMessage.xorText(""); 
			onSPassError(1010);
		}

		methodLogEnd(RegistrationHelper.xorDecode(""));
	}		

	/**
	 * Decodes the Base64 text and parses it with CertificateFactory; a parse failure removes the
	 * loading view and returns null, so callers may get null.
	 */
	private X509Certificate convertToX509Certificate(String certificate) {
		methodLogStart(RegistrationHelper.xorDecode(""));
		byte[] bytes = Base64.decode(certificate, Base64.NO_WRAP);
		CertificateFactory factory;
		X509Certificate x509Certificate = null;
		try {
			factory = CertificateFactory.getInstance("");
			InputStream in = new ByteArrayInputStream(bytes);
			x509Certificate = (X509Certificate) factory.generateCertificate(in);
			if(ValueComparator.debugEnabled) {				
				Log.v(TAG, SecureMessage.xorText("") + x509Certificate.getSubjectDN().getName());
			}
		} catch (CertificateException e) {
			dismissLodingView();
			e.printStackTrace();
		}			
		methodLogEnd(RegistrationHelper.xorDecode(""));
		return x509Certificate;
	}

	/**
	 * Base64 without line breaks, the same encoding getCertToString uses for certificates.
	 */
	private String getSignatureToString(byte[] signature) {
		return Base64.encodeToString(signature, Base64.NO_WRAP);
	}

	/**
	 * Revokes the certificate given for the current AAID through the SDK; a successful revoke also
	 * deletes the local copy in the listener.
	 */
	private void revoke() {
		methodLogStart(RegistrationHelper.xorDecode(""));
		AdditionalCertInfoContext mAdditionCertInfo =  getSpecifiedCertInfo();

		if(mAdditionCertInfo == null) {
			onSPassError(1011);
			return;
		}	

		X509Certificate x509Certificate = null;
		String Certificate = mAdditionCertInfo.getCertificate();
		if(null != Certificate) {
			x509Certificate = convertToX509Certificate(Certificate);
		} else {
			onSPassError(1011);
		}		
		
		// The reason value 1301 and the CA address from SPassConfig are passed as they stand,
		// together with MAGIC_CODE.
		mPassService.revokeCertificate(getRevokeCertListener(), x509Certificate, 1301, SPassConfig.CA_INFO_ADDRESS , MAGIC_CODE); 

		methodLogEnd(SecureMessage.xorText(""));
	}

	/**
	 * After the server revoke succeeds, it looks up the certificate again and deletes it locally;
	 * only a successful delete returns the token and MAC.
	 */
	private CmpRevokeCertListener getRevokeCertListener() {
		return new CmpRevokeCertListener() {	
			@Override
			public void onFinished(int resultCode, AuthenticateResult result) {
				methodLogStart(CertRecord.xorDecode(""));
				mResultText = mResultText + ProtocolException2.xorText("") + resultCode  + CertRecord.xorDecode("");
				mResultText = mResultText + ProtocolException2.xorText("") + resultCode + CertRecord.xorDecode("") + ErrorCode.stringValueOf(resultCode) + ProtocolException2.xorText("");

				if(ValueComparator.debugEnabled) {
					Log.v("", mResultText);	
				}

				if ( resultCode != 0) {
					onSPassError( resultCode );
					return;
				}

				// No certificate info here is reported as 1016, unlike the 1011 used before the
				// revoke call.
				AdditionalCertInfoContext mAdditionCertInfo =  getSpecifiedCertInfo();
				if(mAdditionCertInfo == null) {
					onSPassError(1016);
					return;
				}	
				String Certificate = mAdditionCertInfo.getCertificate();
				if(null != Certificate) {
					X509Certificate x509Certificate = convertToX509Certificate(Certificate);						
					// This delete uses the overload that takes the magic code and returns whether
					// it worked.
					boolean bRet = mPassService.deleteCertificate(x509Certificate, MAGIC_CODE);
					if(bRet) {

						//성공시 로컬 인증서 삭제						
						Intent intent	= new Intent();
						Bundle bundle	= new Bundle();

						try{
							encryptedMessage = (mac.doFinal(MESSAGE.getBytes()));
						}catch (Exception e) {
							e.printStackTrace();
							onSPassError(1007);
							return;
						}

						dismissLodingView();
						bundle.putInt(ProtocolException2.xorText(""), 0);
						bundle.putByteArray(CertRecord.xorDecode(""), encryptedMessage);
						bundle.putString(ProtocolException2.xorText(""), AUTH_TOKEN);

						intent.putExtra("", bundle);	

						doFinish(intent);
					} else {
						// A local delete that returns false is reported as 1016.
						onSPassError(1016);
					}
				} else {
					onSPassError(1011);
				}

				methodLogEnd(CertRecord.xorDecode(""));
			}			
		};
	}

	/**
	 * Deletes the current AAID's certificate locally with the overload that takes no magic code
	 * and reports no result.
	 */
	private void deleteCert() {
		AdditionalCertInfoContext mAdditionCertInfo =  getSpecifiedCertInfo();
		if(mAdditionCertInfo == null) {
			onSPassError(1011);
			return;
		}	

		String Certificate = mAdditionCertInfo.getCertificate();
		if(null != Certificate) {
			X509Certificate x509Certificate = convertToX509Certificate(Certificate);
			mPassService.deleteCertificate(x509Certificate);
		}
	}

	//갱신
	private void updateCert() {
		// Renews the current AAID's certificate at the CA address from the issue info; the result
		// arrives in getCmpUpdateCertListener.
		methodLogStart("");
		String ServerInfo = null;

		// ServerInfo stays null when no issue info was supplied.
		if(mAdditionalInfoContext != null && mAdditionalInfoContext.getIssueInfoContext() != null)	{
			AdditionalIssueInfoContext additionalIssueInfoCtx = mAdditionalInfoContext.getIssueInfoContext();
			ServerInfo = additionalIssueInfoCtx.getCaAddress();
		}

		AdditionalCertInfoContext mAdditionCertInfo = getSpecifiedCertInfo();
		if(mAdditionCertInfo == null)	{
			onSPassError(1011);
			return;
		}

		String strCert = mAdditionCertInfo.getCertificate();		
		X509Certificate Cert = null;

		// Without a certificate string the flow reports 1011, but the update request below is
		// still sent with a null certificate.
		if(null != strCert) {
			Cert = convertToX509Certificate(strCert);
		} else {
			onSPassError(1011);	
		}

		//삼성 패스 라이브러리에게 인증서 갱신 작업을 요청한다.
		mPassService.updateCertificate(getCmpUpdateCertListener(), RegistrationHelper.xorDecode(""), Cert , ServerInfo, MAGIC_CODE);
		methodLogEnd("");
	}

	/**
	 * Like the issue listener: it finds the renewed certificate by subject DN, stores it in
	 * CERTIFICATE, then returns the token and MAC, but writes no file.
	 */
	private CmpUpdateCertListener getCmpUpdateCertListener() {
		return new CmpUpdateCertListener() {				
			@Override
			public void onFinished(int resultCode,AuthenticateResult result) {
				mResultText = mResultText + Transaction.decodeXor("") + resultCode +SensorData.xorTransform("");
				mResultText = mResultText + Transaction.decodeXor("") + resultCode + SensorData.xorTransform("") + ErrorCode.stringValueOf(resultCode) + Transaction.decodeXor("");

				SecureLogger.verbose("",  mResultText);

				if ( resultCode != 0) {
					SecureLogger.verbose("",  SensorData.xorTransform("") + resultCode);
					onSPassError( resultCode );
					return;
				}

				// A null result produces no callback to the caller, and the loading view stays.
				if(result != null){							
					SPassAdditionalDataContext mAdditionalDataCtx = SPassAdditionalDataContext.fromJSON(result.getAdditionalData());
					String valueDN = mAdditionalDataCtx.getSubjectDN(); 

					if(ValueComparator.debugEnabled)
					{
						Log.e("", Transaction.decodeXor("") + valueDN);
					}					
					
					if(valueDN == null || valueDN.isEmpty()) {
						onSPassError(1020);
						return;						
					}
					// Zero or several matching certificates report 1019 or 1018 through
					// getSpecifiedCertificate before the success bundle is built.
					SCertificate retrieveCert = getSpecifiedCertificate(USE_AUTHENTICATOR, 0, valueDN);
					if(null != retrieveCert) {
						CERTIFICATE = getCertToString(retrieveCert.getCertificate());
					} else {
						Log.e("", SensorData.xorTransform(""));
					}

					Intent intent	= new Intent();
					Bundle bundle	= new Bundle();

					try {
						encryptedMessage = (mac.doFinal(MESSAGE.getBytes()));
					} catch (Exception e) {
						e.printStackTrace();					
						onSPassError(1007);
						return;
					}	

					dismissLodingView();
					bundle.putInt(Transaction.decodeXor(""), 0);
					bundle.putByteArray(SensorData.xorTransform(""), encryptedMessage);
					bundle.putString(Transaction.decodeXor(""), AUTH_TOKEN);

					intent.putExtra("", bundle);	

					doFinish(intent);
				}

			}
		};
	}

	@Override
	public void onBackPressed() {
		// Back always counts as a user cancel, never as plain navigation.
		onCancel();
	}
	
	/**
	 * Status 2 with no error code; onCustomKeyNotFoundError sends the same status value.
	 */
	public void onSuccess() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		dismissLodingView();		
		bundle.putInt(RegistrationHelper.xorDecode(""), 2);		
		intent.putExtra("", bundle);
		doFinish(intent);
	}
	
	/**
	 * Status 1 marks a user cancel; the loading view is removed first.
	 */
	public void onCancel() {
		dismissLodingView();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(RegistrationHelper.xorDecode(""), 1);
		intent.putExtra("", bundle);
		doFinish(intent);
	}
		
	public void onCustomKeyNotFoundError() {
		dismissLodingView();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(SecureMessage.xorText(""), 2); 		
		intent.putExtra("", bundle);
		doFinish(intent);
	}	

	/**
	 * Status -1 marks a failed biometric verification.
	 */
	public void onSPassVerifyError() {
		dismissLodingView();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(SecureMessage.xorText(""), -1); 			
		intent.putExtra("", bundle);
		doFinish(intent);
	}

	/**
	 * Status -3 marks a failed license activation.
	 */
	public void onSPassLicenseError() {
		dismissLodingView();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putInt(SecureMessage.xorText(""), -3); 			
		intent.putExtra("", bundle);
		doFinish(intent); 
	}

	private boolean isFinish = false;
	/**
	 * Once doFinish has run, isFinish makes later error reports do nothing, so the first result
	 * stays the one the caller receives.
	 */
	public void onSPassError(int resultcode) {
		if(isFinish)
			return;
		
		dismissLodingView();
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putInt(RegistrationHelper.xorDecode(""), -2); 			
		// The error code is stored as a short, so it must lie between -32768 and 32767; 12000 plus
		// a fingerprint code stays in range.
		bundle.putShort(SecureMessage.xorText(""), (short)resultcode);		
		intent.putExtra("", bundle);
		doFinish(intent);
	}

	/**
	 * Gets the SDK service, picks the authenticator for the verify type, and initializes the SDK.
	 * An old SDK version reports 1017, state 0 starts the flow, 16 or 17 start authenticator
	 * registration, and other states end the flow. It returns false only when the version check or
	 * initialization fails.
	 */
	public boolean InitializePass(int requestCode) {	
		mPassService =  PassService.getInstance(getApplicationContext());
		if(requestCode == AUTH) {
			//	1. 인증모듈 - 지문
			USE_AUTHENTICATOR = "";
		}else if(requestCode == UNBIND) {
			//	2. 인증모듈 - 홍채
			USE_AUTHENTICATOR = "";
		}

		try {  			
			mPassService.initialize();  //삼성 패스 라이브러리 초기화

			// Versions below 20001 prompt the Samsung Pass update and end the flow with 1017.
			if(!isPassSupportBank()) {
				if(ValueComparator.debugEnabled) {				
					Log.e(TAG, SecureMessage.xorText(""));
				}

				PassService.updateSamsungPass(this);
				onSPassError(1017);
				return false;
			}

			// State 0 starts the keystore and screen setup, and 16 or 17 request authenticator
			// registration, which onStart later reports as 1026.
			int state = mPassService.getState();
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("") + PassStatus.stringValueOf(state) + SecureMessage.xorText(""));
			switch(state){
			case 0 :
				startPassService();
				break;
			case 16 :
			case 17 :
				activatePassService();
				break;
			// State 48 reports 1029 and then reaches default; the 1025 report is dropped because
			// isFinish is already set.
			case 48 :
				onSPassError(1029);
				// fall through
			default:
				onSPassError(1025);
				break;
			}
			// True means initialization did not throw; an error may still have been reported by
			// the state switch.
			return true;
		} catch (PassUnsupportedException e) {	
			mResultText = mResultText + RegistrationHelper.xorDecode("") + e.getMessage() + SecureMessage.xorText("");
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("") +e.getMessage());

			// The device-unsupported case is only logged separately; every
			// PassUnsupportedException ends with 1012.
			if(e.getErrorType() == PassUnsupportedException.DEVICE_NOT_SUPPORTED) {					
				SecureLogger.error(TAG, SecureMessage.xorText("") + e.getMessage());
			}
			//Pass 초기화에 실패 하였습니다. PassFlow를 종료 합니다.
			onSPassError(1012);
			return false;
		} catch (SecurityException e) {
			// A SecurityException from the SDK is also reported as 1012.
			mResultText = mResultText + RegistrationHelper.xorDecode("") + e.getMessage() + SecureMessage.xorText("");
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("") +e.getMessage());
			//Pass 초기화에 실패 하였습니다. PassFlow를 종료 합니다.
			onSPassError(1012);
			return false;
		} 
	}

	/**
	 * Gets the keystore and initializes the Mac, creating the key first when it is absent; a
	 * keystore failure or any other initCipher result reports 1013.
	 */
	private void createKeyStore() {
		try {
			mKeyStore = KeyStore.getInstance(RegistrationHelper.xorDecode(""));			
		} catch (KeyStoreException e) {
			e.printStackTrace();
			onSPassError(1013);
			return;
		}		

		//Store에 있는 Key를 이용하여 Mac 초기화를 준비
		int result = initCipher();

		// Result 0 needs nothing more; result 1 creates the key and runs initCipher once more
		// without checking its result.
		if ( result == 0 ) {
			// Success
		} else if ( result == 1 ) {
			// createKey has already reported 244 when it fails, so this method only returns.
			if ( !createKey() )
				return;

			// 키 생성 후 다시 초기화
			initCipher();
		}
		else {
			// Codes 255 and -1 end up here as 1013.
			onSPassError(1013);
			return;
		}
	}	

	/**
	 * An existing license starts the flow at once; otherwise the activation result must be 176 to
	 * start, and any other code ends the flow with status -3.
	 */
	private void activatePassLicense() {
		if(mPassService.hasPassLicense()) {
			if(ValueComparator.debugEnabled) {
				Log.e(TAG, SecureMessage.xorText(""));
			}
			
			startPassService();
			return;
		}

		//PassSDK 라이센스 활성화
		mPassService.activateLicense(new ActivateLicenseListener() {
			@Override
			public void onFinished(int resultCode) {
				if(ValueComparator.debugEnabled) {
					Log.e(TAG, StringDecoderC.xorDecode("") + LicenseErrorCode.stringValueOf(resultCode) + SPassError.decodeText(""));
				}

				if(resultCode != 176) {
					onSPassLicenseError();
					return;
				}
				startPassService();
			}
		});
	}

	/**
	 * Confirms the Samsung account and on success (0) moves on to license activation; any other
	 * code ends the flow with 1023.
	 */
	private void confirmSamsungAccount() {
		if(ValueComparator.debugEnabled) {
			Log.e(TAG, RegistrationHelper.xorDecode(""));
		}

		//PassSDK에 연동한 삼성 계정 연동 과정 진행
		mPassService.confirmSamsungAccount(new SAConfirmListener() {

			@Override
			public void onFinished(int resultCode, String samsungAccountId) {
				if(ValueComparator.debugEnabled) {
					Log.e(TAG, ProtocolException2.xorText("") + ErrorCode.stringValueOf(resultCode) + CertificateParser.decodeString(""));	
				}

				if(resultCode == 0) {
					//삼성 계정 연동 성공, PassSDK 라이센스 활성화 과정 진행
					activatePassLicense();
				} else {
					onSPassError(1023);
				}
			}});
	}

	private boolean isActivateAuthencator = false;
	/**
	 * Asks the SDK to register the chosen authenticator and sets the flag that onPause and onStart
	 * check.
	 */
	private void activatePassService() {

		if(ValueComparator.debugEnabled){
			Log.i(TAG, RegistrationHelper.xorDecode("") + USE_AUTHENTICATOR );	
		}	
		mPassService.registerAuthenticator(USE_AUTHENTICATOR);	
		isActivateAuthencator = true;
	}

	/**
	 * Checks with a separate PassService instance whether the fingerprint authenticator is
	 * supported; an unsupported device returns false.
	 */
	public boolean isSupportedSPassFingerprint(Context context) {
		if(null == context) {
			Log.e("", SecureMessage.xorText(""));
		}
		
		PassService mPass =  PassService.getInstance(context.getApplicationContext());
		
		try {
			mPass.initialize();
			return mPass.isSupportedAuthenticator("");  
		} catch (PassUnsupportedException e) {  
			// 지문센서를 지원하지 않는 기기의 경우 PassUnsupportedException 예외가 발생 함.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same check for the iris authenticator.
	 */
	public boolean isSupportedSPassIrisprint(Context context) {
		PassService mPass =  PassService.getInstance(context.getApplicationContext());
		
		try {
			mPass.initialize();
			// 홍채인식센서를 지원하지 않는 기기의 경우 PassUnsupportedException 예외가 발생 함.
			return mPass.isSupportedAuthenticator("");
		} catch (PassUnsupportedException e) {	
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Accepts SDK states 0, 48, 16 and 17 and rejects every other state; an initialization failure
	 * returns false.
	 */
	public boolean isPassEvaluate(Context context){
		mResultText = mResultText + RegistrationHelper.xorDecode("");
		
		SecureLogger.verbose(TAG, SecureMessage.xorText(""));
		
		PassService mPass =  PassService.getInstance(context.getApplicationContext());
		try {
			mPass.initialize();

			int state = mPass.getState();
			// State 48 passes here although InitializePass ends the flow for it.
			if(state != 0 && state != 48 && state != 16 && state != 17) {			
				SecureLogger.verbose(TAG, SecureMessage.xorText(""));
				mResultText = mResultText + RegistrationHelper.xorDecode("") + PassStatus.stringValueOf(state);
				return false;
			}
			SecureLogger.verbose(TAG, RegistrationHelper.xorDecode("") + PassStatus.stringValueOf(state));
			mResultText = mResultText + SecureMessage.xorText("") + PassStatus.stringValueOf(state) + RegistrationHelper.xorDecode("");	
			return true;
		} catch (PassUnsupportedException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Assigns mFingerPrint when the SDK reports the fingerprint authenticator as both supported
	 * and enabled, and returns whether the manager itself is supported and enabled.
	 */
	public boolean isPassEnrollmentFingerPrint(Context context) {

		// Pass Service
		mResultText = mResultText + RegistrationHelper.xorDecode("");
		
		SecureLogger.verbose(TAG, SecureMessage.xorText(""));
		
		PassService mPass =  PassService.getInstance(context.getApplicationContext());
		try {

			mPass.initialize();
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("")+mPass.isSupportedAuthenticator(""));			
			SecureLogger.error(TAG, SecureMessage.xorText("")+mPass.isEnabledAuthenticator(""));			
		
			// When either SDK check fails, mFingerPrint is not assigned and false is returned.
			if(mPass.isSupportedAuthenticator("") == true && mPass.isEnabledAuthenticator("") == true) {
				mFingerPrint = FingerprintManager.getInstance(context.getApplicationContext());
				SecureLogger.debug(TAG, RegistrationHelper.xorDecode("") + mFingerPrint.isSupported() + SecureMessage.xorText("") + mFingerPrint.isEnabled());

				final boolean result = mFingerPrint.isSupported() && mFingerPrint.isEnabled();

				mResultText = mResultText + RegistrationHelper.xorDecode("") + result + SecureMessage.xorText("");
				SecureLogger.verbose(TAG, RegistrationHelper.xorDecode("") + result);				
				return result;
			}
		} catch (PassUnsupportedException e1) {
			e1.printStackTrace();
		}
		return false;	
	}

	/**
	 * Same as the fingerprint check, but assigns mIris, which the iris preview sizing and
	 * identification use.
	 */
	public boolean isPassEnrollmentIrisPrint(Context context) {
		// Pass Service
		mResultText = mResultText + RegistrationHelper.xorDecode("");
		
		SecureLogger.verbose(TAG, SecureMessage.xorText(""));
		
		PassService mPass =  PassService.getInstance(context.getApplicationContext());
		try {

			mPass.initialize();
			SecureLogger.error(TAG, RegistrationHelper.xorDecode("")+mPass.isSupportedAuthenticator(""));			
			SecureLogger.error(TAG, SecureMessage.xorText("")+mPass.isEnabledAuthenticator(""));			
			if(mPass.isSupportedAuthenticator("") == true && mPass.isEnabledAuthenticator("") == true) { 
				mIris = IrisManager.getInstance(context.getApplicationContext());
				SecureLogger.info(TAG, RegistrationHelper.xorDecode("") + mIris.getMinimumIrisViewSize());				
				SecureLogger.debug(TAG, SecureMessage.xorText("") + mIris.isSupported() + RegistrationHelper.xorDecode("") + mIris.isEnabled());

				// True needs both isSupported and isEnabled on the iris manager.
				final boolean result = mIris.isSupported() && mIris.isEnabled();

				mResultText = mResultText + SecureMessage.xorText("") + result + RegistrationHelper.xorDecode("");
				SecureLogger.verbose(TAG, SecureMessage.xorText("") + result);				
				return result;
			}
		} catch (PassUnsupportedException e1) {
			e1.printStackTrace();
		}
		return false;	
	}		

	/**
	 * Starts authenticator registration when the authenticator for the request code is supported
	 * but not enabled, and sets the flag so pause and restart are treated as part of registration.
	 */
	private void registAuthenticator(int requestCode) {
		// The service is created and initialized here when this runs before InitializePass has set
		// it.
		if(null == mPassService) {
			mPassService =  PassService.getInstance(getApplicationContext());
			try {
				mPassService.initialize();  // 라이브러리 초기화
			} catch (PassUnsupportedException e) {
				e.printStackTrace();
			}
		}

		// Nothing happens for an authenticator that is unsupported or already enabled.
		if(requestCode == AUTH){
			if(mPassService.isSupportedAuthenticator("")) {
				if(!mPassService.isEnabledAuthenticator("")) {
					//지문 등록 과정 필요
					mPassService.registerAuthenticator("");
					isActivateAuthencator = true;
					return;
				}
			}
		} else if(requestCode == UNBIND){
			if(mPassService.isSupportedAuthenticator("")) {
				if(!mPassService.isEnabledAuthenticator("")) {
					//홍채 등록 과정 필요
					mPassService.registerAuthenticator("");
					isActivateAuthencator = true;
				}
			}

		}
	}

	/**
	 * Shows or hides the iris preview when it exists, using INVISIBLE so the layout keeps its
	 * space.
	 */
	public void setIrisViewVisible(boolean visible) {
		if(mIrisView == null)
			return;
		
		findViewById(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
		if(visible) {
			mIrisView.setVisibility(View.VISIBLE);
		} else {
			mIrisView.setVisibility(View.INVISIBLE);
		}
	}	
		
	/**
	 * The first id cancels; the other two disable the confirm button, so a second tap cannot start
	 * doExcute twice.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText(""))) {
			onCancel();
		} else if(id == getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText(""))){
			Button confirmBtn = (Button)findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			if(confirmBtn != null) {
				confirmBtn.setEnabled(false);
			}
			
			doExcute();
		} else if(id == getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText(""))) {
			Button confirmBtn = (Button)findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			if(confirmBtn != null) {
				confirmBtn.setEnabled(false);
			}
			doExcute();
		} 
	}

	/**
	 * Samsung Pass versions from 20001 upward count as compatible; for example 20000 fails and
	 * 20001 passes.
	 */
	private boolean isPassSupportBank() {
		int PASS_COMPATIBILITY_VERSION = 20001;
		int passversion = mPassService.getVersion();
		
		if(ValueComparator.debugEnabled)
			Log.e(TAG, RegistrationHelper.xorDecode("") + PASS_COMPATIBILITY_VERSION + SecureMessage.xorText("") + passversion);

		if(PASS_COMPATIBILITY_VERSION <= passversion) {
			return true;
		} else {
			return false;
		}
	}	

	/**
	 * Builds a comparison value from major and minor versions, taking values from OMSManager when
	 * they are zero or more; with the defaults 1 and 43 it is 1*100000000 + 43*100000 = 104300000.
	 * The method returns true on every path.
	 */
	private boolean isPassSupportVersion() {
		int version = 0;
		try {
			version = getPackageManager().getPackageInfo(RegistrationHelper.xorDecode(""), PackageManager.GET_META_DATA).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, SecureMessage.xorText(""));
			version = 0;
		}

		int major_ver = 1;		
		int minor_ver = 43;
		if(OMSManager.getSamsungPassMajorVer() >= 0) {
			major_ver = OMSManager.getSamsungPassMajorVer();
			Log.i(TAG, RegistrationHelper.xorDecode("") + major_ver);	
		}
		if(OMSManager.getSamsungPassMinorVer() >= 0) {
			minor_ver = OMSManager.getSamsungPassMinorVer();
			Log.i(TAG, SecureMessage.xorText("") + major_ver);
		}

		int comversion = major_ver*100000000 + minor_ver * 100000 ;

		if(ValueComparator.debugEnabled){
			Log.e(TAG, RegistrationHelper.xorDecode("") + comversion + SecureMessage.xorText("") + version); 
		}
		
		return true;
	}

	//인증서의 인증 방식과 subjectDN으로 원하는 인증서 선택
	private SCertificate getSpecifiedCertificate(String authennticator, int certIndex, String subjectDN) {
		if(ValueComparator.debugEnabled) {
			Log.e(TAG, RegistrationHelper.xorDecode("") + authennticator + SecureMessage.xorText("") + certIndex + RegistrationHelper.xorDecode("") + subjectDN);
		}

		// Collects every stored certificate whose authenticator type and subject DN both match,
		// ignoring case.
		ArrayList<SCertificate> listCertificate = new ArrayList<SCertificate>();

		// getCertificate(null) returns all stored certificates, which are then filtered here.
		List<SCertificate> allCertificates = mPassService.getCertificate(null);
		for(SCertificate listCert : allCertificates) {
			if(ValueComparator.debugEnabled) {
				Log.e(TAG, SecureMessage.xorText("") + listCert.getAuthenticatorType());
				Log.e(TAG, RegistrationHelper.xorDecode("") + listCert.getCertificate().getSubjectDN().getName());
			}

			if(listCert.getAuthenticatorType().equalsIgnoreCase(authennticator)) {
				if(listCert.getCertificate().getSubjectDN().getName().equalsIgnoreCase(subjectDN)) {
					listCertificate.add(listCert);
				}
			}
		}

		int listSize = listCertificate.size();
		if(ValueComparator.debugEnabled) {
			Log.e("", SecureMessage.xorText("") + listSize);
		}
		// Only a single match is returned; several matches report 1018 and none reports 1019, and
		// both cases return null.
		if(listSize == 1) {
			return listCertificate.get(0);
		} else if(listSize >= 2) {
			if(ValueComparator.debugEnabled) {
				Log.v(TAG,  RegistrationHelper.xorDecode(""));
			}
			onSPassError(1018);
		} else if(listSize <= 0) {
			if(ValueComparator.debugEnabled) {
				Log.v(TAG,  SecureMessage.xorText(""));
			}
			onSPassError(1019);
		}

		return null;
	}

	/**
	 * Deletes every stored certificate the SDK returns; it does nothing before the service exists.
	 */
	private void removeAll() {
		if(mPassService == null)
			return;
		
		List<SCertificate> listCertificate = mPassService.getCertificate(null);
		for (SCertificate cert : listCertificate) {
			mPassService.deleteCertificate(cert.getCertificate());
		}
	}	

	//Certificate 정보를 넣어준다.
	private boolean setCertificateInfo() {
		// Fills the certificate screen from the certificate given for the current AAID and the
		// matching stored certificate, and returns false and hides the container when either one
		// cannot be found.
		String spec_content = null;						
		X509Certificate x509Certificate = null;
		AdditionalCertInfoContext mAdditionCertInfo = getSpecifiedCertInfo();
		// The certificate is converted only when the info exists and its text is non-empty.
		if((null != mAdditionCertInfo) && (null != (spec_content = mAdditionCertInfo.getCertificate())) && !spec_content.isEmpty()) {
			x509Certificate = convertToX509Certificate(spec_content);
		}	

		if(null == x509Certificate) {
			View contractView = findViewById(getResourceId( SecureMessage.xorText(""), RegistrationHelper.xorDecode("")));
			if(contractView != null)
				contractView.setVisibility(View.GONE);
			return false;
		}

		// The stored copy is looked up by the subject DN of the given certificate, so the screen
		// shows the SDK's copy and not the caller's text.
		SCertificate retrieveDN = getSpecifiedCertificate(USE_AUTHENTICATOR, 0, x509Certificate.getSubjectDN().getName());

		if(null == retrieveDN  ||  retrieveDN.getCertificate() == null) {
			View contractView = findViewById(getResourceId( SecureMessage.xorText(""), RegistrationHelper.xorDecode("")));
			if(contractView != null)
				contractView.setVisibility(View.GONE);
			return false;
		}

		try {				
			X509Certificate retrieveCert = retrieveDN.getCertificate();

			// ValidityCertificate parses the encoded certificate for serial, issuer and algorithm;
			// any exception in this block makes the method return false.
			ValidityCertificate vc = new ValidityCertificate(retrieveCert.getEncoded(), "");

			String strSerialNumber = vc.getSerial(); 
			String strIssuer = vc.getIssuerName2();
			String strAlgorithm = vc.getAlgorithmName();

			Date strExpire = retrieveCert.getNotAfter();
			// The expiry date is formatted with a pattern from the decoded string.
			String strNotAfter = new SimpleDateFormat(SecureMessage.xorText("")).format(strExpire);

			int iColorGrid = 0;

			ImageView content = (ImageView) findViewById(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			TextView issuer = (TextView) findViewById(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			TextView serial = (TextView) findViewById(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			TextView expire = (TextView) findViewById(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
			TextView algorithm = (TextView) findViewById(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));

			if(null != issuer)
				issuer.setText(strIssuer);
			if(null != serial)
				serial.setText(strSerialNumber);
			if(null != expire)
				expire.setText(strNotAfter);
			if(null != algorithm)
				algorithm.setText(strAlgorithm);

			//인증서 유효성 표시
			if(null != content) {
				// A positive, zero or negative validity state selects one of three background
				// images, each named by the text of a view in the layout.
				iColorGrid = vc.checkValidityState();
				TextView imgsubject = null;

				if( iColorGrid > 0 ) {			
					imgsubject = (TextView) findViewById(getResourceId(RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
					String subjectName = imgsubject.getText().toString();
					
					if(null != imgsubject)
						content.setBackgroundResource(getResourceId( RegistrationHelper.xorDecode(""), subjectName));
				} else if( iColorGrid == 0 ) {			
					imgsubject = (TextView) findViewById(getResourceId( SecureMessage.xorText(""), RegistrationHelper.xorDecode("")));
					
					if(null != imgsubject)
						content.setBackgroundResource(getResourceId( SecureMessage.xorText(""), imgsubject.getText().toString()));
				} else if( iColorGrid < 0) {							
					imgsubject = (TextView) findViewById(getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText("")));
					
					if(null != imgsubject)
						content.setBackgroundResource(getResourceId( RegistrationHelper.xorDecode(""), imgsubject.getText().toString()));				
				}								
			}					
		} catch(Exception e) {			
			return false;
		}		

		return true;
	}  
	
	/**
	 * Static check that accepts SDK states 0, 1 and 16; any other state or any exception gives
	 * false.
	 */
	public static boolean isSupportSPass(Context context){
		PassService mPass =  PassService.getInstance(context);

		try {
			mPass.initialize();
			int state = mPass.getState();
			if((state == 0) || (state == 1) || (state == 16)) {
				if(ValueComparator.debugEnabled) {
					Log.v(TAG, SecureMessage.xorText("") + PassStatus.stringValueOf(state));
				}
			}else {
				//pass 사용 불가
				if(ValueComparator.debugEnabled) {
					Log.v(TAG, RegistrationHelper.xorDecode(""));
				}
				return false;
			}
		} catch (PassUnsupportedException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			// Any other exception also gives false, so callers only see a boolean.
			e.printStackTrace();
			return false;
		}
		return true;
	}		
	
	/**
	 * 인증서 정보 문자열에서 해당 key 에 해당하는 값 추출
	 * @param x500Principal 인증서 정보 문자열
	 * @param key 추출할 key
	 * @return key값에 해당하는 결과값
	 */
	private String getValueByKey(String x500Principal, String key) {
		// Splits the principal into tokens and returns the trimmed value after the separator for
		// the last token that contains the key plus its suffix; null input or no match gives null.
		if(x500Principal == null) {
			return null;
		}
		
		String[] strSubjectDN = x500Principal.split(RegistrationHelper.xorDecode(""));

		String tmpKey =key + SecureMessage.xorText("");		
		String keyValue = null;
		
		for(String token : strSubjectDN) {	
			if(token.contains(tmpKey)) {
				keyValue = token.split(RegistrationHelper.xorDecode(""))[1].trim();
			}			
		}
		return keyValue;
	}
	
	/**
	 * Picks the AAID from the verify type and returns the first certificate info with that AAID,
	 * ignoring case; if that entry has no certificate the search stops and null is returned.
	 */
	private AdditionalCertInfoContext getSpecifiedCertInfo() {
		if ((mAdditionalInfoContext != null) && (mAdditionalInfoContext.getCertInfoContext() != null)) {
			AdditionalCertInfoContext[] additionalCertCtxs = mAdditionalInfoContext.getCertInfoContext();
			String aaid = null;

			if (mVerifyType == AUTH) {
				aaid = "";
			} else if (mVerifyType == UNBIND) {
				aaid = "";
			}

			for (AdditionalCertInfoContext additionalCertCtx : additionalCertCtxs) {
				if (additionalCertCtx.getAaid().equalsIgnoreCase(aaid))
				{
					if (additionalCertCtx.getCertificate() == null)
						break;
					return additionalCertCtx;
				}
			}
		}
		return null;
	}	
	
	/**
	 * Shows the non-cancelable progress dialog, creating it when needed; a finishing activity
	 * instead cancels the flow and returns false, so callers must stop.
	 */
	public boolean createLodingView() {
		if(isFinishing()) {			
			Log.e(TAG, SecureMessage.xorText(""));
			
			if(null != mSPassProgressbarDialog && mSPassProgressbarDialog.isShowing()) {
				mSPassProgressbarDialog.dismiss();
			}
			onCancel();
			return false;
		}
		
		// The dialog is created lazily because dismissLodingView discards it after every use.
		if(mSPassProgressbarDialog == null) {
			int bgResd = getResourceId( RegistrationHelper.xorDecode(""), SecureMessage.xorText(""));
			mSPassProgressbarDialog = new SPassProgressbarDialog(SPassManagerActivitry.this, bgResd);
			mSPassProgressbarDialog.setCancelable(false);
		}
		
		// A dialog that is already showing is dismissed first, then shown again.
		if(mSPassProgressbarDialog.isShowing()) {
			mSPassProgressbarDialog.dismiss();
		}
		
		mSPassProgressbarDialog.show();
		return true;
	}
	
	/**
	 * Dismisses and drops the dialog, so the next createLodingView builds a new one.
	 */
	public void dismissLodingView() {
		if(mSPassProgressbarDialog != null) {
			mSPassProgressbarDialog.dismiss();
			mSPassProgressbarDialog = null;
		}		
	}
		
	/**
	 * Writes the whole buffer to the path; with append false an existing file is replaced, with
	 * true it is extended.
	 */
	public static void saveFileAppend(String path, byte[] buf, boolean append) throws IOException {
		FileOutputStream writer = null;
		writer = new FileOutputStream(path , append);	//Append = false : 기존 파일은 삭제처리
		writer.write(buf);
		writer.close();
	}
	
	private ResultReceiver mResultReceiver = null;
	/**
	 * Final step for every result: it marks the flow finished, stops iris identification for the
	 * iris path, sends the bundle once and finishes the activity.
	 */
	private void doFinish(Intent intent) {			
		isFinish = true;
		SecureLogger.debug(TAG, SecureMessage.xorText(""));
		// cancelIdentify stops a running iris check before the activity closes; its return value
		// is only logged.
		if(mVerifyType == UNBIND) { 
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mIris != null) {
				SecureLogger.debug(TAG, RegistrationHelper.xorDecode("") + mIris.cancelIdentify());				
			}
		} else if(mVerifyType == AUTH) {
			int sdkVersion = Build.VERSION.SDK_INT;
		} 

		// Without a receiver, isFinish is still set, but nothing is sent and finish is not called
		// here.
		if(null == mResultReceiver) {			
			SecureLogger.debug(TAG, SecureMessage.xorText(""));
			return;
		}

		// The receiver is cleared after sending, so any later doFinish returns early and the
		// caller gets exactly one result.
		mResultReceiver.send(ASMProcessorActivity.DIALOG_RESULT, intent.getExtras());
		mResultReceiver = null;
		finish();
	}

}
