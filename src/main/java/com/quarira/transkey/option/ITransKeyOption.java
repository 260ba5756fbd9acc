/*
 * Defines the shared int codes and string key names for a keypad input component. The int groups
 * cover the listener kind, error state, crypt location, result format, keypad layout, language,
 * orientation and unique-id use. The strings name the keys for input options, settings and
 * results. All members are static final with constant initializers, so they are compile-time
 * constants that Java copies into each class that uses them. After changing a value, recompile
 * every user or it keeps the old one. TransKeyActivity2 re-exports many of these keys under
 * shorter names.
 */
package com.quarira.transkey.option;

/**
 * Interface fields are implicitly public static final, so the repeated modifiers change nothing,
 * and a class that implements this interface sees every constant unqualified. A key string, not
 * its constant name, is what gets matched, and several differ from their names:
 * mTK_PARAM_SEQUENTIALKEY is "mTK_sequencialkey", mTK_PARAM_DISABLE_DRAG_EVENT is
 * "mTK_disable_drag_effect", mTK_PARAM_QWERTY_SWAP_SYMBOL_REARRANGE is
 * "mTK_querty_swap_symbol_rearrage", and mTK_PARAM_PBKDF2_IT is "mTK_Pbkdf_initalVector". Keep
 * those spellings when renaming constants. mTK_PARAM_RS_SECUREDATA and mTK_PARAM_SECURE_DATA
 * differ only in the case of one letter, and string keys are case-sensitive, so they name separate
 * entries.
 */
public interface ITransKeyOption {

//	TouchListener or ClickListener
	public static final int 
	mTK_ONTOUCH_LISTENER = 0 , 
	mTK_ONCLICK_LISTENER = 1;	
	
//	에러타입
	public static final int mTK_ERROR_NONE = 1;
	/**
	 * The success value is 1 and the failure value is 0, so a test that reads any nonzero value as
	 * an error gets the result backwards. Compare against these constants by name instead of
	 * against zero.
	 */
	public static final int mTK_ERROR = 0;

//	크립타입
	public static final int 
	mTK_TYPE_CRYPT_LOCAL = 0,
	mTK_TYPE_CRYPT_SERVER = 1;

//	변형키패드 기존 결과타입
	public static final int 
	mTK_TYPE_TEXT_IMAGE = 0 , 
	mTK_TYPE_TEXT_PASSWORD = 1 ,
	mTK_TYPE_TEXT_PASSWORD_EX = 2 ,
	mTK_TYPE_TEXT_PASSWORD_IMAGE = 3 ,
	mTK_TYPE_TEXT_PASSWORD_LAST_IMAGE = 4 ;
	
//	변형키패드 구분자
	public static final int mTK_TYPE_FINISH = 0 ,
	mTK_TYPE_CONTINUE = 1 , 
	mTK_TYPE_RESOURSE_NORMAL = 0,
	mTK_TYPE_RESOURSE_NEW = 1,
	mTK_TYPE_RESOURSE_RANDOM = 2;
	
// 이미지 키패드
	public static final String mTK_PARAM_TYPE_KEYBOARD_RESOURCE = "mTK_new_type_keyboard";
	
	/**
	 * Values repeat across groups: FINISH and RESOURSE_NORMAL are both 0 in the one declaration
	 * above, and 4 is both mTK_TYPE_TEXT_PASSWORD_LAST_IMAGE and mTK_TYPE_KEYPAD_NUMBER. A bare
	 * int therefore does not show which group it belongs to, and a reader must already know the
	 * group. Within this group the layouts run without gaps from 4 to 10. That range does not
	 * overlap the 0 to 3 of the mTK_OLD_TYPE_* codes further down.
	 */
	public static final int 
	mTK_TYPE_KEYPAD_NUMBER = 4,
	mTK_TYPE_KEYPAD_QWERTY_LOWER = 5,
	mTK_TYPE_KEYPAD_QWERTY_UPPER = 6,
	mTK_TYPE_KEYPAD_ABCD_LOWER = 7,
	mTK_TYPE_KEYPAD_ABCD_UPPER = 8,
	mTK_TYPE_KEYPAD_SYMBOL = 9,
	mTK_TYPE_KEYPAD_PATTERN = 10;

