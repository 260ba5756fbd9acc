/*
 * Opens a secure on-screen keypad as a full-screen activity, a half-screen activity or a dialog,
 * configured from a caller's JSON string, and turns the Intent the keypad returns into a JSON
 * result handed to a ResultListener. A launch method stores the listener in resultListener, then
 * buildIntent copies the JSON settings into Intent extras and sets isPbkdfMode, isDotpMode and
 * SELECT_INPUT_TYPE. handleResult later reads those flags to choose how the result is built.
 * Activity launches finish only when the host activity forwards its result to onActivityResult;
 * dialog launches finish through the dialog's listeners and dispatchResult. decryptData and
 * decryptDataEx decrypt a packet from a returned result JSON.
 */
package com.welsarex.psf.sdsi.nativeex.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.NativeBase;
import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;
import com.welsarex.psf.sdsi.nativeex.daummap.MapApiConst;
import com.welsarex.psf.sdsi.nativeex.daummap.Searcher;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyDialog;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the pending listener and the mode flags, so only one keypad request
 * can be outstanding at a time.
 */
public class RaonKeypad extends NativeBase {

	/**
	 * Holder class: the JVM initializes INSTANCE once, the first time get is called, so the
	 * instance is created lazily.
	 */
	private static class InnerInstanceClazz {
		private static final RaonKeypad INSTANCE = new RaonKeypad();

		public static RaonKeypad get() {
			return INSTANCE;
		}
	}

	private static final String LOG_TAG = "RaonKeypad";

	public static final String INPUT_TYPE_text = "text";
	public static final String INPUT_TYPE_password = "password";
	public static final String INPUT_TYPE_pbkdf_password = "pbkdf_password";
	public static final String INPUT_TYPE_DOTP_PASSWORD = "dotp_password";
	public static final String INPUT_TYPE_password_with_last_char = "password_with_last_char";
	public static final String INPUT_TYPE_points4 = "points4";
	public static final String INPUT_TYPE_points6 = "points6";

	public static final String KEYPAD_TYPE_number = "number";
	public static final String KEYPAD_TYPE_alphabet = "alphabet";
	public static final String KEYPAD_TYPE_alphabet_uppercase = "alphabet_uppercase";

	/**
	 * -101 is also sent as a literal by handleResult when the keypad reports a length of zero.
	 */
	private static final int RESULT_CODE_ERR_JSON = -101;
	public static final int RESULT_CODE_ERR_USER_CANCEL = -100;
	public static final int RESULT_CODE_ERR_DECODE_FAIL = -1000;

	/**
	 * These values match the keypadInputType numbers that buildIntent writes into the Intent (1,
	 * 2, 100, 101).
	 */
	private static final int INPUT_MODE_PASSWORD = 1;
	private static final int INPUT_MODE_PASSWORD_LAST_CHAR = 2;
	public static final int INPUT_TYPE_POINTS4 = 100;
	public static final int INPUT_TYPE_POINTS6 = 101;

	private static final String LOG_MSG_USER_CANCEL = "User cancel. ";
	private static final String NO_DATA_MSG = "No Data. ";

	public static final String PARAM_KEY_mTK_screen = "mTK_screen";
	public static final String SCREEN_TYPE_fullscreen = "fullscreen";
	public static final String SCREEN_TYPE_halfscreen = "halfscreen";
	public static final String RESULT_KEY_PLAIN_STRING = "plain_string";
	public static final String RESULT_KEY_PLAIN_STRING_LENGTH = "plain_string_length";
	public static final String RESULT_MSG_DECODE_FAIL = "plainData decode fail...";

	/**
	 * Set by buildIntent on every launch and read by handleResult; at most one of the two is true,
	 * and both false selects decryptResult.
	 */
	public boolean isPbkdfMode = false;
	public boolean isDotpMode = false;
	/**
	 * Static and overwritten on each launch; decryptResult returns readable text only when this
	 * equals "text" (case ignored), and masks the output otherwise.
	 */
	public static String SELECT_INPUT_TYPE = INPUT_TYPE_text;
	/**
	 * Stays all zero until the first pbkdf_password launch fills it with random bytes; it then
	 * lives for the process and is reused.
	 */
	public static byte[] pbkdfKey = new byte[16];
	/**
	 * Set from outside through setSessionKey; passed into dotp_password launches and reported as
	 * hex in buildEncryptedResult.
	 */
	private static byte[] sessionKey;
	private static final int RESULT_CODE_OK = 0;

