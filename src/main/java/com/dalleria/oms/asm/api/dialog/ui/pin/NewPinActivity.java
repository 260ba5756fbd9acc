/*
 * Runs a secure-keypad PIN entry screen that collects one, two or three encrypted PIN entries,
 * depending on the request code in the launching intent, and returns them to the caller through a
 * ResultReceiver. onCreate builds the layout and a TransKeyCtrl keypad and opens it at once.
 * Keypad callbacks flow as follows: input() fills or clears the on-screen dots, done() checks the
 * count and passes the encrypted extras to CheckPinCode. CheckPinCode decrypts the entry, applies
 * the pattern rules and reports to onSuccess or onError on this activity. onSuccess moves
 * onClickIndex to the next entry slot or sends the collected slots back through doFinish.
 */
package com.dalleria.oms.asm.api.dialog.ui.pin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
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

import logging.SecureLogger;

import com.priretec.fido.crypto.CryptoUtils;
import com.priretec.fido.core.message.ProtocolException2;
import com.priretec.fido.util.ValueComparator;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;
import com.dalleria.oms.OMSManager;
import com.dalleria.oms.asm.util.PatternChecker;
import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.dalleria.oms.auth.storage.AuthenticatorStore;
import com.dalleria.oms.auth.storage.AuthRecord2;
import com.dalleria.oms.auth.utility.crypto.CryptoException2;
import com.dalleria.oms.auth.utility.crypto.FileUtil;
import com.dalleria.oms.auth.utility.crypto.CipherSession;
import com.dalleria.oms.validator.IOnePassPinValidateResultCallback;
import com.quarira.transkey.Global;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.ITransKeyActionListenerEx;
import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.TransKeyCtrl;

import java.util.Arrays;

public class NewPinActivity extends Activity implements View.OnClickListener, View.OnTouchListener, ITransKeyActionListener, ITransKeyActionListenerEx, IOnePassPinValidateResultCallback {
    private static final String TAG = "";
    static final String m_aaid = "";
    /**
     * Request codes read from the launching intent: Request_Pass collects two entries,
     * Request_Pass2 one entry, and Request_Pass3 and RequestForChange three entries, as traced in
     * onSuccess.
     */
    static final int Request_Pass  = 1;
    static final int Request_Pass2 = 2;
    static final int Request_Pass3 = 3;
    static final int RequestForChange = 100;
    /**
     * Chosen in onCreate from the intent; a missing extra (-1) falls back to RequestForChange.
     */
    public int current_Request;
    /**
     * Three result slots, one per entry step; CheckPinCode writes the slot selected by
     * onClickIndex (0, 1 or 2) with the keypad's cipher text, key and plain length.
     */
    private String re_chpherText        = "";
    private String re_chpherText2       = "";
    private String re_chpherText3       = "";
    private byte[] re_secureKey    ;
    private byte[] re_secureKey2   ;
    private byte[] re_secureKey3   ;
    private int re_dataLength;
    private int re_dataLength2;
    private int re_dataLength3;
    /**
     * Saved and restored with the instance state, where it only decides whether inputDataLayout is
     * visible.
     */
    int curViewIndex = 0;
    /**
     * Index of the entry step in progress; it selects the slot CheckPinCode fills and drives the
     * step logic in onSuccess.
     */
    int onClickIndex = 0;
    /**
     * Set while the keypad is shown; startKeyPad and onTouch do nothing while it is true, and
     * done() clears it.
     */
    boolean mIsViewCtrlKeypad = false;
    /**
     * Records that showTransKeyPad has already run, so a later open only makes a view visible
     * again instead of re-showing the keypad.
     */
    boolean mCalledCtrlKeypad = false;
    TransKeyCtrl m_tkMngr = null;
    ViewGroup mImgEditContainer;
    EditText mMainEditText;
    ViewGroup inputDataLayout;
    ViewGroup mScrollView;
    private TextView mTxMtkHelp;

    private AuthenticatorStore m_authDbHelper;

    /**
     * Message code posted to mLastPinHandler when the last digit is entered with
     * OMSManager.mIsPINConfFinish set.
     */
    private static final int  LAST_PIN_CODE            = 0x01;

    private View[] mPinItems            = null;
    /**
     * Sizes both the dot array in setPinItem and the keypad's maximum length in onCreate, and
     * done() requires exactly this many digits.
     */
    private int mPinMaxLength            = 6;
    private LinearLayout layoutPinView     = null;
    private AccessibilityManager mAccessibilityManager = null;
    /**
     * Number of filled dots, kept in step by checkPin and unCheckPin; it also builds the
     * accessibility description.
     */
    private int mInputCount                = 0;
    private ResultReceiver mResultReceiver;

