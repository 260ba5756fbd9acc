/*
 * Runs an on-screen keypad that holds typed input only as encrypted blocks. Each press becomes a
 * 16-byte block of keypad type, key index and fill bytes, encrypted by TransKeyCipher and appended
 * to KeypadSettings.encryptedInput, while dummyInput gains one random character to count it.
 * KeypadView calls back into onKey and onDrawPopup. onKey routes control codes to keypad
 * switching, erase, shift, done or cancel, and sends the rest to handleCharacter, which also adds
 * one image or text view to the input row. setIntentData packs the blocks with HMACs and padding
 * for the ITransKeyActionListener. Input lives in the shared settings, so a rebuilt view redraws
 * it.
 */
package com.quarira.transkey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.quarira.transkey.rsa.BcRsaEncryptor;
import com.quarira.transkey.rsa.RsaCrypto;
import com.quarira.transkey.sha.HmacSelector;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.LicenseVerifier;
import com.quarira.transkey.util.SecureRandomSource;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Acts as the click listener for its own done, cancel and clear buttons and as the
 * IKeypadActionListener of every KeypadView it creates. Key presses and popup requests from the
 * keypads therefore all come back into this one instance.
 */
public class TransKeyView extends LinearLayout implements View.OnClickListener, IKeypadActionListener {
    private static final String LOG_TAG = "";
    private static final String TAG = "";
    /**
     * Receives the done and cancel Intents. While it is null, onClick, handleClose and
     * handleCancel do nothing, so input can never be finished.
     */
    ITransKeyActionListener listener;
    /**
     * Shared settings and input state. encryptedInput, inputLength, dummyInput, uiMode and the
     * keypad types are read and written here, so changes carry over into any view later built from
     * the same object.
     */
    KeypadSettings transKeyViewData;
    TransKeyCipher transKeyCipher;
    Context context;
    Resources resources;
    /**
     * Keypad currently attached to keypadContainer. It is null until init either builds the number
     * keypad or calls showKeypad. Image sizes, popups and key relabelling all read it.
     */
    private KeypadView curKeyPad;
    /**
     * Cache of keypads for types 5 to 9, indexed by type minus 5, so type 7 lives in slot 2. Each
     * slot is created on first use and reused afterwards.
     */
    private KeypadView[] normalKeypad;
    private EditText editText;
    private float inputTextSize;
    /**
     * Row inside keyscrollView that holds one child per entered character, followed by the cursor
     * view. Without a custom cursor, one invisible sizing image sits right after the cursor.
     */
    private LinearLayout imageKeyContainer;
    /**
     * Scaled density used to turn setting values into pixels. For example, a topPadding of 10 at
     * density 3 becomes 30 px.
     */
    private float m_iScale;
    private HorizontalScrollView keyscrollView;
    private FrameLayout keypadContainer;
    /**
     * Optional preview of the latest character image, looked up as
     * m_CustomNaviLastInputImage_Prefix plus the key image name. It is cleared on done, cancel,
     * clear and backspace.
     */
    private ImageView m_lastInputView;
    private ImageButton m_btnClearAll = null;
    ImageButton m_buttonDone = null;
    ImageButton m_buttonCancel = null;
    /**
     * Name prefixes for input images. DisplayImage uses index 0 for lower-case letters, 1 for
     * upper-case letters, 2 for digits and for symbol keys 10 to 20, and 3 for the other symbols.
     */
    static String[] KEY_PRE_STRING_INPUT = {
           LicenseVerifier.decode(""),LicenseVerifier.decode(""),LicenseVerifier.decode(""),LicenseVerifier.decode(""),LicenseVerifier.decode("")};
    static String KEY_PRE_STRING_INPUT_PASSWORD = "";
    private Drawable m_dLeftQuertyPopup;
    private Drawable m_dMidQuertyPopup;
    private Drawable m_dRightQuertyPopup;
    private Drawable m_dNumberPopup;
    static String COMMON_INPUT_CURSOR = "";
    /**
     * Window used for the visible-frame lookups. It must be set through setWindow before any popup
     * is drawn.
     */
    Window kWindow = null;
    int m_iStatusBarHeight = 0;
    boolean m_isGetStatusBar = false;
    /**
     * Container for the enlarged key popups, cached by getPopupRes. TouchZoomDown and TouchZoomUp
     * do nothing while it is null.
     */
    private RelativeLayout m_containerZoom;
    String m_CustomNaviLastInputImage_Prefix = "";
    /**
     * Caps-lock fixed state. handleShift keeps it in step with the settings' upperFixMode so a
     * rebuilt view starts in the same state.
     */
    public boolean m_isUpperFixMode = false;
    boolean m_useClearButton = true;

    protected String lastImageStr = null;

    /**
     * Seconds before a freshly shown character is masked. addImage and addText multiply it by 1000
     * for postDelayed, so 2 means 2000 ms.
     */
    protected int m_hideTimerDelay = 2; // timer delay sec.
    /**
     * When true, the 14 bytes after the type and key bytes of each block are random, so pressing
     * the same key twice gives different ciphertext. When false, those bytes stay zero.
     */
    boolean m_SameKeyEncryptEnable = true;
    boolean m_UseNumpadCancelBtn = false;
    String popupTitleMsg = ""; // 팝업 메세지의 제목을 지정한다.
    boolean bDisableButtonEffect = false;
    private boolean m_useCustomCursor = false;
    private String cipherPadding = "";

    /**
     * True until the first cursor is added. Only that first custom cursor gets WRAP_CONTENT width.
     */
    private boolean bFirstCursor = true;
    private String rsaPubKey = "";
    private String eccPubKey = "";

    private int m_line3Padding = 0;
    int m_topPadding = 0;
    int m_highestTopPadding = 0;
    /**
     * A single toast reused for the min and max length messages. It is cancelled on clear, done,
     * auto-finish reset and setIntentData.
     */
    Toast m_toast = null;

    private final String passwordChar = "";

    /**
     * Created on the thread that builds the view, so threadTask runs on that thread's looper.
     * Backspace, clear and each new character remove any pending post before scheduling a new one.
     */
    private Handler handler = new Handler();
    /**
     * Posted by addImage and addText after m_hideTimerDelay seconds. It is removed again whenever
     * the row changes before it fires.
     */
    private Runnable threadTask = new StringDecoderA(this);
    /**
     * 1.0 normally. showKeypad sets it to 0.7 in landscape when scaleLandscapeKeypad is on, and
     * TouchZoomDown also shrinks qwerty popups and key widths by it.
     */
    private float landKeypadScale = 1.0f;

    /**
     * Created only by loadSound when useSound is on. soundid stays 0 if the click resource isn't
     * found, and playback is then skipped.
     */
    private SoundPool sound_pool = null;
    private int soundid = 0;


    /**
     * Copies keypadType into currentKeypadType before init, so init's showKeypad call starts from
     * the configured keypad. No saved buffer is passed, hence the null StringBuffer.
     */
    TransKeyView(Context OwnerContext,TransKeyCipher transKeyCipher,KeypadSettings transKeyViewData) {
        super(OwnerContext);
        transKeyViewData.currentKeypadType=transKeyViewData.keypadType;
        init(transKeyCipher,transKeyViewData,null);
    }

    /**
     * Wires the view in a fixed order: settings, layout inflation, keypad creation, buttons, logo,
     * input row, redraw of saved input, cursor reset, FetchComplete and sound. The keypad must
     * exist before the redraw, because image sizes use curKeyPad.getScaleRate().
     */
    private void init(TransKeyCipher transKeyCipher,KeypadSettings transKeyViewData, StringBuffer StringBuf) {

        this.transKeyViewData=transKeyViewData;
        this.transKeyCipher=transKeyCipher;
        // Caps-lock state and the mask delay are taken from the settings, so a rebuilt view
        // behaves like the one it replaces.
        m_isUpperFixMode = transKeyViewData.upperFixMode;
        m_hideTimerDelay = transKeyViewData.hideTimerDelay;
        context = this.getContext();

        resources = getResources();

        // set background
        String packageName = context.getPackageName();
        // A missing background resource gives 0, and the default background is kept.
        int transkeyIdentifier = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);

