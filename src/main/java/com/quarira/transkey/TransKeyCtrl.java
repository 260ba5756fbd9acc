/*
 * Drives a secure on-screen keypad inside a host activity. It reads settings and key material from
 * an Intent, builds and swaps keypad views, and turns each accepted key press into a 16-byte block
 * that is encrypted and appended to a running cipher buffer, while the input row shows only
 * placeholder views and a random mask character is recorded. The keypad view reports presses
 * through onKey and onDrawPopup. onKey handles the special codes (delete, shift, done, cancel,
 * layout switches) and sends ordinary keys to handleKeyInput, which keeps the KeypadSettings
 * fields cipherBytes, inputCount and maskText in step. Done or cancel hides the keypad and hands
 * the registered ITransKeyActionListener an Intent of hex cipher text, HMACs and the key. An init
 * overload must run before showKeypad, because options and cipher are created there.
 */
package com.quarira.transkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quarira.transkey.pattern.zhanghai.PatternStrings;
import com.quarira.transkey.pbkdf.PBKDF;
import com.quarira.transkey.rsa.RsaCrypto;
import com.quarira.transkey.sha.HmacSelector;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.LicenseVerifier;
import com.quarira.transkey.util.SecureRandomSource;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

/**
 * TransKey control class.
 * <pre>
 * 	init keypad.
 * 	show/hide keypad.
 * 	handle keypad button click events.
 * 	camouflage input.
 * 	encrypt user input.
 *  change soft keypad to secure keypad ui.
 * </pre>
 */
public class TransKeyCtrl implements View.OnClickListener, IKeypadActionListener {
    /**
     * Shared blank value used to reset the mask text and hint, and to fill result extras when
     * nothing has been typed.
     */
    private static final String emptyString = "";

    /* The image side. */
    static String sideImageName = "", keyImageName = "";
    /* The Image name prefix. */
    static String[] keyLabelPrefixes = {
            PatternStrings.decode(""),
            PopupWindows.decode(""),
            PatternStrings.decode(""),
            PopupWindows.decode(""),
            PatternStrings.decode(""),
    };
    /**
     * Row that gets one child view per entered character, plus the cursor views; deleteLast trims
     * its last child, so its child order must match the order of the cipher blocks.
     */
    LinearLayout inputLayout;
    /**
     * Never receives the typed characters: its Editable is emptied at init, only its hint is used,
     * and its height caps the size of key images and the cursor.
     */
    EditText inputEdit;
    /* The options. */
    KeypadSettings options;
    /**
     * Receives the done and cancel intents from finishWithResult; while it is null, onClick
     * ignores the clear button entirely.
     */
    ITransKeyActionListener actionListener;
    /**
     * Told input(0) after an accepted key, input(1) after a deletion and input(2) after the input
     * is cleared.
     */
    ITransKeyActionListenerEx actionListenerEx;
    /**
     * Used instead of dialogs and toasts when callback mode is on: minTextSizeCallback for input
     * that is too short, maxTextSizeCallback at the length limit when showToastOnMax is set.
     */
    ITransKeyCallbackListener callbackListener;

    /* The tag. */
    private final String logTag = getClass().getSimpleName();
    private final String placeholderText = "";
    /* The Context. */
    Context context;
    /**
     * Holds exactly one keypad view at a time, because createKeypad removes all of its children
     * before adding the current keypad.
     */
    private FrameLayout keypadFrame;
    /**
     * Scrolled to its right end after each deletion so the newest character stays in view.
     */
    private HorizontalScrollView scrollView;
    /**
     * Optional image for the most recent key; cleared on delete, clear, done-with-clear and
     * finish.
     */
    private ImageView navImageView;
    /**
     * Becomes the keypad view's popup layer only when options.popupInLayer is set; popup
     * coordinates are then taken relative to it and the status bar height.
     */
    private RelativeLayout popupLayer;
    /* The animation. */
    private Animation fadeAnimation;
    /* The handler. */
    private Handler handler = new Handler();
    /* The key listener. */
    KeypadKeyListener keyListener = new KeypadKeyListener(this);
    /* The Cancel Runnable. */
    private Runnable autoCancelRunnable = new AutoCancelTask(this);
    /* The current idx. */
    private int currentIdx = 0;
    /* The size of the status bar. */
    private int statusBarHeight = 0;
    /* The flag indicating whether(ture) layout is full-screen. */
    private boolean fullscreen = false;
    /* The Image name prefix. */
    private String navImagePrefix = "";
    /* The current button name. */
    private String currentKeyName = "";
    /* Flag to indicate to() rearrange keypad next time. */
    private boolean rearrangeNext = false;
    /* The keypad type. */
    private int keypadType;
    /* The keypad view. */
    private KeypadView keypadView;
    /* The window. */
    private Window window = null;
    /* The Toast. */
    private Toast toast = null;

    /* The ImageButton. */
    private ImageButton clearButton = null;
    /* The layout parameters for the cell. */
    private LinearLayout.LayoutParams cellLayoutParams;
    /* The text size. */
    private float textSize;
    /* The keypad resources. */
    private Drawable specialKeyDrawable, defaultKeyDrawable, enterKeyDrawable, emptyKeyDrawable, rippleDrawable;
    /* The Place holder for animation. */
    private int soundId, animationId;
    private Resources resources;
    /* Flag to indicate case of the shift. */
    private boolean shiftOn = false;
    /* The SoundPool. */
    private SoundPool soundPool;
    /* The scale ratio. */
    private float scaleRate = 0.0f;
    /* Flag to indicate whether keypad rearranged */
    private boolean reArrange = true;
    /* The Toast on Max. */
    private boolean showToastOnMax = false;
    /**
     * Created in initFromIntent; it holds the secure key and encrypts each key block, so every
     * method that touches it needs a prior init.
     */
    private TransKeyCipher cipher;
    /* The Callback Listener. */
    private boolean useCallback = false;
    /* The Flag for the first layout. */
    private boolean firstLayout = true;
    /* The range of the size. */
    private float sizeScale = 0.0f;
    /* The Density. */
    private float density;
    /* The state of the touch. */
    private boolean touchStates[] = new boolean[5];
    /* The Pressed height. */
    private int keypressHeight = 0;
    /* The Height of the layout. */
    private int layoutHeight = 0;
    /* The retry count. */
    private int retryCount = 0;
    /* Flag to indicate touch enabled */
    private boolean touchEnabled = false;
    /* The Error code. */
    private int errorCode = 0;
    /* The Default offset. */
    private final int defaultOffset = 0;
    /* The Default step. */
    private final int defaultStep = 1;

    /**
     * Constructor.
     *
     * @param context the Context
     */
    public TransKeyCtrl(Context context) {
        this.context = context;
        resources = (context).getResources();
        // KeypadUtils.getActivity must yield an activity here, because its window is read at once.
        this.window = KeypadUtils.getActivity(this.context).getWindow();
        /* Gets the Density. */
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        this.density = density;
    }

    /**
     * Calls init(Intent, FrameLayout, EditText, HorizontalScrollView, LinearLayout, ImageButton, RelativeLayout).
     *
     * @param intent           the Intent to parse property
     * @param resIdKeypadFrame the resource id of Layout to display keypad image
     * @param resPayText       the resource id of EditText which shows hint message or user
     *                         input
     * @param resIdInputBack   the resource id of HorizontalScrollView which contains
     *                         resIdInputLayout
     * @param resIdInputLayout the resource id of LinearLayout to show input characters.
     * @param resIdClearButton the resource id of ImageButton to clear input data.
     * @param resIdPopupLayer  the resource id of RelativeLayout to show pressed button
     * @see #init(Intent, FrameLayout, EditText, HorizontalScrollView, LinearLayout, ImageButton, RelativeLayout)
     */
    public void init(Intent intent, int resIdKeypadFrame, int resPayText, int resIdInputBack, int resIdInputLayout, int resIdClearButton, int resIdPopupLayer) {
        // Each id must resolve to a view of the cast type, because the view-based overload calls
        // methods on the layout and scroll view without null checks.
        Activity activity = KeypadUtils.getActivity(this.context);
        init(intent,
                (FrameLayout) activity.findViewById(resIdKeypadFrame),
                (EditText) activity.findViewById(resPayText),
                (HorizontalScrollView) activity.findViewById(resIdInputBack),
                (LinearLayout) activity.findViewById(resIdInputLayout),
                (ImageButton) activity.findViewById(resIdClearButton),
                (RelativeLayout) activity.findViewById(resIdPopupLayer)
        );
    }

    /**
     * Gets the resource Id for the theme.
     *
     * @return the id for the theme
     */
    private int getThemeResId() {
        // Invokes a Context method by reflection and returns its Integer result; any failure
        // leaves 0, which matches none of the fullscreen themes compared in initFromIntent, so
        // fullscreen then stays unset.
        int themeId = 0;
        Class themeClass = Context.class;
        try {
            Method getThemeResIdMethod = themeClass.getMethod(PatternStrings.decode(""));
            getThemeResIdMethod.setAccessible(true);
            Object obj = getThemeResIdMethod.invoke(context);
            themeId = (Integer) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return themeId;
    }

    /**
     * Inits controller.
     *
     * @param intent           the Intent to parse property
     * @param keypadFrame      the FrameLayout to show keypad image
     * @param payText          the EditText which shows hint message or user input
     * @param scrollView       the HorizontalScrollView which contains inputLayout
     * @param layout           the LinearLayout to show input characters
     * @param ibtn_escapeclear the ImageButton to clear input data
     * @param popupLayer       the RelativeLayout to show pressed button
     */
    public void init(Intent intent, FrameLayout keypadFrame, EditText payText, HorizontalScrollView scrollView, LinearLayout layout, ImageButton ibtn_escapeclear, RelativeLayout popupLayer) {
        // Stores the views and then parses the intent; the layout and scroll view get content
        // descriptions first, so neither may be null on this path.
        this.keypadFrame = keypadFrame;
        this.inputEdit = payText;
        this.inputLayout = layout;

        layout.setContentDescription(PopupWindows.decode(""));

        this.scrollView = scrollView;
        scrollView.setContentDescription(PatternStrings.decode(""));
        this.popupLayer = popupLayer;
        this.clearButton = ibtn_escapeclear;
        initFromIntent(intent);
    }

    /**
     * Initializes controller from the extras of the given intent.
     *
     * @param intent the Intent to parse property
     */
    private void initFromIntent(Intent intent) {
        // All five touch states start enabled on every init.
        this.setAllTouchStates(true);

        Resources r = context.getResources();
        // getIdentifier returns 0 when no such resource exists, so statusBarHeight keeps its
        // previous value, 0 on a fresh controller.
        int resourceId = r.getIdentifier(PopupWindows.decode(""),
                PatternStrings.decode(""),
                PopupWindows.decode(""));

        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        if (options != null && options.secureWindow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // FLAG_SECURE keeps the window's content out of screenshots and non-secure
                // displays.
                KeypadUtils.getActivity(this.context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
            DebugLogger.logInfo(emptyString, PatternStrings.decode(""));
        } else {
            DebugLogger.logInfo(emptyString, PopupWindows.decode(""));
        }

        // An orgKey of 0 always generates a fresh key, and any supplied key bytes are ignored.
        int orgKey = intent.getIntExtra("", 0);
        String initVec = intent.getStringExtra("");
        if (initVec == null)
            initVec = emptyString;
        // A missing IV extra becomes the empty string instead of null.
        cipher = new TransKeyCipher(initVec);

        /** Generate or set key part. */
        byte[] key = intent.getByteArrayExtra("");
        byte[] salt = intent.getByteArrayExtra("");
        int iterations = intent.getIntExtra("", 0);
        byte[] secureKey = null;
        // Key selection: with a key extra, it is stretched by PBKDF2, using the supplied salt and
        // iterations when the salt is non-empty and the fixed 1024-round, no-salt variant
        // otherwise; with no key extra, raw bytes from a second extra are used, or a key is
        // generated when those are absent too.
        if (orgKey == 0) {
            cipher.generateSecureKey();
        } else {
            if (key != null) {
                try {
                    if (salt != null && salt.length != 0) {
                        secureKey = this.generateKey(key, salt, iterations);
                    } else {
                        secureKey = this.generateKey(key);
                    }
                } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                    DebugLogger.logDebug(PatternStrings.decode(""), e.getStackTrace().toString());
                } catch (Exception e) {
                    DebugLogger.logDebug(PopupWindows.decode(""), e.getStackTrace().toString());
                }
                // If derivation threw, secureKey is still null and the raw second extra is set
                // instead, even when it is null; showKeypad later generates a key if the cipher
                // reports a null or empty one.
                if (secureKey != null) {
                    cipher.setSecureKey(secureKey);
                } else {
                    key = intent.getByteArrayExtra("");
                    cipher.setSecureKey(key);
                }
            } else {
                key = intent.getByteArrayExtra("");
                if (key != null)
                    cipher.setSecureKey(key);
                else {
                    cipher.generateSecureKey();
                }
            }
        }

        // Rebuilt from all extras on every init, replacing earlier settings; the lines below then
        // normalize its fields.
        options = new KeypadSettings(intent.getExtras());
        this.showToastOnMax = options.toastOnMax;
        useCallback = options.callbackMode;

        // minLength caps how many keys handleKeyInput accepts and how many blocks the result is
        // padded to; zero or negative becomes 16.
        if (options.minLength <= 0) {
            options.minLength = 16;
        }

        // minTextSize is the fewest keys that done accepts; a negative value becomes 0, which
        // turns the check off.
        if (options.minTextSize < 0) {
            options.minTextSize = 0;
        }
        // The nested checks keep inputMode within 0 to 4, and any other value falls back to 0; for
        // example, 7 becomes 0.
        if (options.inputMode != 0) {
            if (options.inputMode != 1) {
                if (options.inputMode != 2) {
                    if (options.inputMode != 3) {
                        if (options.inputMode != 4)
                            options.inputMode = 0;
                    }
                }
            }
        }
        if (options.hintText == null) {
            options.hintText = emptyString;
        }

        // Only the value 1 turns on the random key name extras; every other value is stored as 0.
        options.randomMode = intent.getIntExtra("", 0);

        if (options.randomMode != 1) {
            options.randomMode = 0;
        }

        // Options given in density-independent units become pixels, truncated; a textPadding of 5
        // at density 1.5 becomes 7 px.
        options.textPadding = (int) (options.textPadding * density);
        options.popupPadding = (int) (options.popupPadding * density);
        options.cursorHeight = (int) (options.cursorHeight * density);
        // The default is 40 when the extra is absent; anything outside 30 to 100 is forced to 30.
        // Image sizes use (100 - sizePercent) percent, so 40 draws key images at 60 percent of
        // their intrinsic size.
        options.sizePercent = intent.getIntExtra("", 40);

        if (options.sizePercent < 30 || options.sizePercent > 100) {
            options.sizePercent = 30;
        }
        if (this.clearButton != null) {
            this.clearButton.setOnClickListener(this);
        }

        // Without the side button, the clear button is removed from layout and the scroll view
        // gets 8 dp side margins, 16 px at density 2.
        if (!options.showSideButton) {
            if (this.clearButton != null) {
                this.clearButton.setVisibility(View.GONE);
            }

            if (this.scrollView != null) {
                ViewGroup.MarginLayoutParams r1 = (ViewGroup.MarginLayoutParams) this.scrollView.getLayoutParams();
                int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.context.getResources().getDisplayMetrics());
                r1.setMargins(pixel, 0, pixel, 0);
            }
        }

        /** Clears caches and initialize input view. */
        this.clearAllData();
        if (this.inputEdit != null) {
            // Captured before textSizeSp is applied, so the override changes only the hint text,
            // not the computed size of character views.
            this.textSize = this.inputEdit.getTextSize();
            /* Sets text size. */
            if (options.textSizeSp > 0) {
                this.inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSp);
            }
            this.inputEdit.setHintTextColor(Color.GRAY);
            Editable etext = this.inputEdit.getText();
            int len = etext.length();
            // Leftover text is deleted, because user input is never written into this EditText.
            if (len > 0) {
                etext.delete(0, len);
            }
        }

