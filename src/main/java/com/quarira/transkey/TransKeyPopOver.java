/*
 * Shows a popover keypad for secure input and keeps what is typed only as cipher text, with masked
 * images or dots shown in keyContainer. One of the init methods binds the views and calls
 * loadSettings, which reads the caller's Intent extras into a KeypadSettings, picks the cipher key
 * and must run before anything else because almost every method reads settings. showKeypad checks
 * the license, builds a KeypadViewPopover inside the QuickAction popup and shows it; the keypad
 * then calls onKey, which routes each key code to backspace, shift, done, cancel, layout switching
 * or addKey. addKey encrypts one 16-byte block per key into settings.cipherBytes and adds one
 * random dummy character, so dataLength, cipherBytes and dummyData must change together. On done
 * or cancel, putResultData packs the cipher text, MAC-prefixed and padded variants, the key and
 * the dummy string into an Intent passed to the ITransKeyActionListener.
 */
package com.quarira.transkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.rsa.RsaCrypto;
import com.quarira.transkey.pbkdf.PBKDF;
import com.quarira.transkey.sha.Sha1Digest;
import com.quarira.transkey.sha.HmacSelector;
import com.quarira.transkey.util.LicenseVerifier;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.SecureRandomSource;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Receives clear-button clicks through View.OnClickListener and key events from the keypad view
 * through IKeypadActionListener.
 */
public class TransKeyPopOver implements View.OnClickListener, IKeypadActionListener {
  private Context context;
  private EditText inputField;
  private LinearLayout keyContainer;
  private HorizontalScrollView scrollView;
  private ImageButton clearButton = null;
  /**
   * Current keypad layout; createKeypad replaces it on every layout switch, so a reference held
   * elsewhere goes stale after shift or symbol keys.
   */
  private KeypadViewPopover keypadView;

  /**
   * Scaled density of the display, used to turn dp margins from the Intent into pixels; a margin
   * of 10 at density 2.0 becomes 20 px.
   */
  private float density;
  /**
   * Input field text size captured in loadSettings before the hint size is applied; it is the base
   * for the masked text key sizes.
   */
  private float textSize;
  private Handler handler = new Handler();
  /**
   * Posted after each typed key so that the last visible key is masked after hideDelay seconds;
   * every path that ends or clears input removes it first.
   */
  private Runnable hideRunnable = new HideRunnable(this);

  /**
   * Created in loadSettings, so methods that read it need one of the init methods to have run.
   */
  private KeypadSettings settings = null;
  private TransKeyCipher cipher;
  /**
   * When non-empty, putResultData also adds an RSA-encrypted payload of the MAC-prefixed cipher
   * text.
   */
  private String rsaPublicKey = "";
  /**
   * Remembered by showKeypad so that changeOrientation can rebuild the same layout with the same
   * animation.
   */
  private int keypadType;
  private int animStyle;
  private int keypadHeight = 0;
  /**
   * Sticky shift state used with useShiftOption; while false, addKey returns from an upper layout
   * to its lower one after one key.
   */
  private boolean shiftActive = false;
  private Toast toast = null;
  private boolean useClearButton = true;
  private boolean preventCapture = false;
  /**
   * Seconds before the last key is masked; it is multiplied by 1000 for postDelayed.
   */
  private int hideDelay = 2;
  private Resources resources;
  private SoundPool soundPool;
  private int soundId;
  private static final String logTag = "TransKeyCtrl";
  private boolean reArrangeKeypad = true;
  /**
   * Set to true just before a key or finishTransKey dismisses the popup and reset to false when
   * the popup is shown; cancelWithMessage wipes the input only while it is true.
   */
  boolean dismissed = false;
  private QuickAction quickAction = null;
  private final String emptyString = "";
  private int keypadWidth = 0;
  private static String inputPasswordResName = "transkey_input_password";

  /**
   * When true, bytes 2 to 15 of each key block are random, so typing the same key twice gives
   * different cipher blocks; when false they stay zero.
   */
  private boolean sameKeyEncrypt = true;
  private boolean hideLabel = false;
  /**
   * When set and the crypt type is 1, loadSettings derives the cipher key from these bytes with
   * generateKey instead of using the Intent key.
   */
  private byte[] secureKeyBytes = null;
  private String alertTitle = "";
  /**
   * Static, so each loadSettings call overwrites the value for every instance.
   */
  protected static String dummyString = "";


  // Resource name prefixes of the input images.
  static String[] resPrefixes = new String[5];
  static {
    // addInputImages reads index 0 for lowercase letters, 1 for uppercase letters, 2 for digits
    // and key values 10 to 20, and 3 for other symbols.
    resPrefixes[0] = PopupWindows.decode("");
    resPrefixes[1] = Sha1Digest.decode("");
    resPrefixes[2] = PopupWindows.decode("");
    resPrefixes[3] = Sha1Digest.decode("");
    resPrefixes[4] = PopupWindows.decode("");
  }
  ITransKeyCallbackListener callbackListener;
  ITransKeyActionListener actionListener;
  ITransKeyActionListenerEx listenerEx;

  private final int maxWidth = 700;
  private final int minWidth = 200;

  /**
   * Only resources, density and the popup are set up here; views and settings stay null until one
   * of the init methods runs.
   */
  public TransKeyPopOver(Context context) {

    this.context = context;

    resources = context.getResources();
    density = context.getResources().getDisplayMetrics().scaledDensity;

    quickAction = new QuickAction(context);

    quickAction.setOnDismissListener(new DismissListener(this));

  }

  @Override
  public void onClick(View view) {
    // Acts only on the clear button and only while an action listener is registered; it cancels
    // the toast and pending mask, wipes input, puts the cursor back, restores the hint and reports
    // input(2).
    if (actionListener != null && clearButton != null && view.getId() == clearButton.getId()) {
      if (toast != null) {
        toast.cancel();
      }
      handler.removeCallbacks(hideRunnable);
      clearAllData();
      resumeCursor();
      updateHint();
      if (listenerEx != null) {
        listenerEx.input(2);
      }
    }
  }

  private String getCommonText() {
    return ITranskeyCommon.loadCommonText(context);
  }