        if(transkeyIdentifier > 0 )
            this.setBackgroundResource(transkeyIdentifier);

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LicenseVerifier.decode(""));
        ScreenInfo sInfo = new ScreenInfo();
        sInfo.init(context);
        int layoutResId;
        // ScreenInfo chooses between two layout resources, so larger screens get a different
        // inflated tree with the same view ids.
        if (sInfo.useLargeLayout()) {
            layoutResId = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        } else {
            layoutResId = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        }

        View currentView = inflater.inflate(layoutResId, null);
        // Every findViewById below searches this inflated tree, so it must be added before any
        // lookup.
        this.addView(currentView);

        m_useClearButton = this.transKeyViewData.useClearButton;

        m_iScale = context.getResources().getDisplayMetrics().scaledDensity;

        // Padding settings are given in scaled units and converted to pixels once here, with the
        // same density as m_iScale.
        m_line3Padding = (int)(this.transKeyViewData.line3Padding * m_iScale);

        m_topPadding = (int)(this.transKeyViewData.topPadding * m_iScale);
        m_highestTopPadding = (int)(this.transKeyViewData.highestTopPadding * m_iScale);

        m_UseNumpadCancelBtn = transKeyViewData.useNumpadCancelButton;
        m_SameKeyEncryptEnable = transKeyViewData.sameKeyEncryptEnable;

        final int containerId = resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName);
        keypadContainer = (FrameLayout) findViewById(containerId);

        // Allocates the keypad cache for this layout. The slots start empty, and showKeypad fills
        // them on demand.
        normalKeypad = KeypadUtils.createKeypadArray(this.transKeyViewData.keypadLayout);

        popupTitleMsg = transKeyViewData.popupTitle;
        bDisableButtonEffect = transKeyViewData.disableButtonEffect;

        m_useCustomCursor = transKeyViewData.useCustomCursor;
        rsaPubKey = transKeyViewData.rsaPublicKey;
        eccPubKey = transKeyViewData.eccPublicKey;

        // Fullscreen platform themes force fullScreen on regardless of the settings. getThemeId
        // returns 0 on failure, which matches none of these themes.
        int themeid = getThemeId();
        if (
                (themeid == android.R.style.Theme_Black_NoTitleBar_Fullscreen) ||
                        (themeid == android.R.style.Theme_NoTitleBar_Fullscreen) ||
                        (themeid == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) ||
                        (themeid == android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen) ||
                        (themeid == android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        )
            this.transKeyViewData.fullScreen = true;

        // Type 4 builds one keypad directly from the passed buffer and keeps it out of the
        // normalKeypad cache, so showKeypad has no slot to switch back to it. Every other type
        // goes through showKeypad.
        if(this.transKeyViewData.keypadType==4) {
            this.getPopupRes();
            this.curKeyPad = KeypadUtils.createKeypad(this.transKeyViewData.keypadLayout,context,this.transKeyViewData,false,StringBuf);
            // In portrait the keypad is stretched horizontally by portraitScaleX.
            if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
                curKeyPad.setScaleX(this.transKeyViewData.portraitScaleX);
            this.curKeyPad.setKeypadActionListener(this);
            // The number keypad records its key arrangement in slot 0, the same slot showKeypad
            // uses for keypad 5.
            this.transKeyViewData.keyArrangements[0] = this.curKeyPad.keyArrangement;
            this.keypadContainer.addView(curKeyPad);
        } else {
            showKeypad(this.transKeyViewData.currentKeypadType);
        }
        // Keypads that report landscape popups replace the popup drawables loaded earlier with the
        // landscape set.
        if(curKeyPad.usesLandscapePopup())
            this.getPopupRes_land();
        TextView tView = (TextView)findViewById(resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName));
        tView.setText(this.transKeyViewData.titleText);

        // set done button's icon
        int btn_ok = resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName);
        if( btn_ok != 0 )
        {
            m_buttonDone = (ImageButton)findViewById(btn_ok);

            // The done icon name is a base name plus a per-language suffix for languages 1 to 14.
            // Any other value, 0 included, keeps the base name.
            String strDoneIcon = LicenseVerifier.decode("");
            switch( this.transKeyViewData.language )
            {
                case 1:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 2:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 3:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 4:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 5:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 6:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 7:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 8:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 9:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 10:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 11:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 12:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 13:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
                case 14:
                    strDoneIcon += LicenseVerifier.decode("");
                    break;
            }

            int btnDoneIdentifier = resources.getIdentifier(strDoneIcon, LicenseVerifier.decode(""), packageName);
            // If the language-specific icon is absent, getIdentifier returns 0 and a default icon
            // is used instead.
            if( btnDoneIdentifier == 0 )
            {
                btnDoneIdentifier = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
            }

            if( m_buttonDone != null )
            {
                m_buttonDone.setBackgroundResource(btnDoneIdentifier);
                m_buttonDone.setOnClickListener(this);
            }
        }

        // set cancel button icon
        int btn_cancel = resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName);
        if( btn_cancel != 0 )
        {
            m_buttonCancel = (ImageButton)findViewById(btn_cancel);

            // Same language rule as the done icon, with its own fallback when the resource is
            // absent.
            String strCanceIcon = LicenseVerifier.decode("");
            switch( this.transKeyViewData.language )
            {
                case 1:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 2:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 3:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 4:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 5:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 6:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 7:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 8:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 9:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 10:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 11:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 12:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 13:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
                case 14:
                    strCanceIcon += LicenseVerifier.decode("");
                    break;
            }

            int btnCancelIdentifier = resources.getIdentifier(strCanceIcon, LicenseVerifier.decode(""), packageName);
            if( btnCancelIdentifier == 0 )
            {
                btnCancelIdentifier = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);

            }

            if( m_buttonCancel != null )
            {
                m_buttonCancel.setBackgroundResource(btnCancelIdentifier);
                m_buttonCancel.setOnClickListener(this);
            }
        }

        // If logo type is text, display text string
        if( this.transKeyViewData.logoText != null && !this.transKeyViewData.logoText.equals(""))
        {
            TextView textView_Logo = (TextView)findViewById(resources.getIdentifier(LicenseVerifier.decode(""),
                    LicenseVerifier.decode(""), packageName));
            textView_Logo.setText(this.transKeyViewData.logoText);
        }
        else
        {
            // It's an image
            int logoIdentifier = resources.getIdentifier(LicenseVerifier.decode(""),
                    LicenseVerifier.decode(""), packageName);
            // Language 0 uses the base logo name. Any other language appends one fixed suffix.
            String strLogoBg = LicenseVerifier.decode("");
            if(this.transKeyViewData.language!=0){
                strLogoBg += LicenseVerifier.decode("");
            }

            int logoBgIdentifier = resources.getIdentifier(strLogoBg, LicenseVerifier.decode(""), packageName);

            final ImageView logoImage = (ImageView)findViewById(logoIdentifier);
            if (logoImage != null) {
                logoImage.setBackgroundResource(logoBgIdentifier);

                // The logo spans the screen width, and its height is a percentage computed with
                // integer division first. Width 1080 gives 1080/100 = 10, so 120 px in portrait
                // and 70 px in landscape.
                int screenSize = ((WindowManager)context.getSystemService(LicenseVerifier.decode(""))).getDefaultDisplay().getWidth();
                int logoWidth = screenSize;
                int logoHeight;
                if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                {
                    logoHeight = logoWidth / 100 * 7;
                }
                else
                {
                    logoHeight = logoWidth / 100 * 12;
                }

                FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(logoWidth, logoHeight);
                logoImage.setLayoutParams(ll);
            }
        }
        // Without a clear-button resource the id is 0 and the button is left untouched. When
        // present, it is either wired up or hidden according to useClearButton.
        int id = resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName);
        ImageButton button = (ImageButton)findViewById(id);
        m_btnClearAll = button;
        if( id != 0 )
        {
            if(  m_useClearButton )
                button.setOnClickListener(this);
            else
                button.setVisibility(View.GONE);
        }

        // Initialize display editor
        int display_editor = resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName);
        editText = (EditText)findViewById(display_editor);
        // Keeps the layout's text size before the override, as the base for sizing text-mode
        // entries in displayText and addText.
        inputTextSize = editText.getTextSize();
        if( this.transKeyViewData.textSize > 0 ) editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)this.transKeyViewData.textSize);
        editText.setHintTextColor(Color.GRAY);

        m_lastInputView = (ImageView)findViewById(resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName));

        imageKeyContainer = (LinearLayout)findViewById(resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName));
        keyscrollView = (HorizontalScrollView)findViewById(resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName));
        // Without a clear button, the scroll row gets 8 dp side margins, converted to pixels with
        // the display density.
        if( !m_useClearButton )
        {
            MarginLayoutParams marginParams = (MarginLayoutParams)keyscrollView.getLayoutParams();
            int left_right = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            marginParams.setMargins(left_right, 0, left_right, 0);
        }

        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode("")+this.transKeyViewData.keyUiType);
        // Saved input exists only when dummyInput is non-empty. If the night-mode bits changed
        // since the input was stored, it is wiped rather than redrawn and the new mode is
        // recorded. Otherwise it is redrawn as images for UI types 0, 2, 3 and 4, or as text for
        // the rest.
        if( this.transKeyViewData.dummyInput.length() > 0 )
        {
            if( this.transKeyViewData.uiMode!= this.getUIMode(context) )
            {
                if( this.transKeyViewData.uiMode==0)
                    DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
                DebugLogger.logDebug(LOG_TAG,LicenseVerifier.decode("")+
                        this.transKeyViewData.uiMode+LicenseVerifier.decode("")+ this.getUIMode(context));
                this.transKeyViewData.uiMode= this.getUIMode(context);
                this.transKeyViewData.encryptedInput = null;
                this.transKeyViewData.inputLength = 0;
                this.transKeyViewData.dummyInput = "";
            }
            else {
                if (this.transKeyViewData.keyUiType == 0 || this.transKeyViewData.keyUiType == 2 || this.transKeyViewData.keyUiType == 3
                        || this.transKeyViewData.keyUiType == 4) {
                    DisplayImage();
                } else // keypad input style is normal input view
                {
                    displayText();
                }
            }
        }

        // The redraw methods already add a cursor. Removing it first and then calling resumeCursor
        // leaves exactly one cursor, including when nothing was redrawn.
        removeCursorView(imageKeyContainer);
        resumeCursor();

        // Sets the hint, the clear-button visibility and the space-key state for the current input
        // length.
        FetchComplete();

        if ( this.transKeyViewData.useSound == true )
        {
            // The click sound is loaded only once, here, so toggling useSound later has no sound
            // to play.
            loadSound(context);
        }
    }


    /**
     * Builds a view around settings passed as Serializable. The object must be a KeypadSettings,
     * or the cast throws ClassCastException. Because the input state travels inside it, the new
     * view shows the same entries.
     */
    public static TransKeyView copyFromData(Context context, TransKeyCipher transKeyCipher, Serializable transKeyViewData)
    {
        TransKeyView transKeyView = new TransKeyView(context, transKeyCipher, (KeypadSettings) transKeyViewData);
        return transKeyView;
    }

    /**
     * Shows keypad type 5 to 9 from the cache, creating it on first use and calling reArrangeKey
     * on later uses. Any other type returns after getPopupRes and the type assignment, leaving
     * curKeyPad unchanged. For valid types, the previous keypad is hidden, the new one is scaled
     * for the orientation, currentKeypadType is updated and FetchComplete runs.
     */
    private void showKeypad(int keypadType)
    {

        DebugLogger.logDebug(LOG_TAG,LicenseVerifier.decode("")+keypadType);
        getPopupRes();
        int keypadPreType=this.transKeyViewData.keypadLayout;
        // keypadType is overwritten before the type check, so even an unknown type is stored.
        this.transKeyViewData.keypadType = keypadType;

        if(keypadType == 5) {
            if(normalKeypad[0] == null) {
                normalKeypad[0] = KeypadUtils.createKeypad(this.transKeyViewData.keypadLayout,context,this.transKeyViewData,false,null);
                normalKeypad[0].setKeypadActionListener(this);
                // Only keypad 5 records its arrangement in keyArrangements[0]. The other cached
                // keypads leave that array alone.
                this.transKeyViewData.keyArrangements[0] = normalKeypad[0].keyArrangement;
            }else {
                normalKeypad[0].reArrangeKey();
            }
            keypadContainer.removeAllViews();
            keypadContainer.addView(normalKeypad[0]);
        } else if(keypadType == 6) {
            if(normalKeypad[1] == null) {
                normalKeypad[1] = KeypadUtils.createKeypad(this.transKeyViewData.keypadLayout,context,this.transKeyViewData,false,null);
                normalKeypad[1].setKeypadActionListener(this);
            }else {
                normalKeypad[1].reArrangeKey();
            }
            keypadContainer.removeAllViews();
            keypadContainer.addView(normalKeypad[1]);

        } else if(keypadType == 7) {
            if(normalKeypad[2] == null) {
                normalKeypad[2] = KeypadUtils.createKeypad(this.transKeyViewData.keypadLayout,context,this.transKeyViewData,false,null);
                normalKeypad[2].setKeypadActionListener(this);
            }else {
                normalKeypad[2].reArrangeKey();
            }

            keypadContainer.removeAllViews();
            keypadContainer.addView(normalKeypad[2]);
        } else if(keypadType == 8) {
            if(normalKeypad[3] == null) {
                normalKeypad[3] = KeypadUtils.createKeypad(this.transKeyViewData.keypadLayout,context,this.transKeyViewData,false,null);
                normalKeypad[3].setKeypadActionListener(this);
            }else {
                normalKeypad[3].reArrangeKey();
            }

            keypadContainer.removeAllViews();
            keypadContainer.addView(normalKeypad[3]);
        } else if(keypadType == 9) {
            if(normalKeypad[4] == null) {
                normalKeypad[4] = KeypadUtils.createKeypad(this.transKeyViewData.keypadLayout,context,this.transKeyViewData,false,null);
                normalKeypad[4].setKeypadActionListener(this);
            }else {
                normalKeypad[4].reArrangeKey();
            }
            // Key 33 of the special keypad gets its accessibility description set again each time
            // the keypad is shown.
            normalKeypad[4].keys[33].setContentDescription(LicenseVerifier.decode(""));
            keypadContainer.removeAllViews();
            keypadContainer.addView(normalKeypad[4]);
        } else {
            return;
        }

        // Hides the outgoing keypad. removeAllViews has already detached it, so only one keypad is
        // ever visible.
        if(curKeyPad != null) {
            curKeyPad.setVisibility(View.INVISIBLE);
        }
        // Slot is type minus 5, so type 9 maps to slot 4.
        curKeyPad = normalKeypad[keypadType - 5];
        curKeyPad.setVisibility(View.VISIBLE);

        // Landscape scaling to 70% applies only when the setting is on. Otherwise landKeypadScale
        // keeps its previous value.
        if( this.transKeyViewData.scaleLandscapeKeypad==true && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            landKeypadScale = (float) 0.7;
            setKeypadScale();
        }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            curKeyPad.setScaleX(this.transKeyViewData.portraitScaleX);
            // The numpad divider line is scaled and moved to the keypad's x position so it stays
            // aligned with the stretched keypad.
            if(this.transKeyViewData.showNumpadLine) {
                View t_numpadLine = findViewById(getResources().getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), context.getPackageName()));
                t_numpadLine.setScaleX(this.transKeyViewData.portraitScaleX);
                t_numpadLine.setX(curKeyPad.getX());
            }
        }
        // currentKeypadType is taken from the keypad object itself rather than from the requested
        // type.
        this.transKeyViewData.currentKeypadType=curKeyPad.keyPadType;
        FetchComplete();
    }

    /**
     * Dispatches a key from the active keypad by its code. -9 does nothing, -8 erases, -6 shifts,
     * -5 completes, -10 cancels, -1 switches keyboards, -2 opens the special keypad, -3 leaves it
     * and -4 is enter. Every other code is a character. Sound and vibration run for all codes
     * except -9, before the action. Branches that don't return then run FetchComplete, and with
     * autoFinish a full input closes the view.
     */
    @Override
    public void onKey(KeyButton key) {
        if(key.code == -9) {
            return;
        }

        playBtnEffectOnlyResSound();
        vibrate();

        if(key.code == -8) {
            handleBackspace();
        } else if(key.code == -6) {
            handleShift();
        }
        else if(key.code == -5 )
        {
            // With autoFinish, the -5 key clears the whole input instead of completing it, doing
            // the same reset as the clear button. Completion then happens by reaching maxLength.
            if(this.transKeyViewData.autoFinish==true){
                if(this.m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(null);

                imageKeyContainer.removeAllViews();
                this.transKeyViewData.encryptedInput = null;
                this.transKeyViewData.inputLength=0;
                this.transKeyViewData.dummyInput = "";

                if( this.m_toast!=null )
                {
                    this.m_toast.cancel();
                }
                handler.removeCallbacks(threadTask);
                resumeCursor();
                FetchComplete();
                return;
            }
            // A minimum length applies only when minLength is above 0. Below it, a message is
            // shown and the view stays open.
            if( this.transKeyViewData.minLength > 0 && this.transKeyViewData.inputLength < this.transKeyViewData.minLength)
            {
                showMinMessageDialog();
            }
            else
            {
                handleClose(null);
            }
            DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
            return;
        }
        else if(key.code == -10) {
            handleCancel(null);
            return;
        } else if(key.code == -1 ){
            // Without toggling, -1 re-shows the current keypad, which rearranges its keys. With
            // toggling, keypads 5 and 6 go to 7, keypads 7 and 8 go to 5, and keypad 9 is left
            // alone.
            if(!this.transKeyViewData.useKeypadToggle){
                showKeypad(this.curKeyPad.keyPadType);
            } else {
                if(this.curKeyPad.keyPadType == 5 || this.curKeyPad.keyPadType == 6){
                    showKeypad( 7 );
                } else if( this.curKeyPad.keyPadType == 7 || this.curKeyPad.keyPadType == 8 ) {
                    showKeypad( 5 );
                }
            }
        } else if(key.code == -2) {
            // Opening the special keypad remembers the keypad it came from, so -3 can return
            // there. Pressing -2 while already on keypad 9 changes nothing.
            if(!this.transKeyViewData.disableSpecialKeypad){
                DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode("")+this.transKeyViewData.disableSpecialKeypad);
                if(this.curKeyPad.keyPadType != 9){
                    this.transKeyViewData.previousKeypadType = curKeyPad.keyPadType;
                    showKeypad( 9 );
                }
            } else {

                // When the special keypad is disabled, a dialog is shown instead. The button label
                // depends on language 0 or 2, and popupTitleMsg decides whether the text is the
                // message or the title.
                String sButton = LicenseVerifier.decode("");
                if( this.transKeyViewData.language == 0 ) sButton = LicenseVerifier.decode("");
                else if( this.transKeyViewData.language == 2 ) sButton = LicenseVerifier.decode("");

                String sText = LicenseVerifier.decode("");
                if(this.transKeyViewData.specialKeyMessage!=null && this.transKeyViewData.specialKeyMessage.length() > 0) {
                    sText = this.transKeyViewData.specialKeyMessage;
                }

                if(this.popupTitleMsg!=null && this.popupTitleMsg.length() > 0)
                    new AlertDialog.Builder(context).setTitle(this.popupTitleMsg)
                            .setMessage(sText).setPositiveButton(sButton,
                            new SpecialKeyDialogListener(this)).show();
                else
                    new AlertDialog.Builder(context).setTitle(sText)
                            .setPositiveButton(sButton,
                                    new SpecialKeyTitleDialogListener(this)).show();
            }
        } else if(key.code == -3) {
            if(!this.transKeyViewData.disableSpecialKeypad)
            {
                // previousKeypadType 0 means nothing was remembered yet, so the lower-case keypad
                // 5 is used.
                if(this.transKeyViewData.previousKeypadType == 0)this.transKeyViewData.previousKeypadType = 5;
                showKeypad( this.transKeyViewData.previousKeypadType );
            }
        }
        else if( this.transKeyViewData.disableEnterKey && key.code== -4) {
            return;
        }
        else {
            handleCharacter(key);
        }


        DebugLogger.logDebug(LOG_TAG,LicenseVerifier.decode(""));
        FetchComplete();

        // Auto-finish triggers when inputLength exactly equals maxLength; for example, maxLength 6
        // closes on the sixth character. The min check can only stop it when minLength is larger
        // than maxLength.
        if( this.transKeyViewData.autoFinish && this.transKeyViewData.maxLength==this.transKeyViewData.inputLength ) {
            if( this.transKeyViewData.minLength > 0 && this.transKeyViewData.inputLength < this.transKeyViewData.minLength)
            {
                showMinMessageDialog();
            }
            else
            {
                handleClose(null);
            }
            DebugLogger.logDebug(LOG_TAG,LicenseVerifier.decode(""));
        }
    }

    /**
     * Scales the keypad by landKeypadScale and moves it down by half the height it lost. For
     * example, a measured height of 600 at 0.7 gives 420, so y moves by 90 while the numpad line
     * moves by the full 180. The move happens only while y is still 0, so repeated showKeypad
     * calls don't push it further.
     */
    private void setKeypadScale() {
        curKeyPad.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float mKeyHeight = curKeyPad.getMeasuredHeight();
        curKeyPad.setScaleX(landKeypadScale);
        curKeyPad.setScaleY(landKeypadScale);
        if(curKeyPad.getY() == 0){
            curKeyPad.setY(curKeyPad.getY() + ((mKeyHeight-(landKeypadScale * mKeyHeight)) / 2));
            if(this.transKeyViewData.showNumpadLine) {
                View t_numpadLine = findViewById(getResources().getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), context.getPackageName()));
                t_numpadLine.setScaleX(landKeypadScale);
                t_numpadLine.setScaleY(landKeypadScale);
                t_numpadLine.setY(t_numpadLine.getY() + ((mKeyHeight-(landKeypadScale * mKeyHeight))));
                t_numpadLine.setX(curKeyPad.getX());
            }
        }
    }

    /**
     * Returns a random printable ASCII character. nextInt(0x5d) gives 0 to 92, and adding 0x21
     * gives codes 33 ('!') to 125 ('}'). Only the count of these characters is used elsewhere. If
     * the algorithm is unavailable, it returns char 0, which still adds one character to
     * dummyInput.
     */
    private char createDummy() {
        int n1 = 0;
        try {
            n1 = SecureRandom.getInstance(LicenseVerifier.decode("")).nextInt(0x5d);
        } catch (NoSuchAlgorithmException e) {
            DebugLogger.logDebug(LicenseVerifier.decode(""), e.getStackTrace().toString());
            return 0;
        }
        return (char)(n1 + 0x21);
    }

    public void setTransKeyListener(ITransKeyActionListener listener) {
        // Must be set before done or cancel can be delivered.
        this.listener = listener;
    }

    // input data display
    private void DisplayImage() {
        // Redraws saved input from encryptedInput, one view per entry. Types 2 and 3 draw every
        // entry with the mask image, type 4 masks all but the last, and type 0 decrypts each
        // 16-byte block to pick its character image. The first decrypted byte minus 1 selects the
        // keypad table and the second minus 1 the key index, undoing the +1 added in
        // handleCharacter.
        byte[] encryTransInput = new byte[16];
        int keypadType = 0;
        int keyValue = 0;
        int value = 0;
        if(this.transKeyViewData.inputLength>0) {
            // keyUI keeps the name from the last decrypted entry, or stays null if none was
            // decrypted. It feeds lastImageStr and the preview.
            String keyUI=null;
            for(int i=0; i<this.transKeyViewData.inputLength; i++) {
                Drawable dk;
                int keyImgIdentifier;
                if( (this.transKeyViewData.keyUiType==2 || this.transKeyViewData.keyUiType==3) && i != this.transKeyViewData.inputLength)
                { // randomKey Type
                    keyImgIdentifier = resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, LicenseVerifier.decode(""), this.getContext().getPackageName());
                    dk = resources.getDrawable(keyImgIdentifier);
                }
                else if(this.transKeyViewData.keyUiType==4 && i!=this.transKeyViewData.inputLength-1){
                    keyImgIdentifier = resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, LicenseVerifier.decode(""), this.getContext().getPackageName());
                    dk = resources.getDrawable(keyImgIdentifier);

                }
                else {
                    // Block i starts at byte i*16, matching the 16-byte slot handleCharacter
                    // appends per entry.
                    System.arraycopy(this.transKeyViewData.encryptedInput, (i * 16) , encryTransInput, 0, 16);
                    byte[] ret = this.transKeyCipher.decryptData(encryTransInput, 16);
                    // Example: a key of index 3 typed on keypad 5 was stored as bytes 6 and 4.
                    // That yields keypadType 5 and keyValue 3, so lowerKeyTable[3] is looked up.
                    keypadType = ret[0]-1;
                    keyValue = ret[1]-1;

                    switch (keypadType)
                    {
                        case 4 :
                            value = TransKeyActivity.numberKeyTable[keyValue];
                            break;
                        case 5 :
                            value = TransKeyActivity.lowerKeyTable[keyValue];
                            break;
                        case 6:
                            value = TransKeyActivity.upperKeyTable[keyValue];
                            break;
                        case 7:
                            value = TransKeyActivity.altLowerKeyTable[keyValue];
                            break;
                        case 8:
                            value = TransKeyActivity.altUpperKeyTable[keyValue];
                            break;
                        case 9:
                            value = TransKeyActivity.specialKeyTable[keyValue];
                            break;
                        // An unknown keypad type gives value 0 and falls through to the symbol
                        // rules below.
                        default:
                            value = 0;
                            break;
                    }

                    int c =  (char) TransKeyCipher.DEC_WORD(value);

                    // Letters map to 0 to 25 by subtracting 'a' or 'A'; for example, 'c' gives
                    // index 2. Digits use the key index, not the digit's value.
                    if(Character.isLowerCase((char) c))
                    {
                        c -= 97;
                        keyUI=KEY_PRE_STRING_INPUT[0]+c;
                    }
                    else if(Character.isUpperCase((char) c))
                    {
                        c -= 65;
                        keyUI=KEY_PRE_STRING_INPUT[1]+c;
                    }
                    else if(Character.isDigit((char) c))
                    {
                        keyUI=KEY_PRE_STRING_INPUT[2]+keyValue;
                    }
                    else if( Character.isWhitespace((char) c) ) // Whitespace
                    {
                        keyUI = LicenseVerifier.decode("");
                    }
                    else
                    {
                        // Other symbols with key indices 10 to 20 use prefix 2 with the index
                        // as-is. Indices 21 and up are shifted down by 11 under prefix 3, so index
                        // 25 becomes image 14, while index 5 stays 5.
                        if( ( keyValue >= 10 && keyValue < 21 ) )
                        {
                            keyUI=KEY_PRE_STRING_INPUT[2]+keyValue;
                        }
                        else {
                            int imgNum = keyValue;
                            if (keyValue >= 21)
                                imgNum = keyValue - 11;
                            keyUI = KEY_PRE_STRING_INPUT[3] + imgNum;
                        }
                    }

                    keyImgIdentifier = resources.getIdentifier(keyUI, LicenseVerifier.decode(""), context.getPackageName());
                    dk = resources.getDrawable(keyImgIdentifier);
                }
                this.lastImageStr = keyUI;
                ImageView iv = new InputImageView(this,getContext());
                // On API level 3 and below, a 7 px top margin is added to each entry.
                if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE )
                {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    l.topMargin = 7;
                    iv.setLayoutParams(l);
                }

                // inputImageReduction is a percentage taken off the intrinsic size before the
                // keypad's scale rate is applied. 40 px with reduction 25 and scale 1.5 gives
                // 40*75/100*1.5 = 45 px.
                if( this.transKeyViewData.inputImageReduction>0 )
                {
                    int nWidth = (int)(dk.getIntrinsicWidth()*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate());
                    int nHeight = (int)(dk.getIntrinsicHeight()*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate());
                    iv.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight) );
                }

                iv.setImageDrawable(dk);
                imageKeyContainer.addView(iv);

                if(m_lastInputView != null )
                {
                    // The preview resource id is computed even when keyUI is null, but the
                    // drawable is fetched only when keyUI is set.
                    int changeIdentifier = resources.getIdentifier(this.m_CustomNaviLastInputImage_Prefix+keyUI, LicenseVerifier.decode(""), context.getPackageName());
                    if( keyUI != null )
                    {
                        Drawable change = resources.getDrawable(changeIdentifier);
                        m_lastInputView.setImageDrawable(change);
                    }
                }
            }

            resumeCursor();
        }
    }

    /**
     * Removes the last entry from both the input row and the stored data. The pending mask timer
     * is cancelled first, and the cursor pair is taken out so the removed view is the last
     * character; the cursor is then put back. The ciphertext shrinks by one 16-byte block and
     * dummyInput by one character. On an empty row only the cursor is restored.
     */
    private void handleBackspace() {
        // Image and text modes differ only in whether the cursor returns through addCursorView or
        // through resumeCursor, which checks showCursor itself.
        if(this.transKeyViewData.keyUiType==0 || this.transKeyViewData.keyUiType==2 || this.transKeyViewData.keyUiType==3 || this.transKeyViewData.keyUiType==4) //keyUIType is image (normal, random, password..)
        {
            handler.removeCallbacks(threadTask);

            if( this.transKeyViewData.showCursor )
                removeCursorView(imageKeyContainer);

            int imageKeyCtnCnt = imageKeyContainer.getChildCount();
            if (imageKeyCtnCnt > 0) {
                imageKeyContainer.removeViewAt(imageKeyCtnCnt - 1);

                if(transKeyViewData.showCursor) {
                    addCursorView(imageKeyContainer);
                }

                // Scrolls to the right end after a removal, so the newest remaining entry stays in
                // view.
                setScroll();
            }
            else if(imageKeyCtnCnt == 0)
            {

                if(transKeyViewData.showCursor) {
                    resumeCursor();
                }
            }
        }
        else { // keyUIType is text
            handler.removeCallbacks(threadTask);

            if( this.transKeyViewData.showCursor )
                removeCursorView(imageKeyContainer);

            int imageKeyCtnCnt = imageKeyContainer.getChildCount();
            if(imageKeyCtnCnt > 0 ) {
                imageKeyContainer.removeViewAt(imageKeyCtnCnt - 1);

                if(transKeyViewData.showCursor) {
                    resumeCursor();
                }

                setScroll();
            }
            else if(imageKeyCtnCnt == 0)
            {

                if(transKeyViewData.showCursor) {
                    resumeCursor();
                }
            }
        }

        // substring data
        if(this.transKeyViewData.dummyInput.length() > 0) {
            try {
                // Example: inputLength 3 keeps the first 32 bytes and becomes 2. With a single
                // entry, the buffer is set to null rather than to a zero-length array.
                if(this.transKeyViewData.inputLength>1) {
                    byte[] tempBytReturn = new byte[(this.transKeyViewData.inputLength-1)*16];
                    System.arraycopy(this.transKeyViewData.encryptedInput, 0, tempBytReturn, 0, (this.transKeyViewData.inputLength-1)*16);
                    this.transKeyViewData.encryptedInput = tempBytReturn;
                    this.transKeyViewData.inputLength-=1;
                }
                else {
                    this.transKeyViewData.encryptedInput=null;
                    this.transKeyViewData.inputLength=0;
                }
            }
            catch (Exception e) {
                // Any failure while trimming ends input through handleClose, carrying the
                // exception message into the Intent.
                handleClose(e.getMessage());
                DebugLogger.logDebug(LicenseVerifier.decode(""), e.getStackTrace().toString());
                return;
            }
            this.transKeyViewData.dummyInput = this.transKeyViewData.dummyInput.substring(0, this.transKeyViewData.dummyInput.length() - 1);
        }

        // The preview is always cleared, since it showed the character just removed.
        if(this.m_lastInputView!=null)
            m_lastInputView.setImageDrawable(null);
    }

    /**
     * Moves between the lower and upper forms of a keyboard: 5 and 6 form one pair, 7 and 8 the
     * other. From a lower form, shift always goes up. From an upper form with useCapsLock, the
     * next press fixes upper case and keeps the upper keypad, and the press after releases it and
     * goes back down. Without caps lock, shift from an upper form simply goes down. Keypads 4 and
     * 9 are ignored.
     */
    private void handleShift() {

        DebugLogger.logDebug(LOG_TAG,LicenseVerifier.decode(""));
        switch(curKeyPad.keyPadType)
        {
            case 5:
                showKeypad( 6 );
                break;
            case 6:
                // The fixed state is written to both the field and the settings, so a rebuilt view
                // keeps it.
                if(this.transKeyViewData.useCapsLock)
                {
                    if( !m_isUpperFixMode )
                    {
                        m_isUpperFixMode = true;
                        this.transKeyViewData.upperFixMode = true;
                        String sKeyString = LicenseVerifier.decode("");
                        curKeyPad.keys[33].setContentDescription(LicenseVerifier.decode(""));
                        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
                        // Key 33 is relabelled on the keypad that is still showing, before
                        // showKeypad switches keypads.
                        curKeyPad.setKeyImage(curKeyPad.keys[33], sKeyString, sKeyString + LicenseVerifier.decode(""));
                        showKeypad( 6 );
                    }
                    else{
                        m_isUpperFixMode = false;
                        this.transKeyViewData.upperFixMode = false;
                        String sKeyString = LicenseVerifier.decode("");
                        curKeyPad.keys[33].setContentDescription(LicenseVerifier.decode(""));
                        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
                        curKeyPad.setKeyImage(curKeyPad.keys[33], sKeyString, sKeyString + LicenseVerifier.decode(""));
                        showKeypad( 5 );
                    }

                }
                else
                {
                    curKeyPad.keys[33].setContentDescription(LicenseVerifier.decode(""));
                    showKeypad( 5 );
                }
                break;
            case 7:
                showKeypad( 8 );
                break;
            case 8:
                if(this.transKeyViewData.useCapsLock)
                {
                    if( !m_isUpperFixMode )
                    {
                        m_isUpperFixMode = true;
                        this.transKeyViewData.upperFixMode = true;
                        String sKeyString = LicenseVerifier.decode("");
                        curKeyPad.keys[33].setContentDescription(LicenseVerifier.decode(""));
                        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
                        curKeyPad.setKeyImage(curKeyPad.keys[33], sKeyString, sKeyString + LicenseVerifier.decode(""));
                        showKeypad( 8 );
                    }
                    else {
                        m_isUpperFixMode = false;
                        this.transKeyViewData.upperFixMode = false;
                        String sKeyString = LicenseVerifier.decode("");
                        curKeyPad.keys[33].setContentDescription(LicenseVerifier.decode(""));
                        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
                        curKeyPad.setKeyImage(curKeyPad.keys[33], sKeyString, sKeyString + LicenseVerifier.decode(""));
                        showKeypad( 7 );
                    }
                }
                else
                {
                    curKeyPad.keys[33].setContentDescription(LicenseVerifier.decode(""));
                    showKeypad( 7 );
                }
                break;
        }
    }

    // 입력 text image 치환(lastInputView)
    public void setCustomNaviImagePrefix(String imgPrefix)
    {
        if( imgPrefix == null || imgPrefix.length() == 0 ) // 이미 받은 스트링이 null 이거나 길이가 0 이면
        {
            this.m_CustomNaviLastInputImage_Prefix = ""; //기본값 변경
            return;
        }

        // A non-empty prefix gets a fixed suffix appended. The result is put in front of key image
        // names when preview drawables are looked up.
        this.m_CustomNaviLastInputImage_Prefix = imgPrefix + LicenseVerifier.decode("");
    }

    public void setCustumNaviImagePrefix(String lastInputImgPrefix)
    {
        // Alternative spelling that forwards the prefix unchanged.
        setCustomNaviImagePrefix(lastInputImgPrefix);
    }

    final void setScroll()
    {
        // Scrolls fully right so the end of the row, where entries and the cursor are added, stays
        // visible.
        keyscrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    // cursor display
    private void addCursorView(LinearLayout keyIuContainer) {
        // Appends a cursor to the end of the given row. With a custom cursor, it is a CursorView
        // with the cursor drawable as background. Otherwise it is a 2 px CursorView followed by an
        // invisible mask image, which still takes layout space. With inputImageReduction, the size
        // is scaled like the input images and capped at 75% of the edit text height once that
        // height is known.
        CursorView ci = new CursorView(context);
        ImageView iv = new ImageView(context);

        // The first custom cursor wraps its content. Later custom cursors get no layout params
        // unless a reduction is set.
        if (bFirstCursor == true && m_useCustomCursor == true )
        {
            ci.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        else if( m_useCustomCursor == false )
        {
            ci.setLayoutParams(new LinearLayout.LayoutParams( 2, LayoutParams.MATCH_PARENT));
        }

        if( m_useCustomCursor == true)
        {
            ci.useImage = true;
            int cursor_identifier = context.getResources().getIdentifier(COMMON_INPUT_CURSOR, LicenseVerifier.decode(""), context.getPackageName());
            Drawable dk = context.getResources().getDrawable(cursor_identifier);
            ci.setBackgroundDrawable(dk);

            if( this.transKeyViewData.inputImageReduction > 0 )
            {
                int nWidth = (int)(dk.getIntrinsicWidth()*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate());
                int nHeight = (int)(dk.getIntrinsicHeight()*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate());
                // 커서 이미지가 에디트보다 높으면 에디트 높이의 75%로 줄임
                if((nHeight > this.editText.getHeight() )&& this.editText.getHeight() != 0) {
                    // Example: a scaled height of 80 against an edit height of 60 gives a ratio of
                    // 0.5625, so the height drops to 45 and the width shrinks by the same ratio.
                    float ratio = (float) (this.editText.getHeight() * 0.75 / nHeight);
                    nWidth = (int) (nWidth * ratio);
                    nHeight = (int) (ratio * nHeight);
                }

                ci.setLayoutParams(new LinearLayout.LayoutParams( nWidth, nHeight));
            }
        }
        else
        {
            ci.useImage = false;
            int cursor_identifier = context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, LicenseVerifier.decode(""), context.getPackageName());
            Drawable dk = context.getResources().getDrawable(cursor_identifier);
            iv.setImageDrawable(dk);

            if( this.transKeyViewData.inputImageReduction > 0 )
            {
                int nWidth = (int)(dk.getIntrinsicWidth()*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate());
                int nHeight = (int)(dk.getIntrinsicHeight()*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate());
                // 커서 이미지가 에디트보다 높으면 에디트 높이의 75%로 줄임
                if((nHeight > this.editText.getHeight() )&& this.editText.getHeight() != 0) {
                    nHeight = (int) ((float) (this.editText.getHeight() * 0.75 / nHeight) * nHeight);
                }

                // The cursor and the invisible image share this one params object, 2 px wide and
                // nHeight tall.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(2 , nHeight);
                ci.setLayoutParams(ll);
                iv.setLayoutParams(ll);
            }
            iv.setVisibility( View.INVISIBLE );
        }

        // insert cursor
        keyIuContainer.addView(ci);
        if (m_useCustomCursor == false) keyIuContainer.addView(iv);

        bFirstCursor = false;
    }

    // normal input
    private void displayText() {
        // Text-mode redraw that adds one blank InputTextView per dummyInput character, sized from
        // the edit text's original size. With a reduction, the size is base * (100 - r)/100 *
        // scale rate * 0.75; for example, 40, 20 and 1.0 give 24. Side margins are 2
        // scaled-density pixels each, which is 6 px at density 3.
        if(this.transKeyViewData.dummyInput.length() > 0){
            for(int i=0; i<this.transKeyViewData.dummyInput.length(); i++) {
                TextView textView = new InputTextView(this,getContext());
                textView.setText("");
                textView.setTextColor(Color.BLACK);
                float nSetTextSize = this.inputTextSize;
                if(this.transKeyViewData.inputImageReduction>0) {
                    textView.setTextSize((float)(nSetTextSize*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate() * 0.75));
                }
                else
                {
                    textView.setTextSize(nSetTextSize);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.rightMargin =(int) (m_iScale * 2);
                lp.leftMargin = (int) (m_iScale * 2);

                textView.setLayoutParams(lp);

                imageKeyContainer.addView(textView);

                int keyImgIdentifier = context.getResources().getIdentifier("", LicenseVerifier.decode(""), context.getPackageName());
                Drawable dk = context.getResources().getDrawable(keyImgIdentifier);
                if(m_lastInputView != null )
                    m_lastInputView.setImageDrawable(dk);
            }
            resumeCursor();
        }
    }

    /**
     * For UI types 2, 3 and 4, swaps the last entry in the row for the mask image. The cursor is
     * taken out first so the last child is a character, and it is restored afterwards. For other
     * types, only the popups are hidden. addImage calls this before adding a new entry, so at most
     * one unmasked entry shows at a time.
     */
    final void ReplaceLastCharToAsterisk()
    {
        if(this.transKeyViewData.keyUiType==2 || this.transKeyViewData.keyUiType==3 || this.transKeyViewData.keyUiType==4)
        {
            if( this.transKeyViewData.showCursor )
                removeCursorView(imageKeyContainer);

            // Counted after the cursor is removed, so this is the number of entries in the row.
            int imageKeyCtnCnt = imageKeyContainer.getChildCount();
            // With an empty row nothing is masked, and no cursor is restored here.
            if(imageKeyCtnCnt > 0) {
                if(this.transKeyViewData.keyUiType==4){
                    if( imageKeyCtnCnt >= 1)
                        imageKeyContainer.removeViewAt(imageKeyCtnCnt - 1);
                }
                else
                    imageKeyContainer.removeViewAt(imageKeyCtnCnt - 1);

                int keyImgIdentifier = resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, LicenseVerifier.decode(""), this.getContext().getPackageName());
                Drawable dk = resources.getDrawable(keyImgIdentifier);
                ImageView iv = new MaskedImageView(this,getContext());

                if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE )
                {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    l.topMargin = 7;
                    iv.setLayoutParams(l);
                }

                DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode("")+this.transKeyViewData.inputImageReduction);
                if( this.transKeyViewData.inputImageReduction>0 ) {
                    int nWidth = (int) (dk.getIntrinsicWidth() * (100 - this.transKeyViewData.inputImageReduction) / 100.0f * this.curKeyPad.getScaleRate());
                    int nHeight = (int) (dk.getIntrinsicHeight() * (100 - this.transKeyViewData.inputImageReduction) / 100.0f * this.curKeyPad.getScaleRate());

                    iv.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight));
                }
                iv.setImageDrawable(dk);
                // For type 4, the mask is inserted at index count-1, which after the removal is
                // the end of the row.
                if(this.transKeyViewData.keyUiType==4){
                    if( imageKeyCtnCnt >= 1)
                        imageKeyContainer.addView(iv,imageKeyCtnCnt-1);
                }
                else
                    imageKeyContainer.addView(iv);

                resumeCursor();
            }
        }

        TouchZoomUp();
        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
    }


    /**
     * Adds a cursor only when showCursor is on. Callers remove any existing cursor first, so at
     * most one is present.
     */
    public void resumeCursor()
    {
        if(transKeyViewData.showCursor) {
            addCursorView(imageKeyContainer);
        }
    }


    /**
     * Reports whether any child is a CursorView. A null row counts as having none.
     */
    private boolean existCursorView( LinearLayout emoticonKeyContainer )
    {
        if( emoticonKeyContainer == null )
        {
            return false;
        }

        int imageKeyCtnCnt = emoticonKeyContainer.getChildCount();

        for( int i = 0 ; i < imageKeyCtnCnt  ; i++ )
        {
            if ( emoticonKeyContainer.getChildAt(i) instanceof CursorView )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a newly encrypted character in image mode. The previous entry is masked first, then
     * the key's image is added, or the mask image straight away for type 3. The preview updates
     * when its resource exists. Unless maskImmediately is set, threadTask is rescheduled for
     * m_hideTimerDelay seconds. Type 4 is the exception: it keeps the newest entry visible until
     * the next key.
     */
    private void addImage(KeyButton key) {

        ReplaceLastCharToAsterisk();

        int code = key.code;

        // The image name comes from the active keypad type and the key code. It runs before
        // handleCharacter's shift fallback switches keypads.
        String keyUI=ITranskeyCommon.getKeyImageName(curKeyPad.keyPadType,code);
        int keyImgIdentifier = resources.getIdentifier(keyUI, LicenseVerifier.decode(""), this.getContext().getPackageName());
        Drawable dk = resources.getDrawable(keyImgIdentifier);

        if(transKeyViewData.keyUiType == 3) {
            keyImgIdentifier = resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, LicenseVerifier.decode(""), this.getContext().getPackageName());
            dk = resources.getDrawable(keyImgIdentifier);
        }

        // The cursor pair is removed here so the new image lands at the end; resumeCursor puts the
        // cursor back last.
        if( transKeyViewData.showCursor )
            removeCursorView(imageKeyContainer);

        ImageView iv;

        iv = new KeyImageView(this,getContext());

        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE )
        {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            l.topMargin = 7;
            iv.setLayoutParams(l);
        }

        if( transKeyViewData.inputImageReduction>0 ) {
            int nWidth = (int) (dk.getIntrinsicWidth() * (100 - transKeyViewData.inputImageReduction) / 100.0f * this.curKeyPad.getScaleRate());
            int nHeight = (int) (dk.getIntrinsicHeight() * (100 - transKeyViewData.inputImageReduction) / 100.0f * this.curKeyPad.getScaleRate());
            iv.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight) );
        }

        iv.setImageDrawable(dk);

        imageKeyContainer.addView(iv);

        lastImageStr = keyUI; // Image 저장

        if(m_lastInputView!=null) {
            Drawable change = null;
            // A missing preview resource leaves the previous preview in place.
            int changeIdentifier =resources.getIdentifier(this.m_CustomNaviLastInputImage_Prefix+keyUI, LicenseVerifier.decode(""), this.getContext().getPackageName());
            if( changeIdentifier != 0 )
                change = resources.getDrawable(changeIdentifier);
            if( change!=null )
                m_lastInputView.setImageDrawable(change);
        }

        // With maskImmediately, the entry just added is masked at once, so no character image ever
        // stays visible.
        if(transKeyViewData.maskImmediately) {
            ReplaceLastCharToAsterisk();
        } else {
            handler.removeCallbacks(threadTask);
            if(transKeyViewData.keyUiType!=4)
                handler.postDelayed(threadTask, m_hideTimerDelay*1000);
        }

        resumeCursor();
    }

    /**
     * Text-mode counterpart of addImage. It appends a blank KeyTextView sized like the displayText
     * entries, re-adds the cursor and hides popups. threadTask is rescheduled unless
     * maskImmediately is set or the UI type is 4.
     */
    private void addText() {

        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
        if( transKeyViewData.showCursor )
            removeCursorView(imageKeyContainer);

        TextView textView = new KeyTextView(this,this.getContext());
        textView.setText("");
        textView.setTextColor(Color.BLACK);
        float nSetTextSize = this.inputTextSize;
        if(this.transKeyViewData.inputImageReduction>0) {
            textView.setTextSize((float)(nSetTextSize*(100-this.transKeyViewData.inputImageReduction)/100.0f*this.curKeyPad.getScaleRate()* 0.75));
        }
        else
        {
            textView.setTextSize(nSetTextSize);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin =(int) (m_iScale * 2);
        lp.leftMargin = (int) (m_iScale * 2);
        textView.setLayoutParams(lp);

        imageKeyContainer.addView(textView);

        int keyImgIdentifier = context.getResources().getIdentifier("", LicenseVerifier.decode(""), context.getPackageName());
        Drawable dk = context.getResources().getDrawable(keyImgIdentifier);
        if( m_lastInputView!=null )
            m_lastInputView.setImageDrawable(dk);

        resumeCursor();
        TouchZoomUp();

        if(!transKeyViewData.maskImmediately) {
            handler.removeCallbacks(threadTask);
            if(transKeyViewData.keyUiType!=4)
                handler.postDelayed(threadTask, m_hideTimerDelay*1000);
        }
    }

    // removes the cursor view and the view that follows it
    private boolean removeCursorView( LinearLayout imageKeyContainer )
    {

        // Handles only the first CursorView. The loop returns right after removing it, so the
        // child count read at the start never goes stale. getChildAt returns null past the end, so
        // a cursor in last place removes only itself.
        for ( int i = 0 ,imageKeyCtnCnt = imageKeyContainer.getChildCount(); i < imageKeyCtnCnt  ; i++ )
        {
            View tch = (View)imageKeyContainer.getChildAt(i);
            View reTch = (View)imageKeyContainer.getChildAt(i+1);

            if ( tch instanceof CursorView )
            {
                imageKeyContainer.removeView(tch);

                if( reTch != null )
                    imageKeyContainer.removeView(reTch);

                return true;
            }
        }

        return false;
    }

    // normal input press
    private void handleCharacter(KeyButton key) {
        // Encrypts one character key (code 0 or above, or -4 for enter) and shows it. Input is
        // refused at maxLength, with a message only when maxLengthMessage is non-empty. The
        // 16-byte plaintext is keypad type + 1, key code + 1 and 14 random or zero bytes. The
        // ciphertext is appended, inputLength rises by one, dummyInput gains one character and the
        // row gains a view. A one-shot shift then falls back to the lower keypad.
        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
        if (key.code>=0 || key.code == -4) {
            // Size overflow!!
            if( this.transKeyViewData.maxLength<=this.transKeyViewData.inputLength )
            {
                if(this.transKeyViewData.maxLengthMessage==null)
                    return;
                if(this.transKeyViewData.maxLengthMessage.length()==0)
                    return;
                showMaxMessage();
                TouchZoomUp();
                return;
            }

            // Encrypt
            byte[] txt = new byte[16];
            // Adding 1 keeps real entries off 0, the value setIntentData's padding blocks carry in
            // both leading bytes. For example, code 3 on keypad 5 is stored as 6 and 4.
            txt[0] = (byte)(curKeyPad.keyPadType +1);
            txt[1] = (byte)(key.code+1);

            if( m_SameKeyEncryptEnable )
            {
                SecureRandomSource secureRandomSource = SecureRandomSource.getInstance();
                byte[] tmpData = new byte[14];
                secureRandomSource.nextBytes(tmpData);
                System.arraycopy(tmpData, 0, txt, 2, 14);
            }
            if( key.code == -4 )
            {
                // Enter is stored as if typed on keypad 5 at key index 36, whatever keypad is
                // showing.
                txt[0] = 6;
                txt[1] = 37;
            }
            try {
                byte[] einput = this.transKeyCipher.encryptData(txt, txt.length);

                // Grows the buffer by one 16-byte slot per entry, so its length stays inputLength
                // * 16 when encryptData returns 16 bytes. At 2 entries, for example, a 48-byte
                // array receives the old 32 bytes and the new block.
                if(this.transKeyViewData.inputLength>0) {
                    byte[] reConcatBuf = new byte[(this.transKeyViewData.inputLength+1)*16];
                    System.arraycopy(this.transKeyViewData.encryptedInput, 0, reConcatBuf, 0, this.transKeyViewData.encryptedInput.length);
                    System.arraycopy(einput, 0, reConcatBuf, this.transKeyViewData.encryptedInput.length, einput.length);
                    this.transKeyViewData.encryptedInput = reConcatBuf;
                }
                else
                    this.transKeyViewData.encryptedInput = einput;

                this.transKeyViewData.inputLength+=1;
            }
            catch (Exception e)
            {
                // An encryption failure ends input through handleClose, carrying the message into
                // the Intent, and nothing is appended.
                handleClose(e.getMessage());
                DebugLogger.logDebug(LicenseVerifier.decode(""), e.getStackTrace().toString());
                return;
            }

            DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode(""));
            // Enter skips the internal sound hook, which other keys still pass through.
            if(key.code!=-4)
                playBtnEffectOnlyInternalSound(key);

            // dummyInput's length mirrors inputLength and serves as the "has input" test in init,
            // handleBackspace, displayText and setIntentData. Its characters carry nothing typed.
            char dummyKey = createDummy();
            this.transKeyViewData.dummyInput = this.transKeyViewData.dummyInput + dummyKey;

            if(this.transKeyViewData.keyUiType==0 || this.transKeyViewData.keyUiType==2 || this.transKeyViewData.keyUiType==3 || this.transKeyViewData.keyUiType==4) {
                addImage(key);
            } else {
                addText();
            }
        }

        // Without a fixed upper mode, one character on an upper keypad drops back to its lower
        // form, like a one-shot shift.
        if( transKeyViewData.useCapsLock && m_isUpperFixMode == false )
        {
            if( curKeyPad.keyPadType == 6 )
            {
                showKeypad( 5 );
            }
            else if( curKeyPad.keyPadType == 8 )
            {
                showKeypad( 7 );
            }
        }
    }

    /**
     * Handles the view's own buttons, and only while a listener is set. Clear wipes the stored
     * input, the row, the preview, the toast and the pending mask timer, then shows a fresh
     * cursor. Done enforces minLength and then sends an Intent from setIntentData to
     * listener.done. Cancel sends one to listener.cancel without a length check.
     */
    @Override
    public void onClick(View v) {
        if(listener!=null){
            if( m_btnClearAll != null && v.getId() == m_btnClearAll.getId() )
            {
                if(this.m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(null);
                imageKeyContainer.removeAllViews();
                this.transKeyViewData.encryptedInput = null;
                this.transKeyViewData.inputLength=0;
                this.transKeyViewData.dummyInput = "";

                if( m_toast != null )
                {
                    m_toast.cancel();
                }
                handler.removeCallbacks(threadTask);
                resumeCursor();
                FetchComplete();
                return;
            }
            else if( v.getId() == m_buttonDone.getId() )
            {
                if( this.transKeyViewData.minLength > 0 && this.transKeyViewData.inputLength < this.transKeyViewData.minLength)
                {
                    showMinMessageDialog();
                    return;
                }

                if(this.m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(null);


                Intent it = new Intent();
                setIntentData(it);

                listener.done(it);
            }
            else if( v.getId() == m_buttonCancel.getId() )
            {

                if(this.m_lastInputView!=null)
                    m_lastInputView.setImageDrawable(null);

                Intent it = new Intent();
                setIntentData(it);

                listener.cancel(it);
            }
        }
    }

    /**
     * Fills an Intent with the result. With input present, it holds the hex ciphertext, an HMAC
     * over its lower-case hex, a version padded with encrypted dummy blocks and its own HMAC, and
     * optional RSA and ECC payloads. It also holds a marker string, the secure key, the length,
     * key-plus-data hex with and without the encrypted timestamp, and with uniqueIdMode 1 a device
     * ID. With no input, empty strings, the key and length 0 go in instead.
     */
    public void setIntentData(Intent it) {
        // Cancels any length toast first, since producing the result ends input.
        if( m_toast != null )
        {
            m_toast.cancel();
        }

        if(this.transKeyViewData.dummyInput.length() > 0) {

            String strCryptedData = TransKeyCipher.asHexString(this.transKeyViewData.encryptedInput);
            it.putExtra("", strCryptedData);
            byte[] secureKey = transKeyCipher.getSecureKey();
            // The HMAC hex is put in front of the ciphertext hex, and this combined string is what
            // the RSA and ECC payloads are built from.
            String strHmac = TransKeyCipher.asHexString(HmacSelector.hmac(strCryptedData.toLowerCase(), secureKey, 16));
            String strHmacEncData = strHmac+strCryptedData;

            it.putExtra("", strHmacEncData);

            // Each payload is added only when its public key string is non-empty.
            if( rsaPubKey != null && !rsaPubKey.equals( "" ) )
            {
                String rsaData = RsaCrypto.encryptPayload(rsaPubKey, strHmacEncData, secureKey);
                it.putExtra( "", rsaData);
            }

            if( eccPubKey != null && !eccPubKey.equals( "" ) )
            {
                String eccData = BcRsaEncryptor.encryptPayload(eccPubKey, strHmacEncData, secureKey);
                it.putExtra( "", eccData);
            }

            // Padding runs only for 0 < inputLength < maxLength and fills the count up to
            // maxLength. For example, maxLength 8 with 3 entries appends 5 encrypted dummy blocks
            // to the hex string.
            int nDummyLength = this.transKeyViewData.maxLength - this.transKeyViewData.inputLength;

            // pad the encrypted input up to the maximum length with dummy blocks
            if( this.transKeyViewData.inputLength > 0 && this.transKeyViewData.inputLength < this.transKeyViewData.maxLength ) {
                for( int i = 0; i < nDummyLength; i++ )
                {
                    // Dummy blocks carry 0 in both leading bytes, which no real entry has because
                    // handleCharacter adds 1 to the type and the code. Their tail follows the same
                    // random-or-zero rule as real entries.
                    byte[] dummyData = new byte[16];
                    dummyData[0] = 0;
                    dummyData[1] = 0;

                    if( m_SameKeyEncryptEnable )
                    {
                        SecureRandomSource secureRandomSource = SecureRandomSource.getInstance();
                        byte[] tmpData = new byte[14];
                        secureRandomSource.nextBytes(tmpData);
                        System.arraycopy(tmpData, 0, dummyData, 2, 14);
                    }
                    else
                    {
                        byte[] empty = new byte[14];
                        System.arraycopy(empty, 0, dummyData, 2, 14);
                    }

                    byte[] en = this.transKeyCipher.encryptData(dummyData, dummyData.length);
                    String dumyData = Utils.byteArrayToHex(en);

                    strCryptedData += dumyData;
                }
            }

            // The HMAC is recomputed over the padded string, and the earlier unpadded value stays
            // in its own extra.
            strHmac = TransKeyCipher.asHexString(HmacSelector.hmac(strCryptedData.toLowerCase(), secureKey, 16));
            it.putExtra("", strHmac+strCryptedData);

            // input value
            StringBuffer sb = new StringBuffer();
            // One fixed marker per entry, so this string reveals only the count of entries.
            for(int i=0; i<this.transKeyViewData.dummyInput.length(); i++) {
                sb.append(LicenseVerifier.decode(""));
            }
            it.putExtra("", sb.length() != 0 ? sb.toString() : "");

            // key
            it.putExtra("", transKeyCipher.getSecureKey());

            // data length
            it.putExtra("", this.transKeyViewData.inputLength);

            // Built from the unpadded encryptedInput rather than the padded hex string.
            String keyAndData = LicenseVerifier.decode("") + TransKeyCipher.asHexString(transKeyCipher.getSecureKey()) + TransKeyCipher.asHexString(this.transKeyViewData.encryptedInput);

            it.putExtra("", keyAndData);

            // The same key-and-data string, with the cipher's encrypted timestamp hex put in
            // front.
            keyAndData = this.transKeyCipher.getEncHexTimestamp() + keyAndData;
            it.putExtra("", keyAndData);

            // uniqueIdMode 1 adds a device ID together with an HMAC over its lower-case form,
            // computed with the same secure key.
            if( this.transKeyViewData.uniqueIdMode == 1 )
            {
                String randomID = this.getUniqueID();
                String keyday = TransKeyCipher.asHexString(HmacSelector.hmac(randomID.toLowerCase(), secureKey, 16));
                String keyinfo = keyday+randomID;
                it.putExtra("", randomID);
                it.putExtra("", keyinfo);
            }
        }
        else {
            // The empty-input branch still supplies the secure key, a length of 0 and, with
            // uniqueIdMode 1, the device ID, so receivers find the same kinds of values.
            it.putExtra("", "");
            it.putExtra("", transKeyCipher.getSecureKey());
            it.putExtra("", "");

            // data length
            it.putExtra("", 0);

            it.putExtra("", "");
            it.putExtra("", "");
            it.putExtra("", "");

            if( this.transKeyViewData.uniqueIdMode == 1 )
            {
                byte[] secureKey = transKeyCipher.getSecureKey();
                String randomID = this.getUniqueID();
                String keyday = TransKeyCipher.asHexString(HmacSelector.hmac(randomID.toLowerCase(), secureKey, 16));
                String keyinfo = keyday+randomID;
                it.putExtra("", randomID);
                it.putExtra("", keyinfo);
            }
        }
    }

    /**
     * Lets the host end input: forceClose true completes through handleClose, and false cancels
     * through handleCancel. In both cases, an input shorter than a positive minLength only shows
     * the minimum message.
     */
    public void finishTransKey(boolean forceClose) {
        if(forceClose) {
            if( this.transKeyViewData.minLength > 0 && this.transKeyViewData.inputLength < this.transKeyViewData.minLength)
            {
                showMinMessageDialog();
            }
            else
            {
                handleClose(null);
            }
        } else {
            if( this.transKeyViewData.minLength > 0 && this.transKeyViewData.inputLength < this.transKeyViewData.minLength)
            {
                showMinMessageDialog();
            }
            else
            {
                handleCancel(null);
            }
        }


        FetchComplete();
    }

    /**
     * A non-empty err adds an int 0 and the message before the result data. Without a listener,
     * nothing happens.
     */
    private void handleCancel(String err) {
        if(listener!=null){
            Intent it = new Intent();
            if(err!=null && err.length()>0){
                it.putExtra("", 0);
                it.putExtra("", err);
            }
            setIntentData(it);
            listener.cancel(it);
        }
    }

    /**
     * Same as handleCancel, but reports through listener.done. It is used for normal completion
     * and for encryption or trimming failures.
     */
    private void handleClose(String err) {
        if(listener!=null){
            Intent it = new Intent();
            if(err!=null && err.length()>0){
                it.putExtra("", 0);
                it.putExtra("", err);
            }
            setIntentData(it);
            listener.done(it);
        }
    }

    /**
     * Refreshes everything that depends on the input length. With no entries, the edit text shows
     * the hint and the clear button is hidden; otherwise the hint is blanked and the button shown.
     * At or above maxLength it stops there, so setSpaceKeyClickable runs only below the limit.
     */
    public void FetchComplete() {


        if(this.transKeyViewData.inputLength == 0) {
            if (this.editText != null) {
                if( this.transKeyViewData.textSize > 0 ) editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)this.transKeyViewData.textSize);
                editText.setHintTextColor(Color.GRAY);
                editText.setHint(this.transKeyViewData.hint);
            }
            // The useClearButton check keeps a clear button that init set to GONE from being
            // turned visible or invisible again.
            if( m_btnClearAll != null && m_useClearButton ) m_btnClearAll.setVisibility(View.INVISIBLE);
        } else {
            if( this.editText != null )
            {
                editText.setHint("");
            }
            if( m_btnClearAll != null && m_useClearButton ) m_btnClearAll.setVisibility(View.VISIBLE);
        }

        if(this.transKeyViewData.maxLength <= this.transKeyViewData.inputLength) {
            return;
        }

		setSpaceKeyClickable();
    }

    /**
     * Loads the enlarged key popups: one numeric popup chosen by keypadLayout 0, 1 or 2, plus
     * left, middle and right qwerty popups. Outside landscape, a non-zero popupHeightScale
     * stretches the numeric popup's height. It also caches the zoom container, with its background
     * cleared, for TouchZoomDown and TouchZoomUp.
     */
    private void getPopupRes() {
        String packageName = context.getPackageName();

        int containerIdentifier = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);

        m_containerZoom = (RelativeLayout)findViewById(containerIdentifier);
        if( m_containerZoom != null )
            m_containerZoom.setBackground(null);

        int identifiper = containerIdentifier;
        switch( this.transKeyViewData.keypadLayout )
        {
            case 0:
                identifiper = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
                break;
            case 1:
                identifiper = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
                break;
            case 2:
                identifiper = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
                break;
        }
        this.m_dNumberPopup = resources.getDrawable(identifiper);
        if(resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && this.transKeyViewData.popupHeightScale!=0.0f)
            m_dNumberPopup = this.resize(m_dNumberPopup);

        int iAlpleft = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        m_dLeftQuertyPopup = resources.getDrawable(iAlpleft);


        //center
        int iAlpCenter = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        // If the first middle-popup resource is absent, a second name is tried.
        if( iAlpCenter == 0 ) iAlpCenter = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        m_dMidQuertyPopup = resources.getDrawable(iAlpCenter);


        // right
        int iAlpright = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        m_dRightQuertyPopup = resources.getDrawable(iAlpright);
    }
    /**
     * Same steps as getPopupRes, using the landscape set of resource names. init calls it after
     * the keypad exists, when that keypad reports landscape popups.
     */
    private void getPopupRes_land() {
        String packageName = context.getPackageName();

        int containerIdentifier = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);

        m_containerZoom = (RelativeLayout)findViewById(containerIdentifier);
        if( m_containerZoom != null )
            m_containerZoom.setBackground(null);

        int identifiper = containerIdentifier;
        switch( this.transKeyViewData.keypadLayout )
        {
            case 0:
                identifiper = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
                break;
            case 1:
                identifiper = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
                break;
            case 2:
                identifiper = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
                break;
        }
        this.m_dNumberPopup = resources.getDrawable(identifiper);
        if(resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && this.transKeyViewData.popupHeightScale!=0.0f)
            m_dNumberPopup = this.resize(m_dNumberPopup);

        int iAlpleft = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        m_dLeftQuertyPopup = resources.getDrawable(iAlpleft);

        //center
        int iAlpCenter = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        if( iAlpCenter == 0 ) iAlpCenter = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        m_dMidQuertyPopup = resources.getDrawable(iAlpCenter);

        // right
        int iAlpright = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), packageName);
        m_dRightQuertyPopup = resources.getDrawable(iAlpright);
    }

    /**
     * Returns the left edge of the window's visible frame when a system soft-key size resource
     * exists, and 0 otherwise. TouchZoomDown subtracts it so popup margins are measured from the
     * visible frame. kWindow must already be set through setWindow.
     */
    private int getLeftSoftBarSize()
    {
        Rect ciRect = new Rect();
        kWindow.getDecorView().getWindowVisibleDisplayFrame(ciRect);
        Resources resources = context.getResources();
        int softkeyIdentifier = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), LicenseVerifier.decode(""));
        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode("")+resources.getDimensionPixelSize(softkeyIdentifier) + LicenseVerifier.decode("") + ciRect.left);
        if( softkeyIdentifier > 0 )
        {
            return ciRect.left;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Restores the preview from a saved key image name; null does nothing. m_lastInputView must be
     * present here.
     */
    public void reloadLastInput(String keyUI)
    {	if(keyUI == null)
        return;
        this.lastImageStr = keyUI;
        int changeIdentifier = resources.getIdentifier(this.m_CustomNaviLastInputImage_Prefix + lastImageStr, LicenseVerifier.decode(""), context.getPackageName());
        if( this.lastImageStr != null )
        {
            Drawable change = resources.getDrawable(changeIdentifier);
            m_lastInputView.setImageDrawable(change);
        }
    }

    /**
     * Scales only the height of a bitmap drawable by popupHeightScale, rounded: 200 px at 0.8
     * becomes 160 px while the width stays the same. Non-bitmap drawables make the cast throw.
     */
    private Drawable resize(Drawable image) {

        Bitmap b = ((BitmapDrawable)image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, b.getWidth() , Math.round(b.getHeight() * this.transKeyViewData.popupHeightScale), false);
        return new BitmapDrawable(getResources(),bitmapResized);
    }

    // status bar height
    public void getStatusBarHeight() {
        // Stores the top of the window's visible frame, which popups subtract to turn screen
        // coordinates into positions inside the zoom container. kWindow must be set first.
        Rect ciRect = new Rect();
        kWindow.getDecorView().getWindowVisibleDisplayFrame(ciRect);
        m_iStatusBarHeight = ciRect.top;
    }

    // windows set
    public void setWindow(Window w) {
        // Needed before any popup is drawn, since the status-bar and left-bar lookups read this
        // window.
        kWindow = w;
    }

    public String getUniqueID() {
        return ITranskeyCommon.getUniqueId(context);
    }

    // 눌려진 버튼별 선택된 Id,버튼 객체, ZoomDraw 처리
    public void TouchZoomDown(int identifier, KeyButton key) {

        // Shows the enlarged popup above a pressed key inside m_containerZoom, reusing child
        // buttons tagged 0 (frame) and 1 (key image) or creating them. The number keypad puts the
        // frame at the key's popupLeft and at its top minus the status bar. Qwerty keypads shrink
        // the frame by landKeypadScale, raise it by 70% of its height, align it by column, and
        // centre the key image inside it.
        RelativeLayout.LayoutParams parms;

        int[]pt = new int[2];
        // The left edge comes from the key's on-screen location, and the top from its global
        // visible rect.
        key.getLocationOnScreen(pt);
        int keyTouch_Left = pt[0];
        Rect rf = new Rect();
        key.getGlobalVisibleRect(rf);
        int keyTouch_Top = rf.top;
        Drawable dPopup = null;
        // Only keypad type 4 uses the numeric popup. Otherwise, column 0 uses the left frame,
        // column 10 the right frame and every other column the middle one.
        if (curKeyPad.keyPadType == 4)
        {
            dPopup = m_dNumberPopup;
        } else {

            switch (key.column) {
                case 0:
                    dPopup = m_dLeftQuertyPopup;
                    break;
                case 10:
                    dPopup = m_dRightQuertyPopup;
                    break;
                default:
                    dPopup = m_dMidQuertyPopup;
                    break;
            }
        }

        //ZoomDraw ViewGroup
        RelativeLayout viewGroup = this.m_containerZoom;

        // Without a zoom container, no popup can be shown.
        if( viewGroup == null ) return ;

        Button viewButton = null;

        int childCount = viewGroup.getChildCount();
        if (childCount > 0)
        {
            for (int iViewIndex = 0; iViewIndex < childCount; iViewIndex++)
            {
                View viewTch = (View)viewGroup.getChildAt(iViewIndex);
                Object obTag = viewTch.getTag();
                // Tag 0 marks the popup frame and tag 1 the key image, which lets repeated presses
                // reuse the same two buttons.
                if( obTag != null && (Integer)obTag == 0 )
                {
                    viewButton = (Button)(viewTch);
                    viewButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (viewButton == null)
        {
            viewButton = new Button(context);
            viewButton.setTag((Integer)0);
        }

        if( dPopup == null ) return;

        viewButton.setBackgroundDrawable(dPopup);
        parms =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        int nWidth = dPopup.getIntrinsicWidth();
        int nHeight = dPopup.getIntrinsicHeight();

        // Both sizes follow the keypad's scale rate, so the popup matches the drawn keys.
        nWidth =(int)(nWidth*this.curKeyPad.getScaleRate());
        nHeight =(int)(nHeight*this.curKeyPad.getScaleRate());

        if( curKeyPad.keyPadType == 4 )
        {

            //popup implements position
            keyTouch_Left = key.popupLeft;

            keyTouch_Top = keyTouch_Top - this.m_iStatusBarHeight;

            parms.width = nWidth;
            parms.height = nHeight;
            parms.setMargins(keyTouch_Left, keyTouch_Top, 0, 0);

            // An empty zoom container gets the frame button added; otherwise the existing button
            // is repositioned.
            if (childCount == 0)
                viewGroup.addView(viewButton, parms);
            else
                viewButton.setLayoutParams(parms);
        }
        else
        {
            nWidth = (int)(nWidth*this.landKeypadScale);
            nHeight = (int)(nHeight*this.landKeypadScale);

            // Example: a 200 px frame, a status bar of 60 and a key top of 900 give a popup top of
            // 900 - (140 + 60) = 700.
            keyTouch_Top = (int)(keyTouch_Top - ((nHeight*0.7) + this.m_iStatusBarHeight));
            int k_nWidth = key.keyWidth;
            k_nWidth = (int)(k_nWidth * this.landKeypadScale);
            // Example: a 150 px frame over a 100 px key gives a gap of 50. Middle keys shift left
            // by 25 and the rightmost column by 50, while column 0 keeps its left edge.
            int gap = nWidth - k_nWidth;

            switch (key.column)
            {
                case 0:
                    break;
                case 10:
                    keyTouch_Left -=(gap);
                    break;
                default :
                    keyTouch_Left -=(gap/2);
                    break;

            }

            DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode("")+getLeftSoftBarSize());
            // Subtracts the left visible-frame offset so the margin is relative to the content
            // area.
            keyTouch_Left = keyTouch_Left - getLeftSoftBarSize();

            parms.width = nWidth;
            parms.height = nHeight;
            parms.setMargins(keyTouch_Left, keyTouch_Top, 0, 0);

            if (childCount == 0)
                viewGroup.addView(viewButton, parms);
            else
                viewButton.setLayoutParams(parms);


            int childCount02 = viewGroup.getChildCount();
            Button viewButton02 = null;
            if (childCount02 > 0)
            {
                for (int iViewIndex = 0; iViewIndex < childCount02; iViewIndex++)
                {
                    View viewTch = (View)viewGroup.getChildAt(iViewIndex);

                    Object obTag = viewTch.getTag();
                    if( obTag != null && (Integer)obTag == 1 )
                    {
                        viewButton02 = (Button)(viewTch);
                        viewButton02.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (viewButton02 == null)
            {
                viewButton02 = new Button(context);
                viewButton02.setTag((Integer)1);
            }


            parms =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Drawable dPopup02 = null;

            // The second button carries the pressed key's own image, whose id onDrawPopup looked
            // up.
            dPopup02 = resources.getDrawable(identifier);
            viewButton02.setBackgroundDrawable(dPopup02);

            int nWidth02 = dPopup02.getIntrinsicWidth();
            int nHeight02 = dPopup02.getIntrinsicHeight();

            nWidth02 = (int)(nWidth02*1.0);
            nHeight02 = (int)(nHeight02*1.0);

            nWidth02 =(int)(nWidth02*this.curKeyPad.getScaleRate());
            nHeight02 =(int)(nHeight02*this.curKeyPad.getScaleRate());

            parms.width = nWidth02;
            parms.height = nHeight02;

            // The vertical offset reuses the width difference, scaled by 1.5 in portrait or 1.1 in
            // landscape. A frame of 150 and an image of 90 give 30, so the image sits 45 px down
            // in portrait.
            double takeImgScale = 1.5;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                takeImgScale = 1.1;

            if( dPopup == m_dLeftQuertyPopup  || dPopup == m_dRightQuertyPopup)
                parms.setMargins(keyTouch_Left + (int)(nWidth* 1.0-nWidth02)/2, keyTouch_Top + (int)(((nWidth-nWidth02)/2)*takeImgScale), 0, 0);
            else
                parms.setMargins(keyTouch_Left + ((nWidth-nWidth02)/2), keyTouch_Top + (int)(((nWidth-nWidth02)/2)*takeImgScale), 0, 0);

            // The image button is added only when the frame is the sole child; otherwise it is
            // repositioned.
            if (childCount02 == 1)
                viewGroup.addView(viewButton02,parms);
            else
                viewButton02.setLayoutParams(parms);

        }
    }

    // 최대 입력값 체크 표시
    private void showMaxMessage() {
        // Shows the length-limit notice as a toast or as a dialog. The toast reuses m_toast and is
        // centred horizontally, raised by a tenth of the keypad height; an 800 px keypad gives an
        // offset of -80. In the dialog, when a title is set, popupTitleMsg is the title and the
        // text is the message; otherwise the text becomes the title.
        if(this.transKeyViewData.maxMessageToast == true)
        {
            String strTranslated = this.transKeyViewData.minLength + LicenseVerifier.decode("") ;

            if( this.transKeyViewData.maxLengthMessage!=null && this.transKeyViewData.maxLengthMessage.length() > 0) {
                strTranslated = this.transKeyViewData.maxLengthMessage;
            }
            if( m_toast != null )
                m_toast.setText( strTranslated );
            else
                m_toast = Toast.makeText(context, strTranslated, Toast.LENGTH_LONG );

            int keypadtop = 0 - ((KeypadView)curKeyPad).layoutInfo.keypadHeight/10;
            m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, keypadtop);

            m_toast.show();
            return;
        }

        String sText = this.transKeyViewData.minLength + LicenseVerifier.decode("");
        // In dialog mode, any non-null maxLengthMessage replaces the default text, even an empty
        // one.
        if(this.transKeyViewData.maxLengthMessage!=null) {
            sText = this.transKeyViewData.maxLengthMessage;
        }

        String sButton = LicenseVerifier.decode("");
        if( this.transKeyViewData.language == 0 ) sButton = LicenseVerifier.decode("");
        else if( this.transKeyViewData.language == 2 ) sButton = LicenseVerifier.decode("");

        if(this.popupTitleMsg!=null && this.popupTitleMsg.length() > 0)
            new AlertDialog.Builder(context).setTitle(this.popupTitleMsg).setMessage(sText)
                    .setPositiveButton(sButton, new MaxLengthDialogListener(this)).show();
        else
            new AlertDialog.Builder(context).setTitle(sText)
                    .setPositiveButton(sButton, new MaxLengthTitleDialogListener(this)).show();
    }
    // draw popup check
    @Override
    public void onDrawPopup(KeyButton key)
    {
        // check window's application area
        getStatusBarHeight();
        // Called by a keypad for popup requests. The status-bar height is re-read and old popups
        // are hidden. A new popup is drawn unless the key is null or maxLength has been reached,
        // so no popup appears once input is full.
        DebugLogger.logDebug(LOG_TAG, LicenseVerifier.decode("")+m_iStatusBarHeight);

        TouchZoomUp();

        if(key==null)
            return;

        if( this.transKeyViewData.maxLength <= this.transKeyViewData.inputLength )
            return;

        String strKeyImgName = ITranskeyCommon.getKeyImageName(curKeyPad.keyPadType, key.code);
        int identifier = resources.getIdentifier(strKeyImgName, LicenseVerifier.decode(""), getContext().getPackageName());

        TouchZoomDown( identifier, key );

    }

    // 최소 입력값 체크 표시
    private void showMinMessageDialog() {

        // Counterpart of showMaxMessage for the minimum length. minLengthMessage replaces the
        // default text only when it is non-empty, in both toast and dialog mode.
        if( this.transKeyViewData.minMessageToast == true )
        {
            String strTranslated = this.transKeyViewData.minLength + LicenseVerifier.decode("") ;

            if( this.transKeyViewData.minLengthMessage != null && this.transKeyViewData.minLengthMessage.length() > 0) {
                strTranslated = this.transKeyViewData.minLengthMessage;
            }
            if( m_toast != null )
                m_toast.setText( strTranslated );
            else
                m_toast = Toast.makeText(context, strTranslated, Toast.LENGTH_LONG );

            int keypadtop = 0 - ((KeypadView)curKeyPad).layoutInfo.keypadHeight/10;
            m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, keypadtop);

            m_toast.show();
            return;
        }

        String sText = this.transKeyViewData.minLength + LicenseVerifier.decode("");
        if(this.transKeyViewData.minLengthMessage != null && this.transKeyViewData.minLengthMessage.length() > 0) {
            sText = this.transKeyViewData.minLengthMessage;
        }

        String sButton = LicenseVerifier.decode("");
        if( this.transKeyViewData.language == 0 ) sButton = LicenseVerifier.decode("");
        else if( this.transKeyViewData.language == 2 ) sButton = LicenseVerifier.decode("");

        if(this.popupTitleMsg!=null && this.popupTitleMsg.length() > 0)
            new AlertDialog.Builder(context).setTitle(this.popupTitleMsg).setMessage(sText)
                    .setPositiveButton(sButton, new MinLengthDialogListener(this)).show();
        else
            new AlertDialog.Builder(context).setTitle(sText)
                    .setPositiveButton(sButton, new MinLengthTitleDialogListener(this)).show();
    }

    private void setSpaceKeyClickable()
    {

        // Either object being null skips the update, which covers calls made before a keypad
        // exists.
        if( curKeyPad == null ||  transKeyViewData == null) return;

        // Disables the space key on non-numeric keypads when input is exactly at maxLength, and
        // enables it in every other case. A keypad without a space key is left alone.
        if( (curKeyPad.keyPadType != 4) && (this.transKeyViewData.maxLength == this.transKeyViewData.inputLength) )
        {
            KeyButton fiveKey = curKeyPad.getSpaceKey();
            if( fiveKey != null ) fiveKey.setClickable(false);
            return;
        }
        else
        {
            KeyButton fiveKey = curKeyPad.getSpaceKey();
            if( fiveKey != null ) fiveKey.setClickable(true);
        }

    }

    public void setInfoMessage(String sInfo) {

        String packageName = context.getPackageName();

        // Sets the text of an info label looked up by resource name. Layouts without that label
        // ignore the call.
        final int nBottomInfoId = resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName);

        TextView tb = (TextView)findViewById(nBottomInfoId);

        if( tb != null )	tb.setText(sInfo);
    }

    private void playBtnEffectOnlyInternalSound(KeyButton key) {
        // With sound off, this logs a debug line; in every other case the method does nothing.
        if(!this.transKeyViewData.useSound){
            DebugLogger.logDebug(LOG_TAG,LicenseVerifier.decode(""));
        }
    }
    public void setNoticeMessage(String sNotice) {

        String packageName = context.getPackageName();

        // Sets the text of a notice label looked up by resource name. A null view is ignored.
        final int nBottomInfoId = resources.getIdentifier(LicenseVerifier.decode(""),
                LicenseVerifier.decode(""), packageName);

        TextView tb = (TextView)findViewById(nBottomInfoId);

        if( tb != null )	tb.setText(sNotice);
    }

    // 상속 Context 에서 reflection 을 이용해 테마 정보를 얻어옴
    private int getThemeId() {
        // Reads the context's theme resource id through a reflected Context method. Any failure
        // prints the stack trace and returns 0, which init treats as a non-fullscreen theme.
        int theme_id = 0;
        try {
            Method method = Context.class.getMethod(LicenseVerifier.decode(""));
            method.setAccessible(true);
            theme_id = (Integer) method.invoke(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme_id;
    }

    // 버튼 클릭 효과음(resource key sound only hear) 구현
    public void playBtnEffectOnlyResSound(){

        // Plays the loaded key click only when sound is enabled and the ringer is in normal mode,
        // so silent and vibrate modes stay quiet. SoundPool.play gets full left and right volume,
        // priority 0, no loop and normal rate.
        if(!this.transKeyViewData.useSound) return;

        AudioManager aManager = (AudioManager) context.getSystemService(LicenseVerifier.decode(""));
        if(aManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL) {
            DebugLogger.logDebug(LOG_TAG,LicenseVerifier.decode(""));
            if(soundid != 0)
                sound_pool.play(soundid, 1, 1, 0, 0, 1);
        }
    }

    public void TouchZoomUp(){

        // Hides every popup child instead of removing it, so TouchZoomDown can find and reuse the
        // buttons by tag.
        RelativeLayout viewGroup = this.m_containerZoom;
        if( viewGroup == null ) return ;

        int childCount = viewGroup.getChildCount();
        for( int i = 0 ; i < childCount ; i++ )
        {
            viewGroup.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    // 진동 호출 유틸 함수
    private void vibrate() {
        // Runs only with useVibrate on. Duration and strength come straight from the settings.
        if(this.transKeyViewData.useVibrate) Utils.vibrate(context, this.transKeyViewData.vibrateTime, this.transKeyViewData.vibrateStrength);
    }

    // sound resource load
    private void loadSound(Context context) {
        // SoundPool plays up to 5 streams at once on the music stream. The click resource is
        // loaded only if it exists; otherwise soundid stays 0.
        sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        int resId = resources.getIdentifier(LicenseVerifier.decode(""), LicenseVerifier.decode(""), context.getPackageName());
        if(resId != 0)	soundid = sound_pool.load(context, resId, 1);
    }

    /**
     * Number of entries typed, which also counts the 16-byte blocks in encryptedInput.
     */
    public int getInputLength(){return  this.transKeyViewData.inputLength;}

    /**
     * 다크모드 적용 여부 판단 함수
     */
    public static int getUIMode(Context cxt) {
        // Keeps only the night-mode bits: UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
        // UI_MODE_NIGHT_UNDEFINED. init compares this value with the stored uiMode to decide
        // whether saved input is redrawn or wiped.
        return (cxt.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
