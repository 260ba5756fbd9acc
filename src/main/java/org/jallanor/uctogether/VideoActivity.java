/*
 * Runs a portrait video consultation: onCreate builds the AVC SDK object, registers a call-state
 * listener, raises media volume, binds the two PortSIP renderers and connects to a SIP server
 * picked from UCTogetherSdk settings. Callbacks from the AVC SDK (connect, disconnect, login,
 * logout) and from the chat side (onMessage, onKchatProtocol, onOffHook) are relayed to the
 * UCTogetherEvent listener, and the ending ones funnel into finishAvcGoAfter, which ends the chat
 * on a background AsyncTask, logs out and finishes the activity. The shared flags offHookEvent,
 * connectionEvent and networkError decide which of onError and onDisconnect get reported, so the
 * order in which they are set matters. A placeholder overlay with a three-dot animation, driven by
 * a Timer and a Handler, can cover the agent video. onDestroy undoes the listener, receiver, timer
 * and volume changes.
 */
package org.jallanor.uctogether;

import com.welsarex.psf.sdsi.R;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.portsip.PortSIPVideoRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.jallanor.koinoavc.JallanorAVCEvent;
import net.jallanor.koinoavc.JallanorAVCSDK;

import org.jallanor.kchat.observer.CommandListenObserver;
import org.jallanor.kchat.sdk.KChatSdk;

public class VideoActivity extends Activity implements View.OnClickListener, View.OnTouchListener, JallanorAVCEvent, CommandListenObserver, PhoneState, UCTogetherSdk.onMessageListener
{
	/**
	 * Created in onCreate before init(), which registers this activity as its event listener;
	 * every later method assumes it is non-null.
	 */
	private JallanorAVCSDK avcSdk;

    private static final String TAG = "JallanorAVCSDK Video";

    /**
     * Keys passed as params[0] to UCActivityAsyncTask; both end keys lead to the same
     * chatSdk.endChat() call.
     */
    private static final String TASK_END_CHAT = "TASK_END_CHAT";
    private static final String TASK_END_CHAT_UNKNOWN_HOST = "TASK_END_CHAT_UNKNOWN_HOST";

    /**
     * This key also needs the message text in params[1].
     */
    private static final String TASK_SEND_CHAT = "TASK_SEND_CHAT";
    private static final String TASK_REPLACE_IMG_ON = "TASK_REPLACE_IMG_ON";
    private static final String TASK_REPLACE_IMG_OFF = "TASK_REPLACE_IMG_OFF";

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed, so a newer instance is not wiped by an older one.
     */
    private static VideoActivity instance = null;

    private UCTogetherSdk ucInstance;
    private UCTogetherEvent uctEvent;
    private KChatSdk chatSdk;

    private Context mContext;
    private LayoutInflater layoutInflater;
    private InputMethodManager keyboardManager;
    private int displayWidth;
    private int displayHeight;

    private RelativeLayout hangupLayout;		//대기 시 전체 layout
    private LinearLayout chatBaseLayout;		//채팅창 layout
    private RelativeLayout chatEditLayout;		//채팅 입력 부분 layout

    private PortSIPVideoRenderer agentSurfaceViewRenderer;
    private PortSIPVideoRenderer clientSurfaceViewRenderer;

    private PortSIPVideoRenderer.ScalingType scalingType;

    /**
     * Derived in initViews as 30% of the display width.
     */
    private int widthAgent;

    /**
     * Captured once in initViews; the setLayout methods return these same objects for the
     * non-fullscreen case.
     */
    private RelativeLayout.LayoutParams defaultClientFrameParams;
    private RelativeLayout.LayoutParams defaultAgentFrameParams;
    private RelativeLayout.LayoutParams defaultChatParams;

    private LinearLayout layoutChatWindow;

    private ScrollView chatScrollView;
    private Button btnSend;
    private LinearLayout midVideoHangupLayout;

    private Handler chatHandler;
    /**
     * Created in init on the thread running onCreate; onMessage posts its work here so view
     * updates happen on that thread.
     */
    private Handler mHandler;

