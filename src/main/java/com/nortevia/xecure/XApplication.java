/*
 * Holds the app-wide application object, keeps a static reference to itself for getContext, and
 * sets ManagerController options before registering a detection listener through CommonUtil. When
 * the listener reports a non-empty process name, it posts work to the main thread that builds a
 * dialog. The dialog's message wraps the label that getPackageName resolves for that process, and
 * its only button ends the activity's task stack. The remaining members are string key constants
 * and per-window fields.
 */
package com.nortevia.xecure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FidoManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.core.Constants;

import m.client.android.library.core.common.MorpheusApplication;

/**
 * Application class which is inherited by {@link MorpheusApplication}.
 * <ul>
 * onCreate() - configures the remote-control detection and shows a dialog
 * that closes the app when a remote-control app is detected
 * </ul>
 */
public class XApplication extends MorpheusApplication {
	/**
	 * Set only in onCreate, so getContext returns null if it is called before the application has
	 * been created.
	 */
	private static XApplication mInstance;

	public static Context getContext() {
		return mInstance;
	}
	
	public static final String mSignFileCertInfo = "sign_file_cert_info";

	public static final String mRandomValueKey = "random_value_key";
	public static final String mMediaIDKey = "media_id_key";

	public static final String m_P_assW_ordKey = "password_key";
	public int mResultValueFromVerifyErrorWindow = -1;

	public static final String mOldPasswordKey = "old_password_key";
	public static final String mE_ncryptedDataKey = "e_ncrypted_data_key";
	public static final String mNewE_ncryptedDataKey = "new_e_ncrypted_data_key";
	
	public static final String mUsimSignCertResultKey = "usim_sign_cert_result";
	public static final String mSubjectRDNKey = "subject_rdn_key";
	public static final String mIssuerRDN = "issuer_rdn_key";
	public static final String mCertSerial = "cert_serial_key";
	public static final String mICCertificateIndex = "iccertificate_index_key";
	public static final String mICToken = "ictoken_connect_key";

	public String mSubjectDNForSignCertSelectWindow = "";
	public int mMediaIDForSignCertSelectWindow = -1;
	public String m_P_assW_ordForSignCertSelectWindow = "";

	public static final String mCallModeForSignCertSelectWindowKey = "call_mode_for_sign_cert_select_window";

	/**
	 * This overloads Context.getPackageName() with a parameter. It removes two decoded patterns
	 * from the process name and looks up that package's application label. Both calls use
	 * replaceAll, so each decoded value is applied as a regular expression, not as literal text.
	 */
	public String getPackageName(String packName) {
	    String resultstr = "";

	    String replace1 = packName.replaceAll(ResponseData
		    .decryptString(""), "");
	    
	    resultstr = replace1.replaceAll(ContactData
		    .decodeString(""), "");

	    try {
		// 8192 = PackageManager.GET_UNINSTALLED_PACKAGES
		return (String) getPackageManager()
			.getApplicationLabel(
				getPackageManager().getApplicationInfo(
					resultstr,
					8192));
	    } catch (PackageManager.NameNotFoundException e) {
		Log.e(ResponseData.decryptString(""),
			ContactData.decodeString(""));

		// The caller appends this result straight into the dialog message, so a package that
		// cannot be found still reaches the dialog.
		return null;
	    }
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned right after super.onCreate so that code run later, including the detection
		// callbacks, can reach the context through getContext.
		mInstance = this;

		Constants.site_id = "";
		Constants.license_key = "";

		ManagerController.setCkRmOps(
				0x00
		);
		
		ManagerController.setCkSpRmOps(
				0x01 
		);
		
		// The check runs asynchronously with internal checking on, without the black window, and
		// without the update step, which is why no update URL is given.
		CommonUtil.registerCkRmOnResume(this,
				new CheckRemoteOption.Builder()
						.setUseBlackWindow(false)
						.setAsyncCheck(true)
						.setUseCkRmUpdate(false)
						.setCkRmUpdateUrl(null)
						.setInternalCheck(true)
						.build(),
				new ManagerController.CkRmActivityListener() {
					@Override
					public void onDetected(String process,
							final Activity activity) {

						// This guard skips the dialog for an empty process name or an activity
						// that is already finishing. The process name must not be null, because
						// equals is called on it.
						if (!process.equals("") && !activity.isFinishing()) {
							final String name = process;
							final String packname = name;

							// Dialogs must be created and shown on the main thread. Posting to the
							// main looper makes that hold whichever thread calls onDetected.
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										@Override
										public void run() {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													activity,
													android.R.style.Theme_DeviceDefault_Light_Dialog);
											// Because the dialog cannot be cancelled, the positive
											// button is the only way to dismiss it.
											builder.setCancelable(false);

											Object key;

											key = "";
											builder.setTitle(FingerManagerNative
													.decodeText(key));

											key = "";
											StringBuilder sb = new StringBuilder();
											sb.append(FidoManagerNative
													.decodeText(key));

											// The message has three parts: the decoded prefix, the
											// label from getPackageName, and the decoded suffix.
											String appName = getPackageName(packname);
											sb.append(appName);

											key = "";
											sb.append(FingerManagerNative
													.decodeText(key));
											builder.setMessage(sb.toString());

											key = "";
											builder.setPositiveButton(
													FidoManagerNative
															.decodeText(key),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// finishAffinity exists only from API 16. On older
															// devices the button just dismisses the dialog and
															// leaves the activities running.
															if (Build.VERSION.SDK_INT >= 16)
																activity.finishAffinity();
														}
													});

											AlertDialog d = builder.create();
											d.show();
										}
									});
						}
					}
				});
	}

	public void openSignCertSelectWindow(String callMode,
			String subjectDNFilter,
			int mediaIDFilter) {
	}

	public void openVerifyErrorWindow(String subject, String message) {
	}

	/**
	 * This public field is separate from the local builder that onCreate uses for the detection
	 * dialog.
	 */
	public AlertDialog.Builder builder;
}