	// 입력데이터 파라미터명	
	public static final String mTK_PARAM_RS_SECUREDATA = "mTK_securedata",
	mTK_PARAM_SECURE_DATA = "mTK_secureData",
	mTK_PARAM_RESULTS_ARRAY = "mTK_ResultsArray" ,
	mTK_PARAM_SECURE_KEY = "mTK_secureKey",
	mTK_PARAM_CIPHER_DATA = "mTK_cipherData",
	mTK_PARAM_CIPHER_DATA_EX = "mTK_cipherDataEx",
	mTK_PARAM_CIPHER_DATA_EX_PADDING = "mTK_cipherDataExPadding",
	mTK_PARAM_DUMMY_DATA = "mTK_dummyData",
	mTK_PARAM_SHOW_COMPLETE = "mTK_showComplete",
	mTK_PARAM_UNIQUEID_EX = "mTK_uniqueIdEx",//	사용자 입력 데이터 난수화 키
	mTK_PARAM_UNIQUEID = "mTK_uniqueId",//	사용자 입력 데이터 난수화 키
	mTK_PARAM_SEQUENTIALKEY = "mTK_sequencialkey",
	mTK_PARAM_ECC_DATA = "mTK_ecc_data_format",
	mTK_PARAM_ECC_PUBLICK_KEY = "mTK_ecc_public_key",
	mTK_PARAM_RSA_DATA = "mTK_rsa_data_format",
	mTK_PARAM_RSA_PUBLICK_KEY = "mTK_rsa_public_key",
	mTK_PARAM_CRYPT_TYPE = "mTK_cryptType",
	mTK_PARAM_ERROR = "mTK_error",//	에러코드
	mTK_PARAM_ERROR_MESSAGE  = "mTK_errorMessage",//	에러메세지
	mTK_PARAM_CRYPT_ALGORITHM = "mTK_cryptAlgorithm",//	사용자 입력 데이터 난수화 알고리즘
	mTK_PARAM_DATA_LENGTH = "mTK_dataLength", //	입력한 자리수
	mTK_PARAM_CUSTOM_DUMMY_STRING = "mTK_use_dummy_string",
	
// 입력필드 설정 파라미터명	
	mTK_PARAM_TITLE_LABEL = "mTK_title_label",
	mTK_PARAM_ALERTDIALOG_TITLE = "mTK_alertdialog_title",
	mTK_PARAM_NAME_LABEL = "mTK_label",
	mTK_PARAM_INPUT_TYPE = "mTK_inputType",
	mTK_PARAM_INPUT_MINLENGTH = "mTK_minLength",
	mTK_PARAM_INPUT_MAXLENGTH = "mTK_maxLength",
	mTK_PARAM_KEYPAD_TYPE = "mTK_keypadType",
	mTK_PARAM_KEYPAD_BG_COLOR = "mTK_keypad_bg_color",
	mTK_PARAM_KEYPAD_MAX_WIDTH_PIXEL_LANDSCAPE = "mTK_keypad_max_width_pixel_landscape",
	mTK_PARAM_KEYPAD_MAX_WIDTH_PIXEL_PORTRAIT = "mTK_keypad_max_width_pixel_portrait",
	mTK_PARAM_NOTICE_MESSAGE = "mTK_Notice_Message",
	mTK_PARAM_MAX_LENGTH_MESSAGE = "mTK_maxLengthMessage",//	알림메시지
	mTK_PARAM_MIN_LENGTH_MESSAGE = "mTK_minLengthMessage",//	알림메시지
	mTK_PARAM_SHOW_CURSOR = "mTK_showCursor",
	mTK_PARAM_USE_NAVIBAR = "mTK_Use_Navibar",//	NAVIBAR 표시여부 파라미터
	mTK_PARAM_USE_TALKBACK = "mTK_UseTalkBack",//	TalkBack 사용여부 파라미터
	mTK_PARAM_USE_SHIFT_OPTION = "mTK_UseShiftOption",
	mTK_PARAM_NUMPAD_USE_CANCEL_BUTTON = "mTK_NumpadUseCancelBtn",//	CANCEL Button 표시여부 파라미터
	mTK_PARAM_QWERTY_USE_CANCEL_BUTTON = "mTK_QwertyUseCancelBtn",//	CANCEL Button 표시여부 파라미터
	mTK_PARAM_USE_CLEAR_BUTTON = "mTK_Use_ClearButton",//	CLEAR Button 표시여부 파라미터
	mTK_PARAM_BUTTON_EVENT_LISTENER_TYPE = "mTK_ButtonEventListenerType",//	버튼이벤트리스너 타입
	mTK_PARAM_PLAY_RES_BUTTON_SOUND = "mTK_PlayResButtonSound",//	버튼소리재생 파라미터
	mTK_PARAM_PREVENT_CAPTURE = "mTK_Prevent_Capture",//	캡쳐/녹화방지 파라미터
	mTK_PARAM_USE_KEYPAD_ANIMATION = "mTK_Use_Keypad_Animation",//	키패드 애니메이션 파라미터
	mTK_PARAM_KEYPAD_MARGIN = "mTK_SetKeypadMargin",//	키패드 마진으로 대신 사용
	mTK_PARAM_KEYPAD_TOP_MARGIN = "mTK_SetKeypadTopMargin",//	키패드 상위스택레이아웃 마진
	mTK_PARAM_KEYPAD_HIGHEST_TOP_MARGIN = "mTK_SetKeypadHighestTopMargin",//	키패드 셋키패드레이아웃 마진
	mTK_PARAM_KEYPAD_LEFT_RIGHT_MARGIN = "mTK_LeftRightMargin",
	mTK_PARAM_USE_ATM_MODE = "mTK_Use_ATM_Mode",//	ATM MODE
	mTK_PARAM_USE_TOAST_MAX_ALERT = "mTK_toastMaxAlert",//	토스트 최대값알림
	mTK_PARAM_USE_TOAST_MIN_ALERT = "mTK_toastMinAlert",//	토스트 최소값알림
	mTK_PARAM_USE_CUSTOM_DUMMY = "mTK_use_custom_dummy",//	더미값 전환
	mTK_PARAM_USE_CUSTOM_DUMMY_COMPLETE = "mTK_use_custom_dummy_complete",
	mTK_PARAM_USE_CUSTOM_MAX_ALERT = "mTK_use_custom_max_alert",//	최대값 에러 전환
	mTK_PARAM_USE_CUSTOM_MIN_ALERT = "mTK_use_custom_min_alert",//	최소값 에러 전환
	mTK_PARAM_USE_CUSTOM_CURSOR = "mTK_use_custom_cursor",//	Cursor 설정
	mTK_PARAM_USE_AUTO_FOCUSING = "mTK_use_auto_focusing",
	mTK_PARAM_DISABLE_SYMBOL_MESSAGE = "mTK_disableSymbolMessage",//	심볼 비활성화 메세지
	mTK_PARAM_USE_LANDSCAPE_SCALE = "mTK_use_landscape_scale",
	mTK_PARAM_USE_LEGACY_EFFECT_LAYOUT = "mTK_use_legacy_effect_layout",//	이펙트 적용시, 이전 버전의 레이아웃 유지
	mTK_PARAM_USE_FULLSCREEN_THEME = "mTK_use_fullscreen_theme",//	이펙트 적용시, Fullscreen theme적용
	mTK_PARAM_CUSTOM_NAVIIMAGE_PREFIX = "mTK_Custom_NaviImage_Prefix",
	mTK_PARAM_USE_ANIMATION_WATER_EFFECT = "mTK_use_animation_water_effect",//	Water 적용 on/off
	mTK_PARAM_USE_RANDOM_NUMPAD_COMPLETE_BUTTON = "mTK_use_random_numpad_complete_button",
	mTK_PARAM_RANDOM_NUMPAD_SWAP_BACKSPACE_COMPLETE = "mTK_number_swap_backspace_complete",//	백스페이스, 완료 레이아웃 변경
	mTK_PARAM_NUMBER_HORIZONTAL_HEIGHT = "mTK_number_horizontal_height" ,//키패드 높이
	mTK_PARAM_NUMBER_HEIGHT = "mTK_number_height" ,//키패드 높이
	mTK_PARAM_NUMBER_BUTTON_MARGIN = "mTK_number_button_margin" ,//키패드 버튼마진
	mTK_PARAM_WIDTH_SCALE_PORTRAIT = "mTK_width_scale_portrait" ,
	mTK_PARAM_QWERTY_BUTTON_MARGIN = "mTK_qwerty_button_margin",//키보드 버튼 마진
	mTK_PARAM_QWERTY_HORIZONTAL_HEIGHT = "mTK_qwerty_horizontal_height",//키패드 높이
	mTK_PARAM_QWERTY_HEIGHT = "mTK_qwerty_height",//키패드 높이
	mTK_PARAM_EDIT_CHAR_REDUCE_RATE = "mTK_SetEditCharReduceRate",
	mTK_PARAM_QWERTY_SWAP_SYMBOL_REARRANGE = "mTK_querty_swap_symbol_rearrage",//	쿼터키보드 심볼/리어레인지 버튼 레이아웃 변경
	mTK_PARAM_USE_FORCE_LANDSCAPE_IMAGE = "mTK_use_force_landscape_image",
	mTK_PARAM_SET_BUSAN_BANK = "mTK_set_busan_bank",
	mTK_PARAM_DISABLE_SPACE =  "mTK_disableSpace",
	mTK_PARAM_DISABLE_SYMBOL =   "mTK_disableSymbol",
	mTK_PARAM_SUPPORT_ORIENTATION =   "mTK_support_orientation",	//지원 오리엔테이션
	mTK_PARAM_KEYPAD_VIBRATION_MILLISECONDS = "mTK_keypad_vibration_milliseconds",
	mTK_PARAM_KEYPAD_VIBRATION_AMPLITUDE = "mTK_keypad_vibration_amplitude",//	진폭
	mTK_PARAM_KEYPAD_USE_VIBRATION = "mTK_keypad_use_vibration",//	비브레이션 적용여부
	mTK_PARAM_POPOVER_INPUTLABEL_HIDE = "mTK_popover_inputLabel_hide",// InputLabel Hide 파라미터
	mTK_PARAM_HIDE_TIMER_DELAY = "mTK_Hide_Timer_Delay",//	히든 타이머
	mTK_PARAM_DIALOG_KEYPAD_WIDTH = "mTK_Dialog_Keypad_Width",//	Dialog Keypad Width
	mTK_PARAM_DISABLE_BUTTON_EFFECT = "mTK_DisableButtonEffect",//	Disable Button Effect Parameter
	mTK_PARAM_DISABLE_DRAG_EVENT = "mTK_disable_drag_effect",//	자판 드래그 기능 끄기
	mTK_PARAM_SET_HINT = "mTK_setHint",// Hint 값 세팅 파라미터
	mTK_PARAM_SET_HINT_TEXT_SIZE = "mTK_setHintTextSize",// Hint 값 세팅 파라미터
	mTK_PARAM_INFO_MESSAGE = "mTK_InfoMessage",// mTK_InfoMessage
	