  /**
   * The context must be an Activity, as it is cast to find the views; the views are looked up
   * before loadSettings because clearAllData and getTextSize inside it use them, and FLAG_SECURE
   * is set afterwards since preventCapture is only read there.
   */
  public void init(Intent callerIntent, int inputFieldId, int scrollViewId, int keyContainerId,
    int clearButtonId, int labelId) {
    inputField = (EditText) ((Activity) context).findViewById(inputFieldId);

    keyContainer = (LinearLayout) ((Activity) context).findViewById(keyContainerId);

    scrollView = (HorizontalScrollView) ((Activity) context).findViewById(scrollViewId);
    clearButton = (ImageButton) ((Activity) context).findViewById(clearButtonId);

    loadSettings(callerIntent);

    if (preventCapture && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  /**
   * Reads every option from the Intent, resets out-of-range values to defaults, chooses the key
   * source, copies everything into settings and then resets the input display.
   */
  private void loadSettings(Intent intent) {
    settings = new KeypadSettings(intent.getExtras());
    int cryptType =
      intent.getIntExtra("mTK_cryptType", 0);
    // Crypt type 0 generates a fresh key and 1 uses a supplied or derived key; any other value
    // falls back to 0.
    if ((cryptType != 0)
      && (cryptType != 1)) {
      cryptType = 0;
    }

    String cryptAlgorithm =
      intent.getStringExtra("mTK_cryptAlgorithm");

    if (cryptAlgorithm == null) {
      cryptAlgorithm = "SEED";
    }

    cipher = new TransKeyCipher(cryptAlgorithm);

    // With type 1 and no secureKeyBytes the key comes from the mTK_secureKey extra, or is
    // generated when that extra is missing; with secureKeyBytes it is derived by PBKDF2, and the
    // extra is used only when derivation throws or yields null.
    if (cryptType == 1) {
	  if (secureKeyBytes == null) {
        final byte[] secureKey =
          intent.getByteArrayExtra("mTK_secureKey");

        if (secureKey != null) {
          cipher.setSecureKey(secureKey);
        } else {
          cipher.generateSecureKey();
        }
      } else {
        byte[] generatedKey = null;

        try {
          generatedKey = generateKey(secureKeyBytes);
        } catch (Exception e) {
		  DebugLogger.logDebug(Sha1Digest.decode(""), e.getStackTrace().toString());
        }

        if (generatedKey != null) {
          cipher.setSecureKey(generatedKey);               
        } else {
          final byte[] secureKey =
            intent.getByteArrayExtra("mTK_secureKey");
          cipher.setSecureKey(secureKey);                
        }
      }
    } else {
      cipher.generateSecureKey();
    }

    int type = intent.getIntExtra("mTK_keypadType", 5);
    int mode = intent.getIntExtra("mTK_inputType", 0);
    int maxLen = intent.getIntExtra("mTK_maxLength", 16);
    int minLen = intent.getIntExtra("mTK_minLength", 0);
    String label = intent.getStringExtra("mTK_label");
    boolean disableSimbol =
      intent.getBooleanExtra("mTK_disableSymbol", false);
    String disableSimbolMessage =
      intent.getStringExtra("mTK_disableSymbolMessage");
    boolean disableSpace =
      intent.getBooleanExtra("mTK_disableSpace", false);
    boolean sequentialKey =
      intent.getBooleanExtra("mTK_sequencialkey", false);
    boolean showCursor =
      intent.getBooleanExtra("mTK_showCursor", false);

    // Non-positive maximums become 16 and negative minimums become 0; for example a maximum of -3
    // becomes 16.
    if (maxLen <= 0) {
      maxLen = 16;
    }
    if (minLen < 0) {
      minLen = 0;
    }

    // Modes 0, 2, 3 and 4 show key images and mode 1 shows text dots; any other mode becomes 0.
    if (mode != 0
      && mode != 1
      && mode != 2
      && mode != 3
      && mode != 4) {
      mode = 0;
    }

    if (label == null) {
      label = emptyString;
    }

    int extraMode =
      intent.getIntExtra("", 0);
    // Only 1 is kept; it makes putResultData add the MAC-prefixed common text.
    if (extraMode != 1) {
      extraMode = 0;
    }

    String hintText = intent.getStringExtra("mTK_setHint");
    int hintTextSize =
      intent.getIntExtra("mTK_setHintTextSize", 0);
    String maxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");
    String minLengthMessage = intent.getStringExtra("mTK_minLengthMessage");

    // A built-in hint is used when the caller gives none.
    if (hintText == null) {
      hintText = "\ubcf4\uc548\uc785\ub825\ud544\ub4dc\uc785\ub2c8\ub2e4.";
    }

    int keypadMargin = intent.getIntExtra("mTK_SetKeypadMargin", 0);
    int keypadTopMargin = intent.getIntExtra("mTK_SetKeypadTopMargin", 0);
    int keypadHighestTopMargin = intent.getIntExtra("mTK_SetKeypadHighestTopMargin", 0);

    // Margins arrive in dp and are stored in pixels; 12 dp at density 1.5 becomes 18 px after
    // truncation.
    keypadMargin = (int) (keypadMargin * density);
    keypadTopMargin = (int) (keypadTopMargin * density);
    keypadHighestTopMargin = (int) (keypadHighestTopMargin * density);

    int charReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 40);
    // The rate is the percentage by which key images and dots are shrunk; values outside 30 to 100
    // become 30 rather than the default 40, so 20 or 150 both give 30.
    if (charReduceRate < 30 || charReduceRate > 100) {
      charReduceRate = 30;
    }

    boolean playResButtonSound =
      intent.getBooleanExtra("mTK_PlayResButtonSound", false);

    int buttonEventListenerType =
      intent.getIntExtra("mTK_ButtonEventListenerType", 0);

    boolean useTalkBack =
        intent.getBooleanExtra("mTK_UseTalkBack", false);
    
    boolean supportSpeakPassword =
      intent.getBooleanExtra("mTK_SupportSpeakPassword", false);

    boolean useShiftOption = 
      intent.getBooleanExtra("mTK_UseShiftOption", false);

    int language = intent.getIntExtra("mTK_Language", 0);

    useClearButton = intent.getBooleanExtra("mTK_Use_ClearButton", true);

    hideLabel = intent.getBooleanExtra("mTK_popover_inputLabel_hide", false);

    preventCapture = intent.getBooleanExtra("mTK_Prevent_Capture", false);

    hideDelay = intent.getIntExtra("mTK_Hide_Timer_Delay", 2);

    sameKeyEncrypt = intent.getBooleanExtra("mTK_SameKeyEncrypt", true);

    alertTitle = intent.getStringExtra("mTK_alertdialog_title");

    dummyString = intent.getStringExtra("mTK_use_dummy_string");

    rsaPublicKey = intent.getStringExtra("mTK_rsa_public_key");

    // currentKeypadType starts equal to the requested type and is updated by createKeypad on later
    // switches.
    settings.keypadType = type;
    settings.inputMode = mode;
    settings.labelText = label;
    settings.currentKeypadType = type;
    settings.maxLength = maxLen;
    settings.minLength = minLen;
    settings.extraMode = extraMode;
    settings.disableSymbol = disableSimbol;
    settings.disableSpace = disableSpace;
    settings.sequentialKey = sequentialKey;
    settings.hintText = hintText;
    settings.hintTextSize = hintTextSize;
    settings.maxLengthMessage = maxLengthMessage;
    settings.minLengthMessage = minLengthMessage;
    settings.keypadMargin = keypadMargin;
    settings.keypadTopMargin = keypadTopMargin;
    settings.keypadHighestTopMargin = keypadHighestTopMargin;
    settings.charReduceRate = charReduceRate;
    settings.showCursor = showCursor;
    settings.disableSymbolMessage = disableSimbolMessage;

    settings.playButtonSound = playResButtonSound;
    settings.buttonEventListenerType = buttonEventListenerType;
    settings.useTalkBack = useTalkBack;
    settings.supportSpeakPassword = supportSpeakPassword;
    settings.useShiftOption = useShiftOption;
    settings.alertTitle = alertTitle;
    settings.language = language;
    settings.useClearButton = useClearButton;
    int width = settings.keypadMargin;

    // Starts from empty input; clearAllData also resets dataLength, which updateHint reads.
    clearAllData();
    // Read before the hint size is applied so the masked text keeps the field's own size as its
    // base.
    textSize = inputField.getTextSize();

    if (settings.hintTextSize > 0) {
      inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.hintTextSize);
    }

    if (settings.dummyData.length() > 0) {
      if (settings.inputMode == 0
        || settings.inputMode == 2
        || settings.inputMode == 3
        || settings.inputMode == 4) {
        addInputImages();
      } else {
        addTextKeys();
      }
    }

    // The click listener is attached only while the clear button is enabled, so onClick never
    // fires otherwise.
    if (clearButton != null && useClearButton) {
      clearButton.setOnClickListener(this);
    }

    if (keypadView != null) {
      keypadView.setVisibility(View.INVISIBLE);
    }

    // Without the clear button it is removed from layout and the scroll view gets 8 dp margins on
    // both sides.
    if (!useClearButton) {
      if (clearButton != null) {
        clearButton.setVisibility(View.GONE);
      }

      ViewGroup.MarginLayoutParams param =
        (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
      int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
      param.setMargins(margin, 0, margin, 0);
    }

    // Sound is loaded only when enabled; playKeySound checks soundId, which stays 0 otherwise.
    if (settings.playButtonSound) {
      loadKeySound(context);
    }
  }

  /**
   * Same as the id-based init, with the views passed in directly; they must be assigned before
   * loadSettings uses them.
   */
  public void init(Intent callerIntent, EditText inputField, HorizontalScrollView keyScroller,
    LinearLayout keyContainer, ImageButton keyClearButton) {

    this.inputField = inputField;
    this.keyContainer = keyContainer;
    this.scrollView = keyScroller;
    this.clearButton = keyClearButton;
    loadSettings(callerIntent);

    if (preventCapture && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  public byte[] getSecureKey() {
    return cipher.getSecureKey();
  }

  public void setTransKeyListenerEx(ITransKeyActionListenerEx listenerEx) {
    this.listenerEx = listenerEx;
  }

  public void setTransKeyListener(ITransKeyActionListener listener) {
    this.actionListener = listener;
  }

  /**
   * Checks the license, makes sure a key exists, optionally wipes input, sizes and builds the
   * keypad, restores cursor and hint, sets the label and shows the popup.
   */
  public void showKeypad(int keypadType, int screenWidth, View outView, int offset, int animStyle,
    boolean useTemporaryCursor) {

    // Check whether or not this component is activated.
    LicenseVerifier verifier = new LicenseVerifier(context, settings.licenseCode);
    int licenseStatus = verifier.getStatus();

    // A negative status cancels through actionListener with the status in mTK_errorMessage and
    // shows a toast, so the listener must be registered before this call.
    if (licenseStatus < 0) {
      Intent intent = new Intent();
      String errorMsg = (PopupWindows.decode("") + licenseStatus);
      intent.putExtra("mTK_errorMessage", errorMsg);
      actionListener.cancel(intent);
      Toast.makeText(context, Sha1Digest.decode("") + licenseStatus, Toast.LENGTH_LONG)
        .show();
      return;
    }

    byte[] secureKey = cipher.getSecureKey();

    // A missing or empty key is generated here so encryption in addKey always has one.
    if (secureKey == null || secureKey.length == 0) {
      cipher.generateSecureKey();
    }

    if (keypadView != null) {
      keypadView.setVisibility(View.VISIBLE);
    }

    // reset all input data.
    if (useTemporaryCursor) {
      // When true, any earlier input is wiped before the keypad is shown.
      clearAllData();
    }

    this.keypadType = keypadType;
    this.animStyle = animStyle;

    WindowManager wm = (WindowManager) context.getSystemService(PopupWindows.decode(""));

    // Keypad type 4 (number pad) uses a narrower keypad.
    int maxWidth = 700;
    // With a width of 0 the keypad takes 90% of the display width in dp, capped at 700 dp or 200
    // dp for the number pad; a 1080 px display at density 3 gives 324 dp and 972 px, or 200 dp and
    // 600 px for type 4.
    if (keypadType == 4) {
      maxWidth = 200;
    }

    if (screenWidth == 0) {
      int referenceWidth = (int) (Utils.convertPixelsToDp(wm.getDefaultDisplay().getWidth(), context) * 0.9f);
      screenWidth = (referenceWidth > maxWidth) ? maxWidth : referenceWidth;
      screenWidth = (int) Utils.convertDpToPixel(screenWidth, context);
    }
    keypadWidth = screenWidth;

    // Built before resumeCursor because addCursor sizes its placeholder from
    // keypadView.getDensity.
    createKeypad(keypadType, keypadWidth);
    resumeCursor();
    updateHint();

    // Only styles 1 to 5 are passed on; other values keep the popup's current style.
    if (animStyle >= 1 && animStyle <= 5) {
      quickAction.setAnimStyle(animStyle);
    }

    // When the keypad could not load, input is wiped and the popup is not shown.
    if (!keypadView.isLoaded()) {
      clearAllData();
      return;
    }

    int labelResId = resources.getIdentifier(Sha1Digest.decode(""), PopupWindows.decode(""), context.getPackageName());
    TextView labelView = (TextView) quickAction.getRootView().findViewById(labelResId);

    // The label text is set in both cases, and the label is only hidden when hideLabel is set.
    if (hideLabel) {
      if (labelView != null) {
        labelView.setText(settings.labelText);
        labelView.setVisibility(View.GONE);
      }
    } else {
      if (labelView != null) {
        labelView.setText(settings.labelText);
      }
    }

    quickAction.show(outView, offset, keypadWidth);

    // Cleared so that a later cancel from the popup's dismissal does not wipe the input.
    dismissed = false;
  }

  public void setTransKeyListenerCallback(ITransKeyCallbackListener callbackListener) {
    this.callbackListener = callbackListener;
  }

  public void setSecureKey(byte[] secureKey) {
    cipher.setSecureKey(secureKey);
  }

  /**
   * Negative codes are controls: -8 backspace, -6 shift, -5 done, -10 cancel, -1 layout toggle, -2
   * symbols, -3 back from symbols and -4 space; others are key indices. Done and cancel return
   * early, skipping vibration and the hint update.
   */
  @Override
  public void onKey(KeyButton key) {
    int keyCode = key.keyCode;

    // backspace
    if (keyCode == -8) {
      deleteLastKey();

      if (listenerEx != null) {
        listenerEx.input(1);
      }
    // shift
    } else if (keyCode == -6) {
      shiftKey();
    // done
    } else if (keyCode == -5) {
      // Done is refused with a dialog while too few keys are typed; with a minimum of 4 and 3 keys
      // the keypad stays open.
      if (settings.minLength > 0 && settings.dataLength < settings.minLength) {
        showLengthError();
        return;

      }

      if (settings.showCursor) {
        removeCursor(keyContainer);
      }

      // Marks that a key closed the popup before dismissing it, and the result is then sent
      // through finishWithError with no error.
      dismissed = true;
      quickAction.dismiss();

      finishWithError(null);

      playKeySound(key);

      return;

    // cancel
    } else if (keyCode == -10) {
      if (settings.showCursor) {
        removeCursor(keyContainer);
      }

      dismissed = true;
      quickAction.dismiss();

      cancelWithMessage(null);
      return;
    } else if (keyCode == -1) {
      // With sequential keys the toggle swaps between the 5/6 and 7/8 layout pairs; otherwise the
      // current layout is rebuilt through createKeypad.
      if (settings.sequentialKey) {
        // 启用顺序键盘的情况下
        if (keypadView.keypadType == 5
          || keypadView.keypadType == 6) {
          switchKeypad(7);
        } else if ((keypadView.keypadType == 7)
          || keypadView.keypadType == 8) {
          switchKeypad(5);
        }
      } else {
        switchKeypad(keypadView.keypadType);
      }
    } else if (keyCode == -2) {
      if (!settings.disableSymbol) {
        // The layout in use is saved so the -3 key can return to it; pressing symbols on the
        // symbol layout does nothing.
        if (keypadView.keypadType != 9) {
          settings.savedKeypadType = keypadView.keypadType;
          switchKeypad(9);
        }
        // 禁用特殊符号的情况下
      } else {
        // The button label depends on language: 0 and 2 have their own strings and other values
        // keep the first one; a non-empty disableSymbolMessage replaces the default message.
        String positiveButtonString = PopupWindows.decode("");
        if (settings.language != 0) {
          if (settings.language == 2) {
            positiveButtonString = Sha1Digest.decode("");
          }
        } else {
          positiveButtonString = PopupWindows.decode("");
        }

        String message = Sha1Digest.decode("");
        if (settings.disableSymbolMessage != null && settings.disableSymbolMessage.length() > 0) {
          message = settings.disableSymbolMessage;
        }

        // With a title the message goes in the body; without one the message itself is used as the
        // dialog title.
        if (alertTitle != null && alertTitle.length() > 0) {
          new AlertDialog.Builder(context)
            .setTitle(alertTitle)
            .setMessage(message).setPositiveButton(positiveButtonString,
              new PositiveClickListener(this)).show();
        } else {
          new AlertDialog.Builder(context).setTitle(message)
            .setPositiveButton(positiveButtonString,
              new PositiveClickListenerAlt(this)).show();
        }
      }
    } else if (keyCode == -3) {
      // A saved type of 0 means symbols were never opened from another layout, so the lowercase
      // layout 5 is used.
      if (settings.savedKeypadType == 0)
        settings.savedKeypadType = 5;

      switchKeypad(settings.savedKeypadType);
    } else {
      // -4 is the space key
      if (settings.disableSpace && keyCode == -4) {
        return;
      }

      // listenerEx hears of input only when addKey returns true, which fails at the maximum length
      // or on an encryption error.
      if (addKey(key)) {
        if (listenerEx != null) {
          listenerEx.input(0);
        }
      }
    }

    playKeySound(key);

    vibrateKey();

    updateHint();
  }

  /**
   * Normal done passes null; a non-empty message adds mTK_error 0 and the message.
   * refreshInputDisplay runs first so the last visible key is masked before the result is sent.
   */
  private void finishWithError(String errorMessage) {
    if (settings.showCursor) {
      removeCursor(keyContainer);
    }

    refreshInputDisplay();

    handler.removeCallbacks(hideRunnable);

    if (clearButton != null && useClearButton) {
      clearButton.setVisibility(View.INVISIBLE);
    }

    if (actionListener != null) {
      Intent intent = new Intent();

      if (errorMessage != null && errorMessage.length() > 0) {
        intent.putExtra("mTK_error", 0);
        intent.putExtra("mTK_errorMessage", errorMessage);
      }

      putResultData(intent);
      actionListener.done(intent);
    }
  }

  /**
   * Removes the last key view and its cipher block together. The cursor pair is taken out first so
   * that the last child is a key view, then put back after the removal.
   */
  private void deleteLastKey() {
    if (settings.inputMode == 0
      || settings.inputMode == 2
      || settings.inputMode == 3
      || settings.inputMode == 4) {
      handler.removeCallbacks(hideRunnable);

      if (settings.showCursor) {
        removeCursor(keyContainer);
      }

      int count = keyContainer.getChildCount();

      if (count > 0) {
        keyContainer.removeViewAt(count - 1);

        if (settings.showCursor) {
          addCursor(keyContainer, context);
        }

        scrollToEnd();
      } else if (count == 0 && settings.showCursor) {
        addCursor(keyContainer, context);
      }
    } else {
      handler.removeCallbacks(hideRunnable);

      if (settings.showCursor) {
        removeCursor(keyContainer);
      }

      int count = keyContainer.getChildCount();

      if (count > 0) {
        keyContainer.removeViewAt(count - 1);
        if (settings.showCursor) {
          addCursor(keyContainer, context);
        }

        scrollToEnd();
      } else if (count == 0 && settings.showCursor) {
        addCursor(keyContainer, context);
      }
    }

    // Shrinks cipherBytes by one 16-byte block and dummyData by one character; with 3 keys the
    // 48-byte array becomes a 32-byte copy and dataLength becomes 2, while one key resets both to
    // empty.
    if (settings.dummyData.length() > 0) {
      try {
        if (settings.dataLength > 1) {
          byte[] newData =
            new byte[(settings.dataLength - 1) * 16];
          System.arraycopy(settings.cipherBytes, 0, newData, 0,
            (settings.dataLength - 1) * 16);
          settings.cipherBytes = newData;
          settings.dataLength -= 1;
        } else {
          settings.cipherBytes = null;
          settings.dataLength = 0;
        }
      } catch (Exception e) {
        finishWithError(e.getMessage());
        DebugLogger.logDebug(Sha1Digest.decode(""), e.getStackTrace().toString());
        return;
      }

      settings.dummyData =
        settings.dummyData.substring(0, settings.dummyData.length() - 1);
    }
  }

  /**
   * Stores one key: refuses at the maximum length, encrypts a 16-byte block, appends it and a
   * dummy character, adds the masked view, then undoes a one-shot shift. Returns false only on the
   * length limit or an encryption failure.
   */
  private boolean addKey(KeyButton key) {
    int keyCode = key.keyCode;

    // Only key indices and the space key are stored; any other negative code still reaches the
    // shift handling and returns true.
    if (keyCode >= 0 || keyCode == -4) {
      // At the limit a toast is shown only when a non-empty message is set; one toast is reused
      // and placed above centre by a tenth of the keypad height.
      if (settings.maxLength <= settings.dataLength) {
        if (settings.maxLengthMessage == null) {
          return false;
        }
        if (settings.maxLengthMessage.length() == 0) {
          return false;
        }

        if (toast != null) {
          toast.setText(settings.maxLengthMessage);
        } else {
          toast = Toast.makeText(context, settings.maxLengthMessage, Toast.LENGTH_LONG);
        }

        int offset = -(keypadView.screenInfo.height / 10);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, offset);
        toast.show();

        return false;
      }

      // 16-byte block: keypad type + 1, key index + 1, then random fill
      byte[] src = new byte[16];

      // Both values are stored plus one so that real keys never start with the zero bytes used by
      // padding blocks; a key at index 12 on layout 5 gives bytes 6 and 13.
      src[0] = (byte) (keypadView.keypadType + 1);
      src[1] = (byte) (keyCode + 1);

      if (sameKeyEncrypt) {
        SecureRandomSource sr = SecureRandomSource.getInstance();
        byte[] ranBuf = new byte[14];
        sr.nextBytes(ranBuf);
        System.arraycopy(ranBuf, 0, src, 2, 14);
      }

      if (keyCode == -4) {
        // Space is stored with fixed bytes 6 and 37 whatever layout is showing.
        src[0] = 6;
        src[1] = 37;
      }

      byte[] encryptedData;
      try {
        encryptedData = cipher.encryptData(src, 16);

        // Appends by copying into a new array of (n + 1) * 16 bytes; with 2 keys stored the new
        // array is 48 bytes, holding the old 32 and then the new block.
        if (settings.dataLength > 0) {
          byte[] data =
            new byte[(settings.dataLength + 1) * 16];
          System.arraycopy(settings.cipherBytes, 0, data, 0,
            settings.cipherBytes.length);
          System.arraycopy(encryptedData, 0, data,
            settings.cipherBytes.length, encryptedData.length);
          settings.cipherBytes = data;
        } else {
          settings.cipherBytes = encryptedData;
        }

        // Counted only after encryption succeeds, so a failure leaves dataLength and cipherBytes
        // unchanged.
        settings.dataLength += 1;
      } catch (Exception e) {
        finishWithError(e.getMessage());
        DebugLogger.logDebug(PopupWindows.decode(""), e.getStackTrace().toString());
        return false;
      }

      noteKeyPress(key);

      // One dummy character per stored key keeps dummyData.length() equal to dataLength, which
      // deleteLastKey and putResultData rely on.
      char dummy = randomChar(keyCode);
      settings.dummyData += dummy;

      if (settings.inputMode == 0
        || settings.inputMode == 2
        || settings.inputMode == 3
        || settings.inputMode == 4) {
        addImageKey(key);
      } else {
        addTextKey(key);
      }
    }

    // One-shot shift: return to the lower layout after a key was typed.
    if (settings.useShiftOption && !shiftActive) {
      // Without sticky shift, one key typed on upper layout 6 or 8 returns to lower layout 5 or 7.
      if (keypadView.keypadType == 6) {
        switchKeypad(5);
      } else if (keypadView.keypadType == 8) {
        switchKeypad(7);
      }
    }
    
    return true;
  }


  /**
   * Builds a new keypad view for types 4 to 9 and swaps it into the popup; the number pad uses a
   * different constructor and does not update currentKeypadType.
   */
  private void createKeypad(int keypadType, int width) {
    // The rearrange flag is applied before construction so the new view sees it.
    KeypadUtils.setReArrange(context, reArrangeKeypad);

    if (keypadView != null) {
      // The old view is hidden before it is replaced in the popup.
      keypadView.setVisibility(View.INVISIBLE);
    }

    if (keypadType == 4) {
      keypadView =
        new KeypadViewPopover(context, 4,
          2, settings.dataLength,
          settings.sequentialKey, width, settings.playButtonSound,
          settings.buttonEventListenerType, settings.keypadTopMargin, settings.keypadHighestTopMargin, settings.useTalkBack,
          settings.supportSpeakPassword, settings.language);
      keypadView.setActionListener(this);
      // The view's buffer is recorded in keyOrder[0] only for the number pad and layout 5.
      settings.keyOrder[0] = keypadView.buffer;      
    } else {
      if (keypadType == 5) {
        keypadView =
          new KeypadViewPopover(context,
            5,
            5, settings.dataLength,
            settings.sequentialKey, keypadHeight, settings.keypadTopMargin, settings.keypadHighestTopMargin,
            settings.disableSymbol, width, settings.playButtonSound,
            settings.buttonEventListenerType, settings.useTalkBack, settings.supportSpeakPassword, shiftActive,
            settings.language, settings.keypadOption);
        keypadView.setActionListener(this);
        settings.keyOrder[0] = keypadView.buffer;
      } else if (keypadType == 6) {
        keypadView =
          new KeypadViewPopover(context,
            6,
            5, settings.dataLength,
            settings.sequentialKey, keypadHeight, settings.keypadTopMargin, settings.keypadHighestTopMargin,
            settings.disableSymbol, width, settings.playButtonSound,
            settings.buttonEventListenerType, settings.useTalkBack,
            settings.supportSpeakPassword, shiftActive, settings.language, settings.keypadOption);
        keypadView.setActionListener(this);
      } else if (keypadType == 7) {
        keypadView =
          new KeypadViewPopover(context, 7,
            5, settings.dataLength,
            settings.sequentialKey, keypadHeight, settings.keypadTopMargin, settings.keypadHighestTopMargin,
            settings.disableSymbol, width, settings.playButtonSound,
            settings.buttonEventListenerType, settings.useTalkBack,
            settings.supportSpeakPassword, shiftActive, settings.language, settings.keypadOption);
        keypadView.setActionListener(this);
      } else if (keypadType == 8) {
        keypadView =
          new KeypadViewPopover(context, 8,
            5, settings.dataLength,
            settings.sequentialKey, keypadHeight, settings.keypadTopMargin, settings.keypadHighestTopMargin,
            settings.disableSymbol, width, settings.playButtonSound,
            settings.buttonEventListenerType, settings.useTalkBack,
            settings.supportSpeakPassword, shiftActive, settings.language, settings.keypadOption);
        keypadView.setActionListener(this);
      } else if (keypadType == 9) {
        keypadView =
          new KeypadViewPopover(context,
            9,
            5, settings.dataLength,
            settings.sequentialKey, keypadHeight, settings.keypadTopMargin, settings.keypadHighestTopMargin,
            settings.disableSymbol, width, settings.playButtonSound,
            settings.buttonEventListenerType, settings.useTalkBack,
            settings.supportSpeakPassword, shiftActive, settings.language, settings.keypadOption);
        keypadView.setActionListener(this);
      }

      keypadView.setVisibility(View.VISIBLE);
      settings.currentKeypadType = keypadView.keypadType;
    }

    // The popup holds exactly one item, the newest keypad view.
    quickAction.removeAllActionItem();
    quickAction.addActionItem(keypadView);
  }

  /**
   * Shows the hint and hides the clear button when nothing is typed, otherwise clears the hint and
   * shows the button.
   */
  private void updateHint() {
    if (settings.dataLength == 0) {
      if (inputField != null) {
        inputField.setHint(settings.hintText);
        inputField.setVisibility(View.VISIBLE);
        inputField.setHintTextColor(Color.GRAY);
      }

      if (clearButton != null && useClearButton) {
        clearButton.setVisibility(View.INVISIBLE);
      }
    } else {
      if (inputField != null) {
        inputField.setHint(emptyString);
      }

      if (clearButton != null && useClearButton) {
        clearButton.setVisibility(View.VISIBLE);
      }
    }

    // updateKeyClickable is reached only while below the maximum length.
    if (settings.maxLength <= settings.dataLength) {
      return;
    }

    updateKeyClickable();
  }

  /**
   * Mirrors finishWithError but reports through cancel; the Intent still carries whatever was
   * typed.
   */
  private void cancelWithMessage(String errorMessage) {
    if (settings.showCursor) {
      removeCursor(keyContainer);
    }

    handler.removeCallbacks(hideRunnable);

    if (actionListener != null) {
      Intent intent = new Intent();

      if (errorMessage != null && errorMessage.length() > 0) {
        intent.putExtra("mTK_error", 0);
        intent.putExtra("mTK_errorMessage", errorMessage);
      }

      putResultData(intent);
      actionListener.cancel(intent);
    }

    if (clearButton != null && useClearButton) {
      clearButton.setVisibility(View.INVISIBLE);
    }

    // Input is wiped only when a key or finishTransKey closed the popup.
    if (dismissed) {
      clearAllData();
    }
  }

  /**
   * Adds the cursor pair at the end of keyContainer when the cursor is enabled; pauseCursor
   * removes it.
   */
  public void resumeCursor() {
    if (settings.showCursor) {
      addCursor(keyContainer, context);
    }
  }

  public void pauseCursor() {
    if (settings.showCursor) {
      removeCursor(keyContainer);
    }
  }
  
  /**
   * Closes the popup from outside; true reports done and false reports cancel, and both wipe
   * nothing themselves except through cancelWithMessage.
   */
  public void finishTransKey(boolean isFinish) {
    updateHint();

    dismissed = true;
    quickAction.dismiss();

    if (isFinish) {
      finishWithError(null);
    } else {
      cancelWithMessage(null);
    }
  }

  /**
   * Scrolls to the right end so the newest key view stays visible.
   */
  final void scrollToEnd() {
    scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
  }

  /**
   * Keeps the width chosen by the last showKeypad.
   */
  private void switchKeypad(int keypadType) {
    createKeypad(keypadType, keypadWidth);
  }

  public boolean isShowKeypad() {
    return quickAction.isShowing();
  }

  /**
   * Adds a masked text view for a typed key.
   * @param key
   */
  private void addTextKey(KeyButton key) {
    if (settings.showCursor) {
      removeCursor(keyContainer);
    }

    TextView keyView = new KeyTextView(this, context);
    keyView.setText(emptyString);
    keyView.setTextColor(Color.BLACK);

    float keyTextSize = textSize;
    if (settings.charReduceRate > 0) {
      keyTextSize = ((textSize * (100 - settings.charReduceRate)) / 100) * keypadView.getScale();
      keyView.setTextSize(keyTextSize);
    } else {
      keyView.setTextSize(keyTextSize);
    }
    LinearLayout.LayoutParams params =
      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    params.rightMargin = (int) (2 * density);
    params.leftMargin = (int) (2 * density);
    params.gravity = Gravity.CENTER;
    keyView.setLayoutParams(params);

    keyContainer.addView(keyView);

    if (settings.showCursor) {
      addCursor(keyContainer, context);
    }

    // The mask timer is restarted per key so only the latest key waits; mode 4 never posts it.
    if (!settings.noAutoHide) {
      handler.removeCallbacks(hideRunnable);

      if (settings.inputMode != 4) {
        handler.postDelayed(hideRunnable, hideDelay * 1000);
      }
    }
  }

  /**
   * Rebuilds images from stored blocks by decrypting each one. In modes 2 and 3 every key but the
   * last shows the password image without decrypting.
   */
  private void addInputImages() {
    byte[] dst = new byte[16];
    if (settings.dataLength > 0) {
      for (int i = 0; i < settings.dataLength; i++) {
        Drawable drawable;
        if ((settings.inputMode == 2
          || settings.inputMode == 3)
          && i != (settings.dataLength - 1)) {

          int resID =
            context.getResources().getIdentifier(inputPasswordResName, Sha1Digest.decode(""),
              context.getPackageName());

          drawable = context.getResources().getDrawable(resID);

        } else {
          // Each block is copied out at offset i * 16 before decryption.
          System.arraycopy(settings.cipherBytes, i * 16, dst, 0,
            16);
          byte[] b;
          b = cipher.decryptData(dst, 16);

          int resID = 0;
          char ch = 0;
          String resStr = emptyString;

          // Subtracting one undoes the offset added in addKey, giving the layout type and key
          // index; the index looks up a code in the TransKeyActivity table for that layout.
          int keyType = b[0] - 1;
          int keyValue = b[1] - 1;

          int keycode = 0;
          switch (keyType) {
            case 4 :
              keycode = TransKeyActivity.keyMapNumber[keyValue];
              break;
            case 5 :
              keycode = TransKeyActivity.keyMapLower[keyValue];
              break;
            case 6 :
              keycode = TransKeyActivity.keyMapUpper[keyValue];
              break;
            case 7 :
              keycode = TransKeyActivity.keyMapAltLower[keyValue];
              break;
            case 8 :
              keycode = TransKeyActivity.keyMapAltUpper[keyValue];
              break;
            case 9 :
              keycode = TransKeyActivity.keyMapSymbol[keyValue];
              break;
            default :
              keycode = 0;
              break;
          }

          
          ch = (char) TransKeyCipher.DEC_WORD(keycode);

          // Letters use their offset from 'a' or 'A', so 'c' gives prefix 0 plus 2; digits and
          // indices 10 to 20 use prefix 2 plus the index; other symbols use prefix 3, with indices
          // from 21 lowered by 11, so 23 becomes 12.
          if (Character.isLowerCase(ch)) {
            int diff = ch - 'a';
            resStr = (resPrefixes[0] + diff);
          } else if (Character.isUpperCase(ch)) {
            int diff = ch - 'A';
            resStr = (resPrefixes[1] + diff);
          } else if (Character.isDigit(ch)) {
            resStr = (resPrefixes[2] + keyValue);
          } else if (Character.isSpace(ch)) {
            resStr = PopupWindows.decode("");
          } else if (keyValue >= 10 && keyValue < 21) {
            resStr = (resPrefixes[2] + keyValue);
          } else {
            if (keyValue >= 21) {
              keyValue -= 11;
            }
            resStr = (resPrefixes[3] + keyValue);
          }

          resID =
            context.getResources().getIdentifier(resStr, Sha1Digest.decode(""),
              context.getPackageName());
          drawable = context.getResources().getDrawable(resID);
        }

        ImageView imageView = new BackgroundImageView(this, context);
        // On the oldest API levels the image gets a 7 px top margin.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          params.topMargin = 7;
          imageView.setLayoutParams(params);
        }

        // Image size is the intrinsic size reduced by the rate and scaled by keypad density; 30 by
        // 40 with a rate of 40 and density 2 becomes 36 by 48.
        if (settings.charReduceRate > 0) {
          int w = (int) (drawable.getIntrinsicWidth() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());
          int h = (int) (drawable.getIntrinsicHeight() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());

          imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        }
        imageView.setImageDrawable(drawable);

        keyContainer.addView(imageView);
      }
    }
  }

  /**
   * The key code is not used; the result is a random printable character from 33 to 125, or 0 when
   * the generator cannot be created.
   */
  private char randomChar(int keyCode) {
    SecureRandom sr;
    try {
      sr = SecureRandom.getInstance(PopupWindows.decode(""));
    } catch (NoSuchAlgorithmException e) {
      DebugLogger.logDebug(Sha1Digest.decode(""), e.getStackTrace().toString());

      return 0;
    }

    return (char) (sr.nextInt(93) + 33);
  }

  /**
   * Adds the image for one key. refreshInputDisplay first masks the previous last image in modes 2
   * to 4, and mode 3 always shows the password image for the new key.
   */
  private void addImageKey(KeyButton key) {
    refreshInputDisplay();

    int keyCode = key.keyCode;
    Resources res = context.getResources();

    String resStr = ITranskeyCommon.getKeyImageName(keypadView.keypadType, keyCode);

    int resID = res.getIdentifier(resStr, PopupWindows.decode(""), context.getPackageName());
    Drawable drawable = context.getResources().getDrawable(resID);

    if (settings.inputMode == 3) {
      int pwResId =
        context.getResources()
          .getIdentifier(inputPasswordResName, Sha1Digest.decode(""),
            context.getPackageName());

      drawable = context.getResources().getDrawable(pwResId);
    }

    if (settings.showCursor) {
      removeCursor(keyContainer);
    }

    ImageView imageView = new KeyImageView(this, context);
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.topMargin = 7;
      imageView.setLayoutParams(params);
    }

    if (settings.charReduceRate > 0) {
      int w = (int) (drawable.getIntrinsicWidth() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());
      int h = (int) (drawable.getIntrinsicHeight() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());

      // Images taller than the input field are scaled to 75% of its height; h 100 in an 80 px
      // field gives ratio 0.6, so h becomes 60.
      float maxHeight = inputField.getHeight();
      if (h > maxHeight) {
        float ratio = (float) ((maxHeight * 0.75) / h);
        w = (int) (w * ratio);
        h = (int) (h * ratio);
      }

      imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }
    imageView.setImageDrawable(drawable);

    keyContainer.addView(imageView);

    // With auto-hide off the new image is masked at once; the cursor was removed above, so the new
    // image is the last child here.
    if (settings.noAutoHide) {
      refreshInputDisplay();
    } else {
      handler.removeCallbacks(hideRunnable);

      if (settings.inputMode != 4) {
        handler.postDelayed(hideRunnable, hideDelay * 1000);
      }
    }

    if (settings.showCursor) {
      addCursor(keyContainer, context);
    }
  }

