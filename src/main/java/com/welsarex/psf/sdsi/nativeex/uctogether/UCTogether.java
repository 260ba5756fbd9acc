/*
 * Runs a customer video-consultation screen on top of a UCTogetherSdk session and turns the
 * session's outcome into a result code and message. onCreate reads and checks a JSON parameter
 * string from the launching Intent, binds the video views, starts the session through
 * startSession, then records the speakerphone state. The SDK then calls back into the
 * UCTogetherEvent methods, which send OCR data on connect and map cancel, error and authorisation
 * events to a code and message via SetResultCallback. Most of these callbacks then finish the
 * activity. onDestroy releases the SDK and, only if a connection was made, passes the stored
 * result to InterfaceManager.
 */
package com.welsarex.psf.sdsi.nativeex.uctogether;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.ViewToBitmap;
import com.welsarex.psf.sdsi.nativeex.dotp.auth.DOtpAuthNum;
import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.portsip.PortSIPVideoRenderer;

import java.util.ArrayList;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.jallanor.uctogether.UCTogetherEvent;
import org.jallanor.uctogether.UCTogetherSdk;

/**
 * Acts as both the Android screen and the SDK's event listener, so SDK callbacks write straight
 * into this object's result fields.
 */
public class UCTogether extends AbstractActivity implements UCTogetherEvent, View.OnClickListener {
    private static final String ACCEPT_REJECTED_MESSAGE = "상담원이 수락 거절";
    private static final String AUTH_APPROVED_MESSAGE = "상담원 인증 승인";
    private static final String AUTH_REJECTED_MESSAGE = "상담원 인증 거절";
    private static final String CALL_TYPE_KEY = "CallType";
    private static final String CARD_TYPE_KEY = "CardType";
    private static final String CHAT_SERVER_INTERNAL_ERROR_MESSAGE = "채팅서버 내부오류";
    private static final String CLIENT_NAME_KEY = "ClientName";
    private static final String CLIENT_NUM_KEY = "ClientNum";
    private static final String CLIENT_UNIQUE_ID_KEY = "ClientUniqueID";
    private static final int CODE_ACCEPT_REJECTED = 601;
    private static final int CODE_AGENT_DISCONNECTED = 433;
    private static final int CODE_AGENT_STOP = 600;
    private static final int CODE_APPROVED = 0;
    private static final int CODE_CHAT_SERVER_ERROR = 434;
    private static final int CODE_CUSTOMER_CANCEL = 602;
    private static final int CODE_KEEP_ACTIVE = 740;
    private static final int CODE_LIMIT_1000 = 1000;
    private static final int CODE_NETWORK_ERROR = -100;
    private static final int CODE_ONE = 1;
    private static final int CODE_REQUEST_TIMEOUT = -408;
    private static final int CODE_UNKNOWN_ERROR = 999;
    private static final int CODE_VIDEO_SERVER_INTERNAL_ERROR = -500;
    private static final int CODE_VIDEO_SERVER_STATUS_ERROR = -486;
    private static final String CUSTOMER_CANCEL_MESSAGE = "상담중 고객취소";
    private static final String CUSTOMER_SSN_KEY = "CustomerSSN";
    private static final String DOCUMENT_NUM_KEY = "DocumentNum";
    private static final String APP_TYPE_KEY = "Apptype";
    private static final String PUBLISH_DATE_KEY = "PublishDate";
    private static final String LICENSE_NUM_KEY = "LicenseNum";
    private static final String IS_MATCHED_KEY = "IsMatched";
    private static final String LOG_TAG = "UCTogether";
    private static final String NETWORK_ERROR_MESSAGE = "네트워크 에러";
    private static final String REQUEST_TIMEOUT_MESSAGE = "상담 요청 시간 초과";
    private static final String TERMINATED_BY_AGENT_MESSAGE = "상담원에 의한 종료";
    private static final String VIDEO_SERVER_INTERNAL_ERROR_MESSAGE = "영상서버 내부오류";
    private static final String VIDEO_SERVER_STATUS_ERROR_MESSAGE = "영상 서버 상태 에러";