	private static final String[] EXTRA_KEY_NAMES = new String[] { FingerManagerNative.decodeText((Object) ""),
			DynamicResource.decodeString(""), PARAM_KEY_mTK_screen };

	/**
	 * Private, so instances come only from the holder through getInstance.
	 */
	private RaonKeypad() {

	}

	/**
	 * Screen type 0: TransKeyActivity is started for result, and the outcome arrives through
	 * onActivityResult.
	 */
	public void startFullscreenKeypad(Activity activity, String initialJsonString, ResultListener resultCallback) {
		PLog.i(LOG_TAG, DynamicResource.decodeString(""));
		PLog.d(LOG_TAG, FingerManagerNative.decodeText((Object) "") + initialJsonString);
		PLog.d(LOG_TAG, DynamicResource.decodeString("") + resultCallback);

		launchKeypad(0, activity, initialJsonString, resultCallback);
	}

	// screenType 0: full screen activity, 1: half screen activity, otherwise dialog
	private void launchKeypad(int screenType, Activity activity, String initialJsonString,
			ResultListener resultCallback) {
		// Stored before the Intent is built so handleResult can find it later; a second launch
		// before the first finishes replaces the earlier listener.
		resultListener = resultCallback;
		Intent intent;
		try {
			// Besides building the Intent, this call sets the mode flags and SELECT_INPUT_TYPE
			// that handleResult depends on.
			intent = createIntent(activity, initialJsonString);
			if (screenType == 0) {
				// The host activity must pass its result for request code 10006 to
				// onActivityResult, or the listener is never called.
				activity.startActivityForResult(intent, 10006);

				return;
			} else if (screenType == 1) {
				// setClass changes the target to HalfKeypadActivity and keeps every extra set by
				// buildIntent.
				intent.setClass(activity, HalfKeypadActivity.class);
				activity.startActivityForResult(intent, 10006);

				return;
			}

			// Any screen type other than 0 or 1 shows the keypad as a dialog instead of an
			// activity.
			showTransKeyDialog(activity, intent);
		} catch (JSONException e) {
			Log.e(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
			sendError(RESULT_CODE_ERR_JSON);
		} catch (Exception e) {
			Log.e(LOG_TAG, DynamicResource.decodeString(""));
			sendError(RESULT_CODE_ERR_USER_CANCEL);
		}

	}

	/**
	 * Does the same as launchHalfKeypad with screen type 1, with the steps written out inline.
	 */
	public void startHalfKeypad(Activity activity, String initialJsonString, ResultListener resultCallback) {
		PLog.i(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
		PLog.d(LOG_TAG, DynamicResource.decodeString("") + initialJsonString);
		PLog.d(LOG_TAG, FingerManagerNative.decodeText((Object) "") + resultCallback);

		resultListener = resultCallback;

		Intent intent;
		try {
			intent = createIntent(activity, initialJsonString);
			intent.setClass(activity, HalfKeypadActivity.class);
			activity.startActivityForResult(intent, 10006);

			return;
		} catch (JSONException e) {
			Log.e(LOG_TAG, DynamicResource.decodeString(""));
			sendError(RESULT_CODE_ERR_JSON);
		} catch (Exception e) {
			Log.e(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
			sendError(RESULT_CODE_ERR_USER_CANCEL);
		}
	}

	public void launchHalfKeypad(Activity activity, String initialJsonString, ResultListener resultCallback) {
		PLog.i(LOG_TAG, DynamicResource.decodeString(""));
		PLog.d(LOG_TAG, FingerManagerNative.decodeText((Object) "") + initialJsonString);
		PLog.d(LOG_TAG, DynamicResource.decodeString("") + resultCallback);

		launchKeypad(1, activity, initialJsonString, resultCallback);
	}

	public void showDialogKeypad(Activity activity, String initialJsonString, ResultListener resultCallback) {
		PLog.i(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
		PLog.d(LOG_TAG, DynamicResource.decodeString("") + initialJsonString);
		PLog.d(LOG_TAG, FingerManagerNative.decodeText((Object) "") + resultCallback);

		launchKeypad(2, activity, initialJsonString, resultCallback);
	}

	/**
	 * Used in dotp_password mode. It does not decrypt: the keypad ciphertext is passed through
	 * TransKeyCipher's PBKDF2 encryption to form "packet", and plain_string holds strlen copies of
	 * a mask string. Its reported length is the length of that mask text, not strlen itself. On
	 * JSONException the result keeps the code 0 set by handleResult but gets no "data" entry.
	 */
	private static void buildEncryptedResult(JSONObject result, Intent data) {
		String encResult = data.getStringExtra(DynamicResource.decodeString(""));
		byte[] secureKeyByte = data.getByteArrayExtra(FingerManagerNative.decodeText((Object) ""));
		int strlen = data.getIntExtra(DynamicResource.decodeString(""), 0);
		try {
			JSONObject jobj = new JSONObject();
			StringBuffer sb = new StringBuffer();
			TransKeyCipher aCipher = new TransKeyCipher(FingerManagerNative.decodeText((Object) ""));
			aCipher.setSecureKey(secureKeyByte);

			String packet = aCipher.getPBKDF2DataEncryptCipherData(encResult);

			for (int i = 0; i < strlen; i++) {
				sb.append(DynamicResource.decodeString(""));
			}
			jobj.put(RESULT_KEY_PLAIN_STRING, sb);
			jobj.put(RESULT_KEY_PLAIN_STRING_LENGTH, sb.toString().length());
			jobj.put(FingerManagerNative.decodeText((Object) ""), encResult);
			jobj.put(DynamicResource.decodeString(""), toHex(secureKeyByte));
			jobj.put(FingerManagerNative.decodeText((Object) ""), toHex(getSessionKey()));
			jobj.put("packet", packet);

			result.put("data", jobj);
		} catch (JSONException e) {
			Log.e(LOG_TAG, DynamicResource.decodeString(""));
		}
	}

	/**
	 * Used in pbkdf_password mode. It builds the same masked output and PBKDF2 packet as
	 * buildEncryptedResult, but reports the hex of pbkdfKey instead of the session key.
	 */
	private static void buildPbkdfResult(JSONObject result, Intent data) {
		String encResult = data.getStringExtra(DynamicResource.decodeString(""));
		byte[] secureKeyByte = data.getByteArrayExtra(FingerManagerNative.decodeText((Object) ""));
		int strlen = data.getIntExtra(DynamicResource.decodeString(""), 0);
		try {
			JSONObject jobj = new JSONObject();
			StringBuffer sb = new StringBuffer();
			TransKeyCipher aCipher = new TransKeyCipher(FingerManagerNative.decodeText((Object) ""));
			aCipher.setSecureKey(secureKeyByte);

			String packet = aCipher.getPBKDF2DataEncryptCipherData(encResult);

			for (int i = 0; i < strlen; i++) {
				sb.append(DynamicResource.decodeString(""));
			}
			jobj.put(RESULT_KEY_PLAIN_STRING, sb);
			jobj.put(RESULT_KEY_PLAIN_STRING_LENGTH, sb.toString().length());
			jobj.put(FingerManagerNative.decodeText((Object) ""), encResult);
			jobj.put(DynamicResource.decodeString(""), toHex(secureKeyByte));
			jobj.put("", toHex(pbkdfKey));
			jobj.put("packet", packet);

			result.put("data", jobj);
		} catch (JSONException e) {
			Log.e(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
		}
	}

	/**
	 * Default path: the ciphertext is decrypted into a buffer of exactly strlen bytes. On failure,
	 * the code 0 already set is overwritten with -1000, and the fail message stands in for the
	 * plaintext. The message is 24 characters long, so plain_string_length becomes 24.
	 */
	private static void decryptResult(JSONObject result, Intent data) {
		String encResult = data.getStringExtra(FingerManagerNative.decodeText((Object) ""));
		byte[] secureKeyByte = data.getByteArrayExtra(DynamicResource.decodeString(""));
		int strlen = data.getIntExtra(FingerManagerNative.decodeText((Object) ""), 0);
		String packet = data.getStringExtra(DynamicResource.decodeString(""));
		PLog.e(LOG_TAG, FingerManagerNative.decodeText((Object) "") + packet);

		byte[] plainByte = new byte[strlen];
		StringBuffer plainString = null;

		TransKeyCipher aCipher = new TransKeyCipher(DynamicResource.decodeString(""));
		aCipher.setSecureKey(secureKeyByte);
		boolean bResult = aCipher.getDecryptCipherDataEx(encResult, plainByte);

		if (bResult) {
			plainString = new StringBuffer(new String(plainByte));
			// Overwrites the plaintext bytes once the String copy exists, so the raw buffer does
			// not keep the input.
			Arrays.fill(plainByte, (byte) 1);
			putResultCode(result, 0);
		} else {
			plainString = new StringBuffer(RESULT_MSG_DECODE_FAIL);
			putResultCode(result, RESULT_CODE_ERR_DECODE_FAIL);
			putResultMessage(result, RESULT_MSG_DECODE_FAIL);
		}

		try {
			JSONObject jobj = new JSONObject();

			// Readable text is returned only for input type "text". Any other type, including an
			// unknown one, yields one mask string per plaintext character.
			if (SELECT_INPUT_TYPE.equalsIgnoreCase(INPUT_TYPE_text)) {
				jobj.put(RESULT_KEY_PLAIN_STRING, plainString.toString());
			} else {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < plainString.toString().length(); i++) {
					sb.append(DynamicResource.decodeString(""));
				}
				jobj.put(RESULT_KEY_PLAIN_STRING, sb);
			}

			jobj.put(RESULT_KEY_PLAIN_STRING_LENGTH, plainString.toString().length());
			jobj.put(FingerManagerNative.decodeText((Object) ""), encResult);
			jobj.put(DynamicResource.decodeString(""), toHex(secureKeyByte));
			jobj.put("packet", packet);

			result.put("data", jobj);
		} catch (JSONException e) {
			Log.e(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
		}

		// Empties the buffer once the JSON holds its own String or StringBuffer; toString produced
		// separate copies.
		plainString.delete(0, plainString.length());
	}

	/**
	 * requestCode carries a result code: the dialog passes -1 for done and 0 for cancel. A value
	 * of 0 ends with -100 and never reaches the result builders.
	 */
	private void handleResult(int requestCode, Intent data) {
		JSONObject result = new JSONObject();
		if (requestCode == 0) {
			if (data == null) {
				sendError(RESULT_CODE_ERR_USER_CANCEL, "User cancel. ");
			} else {
				String encResult = data.getStringExtra(FingerManagerNative.decodeText((Object) ""));
				sendError(RESULT_CODE_ERR_USER_CANCEL, "User cancel. " + encResult);
			}
			return;
		}

		// The keypad reports the entered length as an int extra, which defaults to 0 when absent,
		// so a missing extra is treated as no input.
		int strlen = data.getIntExtra(DynamicResource.decodeString(""), 0);
		// strlen 0 이면... 데이터가 없다...
		if (strlen == 0) {
			String encResult = data.getStringExtra(FingerManagerNative.decodeText((Object) ""));
			sendError(-101, "No Data. " + encResult);
			return;
		}

		// Code 0 is set first; decryptResult may replace it with -1000, and the two build methods
		// leave it as is.
		putResultCode(result, 0);

		if (isPbkdfMode) {
			buildPbkdfResult(result, data);
		} else if (isDotpMode) {
			buildEncryptedResult(result, data);
		} else {
			decryptResult(result, data);
		}
		// The listener is called once and then cleared, so a later result without a new launch is
		// not delivered.
		if (resultListener != null) {
			resultListener.onResult(result);
			resultListener = null;
		}
	}

	/**
	 * JSONException is rethrown unchanged, so launchKeypad and startHalfKeypad can map it to -101
	 * separately from other failures.
	 */
	private Intent createIntent(Context context, String initialJsonString) throws Exception {
		Intent intent = null;
		try {
			JSONObject jobj = new JSONObject(initialJsonString);
			intent = buildIntent(context, jobj);
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {

			throw e;
		}
		return intent;
	}

	/**
	 * Maps the caller's JSON options onto TransKeyActivity extras. Absent options take fixed
	 * defaults: 32 for the max count, 1 for the number field, and empty strings for the texts.
	 */
	private Intent buildIntent(Context context, JSONObject jobj) {
		PLog.i(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
		PLog.d(LOG_TAG, DynamicResource.decodeString("") + jobj);

		Intent intent = new Intent(context, TransKeyActivity.class);

		if (jobj.has(PARAM_KEY_mTK_screen)) {
			intent.putExtra(PARAM_KEY_mTK_screen, jobj.optString(PARAM_KEY_mTK_screen));
		}

		// Keypad type defaults to 5. "number" gives 4 and "alphabet_uppercase" gives 6, both
		// case-insensitive; "alphabet" and unknown values keep 5.
		int inputType = 5;
		if (jobj.has(FingerManagerNative.decodeText((Object) ""))) {
			String keypadType = jobj.optString(DynamicResource.decodeString(""));
			if (keypadType.equalsIgnoreCase(KEYPAD_TYPE_number)) {
				inputType = 4;
			} else if (keypadType.equalsIgnoreCase(KEYPAD_TYPE_alphabet_uppercase)) {
				inputType = 6;
			}
		}

		String points = "";
		String verifyPoints = "";
		String hintText = "";
		int maxCount = 0;

		// With no input type in the JSON, "password" is used: keypadInputType 1, masked output,
		// and the public-key branch below.
		String inputTypeStr = jobj.optString(FingerManagerNative.decodeText((Object) ""), INPUT_TYPE_password);
		int keypadInputType = 0;
		// Records the raw string, so an unknown type such as "pin" gets keypadInputType 0 like
		// text but is still masked by decryptResult.
		SELECT_INPUT_TYPE = inputTypeStr;

		if (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_text)) {
			keypadInputType = 0;
		} else if ((inputTypeStr.equalsIgnoreCase(INPUT_TYPE_password))
				|| (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_pbkdf_password))
				|| (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_DOTP_PASSWORD))) {
			keypadInputType = 1;
		} else if (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_password_with_last_char)) {
			keypadInputType = 2;
		} else if (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_points4)) {
			keypadInputType = 100;
		} else if (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_points6)) {
			keypadInputType = 101;
		}
		if (jobj.has(DynamicResource.decodeString(""))) {
			points = jobj.optString(FingerManagerNative.decodeText((Object) ""));
		}
		if (jobj.has(DynamicResource.decodeString(""))) {
			verifyPoints = jobj.optString(FingerManagerNative.decodeText((Object) ""));
		}
		if (jobj.has(DynamicResource.decodeString(""))) {
			hintText = jobj.optString(FingerManagerNative.decodeText((Object) ""));
		}
		if (jobj.has(DynamicResource.decodeString(""))) {
			maxCount = jobj.optInt(FingerManagerNative.decodeText((Object) ""));
		} else {
			maxCount = 32;
		}
		int numberField = 1;
		if (jobj.has(DynamicResource.decodeString(""))) {
			numberField = jobj.optInt(FingerManagerNative.decodeText((Object) ""));
		} else {
			numberField = 1;
		}

		String btnOKLabel = "";
		String btnCANCELLabel = "";

		if (jobj.has(DynamicResource.decodeString(""))) {
			btnOKLabel = jobj.optString(FingerManagerNative.decodeText((Object) ""));
		}
		if (jobj.has(DynamicResource.decodeString(""))) {
			btnCANCELLabel = jobj.optString(FingerManagerNative.decodeText((Object) ""));
		}

		intent.putExtra(DynamicResource.decodeString(""), inputType);

		intent.putExtra(FingerManagerNative.decodeText((Object) ""), keypadInputType);

		intent.putExtra(DynamicResource.decodeString(""), points);
		intent.putExtra(FingerManagerNative.decodeText((Object) ""), verifyPoints);

		intent.putExtra(DynamicResource.decodeString(""), hintText);
		intent.putExtra(FingerManagerNative.decodeText((Object) ""), maxCount);
		intent.putExtra(DynamicResource.decodeString(""), numberField);

		intent.putExtra(FingerManagerNative.decodeText((Object) ""), btnOKLabel);
		intent.putExtra(DynamicResource.decodeString(""), btnCANCELLabel);

		intent.putExtra(FingerManagerNative.decodeText((Object) ""), DynamicResource.decodeString(""));

		intent.putExtra(FingerManagerNative.decodeText((Object) ""), true);
		intent.putExtra(DynamicResource.decodeString(""), true);
		intent.putExtra(FingerManagerNative.decodeText((Object) ""), true);

		// The input type picks one of three keying setups, and the same choice sets the flags that
		// decide how handleResult builds the result.
		if (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_pbkdf_password)) {
			isPbkdfMode = true;
			isDotpMode = false;
			// the key is generated once and reused for later calls
			if (pbkdfKey[0] == 0) {
				SecureRandom random = new SecureRandom();
				random.nextBytes(pbkdfKey);
			}
			intent.putExtra(DynamicResource.decodeString(""), 1);
			intent.putExtra(FingerManagerNative.decodeText((Object) ""), pbkdfKey);
		} else if (inputTypeStr.equalsIgnoreCase(INPUT_TYPE_DOTP_PASSWORD)) {
			isPbkdfMode = false;
			isDotpMode = true;
			intent.putExtra(FingerManagerNative.decodeText((Object) ""), 1);
			// Passes whatever setSessionKey stored, which is null if it was never called.
			intent.putExtra(DynamicResource.decodeString(""), getSessionKey());
			intent.putExtra(FingerManagerNative.decodeText((Object) ""), false);
		} else {
			isPbkdfMode = false;
			isDotpMode = false;
			intent.putExtra(DynamicResource.decodeString(""), 0);
			// Default mode sends the Base64 public key of the bundled certificate; this is null if
			// the certificate cannot be parsed.
			intent.putExtra(FingerManagerNative.decodeText((Object) ""), loadServerPublicKey(context));
		}

		return intent;
	}