	mTK_PARAM_RANDOM_NUMPAD = "mTK_random_numpad",
	mTK_PARAM_RANDOM_NUMPAD_CHANGE_COMPLETE_TO_REARRANGE = "mTK_random_number_change_complete_to_rearrange",
	mTK_PARAM_DISABLE_COMPLETE_CLOSE = "mTK_disable_complete_close", //	자판 Complete버튼 Close기능 끄기
	
	mTK_PARAM_PATTERN_TITLE_DEFAULT_TEXT = "mTK_pattern_default_label",
	mTK_PARAM_PATTERN_TITLE_WRONG_TEXT = "mTK_pattern_wrong_label",
	mTK_PARAM_SUPPORT_ACCESSIBILITY_SPEAK_PASSWORD = "mTK_SupportSpeakPassword",//AccessibilitySpeakPassword
	
	mTK_PARAM_SAMEKEY_ENCRYPT_ENABLE = "mTK_SameKeyEncrypt",//mTK_SameKeyEncrypt
	mTK_PARAM_LANGUAGE = "mTK_Language",//Language
	
	mTK_PARAM_LICENSE_FILE_NAME = "mTK_license_file_name",
	mTK_PARAM_PBKDF2_SALT = "mTK_Pbkdf_salt",
	mTK_PARAM_PBKDF2_IT = "mTK_Pbkdf_initalVector",
	mTK_PARAM_PBKDF2_RANDKEY = "mTK_Pbkdf_randkey",
	
