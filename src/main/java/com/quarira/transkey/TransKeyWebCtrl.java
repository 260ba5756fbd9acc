package com.quarira.transkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarira.transkey.pattern.zhanghai.PatternStrings;
import com.quarira.transkey.pbkdf.PBKDF;
import com.quarira.transkey.sha.HmacSelector;
import com.quarira.transkey.util.LicenseVerifier;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.SecureRandomSource;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * TransKey controller.
 *
 * 본 클래스는 TransKey의 Controller 클래스로서, TransKey 제어를 담당한다. 본 클래스의 인스턴스를 생성(생성자 호출) ->
 * 초기화(init 메소드 실행) 순서대로 진행한다.
 */
@Deprecated
public class TransKeyWebCtrl implements IKeypadActionListener
{
	/**
	 * Tag for logcat
	 */
	private static final String LOG_TAG = "TransKeyCtrl";

	// InputPassword button image name
	static String inputPasswordImageName = "transkey_input_password";
	// Cursor image name
	static String cursorImageName = "transkey_cursor";
	// Key button image name prefixes
	static String[] imageNamePrefixes = {
		PatternStrings.decode(""),
		PBKDF.decode(""),
		PatternStrings.decode(""),
		PBKDF.decode(""),
		PatternStrings.decode(""),
	};

	// 최대 길이 도달 시 자동으로 완료 처리
	protected static boolean autoCompleteEnabled = false;

	/**
	 * To access over TransKeyActivity
	 */
	ITransKeyActionListener listener;

	/**
	 * To popup, keypad view
	 */
	private KeypadView keypadView;

	private LinearLayout.LayoutParams layoutParams;

	private SoundPool soundPool;

	// 현재 출력되고 있는 Keypad Type
	int currentKeypadType;

	private int soundId;

	private Drawable keyBackground;

	private TransKeyCipher cipher;

	private Drawable plainBackground;

	/**
	 * To access over TransKeyActivity
	 */
	ITransKeyActionListenerEx listenerEx;

	private Drawable numberBackground;

	/**
	 * keypad view holder
	 */
	private FrameLayout container;

	/**
	 * 텍스트 변환 리스너
	 */
	ITransKeyCallbackListener callbackListener;

	/**
	 * 각 값에 대한 설명은 옵션정의를 참고하십시요.
	 */
	private KeypadSettings settings;

	private Drawable specialBackground;

	/**
	 * 구분 태그
	 */
	private final String tag = this.getClass().getSimpleName();

	private Handler handler = new Handler();

	private int currentIndex = 0;

	// 화면의 상단에서부터의 최상단 거리
	int visibleTop = 0;
	// getWindowVisibleDisplayFrame을 수행했는지를 저장
	boolean frameMeasured = false;

	/** A custom support image prefix */
	String customNaviPrefix = "";
	/** A image name of the current key */
	String currentImageName = "";

	int hideTimerDelay = 2;

	// 키패드를 재사용하여 재배치할지 여부
	boolean rebuildPending = false;

	int unusedCount = 0;

	boolean enabled = true;

	Window window = null;

	Toast toast = null;

	RelativeLayout keypadLayout = null;

	// shift 상태
	boolean shiftActive = false;

	// 키입력시 뜨는 미리보기 이미지의 배율
	float scaleRate = 0.0F;

	// Capture 방지 사용 여부
	boolean secureWindow = false;

	// 키패드에서 화면이동시 애니메이션 사용여부
	boolean animationEnabled = false;

	// 키패드 재배치 사용여부
	boolean rearrangeEnabled = true;

	// true이면 완료/취소 후에도 컨테이너를 숨기지 않는다.
	boolean keepVisibleOnFinish = false;

	boolean allKeypadDisplayMode = false;

	String dialogTitle = "";

	boolean manualMode = false;

	// Custom alert 적용후 해당값이 true이면 해당 Callback이 호출된다
	boolean useCustomMaxAlert = false;
	boolean useCustomMinAlert = false;

	private boolean initialized = false;

	private boolean autoShow = true;

	private float sizeFactor = 0.0F;

	private int keypressHeight = 0;

	private int sdkVersion = 0;

	private final String baseText;

	private KeypadView[] keypadViews;

	private boolean[] visibilityFlags;

	/**
	 * activity context
	 */
	private Context context;

	Resources resources;

	private float density;

	@Deprecated
	public TransKeyWebCtrl(Context context) {
		baseText = "";
		keypadViews = new KeypadView[5];
		visibilityFlags = new boolean[5];
		this.context = context;
		resources = context.getResources();
		window = ((Activity)this.context).getWindow();
		density = context.getResources().getDisplayMetrics().scaledDensity;
	}