	/**
	 * Reads the X.509 certificate from the raw resource server2048 and returns its encoded public
	 * key in Base64. Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
	 */
	private static String loadServerPublicKey(Context context) {
		try {
			InputStream stream = context.getResources().openRawResource(R.raw.server2048);
			X509Certificate cer = (X509Certificate) CertificateFactory.getInstance(DynamicResource.decodeString(""))
					.generateCertificate(stream);
			PublicKey publicKey = cer.getPublicKey();

			return new String(Base64.encode(publicKey.getEncoded(), 0));
		} catch (CertificateException e) {
			Log.e(FingerManagerNative.decodeText((Object) ""), DynamicResource.decodeString(""));
		}
		return null;
	}

	/**
	 * Dialog path. The navigation cancel and complete buttons are turned off, so input ends
	 * through the listeners. done reports -1 with the data, and cancel reports 0 with no data.
	 * Both go through dispatchResult into handleResult.
	 */
	private void showTransKeyDialog(Context activity, Intent intent) {
		TransKeyDialog dialog;
		dialog = new TransKeyDialog(activity);
		try {
			dialog.init(intent);
			dialog.setCancelNaviBtnEnable(false);
			dialog.setCompleteNaviBtnEnable(false);

			dialog.setTransKeyListenerEx(new ITransKeyActionListenerEx() {
				@Override
				public void input(int paramInt) {
					PLog.i(getTag(), PinPatternManagerNative.decryptString("") + paramInt);
				}
			});

			dialog.setTransKeyListener(new ITransKeyActionListener() {
				@Override
				public void done(Intent data) {
					PLog.i(getTag(), Searcher.decryptString(""));
					PLog.d(getTag(), ErrorResultParse.decodeString("") + data);

					dispatchResult(RaonKeypad.this, -1, data);
				}

				@Override
				public void cancel(Intent data) {
					PLog.i(getTag(), Searcher.decryptString(""));
					PLog.d(getTag(), ErrorResultParse.decodeString("") + data);

					dispatchResult(RaonKeypad.this, 0, null);
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					PLog.i(getTag(), MapApiConst.decodeString(""));
					// A cancelled dialog, for example by the back key, is closed through
					// finishTransKey(true).
					dialog.finishTransKey(true);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, FingerManagerNative.decodeText((Object) ""));
		}
		// Runs even if setting up the listeners threw, using the keypad type extra with the same
		// default of 5 as buildIntent.
		dialog.showKeypad(intent.getIntExtra(DynamicResource.decodeString(""), 5), 0);
	}

	/**
	 * Entry point for the host activity's result; requestCode here must be the activity result
	 * code, where 0 means cancelled.
	 */
	public void onActivityResult(int requestCode, Intent data) {
		handleResult(requestCode, data);
	}

	/**
	 * Lowercase hex, two characters per byte, with null or empty input giving null. Example:
	 * {0x0A, (byte)0xFF} gives "0a" (from "0a") and "ff" (the last two of "0ff"), so "0aff". The &
	 * 0xFF prevents sign extension, which would turn -1 into "ffffffff".
	 */
	public static String toHex(byte[] bytes) {
		if ((bytes == null) || (bytes.length == 0)) {
			return null;
		}
		StringBuffer sb = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			String hex = "0" + Integer.toHexString(bytes[i] & 0xFF);
			sb.append(hex.substring(hex.length() - 2));
		}

		return sb.toString();
	}

	/**
	 * Inverse of toHex, accepting either letter case. An odd trailing character is ignored, and a
	 * non-hex pair throws NumberFormatException to the caller.
	 */
	private byte[] fromHex(String str) {
		if ((str == null) || (str.length() == 0)) {
			return null;
		}

		byte[] byteArray = new byte[str.length() / 2];

		for (int i = 0; i < byteArray.length; i++) {
			String subStr = str.substring(2 * i, 2 * i + 2);
			byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
		}

		return byteArray;
	}

	/**
	 * Decrypts a packet from a result JSON using its hex secure key and plain_string_length. If
	 * the JSON cannot be parsed, the length stays 0 and the key becomes null. Failure returns "",
	 * the same as an empty plaintext.
	 */
	public String decryptData(String encResult) {
		int strlen = 0;
		String packet = "";
		String secureKey = "";

		try {
			JSONObject row = new JSONObject(encResult);
			strlen = row.optInt(RESULT_KEY_PLAIN_STRING_LENGTH, 0);
			packet = row.optString(DynamicResource.decodeString(""), "");
			secureKey = row.optString(FingerManagerNative.decodeText((Object) ""), "");

		} catch (JSONException e) {
			Log.e(LOG_TAG, DynamicResource.decodeString(""));
			secureKey = "";
		}

		byte[] secureKeyByte = fromHex(secureKey);
		TransKeyCipher mTransKeyCipher = new TransKeyCipher(FingerManagerNative.decodeText((Object) ""));
		mTransKeyCipher.setSecureKey(secureKeyByte);

		byte[] plainByte = new byte[strlen];
		StringBuffer plainString = null;

		boolean isOK = mTransKeyCipher.getDecryptCipherData(packet, plainByte);
		if (isOK) {
			plainString = new StringBuffer(new String(plainByte));
			Arrays.fill(plainByte, (byte) 1);
			return plainString.toString();
		}

		return "";
	}

	/**
	 * Same steps as decryptData, but uses getDecryptCipherDataEx, the call decryptResult uses.
	 */
	public String decryptDataEx(String encResult) {
		int strlen = 0;
		String packet = "";
		String secureKey = "";

		try {
			JSONObject row = new JSONObject(encResult);
			strlen = row.optInt(RESULT_KEY_PLAIN_STRING_LENGTH, 0);
			packet = row.optString(DynamicResource.decodeString(""), "");
			secureKey = row.optString(FingerManagerNative.decodeText((Object) ""), "");

		} catch (JSONException e) {
			Log.e(LOG_TAG, DynamicResource.decodeString(""));
			secureKey = "";
		}

		byte[] secureKeyByte = fromHex(secureKey);
		TransKeyCipher mTransKeyCipher = new TransKeyCipher(FingerManagerNative.decodeText((Object) ""));
		mTransKeyCipher.setSecureKey(secureKeyByte);

		byte[] plainByte = new byte[strlen];
		StringBuffer plainString = null;

		boolean isOK = mTransKeyCipher.getDecryptCipherDataEx(packet, plainByte);
		if (isOK) {
			plainString = new StringBuffer(new String(plainByte));
			Arrays.fill(plainByte, (byte) 1);
			return plainString.toString();
		}

		return "";
	}

	/**
	 * Used by the dialog's anonymous listeners for their log tag.
	 */
	public static String getTag() {
		return LOG_TAG;
	}

	/**
	 * Static route into the private handleResult, used by the dialog listeners with -1 or 0.
	 */
	public static void dispatchResult(RaonKeypad instance, int requestCode, Intent data) {
		instance.handleResult(requestCode, data);
	}

	/**
	 * Keeps the given array reference; it must be set before a dotp_password launch for the keypad
	 * and buildEncryptedResult to receive a key.
	 */
	public static void setSessionKey(byte[] key) {
		sessionKey = key;
		return;
	}

	public static byte[] getSessionKey() {
		return sessionKey;
	}

	/**
	 * Every caller gets the same instance, created on the first call.
	 */
	public static RaonKeypad getInstance() {
		PLog.i(LOG_TAG, DynamicResource.decodeString(""));

		return InnerInstanceClazz.get();
	}

}