    /**
     * Finishes keypad entry through m_tkMngr.done() on a later turn of the main looper, not inside
     * the input() callback that posted the message.
     */
    private Handler mLastPinHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == LAST_PIN_CODE) {
                m_tkMngr.done();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every lookup goes through getResourceId, whose first argument is the resource type and
        // second the name.
        setContentView(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));

        inputDataLayout = (ViewGroup) findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));
        mTxMtkHelp = (TextView)findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));
        mTxMtkHelp.setText(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));

        // Without this receiver doFinish cannot deliver a result and leaves the activity open.
        mResultReceiver = getIntent().getParcelableExtra(FileUtil.decode(""));

        // FLAG_SECURE blocks screenshots and display on non-secure outputs while the PIN is on
        // screen.
        if (OMSManager.IsPreventCapture()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        current_Request = getIntent().getIntExtra(AdditionalInfoContext.decodeXor(""), -1);
        if (current_Request == -1)
            current_Request = RequestForChange;

        // The edit field, scroll view and dot container all route their touches to onTouch, so
        // tapping any of them reopens the keypad.
        mMainEditText = (EditText) findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""))).findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));
        mMainEditText.setOnTouchListener(this);

        mScrollView = (ViewGroup) findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""))).findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));
        mScrollView.setOnTouchListener(this);

        mImgEditContainer = (ViewGroup) findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""))).findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));
        mImgEditContainer.setOnTouchListener(this);

        // The dot views must exist before the keypad starts, because startKeyPad calls unCheckPin,
        // which touches mPinItems.
        setPinItem();

        mAccessibilityManager = (AccessibilityManager) getSystemService(FileUtil.decode(""));

        try {
            // If construction throws, the error is only logged in debug builds and m_tkMngr stays
            // null.
            m_tkMngr = new TransKeyCtrl(this);
        } catch (Exception e) {
            if(Global.debug) Log.d(AdditionalInfoContext.decodeXor(""), e.getStackTrace().toString());
        }

        // Sets up the keypad with input method 4, hardware type 1, a maximum of mPinMaxLength
        // digits, a hint built around that length and resolution width 5, and passes the views it
        // renders into.
        initTransKeyPad(4,
                1,
                "", "",
                mPinMaxLength                                                   ,
                FileUtil.decode("") + mPinMaxLength + AdditionalInfoContext.decodeXor(""),
                5,
                (FrameLayout)        findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")))        ,
                (EditText)            findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""))).findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")))       ,
                (HorizontalScrollView) findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""))).findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")))      ,
                (LinearLayout)        findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""))).findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")))   ,
                (ImageButton)        findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""))).findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")))  ,
                (RelativeLayout)        findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")))) ;

        Button check_button = (Button) findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));

        check_button.setText(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")));
        check_button.setOnClickListener(this);

        // The keypad opens immediately, so the user does not have to tap the field first.
        startKeyPad();

        SecureLogger.info(TAG, FileUtil.decode(""));
    }

    /**
     * Opens the keypad only when it is not already shown. The first call shows keypad type 4 and
     * clears any dots; later calls only make a hidden view visible again. Both paths mark the
     * keypad as shown.
     */
    public void startKeyPad () {
        if(mIsViewCtrlKeypad == false)
        {
            if(mCalledCtrlKeypad == false)
            {
                mMainEditText.requestFocus();
                showTransKeyPad(4);
                mCalledCtrlKeypad = true;
                unCheckPin(true);
            }
            else
            {
                (findViewById(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")))).setVisibility(View.VISIBLE);
            }
            mIsViewCtrlKeypad = true;
        }
    }

    /**
     * Builds the parameter intent through getIntentParam with layout height 20, initialises
     * m_tkMngr with the given views and registers this activity for both listener interfaces. Any
     * exception is swallowed and only logged in debug builds.
     */
    public void initTransKeyPad(int inputMethod,
                                int hardwareKeypadType,
                                String caverIndex1,
                                String caverIndex2,
                                int passwordLength,  //최대 암호화 길이 설정
                                String hint,
                                int resolutionWidth,
                                FrameLayout removablekeyPadSettingLayout,
                                EditText editText,
                                HorizontalScrollView horizontalScrollView,
                                LinearLayout dailPad,
                                ImageButton settingButton,
                                RelativeLayout keypadLayout) {

        try {

            Intent paramData = getIntentParam(inputMethod, hardwareKeypadType, caverIndex1, caverIndex2, passwordLength, hint, resolutionWidth, 20);

            m_tkMngr.init(paramData, removablekeyPadSettingLayout, editText, horizontalScrollView, dailPad, settingButton, keypadLayout);
            m_tkMngr.setTransKeyListener(this);
            m_tkMngr.setTransKeyListenerEx(this);
        } catch (Exception e) {
            if(Global.debug) Log.d(AdditionalInfoContext.decodeXor(""), e.getStackTrace().toString());
        }

    }


    /**
     * Handles the confirm button. It sends results only when the slots needed for current_Request
     * are filled, and it returns early as soon as a slot still holds the literal it was declared
     * with.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object View_Tag = v.getTag();
        int tag = 0;
        if(View_Tag != null) tag = (Integer) View_Tag;
        if(id == getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")))
        {
            Bundle rsBundle = new Bundle();

            // The string check compares references, so it only matches while the field is still
            // the declared literal, that is, before CheckPinCode has stored any entry in this
            // slot.
            if(re_chpherText =="") return;

            // A single-entry request needs only slot one; the trailing int 0 goes into the result
            // alongside it.
            if(current_Request == Request_Pass2)
            {
                rsBundle.putString(AdditionalInfoContext.decodeXor("")     , re_chpherText);
                rsBundle.putByteArray(FileUtil.decode(""), re_secureKey);
                rsBundle.putInt(AdditionalInfoContext.decodeXor("")  , re_dataLength);
                rsBundle.putInt(FileUtil.decode(""), 0);

                doFinish(rsBundle);
                return;
            }


            if(re_chpherText2 == "") return;
            // Two-entry request: it reaches here only after slot two has been stored, and returns
            // both entries.
            if(current_Request == Request_Pass)
            {

                rsBundle.putString(AdditionalInfoContext.decodeXor("")     , re_chpherText);
                rsBundle.putByteArray(FileUtil.decode(""), re_secureKey);
                rsBundle.putInt(AdditionalInfoContext.decodeXor("")  , re_dataLength);

                rsBundle.putString(FileUtil.decode("")     , re_chpherText2);
                rsBundle.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey2);
                rsBundle.putInt(FileUtil.decode("")  , re_dataLength2);

                rsBundle.putInt(AdditionalInfoContext.decodeXor(""), 0);

                doFinish(rsBundle);
                return;
            }

            if(re_chpherText3 == "") return;

            // Three-entry requests hand all three slots to processChangeTask rather than doFinish.
            if(current_Request == RequestForChange )
            {
                rsBundle.putString(FileUtil.decode("")     , re_chpherText);
                rsBundle.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey);
                rsBundle.putInt(FileUtil.decode("")  , re_dataLength);
                rsBundle.putString(AdditionalInfoContext.decodeXor("")     , re_chpherText2);
                rsBundle.putByteArray(FileUtil.decode(""), re_secureKey2);
                rsBundle.putInt(AdditionalInfoContext.decodeXor("")  , re_dataLength2);
                rsBundle.putString(FileUtil.decode("")     , re_chpherText3);
                rsBundle.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey3);
                rsBundle.putInt(FileUtil.decode("")  , re_dataLength3);

                processChangeTask(rsBundle);
            }
        }

    }

    /**
     * Reacts only to ACTION_DOWN and opens the keypad with the same logic as startKeyPad. It
     * returns true, consuming the touch, only when it actually opened the keypad, so the view
     * keeps its normal handling otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        Object View_Tag = v.getTag();
        int tag = 0;
        if(View_Tag != null) tag = (Integer) View_Tag;

        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if(mIsViewCtrlKeypad == false)
        {
            if(mCalledCtrlKeypad == false)
            {
                mMainEditText.requestFocus();
                showTransKeyPad(4);
                mCalledCtrlKeypad = true;
                unCheckPin(true);
            }
            else
            {
                (findViewById(getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")))).setVisibility(View.VISIBLE);
            }
            mIsViewCtrlKeypad = true;
            return true;
        }
        return false;
    }

    /**
     * Resets the controller's secure key to its current value before showing the requested keypad
     * type.
     */
    public void showTransKeyPad(int keypadType) {
        m_tkMngr.setSecureKey(m_tkMngr.getSecureKey());
        m_tkMngr.showKeypad(keypadType);
    }

    /**
     * Packs the keypad settings into an intent addressed to TransKeyActivity, which
     * TransKeyCtrl.init consumes. Most extras are fixed flags and constants; only the arguments
     * and the locale choice vary.
     */
    public Intent getIntentParam(int inputMethod,
                                 int hardwareKeypadType,
                                 String caverIndex1,
                                 String caverIndex2,
                                 int passwordLength,  //최대 암호화 길이 설정
                                 String hint,
                                 int resolutionWidth,
                                 int layoutHeight) {

        Intent paramData = new Intent(getApplicationContext(), TransKeyActivity.class);
        paramData.putExtra(AdditionalInfoContext.decodeXor(""), inputMethod);
        paramData.putExtra(FileUtil.decode(""), hardwareKeypadType);
        paramData.putExtra(AdditionalInfoContext.decodeXor(""), caverIndex1);
        paramData.putExtra(FileUtil.decode(""), false);

        paramData.putExtra(AdditionalInfoContext.decodeXor(""), passwordLength);
        paramData.putExtra(FileUtil.decode(""), hint);
        paramData.putExtra(AdditionalInfoContext.decodeXor(""), 1);

        paramData.putExtra(FileUtil.decode(""), new byte[]{});

        // Picks a keypad language value from the device locale: 0 for the first matched language,
        // 3 for the second, and 1 otherwise.
        if(getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(AdditionalInfoContext.decodeXor("")))
            paramData.putExtra(FileUtil.decode(""), 0);
        else if(getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(AdditionalInfoContext.decodeXor("")))
            paramData.putExtra(FileUtil.decode(""), 3);
        else
            paramData.putExtra(AdditionalInfoContext.decodeXor(""), 1);

        paramData.putExtra(FileUtil.decode(""), caverIndex2);

        paramData.putExtra(AdditionalInfoContext.decodeXor(""), 0);

        paramData.putExtra(FileUtil.decode(""), false);
        paramData.putExtra(AdditionalInfoContext.decodeXor(""), layoutHeight);

        paramData.putExtra(FileUtil.decode(""), false);
        paramData.putExtra(AdditionalInfoContext.decodeXor(""), true);
        paramData.putExtra(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""));

        paramData.putExtra(FileUtil.decode(""), resolutionWidth);
        paramData.putExtra(AdditionalInfoContext.decodeXor(""), true);
        paramData.putExtra(FileUtil.decode(""), true);

        return paramData;
    }


    /**
     * Restores the three entry slots and the step index saved below. It resets the help text for
     * steps 0 and 1 only, so step 2 keeps the text set at creation. Finally it clears the keypad,
     * because digits typed before recreation are not restored and must be typed again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        curViewIndex = savedInstanceState.getInt(FileUtil.decode(""));
        re_chpherText  = savedInstanceState.getString(AdditionalInfoContext.decodeXor(""));
        re_secureKey  = savedInstanceState.getByteArray(FileUtil.decode(""));
        re_dataLength = savedInstanceState.getInt(AdditionalInfoContext.decodeXor(""));
        re_chpherText2 = savedInstanceState.getString(FileUtil.decode(""));
        re_secureKey2 = savedInstanceState.getByteArray(AdditionalInfoContext.decodeXor(""));
        re_dataLength2 = savedInstanceState.getInt(FileUtil.decode(""));
        re_chpherText3 = savedInstanceState.getString(AdditionalInfoContext.decodeXor(""));
        re_secureKey3 = savedInstanceState.getByteArray(FileUtil.decode(""));
        re_dataLength3 = savedInstanceState.getInt(AdditionalInfoContext.decodeXor(""));
        onClickIndex = savedInstanceState.getInt(FileUtil.decode(""));
        if(onClickIndex == 0)
            mTxMtkHelp.setText(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
        else if(onClickIndex == 1)
            mTxMtkHelp.setText(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));

        if(curViewIndex == 0)
            inputDataLayout.setVisibility(View.VISIBLE);
        else
            inputDataLayout.setVisibility(View.INVISIBLE);

        clearKeyPad();
    }

    /**
     * Saves the same values, in the same order, that onRestoreInstanceState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putInt(AdditionalInfoContext.decodeXor(""), curViewIndex);
        outState.putString(FileUtil.decode(""), re_chpherText);
        outState.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey);
        outState.putInt(FileUtil.decode(""), re_dataLength);
        outState.putString(AdditionalInfoContext.decodeXor(""), re_chpherText2);
        outState.putByteArray(FileUtil.decode(""), re_secureKey2);
        outState.putInt(AdditionalInfoContext.decodeXor(""), re_dataLength2);
        outState.putString(FileUtil.decode(""), re_chpherText3);
        outState.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey3);
        outState.putInt(FileUtil.decode(""), re_dataLength3);
        outState.putInt(AdditionalInfoContext.decodeXor(""), onClickIndex);


        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The view tree is handed to RecycleUtils before the superclass teardown runs.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back finishes through doFinish with the int 1 in the result bundle, the same value cancel()
     * sends when OMSManager.mIsPINCancelFinish is set.
     */
    @Override
    public void onBackPressed() {
        Bundle rsBundle = new Bundle();
        rsBundle.putInt(AdditionalInfoContext.decodeXor(""), 1);

        doFinish(rsBundle);
    }

    /**
     * Validates one keypad entry and always reports through cb, except when dataLength is 0, in
     * which case it returns silently. The cipher text is stored in the current slot before
     * decryption, so a failed entry still overwrites that slot. Decryption fills plainData; then
     * the sequential-run and repeated-run rules apply unless OMSManager allows them. If both rules
     * fail, the message from the repeated-run check is the one reported.
     */
    private void CheckPinCode(Bundle bundle, int requestType, IOnePassPinValidateResultCallback cb) {

        String pin         = bundle.getString(AdditionalInfoContext.decodeXor(""));
        String caverIndex   = bundle.getString(FileUtil.decode(""));
        byte[] secureKey       = bundle.getByteArray(AdditionalInfoContext.decodeXor(""));
        int dataLength = bundle.getInt(FileUtil.decode(""), 0);


        if(dataLength == 0) return;

        // An onClickIndex outside 0 to 2 stores nothing but still validates.
        if(onClickIndex == 0){
            re_chpherText = pin;
            re_dataLength = dataLength;
            re_secureKey = secureKey;
        }
        else if(onClickIndex == 1){
            re_chpherText2 = pin;
            re_dataLength2 = dataLength;
            re_secureKey2 = secureKey;
        }
        else if(onClickIndex == 2){
            re_chpherText3 = pin;
            re_dataLength3 = dataLength;
            re_secureKey3 = secureKey;

        }

        boolean isCorrect = true;
        String cause 	= "";
        byte[] plainData    = null;
        StringBuffer pinBuf = null;

        TransKeyCipher transKeyCipher;
        try {
            transKeyCipher = new TransKeyCipher(AdditionalInfoContext.decodeXor(""));
            transKeyCipher.setSecureKey(secureKey);

            // The plain buffer is sized from the keypad's reported length, for example 6 bytes for
            // a six-digit PIN.
            plainData = new byte[dataLength];

            isCorrect = transKeyCipher.getDecryptCipherData(pin, plainData);

            if (isCorrect) {
                pinBuf = new StringBuffer(new String(plainData));
            } else {
                SecureLogger.error(FileUtil.decode(""), AdditionalInfoContext.decodeXor(""));

                isCorrect = false;
                cause = FileUtil.decode("");
            }

            // the pattern checks need the decrypted PIN
            if (! OMSManager.mIsPwSeq && pinBuf != null) {
                if (PatternChecker.hasNoSequentialRun(pinBuf.toString())) {
                    SecureLogger.info(AdditionalInfoContext.decodeXor(""), FileUtil.decode(""));
                } else {
                    SecureLogger.info(AdditionalInfoContext.decodeXor(""), FileUtil.decode(""));
                    isCorrect = false;
                    cause = getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                }
            }

            if (! OMSManager.mIsPwSame && pinBuf != null) {
                if (PatternChecker.noRepeatRun(pinBuf.toString())) {
                    SecureLogger.info(AdditionalInfoContext.decodeXor(""), FileUtil.decode(""));
                } else {
                    SecureLogger.info(AdditionalInfoContext.decodeXor(""), FileUtil.decode(""));
                    isCorrect = false;
                    cause = getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                }
            }

            SecureLogger.info(AdditionalInfoContext.decodeXor(""), FileUtil.decode("") + isCorrect);


            if (isCorrect) {
                // Only the first entry step goes to the external validator, which reports back to
                // this activity's onSuccess or onError. The finally block zeroes plainData once
                // onValidate returns, so the validator can use the bytes only during that call.
                if(OMSManager.GetValidator() != null && onClickIndex == 0) {
                    SecureLogger.info(AdditionalInfoContext.decodeXor(""), FileUtil.decode(""));
                    OMSManager.GetValidator().onValidate(plainData, this);
                } else {
                    // Later steps, or runs with no validator set, succeed at once.
                    cb.onSuccess(null);
                }
            } else {
                cb.onError(cause,null);
            }

        } catch(Exception e) {
            SecureLogger.error(AdditionalInfoContext.decodeXor(""), FileUtil.decode("") + e.getMessage());
            cause = e.getMessage();
            cb.onError(cause,null);


        } finally {
            // Wipes the decrypted bytes and the PIN buffer on every path, including after an
            // exception.
            if(plainData != null) {
                Arrays.fill(plainData, (byte)0);
            }
            if(pinBuf != null) {
                pinBuf.delete(0, pinBuf.length());
                pinBuf.trimToSize();
            }

        }
        SecureLogger.debug(AdditionalInfoContext.decodeXor(""), FileUtil.decode(""));
    }

    /**
     * Decrypts cipherData with key into a buffer of caverIndex bytes and returns it as text. It
     * overwrites the plain bytes with 1 after copying them, returns a fixed decoded string if
     * decryption fails, and returns null if an exception is thrown.
     */
    private StringBuffer getPlainData(String cipherData, byte[] key , int caverIndex) {

        StringBuffer pinBuf = null;
        TransKeyCipher transKeyCipher;
        try {
            transKeyCipher = new TransKeyCipher(AdditionalInfoContext.decodeXor(""));
            transKeyCipher.setSecureKey(key);

            byte[] plainData = new byte[caverIndex];

            boolean isCorrect = transKeyCipher.getDecryptCipherData(cipherData, plainData);

            if (isCorrect) {
                pinBuf = new StringBuffer(new String(plainData));
                for (int i = 0; i < caverIndex; i++)
                    plainData[i] = 1;
            } else {
                pinBuf = new StringBuffer( FileUtil.decode(""));
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return pinBuf;
    }

    /**
     * Derives a key with CipherSession.pbkdf2 from the given attestation and the stored record's
     * attestation for aaid, using arguments 1024 and 32. It returns null when CryptoException2 is
     * thrown.
     */
    private byte[] getRealWrapKey(byte[] aaid, byte[] attestation) {
        CipherSession _crypto = new CipherSession();
        AuthRecord2 record = m_authDbHelper.getAuthenticatorByAaid(aaid);
        try {
            return _crypto.pbkdf2(attestation, record.getAttestation(), 1024, 32);
        } catch (CryptoException2 e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the CryptoUtils.encryptAes result for h_pin, or null if ProtocolException2 is
     * thrown.
     */
    private byte[] getRealPassCode(byte[] h_pin) {
        try {
            return CryptoUtils.encryptAes(h_pin, "".getBytes());
        }catch (ProtocolException2 e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Looks up a resource id by type and name in this app's package; Resources.getIdentifier
     * returns 0 when nothing matches.
     */
    public int getResourceId(String resources, String name) {
        return getResources().getIdentifier(name, resources, getPackageName());
    }

    /**
     * Keypad cancel either finishes with the int 1 when OMSManager.mIsPINCancelFinish is set, or
     * wipes the keypad data and reopens it for the same step.
     */
    @Override
    public void cancel(Intent p_it) {
        if(OMSManager.mIsPINCancelFinish)
        {
            Bundle rsBundle = new Bundle();
            rsBundle.putInt(FileUtil.decode(""), 1);
            doFinish(rsBundle);
            return;
        }
        mIsViewCtrlKeypad = false;
        m_tkMngr.ClearAllData();
        mInputCount = 0;
        mCalledCtrlKeypad = false;
        startKeyPad();
    }

    /**
     * Wipes keypad data and dots, resets the counters and both flags, then reopens the keypad.
     * After it returns, mIsViewCtrlKeypad and mCalledCtrlKeypad are true again.
     */
    public void clearKeyPad() {
        mIsViewCtrlKeypad = false;
        m_tkMngr.ClearAllData();
        unCheckPin(true);
        mInputCount = 0;
        mCalledCtrlKeypad = false;
        startKeyPad();
    }

    /**
     * Called by the keypad when entry completes. A null intent only marks the keypad closed. A
     * digit count other than mPinMaxLength shows a toast and restarts the step; for example, four
     * dots against a maximum of 6 is rejected. A full entry is validated with this activity as the
     * callback.
     */
    @Override
    public void done(Intent p_it){
        if (ValueComparator.debug) Log.i(TAG, AdditionalInfoContext.decodeXor(""));
        mIsViewCtrlKeypad = false;
        if (p_it == null) return;
        if(mInputCount != mPinMaxLength){
            Toast.makeText(this,getResourceId(FileUtil.decode(""), AdditionalInfoContext.decodeXor("")), Toast.LENGTH_LONG).show();
            clearKeyPad();
            return;
        }
        Bundle bundle = p_it.getExtras();

        CheckPinCode(bundle, current_Request, this);
    }

    //인터페이스 처리
    @Override
    public void onSuccess(Bundle extras) {
        Bundle rsBundle = new Bundle();
        if (ValueComparator.debug) Log.d("", FileUtil.decode("") + current_Request);
        switch(current_Request){
            case Request_Pass:
                if(onClickIndex == 0) {
                    onClickIndex = 1;
                    clearKeyPad();
                    mTxMtkHelp.setText(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                    startKeyPad();
                }
                else if(onClickIndex == 1) {
                    rsBundle.putString(AdditionalInfoContext.decodeXor(""), re_chpherText);
                    rsBundle.putByteArray(FileUtil.decode(""), re_secureKey);
                    rsBundle.putInt(AdditionalInfoContext.decodeXor(""), re_dataLength);

                    rsBundle.putString(FileUtil.decode(""), re_chpherText2);
                    rsBundle.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey2);
                    rsBundle.putInt(FileUtil.decode(""), re_dataLength2);
                    rsBundle.putInt(AdditionalInfoContext.decodeXor(""), 0);

                    doFinish(rsBundle);
                }
                break;

            case Request_Pass2: {
                rsBundle.putString(AdditionalInfoContext.decodeXor(""), re_chpherText);
                rsBundle.putByteArray(FileUtil.decode(""), re_secureKey);
                rsBundle.putInt(AdditionalInfoContext.decodeXor(""), re_dataLength);
                rsBundle.putInt(FileUtil.decode(""), 0);

                doFinish(rsBundle);
                break;
            }

            case Request_Pass3:
            case RequestForChange:
                if(onClickIndex == 0) {
                    onClickIndex = 1;
                    clearKeyPad();
                    startKeyPad();
                }
                else if(onClickIndex == 1) {
                    onClickIndex = 2;
                    clearKeyPad();
                    startKeyPad();
                }
                else if(onClickIndex == 2) {
                    rsBundle.putString(FileUtil.decode(""), re_chpherText);
                    rsBundle.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey);
                    rsBundle.putInt(FileUtil.decode(""), re_dataLength);
                    rsBundle.putString(AdditionalInfoContext.decodeXor(""), re_chpherText2);
                    rsBundle.putByteArray(FileUtil.decode(""), re_secureKey2);
                    rsBundle.putInt(AdditionalInfoContext.decodeXor(""), re_dataLength2);
                    rsBundle.putString(FileUtil.decode(""), re_chpherText3);
                    rsBundle.putByteArray(AdditionalInfoContext.decodeXor(""), re_secureKey3);
                    rsBundle.putInt(FileUtil.decode(""), re_dataLength3);

                    processChangeTask(rsBundle);
                }
                break;
        }
        // Runs after every branch, so the next startKeyPad or onTouch, once done() has closed the
        // keypad, re-shows it in full rather than only making the view visible.
        mCalledCtrlKeypad = false;
    }

    /**
     * Shows the failure message and restarts the same step, since onClickIndex is left unchanged.
     */
    @Override
    public void onError(String cause, Bundle extras) {
        Toast.makeText(this, cause, Toast.LENGTH_LONG).show();

        clearKeyPad();
    }

    /**
     * Fills the next dot and, when the count reaches a 4- or 6-digit maximum, posts LAST_PIN_CODE
     * so entry completes without a separate confirm. With mPinMaxLength 6, the sixth input sets
     * mInputCount to 6 and posts the message; other maximum lengths never auto-complete.
     */
    private void confNotFinish(){
        checkPin();
        if (mInputCount == 4 && mPinMaxLength == 4) {
            mLastPinHandler.sendEmptyMessage(LAST_PIN_CODE);
        } else if (mInputCount == 6 && mPinMaxLength == 6) {
            mLastPinHandler.sendEmptyMessage(LAST_PIN_CODE);
        }
    }

    private void confInput(){
        checkPin();
    }

    /**
     * Keypad key events by effect: 0 fills a dot, either auto-completing or not depending on
     * OMSManager.mIsPINConfFinish; 1 clears the last dot; 2 clears all dots. With touch
     * exploration on, every event also announces the current count.
     */
    @Override
    public void input(int key) {
        if (key == 0) {
            if(OMSManager.mIsPINConfFinish)
                confNotFinish();
            else
                confInput();
        } else if (key == 1) {
            unCheckPin(false);
        } else if (key == 2) {
            unCheckPin(true);
        }

        if (mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled()) {

            sendAccessibilityEvent(createPinViewDescription());
        }
    }

    private void processChangeTask(Bundle rsBundle){}

    /**
     * Wraps rsBundle inside an outer bundle, sends it to the caller with
     * ASMProcessorActivity.DIALOG_RESULT and finishes. With no receiver it only logs and the
     * activity stays open.
     */
    private void doFinish(Bundle rsBundle) {
        SecureLogger.debug(TAG, FileUtil.decode(""));

        if(mResultReceiver == null) {
            SecureLogger.debug(TAG, AdditionalInfoContext.decodeXor(""));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBundle("", rsBundle);
        mResultReceiver.send(ASMProcessorActivity.DIALOG_RESULT, bundle);
        finish();
    }

    /**
     * Collects mPinMaxLength dot views whose resource names end in 1 to N. Each dot swallows its
     * own touches. The container refreshes its content description whenever it sends an
     * accessibility event, so the description tracks mInputCount.
     */
    private void setPinItem(){
        int itemId;

        layoutPinView = findViewById(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
        mPinItems = new View[mPinMaxLength];

        for(int i = 0; i < mPinMaxLength; i++){
            itemId = getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("") + (i+1));
            mPinItems[i] = (ImageView) findViewById(itemId);
            mPinItems[i].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }

        layoutPinView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                layoutPinView.setContentDescription(createPinViewDescription());
            }
        });
    }

    /**
     * With isClear set, resets every dot and zeroes the count; otherwise it removes only the last
     * dot. For example, mInputCount 3 becomes 2 and dot index 2 is reset. It does nothing when no
     * dots are filled, which keeps the count from going negative.
     */
    private void unCheckPin(boolean isClear){
        if(mInputCount == 0)
            return;

        if(isClear){
            for(int i = 0; i < mPinMaxLength; i++){
                if(mPinItems[i] != null) {
                    mPinItems[i].setTag(false);
                    mPinItems[i].setBackgroundResource(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                }
            }
            mInputCount = 0;
        } else {
            mInputCount--;

            if(mPinItems[mInputCount] != null) {
                mPinItems[mInputCount].setTag(false);
                mPinItems[mInputCount].setBackgroundResource(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
            }
        }
    }

    /**
     * Fills the dot at mInputCount and advances the count. For example, at 5 of 6 it fills index 5
     * and the count becomes 6. It stops once the maximum is reached, and a missing dot view leaves
     * the count unchanged.
     */
    private void checkPin(){
        if(mInputCount == mPinMaxLength)
            return;

        if(mPinItems[mInputCount] != null) {
            mPinItems[mInputCount].setTag(true);
            mPinItems[mInputCount].setBackgroundResource(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
            mInputCount++;
        }
    }

    /**
     * Sends a TYPE_ANNOUNCEMENT event for spoken feedback; on API levels below 16 nothing is sent.
     */
    private void sendAccessibilityEvent(String description) {
        if(Build.VERSION.SDK_INT >= 16) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(this.getClass().getName());
            event.setPackageName(getPackageName());
            event.getText().add(description);

            mAccessibilityManager.sendAccessibilityEvent(event);
        }
    }

    /**
     * Builds the spoken count: a dedicated message for zero digits, otherwise the length string
     * followed by OMSManager's format text, for example the length-3 string for three digits.
     */
    private String createPinViewDescription() {
        if(mInputCount == 0){
            return OMSManager.GetTKAccessibilityZero();
        }
        else if(mInputCount > 0){
            return  changeLengthCheckString(mInputCount) + OMSManager.GetTKAccessibilityFormat();
        }
        return "";
    }

    /**
     * Maps 1 to 6 digits to their own string resources; any other length returns the initial value
     * of returnString.
     */
    private String changeLengthCheckString(int length){
        String returnString = "";
        switch(length)
        {
            case 6:
                returnString = this.getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                break;
            case 5:
                returnString = this.getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                break;
            case 4:
                returnString = this.getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                break;
            case 3:
                returnString = this.getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                break;
            case 2:
                returnString = this.getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                break;
            case 1:
                returnString = this.getString(getResourceId(AdditionalInfoContext.decodeXor(""), FileUtil.decode("")));
                break;
        }
        return returnString;
    }
}
