/*
 * Runs a web-driven tap payment session that combines a WebView, NFC foreground dispatch,
 * text-to-speech, vibration and call-state listening. onCreate builds the view, WebView and NFC
 * dispatch objects and reads its inputs from the launch intent or saved state. initializeSession,
 * reachable through the static initializeSessionFor accessor, then posts the first request to the
 * page and registers the receivers and phone listener. startPayment parses payConfig and runs the
 * integrity check, and only a passed check lets startNfcReading hand the config to PayOn. Outcomes
 * come back through the PaymentCallback methods and notifyResult/notifyCompletion, which message
 * the static handlers and send feedback through FeedbackSender.
 */
package com.pririra.service.tappay.view;

import static app.pririra.core.StringDecoder.xorDecode;
import static app.pririra.core.StringPair.decode;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.anbkorea.cellfie.entry.data.ReturnData;
import com.anbkorea.cellfie.entry.deviceManagement.CheckIntegrity;
import com.anbkorea.cellfie.entry.payment.PayOn;
import com.pririra.service.tappay.jsp.JSCallFun_NFC;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import app.pririra.core.ActivityReceiver;
import app.pririra.core.ActivityResultRunnable;
import app.pririra.core.AsyncRequester;
import app.pririra.core.CallStateCallback;
import app.pririra.core.CallbackHandler;
import app.pririra.core.ConfigSource;
import app.pririra.core.ConfigStore;
import app.pririra.core.Endpoint;
import app.pririra.core.FeedbackSender;
import app.pririra.core.FirebaseStrings;
import app.pririra.core.GateEvent;
import app.pririra.core.IntegrityCallback;
import app.pririra.core.JsonArrayParser;
import app.pririra.core.LaunchParams;
import app.pririra.core.LoadUrlTask;
import app.pririra.core.LocalReceiver;
import app.pririra.core.NfcReceiver;
import app.pririra.core.NfcStartRunnable;
import app.pririra.core.PayConfig;
import app.pririra.core.PaymentCallback;
import app.pririra.core.PostStatusRunnable;
import app.pririra.core.PublicKeyCallback2;
import app.pririra.core.SessionPrefs;
import app.pririra.core.SimHelper;
import app.pririra.core.StringPair;
import app.pririra.core.StringUtils;
import app.pririra.core.TapPayEntryCallback;
import app.pririra.core.TapPayNfcLoader;
import app.pririra.core.TapPayResultReceiver;
import app.pririra.core.TelephonyListener;
import app.pririra.core.TtsInitListener;
import app.pririra.core.UrlStrings;
import app.pririra.core.WebChrome;
import app.pririra.core.WebClient;
import app.pririra.core.WebReceiver;

import org.json.JSONObject;

/**
 * Implements PaymentCallback itself and is installed as callbackTarget in onCreate, so helpers
 * reading getCallbackTarget receive this same activity.
 */
public class TapPayActivity extends Activity implements PaymentCallback {

    public static final String tag = xorDecode("");