	mTK_PARAM_PATTERN_CLEAR_DELAY_MILLIS = "mTK_pattern_clear_delay_millis",
	mTK_PARAM_PATTERN_CALLBACK_LISTENER = "mTK_pattern_callback_listener",
	mTK_PARAM_PATTERN_USE_VIBRATION = "mTK_pattern_use_vibration",
	mTK_PARAM_PATTERN_VIBRATION_MILLISECONDS = "mTK_pattern_vibration_milliseconds",
	mTK_PARAM_PATTERN_VIBRATION_AMPLITUDE = "mTK_pattern_vibration_amplitude",
	mTK_PARAM_PATTERN_LINE_SIZE_RATIO = "mTK_pattern_line_size_ratio",
	mTK_PARAM_PATTERN_DOT_SIZE_RATIO = "mTK_pattern_dot_size_ratio",
	mTK_PARAM_PATTERN_DEFAULT_COLOR = "mTK_pattern_default_color",
	mTK_PARAM_PATTERN_LINE_COLOR = "mTK_pattern_line_color",
	mTK_PARAM_PATTERN_WRONG_COLOR = "mTK_pattern_wrong_color",
	mTK_PARAM_PATTERN_TITLE_DEFAULT_COLOR = "mTK_pattern_title_default_color",
	mTK_PARAM_PATTERN_TITLE_WRONG_COLOR = "mTK_pattern_title_wrong_color",
	mTK_PARAM_PATTERN_USE_LOGO_ANIMATION = "mTK_pattern_use_logo_animation",
	mTK_PARAM_PATTERN_USE_DARKMODE = "mTK_pattern_use_darkmode",
	mTK_PARAM_PATTERN_MIN_LENGTH = "mTK_pattern_min_length",
	mTK_PARAM_PATTERN_USE_STEALTH_MODE = "mTK_pattern_use_stealth_mode",
	
