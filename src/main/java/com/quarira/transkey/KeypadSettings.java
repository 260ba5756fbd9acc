package com.quarira.transkey;

import android.os.Bundle;

import com.quarira.transkey.option.ITransKeyOption;

import java.io.Serializable;

/**
 * The options of one keypad, read from the extras of the keypad's intent (the ITransKeyOption keys), and the
 * state of its input: the cipher text of the typed keys, their count and the mask text shown for them.
 */
public class KeypadSettings implements Serializable {
    /* options (TransKeyCtrl's names); minLength is the most keys taken, minTextSize the fewest accepted */
    public int minLength;
    public int minTextSize;
    public int inputMode;
    public String hint;
    public String hintText;
    public int textSizeSp;
    public String toastMessage;
    public String minLengthMessage;
    public String dialogTitle;
    public boolean showDialog;
    public String dialogMessage;
    public int dialogButtonType;
    public boolean ignoreTab;
    public boolean showCursor;
    public boolean useCursorBar;
    public boolean toastOnMax;
    public boolean callbackMode;
    public boolean secureWindow;
    public boolean soundEnabled;
    public boolean showClearButton;
    public boolean showSideButton = true;
    public boolean animateSlide;
    public boolean keepOnDone;
    public boolean keepKeypadVisible;
    public boolean clearOnDone;
    public boolean toggleMode;
    public boolean shiftLayout;
    public boolean pressAnimation;
    public boolean popupInLayer;
    public boolean landscapeScale;
    public boolean fullscreen;
    public boolean randomPadding;
    public boolean noAutoCancel;
    public boolean vibrateOnKey;
    public int vibrateStrength = -1;
    public int vibrateDuration = 50;
    public int cancelDelaySec;
    public int layoutType;
    public int sizePercent;
    public int randomMode;
    public int textPadding;
    public int popupPadding;
    public int cursorHeight;
    public float scaleFactor = 1.0f;
    public float bgScale;
    public String licenseKey;
    public String payloadKey;

    /* the state of the input */
    public byte[] cipherBytes;
    public int inputCount;
    public String maskText = "";
    public int lastKeyType;
    public int previousKeyType;
    public boolean shiftActive;

    /* the same kind of options and state under the names of TransKeyPopOver, TransKeyWebCtrl and TransKeyView,
       which set them themselves */
    public int keypadType = 5, currentKeypadType, savedKeypadType, previousKeypadType, keypadLayout;
    public int inputType, keyUiType, extraMode, commonDataType, uniqueIdMode, uiMode;
    public int maxLength = 16, dataLength, inputLength;
    public byte[] cipherData, encryptedInput;
    public String dummyData = "", dummyInput = "", dummyString;
    public String label, labelText, titleText, logoText, popupTitle;
    public String alertTitle, alertDialogTitle, maxLengthMessage, disableSymbolMessage, specialKeyMessage;
    public String license, licenseCode, rsaPublicKey, eccPublicKey;
    public int language, buttonEventListenerType, hintTextSize, textSize;
    public int charReduceRate, editCharReduceRate = 40, inputImageReduction;
    public int keypadMargin, keypadTopMargin, keypadHighestTopMargin, leftRightMargin;
    public int topPadding, highestTopPadding, line3Padding;
    public int hideTimerDelay = 2;
    public float qwertyButtonMargin = 1, numberButtonMargin = 1;
    public float qwertyHeight, numberHeight, qwertyHorizontalHeight, numberHorizontalHeight;
    public float portraitScaleX = 1.0f, popupHeightScale;
    public boolean disableSymbol, disableSpace, disableEnterKey, disableSpecialKeypad;
    public boolean disableButtonEffect, disableDragEffect, sequentialKey, keypadOption, optionFlag;
    public boolean playButtonSound, useSound, useTalkBack, supportSpeakPassword, preventCapture;
    public boolean useClearButton = true, useCustomCursor, useCustomDummy, useAutoFocusing, useKeypadAnimation;
    public boolean useShiftOption, shiftFlag, shiftOn, useCapsLock, upperFixMode, useKeypadToggle;
    public boolean randomNumpad, numpadUseCancelButton, useNumpadCancelButton, showNumpadLine;
    public boolean sameKeyEncrypt = true, sameKeyEncryptEnable, maskImmediately, autoFinish, noAutoHide;
    public boolean maxMessageToast, minMessageToast, scaleLandscapeKeypad, fullScreen;
    public boolean vibrateEnabled, useVibrate, useVibration;
    public int vibratePattern = -1, vibrateTime = 50, vibrationAmplitude = -1, vibrationMilliseconds = 50;
    public StringBuffer[] keyOrder = new StringBuffer[1];
    public StringBuffer[] keyArrangements = new StringBuffer[1];