    private byte[] imageBytes;
    /**
     * Starts at -1. handleCloseState sets it to 2, and a later state 0 finishes the activity only
     * when it holds 2.
     */
    private int closeState;
    private JSONObject jsonResult;
    private Intent intent;
    private LaunchParams requestInfo;
    private Intent launchIntent;
    /**
     * Chooses which of two feedback payloads notifyResult and onUserLeaveHint send. It is changed
     * only through the static setPaymentMode.
     */
    private boolean paymentMode;
    /**
     * Set true by onPause, onCancel and onFailure and cleared by onResume. While true,
     * onUserLeaveHint sends no feedback.
     */
    private boolean paused;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] techLists;
    private NfcAdapter nfcAdapter;
    /**
     * Cleared in onResume. While it is true, postStatusCode drops status codes.
     */
    private boolean dispatchPending;
    /**
     * Raw request string from the launch extras or saved state. startPayment parses it into
     * payConfig.
     */
    private String requestData;
    private String savedData;
    private String extraParam;
    private String merchantId;
    private String transactionKey;
    /**
     * Set by requestNfcEnable. onActivityResult does anything only when this is non-empty.
     */
    private String pendingMessage;
    private Context context;
    /**
     * Launch flag saved and restored with the instance. With finishOnError it decides whether
     * onResume sends message 5 or 6.
     */
    private boolean showStatus;
    private boolean finishOnError;
    private Vibrator vibrator;
    private TextToSpeech textToSpeech;
    private boolean speechEnabled;
    /**
     * Set by onNewIntent after it posts a URL, so the next onResume returns right after
     * registering receivers. That skips foreground dispatch and the handler messages for that
     * single resume.
     */
    private boolean skipResumeDispatch;
    /**
     * Gate for startNfcReading. onIntegrityVerified sets it and resetIntegrity clears it.
     */
    private boolean integrityPassed;
    private WebView webView;
    /**
     * The Bundle given to onCreate, kept so helpers can read it through getSavedState.
     */
    private Bundle savedInstanceState;
    private TapPayResultReceiver screenReceiver;
    private NfcReceiver nfcReceiver;
    private String orderId;
    private PayOn payOn;
    private PayConfig payConfig;
    private TelephonyManager telephonyManager;
    private Boolean startFlag;
    private CallStateCallback telephonyCallback;
    private PaymentCallback callbackTarget;
    /**
     * Static, so every instance shares it. When it is null, notifyResult and notifyCompletion
     * return before messaging or sending feedback.
     */
    private static Handler uiHandler;
    /**
     * Static handler that only onResume uses. When it is null, no status message is sent on
     * resume.
     */
    private static Handler callbackHandler;

    /**
     * These listeners, receivers and the main-looper handler are created once per instance with a
     * reference back to the activity. The same objects are registered and later unregistered.
     */
    private final PhoneStateListener phoneStateListener = new GateEvent(this);
    private final BroadcastReceiver localReceiver = new LocalReceiver(this);
    private final BroadcastReceiver webReceiver = new WebReceiver(this);
    private final BroadcastReceiver activityReceiver = new ActivityReceiver(this);
    private final Handler handler = new CallbackHandler(this, Looper.getMainLooper());

    /**
     * Sets the initial state. Integrity has not passed, no close state has been seen, and no
     * intent or request info exists yet.
     */
    public TapPayActivity() {
        this.integrityPassed = false;
        this.jsonResult = null;
        this.intent = null;
        this.requestInfo = null;
        this.screenReceiver = null;
        this.closeState = -1;
        this.paymentMode = false;
        this.paused = false;
        this.orderId = null;
        this.showStatus = false;
        this.finishOnError = false;
        this.vibrator = null;
        this.textToSpeech = null;
        this.speechEnabled = false;
        this.skipResumeDispatch = false;
        this.dispatchPending = false;
        this.payOn = null;
        this.startFlag = true;
        this.launchIntent = null;
    }

    /**
     * The static accessors below let helper classes that hold a TapPayActivity read or change its
     * private state. Each setter returns the value it just stored.
     */
    public static PendingIntent getPendingIntent(TapPayActivity activity) {
        return activity.pendingIntent;
    }

    public static Context getContext(TapPayActivity activity) {
        return activity.context;
    }

    public static Intent getSourceIntent(TapPayActivity activity) {
        return activity.intent;
    }

    public static NfcAdapter getNfcAdapter(TapPayActivity activity) {
        return activity.nfcAdapter;
    }

    public static Bundle getSavedState(TapPayActivity activity) {
        return activity.savedInstanceState;
    }

    public static Vibrator getVibrator(TapPayActivity activity) {
        return activity.vibrator;
    }

    public static TextToSpeech getTextToSpeech(TapPayActivity activity) {
        return activity.textToSpeech;
    }

    public static WebView getWebView(TapPayActivity activity) {
        return activity.webView;
    }

    public static String getMerchantId(TapPayActivity activity) {
        return activity.merchantId;
    }

    public static String setOrderId(TapPayActivity activity, String orderId) {
        activity.orderId = orderId;
        return orderId;
    }

    public static String decryptPayloadFor(TapPayActivity activity, byte[] data, String key) {
        return activity.decryptPayload(data, key);
    }

    public static PaymentCallback getCallbackTarget(TapPayActivity activity) {
        return activity.callbackTarget;
    }

    public static LaunchParams getRequestInfo(TapPayActivity activity) {
        return activity.requestInfo;
    }

    public static void postStatusCodeFor(TapPayActivity activity, int statusCode) {
        activity.postStatusCode(statusCode);
    }

    public static void initializeSessionFor(TapPayActivity activity, Bundle state) {
        activity.initializeSession(state);
    }

    public static void postToWebViewFor(TapPayActivity activity, String url) {
        activity.postToWebView(url);
    }

    public static boolean setSpeechEnabled(TapPayActivity activity, boolean enabled) {
        activity.speechEnabled = enabled;
        return enabled;
    }

    public static IntentFilter[] getIntentFilters(TapPayActivity activity) {
        return activity.intentFilters;
    }

    public static String[][] getTechLists(TapPayActivity activity) {
        return activity.techLists;
    }

    /**
     * Returns transactionKey, the dataKey passed to startPayment.
     */
    public static String getMerchantName(TapPayActivity activity) {
        return activity.transactionKey;
    }

    public static String getPendingMessage(TapPayActivity activity) {
        return activity.pendingMessage;
    }

    public static void handleCloseStateFor(TapPayActivity activity, int state) {
        activity.handleCloseState(state);
    }

    public static boolean setPaymentMode(TapPayActivity activity, boolean mode) {
        activity.paymentMode = mode;
        return mode;
    }

    @Override
    public void onResume() {
        // Receiver registration here is undone in onPause, so every resume registers again.
        // nfcReceiver is registered only on API 26 and above, and below that onPause's unregister
        // throws and is caught.
        super.onResume();
        PririRaLog.d(decode(""), xorDecode(""));
        if (Build.VERSION.SDK_INT >= 26) {
            this.registerReceiver(this.nfcReceiver, new IntentFilter(decode("")), Context.RECEIVER_EXPORTED);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(this.localReceiver, new IntentFilter(xorDecode("")));
        // A resume clears the pending-dispatch and paused flags before the skip check, so both
        // reset even when the rest of onResume is skipped.
        this.dispatchPending = false;
        this.paused = false;
        // A one-time skip set by onNewIntent. Foreground dispatch stays off for this resume and no
        // status message is posted.
        if (this.skipResumeDispatch) {
            this.skipResumeDispatch = false;
            return;
        }
        if (this.nfcAdapter != null) {
            try {
                // Foreground dispatch may only be enabled while the activity is resumed. The
                // matching disableForegroundDispatch call is in onPause.
                this.nfcAdapter.enableForegroundDispatch(this, this.pendingIntent, this.intentFilters, this.techLists);
            } catch (Exception ex) {
                PririRaLog.printStackTrace(ex);
            }
        }
        if (callbackHandler == null) {
            return;
        }
        // Sends message 6 when finishOnError is set and 5 otherwise, with no payload. Nothing is
        // sent when showStatus is false.
        if (this.showStatus) {
            if (this.finishOnError) {
                Message msg = Message.obtain(callbackHandler, 6, null);
                callbackHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain(callbackHandler, 5, null);
                callbackHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves the same inputs onCreate restores. The launch extras are kept as a nested bundle,
        // and WebView history is saved so initializeSession can call restoreState. webView must
        // already exist, which setupWebView ensures in onCreate.
        super.onSaveInstanceState(state);
        state.putString(decode(""), this.requestData);
        state.putString(xorDecode(""), this.savedData);
        state.putString(decode(""), this.extraParam);
        state.putByteArray(xorDecode(""), this.imageBytes);
        state.putBoolean(decode(""), this.showStatus);
        state.putBoolean(xorDecode(""), this.finishOnError);
        if (this.intent != null) {
            state.putBundle(decode(""), this.intent.getExtras());
        }
        this.webView.saveState(state);
    }

    /**
     * Posts what 3001 carrying a StringPair of status and orderId to uiHandler, then picks a
     * feedback payload by status. The checks run in order: a case-insensitive equality, a prefix
     * match, a second equality, and a fallback that reports the raw status and vibrates.
     */
    public void notifyResult(String status, String orderId) {
        PririRaLog.d(decode(""), xorDecode("") + status + decode("") + orderId);
        // Without a uiHandler, no message is sent and no feedback either.
        if (uiHandler == null) {
            return;
        }
        StringPair data = new StringPair(status, orderId);
        Message msg = Message.obtain(uiHandler, 3001, data);
        uiHandler.sendMessage(msg);
        FeedbackSender sender = new FeedbackSender(this.context, this.intent);
        // The equality tests call equalsIgnoreCase on the constant, so a null status does not
        // throw there. It does throw a NullPointerException at the startsWith check that follows.
        if (xorDecode("").equalsIgnoreCase(status)) {
            // The first branch reports the field this.orderId. The later branches report the
            // orderId argument.
            if (this.paymentMode) {
                sender.setFeedbackData(decode(""),
                        xorDecode(""),
                        decode(""), "",
                        xorDecode(""),
                        decode(""),
                        this.orderId,
                        xorDecode(""));
            } else {
                sender.setFeedbackData(decode(""),
                        xorDecode(""),
                        decode(""), "",
                        xorDecode(""),
                        decode(""),
                        this.orderId,
                        xorDecode(""));
            }
        } else if (status.startsWith(decode(""))) {
            if (this.paymentMode) {
                sender.setFeedbackData(xorDecode(""),
                        decode(""),
                        xorDecode(""), "",
                        decode(""),
                        xorDecode(""),
                        orderId, decode(""));
            } else {
                sender.setFeedbackData(xorDecode(""),
                        decode(""),
                        xorDecode(""), "",
                        decode(""),
                        xorDecode(""),
                        orderId, decode(""));
            }
        } else if (xorDecode("").equalsIgnoreCase(status)) {
            sender.setFeedbackData(decode(""),
                    xorDecode(""),
                    decode(""), "",
                    xorDecode(""),
                    decode(""),
                    orderId, "");
        } else {
            sender.setFeedbackData(xorDecode(""),
                    decode(""),
                    xorDecode(""), "",
                    decode(""), status,
                    orderId, "");
            // The fallback case vibrates once for 300 ms at amplitude 50. This runs only on API 26
            // and above, where VibrationEffect exists.
            if (Build.VERSION.SDK_INT >= 26) {
                this.vibrator.cancel();
                this.vibrator.vibrate(VibrationEffect.createOneShot(300, 50));
            }
        }
        sender.send();
    }

    private void startFadeInAnimation() {
        try {
            // Fades the WebView from fully transparent to opaque over 500 ms with decelerating
            // motion. AnimationSet(false) lets the child keep its own interpolator.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(500);
            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(fadeIn);
            this.webView.startAnimation(animation);
        } catch (Exception ex) {
            PririRaLog.e(decode(""), ex.getMessage());
            if (this.context != null) {
                PririRaLog.ExceptionErrorInfo(this.context, xorDecode("") + ex.getMessage());
            }
        }
    }

    /**
     * Empty URLs or a missing WebView are ignored. Posting LoadUrlTask moves the load onto the UI
     * thread, so this method can be called from any thread.
     */
    public void loadUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (this.webView == null) {
            return;
        }
        this.webView.post(new LoadUrlTask(this, url));
    }

    /**
     * Builds a URL from a separator-joined string and opens it externally, then sends feedback.
     * The input needs at least two parts, because split drops trailing empty strings. For example,
     * "base<sep>" yields one element and parts[1] throws ArrayIndexOutOfBoundsException.
     */
    public void launchExternalUrl(String encodedData) {
        if (StringUtils.isEmpty(encodedData)) {
            return;
        }
        SessionPrefs prefs = SessionPrefs.getInstance();
        prefs.init(this.context);
        String[] parts = encodedData.split(decode(""));
        String buyerId = parts[1];
        String url;
        String description;
        // With an empty second part, the stored user name is appended. Otherwise both the given
        // value and the user name are appended, and the package name goes last.
        if (StringUtils.isEmpty(buyerId)) {
            description = prefs.getUserName();
            url = parts[0] + xorDecode("") + description + decode("") + this.getPackageName();
        } else {
            description = parts[1];
            url = parts[0] + xorDecode("") + description + decode("") + prefs.getUserName() + xorDecode("") + this.getPackageName();
        }
        ConfigStore store = ConfigStore.getInstance();
        store.init(this.context);
        // Each stored config entry names a target. The loop stops after the first launch that
        // succeeds.
        JsonArrayParser parser = new JsonArrayParser(this.context, store.getArrayValue());
        int count = parser.getCount();
        if (count > 0) {
            boolean launched = false;
            for (int i = 0; i < count && !launched; i++) {
                String primary = parser.getPrimaryValue(i);
                String secondary = parser.getSecondaryValue(i);
                Intent intent;
                // An entry with an empty value is skipped unless it is the last one. The last one
                // gets an intent without a package. If that launch succeeds, control still
                // continues to the packaged attempt below with the same entry.
                if (StringUtils.isEmpty(primary) || StringUtils.isEmpty(secondary)) {
                    if (i != count - 1) {
                        continue;
                    }
                    try {
                        intent = new Intent(decode(""), Uri.parse(url));
                        intent.addFlags(268435456);
                        this.context.startActivity(intent);
                    } catch (Exception ex) {
                        PririRaLog.printStackTrace(ex);
                        PririRaLog.ExceptionErrorInfo(this.context, xorDecode("") + ex.getMessage());
                        return;
                    }
                }
                intent = new Intent(decode(""), Uri.parse(url));
                intent.addFlags(268435456);
                intent.setPackage(parser.getSecondaryValue(i));
                try {
                    this.context.startActivity(intent);
                    launched = true;
                } catch (ActivityNotFoundException ex) {
                    if (i == count - 1) {
                        try {
                            intent = new Intent(xorDecode(""), Uri.parse(url));
                            intent.addFlags(268435456);
                            this.context.startActivity(intent);
                        } catch (Exception ex2) {
                            PririRaLog.printStackTrace(ex2);
                            PririRaLog.ExceptionErrorInfo(this.context, decode("") + ex2.getMessage());
                            return;
                        }
                    }
                }
            }
        } else {
            // With no stored entries, a fixed package is tried first, then the same intent without
            // a package.
            try {
                Intent intent = new Intent(xorDecode(""), Uri.parse(url));
                intent.addFlags(268435456);
                intent.setPackage(decode(""));
                this.context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                try {
                    Intent intent = new Intent(xorDecode(""), Uri.parse(url));
                    intent.addFlags(268435456);
                    this.context.startActivity(intent);
                } catch (Exception ex2) {
                    PririRaLog.printStackTrace(ex2);
                    PririRaLog.ExceptionErrorInfo(this.context, decode("") + ex2.getMessage());
                    return;
                }
            }
        }
        // Runs after any launch path that did not return on an exception.
        FeedbackSender sender = new FeedbackSender(this.context, this.intent);
        sender.setFeedbackData(xorDecode(""), decode(""),
                xorDecode(""), decode(""),
                xorDecode(""), decode(""), "", "");
        sender.send();
    }

    /**
     * Records the request ID so onActivityResult will respond later. When an NFC adapter exists
     * and is enabled, nothing else happens. When the adapter is missing or off, the settings
     * screen opens with request code 1000 and feedback is sent.
     */
    public void requestNfcEnable(String requestId) {
        PririRaLog.d(xorDecode(""), decode(""));
        this.pendingMessage = requestId;
        if (this.nfcAdapter != null && this.nfcAdapter.isEnabled()) {
            return;
        }
        Intent settingsIntent = new Intent(xorDecode(""));
        startActivityForResult(settingsIntent, 1000);
        FeedbackSender sender = new FeedbackSender(this.context, this.intent);
        sender.setFeedbackData(decode(""),
                xorDecode(""),
                decode(""), xorDecode(""),
                decode(""),
                xorDecode(""), "", "");
        sender.send();
    }

    /**
     * Does nothing until integrity has passed. It first posts NfcStartRunnable to the UI thread,
     * then passes every payConfig field to payOn.nfcReader. payOn and payConfig come from
     * startPayment.
     */
    private void startNfcReading() {
        PririRaLog.d(decode(""), xorDecode(""));
        if (!this.integrityPassed) {
            return;
        }
        try {
            this.webView.post(new NfcStartRunnable(this));
        } catch (Exception ex) {
            PririRaLog.printStackTrace(ex);
            this.vibrator.cancel();
            if (this.context != null) {
                PririRaLog.ExceptionErrorInfo(this.context, decode("") + ex.getMessage());
            }
        }
        if (this.payConfig == null) {
            return;
        }
        PririRaLog.d(xorDecode(""), decode(""));
        // The same ReturnData instance goes to nfcReader and to TapPayEntryCallback, so both refer
        // to one object.
        ReturnData returnData = new ReturnData();
        try {
            this.payOn.nfcReader(this, this,
                    this.payConfig.getStoreId(),
                    this.payConfig.getSignKey(),
                    this.payConfig.getPayType(),
                    this.payConfig.getCurrency(),
                    this.payConfig.getAmount(),
                    this.payConfig.getTerminalId(),
                    returnData,
                    this.payConfig.getOrderNo(),
                    this.payConfig.getProductName(),
                    this.payConfig.getBuyerId(),
                    this.payConfig.getReturnUrl(),
                    this.payConfig.getNotifyUrl(),
                    this.payConfig.getMemo(),
                    this.payConfig.getLanguage(),
                    this.payConfig.getCallbackUrl(),
                    new TapPayEntryCallback(this, returnData));
        } catch (Exception ex) {
        }
    }

    private void registerPhoneListener() {
        // Prefers the TelephonyManager that SimHelper matches to the request owner's number, and
        // falls back to the system service. requestInfo is set in initializeSession before this
        // runs.
        this.telephonyManager = SimHelper.getTelephonyForNumber(this.context, this.requestInfo.getOwnerId());
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) this.context.getSystemService(decode(""));
        }
        if (this.telephonyManager != null) {
            try {
                // API 31 and above use a TelephonyCallback on the main executor, kept in
                // telephonyCallback so onDestroy can unregister it. Older versions use the
                // PhoneStateListener for call-state changes.
                if (Build.VERSION.SDK_INT >= 31) {
                    this.telephonyCallback = new CallStateCallback(new TelephonyListener(this));
                    this.telephonyManager.registerTelephonyCallback(this.context.getMainExecutor(), this.telephonyCallback);
                } else {
                    this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception ex) {
                PririRaLog.printStackTrace(ex);
            }
        }
    }

    /**
     * There are two paths. A fresh start with state null builds and posts the first page request.
     * A restore rebuilds requestInfo and restores WebView history. Both continue to the shared
     * setup at the end unless they return early.
     */
    private void initializeSession(Bundle state) {
        if (state == null) {
            PririRaLog.d(xorDecode(""), decode(""));
            // launchIntent is set only in onCreate's fresh-start branch. When it is missing, a
            // result is reported and setup stops.
            if (this.launchIntent == null) {
                notifyResult(xorDecode(""), decode(""));
                return;
            }
            // The activity finishes when the restored intent is null or has empty extras.
            if (this.intent != null && !this.intent.getExtras().isEmpty()) {
                this.requestInfo = new LaunchParams(this.intent);
                String mode = this.requestInfo.getSessionTag();
                // A session tag that does not match ends setup quietly. No page is loaded and no
                // receivers are registered.
                if (!xorDecode("").equals(mode)) {
                    return;
                }
                SessionPrefs prefs = SessionPrefs.getInstance();
                prefs.init(this.context);
                // A missing stored session is reported through feedback, but the request is still
                // built.
                if (!prefs.hasStoredSession()) {
                    FeedbackSender sender = new FeedbackSender(this.context, this.intent);
                    sender.setFeedbackData(decode(""), xorDecode(""),
                            decode(""), xorDecode(""),
                            decode(""), xorDecode(""), "", "");
                    sender.send();
                }
                // The URL is built from the request extra, the URL-encoded session hint, the app
                // key, the action, the package name and, when present, the encoded extraParam. If
                // encoding fails, the failure is reported and whatever had been appended is still
                // used.
                StringBuffer urlBuilder = new StringBuffer();
                try {
                    urlBuilder.append(this.requestInfo.getExtra());
                    urlBuilder.append(decode("") + URLEncoder.encode(prefs.getSessionHint(), xorDecode("")));
                    urlBuilder.append(decode("") + this.requestInfo.getAppKey());
                    urlBuilder.append(xorDecode("") + this.requestInfo.getAction());
                    urlBuilder.append(decode(""));
                    urlBuilder.append(xorDecode("") + this.getApplicationContext().getPackageName());
                    urlBuilder.append(decode(""));
                    if (!StringUtils.isEmpty(this.extraParam)) {
                        urlBuilder.append(xorDecode("") + URLEncoder.encode(this.extraParam, decode("")));
                    }
                } catch (Exception ex) {
                    PririRaLog.printStackTrace(ex);
                    FeedbackSender sender = new FeedbackSender(this.context, this.intent);
                    sender.setFeedbackData(xorDecode(""),
                            decode(""),
                            xorDecode(""), decode(""),
                            xorDecode(""),
                            decode(""), "", "");
                    sender.send();
                }
                PririRaLog.d(xorDecode(""), decode("") + urlBuilder.toString());
                String urlStr = urlBuilder.toString();
                // The part before the first separator must be an http or https URL. Any text after
                // it is sent as a POST body. For example, if the separator sits at index 20,
                // characters 0 to 19 form the URL and everything from index 21 on becomes the body
                // bytes.
                int separatorIndex = urlStr.indexOf(xorDecode(""));
                String targetUrl = separatorIndex < 0 ? urlStr : urlStr.substring(0, separatorIndex);
                if (!URLUtil.isNetworkUrl(targetUrl)) {
                    return;
                }
                if (separatorIndex < 0) {
                    this.webView.postUrl(urlBuilder.toString(), null);
                } else {
                    String baseUrl = urlBuilder.toString().substring(0, separatorIndex);
                    String postData = urlBuilder.toString().substring(separatorIndex + 1);
                    this.webView.postUrl(baseUrl, postData.getBytes());
                }
            } else {
                this.finish();
                return;
            }
        } else {
            PririRaLog.d(decode(""), xorDecode(""));
            this.requestInfo = new LaunchParams(this.intent);
            String mode = this.requestInfo.getSessionTag();
            if (!decode("").equals(mode)) {
                return;
            }
            // Restores the history saved by onSaveInstanceState instead of posting a new request.
            this.webView.restoreState(state);
        }
        // Shared tail of setup. The splash image is decoded from imageBytes, so imageBytes must be
        // non-null here or .length throws.
        this.textToSpeech = new TextToSpeech(this, new TtsInitListener(this));
        PririRaLog.d(xorDecode(""), decode(""));
        ImageView splashImage = (ImageView) this.findViewById(
                ResourceUtil.getIdentifier(this, xorDecode(""), decode("")));
        splashImage.setImageBitmap(BitmapFactory.decodeByteArray(this.imageBytes, 0, this.imageBytes.length));
        this.startFadeInAnimation();
        this.screenReceiver = new TapPayResultReceiver(this, null);
        // screenReceiver is registered only on API 26 and above. Below that,
        // unregisterScreenReceiver's call throws and is caught.
        if (Build.VERSION.SDK_INT >= 26) {
            this.registerReceiver(this.screenReceiver, new IntentFilter(xorDecode("")), Context.RECEIVER_EXPORTED);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(this.activityReceiver, new IntentFilter(decode("")));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.webReceiver, new IntentFilter(xorDecode("")));
        // Starts call-state tracking, which onDestroy undoes. The closing vibration marks the end
        // of setup on API 26 and above.
        this.registerPhoneListener();
        if (Build.VERSION.SDK_INT >= 26) {
            this.vibrator.cancel();
            this.vibrator.vibrate(VibrationEffect.createOneShot(300, 50));
        }
    }

    /**
     * Clears the field after a successful unregister, so a repeated call does nothing. A failed
     * unregister is ignored and leaves the field set.
     */
    private void unregisterScreenReceiver() {
        try {
            if (this.screenReceiver != null) {
                this.unregisterReceiver(this.screenReceiver);
                this.screenReceiver = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (this.paused) {
            return;
        }
        FeedbackSender sender = new FeedbackSender(this.context, this.intent);
        if (this.paymentMode) {
            sender.setFeedbackData(xorDecode(""),
                    decode(""),
                    xorDecode(""), "",
                    decode(""),
                    xorDecode(""), this.orderId, decode(""));
        } else {
            sender.setFeedbackData(xorDecode(""),
                    decode(""),
                    xorDecode(""), "",
                    decode(""),
                    xorDecode(""), this.orderId, decode(""));
        }
        sender.send();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        PririRaLog.d(decode(""), xorDecode(""));
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        this.setContentView(
                ResourceUtil.getIdentifier(this, xorDecode(""), decode("")));
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PririRaLog.d(xorDecode(""), decode(""));
        this.savedInstanceState = state;
        this.unregisterScreenReceiver();
        this.context = this.getApplicationContext();
        // Test mode and normal mode pass different sources to ConfigSource. Its results are
        // delivered to the main-looper handler.
        if (UrlStrings.isTestMode(this.context)) {
            ConfigSource configSource = new ConfigSource(this.context, this.handler,
                    xorDecode(""), true);
            configSource.start();
        } else {
            ConfigSource configSource = new ConfigSource(this.context, this.handler,
                    decode(""), true);
            configSource.start();
        }
        this.vibrator = (Vibrator) this.getSystemService(xorDecode(""));
        this.setupNfcDispatch();
        this.setupWebView();
        this.callbackTarget = this;
        this.nfcReceiver = new NfcReceiver(this);
        // On a fresh start, intent is rebuilt as a new Intent holding only the nested launch
        // bundle. Any exception, such as a missing bundle, leaves intent null, and
        // initializeSession then finishes the activity.
        if (state == null) {
            try {
                this.launchIntent = this.getIntent();
                this.requestData = this.launchIntent.getStringExtra(decode(""));
                this.extraParam = this.launchIntent.getStringExtra(xorDecode(""));
                this.imageBytes = this.launchIntent.getByteArrayExtra(decode(""));
                this.showStatus = this.launchIntent.getBooleanExtra(xorDecode(""), false);
                this.finishOnError = this.launchIntent.getBooleanExtra(decode(""), false);
                this.intent = new Intent();
                Bundle extras = this.launchIntent.getBundleExtra(xorDecode(""));
                this.intent.putExtras(extras);
            } catch (Exception ex) {
                this.intent = null;
            }
        } else {
            // On restore, the values come from the keys onSaveInstanceState wrote. A failure
            // leaves intent null.
            try {
                this.savedData = state.getString(decode(""));
                this.requestData = state.getString(xorDecode(""));
                this.extraParam = state.getString(decode(""));
                this.imageBytes = state.getByteArray(xorDecode(""));
                this.showStatus = state.getBoolean(decode(""), false);
                this.finishOnError = state.getBoolean(xorDecode(""), false);
                this.intent = new Intent();
                this.intent.putExtras(state.getBundle(decode("")));
            } catch (Exception ex) {
                this.intent = null;
            }
        }
    }

    /**
     * Vibrates before the handler check, so a completion still vibrates without a uiHandler. It
     * then posts what 3000 with the order ID and sends feedback.
     */
    public void notifyCompletion(String orderId) {
        PririRaLog.d(decode(""), xorDecode("") + orderId);
        if (Build.VERSION.SDK_INT >= 26) {
            this.vibrator.cancel();
            this.vibrator.vibrate(VibrationEffect.createOneShot(300, 50));
        }
        if (uiHandler == null) {
            return;
        }
        Message msg = Message.obtain(uiHandler, 3000, orderId);
        uiHandler.sendMessage(msg);
        FeedbackSender sender = new FeedbackSender(this.context, this.intent);
        sender.setFeedbackData(decode(""), xorDecode(""),
                decode(""), "",
                xorDecode(""),
                decode(""), "", "");
        sender.send();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made by initializeSession. The try covers the case where
        // telephonyManager is still null because initializeSession never reached
        // registerPhoneListener.
        this.unregisterScreenReceiver();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.activityReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.webReceiver);
            if (Build.VERSION.SDK_INT >= 31) {
                if (this.telephonyCallback != null) {
                    this.telephonyManager.unregisterTelephonyCallback(this.telephonyCallback);
                }
            } else {
                this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception ex) {
            PririRaLog.printStackTrace(ex);
        }
        // speechEnabled is cleared before shutdown, so any later speakText or stopSpeech call
        // returns early instead of touching the closed engine.
        if (this.textToSpeech != null) {
            this.speechEnabled = false;
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
        }
        if (this.vibrator != null) {
            this.vibrator.cancel();
        }
        PririRaLog.d(decode(""), xorDecode(""));
        super.onDestroy();
    }

    /**
     * Configures the WebView that hosts the payment page. JavaScript and DOM storage are on,
     * JSCallFun_NFC is exposed to page scripts, caching is off and the background is transparent.
     */
    private void setupWebView() {
        this.webView = (WebView) this.findViewById(
                ResourceUtil.getIdentifier(this, xorDecode(""), decode("")));
        this.webView.setWebViewClient(new WebClient(this));
        this.webView.setWebChromeClient(new WebChrome(this, this.intent));
        this.webView.setVerticalScrollbarOverlay(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Page scripts reach the activity through this bridge object, which is constructed with
        // the activity.
        this.webView.addJavascriptInterface(new JSCallFun_NFC(this), xorDecode(""));
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, HTTPS pages may not load HTTP subresources.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        }
        this.webView.getSettings().setTextZoom(100);
        String userAgent = this.webView.getSettings().getUserAgentString();
        // Keeps the default user agent and appends a suffix, so servers can recognize requests
        // from this screen.
        this.webView.getSettings().setUserAgentString(userAgent + decode("") + xorDecode(""));
        this.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        PririRaLog.d(xorDecode(""), decode(""));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localReceiver);
        try {
            this.unregisterReceiver(this.nfcReceiver);
        } catch (Exception ex) {
            PririRaLog.printStackTrace(ex);
        }
        if (this.nfcAdapter != null) {
            try {
                this.nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception ex) {
                PririRaLog.printStackTrace(ex);
            }
        }
        this.paused = true;
    }

    /**
     * Starts an asynchronous public-key request to the configured endpoint using a key built from
     * the service key and package name. PublicKeyCallback2 receives the signed data and that key
     * to continue once the response arrives. A null input is ignored.
     */
    public void sendSignedPayload(byte[] signedData) {
        if (signedData == null) {
            return;
        }
        try {
            String endpoint = UrlStrings.getEndpointUrl(this.context);
            PririRaLog.i(xorDecode(""), decode("") + endpoint);
            String packageName = this.context.getApplicationContext().getPackageName();
            String firebaseId = FirebaseStrings.buildKey(Endpoint.SERVICE_KEY, packageName);
            AsyncRequester requester = new AsyncRequester();
            requester.requestPublicKey(new PublicKeyCallback2(this, signedData, firebaseId),
                    endpoint, firebaseId, Endpoint.SERVICE_KEY);
        } catch (Exception ex) {
            PririRaLog.printStackTrace(ex);
            if (this.context != null) {
                PririRaLog.ExceptionErrorInfo(this.context, xorDecode("") + ex.getMessage());
            }
        }
    }

    @Override
    public void onCancel() {
        PririRaLog.d(xorDecode(""), decode(""));
        this.paused = true;
        notifyResult(xorDecode(""), this.orderId);
    }

    @Override
    public void onFailure() {
        PririRaLog.d(xorDecode(""), decode(""));
        this.paused = true;
        notifyResult(xorDecode(""), this.orderId);
    }

    /**
     * Drops the status code while dispatchPending is set. Otherwise PostStatusRunnable is queued
     * on the UI thread.
     */
    private void postStatusCode(int statusCode) {
        if (this.dispatchPending) {
            return;
        }
        if (this.webView != null) {
            this.webView.post(new PostStatusRunnable(this, statusCode));
        }
    }

    public void onIntegrityVerified() {
        // The flag must be set before startNfcReading, which returns at once while it is false.
        this.integrityPassed = true;
        this.startNfcReading();
        FeedbackSender sender = new FeedbackSender(this.context, this.intent);
        sender.setFeedbackData(xorDecode(""), decode(""),
                xorDecode(""), decode(""),
                xorDecode(""), decode(""), "", "");
        sender.send();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Joins constants, domain, path and package name into one URL. A non-empty query has its first
     * pattern match replaced and is then appended. replaceFirst treats its first argument as a
     * regular expression.
     */
    public String buildRedirectUrl(String domain, String path, String query) {
        if (StringUtils.isEmpty(query)) {
            return decode("") + domain + xorDecode("") + path +
                    decode("") + this.getPackageName() + xorDecode("");
        } else {
            String paramStr = query.replaceFirst(decode(""), xorDecode(""));
            return decode("") + domain + xorDecode("") + path +
                    decode("") + this.getPackageName() + xorDecode("") + paramStr +
                    decode("");
        }
    }

    /**
     * Speaks only when the engine exists, speech is enabled, the text is non-empty and nothing is
     * being spoken. Text that arrives during speech is dropped, not queued. The four-argument
     * speak needs API 21, so below that nothing is spoken.
     */
    public void speakText(String text) {
        if (this.textToSpeech == null) {
            return;
        }
        if (!this.speechEnabled) {
            return;
        }
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (this.textToSpeech.isSpeaking()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            this.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        PririRaLog.d(xorDecode(""), decode(""));
        String data = newIntent.getStringExtra(xorDecode(""));
        if (this.webView == null) {
            return;
        }
        if (StringUtils.isEmpty(data)) {
            return;
        }
        int separatorIndex = data.indexOf(decode(""));
        String targetUrl = separatorIndex < 0 ? data : data.substring(0, separatorIndex);
        if (!URLUtil.isNetworkUrl(targetUrl)) {
            return;
        }
        if (separatorIndex < 0) {
            this.webView.postUrl(data, null);
        } else {
            String baseUrl = data.substring(0, separatorIndex);
            String postData = data.substring(separatorIndex + 1);
            this.webView.postUrl(baseUrl, postData.getBytes());
        }
        // Set only after a successful post. The early returns above leave the next onResume
        // unchanged.
        this.skipResumeDispatch = true;
    }

    /**
     * Queues TapPayNfcLoader on the UI thread. Calls are ignored when no WebView exists.
     */
    private void postToWebView(String url) {
        PririRaLog.d(xorDecode(""), decode(""));
        if (this.webView == null) {
            return;
        }
        this.webView.post(new TapPayNfcLoader(this, url));
    }

    /**
     * Static, so it affects every instance. It must be set before onResume for the status messages
     * to be sent.
     */
    public static void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PririRaLog.d(decode(""), xorDecode(""));
        if (StringUtils.isEmpty(this.pendingMessage)) {
            return;
        }
        if (this.webView != null && this.nfcAdapter != null) {
            this.webView.post(new ActivityResultRunnable(this));
        }
    }

    /**
     * A small state machine. State 2 arms closing, a following 0 finishes the activity, and other
     * values only log. Nothing resets the armed state, so 2, 1, 0 still finishes, while 0 alone
     * does not.
     */
    private void handleCloseState(int newState) {
        if (newState == 2) {
            this.closeState = 2;
            PririRaLog.d(decode(""), xorDecode(""));
        } else if (newState == 0) {
            PririRaLog.d(decode(""), xorDecode(""));
            if (this.closeState == 2) {
                this.finish();
            }
        } else {
            PririRaLog.d(decode(""), xorDecode(""));
        }
    }

    /**
     * Stops current speech only when the engine exists and speech is enabled.
     */
    public void stopSpeech() {
        if (this.textToSpeech == null) {
            return;
        }
        if (!this.speechEnabled) {
            return;
        }
        this.textToSpeech.stop();
    }

    /**
     * After this, startNfcReading does nothing until onIntegrityVerified runs again.
     */
    public void resetIntegrity() {
        this.integrityPassed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        PririRaLog.d(xorDecode(""), decode(""));
    }

    /**
     * A result of 200 calls onIntegrityVerified synchronously. Any other result asks
     * CheckIntegrity to update keys with the sign key and pay type, and IntegrityCallback handles
     * the outcome. payConfig must be non-null, or the NullPointerException is caught and only
     * logged.
     */
    private void verifyIntegrity() {
        try {
            CheckIntegrity checkIntegrity = new CheckIntegrity(this);
            int result = checkIntegrity.checkIntegrity();
            if (result == 200) {
                this.onIntegrityVerified();
            } else {
                CheckIntegrity checkIntegrity2 = new CheckIntegrity(this);
                checkIntegrity2.updateKey(this.payConfig.getSignKey(), this.payConfig.getPayType(),
                        new IntegrityCallback(this));
            }
        } catch (Exception ex) {
            PririRaLog.printStackTrace(ex);
        }
    }

    public static void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    /**
     * Order matters. A new PayOn and the IDs are stored, requestData is parsed into payConfig, and
     * only then is integrity checked, because both startNfcReading and verifyIntegrity read
     * payConfig.
     */
    public void startPayment(String merchantId, String dataKey) {
        PririRaLog.d(decode(""), xorDecode(""));
        this.payOn = new PayOn();
        this.merchantId = merchantId;
        this.transactionKey = dataKey;
        this.payConfig = UrlStrings.parseConfig(this.requestData);
        this.verifyIntegrity();
    }

    /**
     * Derives a key from the string and decrypts with it. Algorithm and key-spec errors are
     * rethrown unchecked to the caller. Any other failure is reported and returns null. The
     * specific catch clauses must come before the general one for the code to compile.
     */
    private String decryptPayload(byte[] encryptedData, String key) {
        try {
            return UrlStrings.decryptData(encryptedData, UrlStrings.deriveKey(key));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (InvalidKeySpecException ex) {
            throw new RuntimeException(ex);
        } catch (Exception ex) {
            PririRaLog.printStackTrace(ex);
            if (this.context != null) {
                PririRaLog.ExceptionErrorInfo(this.context, xorDecode("") + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * The PendingIntent targets this activity class with SINGLE_TOP, so discovered tags reach
     * onNewIntent of the running instance instead of starting a new one. API 23 and above add
     * FLAG_IMMUTABLE to FLAG_UPDATE_CURRENT, and older versions use FLAG_ONE_SHOT.
     */
    private void setupNfcDispatch() {
        if (Build.VERSION.SDK_INT >= 23) {
            this.pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this.getApplicationContext(), this.getClass())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            this.pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this.getApplicationContext(), this.getClass())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_ONE_SHOT);
        }
        // Returns null on devices without NFC, which is why every use of nfcAdapter checks for
        // null. The tech list limits technology-based dispatch to tags that expose MifareClassic.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext());
        this.intentFilters = new IntentFilter[]{
                new IntentFilter(decode(""))
        };
        this.techLists = new String[][]{new String[]{
                MifareClassic.class.getName()}};
    }
}