    private PhoneStateCheckListener phoneStateCheckListener;

    private LinearLayout replaceLoading1;
    private LinearLayout replaceLoading2;
    private LinearLayout replaceLoading3;

    private UCActivityAsyncTask activityTask;

    private TimerTask replaceLoadingTimerTask;
    private Timer replaceLoadingTimer;
    /**
     * Tick counter for the loading dots; incremented on the Timer thread and reset to 0 whenever
     * the timer stops.
     */
    private int replaceLoadingTimeSecond = 0;

    private ImageView replaceAgent;
    private RelativeLayout replaceAgentLayout;

    /**
     * Passed as the last argument of addChatTextView to mark who sent a line.
     */
    private final int ORDER_USER = 0;
    private final int ORDER_CONSULTANT = 1;

    /**
     * 24-hour clock without seconds, e.g. 14:05.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    private String userMessage = "";
    /**
     * Command strings compared against msg.obj in onMessage; TRANSFER includes the caret and is
     * matched as a prefix.
     */
    private final String SHOW_CHAT = "SHOW_CHAT";
    private final String HIDE_CHAT = "HIDE_CHAT";
    private final String START_REMOTE = "START_REMOTE";
    private final String STOP_REMOTE = "STOP_REMOTE";
    private final String TRANSFER = "TRANSFER^";

    private final String REPLACE_IMG_ON = "REPLACE_IMG_ON";
    private final String REPLACE_IMG_OFF = "REPLACE_IMG_OFF";

    private boolean FLAG_IS_CHAT = false;

    /**
     * Set when onDisconnect sees a network code off LTE; onLogout then skips its onDisconnect
     * report because onError was already sent.
     */
    private boolean networkError = false;
    /**
     * Becomes true right after onConnect reports the connection; it chooses whether onLogout or
     * finishAvcGoAfter sends the disconnect report.
     */
    private boolean connectionEvent = false;