    private static final String EMPTY_ARG_1 = "";
    private static final String EMPTY_ARG_2 = "";
    private static final String EMPTY_ARG_3 = "";
    private static final String EMPTY_ARG_4 = "";

    private AudioManager   audioManager;
    public String          callbackId;
    /**
     * Every key here must be present in the launch JSON or parseRequiredJson throws; the values
     * are read afterwards with opt* calls, so presence is checked but not type.
     */
    private static final String[] REQUIRED_KEYS = new String[] {"ClientNum", "ClientName", "ClientUniqueID", "CallType", "Apptype", "DocumentNum", "CardType", "CustomerSSN", "PublishDate", "LicenseNum", "IsMatched"};
    private ArrayList<String> chatConfigList;
    private PortSIPVideoRenderer localVideoView;
    private ArrayList<String> sipConfigList;
    private String clientNum;
    private String clientName;
    private String clientUniqueId;
    private String documentNum;
    private String customerSsn;
    private String licenseNum;
    private String publishDate;
    private int callType;
    private int appType;
    private int cardType;
    private boolean isMatched;

    private Button         btnChatExit;
    private Button         btnExit;
    /**
     * Set only in onConnect; it decides whether an agent-stop cancel is reported and whether
     * onDestroy forwards the result.
     */
    private boolean        connected            = false;
    private String         resultMessage;
    /**
     * Speakerphone state captured in initAudio, so restoreSpeakerphone can put the device back as
     * it was before the call.
     */
    private boolean speakerphoneWasOn     = false;
    /**
     * -1 means no authorisation outcome yet; onAuthResult sets 0 for approved and 1 for rejected,
     * and onCancel reports these ahead of its own error code.
     */
    private int            authResult            = -1;
    private int            resultCode;
    private PortSIPVideoRenderer remoteVideoView;
    private int            chatPort;
    private int            sipPort;
    private UCTogetherSdk  sdk;
    private Activity       activity;

    /**
     * Returns a lazily built holder-class instance, which is a separate object from any activity
     * the system launches for this screen.
     */
    public static UCTogether getInstance() {
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
        return UCTogether.InnerInstanceClazz.getInstance();
    }

    private static class InnerInstanceClazz {
        /**
         * Created on first use of the holder class, so the instance only exists once getInstance
         * is first called.
         */
        private static final UCTogether instance = new UCTogether();

        public static UCTogether getInstance() {
            return instance;
        }
    }

    public UCTogether() {
        this.activity = this;
    }

    private UCTogether(final Context context) {
    }
    