	mTK_PARAM_PARAMS_ARRAY = "mTK_ParamsArray" ,
	
	mTK_PARAM_SECURE_DATA_WITH_TIMESTAMP = "mTK_secureDataWithTimestamp";
	
	
	/* 키보드 종류 */
	public static final int mTK_OLD_TYPE_ABCD_LOWER = 0;// 영문자판
	/**
	 * The old layout codes run without gaps from 0 to 3, starting with mTK_OLD_TYPE_ABCD_LOWER
	 * just above. They share values with other groups here, for example 0 and 1 with the
	 * crypt-type and listener constants.
	 */
	public static final int mTK_OLD_TYPE_ABCD_UPPER = 1;// 영문대문자
	/**
	 * This has the value 2, which is also mTK_TYPE_TEXT_PASSWORD_EX and mTK_TYPE_RESOURSE_RANDOM.
	 */
	public static final int mTK_OLD_TYPE_SYMBOL1 = 2;// 특수문자1
	/**
	 * This has the value 3, the highest old layout code. It is one below mTK_TYPE_KEYPAD_NUMBER.
	 */
	public static final int mTK_OLD_TYPE_SYMBOL2 = 3;// 특수문자2
	
	/**
	 * There are two module choices, and 0 is the default one. An int that is never assigned reads
	 * as 0, so it picks mTK_DEFAULT_MODULE.
	 */
	public static final int 
	mTK_DEFAULT_MODULE = 0,
	mTK_CMVP_MODULE = 1;
	
	/**
	 * The language codes run without gaps from 0 to 14, fifteen values in all. A value can
	 * therefore index a fifteen-element array laid out in this order. Give a new language the next
	 * free number, 15. Renumbering an existing one changes what every stored or passed value
	 * means.
	 */
	public static final int mTK_Language_Korean = 0;
	public static final int mTK_Language_English = 1;
	public static final int mTK_Language_Chinese = 2;
	public static final int mTK_Language_Japanese = 3;
	public static final int mTK_Language_Vietnames = 4;
	public static final int mTK_Language_Mongolian = 5;
	public static final int mTK_Language_Thai = 6;
	public static final int mTK_Language_Indonesian = 7;
	public static final int mTK_Language_Uzbek = 8;
	public static final int mTK_Language_Philippines = 9;
	public static final int mTK_Language_Cambodian = 10;
	public static final int mTK_Language_Russian = 11;
	public static final int mTK_Language_Nepalese = 12;
	public static final int mTK_Language_Srilankan = 13;
	/**
	 * This is the last language code, 14. Any code that sizes or bounds-checks by language must
	 * cover 0 through this value.
	 */
	public static final int mTK_Language_Myanmar = 14;
	
	/**
	 * These three values exclude each other. 0 is the option that allows both orientations, not
	 * "none", so an unset int field allows both.
	 */
	public static final int 
	mTK_Orientation_PortraitAndLandscape = 0,
	mTK_Orientation_Portrait = 1,
	mTK_Orientation_Landscape = 2;
	
	/**
	 * The values are 0 and 1, so an int left at its Java default of 0 reads as not using the
	 * unique id.
	 */
	public static final int 
	mTK_TYPE_UNIQUEID_NOTUSE = 0,
	mTK_TYPE_UNIQUEID_USE = 1;
	
}