    public KeypadSettings() {
    }

    public KeypadSettings(Bundle extras) {
        Bundle b = extras != null ? extras : new Bundle();
        minLength = b.getInt(ITransKeyOption.mTK_PARAM_INPUT_MAXLENGTH, 16);
        minTextSize = b.getInt(ITransKeyOption.mTK_PARAM_INPUT_MINLENGTH, 0);
        inputMode = b.getInt(ITransKeyOption.mTK_PARAM_INPUT_TYPE, 0);
        hint = b.getString(ITransKeyOption.mTK_PARAM_SET_HINT);
        hintText = b.getString(ITransKeyOption.mTK_PARAM_NAME_LABEL);
        textSizeSp = b.getInt(ITransKeyOption.mTK_PARAM_SET_HINT_TEXT_SIZE, 0);
        toastMessage = b.getString(ITransKeyOption.mTK_PARAM_MAX_LENGTH_MESSAGE);
        minLengthMessage = b.getString(ITransKeyOption.mTK_PARAM_MIN_LENGTH_MESSAGE);
        dialogTitle = b.getString(ITransKeyOption.mTK_PARAM_ALERTDIALOG_TITLE, "");
        showDialog = b.getBoolean(ITransKeyOption.mTK_PARAM_DISABLE_SYMBOL, false);
        dialogMessage = b.getString(ITransKeyOption.mTK_PARAM_DISABLE_SYMBOL_MESSAGE);
        dialogButtonType = b.getInt(ITransKeyOption.mTK_PARAM_LANGUAGE, 0);
        ignoreTab = b.getBoolean(ITransKeyOption.mTK_PARAM_DISABLE_SPACE, false);
        showCursor = b.getBoolean(ITransKeyOption.mTK_PARAM_SHOW_CURSOR, false);
        useCursorBar = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_CUSTOM_CURSOR, false);
        toastOnMax = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_CUSTOM_MAX_ALERT, false);
        callbackMode = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_CUSTOM_MIN_ALERT, false);
        secureWindow = b.getBoolean(ITransKeyOption.mTK_PARAM_PREVENT_CAPTURE, false);
        soundEnabled = b.getBoolean(ITransKeyOption.mTK_PARAM_PLAY_RES_BUTTON_SOUND, false);
        showClearButton = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_CLEAR_BUTTON, true);
        showSideButton = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_NAVIBAR, true);
        animateSlide = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_KEYPAD_ANIMATION, false);
        keepOnDone = b.getBoolean(ITransKeyOption.mTK_PARAM_DISABLE_COMPLETE_CLOSE, false);
        clearOnDone = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_ATM_MODE, false);
        toggleMode = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_SHIFT_OPTION, false);
        pressAnimation = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_ANIMATION_WATER_EFFECT, false);
        landscapeScale = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_LANDSCAPE_SCALE, false);
        fullscreen = b.getBoolean(ITransKeyOption.mTK_PARAM_USE_FULLSCREEN_THEME, false);
        randomPadding = !b.getBoolean(ITransKeyOption.mTK_PARAM_SAMEKEY_ENCRYPT_ENABLE, true);
        vibrateOnKey = b.getBoolean(ITransKeyOption.mTK_PARAM_KEYPAD_USE_VIBRATION, false);
        vibrateStrength = b.getInt(ITransKeyOption.mTK_PARAM_KEYPAD_VIBRATION_AMPLITUDE, -1);
        vibrateDuration = b.getInt(ITransKeyOption.mTK_PARAM_KEYPAD_VIBRATION_MILLISECONDS, 50);
        cancelDelaySec = b.getInt(ITransKeyOption.mTK_PARAM_HIDE_TIMER_DELAY, 2);
        layoutType = b.getInt(ITransKeyOption.mTK_PARAM_TYPE_KEYBOARD_RESOURCE, 0);
        sizePercent = b.getInt(ITransKeyOption.mTK_PARAM_EDIT_CHAR_REDUCE_RATE, 40);
        scaleFactor = b.getFloat(ITransKeyOption.mTK_PARAM_WIDTH_SCALE_PORTRAIT, 1.0f);
        licenseKey = b.getString(ITransKeyOption.mTK_PARAM_LICENSE_FILE_NAME);
        payloadKey = b.getString(ITransKeyOption.mTK_PARAM_RSA_PUBLICK_KEY);
        lastKeyType = b.getInt(ITransKeyOption.mTK_PARAM_KEYPAD_TYPE, 5);
    }
}