  /**
   * Adds one dot view per dummy character, sized like addTextKey, then one cursor pair at the end.
   */
  private void addTextKeys() {
    if (settings.dummyData.length() > 0) {
      for (int i = 0; i < settings.dummyData.length(); i++) {
        TextView keyView = new DotTextView(this, context);
        keyView.setText(emptyString);
        keyView.setTextColor(Color.BLACK);

        float keyTextSize = textSize;
        if (settings.charReduceRate > 0) {
          keyTextSize = ((textSize * (100 - settings.charReduceRate)) / 100) * keypadView.getScale();
          keyView.setTextSize(keyTextSize);
        } else {
          keyView.setTextSize(keyTextSize);
        }

        LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

        params.rightMargin = (int) (2 * density);
        params.leftMargin = (int) (2 * density);
        params.gravity = Gravity.CENTER;
        keyView.setLayoutParams(params);

        keyContainer.addView(keyView);
      }

      if (settings.showCursor) {
        addCursor(keyContainer, context);
      }
    }
  }

  /**
   * In modes 2, 3 and 4, replaces the last key view with the password image; modes 0 and 1 are
   * left as they are.
   */
  final void refreshInputDisplay() {
    if (settings.inputMode == 2 
      || settings.inputMode == 3 
      || settings.inputMode == 4) {

      boolean cursorVisible = false;
      if (settings.showCursor) {
        // The cursor pair is removed first so the last child is a key view, and it is put back
        // only if it was there.
        cursorVisible = removeCursor(keyContainer);
      }

      int count = keyContainer.getChildCount();

      if (count > 0) {
        if (settings.inputMode != 4) {
          keyContainer.removeViewAt(count - 1);
        } else {
          if (count >= 1) {
            keyContainer.removeViewAt(count - 1);
          }
        }

        int pwResId = context.getResources().getIdentifier(inputPasswordResName, Sha1Digest.decode(""), context.getPackageName());

        Drawable pwDrawable = context.getResources().getDrawable(pwResId);

        ImageView passwordImageView = new ClearImageView(this, context);

        if (settings.charReduceRate > 0) {
          int w = (int) (pwDrawable.getIntrinsicWidth() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());
          int h = (int) (pwDrawable.getIntrinsicHeight() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());

          float maxHeight = inputField.getHeight();
          if (h > maxHeight) {
            float ratio = (float) ((maxHeight * 0.75) / h);
            w = (int) (w * ratio);
            h = (int) (h * ratio);
          }

          passwordImageView.setLayoutParams(new LinearLayout.LayoutParams(w,
            h));
        }
        // On the oldest API levels these params replace the reduced size set above.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE) {
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          params.topMargin = 7;
          passwordImageView.setLayoutParams(params);
        }
        passwordImageView.setImageDrawable(pwDrawable);

        if (settings.inputMode != 4) {
          keyContainer.addView(passwordImageView);
        } else {
          if (count >= 1) {
            keyContainer.addView(passwordImageView, count - 1);
          }
        }
            
        if (settings.showCursor && cursorVisible) {
          addCursor(keyContainer, context);
        }
      }
    }
  }

  /**
   * Appends a 2 px cursor followed by an invisible image sized like a key image, which keeps the
   * row at key height; removeCursor relies on this pair order.
   */
  private void addCursor(LinearLayout keyContainer, Context context) {
    CursorView cursorView = new CursorView(context);
    cursorView.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT));
    keyContainer.addView(cursorView);

    int resID = context.getResources().getIdentifier(inputPasswordResName, PopupWindows.decode(""), context.getPackageName());
    Drawable drawable = context.getResources().getDrawable(resID);

    // Invisible placeholder that keeps the cursor at the height of an input image.
    ImageView view = new ImageView(context);
    view.setImageDrawable(drawable);
    if (settings.charReduceRate > 0) {
      int w = (int) (drawable.getIntrinsicWidth() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());
      int h = (int) (drawable.getIntrinsicHeight() * (100 - settings.charReduceRate) / 100.0f * keypadView.getDensity());

      float maxHeight = inputField.getHeight();
      if (h > maxHeight) {
        float ratio = (float) ((maxHeight * 0.75) / h);
        w = (int) (w * ratio);
        h = (int) (h * ratio);
      }

      view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    view.setVisibility(View.INVISIBLE);
    keyContainer.addView(view);
  }

  /**
   * Finds the first cursor, removes it and the child after it, which is the placeholder from
   * addCursor, and reports whether a cursor was found.
   */
  private boolean removeCursor(LinearLayout keyContainer) {
    boolean isRemoved = false;
    int count = keyContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      View first = keyContainer.getChildAt(i);
      View second = keyContainer.getChildAt(i + 1);
      if (first instanceof CursorView) {
        keyContainer.removeView(first);
        if (second != null) {
          keyContainer.removeView(second);
        }
        isRemoved = true;
        break;
      }
    }

    return isRemoved;
  }

  /**
   * Layouts 5 and 7 go to their upper layouts 6 and 8. On 6 with the shift option the key toggles
   * sticky shift; on 8 it keeps or leaves the layout by the current state; without the option both
   * return to lower case.
   */
  private void shiftKey() {
    switch (keypadView.keypadType) {
      case 5 :
        switchKeypad(6);
        break;
      case 6 :
        if (settings.useShiftOption) {
          if (shiftActive) {
            settings.shiftFlag = shiftActive = false;
            switchKeypad(5);
          } else {
            settings.shiftFlag = shiftActive = true;
            switchKeypad(6);
          }
        } else {
          switchKeypad(5);
        }
        break;
      case 7 :
        switchKeypad(8);
        break;
      case 8 :
        if (settings.useShiftOption) {
          if (shiftActive) {
            switchKeypad(7);
          } else {
            switchKeypad(8);
          }
        } else {
          switchKeypad(7);
        }
        break;
    }
  }

  /**
   * Fills the result Intent. With input it adds the cipher text, a MAC-prefixed copy, an optional
   * RSA payload, a padded MAC-prefixed copy, the dummy string, the key, the length and
   * key-plus-cipher text with and without timestamp. Without input most of these are empty and the
   * padded copy is absent.
   */
  private void putResultData(Intent intent) {
    if (settings.dummyData.length() > 0) {
      String hexData = TransKeyCipher.asHexString(settings.cipherBytes);
      intent.putExtra("mTK_cipherData", hexData);

      byte[] key = cipher.getSecureKey();
      // The MAC is computed over the lowercase text of the cipher data with the cipher key, and
      // its text is put in front of the data.
      byte[] macEncKey = HmacSelector.hmac(hexData.toLowerCase(), key, 16);
      String hexMacEncKey = TransKeyCipher.asHexString(macEncKey);
      hexMacEncKey += hexData;

      intent.putExtra("mTK_cipherDataEx", hexMacEncKey);

      // The RSA payload wraps the unpadded MAC-prefixed data.
      if (rsaPublicKey != null && !rsaPublicKey.equals("")) {
        String encCipherData =
          RsaCrypto.encryptPayload(rsaPublicKey, hexMacEncKey, key);
        intent.putExtra("mTK_rsa_data_format", encCipherData);
      }

      // Pad the data up to the maximum length with random blocks.
      if (settings.dataLength > 0 && settings.dataLength < settings.maxLength) {
        int paddingCount = settings.maxLength - settings.dataLength;

        for (int i = 0; i < paddingCount; i++) {
          byte[] block = new byte[16];
          block[0] = 0;
          block[1] = 0;

          SecureRandomSource sr = SecureRandomSource.getInstance();
          byte[] ranBuf = new byte[14];
          sr.nextBytes(ranBuf);
          System.arraycopy(ranBuf, 0, block, 2, 14);

          byte[] encPaddingBlock =
            cipher.encryptData(block, 16);
          String hexEncPaddingBlock =
            Utils.byteArrayToHex(encPaddingBlock);

          hexData += hexEncPaddingBlock;
        }
      }

      // A second MAC is computed over the padded text, so it differs from the one in
      // mTK_cipherDataEx.
      byte[] macEncPaddingKey = HmacSelector.hmac(hexData.toLowerCase(), key, 16);
      String hexMacEncPaddingKey = TransKeyCipher.asHexString(macEncPaddingKey);
      hexMacEncPaddingKey += hexData;

      intent.putExtra("mTK_cipherDataExPadding",
        hexMacEncPaddingKey);

      intent.putExtra("mTK_dummyData", settings.dummyData);
      intent.putExtra("mTK_secureKey", cipher.getSecureKey());
      intent.putExtra("mTK_dataLength", settings.dataLength);

      String result = Sha1Digest.decode("");

      result += TransKeyCipher.asHexString(cipher.getSecureKey());
      result += TransKeyCipher.asHexString(settings.cipherBytes);

      intent.putExtra("mTK_secureData", result);
      String encHexTimestamp = cipher.getEncHexTimestamp();

      intent.putExtra("mTK_secureDataWithTimestamp",
        encHexTimestamp + result);

      // Extra mode 1 adds the common text and a MAC-prefixed copy of it, in both branches.
      if (settings.extraMode == 1) {
        String plainText = getCommonText();
        byte[] commonMac = HmacSelector.hmac(plainText.toLowerCase(), key, 16);
        String macText = TransKeyCipher.asHexString(commonMac);
        String extMacPlainText = macText + plainText;

        intent.putExtra("", plainText);
        intent.putExtra("", extMacPlainText);
      }
    } else {
      intent.putExtra("mTK_cipherData", "");
      intent.putExtra("mTK_secureKey", cipher.getSecureKey());
      intent.putExtra("mTK_dummyData", "");
      intent.putExtra("mTK_dataLength", 0);
      intent.putExtra("mTK_secureData", "");
      intent.putExtra("mTK_secureDataWithTimestamp", "");
      intent.putExtra("mTK_cipherDataEx", "");

      if (settings.extraMode == 1) {
        byte[] secureKey = cipher.getSecureKey();
        String plainText = getCommonText();
        byte[] commonMac = HmacSelector.hmac(plainText.toLowerCase(), secureKey, 16);
        String macText = TransKeyCipher.asHexString(commonMac);
        String extMacPlainText = macText + plainText;

        intent.putExtra("", plainText);
        intent.putExtra("", extMacPlainText);
      }
    }
  }

  /**
   * Resets the views and the three pieces of input state together; keyContainer must be bound
   * first.
   */
  public void clearAllData() {
    if (keyContainer.getChildCount() > 0) {
      keyContainer.removeAllViews();
    }

    settings.cipherBytes = null;
    settings.dataLength = 0;
    settings.dummyData = emptyString;

    updateHint();
  }

  /**
   * Only logs; the popup needs no drawing here.
   */
  @Override
  public void onDrawPopup(KeyButton key) {
    DebugLogger.logDebug(logTag, PopupWindows.decode(""));
  }

  /**
   * The backspace key stays clickable on the number pad or while below the maximum and is disabled
   * only at the maximum on other layouts.
   */
  private void updateKeyClickable() {
    if (keypadView == null || settings == null) {
      return;
    }

    if (keypadView.keypadType == 4
      || settings.maxLength != settings.dataLength) {
      KeyButton changeBtn = keypadView.findBackspaceButton();
      if (changeBtn != null) {
        changeBtn.setClickable(true);
      }
    } else {
      KeyButton changeBtn = keypadView.findBackspaceButton();
      if (changeBtn != null) {
        changeBtn.setClickable(false);
      }
    }
  }

  /**
   * Plays only in normal ringer mode, with sound enabled and a sound loaded.
   */
  private void playKeySound(KeyButton key) {
    AudioManager am = (AudioManager) context.getSystemService(PopupWindows.decode(""));
    int audioMode = am.getRingerMode();
    if (audioMode == AudioManager.RINGER_MODE_NORMAL) {
      if (settings.playButtonSound) {
        if (soundId != 0) {
          soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
      }
    }
  }

  /**
   * A pool of five streams; when the raw resource is missing soundId stays 0 and playKeySound
   * plays nothing.
   */
  private void loadKeySound(Context context) {
    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    int raw_res_id =
      context.getResources().getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""),
        context.getPackageName());

    if (raw_res_id != 0) {
      soundId = soundPool.load(context, raw_res_id, 1);
    }
  }

  /**
   * Rebuilds and reshows the popup with the stored keypad type and animation after a rotation.
   * Unlike showKeypad it skips the license check and input wipe and always shows the label.
   */
  public void changeOrientation(View outView, int offset, int screenWidth) {
    WindowManager wm = (WindowManager) context.getSystemService(Sha1Digest.decode(""));
    int width = (wm.getDefaultDisplay().getWidth());
    int height = (wm.getDefaultDisplay().getHeight());

    DebugLogger.logDebug(PopupWindows.decode(""), (Sha1Digest.decode("") + width + PopupWindows.decode("") + height));

    byte[] secureKey = cipher.getSecureKey();

    if (secureKey == null || secureKey.length == 0) {
      cipher.generateSecureKey();
    }

    if (keypadView != null) {
      keypadView.setVisibility(View.VISIBLE);
    }

    WindowManager wm2 = (WindowManager) context.getSystemService(Sha1Digest.decode(""));

    int maxWidth = 700;
    if (keypadType == 4) {
      maxWidth = 200;
    }

    // Same width rule as showKeypad: 90% of the display in dp, capped at 700 dp or 200 dp for the
    // number pad.
    if (screenWidth == 0) {
      int referenceWidth = (int) (Utils.convertPixelsToDp(wm2.getDefaultDisplay().getWidth(), context) * 0.9f);
      screenWidth = (referenceWidth > maxWidth) ? maxWidth : referenceWidth;
      screenWidth = (int) Utils.convertDpToPixel(screenWidth, context);
    }

    createKeypad(this.keypadType, screenWidth);
    keypadWidth = screenWidth;

    resumeCursor();
    updateHint();

    if (animStyle >= 1 && animStyle <= 5) {
      quickAction.setAnimStyle(animStyle);
    }

    if (!keypadView.isLoaded()) {
      clearAllData();
      return;
    }

    int labelResId = resources.getIdentifier(PopupWindows.decode(""), Sha1Digest.decode(""), context.getPackageName());
    TextView labelView = (TextView) quickAction.getRootView().findViewById(labelResId);
    labelView.setText(settings.labelText);

    quickAction.show(outView, offset, keypadWidth);
    dismissed = false;
  }

  /**
   * The default message is the minimum length followed by fixed text; a non-empty minLengthMessage
   * replaces it, and the title rule matches the symbol dialog.
   */
  private void showLengthError() {
    String positiveButtonString = Sha1Digest.decode("");
    if (settings.language != 0) {
      if (settings.language == 2) {
        positiveButtonString = PopupWindows.decode("");
      }
    } else {
      positiveButtonString = Sha1Digest.decode("");
    }

    String message = settings.minLength + PopupWindows.decode("");
    if (settings.minLengthMessage != null && settings.minLengthMessage.length() > 0) {
      message = settings.minLengthMessage;
    }

    if (alertTitle != null && alertTitle.length() > 0) {
      new AlertDialog.Builder(context).setTitle(alertTitle)
        .setMessage(message).setPositiveButton(positiveButtonString,
          new ErrorDialogListener(this)).show();
    } else {
      new AlertDialog.Builder(context).setTitle(message)
        .setPositiveButton(positiveButtonString,
          new ErrorDialogListenerAlt(this)).show();
    }
  }

  
  /**
   * Runs PBKDF2 with the HmacSelector algorithm, an empty salt, 1024 iterations and a length of
   * 16.
   */
  public byte[] generateKey(final byte[] rawKey) throws GeneralSecurityException {
    return PBKDF.pbkdf2(HmacSelector.getAlgorithm(), rawKey, new byte[] { }, 1024, 16);
  }

  public byte[] toByteArray(final String hexString) {
    // Works only with even numbered hex strings.
    final int len = hexString.length();
    // Two characters make one byte, so "a1" gives 0xA1, stored as -95.
    final byte[] buffer = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      buffer[i / 2] =
          (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
              .digit(hexString.charAt(i + 1), 16));
    }
    return buffer;
  }
  
  /**
   * False until a keypad view has been built.
   */
  public boolean isShown() {
    if (keypadView != null) {
      return keypadView.isShown();
    }

    return false;
  }
  
  private void noteKeyPress(KeyButton key) {
    boolean playSound = settings.playButtonSound;
  }  
  
  /**
   * Stored for later createKeypad calls and applied at once.
   */
  public void setReArrangeKeapad(boolean reArrangeKeypad) {
    this.reArrangeKeypad = reArrangeKeypad;
    KeypadUtils.setReArrange(context, reArrangeKeypad);
  }

  
  /**
   * Counts stored cipher blocks, the same as typed keys, not the views shown.
   */
  public int getInputLength() {
    return settings.dataLength;
  }
  
  /**
   * Vibrates only when enabled, with the duration and pattern from settings.
   */
  private void vibrateKey() {
    if (settings.vibrateEnabled) {
      Utils.vibrate(context, settings.vibrateDuration, settings.vibratePattern);
    }
  }
}