    /**
     * Only stores the outcome and restores the speakerphone; nothing is delivered here, and the
     * stored values are read back through the getters in onDestroy. A later call overwrites an
     * earlier one.
     */
    public void SetResultCallback(final String callbackId, final int code, final String message, final String extra) {
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
        PLog.i(LOG_TAG, ViewToBitmap.decodeString("") + code);
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) "") + message);
        this.callbackId = callbackId;
        this.resultCode = code;
        this.resultMessage = message;
        this.restoreSpeakerphone();
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
        this.sdk = UCTogetherSdk.getInstance(this);
        // Requests feature 1 (Window.FEATURE_NO_TITLE), which Android only accepts before
        // setContentView.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.uctogether);
        this.callbackId = this.getIntent().getStringExtra(DOtpAuthNum.decodeString((Object) ""));
        final String appParams = this.getIntent().getStringExtra(ViewToBitmap.decodeString(""));
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) "") + this.callbackId);
        // The parameters carry the customer's SSN and licence number, so only their size is logged
        PLog.i(LOG_TAG, ViewToBitmap.decodeString("") + (appParams == null ? 0 : appParams.length()));
        // If parsing fails or a key is missing, the exception is logged and the fields keep their
        // defaults (null strings, zero ints, false), and the session below is still started with
        // them.
        try {
            final JSONObject json = this.parseRequiredJson(appParams, REQUIRED_KEYS);
            this.clientNum = json.optString("ClientNum");
            this.clientName = json.optString("ClientName");
            this.clientUniqueId = json.optString("ClientUniqueID");
            this.callType = json.optInt("CallType");
            this.appType = json.optInt("Apptype");
            this.documentNum = json.optString("DocumentNum");
            this.cardType = json.optInt("CardType");
            this.customerSsn = json.optString("CustomerSSN");
            this.publishDate = json.optString("PublishDate");
            this.licenseNum = json.optString("LicenseNum");
            this.isMatched = json.optBoolean("IsMatched");
        }
        catch (JSONException e) {
            Log.e(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
        }
        PLog.d(LOG_TAG, ViewToBitmap.decodeString("") + this.callbackId);
        // Views must be found before startSession, because startSession hands the two video
        // renderers to the SDK.
        this.findViews();
        this.setClickListeners();
        this.startSession();
        // Audio is set up after the session starts, so the speakerphone helpers check audioManager
        // for null in case a callback arrives first.
        this.initAudio();
    }
    
    @Override
    public void onCancel(final int errorCode) {
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
        PLog.i(LOG_TAG, ViewToBitmap.decodeString("") + errorCode);
        // An authorisation result takes priority: for example with authResult 1 the rejection is
        // reported whatever errorCode is, and then the activity finishes.
        if (this.authResult == 0) {
            this.SetResultCallback(this.callbackId, 0, AUTH_APPROVED_MESSAGE, "");
        }
        else if (this.authResult == 1) {
            this.SetResultCallback(this.callbackId, 1, AUTH_REJECTED_MESSAGE, "");
        }
        else {
            switch (errorCode) {
                case CODE_AGENT_STOP: {
                    // An agent stop is reported as 600 only after a connection; before that the
                    // speakerphone is just restored and no result is stored.
                    if (this.connected) {
                        this.SetResultCallback(this.callbackId, CODE_AGENT_STOP, "", "");
                        break;
                    }
                    this.restoreSpeakerphone();
                    break;
                }
                case CODE_ACCEPT_REJECTED: {
                    this.SetResultCallback(this.callbackId, CODE_ACCEPT_REJECTED, ACCEPT_REJECTED_MESSAGE, "");
                    break;
                }
                case CODE_CUSTOMER_CANCEL: {
                    this.SetResultCallback(this.callbackId, CODE_CUSTOMER_CANCEL, CUSTOMER_CANCEL_MESSAGE, "");
                    break;
                }
                default: {
                    // Any other cancel code is reported as 999 with an empty message.
                    this.SetResultCallback(this.callbackId, 999, "", "");
                    break;
                }
            }
        }
        this.finish();
    }
    
    @Override
    public void onConnect() {
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
        // Sends the parsed document data with a fixed second argument of 3, then switches the
        // speakerphone on for the call.
        this.sdk.sendOCRData(this.documentNum, 3, this.cardType, this.clientNum, this.clientName, this.customerSsn, this.publishDate, this.licenseNum, this.isMatched);
        this.enableSpeakerphone();
        this.connected = true;
    }
    
    @Override
    public void onDisconnect() {
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
        // An agent disconnect is reported with the same 433 code and message as error 433 in
        // onError.
        this.SetResultCallback(this.callbackId, 433, TERMINATED_BY_AGENT_MESSAGE, "");
        this.finish();
    }
    
    @Override
    public void onError(final int errorCode) {
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) "") + errorCode);
        switch (errorCode) {
            case CODE_VIDEO_SERVER_STATUS_ERROR: {
                this.SetResultCallback(this.callbackId, CODE_VIDEO_SERVER_STATUS_ERROR, VIDEO_SERVER_STATUS_ERROR_MESSAGE, "");
                break;
            }
            case CODE_AGENT_DISCONNECTED: {
                this.SetResultCallback(this.callbackId, 433, TERMINATED_BY_AGENT_MESSAGE, "");
                break;
            }
            case CODE_REQUEST_TIMEOUT: {
                this.SetResultCallback(this.callbackId, CODE_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MESSAGE, "");
                break;
            }
            case CODE_CHAT_SERVER_ERROR: {
                this.SetResultCallback(this.callbackId, 434, CHAT_SERVER_INTERNAL_ERROR_MESSAGE, "");
                break;
            }
            case CODE_KEEP_ACTIVE: {
                // Reports nothing and keeps the session open
                break;
            }
            // Codes -102 and -101 are both reported as the general network error -100.
            case -102:
            case -101:
            case CODE_NETWORK_ERROR: {
                this.SetResultCallback(this.callbackId, CODE_NETWORK_ERROR, NETWORK_ERROR_MESSAGE, "");
                break;
            }
            default: {
                // Integer division selects 500 to 599: 503 / 100 is 5, so it is reported as -500,
                // while 450 / 100 is 4 and becomes 999. A raw -500 gives -5 and also falls to 999.
                if (errorCode / 100 == 5) {
                    this.SetResultCallback(this.callbackId, CODE_VIDEO_SERVER_INTERNAL_ERROR, VIDEO_SERVER_INTERNAL_ERROR_MESSAGE, "");
                    break;
                }
                this.SetResultCallback(this.callbackId, 999, "", "");
                break;
            }
        }
        // Error 740 is the only code that leaves the activity open; every other code finishes it
        // after storing the result.
        if (errorCode != 740) {
            this.finish();
        }
    }
    
    @Override
    public void onAuthResult(final String result) {
        PLog.i(LOG_TAG, ViewToBitmap.decodeString("") + result);
        // Results matching neither compared value are logged and ignored, leaving authResult and
        // the session unchanged.
        if (result.equalsIgnoreCase(DOtpAuthNum.decodeString((Object) ""))) {
            this.SetResultCallback(this.callbackId, 0, AUTH_APPROVED_MESSAGE, "");
            // authResult is set so that a later onCancel from finishUCTogether reports the same
            // approval rather than its own error code.
            this.authResult = 0;
            this.sdk.finishUCTogether();
            this.finish();
        }
        else if (result.equalsIgnoreCase(ViewToBitmap.decodeString(""))) {
            this.SetResultCallback(this.callbackId, 1, AUTH_REJECTED_MESSAGE, "");
            this.authResult = 1;
            this.sdk.finishUCTogether();
            this.finish();
        }
    }
    
    public String getResultMessage() {
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
        return this.resultMessage;
    }
    
    public int getResultCode() {
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
        return this.resultCode;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
    }
    
    @Override
    public void onResume() {
        super.onResume();
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
    }
    
    @Override
    public void onStop() {
        super.onStop();
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
        // The SDK is released on every destroy, but the result is forwarded only when onConnect
        // has run, so sessions that never connected report nothing here.
        this.sdk.releaseUCTogether();
        if (this.connected) {
            InterfaceManager.getInstance().loadViewBitmapUrl(this.callbackId, Integer.toString(this.getResultCode()), this.getResultMessage(), "");
        }
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
    }
    
    @Override
    public void onChatMessage(final String msg) {
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
        PLog.i(LOG_TAG, ViewToBitmap.decodeString("") + msg);
    }
    
    /**
     * The remaining AbstractActivity hooks and network callbacks below are left empty and do
     * nothing when called.
     */
    @Override
    public void onApplicationWillTerminate() {
    }
    
    @Override
    public void onFinishedCaptureView() {
    }
    
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        PLog.i(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
    }
    
    @Override
    public void onRestoreActivity(final Parameters param) {
    }
    
    public void requestData(final String url, final String body, final DataHandler handler, final NetReqOptions opts) {
    }
    
    public void responseData(final int statusCode, final String body, final String url, final String requestID, final NetReqOptions opts) {
    }
    
    public void handlingError(final String p1, final String p2, final String p3, final String p4, final NetReqOptions p5) {
    }
    
    /**
     * Builds one-host lists for chat and SIP; each host and port can be set by a system property,
     * and the ports default to 28001 and 28060.
     */
    public void startSession() {
        PLog.i(LOG_TAG, ViewToBitmap.decodeString(""));
        this.chatConfigList = new ArrayList<String>();
        this.sipConfigList = new ArrayList<String>();
        if (IntroViewController.loginMode.equals("REAL")) {
            this.chatConfigList.add(System.getProperty("uctogether.chat.host", DOtpAuthNum.decodeString((Object) "")));
            this.sipConfigList.add(System.getProperty("uctogether.sip.host", ViewToBitmap.decodeString("")));
        }
        else {
            this.chatConfigList.add(System.getProperty("uctogether.chat.host", DOtpAuthNum.decodeString((Object) "")));
            this.sipConfigList.add(System.getProperty("uctogether.sip.host", ViewToBitmap.decodeString("")));
        }
        this.chatPort = Integer.getInteger("uctogether.chat.port", 28001);
        this.sipPort = Integer.getInteger("uctogether.sip.port", 28060);
        // The event listener is registered before startUCTogether, so no session callback can fire
        // before this activity is listening.
        this.sdk.setUCTEvent(this);
        this.sdk.setLicenseID(DOtpAuthNum.decodeString((Object) ""));
        this.sdk.setChatConfig(this.chatConfigList, this.chatPort);
        this.sdk.setSipConfig(this.sipConfigList, this.sipPort, 0);
        this.sdk.setAgentVideoView(this.remoteVideoView);
        this.sdk.setClientVideoView(this.localVideoView);
        // Starts the session with the fields parsed in onCreate; after a parse failure these are
        // null or zero.
        this.sdk.startUCTogether(this.clientNum, this.callType, this.appType, this.clientName, this.clientUniqueId);
    }
    
    private void findViews() {
        this.btnChatExit = (Button)this.findViewById(R.id.btn_chat_exit);
        this.btnExit = (Button)this.findViewById(R.id.btn_exit);
        this.localVideoView = (PortSIPVideoRenderer)this.findViewById(R.id.frame_local);
        this.remoteVideoView = (PortSIPVideoRenderer)this.findViewById(R.id.frame_remote);
    }
    
    private void setClickListeners() {
        this.btnChatExit.setOnClickListener(this);
        this.btnExit.setOnClickListener(this);
    }
    
    /**
     * Does not call super, so Back only asks the SDK to end the session; the activity stays open
     * until an SDK callback such as onCancel calls finish.
     */
    @Override
    public void onBackPressed() {
        this.sdk.finishUCTogether();
    }
    
    /**
     * Both exit buttons end the session the same way as Back, and the callbacks that follow decide
     * the result and finish.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_chat_exit: {
                this.sdk.finishUCTogether();
                break;
            }
            case R.id.btn_exit: {
                this.sdk.finishUCTogether();
                break;
            }
        }
    }
    
    /**
     * Sets mode 0 (AudioManager.MODE_NORMAL) and then records whether the speakerphone is on,
     * before onConnect can turn it on.
     */
    private void initAudio() {
        (this.audioManager = (AudioManager)this.getSystemService(ViewToBitmap.decodeString(""))).setMode(0);
        this.speakerphoneWasOn = this.audioManager.isSpeakerphoneOn();
    }
    
    /**
     * Checks keys in array order and stops at the first one missing, throwing a JSONException
     * whose message is the whole input string. Parse errors are logged and rethrown, so callers
     * always get the exception.
     */
    public JSONObject parseRequiredJson(final String jsonString, final String[] keys) throws JSONException {
        try {
            final JSONObject json = new JSONObject(jsonString);
            String[] array2;
            for (int length = (array2 = keys).length, i = 0; i < length; ++i) {
                final String key = array2[i];
                if (!json.has(key)) {
                    PLog.e(LOG_TAG, ViewToBitmap.decodeString("") + key);
                    throw new JSONException(jsonString);
                }
            }
            return json;
        }
        catch (JSONException e) {
            PLog.e(LOG_TAG, DOtpAuthNum.decodeString((Object) ""));
            throw e;
        }
    }
    
    /**
     * Does nothing if initAudio has not yet run, because audioManager is still null then.
     */
    private void enableSpeakerphone() {
        if (this.audioManager != null) {
            this.audioManager.setSpeakerphoneOn(true);
        }
    }
    
    /**
     * Called from SetResultCallback and from an agent stop before connection, so the speakerphone
     * is reset on every stored outcome.
     */
    private void restoreSpeakerphone() {
        if (this.audioManager != null) {
            this.audioManager.setSpeakerphoneOn(this.speakerphoneWasOn);
        }
    }
}
