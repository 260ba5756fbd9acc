/*
 * Exposes keypad option keys and numeric values as static constants on an Activity subclass, so
 * callers can read them as TransKeyActivity2.name without creating an instance. Each String field
 * copies a key from ITransKeyOption and stays equal to it, so a key changed there changes here
 * once both are recompiled. The class also holds small int constants and five encoded int tables.
 * It declares no methods.
 */
package com.quarira.transkey.params;

import android.app.Activity;

import com.quarira.transkey.option.ITransKeyOption;

public class TransKeyActivity2 extends Activity {

	/**
	 * Each name begins with a number word that matches its value, for example valueFiveSecond is 5
	 * and valueZeroTenth is 0. Many names share the same value, and this group alone holds four 1s
	 * and three 0s. These are final compile-time constants, so uses are inlined.
	 */
	public static final int valueOneTenth = 1,
	valueOneSeventh = 1,
	valueOneFifth = 1,
	valueOneSixth = 1,
	valueFiveSecond = 5,
	valueSevenSecond = 7,
	valueThreeSecond = 3,
	valueZeroFifth = 0,
	valueZeroSixth = 0,
	valueZeroTenth = 0;
	/**
	 * rsaDataFormat and rsaDataFormatAlt both refer to mTK_PARAM_RSA_DATA, so they name the same
	 * key and read the same entry. secureDataLower ("mTK_securedata") and secureData
	 * ("mTK_secureData") differ only in letter case, so they name two separate entries.
	 */
	public static final String alertDialogTitle = ITransKeyOption.mTK_PARAM_ALERTDIALOG_TITLE , 
	disableSymbol = ITransKeyOption.mTK_PARAM_DISABLE_SYMBOL ,
	disableSymbolMessage = ITransKeyOption.mTK_PARAM_DISABLE_SYMBOL_MESSAGE ,
	errorMessage = ITransKeyOption.mTK_PARAM_ERROR_MESSAGE ,
	disableSpace = ITransKeyOption.mTK_PARAM_DISABLE_SPACE ,
	titleLabel = ITransKeyOption.mTK_PARAM_TITLE_LABEL ,
	uniqueId = ITransKeyOption.mTK_PARAM_UNIQUEID ,
	setHint = ITransKeyOption.mTK_PARAM_SET_HINT ,
	setHintTextSize = ITransKeyOption.mTK_PARAM_SET_HINT_TEXT_SIZE ,
	keypadType = ITransKeyOption.mTK_PARAM_KEYPAD_TYPE ,
	cipherData = ITransKeyOption.mTK_PARAM_CIPHER_DATA ,
	resultsArray = ITransKeyOption.mTK_PARAM_RESULTS_ARRAY ,
	paramsArray = ITransKeyOption.mTK_PARAM_PARAMS_ARRAY ,
	noticeMessage = ITransKeyOption.mTK_PARAM_NOTICE_MESSAGE ,
	useClearButton = ITransKeyOption.mTK_PARAM_USE_CLEAR_BUTTON,
	keypadHighestTopMargin = ITransKeyOption.mTK_PARAM_KEYPAD_HIGHEST_TOP_MARGIN,
	keypadTopMargin = ITransKeyOption.mTK_PARAM_KEYPAD_TOP_MARGIN,
	useTalkBack = ITransKeyOption.mTK_PARAM_USE_TALKBACK,
	buttonEventListenerType = ITransKeyOption.mTK_PARAM_BUTTON_EVENT_LISTENER_TYPE,
	playResButtonSound = ITransKeyOption.mTK_PARAM_PLAY_RES_BUTTON_SOUND,
	preventCapture = ITransKeyOption.mTK_PARAM_PREVENT_CAPTURE,
	dataLength = ITransKeyOption.mTK_PARAM_DATA_LENGTH,
	language = ITransKeyOption.mTK_PARAM_LANGUAGE,
	cipherDataEx = ITransKeyOption.mTK_PARAM_CIPHER_DATA_EX,
	cipherDataExPadding = ITransKeyOption.mTK_PARAM_CIPHER_DATA_EX_PADDING,
	secureDataLower = ITransKeyOption.mTK_PARAM_RS_SECUREDATA,
	secureData = ITransKeyOption.mTK_PARAM_SECURE_DATA,
	cryptAlgorithm = ITransKeyOption.mTK_PARAM_CRYPT_ALGORITHM,
	uniqueIdEx = ITransKeyOption.mTK_PARAM_UNIQUEID_EX,
	keypadMargin = ITransKeyOption.mTK_PARAM_KEYPAD_MARGIN,
	leftRightMargin = ITransKeyOption.mTK_PARAM_KEYPAD_LEFT_RIGHT_MARGIN,
	useAtmMode = ITransKeyOption.mTK_PARAM_USE_ATM_MODE,
	toastMaxAlert = ITransKeyOption.mTK_PARAM_USE_TOAST_MAX_ALERT,
	toastMinAlert = ITransKeyOption.mTK_PARAM_USE_TOAST_MIN_ALERT,
	secureKey = ITransKeyOption.mTK_PARAM_SECURE_KEY,
	error = ITransKeyOption.mTK_PARAM_ERROR,
	cryptType = ITransKeyOption.mTK_PARAM_CRYPT_TYPE,
	rsaPublicKey = ITransKeyOption.mTK_PARAM_RSA_PUBLICK_KEY,
	rsaDataFormat = ITransKeyOption.mTK_PARAM_RSA_DATA,
	rsaDataFormatAlt = ITransKeyOption.mTK_PARAM_RSA_DATA;
	/**
	 * These fields alias key names, not limits: minLength holds the string "mTK_minLength", not a
	 * number.
	 */
	public static final String minLength = ITransKeyOption.mTK_PARAM_INPUT_MINLENGTH,
	maxLength = ITransKeyOption.mTK_PARAM_INPUT_MAXLENGTH,
	maxLengthMessage = ITransKeyOption.mTK_PARAM_MAX_LENGTH_MESSAGE,
	minLengthMessage = ITransKeyOption.mTK_PARAM_MIN_LENGTH_MESSAGE,
	numpadUseCancelBtn = ITransKeyOption.mTK_PARAM_NUMPAD_USE_CANCEL_BUTTON,
	showCursor = ITransKeyOption.mTK_PARAM_SHOW_CURSOR;
	/**
	 * This is "mTK_label", a different key from titleLabel ("mTK_title_label"). The two are not
	 * interchangeable.
	 */
	public static final String label = ITransKeyOption.mTK_PARAM_NAME_LABEL;
	/**
	 * disableDragEffect is named after the key string rather than the source constant
	 * mTK_PARAM_DISABLE_DRAG_EVENT. sequentialKey carries the key spelled "mTK_sequencialkey".
	 */
	public static final String dummyData = ITransKeyOption.mTK_PARAM_DUMMY_DATA,
	inputType = ITransKeyOption.mTK_PARAM_INPUT_TYPE,
	showComplete = ITransKeyOption.mTK_PARAM_SHOW_COMPLETE,
	disableDragEffect = ITransKeyOption.mTK_PARAM_DISABLE_DRAG_EVENT,
	useShiftOption = ITransKeyOption.mTK_PARAM_USE_SHIFT_OPTION,
	sequentialKey = ITransKeyOption.mTK_PARAM_SEQUENTIALKEY,
	disableButtonEffect = ITransKeyOption.mTK_PARAM_DISABLE_BUTTON_EFFECT,
	infoMessage = ITransKeyOption.mTK_PARAM_INFO_MESSAGE,
	hideTimerDelay = ITransKeyOption.mTK_PARAM_HIDE_TIMER_DELAY,
	supportOrientation = ITransKeyOption.mTK_PARAM_SUPPORT_ORIENTATION,
	useDummyString = ITransKeyOption.mTK_PARAM_CUSTOM_DUMMY_STRING,
	popoverInputLabelHide = ITransKeyOption.mTK_PARAM_POPOVER_INPUTLABEL_HIDE,
	qwertySwapSymbolRearrange = ITransKeyOption.mTK_PARAM_QWERTY_SWAP_SYMBOL_REARRANGE,
	randomNumpadSwapBackspaceComplete = ITransKeyOption.mTK_PARAM_RANDOM_NUMPAD_SWAP_BACKSPACE_COMPLETE,
	qwertyButtonMargin = ITransKeyOption.mTK_PARAM_QWERTY_BUTTON_MARGIN,
	qwertyHeight = ITransKeyOption.mTK_PARAM_QWERTY_HEIGHT,
	numberButtonMargin = ITransKeyOption.mTK_PARAM_NUMBER_BUTTON_MARGIN,
	numberHeight = ITransKeyOption.mTK_PARAM_NUMBER_HEIGHT,
	editCharReduceRate = ITransKeyOption.mTK_PARAM_EDIT_CHAR_REDUCE_RATE,
	useKeypadAnimation = ITransKeyOption.mTK_PARAM_USE_KEYPAD_ANIMATION,
	useNavibar = ITransKeyOption.mTK_PARAM_USE_NAVIBAR,
	sameKeyEncrypt = ITransKeyOption.mTK_PARAM_SAMEKEY_ENCRYPT_ENABLE,
	supportSpeakPassword = ITransKeyOption.mTK_PARAM_SUPPORT_ACCESSIBILITY_SPEAK_PASSWORD,
	useAutoFocusing = ITransKeyOption.mTK_PARAM_USE_AUTO_FOCUSING,
	dialogKeypadWidth = ITransKeyOption.mTK_PARAM_DIALOG_KEYPAD_WIDTH,
	customIconPrefix = ITransKeyOption.mTK_PARAM_CUSTOM_NAVIIMAGE_PREFIX;
	/**
	 * pbkdfInitialVector refers to mTK_PARAM_PBKDF2_IT, whose key string is
	 * "mTK_Pbkdf_initalVector".
	 */
	public static final String useRandomNumpadCompleteButton = ITransKeyOption.mTK_PARAM_USE_RANDOM_NUMPAD_COMPLETE_BUTTON,
	pbkdfSalt = ITransKeyOption.mTK_PARAM_PBKDF2_SALT,
	pbkdfInitialVector = ITransKeyOption.mTK_PARAM_PBKDF2_IT,
	pbkdfRandKey = ITransKeyOption.mTK_PARAM_PBKDF2_RANDKEY,
	useCustomMaxAlert = ITransKeyOption.mTK_PARAM_USE_CUSTOM_MAX_ALERT,
	useCustomMinAlert = ITransKeyOption.mTK_PARAM_USE_CUSTOM_MIN_ALERT,
	useCustomCursor = ITransKeyOption.mTK_PARAM_USE_CUSTOM_CURSOR;
	/**
	 * This key differs from useDummyString ("mTK_use_dummy_string"), which is a separate entry.
	 */
	public static final String useCustomDummy = ITransKeyOption.mTK_PARAM_USE_CUSTOM_DUMMY;
	/**
	 * The same naming rule holds: valueSixFirst and valueSixSecond are both 6, and valueZeroThird
	 * is 0.
	 */
	public static final int valueSixSecond = 6,
	valueSixFirst = 6,
	valueFourFirst = 4,
	valueFourSecond = 4,
	valueTwoSecond = 2,
	valueZeroThird = 0,
	valueThreeThird = 3,
	valueTwoFirst = 2,
	valueZeroFourth = 0,
	valueOneEighth = 1,
	valueZeroSeventh = 0,
	valueFiveFirst = 5,
	valueOneSecond = 1,
	valueThreeFirst = 3,
	valueZeroSecond = 0;
	/**
	 * valueNine and valueEight have no ordinal suffix, and every name with a number word still
	 * matches its value.
	 */
	public static final int valueTwoFourth = 2,
	valueNine = 9,
	valueOneFirst = 1,
	valueEight = 8,
	valueFourThird = 4,
	valueZeroNinth = 0,
	valueOneFourth = 1,
	valueTwoThird = 2,
	valueZeroEighth = 0,
	valueSevenFirst = 7,
	valueZeroFirst = 0;
	// encoded key tables: ten digits, then the letters, then a closing entry
	public static int[] shuffleTableNumber = {0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49,
		0xC9, 0x09 };
	/**
	 * These tables are static but not final, so the array and its elements can be replaced at run
	 * time, and every reader sees the change. This table has 37 entries, and its first ten equal
	 * shuffleTableNumber in the same order.
	 */
	public static int[] shuffleTableQwerty = {0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49,
		0xC9, 0x09, 0x8B, 0xBB, 0xA3, 0x1B, 0x2B, 0xCB,
		0xAB, 0xC3, 0xF3, 0x0B, 0x83, 0x9B, 0x23, 0x33,
		0xB3, 0x43, 0x53, 0xD3, 0x63, 0x5B, 0x4B, 0x93,
		0x3B, 0x13, 0x73, 0xE3, 0x01
	};
	/**
	 * This table is the same length as shuffleTableQwerty, 37 entries, and shares its first ten
	 * entries and its last one. Every entry in between differs from the entry at the same index
	 * there.
	 */
	public static int[] shuffleTableQwertyAlternate = {0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49,
		0xC9, 0x09, 0x8A, 0xBA, 0xA2, 0x1A, 0x2A, 0xCA,
		0xAA, 0xC2, 0xF2, 0x0A, 0x82, 0x9A, 0x22, 0x32,
		0xB2, 0x42, 0x52, 0xD2, 0x62, 0x5A, 0x4A, 0x92,
		0x3A, 0x12, 0x72, 0xE2, 0x01
	};
	/**
	 * This table has 37 entries, laid out like the qwerty tables: the same ten leading entries as
	 * shuffleTableNumber and the same final entry.
	 */
	public static int[] shuffleTableAbcd = {0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49,
		0xC9, 0x09, 0x83, 0x13, 0x93, 0x23, 0xA3, 0x33,
		0xB3, 0x43, 0xC3, 0x53, 0xD3, 0x63, 0xE3, 0x73,
		0xF3, 0x0B, 0x8B, 0x1B, 0x9B, 0x2B, 0xAB, 0x3B,
		0xBB, 0x4B, 0xCB, 0x5B, 0x01
	};
	/**
	 * This is paired with shuffleTableAbcd in the same way the qwerty tables are paired. It shares
	 * the ten leading entries and the last one, and every entry in between differs at the same
	 * index.
	 */
	public static int[] shuffleTableAbcdAlternate = {0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49,
		0xC9, 0x09, 0x82, 0x12, 0x92, 0x22, 0xA2, 0x32,
		0xB2, 0x42, 0xC2, 0x52, 0xD2, 0x62, 0xE2, 0x72,
		0xF2, 0x0A, 0x8A, 0x1A, 0x9A, 0x2A, 0xAA, 0x3A,
		0xBA, 0x4A, 0xCA, 0x5A, 0x01
	};
	/**
	 * This table holds 32 entries and does not begin with the ten leading entries that the other
	 * tables share.
	 */
	public static int[] shuffleTableSymbol = {0x81, 0x02, 0x91, 0x21, 0xA1, 0x7A, 0x31, 0x51,
		0x41, 0xC1, 0x03, 0xE1, 0xE9, 0x6A, 0xDA, 0xEA,
		0xD9, 0xB1, 0x61, 0x71, 0xF1, 0x7B, 0xFA, 0xD1,
		0x6B, 0xDB, 0xEB, 0x59, 0x11, 0x69, 0x79, 0xF9
	};
	/**
	 * These are two more constants, both equal to 1 and named by the same number-word rule.
	 */
	public static final int valueOneThird = 1,
	valueOneNinth = 1;
}