        /** Checks full-screen flag. */
        int resId = this.getThemeResId();
        // Fullscreen is detected only for these five platform themes; a custom fullscreen theme
        // leaves options.fullscreen unchanged.
        if (resId == android.R.style.Theme_Black_NoTitleBar_Fullscreen
                || resId == android.R.style.Theme_NoTitleBar_Fullscreen
                || resId == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                || resId == android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen
                || resId == android.R.style.Theme_Light_NoTitleBar_Fullscreen) {
            options.fullscreen = true;
        }

        if (options.maskText.length() > 0) {
            if (options.inputMode == 0 ||
                    options.inputMode == 2 ||
                    options.inputMode == 4 ||
                    options.inputMode == 3) {
                renderCipherImages();
            } else {
                refreshCipherViews();
            }
        }

        // Keypad and frame stay invisible until showKeypad.
        if (this.keypadView != null) {
            this.keypadView.setVisibility(View.INVISIBLE);
        }

        if (this.keypadFrame != null) {
            this.keypadFrame.setVisibility(View.INVISIBLE);
            // A clickable frame consumes touches that land between keys instead of passing them to
            // views beneath.
            this.keypadFrame.setFocusable(true);
            this.keypadFrame.setClickable(true);
        }

        // The sound is loaded only when enabled, and playKeySound checks the same flag again.
        if (options.soundEnabled) {
            loadSound(context);
        }