	@Deprecated
	public void init(Intent intent, FrameLayout container,
			RelativeLayout keypadLayout) {
		this.container = container;
		this.keypadLayout = keypadLayout;

		// Transkey options.
		loadOptions(intent);

		// Capture 방지 사용시
		if (secureWindow) {
			if (Build.VERSION.SDK_INT >= 14) {
				((Activity) context).getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);
			}
			DebugLogger.logInfo(LOG_TAG, PatternStrings.decode(""));
			return;
		}
		DebugLogger.logInfo(LOG_TAG, PBKDF.decode(""));
	}

	/**
	 * Load the TransKey options.
	 * @param intent to extract extras
	 */
	private void loadOptions(Intent intent) {
		// 인텐트 extras에 저장되어 있는 옵션 값들을 로드한다.
		settings = new KeypadSettings();

		if (keypadLayout != null) {
			keypadLayout.setBackground(null);
		}

		// 키 입력후 암호화 타입
		int cryptType = intent.getIntExtra("mTK_cryptType", 0);
		String cryptAlgorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		if (cryptAlgorithm == null)
			cryptAlgorithm = "SEED";
		cipher = new TransKeyCipher(cryptAlgorithm);

		// 사용자 입력 Key
		byte[] pkbdfPassword = intent.getByteArrayExtra("");
		// salt
		byte[] pkbdfSalt = intent.getByteArrayExtra("");
		// iteration count
		int pkbdfInitVec = intent.getIntExtra("mTK_Pbkdf_initalVector", 0);

		if (cryptType == 0) {
			// 새로 키를 생성한다.
			cipher.generateSecureKey();
		} else {
			if (pkbdfPassword == null) {
				byte[] secureKeyFromExtra = intent.getByteArrayExtra("mTK_secureKey");
				if (secureKeyFromExtra != null) {
					//사용자 정의 키를 사용한다.
					cipher.setSecureKey(secureKeyFromExtra);
				} else {
					cipher.generateSecureKey();
				}
			} else {
				// 사용자 입력 Key로부터 키를 만든다.
				byte[] secureKey = null;
				try {
					if (pkbdfSalt == null || pkbdfSalt.length == 0)
						secureKey = generateKey(pkbdfPassword);
					else
						secureKey = generateKey(pkbdfPassword, pkbdfSalt, pkbdfInitVec);
				} catch (NoSuchAlgorithmException e) {
					DebugLogger.logDebug(PatternStrings.decode(""),
							e.getStackTrace().toString());
				} catch (InvalidKeySpecException e) {
					DebugLogger.logDebug(PatternStrings.decode(""),
							e.getStackTrace().toString());
				} catch (Exception e) {
					DebugLogger.logDebug(PBKDF.decode(""),
							e.getStackTrace().toString());
				}

				// secure key를 설정한다.
				if (secureKey != null) {
					cipher.setSecureKey(secureKey);
				} else {
					byte[] secureKeyFromExtra = intent.getByteArrayExtra("mTK_secureKey");
					cipher.setSecureKey(secureKeyFromExtra);
				}
			}
		}

		// 키패드 type
		settings.keypadType = intent.getIntExtra("mTK_keypadType", 5);
		//입력타입
		settings.inputType = intent.getIntExtra("mTK_inputType", 0);
		// 최대자릿수
		settings.maxLength = intent.getIntExtra("mTK_maxLength", 16);
		// 최소자릿수
		settings.minLength = intent.getIntExtra("mTK_minLength", 0);
		// 라벨 문자
		settings.label = intent.getStringExtra("mTK_label");
		// 특수 문자 금지 옵션
		settings.disableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
		// 특수 문자 금지에 대한 메시지
		settings.disableSymbolMessage = intent.getStringExtra("mTK_disableSymbolMessage");
		// 공백 사용 금지 여부
		settings.disableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
		settings.sequentialKey = intent.getBooleanExtra("mTK_sequencialkey", false);
		// 키패드 입력시 Cursor 사용여부
		settings.showCursor = intent.getBooleanExtra("mTK_showCursor", false);
		settings.useAutoFocusing = intent.getBooleanExtra("mTK_use_auto_focusing", false);
		// 자체 디자인된 커서 사용여부
		settings.useCustomCursor = intent.getBooleanExtra("mTK_use_custom_cursor", false);
		settings.qwertyButtonMargin = intent.getFloatExtra("mTK_qwerty_button_margin", 1);
		settings.numberButtonMargin = intent.getFloatExtra("mTK_number_button_margin", 1);
		settings.randomNumpad = intent.getBooleanExtra("mTK_random_numpad", false);
		hideTimerDelay = intent.getIntExtra("mTK_Hide_Timer_Delay", 2);

		// 최대길이 도달시 callback 사용 여부
		useCustomMaxAlert = intent.getBooleanExtra("mTK_use_custom_max_alert", false);
		// 최소길이 미만시 callback 사용 여부
		useCustomMinAlert = intent.getBooleanExtra("mTK_use_custom_min_alert", false);

		setVisibilityFlags(true);

		// 항목에 대한 기본값 설정
		if (settings.maxLength <= 0)
			settings.maxLength = 16;
		if (settings.minLength < 0)
			settings.minLength = 0;
		if (settings.inputType != 0 && settings.inputType != 1	&& settings.inputType != 2 && settings.inputType != 3 && settings.inputType != 4)
			settings.inputType = 0;
		if (settings.label == null)
			settings.label = "";

		settings.commonDataType = intent.getIntExtra("", 0);
		if (settings.commonDataType != 1) {
			settings.commonDataType = 0;
		}
		// 키패드 입력창에 나올 hint and hintTextSize
		settings.hint = intent.getStringExtra("mTK_setHint");
		settings.hintTextSize = intent.getIntExtra("mTK_setHintTextSize", 0);
		// 최대 길이 도달 메시지
		settings.maxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
		// 최소 길이 미만 메시지
		settings.minLengthMessage = intent.getStringExtra("mTK_minLengthMessage");

		settings.keypadMargin = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		settings.keypadTopMargin = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
		settings.keypadHighestTopMargin = intent.getIntExtra("mTK_SetKeypadHighestTopMargin", 0);

		// 마진 값을 화면 밀도에 맞춘다.
		settings.keypadMargin = (int) (settings.keypadMargin * density);
		settings.keypadTopMargin = (int) (settings.keypadTopMargin * density);
		settings.keypadHighestTopMargin = (int) (settings.keypadHighestTopMargin * density);

		settings.editCharReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 40);
		if (settings.editCharReduceRate < 30 || settings.editCharReduceRate > 100) {
			settings.editCharReduceRate = 30;
		}
		settings.playButtonSound = intent.getBooleanExtra("mTK_PlayResButtonSound", false);
		settings.leftRightMargin = intent.getIntExtra("mTK_LeftRightMargin", 0);
		settings.useTalkBack = intent.getBooleanExtra("mTK_UseTalkBack", false);
		settings.buttonEventListenerType = intent.getIntExtra("mTK_ButtonEventListenerType", 0);
		settings.supportSpeakPassword = intent.getBooleanExtra("mTK_SupportSpeakPassword", false);
		settings.optionFlag = intent.getBooleanExtra("", false);
		settings.language = intent.getIntExtra("mTK_Language", 0);
		settings.useClearButton = intent.getBooleanExtra("mTK_Use_ClearButton", true);
		settings.preventCapture = intent.getBooleanExtra("mTK_Prevent_Capture", false);
		settings.useKeypadAnimation = intent.getBooleanExtra("mTK_Use_Keypad_Animation", false);
		settings.sameKeyEncrypt = intent.getBooleanExtra("mTK_SameKeyEncrypt", true);
		settings.numpadUseCancelButton = intent.getBooleanExtra("mTK_NumpadUseCancelBtn", false);
		settings.alertDialogTitle = intent.getStringExtra("mTK_alertdialog_title");
		settings.disableButtonEffect = intent.getBooleanExtra("mTK_DisableButtonEffect", false);
		settings.rsaPublicKey = intent.getStringExtra("mTK_rsa_public_key");
		settings.qwertyHeight = intent.getFloatExtra("mTK_qwerty_height", 0);
		settings.numberHeight = intent.getFloatExtra("mTK_number_height", 0);
		settings.qwertyHorizontalHeight = intent.getFloatExtra("mTK_qwerty_horizontal_height", 0);
		settings.numberHorizontalHeight = intent.getFloatExtra("mTK_number_horizontal_height", 0);
		settings.useCustomDummy = intent.getBooleanExtra("mTK_use_custom_dummy", false);
		settings.disableDragEffect = intent.getBooleanExtra("mTK_disable_drag_effect", false);
		settings.useShiftOption = intent.getBooleanExtra("mTK_UseShiftOption", false);
		settings.dummyString = intent.getStringExtra("mTK_use_dummy_string");
		settings.useVibration = intent.getBooleanExtra("mTK_keypad_use_vibration", false);
		settings.vibrationAmplitude = intent.getIntExtra("mTK_keypad_vibration_amplitude", -1);
		settings.vibrationMilliseconds = intent.getIntExtra("mTK_keypad_vibration_milliseconds", 50);

		if (keypadView != null) {
			keypadView.setVisibility(View.INVISIBLE);
		}

		if (container != null) {
			// Container 숨김
			container.setVisibility(View.INVISIBLE);
		}

		// 효과음 설정
		if (settings.playButtonSound) {
			loadSound(context);
		}
	}

	private void slideDown(ViewGroup layout) {
		if (animationEnabled && !keepVisibleOnFinish) {
			AnimationSet aniSet = new AnimationSet(true);

			TranslateAnimation move = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			move.setDuration(300);
			aniSet.addAnimation(move);

			layout.startAnimation(aniSet);
		}
	}

	private void slideUp(ViewGroup layout) {
		if (animationEnabled && !keepVisibleOnFinish) {
			AnimationSet aniSet = new AnimationSet(true);

			TranslateAnimation move = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			move.setDuration(300);
			aniSet.addAnimation(move);

			layout.startAnimation(aniSet);
		}
	}

	/**
	 * Keypad key touch event listener.
	 * 키 입력 이벤트가 발생하면 해당 메소드를 통해 각 키 값에 대한 분기처리를 진행한다.
	 */
	@Override
	public void onKey(KeyButton key) {
		// Case 1. -9: 아무것도 하지 않는다.
		if (key.keyCode == -9) {
			return;
		}
		// Case 2: 백스페이스 키 클릭 시
		else if (key.keyCode == -8) {
			deleteLastChar();

			if (listenerEx != null) {
				listenerEx.input(1);
			}
		}
		// Case 3: 키패드 변환 버튼 클릭 시
		else if (key.keyCode == -6) {
			switchKeypadType();
		}
		// Case 4: 확인 버튼 클릭 시
		else if (key.keyCode == -5) {
			if (autoCompleteEnabled) {
				if(toast != null)
					toast.cancel();
				ClearAllData();
				refreshCompleteState();

				if (listenerEx != null) {
					currentIndex++;
					listenerEx.input(2);
				}
			} else if (settings.minLength > 0 && settings.dataLength < settings.minLength) {
				// Set minlength alert
				if (!useCustomMinAlert) {
					showMinLengthAlert();
				} else {
					if (callbackListener != null) {
						// Call callback function
						callbackListener.minTextSizeCallback();
					}
				}
			} else {
				slideDown(container);
				notifyDone(null);
			}
			playKeySound(key);
			return;
		}
		// Case 5: cancel버튼을 눌렀을 때 처리
		else if (key.keyCode == -10) {
			notifyCancel(null);
			return;
		}
		// Case 6: 키패드 전환
		else if (key.keyCode == -1) {
			rebuildPending = true;
			if (!settings.sequentialKey) {
				displayKeypad(keypadView.keyPadType);
			} else {
				if (keypadView.keyPadType == 5
						|| keypadView.keyPadType == 6) {
					displayKeypad(7);
				} else if (keypadView.keyPadType == 7
						|| keypadView.keyPadType == 8) {
					displayKeypad(5);
				}
			}
		}
		// Case 7: 특수 문자 버튼 클릭 시
		else if (key.keyCode == -2) {
			if (!settings.disableSymbol) {
				if (keypadView.keyPadType != 9) {
					settings.previousKeypadType = keypadView.keyPadType;
					displayKeypad(9);
				}
			} else {
				// 특수 문자를 사용할 수 없을 경우 Alert dialog를 띄운다.
				String title = PatternStrings.decode("");

				if (settings.disableSymbolMessage != null && settings.disableSymbolMessage.length() > 0) {
					title = settings.disableSymbolMessage;
				}

				String defaultMsg = PBKDF.decode("");

				switch (settings.language) // 문자열 리소스에 대한 언어 설정 처리
				{
				case 2:
					defaultMsg = PatternStrings.decode("");
					break;
				case 0:
					defaultMsg = PBKDF.decode("");
					break;
				}

				if (dialogTitle.length()> 0) {
					new AlertDialog.Builder(context).setTitle(dialogTitle)
					.setMessage(title)
					.setPositiveButton(defaultMsg, new TitledDialogListener(this))
					.show();
				} else {
					new AlertDialog.Builder(context).setTitle(title)
					.setPositiveButton(defaultMsg, new DialogOkListener(this))
					.show();
				}
			}
		}
		// Case 8: 이전 키패드로 복귀
		else if (key.keyCode == -3) {
			if (settings.previousKeypadType == 0) { // 직전에 사용한 키패드가 없다면
				settings.previousKeypadType = 5;
			}
			displayKeypad(settings.previousKeypadType);
		}
		// Case 9: 공백
		else if (settings.disableSpace && key.keyCode == -4)
		{
			// 공백 사용 불가
			return;
		}
		// Case 10: 일반적인 알파벳, 특수 문자, 숫자 키 클릭시
		else if (processKey(key)) {
			if (listenerEx != null) {
				currentIndex++;
				listenerEx.input(0);
			}
		}

		// 키패드 효과음
		playKeySound(key);
		// 키패드 진동
		vibrate();
		// 완료 버튼 활성화
		refreshCompleteState();
		// 최대길이 도달할 경우 자동으로 완료
		if (autoCompleteEnabled && settings.maxLength == settings.dataLength) {
			slideDown(container);
			notifyDone(null);
		}
	}

	public void showKeypad(int keypadType) {
		currentKeypadType = keypadType;

		byte[] secureKey = cipher.getSecureKey();
		if (secureKey == null || secureKey.length == 0) {
			cipher.generateSecureKey();
		}

		slideUp(container);
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}

		if (keypadView != null) {
			// Keypadview 화면에 출력
			keypadView.setVisibility(View.VISIBLE);
		}

		// Cipher data clear
		ClearAllData();
		// Display keypad
		displayKeypad(keypadType);
		refreshCompleteState();
	}

	public void showKeypad(int keypadType, int currentIndex) {
		if(keypadView != null && keypadView.keyPadType == 4)
			DebugLogger.logDebug(LOG_TAG, PatternStrings.decode("") + keypadView);
		else
			DebugLogger.logDebug(LOG_TAG, PBKDF.decode("") + keypadView);

		currentKeypadType = keypadType;
		this.currentIndex = currentIndex;

		byte[] secureKey = cipher.getSecureKey();
		if (secureKey == null || secureKey.length == 0) {
			cipher.generateSecureKey();
		}

		slideUp(container);
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}

		if (keypadView != null) {
			// Keypadview 화면에 출력
			keypadView.setVisibility(View.VISIBLE);
		}

		// Cipher data clear
		ClearAllData();
		// Display keypad
		displayKeypad(keypadType);
		refreshCompleteState();
	}

	/**
	 * Display keypad for the given keypad id as type.
	 * @param keypadType 보여주고자 하는 keypad의 타입ID
	 */
	private void displayKeypad(int keypadType) {
		// 키패드 라이선스 확인
		int status = new LicenseVerifier(context, settings.license).getStatus();
		if (status < 0) {
			Toast.makeText(context,	PatternStrings.decode("") + status, Toast.LENGTH_LONG).show();
			return; // exit
		}

		// 보여주고자 하는 현재 keypad type
		currentKeypadType = keypadType;
		settings.keypadType = keypadType;

		loadKeypadDrawables();

		if (keypadView != null)
			keypadView.setVisibility(View.INVISIBLE);

		KeypadUtils.setReArrangeKeypad(context, rearrangeEnabled);

		if (!rebuildPending) {
			// 이전 키패드 자원을 반환하고 새로 만든다
			recycleView(keypadView);
			keypadView = new KeypadView(context, settings, rebuildPending, null);
			keypadView.setKeypadActionListener(this);
		} else {
			// 현재 키패드를 재활용하여 다시 배치한다
			if(keypadView != null)
				keypadView.reArrangeKey();
		}
		scaleRate = keypadView.getScaleRate();

		//키패드 삭제
		container.removeAllViews();

		//키패드 추가
		container.addView(keypadView);
		rebuildPending = false;
		keypadView.setVisibility(View.VISIBLE);

		DebugLogger.logDebug(LOG_TAG, PBKDF.decode("") + keypadType + PatternStrings.decode("") + keypadView);
	}

	public void setSecureKey(byte[] secureKey) {
		cipher.setSecureKey(secureKey);
	}

	public void showKeypad_changeOrientation(){
		setVisibilityFlags(true);
		if(isShown()){//화면 전환
			byte[] secureKey = cipher.getSecureKey();
			if (secureKey == null || secureKey.length == 0) {
				cipher.generateSecureKey();
			}
			if (container != null) {
				container.setVisibility(View.VISIBLE);
			}

			displayKeypad(currentKeypadType);
			refreshCompleteState();
		}
	}

	/**
	 * Set TransKey listener
	 * @param a listener to pass the trankey result.
	 */
	public void setTransKeyListener(ITransKeyActionListener a) {
		listener = a;
	}

	public void finishTransKey(boolean boolean1)
	{
		shiftActive = false;
		refreshCompleteState();
		if(boolean1)
			notifyDone(null);
		else
			notifyCancel(null);
		KeypadUtils.setReArrangeKeypad(context, true);
	}

	/**
	 * 보안키패드에 대한 이벤트 콜백 리스너를 설정한다.
	 *
	 * @param a listener to pass the trankey result.
	 */
	public void setTransKeyListenerEx(ITransKeyActionListenerEx a) {
		listenerEx = a;
	}

	public void setOption(String hint,String max){
		settings.hint = hint;
		settings.maxLengthMessage = max;
		refreshCompleteState();
	}

	/**
	 * 문구 변환 callback 리스너 설정
	 */
	public void setTransKeyListenerCallback(ITransKeyCallbackListener a){
		callbackListener = a;
	}

	/**
	 * Return secure key.
	 *
	 * @return secure key as byte array
	 */
	public byte[] getSecureKey() {
		return cipher.getSecureKey();
	}

	/**
	 * Process the Key button click action.
	 * @param key keypad data value
	 * @return false 일 경우 입력이 처리되지 않음
	 * @throws NullPointerException  예외사항
	 */
	private boolean processKey(KeyButton key) throws NullPointerException {
		DebugLogger.logDebug(tag, PatternStrings.decode("") + key.keyCode);
		DebugLogger.logDebug(tag, PBKDF.decode("") + settings.maxLength + PatternStrings.decode("") + settings.dataLength);
		// 입력 키(0 이상) 또는 공백 키만 처리한다
		if (key.keyCode < 0 && key.keyCode != -4) {
			return true;
		}

		hideKeyButtons();

		// 최대 길이 체크
		if (settings.maxLength <= settings.dataLength) {
			// Use custom message
			if (settings.maxLengthMessage == null) {
				return false;
			} else if (settings.maxLengthMessage.length() == 0) {
				return false;
			}

			// Set maxlength alert
			if (!useCustomMaxAlert) {
				if (toast != null) {
					toast.setText(settings.maxLengthMessage);
				} else {
					toast = Toast.makeText(context, settings.maxLengthMessage, Toast.LENGTH_LONG);
				}

				// 최대 길이 알림은 keypadView 높이 기준으로 위치시킨다
				int MaxToastTopMargin = 0 - keypadView.metrics.keypadHeight / 10;

				toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, MaxToastTopMargin);
				toast.show();
			} else {
				if (callbackListener != null) {
					callbackListener.maxTextSizeCallback();
				}
			}
			return false;
		}

		// 키 레이아웃 & 키 입력 코드
		byte[] e2eData = new byte[16];
		e2eData[0] = (byte) (keypadView.keyPadType + 1); // keypad type
		e2eData[1] = (byte) (key.keyCode + 1); // key code in keypad

		if (settings.sameKeyEncrypt) {
			// 같은 키라도 다른 암호문이 나오도록 난수를 채운다.
			SecureRandomSource randomSource = SecureRandomSource.getInstance();
			byte[] buf = new byte[14];
			randomSource.nextBytes(buf);
			System.arraycopy(buf, 0, e2eData, 2, 14);
		}

		// 공백 키
		if (key.keyCode == -4) {
			e2eData[0] = 6;
			e2eData[1] = 37;
		}

		// create e2e data
		try {
			byte[] tmp = cipher.encryptData(e2eData, 16);

			// if exist pre data
			if (settings.dataLength > 0) {
				byte[] e2e = new byte[(settings.dataLength + 1) * 16];
				System.arraycopy(settings.cipherData, 0, e2e, 0, settings.cipherData.length);
				System.arraycopy(tmp, 0, e2e, settings.cipherData.length, tmp.length);

				settings.cipherData = e2e;
			} else {
				// 데이터가 없는 경우는 생성된 데이터를 대입
				settings.cipherData = tmp;
			}

			settings.dataLength++;
		} catch (Exception e) {
			notifyDone(e.getMessage());
			DebugLogger.logDebug(PBKDF.decode(""), e.getStackTrace().toString());
			return false;
		}

		logKeyPress(key);

		char randomChar = randomChar(key.keyCode); // get a random character
		settings.dummyData += randomChar; // append it

		if (settings.inputType != 0 && settings.inputType != 2 && settings.inputType != 4
				&& settings.inputType != 3) {
			logKeyRejected(key);
		} else {
			updateImageName(key);
		}

		// shift 1회 입력 후 원래 키패드로 복귀
		if (settings.useShiftOption && !shiftActive) {
			if (keypadView.keyPadType == 6) {
				displayKeypad(5);
			} else if (keypadView.keyPadType == 8) {
				displayKeypad(7);
			}
		}

		return true;
	}

	private void notifyCancel(String errorMessage) {
		DebugLogger.logDebug(LOG_TAG, PatternStrings.decode("") + keypadView.keyPadType + PBKDF.decode("") + keypadView);

		slideDown(container);

		if (!keepVisibleOnFinish) {
			container.setVisibility(View.GONE);
		}

		if (listener != null) {
			Intent i = new Intent();
			if (errorMessage != null && errorMessage.length() > 0) {
				i.putExtra("mTK_error", 0);
				i.putExtra("mTK_errorMessage", errorMessage);
			}
			putResultExtras(i);

			// callback function
			listener.cancel(i);
		}
	}

	private void notifyDone(String errorMessage){
		if(keypadView == null)
			return;
		DebugLogger.logDebug(LOG_TAG, PatternStrings.decode("") + keypadView.keyPadType + PBKDF.decode("") + keypadView);

		slideDown(container);

		// Keeps the visibility of container if true
		if (!keepVisibleOnFinish) {
			container.setVisibility(View.GONE);
		}

		if (listener != null) {
			Intent i = new Intent();
			if (errorMessage != null && errorMessage.length() > 0) {
				i.putExtra("mTK_error", 0);
				i.putExtra("mTK_errorMessage", errorMessage);
			}
			putResultExtras(i);
			listener.done(i);
		}
	}

	/**
	 * Update complete button state depend on input length.
	 */
	private void refreshCompleteState() {
		if (settings.maxLength <= settings.dataLength) {//최대 길이 체크
			return;
		}

		updateCompleteButton();
	}

	/**
	 * Delete last character of TransKey.
	 */
	private void deleteLastChar(){
		if(settings.dummyData.length() > 0) {
			try {
				if(settings.dataLength > 1) {
					byte[] newGroup = new byte[(settings.dataLength - 1) * 16];
					System.arraycopy(settings.cipherData, 0, newGroup, 0, (settings.dataLength - 1) * 16);
					settings.cipherData = newGroup;
					settings.dataLength--;
				}
				else {
					settings.cipherData = null;
					settings.dataLength = 0;
				}
			} catch(Exception ex) {
				notifyDone(ex.getMessage());
				DebugLogger.logDebug(PBKDF.decode(""), ex.getStackTrace().toString());
				return;
			}

			settings.dummyData = settings.dummyData.substring(0, settings.dummyData.length() - 1);
		}
	}

	/**
	 * TransKey 결과값을 Intent에 담는다.
	 * @param intent to pass the result data
	 */
	private void putResultExtras(Intent intent) {
		if (settings.dummyData.length() > 0) {
			// Encrypted data
			String cipherToString = TransKeyCipher.asHexString(settings.cipherData);

			intent.putExtra("mTK_cipherData", cipherToString);

			byte[] secureKey = cipher.getSecureKey();
			// HMAC
			String cipherHash = TransKeyCipher.asHexString(HmacSelector.hmac(cipherToString.toLowerCase(), secureKey, 16));
			// Adding mac value
			String cipherDataExToString = cipherHash + cipherToString;
			intent.putExtra("mTK_cipherDataEx", cipherDataExToString);

			if (settings.rsaPublicKey != null && !settings.rsaPublicKey.equals("")) {
				String rsaFormat = encryptWithRsa(cipherDataExToString, secureKey);
				intent.putExtra("mTK_rsa_data_format", rsaFormat);
			}

			// 최대 길이까지 dummy 데이터로 채운다
			if (settings.dataLength > 0 && settings.dataLength < settings.maxLength) {
				int diff = settings.maxLength - settings.dataLength;
				for (int i = 0; i < diff; i++) {
					byte[] data = new byte[16];
					data[0] = 0;
					data[1] = 0;

					if (settings.sameKeyEncrypt) {
						SecureRandomSource randomSource = SecureRandomSource.getInstance();
						byte[] buf = new byte[14];
						randomSource.nextBytes(buf);
						System.arraycopy(buf, 0, data, 2, 14);
					} else {
						System.arraycopy(new byte[14], 0, data, 2, 14);
					}
					String dummy = Utils.byteArrayToHex(cipher.encryptData(data, 16));
					cipherToString = cipherToString + dummy;
				}
			}
			String cipherHastForPadding = TransKeyCipher.asHexString(HmacSelector.hmac(cipherToString.toLowerCase(), secureKey, 16));
			String cipherExForPaccing = cipherHastForPadding + cipherToString;
			intent.putExtra("mTK_cipherDataExPadding", cipherExForPaccing);

			intent.putExtra("mTK_dummyData", settings.dummyData);
			intent.putExtra("mTK_secureKey", cipher.getSecureKey());
			intent.putExtra("mTK_dataLength", settings.dataLength);

			String cipherData = getCipherData();
			String secureKeyData = TransKeyCipher.asHexString(cipher.getSecureKey());

			// Keydata, CipherData
			String secureData = PBKDF.decode("") + secureKeyData + cipherData;
			intent.putExtra("mTK_secureData", secureData );

			// timestamp
			secureData = cipher.getEncHexTimestamp() + secureData;
			intent.putExtra("mTK_secureDataWithTimestamp", secureData);

			if (settings.commonDataType == 1) {
				String commonStr = getCommonString();
				String cipherLeague = TransKeyCipher.asHexString(HmacSelector.hmac(commonStr.toLowerCase(), secureKey, 16));
				String NexusCipherDataExToString = cipherLeague + commonStr;
				intent.putExtra("", commonStr);
				intent.putExtra("", NexusCipherDataExToString);
			}
		} else {
			intent.putExtra("mTK_cipherData", "");
			intent.putExtra("mTK_secureKey", cipher.getSecureKey());
			intent.putExtra("mTK_dummyData", "");
			intent.putExtra("mTK_dataLength", 0);
			intent.putExtra("mTK_secureData", "");
			intent.putExtra("mTK_secureDataWithTimestamp", "");
			intent.putExtra("mTK_cipherDataEx", "");
			if (settings.commonDataType == 1) {
				byte[] ak = cipher.getSecureKey();
				String commonStr = getCommonString();
				String cipherLeague = TransKeyCipher.asHexString(HmacSelector.hmac(commonStr.toLowerCase(), ak, 16));
				String NexusCipherDataExToString = cipherLeague + commonStr;
				intent.putExtra("", commonStr);
				intent.putExtra("", NexusCipherDataExToString);
			}
		}
	}

	/**
	 * 보안키패드 이미지를 drawable 캐쉬에 미리 적재해 둔다.
	 */
	private void preloadKeyImages() {
		byte[] slicedBuffer = new byte[16];
		if (settings.dataLength > 0) {
			for (int i = 0; i < settings.dataLength; i++) {
				// 마스킹 입력 모드에서는 마지막 문자만 실제 이미지를 사용한다
				if ((settings.inputType != 2 && settings.inputType != 3 && settings.inputType != 4 && settings.inputType != 1)
						|| i == (settings.dataLength - 1)) {
					System.arraycopy(settings.cipherData, i * 16, slicedBuffer, 0, 16);
					byte[] ecbDecryptResult = cipher.decryptData(slicedBuffer, 16);
					int keyPadType = ecbDecryptResult[0] - 1;
					int keyCode = ecbDecryptResult[1] - 1;

					int index;
					switch (keyPadType) {
					case 4:
						index = TransKeyActivity.numberKeyCodes[keyCode];
						break;
					case 5:
						index = TransKeyActivity.qwertyLowerKeyCodes[keyCode];
						break;
					case 6:
						index = TransKeyActivity.qwertyUpperKeyCodes[keyCode];
						break;
					case 7:
						index = TransKeyActivity.altLowerKeyCodes[keyCode];
						break;
					case 8:
						index = TransKeyActivity.altUpperKeyCodes[keyCode];
						break;
					case 9:
						index = TransKeyActivity.symbolKeyCodes[keyCode];
						break;
					default:
						index = 0;
						break;
					}

					char cc = (char) TransKeyCipher.DEC_WORD(index); // real code

					String imageName;
					// Convert the alphabet case for image naming
					if (Character.isLowerCase(cc)) {
						imageName = imageNamePrefixes[0] + (cc - 'a');
					} else if (Character.isUpperCase(cc)) {
						imageName = imageNamePrefixes[1] + (cc - 'A');
					} else if (Character.isDigit(cc)) {
						imageName = imageNamePrefixes[2] + keyCode;
					} else if (Character.isWhitespace(cc)) {
						imageName = PatternStrings.decode("");
					} else if (keyCode >= 10 && keyCode < 21) {
						imageName = imageNamePrefixes[2] + keyCode;
					} else {
						if (keyCode >= 21) {
							keyCode = keyCode - 11;
						}
						imageName = imageNamePrefixes[3] + keyCode;
					}

					currentImageName = imageName;

					int imageNameResID = context.getResources().getIdentifier(imageName, PBKDF.decode(""), context.getPackageName());
					context.getResources().getDrawable(imageNameResID);
				} else {
					int imageNameResID = context.getResources().getIdentifier(TransKeyWebCtrl.inputPasswordImageName, PBKDF.decode(""), context.getPackageName());
					context.getResources().getDrawable(imageNameResID);
				}
			}
		}
	}

	/**
	 * Switch keypad type (lower <-> upper).
	 */
	private void switchKeypadType() {
		int keyType = keypadView.keyPadType;

		switch (keyType) {
		case 5:
			displayKeypad(6);
			break;

		case 6:
			if (settings.useShiftOption) {
				if (!shiftActive) {
					settings.shiftOn = shiftActive = true;
					displayKeypad(6);
				} else {
					settings.shiftOn = shiftActive = false;
					displayKeypad(5);
				}
			} else {
				displayKeypad(5);
			}
			break;

		case 7:
			displayKeypad(8);
			break;

		case 8:
			if (settings.useShiftOption) {
				if (!shiftActive) {
					shiftActive = true;
					displayKeypad(8);
				} else {
					shiftActive = false;
					displayKeypad(7);
				}
			} else {
				displayKeypad(7);
			}
			break;
		}
	}

	/**
	 * 이미지 이름을 업데이트
	 * @param key key button
	 */
	private void updateImageName(KeyButton key) {
		int keyCode = key.keyCode;
		currentImageName = ITranskeyCommon.getKeyImageName(keypadView.keyPadType, keyCode);
	}

	/**
	 * Set custom navigation image prefix.
	 * @param prefix string to decorate the image.
	 */
	public void setCustomNaviImagePrefix(String prefix) {
		if (prefix != null && prefix.length() != 0) {
			customNaviPrefix = prefix + PatternStrings.decode("");
			return;
		}
		customNaviPrefix = "";
	}

	/**
	 * Get random character in defined range.
	 * @param keyCode key id value
	 * @return A character that generated randomly
	 */
	private char randomChar(int keyCode)
	{
		int value;
		try
		{
			value = SecureRandom.getInstance(PatternStrings.decode("")).nextInt(93);
		}
		catch(NoSuchAlgorithmException e)
		{
			DebugLogger.logDebug(PBKDF.decode(""), e.getStackTrace().toString());
			return '\0';
		}
		return (char)(value + 33); // Char range is 33 ~ 125
	}

	/**
	 * Set custom navigation image prefix.
	 * @param prefix string to decorate the image.
	 */
	public void setCustumNaviImagePrefix(String prefix) {
		setCustomNaviImagePrefix(prefix);
	}

	/**
	 * 키를 누를 때 키 미리보기 popup을 그린다.
	 */
	@Override
	public void onDrawPopup(KeyButton keyButton) {
		measureVisibleTop();

		// 이전 keypad 출력물 삭제
		hideKeyButtons();

		if (keyButton == null)
			return;

		if (settings.maxLength <= settings.dataLength)
			return;

		// Convert the alphabet case for image naming
		int keyCode = keyButton.keyCode;
		currentImageName = ITranskeyCommon.getKeyImageName(keypadView.keyPadType,
				keyCode);

		int imageNameResID = resources.getIdentifier(currentImageName,
				PatternStrings.decode(""), context.getPackageName());

		drawKeyButtons(imageNameResID, keyButton);
	}

	private void logKeyRejected(KeyButton keyButton) {
		DebugLogger.logDebug(tag, PBKDF.decode(""));
		hideKeyButtons();
	}

	private String getCommonString() {
		return ITranskeyCommon.getCommonString(context);
	}

	/**
	 * 키 미리보기에 사용할 배경 이미지를 로드한다.
	 */
	private void loadKeypadDrawables(){
		String packageName = context.getPackageName();

		// 숫자키 backgound
		int numberBackgroundResId = resources.getIdentifier(PBKDF.decode(""), PatternStrings.decode(""), packageName);
		numberBackground = resources.getDrawable(numberBackgroundResId);
		if (resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && settings.numberHeight != 0) {
			numberBackground = scaleDrawable(numberBackground);
		}

		int plainBackgroundResId = resources.getIdentifier(PBKDF.decode(""), PatternStrings.decode(""), packageName);
		plainBackground = resources.getDrawable(plainBackgroundResId);

		// 일반 키 backgound
		int keyBackgroundResId = resources.getIdentifier(PBKDF.decode(""), PatternStrings.decode(""), packageName);
		if (keyBackgroundResId == 0) {
			keyBackgroundResId = resources.getIdentifier(PBKDF.decode(""), PatternStrings.decode(""), packageName);
		}
		keyBackground = resources.getDrawable(keyBackgroundResId);

		// 엔터 키 background
		int specialBackgroundResId = resources.getIdentifier(PBKDF.decode(""), PatternStrings.decode(""), packageName);
		specialBackground = resources.getDrawable(specialBackgroundResId);
	}

	/**
	 * Draw TransKey button images.
	 * Key press 시, popup을 drawing하기 위한 메소드
	 * @param imageNameResID    new image id
	 * @param keyButton         key button data
	 */
	private void drawKeyButtons(int imageNameResID, KeyButton keyButton) {
		if (getKeypressHeight() != 0 && keypadView.keyPadType == 4) {
			return;
		}

		int x = keyButton.keyCenterX;
		int y = keyButton.keyTop;

		int type = keyButton.buttonType;
		Drawable bg;
		if (keypadView.keyPadType == 4) {
			bg = numberBackground;
		} else if (type == 0) {
			bg = plainBackground;
		} else if (type != 10) // 10은 enter 버튼
		{
			bg = keyBackground;
		} else {
			bg = specialBackground;
		}
		int currentChildCount = keypadLayout.getChildCount();

		// tag가 0인 키 미리보기 배경 버튼을 찾는다.
		Button existKeyPreview = null;
		if (currentChildCount > 0) {
			for (int i = 0; i < currentChildCount; i++) {
				View find = keypadLayout.getChildAt(i);
				Object tagObject = find.getTag();
				if (tagObject != null && (Integer) tagObject == 0) {
					existKeyPreview = (Button) find;
					existKeyPreview.setVisibility(View.VISIBLE);
				}
			}
		}

		// 새로운 키프리뷰 버튼을 만든다.
		if (existKeyPreview == null) {
			existKeyPreview = new Button(context);
			existKeyPreview.setTag(0);
		}

		if (bg == null) {
			return;
		}
		existKeyPreview.setBackgroundDrawable(bg);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 키버튼 프리뷰를 표시하는 위치 및 사이즈를 구한다
		int w = (int) (bg.getIntrinsicWidth() * scaleRate);
		int h = (int) (bg.getIntrinsicHeight() * scaleRate);

		int topY = y - (int) (h * 0.8) - visibleTop + getKeypressHeight();
		int topX;
		if (type == 0) { // 일반키
			topX = keyButton.keyLeft;
		} else if (type == 10) { // 엔터
			topX = keyButton.keyRight - w;
		} else {
			topX = x - w / 2;
		}

		if (keypadView.keyPadType == 4) {
			// 숫자키패드 일때
			int left = keyButton.keyLeft;
			int top = y - visibleTop;
			layoutParams.width = w;
			layoutParams.height = h;
			layoutParams.setMargins(left, top, 0, 0);

			if (currentChildCount == 0) {
				keypadLayout.addView(existKeyPreview, layoutParams);
				return;
			}
			existKeyPreview.setLayoutParams(layoutParams);
			return;
		}

		int left = topX - getVisibleLeft();
		layoutParams.width = w;
		layoutParams.height = h;
		layoutParams.setMargins(left, topY, 0, 0);

		if (currentChildCount == 0) {
			keypadLayout.addView(existKeyPreview, layoutParams);
		} else {
			existKeyPreview.setLayoutParams(layoutParams);
		}

		// tag가 1인 키 이미지 버튼을 찾는다.
		int keyChildCount = keypadLayout.getChildCount();
		Button existKey = null;
		if (keyChildCount > 0) {
			for (int i = 0; i < keyChildCount; i++) {
				View find = keypadLayout.getChildAt(i);
				Object tagObject = find.getTag();
				if (tagObject != null && (Integer) tagObject == 1) {
					existKey = (Button) find;
					existKey.setVisibility(View.VISIBLE);
				}
			}
		}

		if (existKey == null) {
			existKey = new Button(context);
			existKey.setTag(1);
		}

		RelativeLayout.LayoutParams keyLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Drawable keyImage = resources.getDrawable(imageNameResID);
		existKey.setBackgroundDrawable(keyImage);

		int keyWidth = (int) (keyImage.getIntrinsicWidth() * 1.5);
		int keyHeight = keyImage.getIntrinsicHeight();
		int scaledKeyWidth = (int) (keyWidth * scaleRate);
		keyLayoutParams.width = scaledKeyWidth;
		keyLayoutParams.height = (int) ((int) (keyHeight * 1.5) * scaleRate);

		double fXScale;
		double fYScale;
		double fTopYScale;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fXScale = 0.7;
			fYScale = 0.3;
			fTopYScale = 1.1;
		} else {
			fYScale = 0.38;
			fTopYScale = 1.5;
			fXScale = 0.65;
		}

		int offsetX;
		if (bg != plainBackground && bg != specialBackground) {
			offsetX = (w - scaledKeyWidth) / 2;
		} else {
			offsetX = (int) (w * fXScale - scaledKeyWidth) / 2;
		}
		int offsetY = (w - scaledKeyWidth) / 2;

		keyLayoutParams.setMargins(bg == specialBackground ? left + offsetX + (int) (w * fYScale) : left + offsetX, topY + (int) (offsetY * fTopYScale), 0, 0);

		if (keyChildCount == 1) {
			keypadLayout.addView(existKey, keyLayoutParams);
			return;
		}
		existKey.setLayoutParams(keyLayoutParams);
	}

	/**
	 * Scale image height by the number height option.
	 * @param img  image to scale
	 * @return  scaled Drawable
	 */
	private Drawable scaleDrawable(Drawable img) {
		Bitmap map = ((BitmapDrawable) img).getBitmap();

		Bitmap rslt = Bitmap.createScaledBitmap(map, map.getWidth(), Math.round(map.getHeight() * settings.numberHeight), false);
		return new BitmapDrawable(resources, rslt);
	}

	/**
	 * Measure visible rectangle area.
	 */
	private void measureVisibleTop() {
		if (frameMeasured)
			return;

		frameMeasured = true;

		Rect rectView = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rectView);

		visibleTop = rectView.top;
	}

	/**
	 * Get left position of view.
	 * @return left position as integer value.
	 */
	private int getVisibleLeft() {
		Rect rectView = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rectView);
		return rectView.left;
	}

	/**
	 * 최소길이 미만시 Alert dialog를 출력하기 위한 메소드
	 */
	private void showMinLengthAlert() {
		// Set the alert message
		String title = settings.minLength + PatternStrings.decode("");
		// Use custom message in initialisation options
		if (settings.minLengthMessage != null && settings.minLengthMessage.length() > 0)
			title = settings.minLengthMessage;

		String positiveButtonText = PBKDF.decode("");
		switch (settings.language) // Language
		{
		case 2:
			positiveButtonText = PatternStrings.decode("");
			break;
		case 0:
			positiveButtonText = PBKDF.decode("");
			break;
		}

		if (dialogTitle != null && dialogTitle.length() > 0) {
			new AlertDialog.Builder(context).setTitle(dialogTitle) // TITLE
			.setMessage(title) // MESSAGE
			.setPositiveButton(positiveButtonText, new TitledMinLengthListener(this))
			.show();
			return;
		}
		new AlertDialog.Builder(context).setTitle(title) // TITLE
		.setPositiveButton(positiveButtonText, new MinLengthListener(this))
		.show();
	}

	private String encryptWithRsa(String data, byte[] secureKey) {
		String returnData;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(PatternStrings.decode(""));
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(settings.rsaPublicKey, Base64.DEFAULT));
			PublicKey publicKey = keyFactory.generatePublic(spec);

			Cipher cipher = Cipher.getInstance(PBKDF.decode(""));
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			byte[] encryptedData = cipher.doFinal(secureKey);

			String hexEncryptedData = String.format(PatternStrings.decode(""), Base64.encodeToString(encryptedData, Base64.DEFAULT));
			hexEncryptedData = hexEncryptedData.replace(PBKDF.decode(""), "");
			String randomString = randomPadding(256 - hexEncryptedData.length()); // pad the encrypted key up to 256 characters
			String secureKeyLength = String.valueOf(hexEncryptedData.length());
			String cipherDataLength = String.valueOf(data.length());

			// [4:encryptedData length][encryptedData][randomString][4:cipherData length][cipherData]
			int secureKeyLengthPrefix = 4 - secureKeyLength.length();
			for (int i = 0; i < secureKeyLengthPrefix; i++) {
				secureKeyLength = PatternStrings.decode("") + secureKeyLength;
			}

			int cipherDataLengthPrefix = 4 - cipherDataLength.length();
			for (int i = 0; i < cipherDataLengthPrefix; i++) {
				cipherDataLength = PBKDF.decode("") + cipherDataLength;
			}

			returnData = secureKeyLength + hexEncryptedData + randomString + cipherDataLength + data;

		} catch (Exception e) {
			e.printStackTrace();
			returnData = e.getMessage();
		}

		return returnData;
	}

	public void setReArrangeKeapad(boolean isReArrangeKeypad) {
		setReArrangeKeypad(isReArrangeKeypad);
	}

	public void ClearAllData() {
		// Remove all existing cipher data
		settings.cipherData = null;
		settings.dataLength = 0;
		settings.dummyData = "";
		refreshCompleteState();
	}

	private void playKeySound(KeyButton keyButton) {
		if (((AudioManager) context.getSystemService(PatternStrings.decode(""))).getRingerMode() == AudioManager.RINGER_MODE_NORMAL
				&& settings.playButtonSound) {
			DebugLogger.logDebug(PBKDF.decode(""), PatternStrings.decode(""));
			if (soundId != 0) {
				soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
			}
		}
	}

	private void logKeyPress(KeyButton keyButton) {
		if (!settings.playButtonSound)
			DebugLogger.logDebug(PatternStrings.decode(""), PBKDF.decode(""));
	}

	/**
	 * 키 미리보기 버튼들을 숨긴다.
	 */
	private void hideKeyButtons() {
		int childCount = keypadLayout.getChildCount();
		DebugLogger.logDebug(tag, PatternStrings.decode("") + childCount);
		for (int i = 0; i < childCount; i++) {
			DebugLogger.logDebug(tag, PBKDF.decode(""));
			keypadLayout.getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * 소문자와 숫자로 이루어진 난수 문자열을 만든다.
	 * @param length length of the string
	 */
	private String randomPadding(int length) {
		SecureRandomSource randomSource = SecureRandomSource.getInstance();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			if (randomSource.nextBoolean()) {
				buffer.append((char) (randomSource.nextInt(26) + 97));
			} else {
				buffer.append(randomSource.nextInt(10));
			}
		}
		return buffer.toString();
	}

	private void loadSound(Context soundContext) {
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int soundResId = context.getResources().getIdentifier(PBKDF.decode(""), PatternStrings.decode(""),
				soundContext.getPackageName());
		if (soundResId != 0) {
			soundId = soundPool.load(soundContext, soundResId, 1);
		}
	}

	/**
	 * 입력 길이에 따라 완료 버튼의 클릭 가능 여부를 설정한다.
	 */
	private void updateCompleteButton() {
		if (keypadView != null && settings != null) {
			if (keypadView.keyPadType != 4 && settings.maxLength == settings.dataLength) {
				KeyButton completeButton = keypadView.getCompleteButton();
				if (completeButton != null) {
					completeButton.setClickable(false);
					return;
				}
			} else {
				KeyButton completeButton = keypadView.getCompleteButton();
				if (completeButton != null) {
					completeButton.setClickable(true);
				}
			}
		}
	}

	public void clearKeypad() {
		recycleView(keypadView);
	}

	/**
	 * 키패드 재배치 사용여부를 설정한다.
	 *
	 * @param enable 재배치를 사용하려면 true
	 */
	public void setReArrangeKeypad(boolean enable) {
		rearrangeEnabled = enable;
		KeypadUtils.setReArrangeKeypad(context, enable);
	}

	/**
	 * 최소 길이를 만족하면 완료 이벤트를 호출한다.
	 */
	public void done(){
		if (settings.minLength > 0 && settings.dataLength < settings.minLength) {
			// Set minlength alert
			if (!useCustomMinAlert) {
				showMinLengthAlert();
			} else {
				if (callbackListener != null) {
					// Call callback function
					callbackListener.minTextSizeCallback();
				}
			}
		} else {
			slideDown(container);
			notifyDone(null);
		}
		playKeySound(new KeyButton(context, -5));
	}

	/**
	 * 키패드 출력 여부를 반환
	 * @return true If the keypad is shown
	 */
	public boolean isShown(){
		if(keypadView != null)
			return keypadView.isShown();
		return false;
	}

	/**
	 * Generate secure key with HmacSHA1, 1024 iterations and 16 byte key size.
	 * @param password : for generating secure key
	 * @return secure key
	 * @throws GeneralSecurityException
	 */
	public byte[] generateKey(byte[] password) throws GeneralSecurityException {
		return PBKDF.pbkdf2("HmacSHA1", password, new byte[] {}, 1024, 16);
	}

	public void BackSpace() {
		deleteLastChar();

		if (listenerEx != null) {
			currentIndex--;
			listenerEx.input(1);
		}
	}

	private void recycleView(View view) {
		RecycleUtils.recursiveRecycle(view);
		System.gc();
	}

	public byte[] toByteArray(String hex) {
		int len = hex.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
					.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}

	public int getCurrentKeypadHeight(){
		keypadView.measure(0, 0);
		return keypadView.contentView.getMeasuredHeight();
	}

	public int getCurrentIdx() {
		return currentIndex;
	}

	public void cancel() {
		notifyCancel(null);
	}

	/**
	 * 현재 TransKey 데이터 길이를 반환한다.
	 * @return length of TransKey data
	 */
	public int getInputLength() {
		return settings.dataLength;
	}

	/**
	 * Generate secure key with HmacSHA1 and 16 byte key size.
	 * @param password : for generating secure key
	 * @param salt     : random bits for generating secure key
	 * @param count    : iteration count
	 * @return secure key
	 * @throws GeneralSecurityException
	 */
	public byte[] generateKey(byte[] password, byte[] salt, int count) throws GeneralSecurityException {
		return PBKDF.pbkdf2("HmacSHA1", password, salt, count, 16);
	}

	/**
	 * 최대 길이까지 dummy로 채운 암호 데이터에 HMAC을 붙여 반환한다.
	 */
	public String getCipherDataExWithPadding(){
		StringBuffer sb = new StringBuffer();// 리턴할 값
		if(settings.dummyData.length() > 0) {
			StringBuffer plainBuff = new StringBuffer();
			// 실제 암호화 데이터
			plainBuff.append(TransKeyCipher.asHexString(settings.cipherData));

			// 키
			byte[] secureKey = cipher.getSecureKey();

			if(settings.dataLength > 0 && settings.dataLength < settings.maxLength){
				int diff = settings.maxLength - settings.dataLength;

				for(int i=0; i < diff; i++){
					byte[] data = new byte[16];
					data[0] = 0;
					data[1] = 0;

					SecureRandomSource randomSource = SecureRandomSource.getInstance();
					byte[] buf = new byte[14];
					randomSource.nextBytes(buf);
					System.arraycopy(buf, 0, data, 2, 14);

					String dummyString = Utils.byteArrayToHex(cipher.encryptData(data,16));
					plainBuff.append(dummyString);
				}
			}

			// Hmac
			String cipherHash = TransKeyCipher.asHexString(HmacSelector.hmac(plainBuff.toString().toLowerCase(), secureKey, 16));
			sb.append(cipherHash);
			sb.append(plainBuff);
		}

		return sb.toString();
	}

	public String getCipherData() {
		String cipherToString = null;
		if (settings.dummyData.length() > 0) {
			cipherToString = TransKeyCipher.asHexString(settings.cipherData);
		}
		return cipherToString;
	}

	public void setHeightOnKeypress(int height) {
		DebugLogger.logDebug(PBKDF.decode(""), PatternStrings.decode("") + height + PBKDF.decode("") + this);
		this.keypressHeight = height;
	}

	public String getCipherDataEx() {
		StringBuffer sb;
		if (settings.dummyData.length() > 0) {
			String cipherData = TransKeyCipher.asHexString(settings.cipherData);
			// 키
			byte[] secureKey = cipher.getSecureKey();
			// Hmac
			String cipherHash = TransKeyCipher.asHexString(HmacSelector.hmac(cipherData.toLowerCase(), secureKey, 16));
			sb = new StringBuffer();
			sb.append(cipherHash);
			sb.append(cipherData);
		} else {
			sb = null;
		}
		return sb == null ? null : sb.toString();
	}

	public void setCompleteBtnHide(boolean hide) {
		keypadView.setCompleteButtonHidden(hide);
	}

	private void vibrate()
	{
		if (settings.useVibration)
			Utils.vibrate(context, settings.vibrationMilliseconds, settings.vibrationAmplitude);
	}

	private void setVisibilityFlags(boolean flag)
	{
		for(int i = 0; i < visibilityFlags.length; i++)
			visibilityFlags[i] = flag;
	}

	private int getKeypressHeight() {
		return keypressHeight;
	}
}