    /**
     * Handler built with no looper argument, so it is tied to the thread constructing the
     * activity; onKchatProtocol sends what 0 to hide the overlay and what 1 to show it, and other
     * values are ignored.
     */
    Handler protoHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch(msg.what) {
                    case 0: hideReplaceAgent(); break;
                    case 1: showReplaceAgent(); break;
                }
            } catch (Exception e) {
                Log.e(TAG, "protoHandler exception : " + e.getMessage());
            }
        }
    };

    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Volume saved by setMediaVolume before it raises the stream, so onDestroy can put it back.
     */
    private int currentVolume;
    /**
     * Fraction of the maximum used for the music stream; with a maximum of 15 the cast gives
     * (int)13.5 = 13.
     */
    private float controlVolumePercent = 0.9f;

    /**
     * When true, connectAVC forces transport 0 instead of the type configured in UCTogetherSdk.
     */
    private boolean DEV_JALLANOR_LOCAL = false;

    public VideoActivity()
    {
        mContext = this;
    }

    /**
     * Picks a dot from the tick count mod 3: remainder 1 shows dot 1, 2 shows dot 2, 0 shows dot
     * 3. Since showReplaceAgent starts on dot 1 and the first tick makes the count 1, the cycle
     * runs 1, 1, 2, 3, 1, … one step per second.
     */
    final Handler loadingHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch(msg.what) {
                    case 0:
                        if (replaceLoadingTimeSecond % 3 == 0) {
                            replaceLoading1.setVisibility(View.INVISIBLE);
                            replaceLoading2.setVisibility(View.INVISIBLE);
                            replaceLoading3.setVisibility(View.VISIBLE);
                        } else if (replaceLoadingTimeSecond % 3 == 1) {
                            replaceLoading1.setVisibility(View.VISIBLE);
                            replaceLoading2.setVisibility(View.INVISIBLE);
                            replaceLoading3.setVisibility(View.INVISIBLE);
                        } else {
                            replaceLoading1.setVisibility(View.INVISIBLE);
                            replaceLoading2.setVisibility(View.VISIBLE);
                            replaceLoading3.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "Video loadingHandler exception : " + e.getMessage());
            }
        }
    };

    /**
     * Stopping first keeps a single timer alive and resets the count to 0. The first tick comes
     * after 1000 ms and then every 1000 ms; the task runs on the Timer's own thread, so it only
     * bumps the counter and leaves view changes to loadingHandler.
     */
    public void replaceLoadingTimerStart()
    {
        try {
            replaceLoadingTimerStop();
            replaceLoadingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    replaceLoadingTimeSecond++;
                    runIBKReplaceLoading();
                }
            };

            replaceLoadingTimer = new Timer();
            replaceLoadingTimer.schedule(replaceLoadingTimerTask, 1000, 1000);
        } catch (Exception e) {
            Log.e("Park", "replaceLoadingTimerStart exception : " + e.getMessage());
        }
    }

    /**
     * The message reaches loadingHandler, which changes the dot views on its own looper thread
     * rather than on the Timer thread.
     */
    private void runIBKReplaceLoading()
    {
        new Thread()
        {
            public void run()
            {
                Message msg = loadingHandler.obtainMessage();
                msg.what = 0;
                loadingHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Null checks let this run when no timer exists; nulling both fields lets a later start create
     * fresh objects.
     */
    public void replaceLoadingTimerStop()
    {
        try {
            replaceLoadingTimeSecond = 0;

            if(replaceLoadingTimerTask != null) {
                replaceLoadingTimerTask.cancel();
            }
            replaceLoadingTimerTask = null;

            if(replaceLoadingTimer != null) {
                replaceLoadingTimer.cancel();
            }
            replaceLoadingTimer = null;
        } catch (Exception e) {
            Log.e("Park", "replaceLoadingTimerStop exception : " + e.getMessage());
        }
    }

    /**
     * Must run after setContentView; before that the lookups return null and initViews would fail.
     */
    private void findViews()
    {
        layoutInflater = LayoutInflater.from(this);
        hangupLayout = (RelativeLayout)findViewById(R.id.layout_hangup);
        chatBaseLayout = (LinearLayout)findViewById(R.id.layout_video_chat_base);
        chatEditLayout = (RelativeLayout)findViewById(R.id.layout_edittext_base);
        layoutChatWindow = (LinearLayout)findViewById(R.id.layout_chat_window);
        agentSurfaceViewRenderer = (PortSIPVideoRenderer) findViewById(R.id.frame_agent_renderer);
        clientSurfaceViewRenderer = (PortSIPVideoRenderer)findViewById(R.id.frame_client_renderer);
        chatScrollView = (ScrollView)findViewById(R.id.scroll_chat);
        btnSend = (Button)findViewById(R.id.button_send);
        midVideoHangupLayout = (LinearLayout)findViewById(R.id.layout_mid_video_hangup);
        replaceAgent = (ImageView)findViewById(R.id.replace_agent);
        replaceAgentLayout = (RelativeLayout) findViewById(R.id.replace_agent_layout);

        replaceLoading1 = (LinearLayout) findViewById(R.id.replace_circle_layout1);
        replaceLoading2 = (LinearLayout) findViewById(R.id.replace_circle_layout2);
        replaceLoading3 = (LinearLayout) findViewById(R.id.replace_circle_layout3);

    }

    /**
     * Needs avcSdk to exist already. It reads the display size that initViews uses, creates
     * audioManager for setMediaVolume, and starts the call-state listener that onDestroy removes
     * with LISTEN_NONE.
     */
    private void init()
    {
        phoneStateCheckListener = new PhoneStateCheckListener(this);
        phoneStateCheckListener.setPhoneEvent(this);
        TelephonyManager mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(phoneStateCheckListener, PhoneStateListener.LISTEN_CALL_STATE);

        avcSdk.setJallanorAVCEvent(this);

        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;

        ucInstance = UCTogetherSdk.getInstance(this);

        uctEvent = ucInstance.getUctEvent();

        chatSdk = KChatSdk.getInstance(this);

        keyboardManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mHandler = new Handler();
    }

    private void initViews()
    {
        // Chat area is 40% of the screen height, e.g. 2000 px gives 800 px.
        int chatHeight = (int)(displayHeight * 0.4f);

        chatBaseLayout.getLayoutParams().height = chatHeight;

        // Read after the height change, so restoring these params later keeps the 800 px height.
        defaultChatParams = (RelativeLayout.LayoutParams)chatBaseLayout.getLayoutParams();
        widthAgent = (int)(displayWidth * 0.3f);
        defaultClientFrameParams = (RelativeLayout.LayoutParams) clientSurfaceViewRenderer.getLayoutParams();
        defaultAgentFrameParams = (RelativeLayout.LayoutParams)agentSurfaceViewRenderer.getLayoutParams();

        btnSend.setOnClickListener(this);
        midVideoHangupLayout.setOnClickListener(this);
        chatScrollView.setOnClickListener(this);

    }

    public void setViewScale()
    {
        // Aspect-fit keeps each video's proportions inside its view instead of stretching it.
        scalingType = PortSIPVideoRenderer.ScalingType.SCALE_ASPECT_FIT;
        clientSurfaceViewRenderer.setScalingType(scalingType);
        agentSurfaceViewRenderer.setScalingType(scalingType);
    }

    /**
     * Only the background is changed here; the caller must apply the returned params. Fullscreen
     * builds new params that fill the parent above the edit bar on a semi-transparent background,
     * and otherwise the saved defaults and the nine-patch background come back.
     */
    public RelativeLayout.LayoutParams setLayoutChat(boolean isFullScreen)
    {
        RelativeLayout.LayoutParams layoutParams;

        if(isFullScreen)
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_edittext_base);
            layoutParams.addRule(RelativeLayout.BELOW, 10);
            chatScrollView.setBackgroundResource(R.color.alpha_50);
        }
        else
        {
            layoutParams = defaultChatParams;
            chatScrollView.setBackgroundResource(R.drawable.chat_bg_nine2);
        }


        return layoutParams;
    }

    /**
     * Fullscreen makes the client video fill the parent above the edit bar, right-aligned;
     * otherwise the saved params are returned as they are.
     */
    public RelativeLayout.LayoutParams setLayoutClientFrame(boolean isFullScreen)
    {
        RelativeLayout.LayoutParams layoutParams;

        if(isFullScreen)
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_edittext_base);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else
        {
            layoutParams = defaultClientFrameParams;
        }

        return layoutParams;
    }

    private void setMediaVolume()
    {
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int setVolume = (int) ((float) maxVolume * controlVolumePercent);
        // Flag 0 changes the level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
    }

    private void restoreMediaVolume()
    {
        // Relies on currentVolume having been saved by setMediaVolume in onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    public static VideoActivity getInstance()
    {
        if(instance == null)
        {
            synchronized(VideoActivity.class)
            {
                if(instance == null)
                {
                    instance = new VideoActivity();
                }

            }
        }

        return instance;
    }

    /**
     * Same teardown as finishAvcGoAfter but without the try/catch and without finish(), so the
     * activity stays open.
     */
    private void finishAvc()
    {
        Log.d(TAG, "finishAvc()");

        activityTask = new UCActivityAsyncTask();
        activityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TASK_END_CHAT);

        avcSdk.removeInterval();
        avcSdk.logout();
        offHookEvent = false;

        if(!connectionEvent && uctEvent != null) {
            uctEvent.onDisconnect();
        }
    }

    /**
     * Central shutdown used by every failure and hang-up callback. endChat runs on the thread pool
     * so its network call stays off the UI thread. SDK errors are swallowed so finish() is always
     * reached.
     */
    private void finishAvcGoAfter()
    {
        activityTask = new UCActivityAsyncTask();
        activityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TASK_END_CHAT);

        try {
            avcSdk.removeInterval();
            avcSdk.logout();
            // Clearing this first means an off-hook event arriving during teardown no longer
            // reports 435 or starts a second shutdown.
            offHookEvent = false;

            // Only a session that never connected is reported here; after a connection, onLogout
            // does the reporting.
            if(!connectionEvent && uctEvent != null)
            {
                uctEvent.onDisconnect();
            }

        } catch (Exception e) {

        }
        finish();
    }
    
    /**
     * Ends the chat with its own task key but skips logout and any listener report before closing.
     */
    private void finishAvcOnUnknownHost()
    {
        Log.d(TAG, "finishAvcOnUnknownHost()");

        activityTask = new UCActivityAsyncTask();
        activityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TASK_END_CHAT_UNKNOWN_HOST);

        avcSdk.removeInterval();
        offHookEvent = false;
        finish();
    }

    /**
     * Applies fixed video settings (bitrate 2000, 24 fps, resolution index 3) and this user's id
     * before connecting to the agent's SIP id. The server list holds one entry, the element of
     * getSipAddress() at index getChatServerCount(), so that index must lie inside the list or
     * get() throws.
     */
    public void connectAVC(boolean twoChannel) {

        if(DEV_JALLANOR_LOCAL) {
            avcSdk.setTransport(0);
        } else {
            avcSdk.setTransport(ucInstance.getTransportType());
        }

        avcSdk.setVideoBitrate(2000);
        avcSdk.setVideoFramerate(24);
        avcSdk.setVideoResolution(3);

        avcSdk.setClientId(chatSdk.getUserId(), "", "");

        ArrayList<String> sipServerIP = new ArrayList<>();

        sipServerIP.add((String) ucInstance.getSipAddress().get(ucInstance.getChatServerCount()));
        avcSdk.setVideoServerAddress(sipServerIP, ucInstance.getSipPort());
        Log.d(TAG, "sip ip : " + ucInstance.getSipAddress().get(ucInstance.getChatServerCount()));
        Log.d(TAG, "sip port : " + ucInstance.getSipPort());

        avcSdk.connect(chatSdk.agentSipID(), 1, twoChannel);
    }

    /**
     * Order matters: avcSdk must exist before init registers callbacks on it; requestWindowFeature
     * must come before setContentView; the layout is chosen by API level (below Oreo or Oreo and
     * later). init must precede setMediaVolume and initViews because it creates audioManager and
     * reads the display size, and the views must be found before they are bound and the connection
     * starts. isTwoChannel is still false at this point.
     */
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;

        avcSdk = new JallanorAVCSDK(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int layoutVersion;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutVersion = R.layout.activity_ibk_video;
        } else {
            layoutVersion = R.layout.activity_ibk_video_oreo;
        }

        setContentView(layoutVersion);
        init();

        setMediaVolume();

        findViews();
        initViews();
        setViewScale();

        setVideoView();

        connectAVC(isTwoChannel);
        addChatTextView(getResources().getString(R.string.agent), getResources().getString(R.string.msg_connected_chat), ORDER_CONSULTANT);
        consultStateChange(1);
    }

    /**
     * Reverses onCreate: stops the dot timer, unregisters the SDK receiver, stops call-state
     * updates and restores the saved volume.
     */
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy()1");
        super.onDestroy();

        Log.d(TAG, "onDestroy()2");

        try {
            replaceLoadingTimerStop();
        } catch (Exception e) {
        }

        avcSdk.unRegisterReceiver();

        TelephonyManager mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(phoneStateCheckListener, PhoneStateListener.LISTEN_NONE);

        if(instance == this) {
            instance = null;
        }

        restoreMediaVolume();
    }

    /**
     * True from onConnect until a teardown clears it; onOffHook only acts while it is set.
     */
    boolean offHookEvent = false;

    /**
     * Passed to connectAVC in onCreate.
     */
    private boolean isTwoChannel = false;

    private boolean isShowSoftKeyboard = false;

    public void onClick(View view)
    {
        if(view.getId() != R.id.button_send && view.getId() == R.id.layout_mid_video_hangup)
        {
            showTerminateDialog();
        }
    }

    public void hideSoftKeyboard()
    {

    }

    public void showSoftKeyboard()
    {

    }

    /*상담상태에서 백버튼이 동작하지 않도록..*/
    @Override
    public void onBackPressed()
    {
        showTerminateDialog();
    }

    /*상담 진행 UI 초기화*/
    public void consultStateChange(int state)
    {
        switch(state) {
            case 0:				//상담완료시 처리...
                hideSoftKeyboard();
                hangupLayout.setVisibility(View.VISIBLE);
                chatBaseLayout.setVisibility(View.INVISIBLE);
                chatEditLayout.setVisibility(View.INVISIBLE);
                break;

            case 1:
                hangupLayout.setVisibility(View.INVISIBLE);
                chatBaseLayout.setVisibility(View.VISIBLE);
                chatEditLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*채팅 리스트 주고받은 시간 가져오기*/
    public String getChatTime()
    {
        Calendar time = Calendar.getInstance();
        String chatTime = dateFormat.format(time.getTime());

        return chatTime;
    }

    public void addChatTextView(String agentName, String chat, int who)
    {
        chatScrollView.post(new Runnable() {
            @Override
            public void run() {
                chatScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onConsultStatusListener(int status, int n) {
        Log.d(TAG, "VideoActivity onConsultStatusListener status : " + status + ", value : " + n);
    }

    @Override
    public void onConsultMessageListener(int status, String msg) {
        Log.d(TAG, "onConsultMessageListener status : " + status +", Message : " + msg);
    }

    /**
     * The client renderer is set as a media overlay and raised so the small self view draws above
     * the agent video. connectionEvent is set only after uctEvent.onConnect, which hands the later
     * disconnect report to onLogout.
     */
    public void onConnect(final int statusCode) {
        Log.d(TAG, "onConnect statusCode " + statusCode);
        offHookEvent = true;

        agentSurfaceViewRenderer.setZOrderMediaOverlay(false);
        clientSurfaceViewRenderer.setZOrderMediaOverlay(true);
        clientSurfaceViewRenderer.bringToFront();

        uctEvent.onConnect();
        connectionEvent = true;
    }

    /**
     * connectionEvent is still false here, so finishAvcGoAfter follows this error with an
     * onDisconnect report.
     */
    public void onConnectFail(final int statusCode) {
        Log.d(TAG, "onConnectFail " + statusCode);
        uctEvent.onError(statusCode);
        finishAvcGoAfter();
    }

    /**
     * For -100, -101 and -102 the code is reported through onError. On an LTE network the method
     * returns without tearing down; otherwise networkError is set so onLogout won't report again.
     * Exceptions in this block are ignored, and teardown still follows.
     */
    public void onDisconnect(final int statusCode) {
        Log.d(TAG, "lsc onDisconnect statusCode " + statusCode);

        if(statusCode == -100 || statusCode == -101 || statusCode == -102) {
            try {
                Log.d(TAG, "lsc network error " + statusCode);
                uctEvent.onError(statusCode);
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    return;
                }

                networkError = true;

            } catch(Exception e) {
            }
        }

        unsetVideoView();
        finishAvcGoAfter();
    }

    public void setVideoServerAddress(ArrayList<String> serverAddress, ArrayList<Integer> serverPort)
    {
        avcSdk.setVideoServerAddress(serverAddress, serverPort);
    }

    /**
     * Called in onCreate and again after a successful login to bind both renderers to the SDK.
     */
    public void setVideoView()
    {
        avcSdk.setAgentVideoRenderer(agentSurfaceViewRenderer);

        avcSdk.setClientVideoRenderer(clientSurfaceViewRenderer);
    }

    /**
     * Clears both renderers so no frozen last frame stays on screen after the session ends.
     */
    public void unsetVideoView()
    {
        avcSdk.resumeSending();
        avcSdk.stopSending();
        clientSurfaceViewRenderer.clearImage();
        agentSurfaceViewRenderer.clearImage();
    }

    public void showAgentVideoView()
    {
        avcSdk.setRemoteVideoRenderer(agentSurfaceViewRenderer);
    }

    public void hideAgentVideoView()
    {
        avcSdk.stopSending();
        agentSurfaceViewRenderer.clearImage();
    }

    public void showTerminateDialog()
    {

    }

    /**
     * Status 0 rebinds the renderers; any other status is reported as an error and the session is
     * torn down.
     */
    @Override
    public void onLogin(int statusCode) {
        Log.d(TAG, "onLogin statusCode " + statusCode);

        if(statusCode == 0) {
            Log.d(TAG, "Login Success");

            setVideoView();
        } else {
            Log.d(TAG, "Login Failed");

            uctEvent.onError(statusCode);
            finishAvcGoAfter();
        }
    }
    @Override
    public void onLogout(int statusCode)
    {
        Log.d(TAG, "onLogout statusCode " + statusCode);

        // The disconnect event is skipped for -60002 and after a network error, which onDisconnect
        // has already reported through onError. Before a connection, finishAvcGoAfter sends it.
        if(statusCode != -60002 && !networkError && connectionEvent) {
            uctEvent.onDisconnect();
        }

        unsetVideoView();
        finishAvcGoAfter();
    }

    /**
     * Runs on mHandler's thread. Codes 433 and 434 are checked first and end the session without
     * reading obj; every other message needs a non-null String in obj, since the checks below call
     * equals and cast it.
     */
    @Override
    public void onMessage(final Message msg)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(msg.what == 433 || msg.what == 434)
                {
                    uctEvent.onError(msg.what);
                    finishAvcGoAfter();
                    return;
                }

                // Display and replace-image commands are ignored here
                if(msg.obj.equals(SHOW_CHAT) || msg.obj.equals(REPLACE_IMG_ON)
                        || msg.obj.equals(REPLACE_IMG_OFF) || msg.obj.equals(HIDE_CHAT))
                {
                    return;
                }

                // Matched anywhere in the text, and only the part after the first colon is used:
                // "START_REMOTE:abc" gives "abc", "START_REMOTE:a:b" gives "a", and text without a
                // colon is dropped.
                if(((String) msg.obj).contains(START_REMOTE))
                {
                    String remoteCommand = (String) msg.obj;
                    Log.e("Park", "remoteCommand : " + remoteCommand);
                    String[] commandParts = remoteCommand.split(":");
                    if(commandParts.length > 1)
                    {
                        onRecvStartRemote(commandParts[1]);
                    }
                }
                else if(msg.obj.equals(STOP_REMOTE))
                {
                    onRecvStopRemote();
                }
                else if(msg.obj.toString().startsWith(TRANSFER))
                {
                    // The prefix alone is nine characters, so the substring start is never
                    // negative; "TRANSFER^1234" gives "1234", which becomes both the stored agent
                    // number and the transfer target.
                    String transferMessage = msg.obj.toString();
                    // the last four characters carry the agent id
                    String transferAgentId = transferMessage.substring(transferMessage.length() - 4, transferMessage.length());
                    Log.d(TAG, "transfer agentId " + transferAgentId + ", chatId : " + chatSdk.agentSipID());
                    ucInstance.setAgentNum(transferAgentId);
                    avcSdk.transferCall(transferAgentId);
                }
                else
                {
                    // Any other text is shown as a chat line from the agent.
                    addChatTextView(getResources().getString(R.string.agent), (String) msg.obj, ORDER_CONSULTANT);
                }
            }
        });
    }

    /**
     * Called through the PhoneState callback registered in init; it reports 435 and ends the
     * session only between onConnect and teardown.
     */
    @Override
    public void onOffHook() {
        Log.d(TAG, "onOffHook");
        if(offHookEvent) {
            uctEvent.onError(435);
            finishAvcGoAfter();
        }
    }

    /**
     * Same teardown as onLogout, with no disconnect report of its own.
     */
    @Override
    public void onDisconnectByAgent(final int statusCode) {
        Log.d(TAG, "onDisconnectByAgent statusCode " + statusCode);
        unsetVideoView();
        finishAvcGoAfter();
    }

    /**
     * This and the following callbacks only log; onMessage routes START_REMOTE and STOP_REMOTE
     * here.
     */
    @Override
    public void onRecvStartRemote(final String addInfo) {
        Log.d(TAG, "onRecvStartRemote : " + addInfo);
    }

    @Override
    public void onRecvStopRemote() {
        Log.d(TAG, "onRecvStopRemote");
    }

    @Override
    public void onRecvMessage(final String message) {
        Log.d(TAG, "onRecvMessage " + message);
    }

    @Override
    public void onRinging() {
        Log.d(TAG, "onRinging");
    }

    @Override
    public void onSipEventListener(int status, String reason, int code) {
        Log.d(TAG, "onSipEventListener status : " + status + ", reason : " + reason + ", code : " + code);
    }

    /**
     * 731 transfers the call to the agent id held by chatSdk. 981 expects an Integer in obj, where
     * 0 hides the overlay and any other value shows it, routed through protoHandler so the view
     * changes run on its thread. A non-Integer obj throws ClassCastException, which is caught and
     * logged.
     */
    @Override
    public void onKchatProtocol(Message protoMessage)
    {
        try
        {
            Log.d(TAG, "VideoActivity onKchatProtocol : " + protoMessage.what);

            switch(protoMessage.what)
            {
                case 731:
                    avcSdk.transferCall(chatSdk.getAgentId());
                    break;

                case 981:
                        if((Integer)protoMessage.obj == 0)
                        {
                            Log.d(TAG, "VideoActivity onKchatProtocol run TASK_REPLACE_IMG_OFF.");
                            Message message = protoHandler.obtainMessage();
                            message.what = 0;
                            protoHandler.sendMessage(message);
                        }
                        else
                        {
                            Log.d(TAG, "VideoActivity onKchatProtocol run TASK_REPLACE_IMG_ON.");
                            Message message = protoHandler.obtainMessage();
                            message.what = 1;
                            protoHandler.sendMessage(message);
                        }
                    break;
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "Video onConsultStatusListener exception : " + e.getMessage());
        }
    }

    /**
     * Inner class, so it reads the activity's chatSdk. A null chatSdk makes any task a no-op,
     * unknown keys do nothing and exceptions are only logged.
     */
    class UCActivityAsyncTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                String task = params[0];
                String message = "";

                if(task.equals(TASK_END_CHAT))
                {
                    if(chatSdk == null) return null;
                    chatSdk.endChat();
                }
                else if(task.equals(TASK_END_CHAT_UNKNOWN_HOST))
                {
                    if(chatSdk == null) return null;
                    chatSdk.endChat();
                }
                else if(task.equals(TASK_SEND_CHAT))
                {
                    message = params[1];
                    if(chatSdk != null)
                        chatSdk.sendChatMessage(message);
                    else
                        Log.d(TAG, "TASK_SEND_CHAT chatSdk is null.");
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "UCActivityAsyncTask Exception : " + e);
            }
            return null;
        }
    }

    /**
     * The agent renderer loses its overlay mode so the placeholder can draw above it. The
     * placeholder is raised first and then the client video and chat are raised above it, so only
     * the agent video is covered. The dots start on dot 1 before the timer begins ticking.
     */
    private void showReplaceAgent()
    {
        Log.d(TAG, "showReplaceAgent!");
        agentSurfaceViewRenderer.setZOrderMediaOverlay(false);
        replaceLoading1.setVisibility(View.VISIBLE);    // 로딩 바
        replaceLoading2.setVisibility(View.INVISIBLE);  // 로딩 바
        replaceLoading3.setVisibility(View.INVISIBLE);  // 로딩 바

        replaceAgentLayout.setVisibility(View.VISIBLE);
        replaceAgentLayout.bringToFront();
        clientSurfaceViewRenderer.bringToFront();
        chatBaseLayout.bringToFront();
        replaceLoadingTimerStart();
    }

    /**
     * Gives the agent renderer its overlay mode back, hides the placeholder and stops the timer,
     * which also resets the dot count.
     */
    private void hideReplaceAgent()
    {
        Log.d(TAG, "hideReplaceAgent!");
        agentSurfaceViewRenderer.setZOrderMediaOverlay(true);
        replaceAgentLayout.setVisibility(View.INVISIBLE);
        replaceLoadingTimerStop();
    }

    /**
     * Returning true consumes the touch, so the view's own touch handling doesn't run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        showSoftKeyboard();
        return true;
    }

}