        // The status is kept for createKeypad, which cancels the session while it is negative.
        LicenseVerifier licenseInitCtrl = new LicenseVerifier(context, options.licenseKey);
        errorCode = licenseInitCtrl.getStatus();
    }

    /**
     * Initializes controller.
     *
     * @param intent       the Intent to parse property
     * @param keypadFrame  the FrameLayout to show keypad image
     * @param payText      the EditText which shows hint message or user input
     * @param scrollView   the HorizontalScrollView which contains inputLayout
     * @param inputLayout  the LinearLayout to show input characters
     * @param clearButton  the ImageButton to clear input data
     * @param popupLayer   the RelativeLayout to show pressed button
     * @param navImageView the ImageView
     */
    public void init(Intent intent, FrameLayout keypadFrame, EditText payText, HorizontalScrollView scrollView,
                     LinearLayout inputLayout, ImageButton clearButton, RelativeLayout popupLayer, ImageView navImageView) {
        // Stored before delegating, so character views added during init can already update it.
        this.navImageView = navImageView;
        this.init(intent, keypadFrame, payText, scrollView, inputLayout, clearButton, popupLayer);
    }

    /**
     * Calls init(Intent, int, int, int, int, int, int) after looking up the navigation ImageView.
     *
     * @param intent           the Intent to parse property
     * @param resIdKeypadFrame the resource id of Layout to display keypad image
     * @param resPayText       the resource id of EditText which shows hint message or user
     *                         input
     * @param resIdInputBack   the resource id of HorizontalScrollView which contains
     *                         resIdInputLayout
     * @param resIdInputLayout the resource id of LinearLayout to show input characters.
     * @param resIdClearButton the resource id of ImageButton to clear input data.
     * @param resIdPopupLayer  the resource id of RelativeLayout to show pressed button
     * @param resIdNaviLayout  the resource id of ImageView to navi input
     * @see #init(Intent, int, int, int, int, int, int)
     */
    public void init(Intent intent, int resIdKeypadFrame, int resPayText, int resIdInputBack, int resIdInputLayout, int resIdClearButton, int resIdPopupLayer, int resIdNaviLayout) {
        Activity activity = KeypadUtils.getActivity(context);

        // The navigation view is looked up and set before the other ids are resolved.
        navImageView = (ImageView) activity.findViewById(resIdNaviLayout);
        this.init(intent, resIdKeypadFrame, resPayText, resIdInputBack, resIdInputLayout, resIdClearButton, resIdPopupLayer);
    }

    /**
     * Initializes controller.
     *
     * @param intent      the Intent to parse property
     * @param keypadFrame the FrameLayout to show keypad image
     * @param popupLayer  the RelativeLayout, not used
     */
    public void init(Intent intent, FrameLayout keypadFrame, RelativeLayout popupLayer) {
        // Only the keypad frame is stored; the input, scroll and clear views keep their previous
        // values, null on a fresh controller.
        this.keypadFrame = keypadFrame;
        this.initFromIntent(intent);
    }

    /**
     * Sets callback listener.
     *
     * @param listener {@link ITransKeyActionListener}
     */
    public void setTransKeyListener(ITransKeyActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Shows keypad.
     *
     * @param keyPadType the keypad type
     * @param currentIdx the current index
     */
    public void showKeypad(int keyPadType, int currentIdx) {
        // The index is set before showKeypad, which does not reset it.
        this.currentIdx = currentIdx;
        this.showKeypad(keyPadType);
    }

    /**
     * Sets secureKey.
     *
     * @param key the byte array of key
     */
    public void setSecureKey(byte[] key) {
        // Needs a prior init, since cipher is created there.
        this.cipher.setSecureKey(key);
    }

    /**
     * Sets option.
     *
     * @param hint    the hint String
     * @param message the message String
     */
    public void setOption(String hint, String message) {
        // updateInputView runs at once so the new hint shows without waiting for the next key; the
        // toast message applies to later length-limit presses.
        this.options.hint = hint;
        this.options.toastMessage = message;
        updateInputView();
    }

    /**
     * Gets secureKey.
     *
     * @return the byte array of key
     */
    public byte[] getSecureKey() {
        return this.cipher.getSecureKey();
    }

    /**
     * Sets callback listener.
     *
     * @param callbackListener {@link ITransKeyCallbackListener}
     */
    public void setTransKeyListenerCallback(ITransKeyCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Sets padding.
     *
     * @param left   the padding on the left
     * @param top    the padding on the top
     * @param right  the padding on the right
     * @param bottom the padding on the bottom
     */
    public void setPadding(int left, int top, int right, int bottom) {
        // keypadFrame must already be set by an init call.
        this.keypadFrame.setPadding(left, top, right, bottom);
    }

    /**
     * Sets the ITransKeyActionListenerEx callback listener.
     *
     * @param listener {@link ITransKeyActionListenerEx}
     */
    public void setTransKeyListenerEx(ITransKeyActionListenerEx listener) {
        this.actionListenerEx = listener;
    }

    /**
     * Creates or rearranges the keypad of the given type and shows it.
     *
     * @param mode the keypad type
     */
    private void createKeypad(int mode) {
        // With a negative license status, a cancel intent carrying the code goes straight to
        // actionListener, which must therefore be set; cancelWith then finishes the session as
        // well, a toast shows the code, and no keypad is built.
        if (this.errorCode < 0) {
            Intent intent = new Intent();
            intent.putExtra("",
                    PopupWindows.decode("")
                            + errorCode);
            actionListener.cancel(intent);
            cancelWith(PatternStrings.decode("") + errorCode);
            Toast.makeText(this.context, PopupWindows.decode("") + this.errorCode, Toast.LENGTH_LONG).show();
            return;
        }
        // Touch is enabled and the type is stored both here and in options.lastKeyType before the
        // view is built.
        setOnTouchEnable(true);
        this.keypadType = mode;
        this.options.lastKeyType = mode;

        if (this.keypadView != null) {
            this.keypadView.setVisibility(View.INVISIBLE);
        }

        // KeypadUtils gets the current reArrange flag before any view is created or reordered.
        KeypadUtils.setRearrange(context, reArrange);
        // The existing view is reordered in place only when the hangul key asked for it,
        // shiftLayout is off and the type is not 4; its keyPadType is then left as it was, which
        // matches because that path passes the view's own type. Otherwise the old view is recycled
        // and a new one of the requested type is created, with this controller as its listener.
        if (this.keypadView != null
                && this.rearrangeNext
                && !options.shiftLayout
                && mode != 4) {

            this.keypadView.reArrangeKey();
        } else {
            this.recycleView(this.keypadView);
            keypadView = KeypadUtils.createKeypadView(options.layoutType, this.context, options, this.rearrangeNext, null);
            keypadView.keyPadType = mode;
            keypadView.setKeypadActionListener(this);
        }

        // The layer is reassigned on every build, because a newly created view starts without it.
        if (options.popupInLayer) {
            keypadView.popupLayer = this.popupLayer;
        }
        // Drawables are reloaded for every build because their names depend on the current
        // layout's landscape state.
        this.loadKeyDrawables();
        // scaleRate must be read after the view exists, since every later size computation
        // multiplies by it.
        this.scaleRate = keypadView.getScaleRate();
        // Clearing the frame first keeps a single keypad view inside it.
        this.keypadFrame.removeAllViews();
        this.keypadFrame.addView(this.keypadView);
        keypadView.keyButtons[0].sendAccessibilityEvent(0x8);
        // The flag is cleared so the next build creates a fresh view unless the hangul key sets it
        // again.
        this.rearrangeNext = false;
        this.keypadView.setVisibility(View.VISIBLE);

        // setting Scale to keypad userview
        if (options.landscapeScale && this.context.getResources()
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE
                && this.keypadView.keyPadType != 4) {
            this.scaleKeypad(0.7f);
        } else {
            try {
                int buttonLayoutId = context.getResources().getIdentifier(
                        PatternStrings.decode(""),
                        PopupWindows.decode(""),
                        this.context.getPackageName());
                // button view
                View buttonView = KeypadUtils.getActivity(this.context).findViewById(buttonLayoutId);
                if (buttonView != null) {
                    buttonView.setScaleX(1);
                    buttonView.setScaleY(1);
                    buttonView.setY(0f);
                    buttonView.setX(0f);
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (options.scaleFactor != 1.0f) {
                            this.keypadView.setScaleX(options.scaleFactor);
                            buttonView.setScaleX(options.scaleFactor);
                            buttonView.setX(this.keypadView.getX());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        DebugLogger.logDebug(emptyString,
                PatternStrings.decode("") + mode
                        + PopupWindows.decode("")
                        + this.keypadView);
    }

    /**
     * Scales both axes by ratio; the shift and button placement run only while the keypad's Y is
     * 0, so a second call does not shift it twice. With a 600 px measured height and ratio 0.7,
     * the keypad moves down 90 px; because scaling is about the view's center, its scaled bottom
     * edge lands back at 600. The button view is then placed at 90 + 180 minus its own height, and
     * the button view must exist.
     */
    private void scaleKeypad(float ratio) {
        this.keypadView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        float keypadMeasuredHeight = this.keypadView.getMeasuredHeight();
        this.keypadView.setScaleX(ratio);
        this.keypadView.setScaleY(ratio);
        if (this.keypadView.getY() == 0.0f) {
            this.keypadView
                    .setY(this.keypadView.getY() + (keypadMeasuredHeight - (keypadMeasuredHeight * ratio)) / 2);
            int buttonLayoutId = this.context.getResources().getIdentifier(
                    PopupWindows.decode(""),
                    PatternStrings.decode(""), this.context.getPackageName());
            View buttonView = KeypadUtils.getActivity(this.context)
                    .findViewById(buttonLayoutId);
            buttonView.setScaleX(ratio);
            buttonView.setScaleY(ratio);
            float diff = (1 - ratio) * keypadMeasuredHeight;
            buttonView.setY((this.keypadView.getY() + diff) - buttonView.getHeight());
            buttonView.setX(this.keypadView.getX());
        }
    }

    /**
     * Shows keypad,creates a keypad with the given type.
     *
     * @param keyPadType the keypad type
     */
    public void showKeypad(int keyPadType) {
        // Old popups are removed and touch is enabled before anything else is shown.
        this.clearPopupViews();
        this.setOnTouchEnable(true);
        this.keypadType = keyPadType;

        // A key is generated only if none was set at init or later.
        byte[] _key = this.cipher.getSecureKey();
        if (_key == null || _key.length == 0)
            this.cipher.generateSecureKey();

        // The slide animation starts before the frame becomes visible, so the first frame drawn
        // already belongs to the animation.
        this.slideUp(this.keypadFrame);
        if (this.keypadFrame != null) {
            this.keypadFrame.setVisibility(View.VISIBLE);
        }

        if (this.keypadView != null) {
            this.keypadView.setVisibility(View.VISIBLE);
        }

        // Every show starts from empty input; to keep input across rotation, use
        // showKeypad_changeOrientation instead.
        this.clearAllData();
        // The keypad must exist before updateInputView, which reads the keypad's last key button,
        // and the cursor is added last so it ends up after any character views.
        this.createKeypad(keyPadType);
        this.updateInputView();

        this.resumeCursor();
    }

    /**
     * Handles keypad button click event.
     *
     * @param kb the KeyButton
     */
    @Override
    public void onKey(KeyButton kb) {
        // Presses are dropped while touch is disabled, for example after slideDown.
        if (!isTouchEnabled())
            return;

        // Code -9 is ignored before any sound or vibration.
        if (kb.keyCode == -9) {
            return;
        }

        // Sound and vibration run for every other code, including keys that are later rejected at
        // the length limit.
        this.playKeySound();
        vibrateIfEnabled();

        // The extended listener hears of the deletion, but unlike backSpace the index is not
        // decremented.
        if (kb.keyCode == -8) {    /** Indicates a delete key is pressed. */
            this.deleteLast();
            if (this.actionListenerEx != null) {
                this.actionListenerEx.input(1);
            }
        } else if (kb.keyCode == -6) {    /** Indicates a shift key is pressed. */
            this.toggleShift();
        } else if (kb.keyCode == -5) {    /** Indicates done is pressed. */
            // With clearOnDone the done key clears the input and keeps the keypad open; the
            // session instead finishes automatically once inputCount reaches minLength, as checked
            // at the end of this method.
            if (options.clearOnDone == true) {
                if (navImageView != null) {
                    navImageView.setImageDrawable(null);
                }

                if (toast != null) {
                    toast.cancel();
                }
                handler.removeCallbacks(autoCancelRunnable);
                this.clearAllData();

                this.resumeCursor();
                this.updateInputView();
                if (this.actionListenerEx != null) {
                    this.currentIdx++;
                    this.actionListenerEx.input(2);
                }
                return;
            } else {
                // Input shorter than minTextSize shows the dialog, or calls the callback in
                // callback mode, and returns without finishing.
                if (options.minTextSize > 0
                        && options.inputCount < options.minTextSize) {
                    if (!useCallback) {
                        showMinLengthAlert();
                    } else {
                        if (this.callbackListener != null) {
                            this.callbackListener.minTextSizeCallback();
                        }
                    }
                    return;
                }

                // The cursor is removed before finishing so it is not left in the input row.
                if (options.showCursor) {
                    removeCursor(this.inputLayout);
                }
                this.doneWith(null);
                return;
            }
        } else if (kb.keyCode == -10) {    /** Indicates cancel is pressed. */
            if (options.showCursor) {
                removeCursor(this.inputLayout);
            }
            this.cancelWith(null);
            return;
        } else if (kb.keyCode == -1) {    /** Indicates a hangul key is pressed. */
            // Without shiftLayout the same type is rebuilt in place with reordered keys. With
            // shiftLayout, types 5 or 6 switch to 7, and 7 or 8 switch to 5. Any other type builds
            // nothing, and rearrangeNext stays set until the next createKeypad.
            this.rearrangeNext = true;
            if (!options.shiftLayout) {
                int type = this.keypadView.keyPadType;
                createKeypad(type);
            } else {
                if (this.keypadView.keyPadType == 5
                        || this.keypadView.keyPadType == 6) {
                    createKeypad(7);
                } else if (this.keypadView.keyPadType == 7
                        || this.keypadView.keyPadType == 8) {
                    createKeypad(5);
                }
            }
        } else if (kb.keyCode == -2) {
            // Without showDialog, the keypad switches to type 9 and remembers the current type so
            // code -3 can return to it. With showDialog, an alert is shown whose button text
            // depends on dialogButtonType: 0 and 2 choose their own text, and 1 or any other value
            // keeps the default.
            if (!options.showDialog) {
                if (this.keypadView.keyPadType != 9) {
                    options.previousKeyType = this.keypadView.keyPadType;
                    createKeypad(9);
                }
            } else {
                String message = PopupWindows
                        .decode("");
                if (options.dialogMessage != null
                        && options.dialogMessage.length() > 0) {
                    message = options.dialogMessage;
                }
                String okString = PatternStrings
                        .decode("");
                int btype = options.dialogButtonType;
                switch (btype) {
                    case 0:
                        okString = PatternStrings.decode("");
                        break;
                    case 1:
                        break;
                    case 2:
                        okString = PopupWindows.decode("");
                        break;
                    default:
                        break;
                }

                // A custom title shows the title and message with CancelAlertListener; without
                // one, the message itself becomes the title and ConfirmAlertListener handles the
                // button.
                if (options.dialogTitle.length() > 0) {     /** When using custom cancel alert window. */
                    new AlertDialog.Builder(context).setTitle(options.dialogTitle)
                            .setMessage(message)
                            .setPositiveButton(okString, new CancelAlertListener(this)).show();
                } else {
                    new AlertDialog.Builder(context).setTitle(message)
                            .setPositiveButton(okString, new ConfirmAlertListener(this)).show();
                }
            }
        } else if (kb.keyCode == -3) {
            // A previousKeyType of 0 means none was stored, so the keypad falls back to type 5.
            if (options.previousKeyType == 0) {
                options.previousKeyType = 5;
            }
            this.createKeypad(options.previousKeyType);
        } else if (options.ignoreTab
                && kb.keyCode == -4) {
            return;
        } else {
            // handleKeyInput also returns true for negative codes it does not store, other than
            // -4; a code such as -7 still increments currentIdx and reports input(0), though
            // nothing was added.
            if (handleKeyInput(kb)) {
                if (this.actionListenerEx != null) {
                    this.currentIdx++;
                    this.actionListenerEx.input(0);
                }
            }
        }

        // Every path that did not return refreshes the hint, the clear button and key
        // clickability.
        this.updateInputView();

        // In clearOnDone mode, filling the input to exactly minLength finishes the session as
        // done.
        if (options.clearOnDone) {
            if (options.minLength == options.inputCount) {
                if (options.showCursor) {
                    removeCursor(this.inputLayout);
                }
                this.doneWith(null);
                return;
            }
        }
    }

    /**
     * Slides up the keypad.
     *
     * @param view the View
     */
    private void slideUp(ViewGroup view) {
        // Moves the view up from one full view height below its resting place over 300 ms; nothing
        // is animated when animateSlide is off or keepKeypadVisible is on.
        if (options.animateSlide && !options.keepKeypadVisible) {
            DebugLogger.logDebug(this.logTag, PopupWindows.decode(""));
            setOnTouchEnable(true);
            AnimationSet set = new AnimationSet(true);

            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(300);

            set.addAnimation(animation);

            view.startAnimation(set);
        }
    }

    /**
     * Indicates finish with transkey for return successful activity.
     *
     * @param ok          {@code true} when the done button is pressed, {@code false} when
     *                    the cancel button is pressed
     * @param clearOnDone {@code true} to check the minimum input length first
     * @return whether transkey finished successful or not
     */
    public boolean finishTransKey(boolean ok, boolean clearOnDone) {
        // The clearOnDone parameter turns on the min-length check here and is unrelated to
        // options.clearOnDone; too-short input shows the dialog (there is no callback path, unlike
        // done) and returns false without finishing.
        this.clearPopupViews();
        if (clearOnDone && options.minTextSize > 0 && options.inputCount < options.minTextSize) {
            this.showMinLengthAlert();
            return false;
        }
        // Shift lock is reset so the next session starts unshifted.
        this.shiftOn = false;
        if (options.showCursor) {
            removeCursor(this.inputLayout);
        }
        this.updateInputView();
        if (ok) {
            this.doneWith(null);
        } else {
            this.cancelWith(null);
        }
        // Rearranging is turned back on in KeypadUtils after finishing; the reArrange field is not
        // changed, so the next createKeypad applies that field again.
        KeypadUtils.setRearrange(context, true);
        return true;
    }

    /**
     * Pauses cursor.
     */
    public void pauseCursor() {
        // Only removes the cursor; resumeCursor puts one back.
        if (options.showCursor) {
            removeCursor(this.inputLayout);
        }
    }

    /**
     * Slides down the keypad.
     *
     * @param layout the ViewGroup
     */
    private void slideDown(ViewGroup layout) {
        // Touch is disabled first, even when no animation runs, so presses during closing are
        // ignored until the keypad is shown again.
        DebugLogger.logDebug(logTag, PatternStrings.decode(""));
        this.setOnTouchEnable(false);
        if (options.animateSlide && !options.keepKeypadVisible) {
            AnimationSet set = new AnimationSet(true);
            // The mirror of slideUp: moves from the resting place to one view height below over
            // 300 ms.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(300);
            set.addAnimation(animation);

            layout.startAnimation(set);
        }
    }

    /**
     * Resumes cursor.
     */
    public void resumeCursor() {
        // Adds a cursor at the end of the input row; it does not check for an existing one, so it
        // should follow a removal.
        if (options.showCursor) {
            this.addCursor(inputLayout, this.context);
        }
    }

    /**
     * Shows keypad on changed orientation.
     */
    public void showKeypad_changeOrientation() {
        // Unlike showKeypad, this keeps the entered input and plays no slide; it rebuilds only
        // when the keypad is currently shown, using the last requested type so the new
        // orientation's drawables are loaded.
        this.setAllTouchStates(true);
        if (this.isShown()) {
            byte[] _key = this.cipher.getSecureKey();
            if (_key == null || _key.length == 0)
                this.cipher.generateSecureKey();
            if (this.keypadFrame != null) {
                this.keypadFrame.setVisibility(View.VISIBLE);
            }
            this.createKeypad(this.keypadType);
            this.updateInputView();
        }
    }

    /**
     * Indicates finish with transkey for return successful activity.
     *
     * @param ok {@code true} when the done button is pressed, {@code false} when the cancel button is pressed
     * @return whether transkey finished
     */
    public boolean finishTransKey(boolean ok) {
        // Finishes without the min-length check.
        return this.finishTransKey(ok, false);
    }

    /**
     * @deprecated Indicates finish with transkey for return successful activity.
     * @see #finishTransKey(boolean)
     */
    @Deprecated
    public void FinishTransKey(boolean ok) {
        this.finishTransKey(ok);
    }

    /**
     * Deletes the most-recently entered key.
     */
    private void deleteLast() {
        // Modes 1 and 4 take the first branch and modes 0, 2 and 3 the second; both remove the
        // cursor first, so removeViewAt drops the last character view and not the cursor, then put
        // the cursor back and scroll to the end.
        if (options.inputMode != 0
                && options.inputMode != 2
                && options.inputMode != 3) {
            this.handler.removeCallbacks(this.autoCancelRunnable);
            if (options.showCursor) {
                removeCursor(this.inputLayout);
            }

            /**
             * Removes TextView on end of inputLayout.
             */
            final int childCount = this.inputLayout.getChildCount();
            if (childCount > 0) {
                inputLayout.removeViewAt(childCount - 1);

                if (options.showCursor) {
                    this.addCursor(inputLayout, this.context);
                }

                this.scrollToEnd();
            } else if (childCount == 0) {
                if (options.showCursor) {
                    this.addCursor(inputLayout, this.context);
                }
            }
            // Runs only on the first branch.
            System.gc();
        } else {
            this.handler.removeCallbacks(this.autoCancelRunnable);
            if (options.showCursor) {
                removeCursor(this.inputLayout);
            }

            // Unlike the first branch, this one allows a null input layout.
            final int viewCount = this.inputLayout != null ? this.inputLayout
                    .getChildCount() : 0;
            if (viewCount > 0) {
                inputLayout.removeViewAt(viewCount - 1);

                if (options.showCursor) {
                    this.addCursor(inputLayout, this.context);
                }

                this.scrollToEnd();
            } else if (viewCount == 0) {
                if (options.showCursor) {
                    this.addCursor(inputLayout, this.context);
                }
            }
        }

        // Buffers change only when something was typed. The cipher buffer loses its last 16-byte
        // block: with 3 keys, the first 32 of 48 bytes are kept and the count becomes 2; with 1
        // key the buffer becomes null and the count 0.
        if (options.maskText.length() > 0) {
            try {
                if (options.inputCount > 1) {
                    byte[] temp = new byte[(options.inputCount - 1) * 16];
                    System.arraycopy(options.cipherBytes, 0,
                            temp, 0, (options.inputCount - 1) * 16);
                    options.cipherBytes = temp;
                    options.inputCount--;
                } else {
                    options.cipherBytes = null;
                    options.inputCount = 0;
                }
            } catch (Exception ex) {
                // A failure while trimming finishes the session as done, with the exception
                // message in the result, and leaves maskText untouched.
                this.doneWith(ex.getMessage());
                DebugLogger.logDebug(PatternStrings.decode(""),
                        Arrays.toString(ex.getStackTrace()));
                return;
            }

            // The mask loses one character, keeping its length equal to inputCount.
            options.maskText = options.maskText.substring(0, options.maskText.length() - 1);
        }

        if (navImageView != null) {
            navImageView.setImageDrawable(null);
        }

    }

    /**
     * Indicates finish with transkey for return activity.
     *
     * @param resultCode 1 when done, 0 when canceled
     * @param name       the String to put the data
     */
    private void finishWithResult(int resultCode, String name) {
        // Logs the keypad type and result code before finishing.
        if (this.keypadView != null) {
            DebugLogger.logDebug(emptyString, PopupWindows.decode("") + this.keypadView.keyPadType
                    + PatternStrings.decode("") + resultCode
                    + PopupWindows.decode("") + this.keypadView);
        }

        // Cancel, or done without keepOnDone, hides everything: the slide-down starts, the frame
        // is removed unless keepKeypadVisible, and the navigation image, clear button and popups
        // are cleared. Done with keepOnDone leaves the keypad as it is and only notifies the
        // listener.
        if (resultCode == 0
                || (resultCode == 1 && !options.keepOnDone)) {
            if (this.keypadFrame.getVisibility() == View.VISIBLE) {
                /** Makes animated that slide down keypad. */
                this.slideDown(this.keypadFrame);
            }

            if (!options.keepKeypadVisible) {
                this.keypadFrame.setVisibility(View.GONE);
            }

            if (navImageView != null) {
                navImageView.setImageDrawable(null);
            }
            if (this.clearButton != null && options.showClearButton) {
                this.clearButton.setVisibility(View.INVISIBLE);
            }
            if (this.keypadView != null && this.keypadView.popupLayer != null) {
                this.keypadView.popupLayer.removeAllViews();
            }
        }

        // Without a listener nothing is reported, though the keypad is still hidden. A non-empty
        // message adds two extras, and putResultExtras then adds the cipher data for both done and
        // cancel.
        if (actionListener != null) {
            Intent intent = new Intent();
            if (name != null && name.length() > 0) {
                intent.putExtra("", 0);
                intent.putExtra("", name);
            }

            this.putResultExtras(intent);
            if (resultCode == 1) {
                actionListener.done(intent);
            } else {
                actionListener.cancel(intent);
            }
        }
    }

    /**
     * Handles key input data.
     *
     * @param kb the KeyButton
     * @throws NullPointerException
     */
    private boolean handleKeyInput(KeyButton kb) throws NullPointerException {
        // Returns false only when a key is rejected at the limit or encryption fails; callers use
        // true to count the key.
        DebugLogger.logDebug(logTag, PopupWindows.decode(""));
        // Only codes of 0 and up and the tab code -4 produce input; every other code falls through
        // to return true with nothing stored.
        if (kb.keyCode >= 0 || kb.keyCode == -4) {
            // At the limit, with no toast message set, the key is refused silently, without a
            // toast or callback even when showToastOnMax is true.
            if (options.minLength <= options.inputCount) {
                if (options.toastMessage == null)
                    return false;

                if (options.toastMessage.length() == 0)
                    return false;

                if (!this.showToastOnMax) {
                    if (this.toast != null)
                        this.toast.setText(options.toastMessage);
                    else
                        this.toast = Toast.makeText(this.context, options.toastMessage, Toast.LENGTH_LONG);

                    int gravity = Gravity.CENTER_HORIZONTAL;

                    /* Add offset on popup text for different resolution. */
                    int offset = (-(keypadView.metrics.bottomOffset) / 10);

                    this.toast.setGravity(gravity, 0, offset);
                    this.toast.show();
                } else {
                    if (this.callbackListener != null) {
                        this.callbackListener.maxTextSizeCallback();
                    }
                }

                clearPopupViews();
                return false;
            }

            // Block layout: byte 0 is keypad type + 1, byte 1 is key code + 1, and bytes 2 to 15
            // are random when randomPadding is set and zero otherwise. Type 5 and code 12 give 6
            // and 13; renderCipherImages subtracts the 1 again. The byte casts keep each value
            // intact only while it fits in a signed byte.
            byte[] inByteArray = new byte[16];
            inByteArray[0] = (byte) (keypadView.keyPadType + 1);
            inByteArray[1] = (byte) (kb.keyCode + 1);
            if (options.randomPadding) {
                SecureRandomSource random = SecureRandomSource.getInstance();
                byte[] randomBytes = new byte[14];
                random.nextBytes(randomBytes);
                System.arraycopy(randomBytes, 0, inByteArray, 2, 14);
            }

            // Tab overrides the first two bytes with fixed values and keeps the padding.
            if (kb.keyCode == -4) {  /** Tab is received when internal key is pressed. */
                inByteArray[0] = 0x6;
                inByteArray[1] = 0x25;
            }
            try {
                // The grown array is sized (inputCount + 1) * 16, so encryptData must return
                // exactly 16 bytes for both copies to fit.
                byte[] temp_c = cipher.encryptData(inByteArray, 16);
                inByteArray = temp_c;

                if (options.inputCount > 0) {
                    byte[] temp = new byte[(options.inputCount + 1) * 16];
                    System.arraycopy(options.cipherBytes, 0, temp, 0, options.cipherBytes.length);
                    System.arraycopy(inByteArray, 0, temp, options.cipherBytes.length, inByteArray.length);
                    options.cipherBytes = temp;

                } else {
                    options.cipherBytes = inByteArray;
                }

                // The count rises only after encryption succeeds; a failure finishes the session
                // as done with the message and returns false, leaving the buffers unchanged.
                options.inputCount++;
            } catch (Exception ex) {
                this.doneWith(ex.getMessage());
                DebugLogger.logDebug(PatternStrings.decode(""),
                        Arrays.toString(ex.getStackTrace()));
                return false;
            }

            // One random printable character per stored key, so maskText's length always tracks
            // inputCount; the key code itself does not affect it.
            char random_char = randomChar(kb.keyCode);
            options.maskText = options.maskText + random_char;

            // Within the normalized range only mode 1 gets a text view; modes 0, 2, 3 and 4 get
            // key images.
            if (options.inputMode != 0
                    && options.inputMode != 2
                    && options.inputMode != 4
                    && options.inputMode != 3) {
                this.addCharView(kb);
            } else {
                addKeyView(kb);
            }

            // In toggle mode a shifted keypad (6 or 8) falls back to its unshifted type (5 or 7)
            // after one character, unless shift lock is on.
            if (options.toggleMode && !shiftOn) {
                if (this.keypadView.keyPadType == 6)
                    this.createKeypad(5);
                else if (this.keypadView.keyPadType == 8)
                    this.createKeypad(7);
            }
        }

        return true;
    }

    /**
     * Updates input view to show hint message or user input.
     */
    private void updateInputView() {
        // The hint is shown only while the input is empty, though it is always kept as the content
        // description.
        if (this.inputEdit != null) {
            this.inputEdit.setContentDescription(options.hint);
            this.inputEdit.setHint(options.inputCount == 0 ? options.hint : emptyString);
        }

        if (this.clearButton != null) {
            this.clearButton.setVisibility(options.inputCount > 0 && options.showClearButton ? View.VISIBLE
                    : View.INVISIBLE);
        }

        // At the limit the last key's clickability is left as it is; below it, updateKeyClickable
        // runs.
        if (options.minLength > options.inputCount) {
            this.updateKeyClickable();
        }
    }

    /**
     * Cancels this transkey.
     *
     * @param message the message String
     */
    private void cancelWith(String message) {
        // Result code 0 marks a cancel in finishWithResult.
        finishWithResult(0, message);
    }

    /**
     * Finishes this transkey.
     *
     * @param message the message String
     */
    private void doneWith(String message) {
        // Result code 1 marks a done; keepOnDone then decides whether the keypad stays.
        finishWithResult(1, message);
    }

    /**
     * Scrolls horizontal view to end.
     */
    final void scrollToEnd() {
        // scrollView must be set, since it is used without a null check.
        this.scrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Adds text view for typing.
     *
     * @param kb the KeyButton
     */
    private void addCharView(KeyButton kb) {
        TextView characterTextView;

        // The cursor is taken off first so the new view lands after the last character, and it is
        // appended again at the end.
        if (options.showCursor) {
            removeCursor(this.inputLayout);
        }

        characterTextView = new CharTextView(this, this.context);
        characterTextView.setText("");
        characterTextView.setTextColor(Color.BLACK);

        // With a 48 px base size, sizePercent 40 and scaleRate 1, the size is 48 * 60 / 100 =
        // 28.8, then 28.8 * 0.75 = 21.6; setTextSize(float) reads that value as sp.
        float mCharSize = this.textSize;
        if (options.sizePercent > 0) {
            float ratio = (100 - options.sizePercent);
            float calSize = mCharSize * ratio / 100;
            characterTextView.setTextSize((float) (calSize * scaleRate * 0.75));
        } else {
            characterTextView.setTextSize(mCharSize);
        }

        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 3 dp gap separates neighbouring characters, for example 6 px at density 2.
        l.rightMargin = (int) (density * 3.0f);
        l.gravity = Gravity.CENTER;
        characterTextView.setLayoutParams(l);

        inputLayout.addView(characterTextView);

        int dotId = context.getResources()
                .getIdentifier("", PatternStrings.decode(""),
                        this.context.getPackageName());
        Drawable removeDrawbale = this.context.getResources().getDrawable(dotId);
        if (this.navImageView != null) {
            navImageView.setImageDrawable(removeDrawbale);
            navImageView.setFocusable(false);
        }

        if (options.showCursor) {
            this.addCursor(inputLayout, this.context);
        }

        this.clearPopupViews();

        // Each new character restarts the auto-cancel timer; mode 4 only removes the pending run
        // and never schedules a new one.
        if (!options.noAutoCancel) {
            handler.removeCallbacks(this.autoCancelRunnable);
            if (options.inputMode != 4)
                handler.postDelayed(autoCancelRunnable, options.cancelDelaySec * 1000);
        }
    }

    /**
     * Refreshes cipher views.
     */
    private void refreshCipherViews() {
        // Rebuilds one text view per mask character, with one cursor at the end; the navigation
        // image is set again on each pass, so only the last one remains.
        if (options.maskText.length() > 0) {
            for (int i = 0; i < options.maskText.length(); i++) {
                TextView characterTextView = new MaskTextView(this, this.context);
                characterTextView.setText("");
                characterTextView.setTextColor(Color.BLACK);

                float mCharSize = this.textSize;
                if (options.sizePercent > 0) {
                    float ratio = (100 - options.sizePercent);
                    float calSize = mCharSize * ratio / 100;
                    characterTextView.setTextSize((float) (calSize * this.scaleRate * 0.75));
                } else {
                    characterTextView.setTextSize(mCharSize);
                }

                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                l.rightMargin = (int) (density * 3.0f);
                l.gravity = Gravity.CENTER;
                characterTextView.setLayoutParams(l);

                inputLayout.addView(characterTextView);
                int dotId = context.getResources()
                        .getIdentifier("", PatternStrings.decode(""),
                                this.context.getPackageName());
                Drawable removeDrawbale = this.context.getResources().getDrawable(dotId);
                if (this.navImageView != null) {
                    navImageView.setImageDrawable(removeDrawbale);
                    navImageView.setFocusable(false);
                }
            }

            if (options.showCursor) {
                this.addCursor(inputLayout, this.context);
            }
        }
    }

    /**
     * Rebuilds one image per stored block. In modes 1 to 4 every block but the last shows the
     * generic masked image; the last block, and every block in mode 0, is decrypted to find its
     * key image.
     */
    private void renderCipherImages() {
        byte[] temp = new byte[16];
        if (options.inputCount > 0) {
            for (int i = 0; i < options.inputCount; i++) {
                Drawable keyDrawable;
                if ((options.inputMode == 2
                        || options.inputMode == 3
                        || options.inputMode == 4
                        || options.inputMode == 1)
                        && i != options.inputCount - 1) {
                    int resId = this.context.getResources()
                            .getIdentifier(keyImageName, PopupWindows.decode(""),
                                    this.context.getPackageName());
                    keyDrawable = this.context.getResources().getDrawable(resId);
                } else {
                    // Each block is 16 bytes at offset i * 16; the decrypted bytes 0 and 1 hold
                    // type + 1 and code + 1, as written by handleKeyInput.
                    System.arraycopy(options.cipherBytes, i * 16, temp, 0, 16);
                    byte[] r = cipher.decryptData(temp, 16);

                    int type, character;
                    type = r[0] - 1;
                    character = r[1] - 1;

                    int ascii = 0;

                    // Types outside 4 to 9 leave the value at 0 before DEC_WORD.
                    switch (type) {
                        case 4:
                            ascii = TransKeyActivity.encodedKeysType4[character];
                            break;
                        case 5:
                            ascii = TransKeyActivity.encodedKeysType5[character];
                            break;
                        case 6:
                            ascii = TransKeyActivity.encodedKeysType6[character];
                            break;
                        case 7:
                            ascii = TransKeyActivity.encodedKeysType7[character];
                            break;
                        case 8:
                            ascii = TransKeyActivity.encodedKeysType8[character];
                            break;
                        case 9:
                            ascii = TransKeyActivity.encodedKeysType9[character];
                            break;
                        default:
                            break;
                    }

                    ascii = TransKeyCipher.DEC_WORD(ascii);
                    char c = (char) ascii;

                    int dotId;
                    String imageName;
                    // Image names by character class: lowercase uses prefix 0 plus its offset from
                    // 'a' (so 'c' gives 2), uppercase uses prefix 1 plus its offset from 'A', a
                    // digit uses prefix 2 plus the key index, and whitespace uses one fixed name.
                    if (Character.isLowerCase(c)) {
                        ascii = (int) c;
                        ascii = ascii - 97;
                        imageName = keyLabelPrefixes[0] + ascii;
                    } else if (Character.isUpperCase(c)) {
                        ascii = (int) c;
                        ascii = ascii - 65;
                        imageName = keyLabelPrefixes[1] + ascii;
                    } else if (Character.isDigit(c)) {
                        imageName = keyLabelPrefixes[2] + character;
                    } else if (Character.isWhitespace(c)) {
                        imageName = PatternStrings.decode("");
                    } else {
                        // Other symbols with a key index of 10 to 20 use prefix 2; from 21 up the
                        // index drops by 11 and prefix 3 is used, so index 25 becomes 14.
                        if (character >= 10
                                && character < 21) {
                            imageName = keyLabelPrefixes[2] + character;
                        } else {
                            if (character >= 21)
                                character = character - 11;

                            imageName = keyLabelPrefixes[3] + character;
                        }
                    }

                    // Remembered so the navigation image below matches the decoded key.
                    currentKeyName = imageName;

                    dotId = context
                            .getResources()
                            .getIdentifier(
                                    imageName,
                                    PopupWindows.decode(""),
                                    this.context
                                            .getPackageName());
                    keyDrawable = context.getResources()
                            .getDrawable(dotId);

                }


                ImageView characterView = new CipherImageView(this, this.context);
                // On very old platform versions a 7 px top margin is set; when sizePercent is
                // positive these params are replaced just below.
                if (Build.VERSION.SDK_INT <= 3) {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    l.topMargin = 7;
                    characterView.setLayoutParams(l);
                }

                if (options.sizePercent > 0) {
                    // With an intrinsic size of 100 x 120, sizePercent 40 and scaleRate 1.5, the
                    // image becomes 90 x 108 px.
                    int width = (int) ((keyDrawable.getIntrinsicWidth() * (100 - options.sizePercent) / 100.0f) * scaleRate);
                    int height = (int) ((keyDrawable.getIntrinsicHeight() * (100 - options.sizePercent) / 100.0f) * scaleRate);

                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width, height);
                    characterView.setLayoutParams(pa);
                }

                characterView.setImageDrawable(keyDrawable);
                inputLayout.addView(characterView);

                // Uses the last name set, so on masked entries it still shows the most recently
                // decoded key.
                if (this.navImageView != null) {
                    int dotId = context
                            .getResources()
                            .getIdentifier(
                                    this.navImagePrefix + this.currentKeyName,
                                    PopupWindows.decode(""),
                                    this.context
                                            .getPackageName());
                    Drawable navDrawable = this.context.getResources()
                            .getDrawable(dotId);
                    this.navImageView.setImageDrawable(navDrawable);
                    navImageView.setFocusable(false);
                }
            }
        }
    }

    /**
     * Sets navigation image prefix.
     *
     * @param prefix the String
     */
    public void setCustomNaviImagePrefix(String prefix) {
        // Null or empty clears the prefix; otherwise a fixed separator is appended to it.
        if (prefix == null || prefix.length() == 0) {
            this.navImagePrefix = emptyString;
        } else {
            this.navImagePrefix = prefix + PatternStrings.decode("");
        }
    }

    /**
     * Gets random character.
     *
     * @param i the int, not use.
     * @return the random character
     */
    private char randomChar(int i) {
        // nextInt(93) gives 0 to 92, so the result is 33 to 125, the printable ASCII range from
        // '!' to '}'; the parameter is ignored.
        SecureRandomSource random = SecureRandomSource.getInstance();
        int rand = (33 + random.nextInt(126 - 33));
        char randomChar = (char) rand;
        return randomChar;
    }

    /**
     * Replaces the last shown key image with the masked key image.
     */
    final void addKeyImage() {
        // Only modes 2, 3 and 4 mask the displayed key: the last child, which the cursor removal
        // exposes, is swapped for the generic masked image. addKeyView calls this before adding
        // each new key and again right after when noAutoCancel is set.
        if (options.inputMode == 2 || options.inputMode == 3 || options.inputMode == 4) {
            boolean hasCursor = false;
            if (options.showCursor) {
                hasCursor = removeCursor(inputLayout);
            }

            int childCount = inputLayout != null ? inputLayout.getChildCount() : 0;
            if (childCount > 0) {
                inputLayout.removeViewAt(childCount - 1);

                int keyId = context
                        .getResources()
                        .getIdentifier(
                                keyImageName, PopupWindows.decode(""),
                                this.context.getPackageName());
                Drawable keyDrawable = this.context.getResources()
                        .getDrawable(keyId);
                ImageView characterView = new RemovedKeyImageView(this, this.context);

                // The scale is latched once, so masked images keep the size of the first keypad
                // used.
                if (sizeScale == 0.0f)
                    sizeScale = scaleRate;

                if (options.sizePercent > 0) {
                    float ratio;
                    int width = (int) ((keyDrawable.getIntrinsicWidth() * (100 - options.sizePercent) / 100.0f) * sizeScale);
                    int height = (int) ((keyDrawable.getIntrinsicHeight() * (100 - options.sizePercent) / 100.0f) * sizeScale);
                    float inputHeight = this.inputEdit.getHeight();

                    // The height is capped at 75 percent of the input field: 90 px in an 80 px
                    // field gives ratio 60 / 90, so the image becomes 60 px high and its width
                    // shrinks in the same proportion, truncated.
                    if (height > inputHeight) {
                        ratio = (float) ((inputHeight * 0.75) / (height));
                        width *= ratio;
                        height *= ratio;
                    }

                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width, height);
                    characterView.setLayoutParams(pa);
                }

                if (Build.VERSION.SDK_INT <= 3) {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    l.topMargin = 7;
                    characterView.setLayoutParams(l);
                }

                characterView.setImageDrawable(keyDrawable);

                if (options.inputMode == 4) {
                    inputLayout.addView(characterView, childCount - 1);
                } else {
                    inputLayout.addView(characterView);
                }

                // The cursor comes back only if one was actually removed above.
                if (options.showCursor) {
                    if (hasCursor) {
                        this.addCursor(inputLayout, this.context);
                    }
                }
            }
        }

        this.clearPopupViews();
    }

    /**
     * Sets navigation image prefix.
     *
     * @param navImagePrefix the String
     * @see #setCustomNaviImagePrefix(String)
     */
    public void setCustumNaviImagePrefix(String navImagePrefix) {
        this.setCustomNaviImagePrefix(navImagePrefix);
    }

    /**
     * Adds cursor for indicating where to type next character.
     *
     * @param layout  the LinearLayout
     * @param context the Context
     */
    private void addCursor(LinearLayout layout, Context context) {
        // Needs the input field, whose height bounds the cursor.
        if (inputEdit == null)
            return;

        ImageView imageView;
        float inputEditHeight = inputEdit.getHeight();
        // A height of 0 means the field has not been laid out yet; a retry thread is started and
        // no cursor is added on this call.
        if (inputEditHeight == 0) {
            (new LayoutRetryThread(this)).start();
            return;
        }

        CursorView characterView = new CursorView(context);
        imageView = new ImageView(context);

        // Cursor-bar mode uses a 2 px CursorView with the side image as background. The other mode
        // uses a 2 px CursorView followed by an invisible ImageView holding the key image, which
        // reserves space like a key; removeCursor removes both.
        if (firstLayout && options.useCursorBar) {
            cellLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (!options.useCursorBar) {
            cellLayoutParams = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        characterView.setLayoutParams(cellLayoutParams);

        LinearLayout.LayoutParams l;
        if (options.useCursorBar) {
            characterView.inBar = true;
            int keyId = context
                    .getResources()
                    .getIdentifier(
                            sideImageName, PatternStrings.decode(""), context.getPackageName());
            Drawable sideDrawable = context.getResources().getDrawable(keyId);
            characterView.setBackgroundDrawable(sideDrawable);

            if (options.sizePercent > 0) {
                float inputHeight;
                // With a 120 px image, sizePercent 40 and scaleRate 1, the height is 72; in an 80
                // px field, 72 exceeds 60, so it is scaled to 80 * 0.65 = 52 px.
                int height = (int) ((sideDrawable.getIntrinsicHeight() * (100 - options.sizePercent) / 100.0f) * scaleRate);
                inputHeight = (float) (height);

                if (inputHeight > inputEditHeight - 20) {
                    if (inputEditHeight != 0)
                        height *= (float) ((inputEditHeight * 0.65) / (inputHeight));
                }

                // The layout's height serves as a fallback when the computed height is 0.
                layoutHeight = layout.getHeight();
                if (height != 0) {
                    l = new LinearLayout.LayoutParams(2, height);
                } else {
                    l = new LinearLayout.LayoutParams(2, layoutHeight);
                }
                l.gravity = Gravity.CENTER;
                characterView.setLayoutParams(l);
            }

        } else {
            characterView.inBar = false;
            int keyId = this.context
                    .getResources()
                    .getIdentifier(
                            keyImageName, PopupWindows.decode(""),
                            this.context.getPackageName());
            Drawable keyDrawable = this.context.getResources().getDrawable(keyId);
            imageView.setImageDrawable(keyDrawable);

            if (options.sizePercent > 0) {
                float inputHeight;
                int height = (int) ((keyDrawable.getIntrinsicHeight() * (100 - options.sizePercent) / 100.0f) * this.scaleRate);
                inputHeight = (float) (height);

                if (inputHeight > inputEditHeight - 20) {
                    if (inputEditHeight != 0)
                        height *= (float) ((inputEditHeight * 0.65) / (inputHeight));
                }

                // One params object is shared by the cursor and the invisible spacer, so both get
                // the same 2 px by height box.
                l = new LinearLayout.LayoutParams(2, height);
                l.gravity = Gravity.CENTER;
                characterView.setLayoutParams(l);
                imageView.setLayoutParams(l);
            }
            imageView.setVisibility(View.INVISIBLE);
        }
        layout.addView(characterView);

        if (!options.useCursorBar)
            layout.addView(imageView);

        // Later cursor-bar calls reuse cellLayoutParams instead of creating it again.
        firstLayout = false;

    }

    /**
     * Removes cursor for indicating where to type next character.
     *
     * @param layout the LinearLayout
     * @return {@code true} when a cursor was removed
     */
    private boolean removeCursor(LinearLayout layout) {
        // Removes only the first CursorView and the child right after it, which getChildAt returns
        // as null when the cursor is last; that child is cast to ImageView, so whatever follows a
        // cursor must be one.
        if (layout != null) {
            final int layoutChildCount = layout.getChildCount();
            for (int i = 0; i < layoutChildCount; i += 1) {
                View childView = layout.getChildAt(i);
                View nextChildView = layout.getChildAt(i + 1);
                if (childView instanceof CursorView) {
                    layout.removeView(childView);
                    DebugLogger.logDebug(PopupWindows.decode(""),
                            PatternStrings.decode(""));

                    if (nextChildView != null) {
                        layout.removeView(nextChildView);
                        ((ImageView) nextChildView).setImageDrawable(null);
                        DebugLogger.logDebug(PopupWindows.decode(""),
                                PatternStrings.decode(""));
                    }

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the status.
     *
     * @param layout the LinearLayout
     * @return {@code true} when cursor is found, {@code false} on all other occasions
     */
    private boolean hasCursor(LinearLayout layout) {
        final int layoutChildCount = layout.getChildCount();
        for (int i = 0; i < layoutChildCount; i += 1) {
            View v = layout.getChildAt(i);
            if (v instanceof CursorView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds ImageView to show typed character button.
     *
     * @param kb the KeyButton
     */
    private void addKeyView(KeyButton kb) {
        // Order matters: the previous key is masked first, then the new key image is appended,
        // then it is masked at once or left for the auto-cancel timer, and finally the cursor
        // returns at the end.
        Drawable keyDrawable;
        addKeyImage();

        int originalKey = kb.keyCode;
        // The drawable name comes from the keypad type and key code, and is reused for the
        // navigation image.
        String keyName = ITranskeyCommon.getKeyName(keypadView.keyPadType, originalKey);

        currentKeyName = keyName;

        int keyId = context.getResources()
                .getIdentifier(keyName,
                        PopupWindows.decode(""), this.context.getPackageName());
        keyDrawable = context.getResources().getDrawable(keyId);

        // Mode 3 never shows the real key: the generic masked image replaces it from the start.
        if (options.inputMode == 3) {
            int keyId2 = context
                    .getResources()
                    .getIdentifier(
                            keyImageName,
                            PatternStrings.decode(""),
                            this.context
                                    .getPackageName());
            keyDrawable = context.getResources()
                    .getDrawable(keyId2);
        }

        if (options.showCursor) {
            removeCursor(inputLayout);
        }

        ImageView characterView = new KeyImageView2(this, this.context);

        if (Build.VERSION.SDK_INT <= 3) {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            l.topMargin = 7;
            characterView.setLayoutParams(l);
        }

        // Sized like addKeyImage: (100 - sizePercent) percent of the intrinsic size times the
        // latched scale, capped at 75 percent of the input field's height.
        if (inputEdit != null && options.sizePercent > 0) {
            float ratio;
            if (sizeScale == 0.0f)
                sizeScale = scaleRate;
            int width = (int) ((keyDrawable.getIntrinsicWidth() * (100 - options.sizePercent) / 100.0f) * sizeScale);
            int height = (int) ((keyDrawable.getIntrinsicHeight() * (100 - options.sizePercent) / 100.0f) * sizeScale);
            float inputHeight = inputEdit.getHeight();

            if (height > inputHeight) {
                ratio = (float) ((inputHeight * 0.75) / (height));
                width *= ratio;
                height *= ratio;
            }

            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width, height);
            characterView.setLayoutParams(pa);
        }

        characterView.setImageDrawable(keyDrawable);
        if (inputLayout != null) {
            inputLayout.addView(characterView);
        }

        if (navImageView != null) {

            int dotId = context
                    .getResources()
                    .getIdentifier(
                            this.navImagePrefix + keyName,
                            PopupWindows.decode(""),
                            context.getPackageName());
            Drawable navDrawable = this.context.getResources()
                    .getDrawable(dotId);
            navImageView.setImageDrawable(navDrawable);
            navImageView.setFocusable(false);
        }
        /* No use autocancel */
        if (options.noAutoCancel) {
            this.addKeyImage();
        } else {
            /* auto cancel after the configured delay */
            handler.removeCallbacks(this.autoCancelRunnable);
            if (options.inputMode != 4)
                handler.postDelayed(autoCancelRunnable, options.cancelDelaySec * 1000);

        }
        if (options.showCursor) {
            this.addCursor(inputLayout, this.context);
        }

    }

    /**
     * Puts the encrypted input and related values on the result intent.
     *
     * @param intent the result Intent
     */
    private void putResultExtras(Intent intent) {
        /** Puts the user input data on the results. */

        if (options.maskText.length() > 0) {
            // With any input, cipherBytes is non-null, because handleKeyInput and deleteLast
            // change it together with maskText.
            String cipher_text = TransKeyCipher.asHexString(options.cipherBytes);
            intent.putExtra("", cipher_text);
            byte[] secureKey = cipher.getSecureKey();

            // The HMAC is taken over the lowercase hex cipher text with the secure key and put in
            // front of it.
            byte[] hmac = HmacSelector.hmac(cipher_text.toLowerCase(), secureKey,
                    16);

            String hMAC = TransKeyCipher.asHexString(hmac);
            String hmacCipherText = hMAC + cipher_text;
            intent.putExtra("", hmacCipherText);

            // The RSA payload is added only when a non-empty payload key was configured.
            if (options.payloadKey != null && !options.payloadKey.equals(emptyString)) {
                String payloadStr = RsaCrypto.encryptPayload(options.payloadKey, hmacCipherText, secureKey);
                intent.putExtra("", payloadStr);
            }

            // Short input is padded up to minLength with encrypted blocks whose type and code
            // bytes are 0; with 4 keys and minLength 16, 12 blocks are added. The padded text gets
            // its own HMAC below, computed over the padding as well.
            if (options.inputCount > 0 && options.inputCount < options.minLength) {
                int count = options.minLength - options.inputCount;
                for (int i = 0; i < count; i++) {
                    byte[] paddingText = new byte[16];
                    paddingText[0] = 0;
                    paddingText[1] = 0;

                    if (options.randomPadding) {
                        SecureRandomSource random = SecureRandomSource.getInstance();
                        byte[] randomBytes = new byte[14];
                        random.nextBytes(randomBytes);
                        System.arraycopy(randomBytes, 0, paddingText, 2, 14);
                    } else {
                        System.arraycopy(new byte[14], 0, paddingText, 2, 14);
                    }

                    byte[] temp_mask = cipher.encryptData(paddingText, 16);
                    String temp_mask_hex = Utils.byteArrayToHex(temp_mask);
                    cipher_text += temp_mask_hex;

                }
            }

            hmac = HmacSelector.hmac(cipher_text.toLowerCase(), secureKey,
                    16);

            hMAC = TransKeyCipher.asHexString(hmac);

            cipher_text = hMAC + cipher_text;

            intent.putExtra("",
                    cipher_text);    //키보드로 입력된 암호화 데이터를 인텐트에 추가한다.

            intent.putExtra("",
                    options.maskText);    //len길이만큼 난수로 생성된 문자열을 인텐트에 추가한다.

            intent.putExtra("",
                    cipher.getSecureKey());

            intent.putExtra("",
                    options.inputCount);

            // The combined value uses the unpadded cipher bytes, after a fixed prefix and the hex
            // key.
            String total_encData = PatternStrings.decode("") + TransKeyCipher.asHexString(cipher.getSecureKey())
                    + TransKeyCipher.asHexString(options.cipherBytes);

            intent.putExtra(
                    "",
                    total_encData);
            intent.putExtra(
                    "",
                    cipher.getEncHexTimestamp() + total_encData);

            // Random mode adds a random key name with its own HMAC.
            if (options.randomMode == 1) {
                String cipherKey = randomKeyName();
                byte[] hmacCipher = HmacSelector.hmac(cipherKey.toLowerCase(), secureKey,
                        16);
                String hMACCipher = TransKeyCipher.asHexString(hmacCipher);
                String hmacRandomKey = hMACCipher + cipherKey;

                intent.putExtra("", cipherKey);
                intent.putExtra("", hmacRandomKey);
            }
        } else {
            // With no input, the same extras get blank values, the key and a count of 0.
            intent.putExtra("",
                    emptyString);

            intent.putExtra("",
                    cipher.getSecureKey());

            intent.putExtra("",
                    emptyString);

            intent.putExtra("",
                    0);

            intent.putExtra("",
                    emptyString);

            intent.putExtra("",
                    emptyString);

            intent.putExtra("",
                    emptyString);

            if (options.randomMode == 1) {
                byte[] secureKey = cipher.getSecureKey();

                String cipherKey = randomKeyName();
                byte[] hmacCipher = HmacSelector.hmac(cipherKey.toLowerCase(), secureKey,
                        16);
                String hMACCipher = TransKeyCipher.asHexString(hmacCipher);
                String hmacRandomKey = hMACCipher + cipherKey;

                intent.putExtra("", cipherKey);
                intent.putExtra("", hmacRandomKey);
            }
        }
    }

    /**
     * Loads drawables for keypad and special views.
     */
    private void loadKeyDrawables() {
        // A landscape layout adds a suffix to most drawable names; the special key for layout type
        // 2 uses a name without it.
        String extKey = emptyString;
        if (keypadView.isLandscapeLayout()) {
            extKey = PatternStrings
                    .decode("");
        }

        String packageName = this.context.getPackageName();

        int specialKeyId = options.layoutType == 2 ?
                resources
                        .getIdentifier(
                                PopupWindows
                                        .decode(""),
                                PatternStrings
                                        .decode(""),
                                packageName)
                : resources
                .getIdentifier(
                        PopupWindows
                                .decode("")
                                + extKey,
                        PatternStrings
                                .decode(""),
                        packageName);
        // Resources.getDrawable throws when the id is 0, so each required drawable must exist
        // under its name.
        this.specialKeyDrawable = resources.getDrawable(specialKeyId);

        // The special key background is stretched vertically by bgScale only outside landscape,
        // and only when bgScale is nonzero.
        if (resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (options.bgScale != 0.0f) {
                this.specialKeyDrawable = this.scaleDrawable(specialKeyDrawable);
            }
        }

        int defaultKeyId = resources.getIdentifier(
                PopupWindows.decode("") + extKey,
                PatternStrings.decode(""), packageName);
        this.defaultKeyDrawable = resources.getDrawable(defaultKeyId);

        int emptyKeyId = resources.getIdentifier(
                PopupWindows.decode("") + extKey,
                PatternStrings.decode(""), packageName);
        // The empty key tries a second name when the first is missing, and a third if loading
        // still throws.
        if (emptyKeyId == 0) {
            emptyKeyId = resources.getIdentifier(
                    PopupWindows.decode("") + extKey,
                    PatternStrings.decode(""), packageName);
        }
        /* falls back to another drawable when this one cannot be loaded */
        try {
            this.emptyKeyDrawable = resources.getDrawable(emptyKeyId);
        } catch (Exception e) {
            int zeroId = resources
                    .getIdentifier(
                            (PopupWindows.decode("") + extKey),
                            PatternStrings.decode(""),
                            packageName);
            this.emptyKeyDrawable = resources.getDrawable(zeroId);
        }

        int enterKeyId = resources.getIdentifier(
                PopupWindows.decode("") + extKey,
                PatternStrings.decode(""), packageName);
        this.enterKeyDrawable = resources.getDrawable(enterKeyId);

        /* add press animation */
        if (options.pressAnimation) {
            // Press-animation resources are loaded only when pressAnimation is on, since only
            // drawKeyPopup's animated path uses them.
            int rdd = resources.getIdentifier(PopupWindows.decode(""),
                    PatternStrings.decode(""), packageName);
            this.rippleDrawable = resources.getDrawable(rdd);
            this.animationId = resources
                    .getIdentifier(PopupWindows
                                    .decode(""),
                            PatternStrings.decode(""), packageName);
            AnimationUtils.loadAnimation(context, animationId);
        }


    }

    /**
     * Depends on being pressed shift key.
     */
    private void toggleShift() {
        // Types 5 and 7 always shift to 6 and 8. From a shifted type without toggleMode, shift
        // returns to the base type. With toggleMode, the first press on 6 or 8 locks shift and
        // stays there, and the next press unlocks it and returns; for example 5, then 6 as
        // one-shot, then 6 locked, then 5. Other types do nothing.
        switch (keypadView.keyPadType) {
            case 5:
                this.createKeypad(6);
                break;
            case 6:
                if (this.options.toggleMode) {
                    if (!shiftOn) {
                        shiftOn = true;
                        options.shiftActive = true;
                        this.createKeypad(6);
                    } else {
                        shiftOn = false;
                        options.shiftActive = false;
                        this.createKeypad(5);
                    }
                } else {
                    this.createKeypad(5);
                }

                break;
            case 7:
                this.createKeypad(8);
                break;
            case 8:
                if (this.options.toggleMode) {
                    if (!shiftOn) {
                        shiftOn = true;
                        options.shiftActive = true;
                        this.createKeypad(8);
                    } else {
                        shiftOn = false;
                        options.shiftActive = false;
                        this.createKeypad(7);
                    }
                } else {
                    this.createKeypad(7);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Scales drawable height according to the configured background scale.
     *
     * @param drawable the Drawable to scale
     * @return the Drawable
     */
    private Drawable scaleDrawable(Drawable drawable) {
        // The drawable must be a BitmapDrawable. Only the height changes: 200 px with bgScale 0.8
        // becomes 160 px, without filtering.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                Math.round(bitmap.getHeight() * options.bgScale), false);
        drawable = new BitmapDrawable(this.resources, resizedBitmap);
        return drawable;
    }

    /**
     * Gets the random key name.
     *
     * @return the String
     */
    private String randomKeyName() {
        return ITranskeyCommon.getRandomKeyName(this.context);
    }

    /**
     * Draws popup on pressed key.
     *
     * @param kb the KeyButton
     */
    @Override
    public void onDrawPopup(KeyButton kb) {
        // Old popups are cleared on every call, so a null key or a press at the limit still
        // removes them without drawing a new one.
        if (!isTouchEnabled())
            return;

        clearPopupViews();
        if (kb == null)
            return;

        if (options.minLength <= options.inputCount) {
            return;
        }

        drawKeyPopup(kb);
    }

    /**
     * Draws popup on pressed key.
     *
     * @param kb the KeyButton
     */
    private void drawKeyPopup(KeyButton kb) {
        // Only real keys update the name; special keys reuse the previous one for the letter
        // image.
        if (kb.keyCode >= 0) {
            this.currentKeyName = ITranskeyCommon.getKeyName(keypadView.keyPadType, kb.keyCode);
        }

        // A nonzero keypress height suppresses popups on the type 4 keypad.
        if (getKeypressHeight() != 0 && keypadView.keyPadType == 4) {
            return;
        }

        int[] targetKeyPosition = new int[2]; // x, y
        kb.getLocationOnScreen(targetKeyPosition);

        RelativeLayout.LayoutParams lp;


        int[] anchorPosition = new int[2];

        if (options.popupInLayer) {
            popupLayer.getLocationOnScreen(anchorPosition);
        } else {
            keypadView.anchorView.getLocationOnScreen(anchorPosition);
        }

        // The key position becomes relative to the anchor; inside popupLayer the status bar height
        // is subtracted instead of the anchor's Y.
        targetKeyPosition[0] = targetKeyPosition[0] - anchorPosition[0]; // x
        targetKeyPosition[1] = targetKeyPosition[1]
                - (options.popupInLayer ? statusBarHeight : anchorPosition[1]); // y

        // The key size follows the keypad's current scale, for example after the 0.7 landscape
        // scaling.
        int width = (int) (kb.getWidth() * this.keypadView.getScaleX());
        int height = (int) (kb.getHeight() * this.keypadView.getScaleY());

        // The animated popup is a circle of the shorter key side, centered on the key, that fades
        // and stays in its final state.
        if (options.pressAnimation) {
            int diameter = Math.min(width, height);

            lp = new RelativeLayout.LayoutParams(diameter, diameter);   // width, height

            int marignLeft = targetKeyPosition[0] + (width / 2 - diameter / 2); //x-coordinated
            int marignTop = targetKeyPosition[1] + (height / 2 - diameter / 2);  //'Y-coordinate'

            lp.setMargins(marignLeft, marignTop, 0, 0);

            View view = new View(context);
            view.setBackground(rippleDrawable);
            keypadView.popupLayer.addView(view, lp);

            Animation fadeAmin = AnimationUtils.loadAnimation(context, animationId);
            fadeAmin.setFillAfter(true);
            view.startAnimation(fadeAmin);
        } else if (keypadView.keyPadType == 4) {
            lp = new RelativeLayout.LayoutParams(width, height);
            lp.setMargins(targetKeyPosition[0], targetKeyPosition[1], 0, 0); // (left, top, right,
            // bottom)

            View empty = new View(context);
            empty.setBackground(specialKeyDrawable);
            keypadView.popupLayer.addView(empty, lp);
        } else {
            // Other keys get an enlarged bubble: width grows by 57.4 percent, height becomes 3.3
            // times the key in landscape or 2 times in portrait, and it is raised by 0.7 of its
            // new height. A 100 x 80 portrait key gives 157 x 160, moved up 112 px.
            int increaseW = (int) (width * 0.574);
            width += increaseW;

            int increaseH = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? (int) (height * 3.3) : (int) (height * 2.0);
            height = increaseH;
            targetKeyPosition[1] = (int) (targetKeyPosition[1] - height * 0.7);

            Drawable bg;
            // Normal keys (type 0) and enter (type 10) narrow the bubble by 7.4 percent, 157 to
            // 145; enter also moves left by increaseW / 1.3, and other keys move left by half the
            // increase to stay centered.
            if (kb.keyType == 0) {
                bg = defaultKeyDrawable;
                width = (int) (width - width * 0.074);
            } else if (kb.keyType == 10) {
                bg = enterKeyDrawable;
                width = (int) (width - width * 0.074);
                targetKeyPosition[0] = (int) (targetKeyPosition[0] - increaseW / 1.3);
            } else {
                bg = emptyKeyDrawable;
                targetKeyPosition[0] = targetKeyPosition[0] - increaseW / 2;
            }
            lp = new RelativeLayout.LayoutParams(width, height);
            lp.setMargins(targetKeyPosition[0], targetKeyPosition[1], 0, 0); // (left, top, right,
            // bottom)

            View back = new View(context);
            back.setBackground(bg);
            keypadView.popupLayer.addView(back, lp);

            int realLetterWidth, realLetterHeight, marginLeft, marginTop;

            // The letter box takes 40 x 25 percent of the bubble in landscape or 70 x 30 percent
            // in portrait, centered horizontally and pulled up. For a 145 x 160 portrait bubble
            // the letter is 101 x 48, with a 22 px left margin and a top margin of 56 * 0.2,
            // truncated to 11.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                realLetterWidth = (int) (width * 0.4);
                realLetterHeight = (int) (height * 0.25);

                marginLeft = (width - realLetterWidth) / 2;
                marginTop = (height - realLetterHeight) / 2;
                marginTop *= 0.4;
            } else {
                realLetterWidth = (int) (width * 0.7);
                realLetterHeight = (int) (height * 0.3);

                marginLeft = (width - realLetterWidth) / 2;
                marginTop = (height - realLetterHeight) / 2;
                marginTop *= 0.2;
            }

            // 키버튼 중앙에 글자 정렬
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(realLetterWidth, realLetterHeight);
            lp2.setMargins(targetKeyPosition[0] + marginLeft, targetKeyPosition[1] + marginTop, 0, 0); // (left, top, right,
            // bottom)

            Button imageView = new Button(context);
            int imageId = this.resources.getIdentifier(currentKeyName,
                    PopupWindows.decode(""), context.getPackageName());

            Drawable image = this.resources.getDrawable(imageId);
            imageView.setBackground(image);
            keypadView.popupLayer.addView(imageView, lp2);
        }
    }

    /**
     * Type 4 keeps its last key clickable; other types disable it only at exactly minLength. When
     * called from updateInputView, inputCount is below minLength, so the button is always made
     * clickable there.
     */
    private void updateKeyClickable() {
        if (keypadView == null || options == null) {
            return;
        }
        KeyButton kb = this.keypadView.getLastKeyButton();
        if (kb != null)
            kb.setClickable(keypadView.keyPadType == 4 || options.minLength != options.inputCount);
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }

        if (this.clearButton != null && v.getId() == this.clearButton.getId()) {
            if (this.navImageView != null) {
                this.navImageView.setImageDrawable(null);
            }
            if (this.toast != null) {
                this.toast.cancel();
            }
            this.handler.removeCallbacks(this.autoCancelRunnable);
            this.clearAllData();
            this.resumeCursor();
            this.updateInputView();

            if (this.actionListenerEx != null) {
                this.currentIdx++;
                this.actionListenerEx.input(2);
            }
            return;
        }
    }

    /**
     * Shows alert dialog when user input is shorter than the minimum length.
     */
    private void showMinLengthAlert() {
        // The default message puts minTextSize before a fixed suffix, and a custom message
        // replaces it; button text follows dialogButtonType as in onKey.
        String message = options.minTextSize + PopupWindows.decode("");
        if (options.minLengthMessage != null && options.minLengthMessage.length() > 0) {
            message = options.minLengthMessage;
        }
        String okString = PatternStrings.decode("");
        int btype = options.dialogButtonType;
        switch (btype) {
            case 0:
                okString = PatternStrings.decode("");
                break;
            case 1:
                break;
            case 2:
                okString = PopupWindows.decode("");
                break;
            default:
                break;
        }

        // A custom title uses MinLengthAlertListener; otherwise the message becomes the title and
        // MaxLengthAlertListener handles the button.
        if (options.dialogTitle != null && options.dialogTitle.length() > 0) {
            new AlertDialog.Builder(context).setTitle(options.dialogTitle)
                    .setMessage(message)
                    .setPositiveButton(okString,
                            new MinLengthAlertListener(this)).show();
        } else {
            new AlertDialog.Builder(context).setTitle(message)
                    .setPositiveButton(okString,
                            new MaxLengthAlertListener(this)).show();
        }

        clearPopupViews();
    }

    /**
     * Plays key sound.(Key beep)
     */
    private void playKeySound() {
        // The sound plays only in normal ringer mode and only if loading returned a nonzero id;
        // the system service must be an AudioManager for the cast.
        if (!options.soundEnabled)
            return;
        AudioManager audio = (AudioManager) this.context
                .getSystemService(PopupWindows.decode(""));
        if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            DebugLogger.logDebug(PatternStrings.decode(""),
                    PopupWindows.decode(""));
            if (soundId != 0)
                this.soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Gets and removes the child view from the Layer(FrameLayout).
     */
    private void clearPopupViews() {
        // Removes all popup views from the keypad's current popup layer, if there is one.
        if (this.keypadView != null && this.keypadView.popupLayer != null) {
            this.keypadView.popupLayer.removeAllViews();
        }
    }

    /**
     * Clears inputLayout.
     */
    public void clearAllData() {
        // Removes every input view, cursor included, and resets the cipher buffer, count and mask
        // together so they stay consistent; options must exist, so an init must come first.
        if (inputLayout != null && inputLayout.getChildCount() > 0) {
            inputLayout.removeAllViews();
            this.recycleView((View) inputLayout);
        }

        options.cipherBytes = null;
        options.inputCount = 0;
        options.maskText = emptyString;
        updateInputView();
    }

    /**
     * Logs key event.
     *
     * @param kb the KeyButton
     */
    private void logKeyEvent(KeyButton kb) {
        if (!options.soundEnabled) {
            DebugLogger.logDebug(PatternStrings.decode(""),
                    PopupWindows.decode(""));
        }
    }

    /**
     * Loads the key beep sound.
     */
    private void loadSound(Context context) {
        // This SoundPool plays up to 5 streams on the music stream; load returns an id at once and
        // loads in the background, so a very early key press may be silent.
        @SuppressWarnings("deprecation")
        SoundPool pool = soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        int resId = this.context.getResources().getIdentifier(PopupWindows.decode(""),
                PatternStrings.decode(""), context.getPackageName());
        if (resId != 0)
            this.soundId = pool.load(context, resId, 1);
    }

    /**
     * @deprecated Clears inputLayout.
     * @see #clearAllData()
     */
    @Deprecated
    public void ClearAllData() {
        this.clearAllData();
    }

    private boolean hasActionBar() {
        try {
            if (KeypadUtils.getActivity(this.context).getActionBar() != null) {
                if (KeypadUtils.getActivity(this.context).getActionBar()
                        .isShowing()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        try {
            Class<?> cl = Class.forName(PatternStrings
                    .decode(""));
            if (cl != null) {
                if (((AppCompatActivity) this.context).getSupportActionBar() != null) {
                    if (((AppCompatActivity) this.context)
                            .getSupportActionBar().isShowing()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * @param on {@code true} to rearrange keypad, {@code false} on all other occasions
     * @see #onKey(KeyButton)
     * @see KeypadSettings#shiftLayout
     */
    public void setReArrangeKeypad(boolean on) {
        // Stored for the next createKeypad and applied to KeypadUtils right away.
        this.reArrange = on;
        KeypadUtils.setRearrange(context, on);
    }

    /**
     * @param b Take data as a hexadecimal bytes.
     * @return encoded data bytes.
     */
    public byte[] toByteArray(String b) {
        // Two hex characters per byte: "0aFf" gives 0x0a and 0xff. An odd length throws when the
        // last pair is read, and a non-hex character adds Character.digit's -1 into the byte
        // instead of being rejected.
        int len = b.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(b.charAt(i), 16) << 4) + Character.digit(
                    b.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Recycles some or all views associated with the given parent hierarchy.
     *
     * @param view the View
     */
    private void recycleView(View view) {
        // Recycles the view hierarchy and then asks for a garbage collection.
        RecycleUtils.recursiveRecycle(view);
        System.gc();
    }

    /**
     * @deprecated Set delete operation on mouse click.
     * @see #backSpace()
     */
    @Deprecated
    public void BackSpace() {
        this.backSpace();
    }

    /**
     * Done with transkey.
     *
     * @see #finishTransKey(boolean)
     */
    public void done() {
        // Applies the same min-length rule as the done key, including callback mode, but without
        // clearOnDone handling; it always finishes as done when the input is long enough.
        this.clearPopupViews();
        if (options.minTextSize > 0
                && options.inputCount < options.minTextSize) {
            if (!useCallback) {
                this.showMinLengthAlert();
            } else {
                if (this.callbackListener != null) {
                    this.callbackListener.minTextSizeCallback();
                }
            }
            return;
        }

        if (options.showCursor) {
            removeCursor(this.inputLayout);
        }
        this.doneWith(null);
    }

    /**
     * Pass height of pressed keypad to activity.
     *
     * @param height the pressed height
     */
    public void setHeightOnKeypress(int height) {
        // Any nonzero height stops drawKeyPopup on the type 4 keypad.
        DebugLogger.logDebug(PopupWindows.decode(""),
                PatternStrings.decode("") + height + PopupWindows.decode("")
                        + this);
        this.keypressHeight = height;
    }

    /**
     * Pads short input up to minLength with random-tailed zero-type blocks, then prefixes an HMAC
     * over the lowercase hex; because the padding is random, two calls give different strings, and
     * empty input gives "".
     */
    public String getCipherDataExWithPadding() {
        StringBuilder hMACCiperEn = new StringBuilder();
        if (options.maskText.length() > 0) {
            StringBuilder total_encData = new StringBuilder();
            String cipher_textEn = TransKeyCipher
                    .asHexString(options.cipherBytes);

            total_encData.append(cipher_textEn);

            byte[] secureKey = cipher.getSecureKey();

            if (options.inputCount > 0 && options.inputCount < options.minLength) {
                int count = options.minLength - options.inputCount;
                for (int i = 0; i < count; i++) {
                    byte[] paddingText = new byte[16];
                    paddingText[0] = 0;
                    paddingText[1] = 0;

                    SecureRandomSource random = SecureRandomSource.getInstance();
                    byte[] randomBytes = new byte[14];
                    random.nextBytes(randomBytes);
                    System.arraycopy(randomBytes, 0, paddingText, 2, 14);

                    byte[] temp_mask = cipher.encryptData(paddingText, 16);
                    String temp_hex = Utils.byteArrayToHex(temp_mask);
                    total_encData.append(temp_hex);
                }
            }

            String total_encDataStr = total_encData.toString();
            byte[] hmac = HmacSelector.hmac(total_encDataStr.toLowerCase(), secureKey,
                    16);
            String hMAC = TransKeyCipher.asHexString(hmac);

            hMACCiperEn.append(hMAC);
            hMACCiperEn.append(total_encData);
        }

        return hMACCiperEn.toString();

    }

    /**
     * @deprecated use {@link #setReArrangeKeypad(boolean)} instead.
     */
    @Deprecated
    public void setReArrangeKeapad(boolean on) {
        this.setReArrangeKeypad(on);
    }

    /**
     * Gets input length.
     *
     * @return input length
     */
    public int getInputLength() {
        // Returns the count of stored cipher blocks, which always equals the mask length.
        return (int) options.inputCount;
    }

    /**
     * Gets cipher data.
     *
     * @return the String of mask data
     */
    public String getCipherData() {
        // Returns the unpadded hex blocks, or null when nothing is typed.
        if (options.maskText.length() > 0) {
            String cipher_text = TransKeyCipher.asHexString(options.cipherBytes);
            return cipher_text;
        } else {
            return null;
        }
    }

    /**
     * Toggle Completebutton view
     *
     * @param disable whether
     */
    public void setCompleteBtnHide(boolean disable) {
        // Needs a keypad built by showKeypad.
        keypadView.setCompleteButtonHidden(disable);
    }

    /**
     * Enters the digits of the given string as key presses.
     *
     * @param inputString the String whose digit characters are entered
     */
    public void inputTransKeyStr(String inputString) {
        // Digits map to key button indices: '1' to '9' become 0 to 8 and '0' becomes 9. It calls
        // handleKeyInput directly, so there is no touch check, sound, index change or listener
        // call, and other characters are skipped.
        char ch;
        for (int i = 0; i < inputString.length(); i++) {
            ch = inputString.charAt(i);

            if (isDigitChar(ch)) {
                int k = Character.getNumericValue(ch) - 1;
                if (k == -1) {
                    k = 9;
                }
                this.handleKeyInput(this.keypadView.getKeyButton(k));
            }
        }
        this.updateInputView();
    }

    /**
     * 암호화 된 데이터와 HMAC을 추가한 데이터
     *
     * @return null or String
     */
    public String getCipherDataEx() {
        /** If has been typing, "cipherBytes" variable has encrypted mask data array. */
        StringBuffer haMacCipher = null;

        // Unlike the padded variant, this covers only the typed blocks; it returns null when
        // empty.
        if (options.maskText.length() > 0) {
            String cipher_textEn = TransKeyCipher
                    .asHexString(options.cipherBytes);

            byte[] secureKey = cipher.getSecureKey();
            byte[] hmac = HmacSelector.hmac(cipher_textEn.toLowerCase(), secureKey,
                    16);
            String hMAC = TransKeyCipher.asHexString(hmac);

            haMacCipher = new StringBuffer();
            haMacCipher.append(hMAC);
            haMacCipher.append(cipher_textEn);
        }

        if (haMacCipher != null) {
            return haMacCipher.toString();
        }

        return null;
    }

    /**
     * Generates a key encrypted bytes.
     *
     * @param passPhrase utf8 string
     * @return A byte array of the derived key.
     * @throws GeneralSecurityException
     */
    public byte[] generateKey(byte[] passPhrase)
            throws GeneralSecurityException {
        // Derives 16 bytes by PBKDF2 with the algorithm chosen by HmacSelector, 1024 rounds and an
        // empty salt.
        int rounds = 1024;
        byte[] salt = {};

        return PBKDF.pbkdf2(
                HmacSelector.getAlgorithm(), passPhrase, salt, rounds, 16);
    }

    /**
     * {@code true} is Number char, {@code false} is not Number char
     *
     * @param c the char
     * @return the status
     */
    private boolean isDigitChar(char c) {
        // A one-character string parses as a double only for a digit, so this accepts 0 to 9 and
        // rejects signs and points.
        try {
            Double.parseDouble(Character.toString(c));
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Set to touch enabled
     *
     * @param touchEnabled the flag indicating whether the touch is enabled
     */
    public void setOnTouchEnable(Boolean touchEnabled) {
        // A null Boolean throws when it is unboxed.
        this.touchEnabled = touchEnabled;
    }

    /**
     * Get touch state
     *
     * @return enable or disable touch
     */
    private boolean isTouchEnabled() {
        return this.touchEnabled;
    }

    /**
     * Gets height of current keypad.
     *
     * @return height of current keypad
     */
    public int getCurrentKeypadHeight() {
        // Returns 0 until a keypad with a body exists.
        if (this.keypadView != null && this.keypadView.keypadBody != null)
            return this.keypadView.keypadBody.getHeight();

        return 0;
    }

    public void cancel() {
        // Does nothing unless the keypad reports itself shown; otherwise it removes the cursor and
        // finishes as a cancel.
        if (!isShown()) {
            return;
        }
        if (options.showCursor) {
            removeCursor(this.inputLayout);
        }

        this.cancelWith(null);

    }

    /**
     * Unlike the delete key, this decrements currentIdx even when nothing was deleted, so the
     * index can drop below 0; it skips the touch check and sound.
     */
    public void backSpace() {
        this.deleteLast();
        if (this.actionListenerEx != null) {
            this.currentIdx--;
            this.actionListenerEx.input(1);
        }
    }

    /**
     * Generates a specified number of bytes from a given source password and salt.
     *
     * @param passPhrase  A password to generate a key from.
     * @param ecdsaBian   salt and IV.
     * @param iterations  The number of iterations per round.
     * @return A byte array of the derived key.
     * @throws GeneralSecurityException
     */
    public byte[] generateKey(byte[] passPhrase, byte[] ecdsaBian, int iterations) throws GeneralSecurityException {
        // The salt and iteration count come from the caller; the output is always 16 bytes.
        return PBKDF.pbkdf2(HmacSelector.getAlgorithm(), passPhrase, ecdsaBian, iterations, 16);
    }

    /**
     * Checks if showing keypad.
     *
     * @return {@code true} when showing keypad, {@code false} on all other occasions
     */
    public boolean isShown() {
        // False until the first keypad is built.
        if (this.keypadView != null) {
            return this.keypadView.isShown();
        }
        return false;
    }

    /**
     * Gets the current index.
     *
     * @return the index
     */
    public int getCurrentIdx() {
        return this.currentIdx;
    }

    /**
     * Sets the state of the touches.
     *
     * @param enable the flag indicating whether the touch enabled
     */
    private void setAllTouchStates(boolean enable) {
        // Sets every flag in touchStates to the same value.
        for (int i = 0; i < touchStates.length; i++) {
            touchStates[i] = enable;
        }
    }

    /**
     * Create vibrator effect.
     */
    private void vibrateIfEnabled() {
        // Vibrates only when vibrateOnKey is set, with the configured duration and strength.
        if (options.vibrateOnKey) {
            Utils.vibrate(context, options.vibrateDuration, options.vibrateStrength);
        }
    }

    /**
     * Gets pressed height.
     *
     * @return pressed height
     */
    private int getKeypressHeight() {
        return this.keypressHeight;
    }

    /**
     * Recycles the current keypad view to free its memory.
     */
    public void clearKeypad() {
        // The field still refers to the recycled view until createKeypad recycles it again and
        // assigns a new one.
        this.recycleView(keypadView);
    }
}
