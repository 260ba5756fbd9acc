/*
 * Drives SIP registration, outgoing calls with retries, and teardown over up to three session
 * handlers, and reports results to one JallanorAVCEvent listener. connect picks the path. In video
 * mode the Audio channel registers and dials, and its successful connect starts the Video
 * channel's registration and dial. Otherwise the All channel does both. Each register or dial
 * attempt posts a timeout Runnable; success callbacks cancel it, and the Runnable retries the next
 * server or the next call attempt until the server list or maxRetries runs out.
 * setVideoServerAddress, setClientId and setJallanorAVCEvent must come before connect, because the
 * attempts and callbacks read those fields without null checks.
 */
package net.jallanor.koinoavc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.portsip.PortSIPVideoRenderer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives up to three SIP sessions (Audio, Video, All) and reports to one JallanorAVCEvent listener.
 * In video mode Audio registers and connects first, and Video is dialed only after Audio connects;
 * otherwise the single All channel does both.
 */
public class JallanorAVCSDK implements ReceiverEvent, SessionListener, StateListener {
    private static final String TEST_WAV_NAME = "test.wav";

    private final String TAG = "JallanorAVCSDK";

    private Context context;
    /**
     * Set by connect. Selects the Video channel (true) or the All channel (false) in the renderer,
     * view, message, release and removeInterval methods.
     */
    private boolean videoMode = false;
    // Connect
    private String clientId;
    private String clientName;
    private String clientToken;

    /**
     * Created in the constructor and set to null by onUnregistered. connectAudio, connectVideo and
     * connectAll create a fresh handler when the field is null.
     */
    private SipSessionHandler audioChannel;
    private SipSessionHandler videoChannel;
    private SipSessionHandler allChannel;
    /**
     * Registered flags tell the register timeouts whether a reply came in time. Connected flags
     * gate the call timeouts, onCallClosed and onHangupResult.
     */
    private boolean audioRegistered = false;
    private boolean videoRegistered = false;
    private boolean allRegistered = false;
    private boolean audioConnected = false;
    private boolean videoConnected = false;
    private boolean allConnected = false;

    /**
     * These four values are passed to every register call. A change affects only the next
     * registration, not one already made.
     */
    private int transport = 0;
    private int videoBitrate = 2000;
    private int videoFramerate = 24;
    private int videoResolution = 3;
    /**
     * Parallel lists: an address and its port share one index, which audioServerIndex or
     * videoServerIndex selects.
     */
    private ArrayList<String> serverAddresses;
    private ArrayList<Integer> serverPorts;

    // Call
    private boolean extensionHeaderSet = false;
    private String extensionHeaderName;
    private String extensionHeaderValue;

    // Network
    private int lastReceiverState = 0;
    private IntentFilter connectivityFilter;
    private Receiver networkReceiver;
    /**
     * False until onReceiver records a first state, and false again after a reported disconnect.
     * onRegisterFailed handles a 503 only while this is false.
     */
    private boolean networkStateKnown = false;

    /**
     * Set by transferCall. While true, the connect methods dial over the existing registration
     * instead of registering, and onCallConnected skips the onConnect event.
     */
    private boolean transferring = false;

    /**
     * Last value from onStateChanged. 0 turns the speakerphone on when connectAll runs.
     */
    private int audioMuteState = 0;

    private ParkStateReceiver headsetReceiver;
    private IntentFilter headsetFilter;

    private JallanorAVCEvent eventListener;

    // Servers
    private int audioServerIndex = 0;
    private int videoServerIndex = 0;
    /**
     * Number of call attempts made so far on a leg. The Video and All paths share videoNatCount.
     * Attempts stop once the count reaches maxRetries.
     */
    private int audioNatCount = 0;
    private int videoNatCount = 0;

    /**
     * Callee number, taken from the "address" argument of the connect methods.
     */
    private String agentId;
    /**
     * Limit on call attempts per leg, taken from the "port" argument of the connect methods.
     */
    private int maxRetries;

    // Ping counter
    private int pingCount = 0;

    private Timer pingTimer;
    private TimerTask pingTask;
    /**
     * Prepended, together with the attempt count, to the callee on the Video leg. For example,
     * attempt 2 to agent "1234" dials "00821234".
     */
    private String natPrefix = "008";

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
     * object must be built on a thread that has one, such as the main thread.
     */
    private Handler timeoutHandler = new Handler();
    private Handler connectHandler = new Handler();

    // Time settings
    private int registerTimeoutMs = 5000;
    private int callTimeoutMs = 10000;
    private int pingIntervalMs = 1000;



    /**
     * Identifies which handler a callback came from. Each handler receives its value through
     * setListener.
     */
    public enum Channel {
        Audio,
        Video,
        All
    }

    /**
     * Creates all three handlers up front and starts listening for headset plug events. The
     * network receiver is registered later, only when a call connects.
     */
    public JallanorAVCSDK(Context context) {
        this.context = context;

        SdkLog.write(TAG,"JallanorAVCSDK [1.0.0] 2021-08-18");
        Log.d(TAG, "audio init before");
        audioChannel = new SipSessionHandler(context, Channel.Audio);
        audioChannel.setListener(this, Channel.Audio);
        Log.d(TAG, "video init before");
        videoChannel = new SipSessionHandler(context, Channel.Video);
        videoChannel.setListener(this, Channel.Video);
        Log.d(TAG, "all init before");
        allChannel = new SipSessionHandler(context, Channel.All);
        allChannel.setListener(this, Channel.All);

        registerHeadsetReceiver();
    }

    /**
     * The receiver reports through onReceiver. It is registered on the Audio or All connect and
     * removed by unRegisterReceiver.
     */
    private void registerNetworkReceiver(Context context) {
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityFilter.addAction(Intent.ACTION_USER_PRESENT);
        connectivityFilter.addAction(Intent.ACTION_SCREEN_OFF);
        connectivityFilter.addAction(Intent.ACTION_SCREEN_ON);
        connectivityFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        connectivityFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);


        networkReceiver = new Receiver();
        networkReceiver.setReceiverEvent(this);
        this.context.registerReceiver(networkReceiver, connectivityFilter);
    }

    /**
     * The headset receiver reports plug changes with this object as its listener, so
     * onStateChanged can keep the speakerphone setting current.
     */
    private void registerHeadsetReceiver() {
        headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetReceiver = new ParkStateReceiver();
        headsetReceiver.setListener(this);
        context.registerReceiver(headsetReceiver, headsetFilter);
    }

    /*-------------------------------Audio 등록 --------------------------------*/
    private void tryRegisterAudio() {
        Log.d(TAG, "JallanorAVCSDK :: dmzserverCountA : " + audioServerIndex + ", totalServer : " + serverAddresses.size());

        audioChannel.register(clientId, serverAddresses.get(audioServerIndex), serverPorts.get(audioServerIndex), transport, videoBitrate, videoFramerate, videoResolution, Channel.Audio);

        audioServerIndex++;
        // Cancelled by onRegistered or by onRegisterFailed. Otherwise it fires after
        // registerTimeoutMs and decides whether to retry.
        timeoutHandler.postDelayed(registerAudioTimeout, registerTimeoutMs);

    }

    /**
     * Counts one call attempt, adds the optional header, re-arms the call timeout, and dials
     * agentId.
     */
    private void tryNatAudio() {
        Log.d(TAG, "JallanorAVCSDK :: natserverCountA : " + audioNatCount + ", totalServer : " + maxRetries);

        audioNatCount++;
        if (extensionHeaderSet)
            audioChannel.addSipHeader(extensionHeaderName, extensionHeaderValue);

        // Removing the callback before posting it keeps at most one call timeout pending for this
        // leg.
        connectHandler.removeCallbacks(callAudioTimeout);
        connectHandler.postDelayed(callAudioTimeout, callTimeoutMs);
        audioChannel.makeCall(agentId);
        Log.d(TAG, "natServerCountA is " + audioNatCount + ", agentId is " + agentId);
    }

    /*-------------------------------Video 등록 --------------------------------*/
    private void tryRegisterVideo() {
        try {
            Log.d(TAG, "JallanorAVCSDK :: dmzserverCountV : " + videoServerIndex + ", totalServer : " + serverAddresses.size());

            videoChannel.register(clientId + "v", serverAddresses.get(videoServerIndex), serverPorts.get(videoServerIndex), transport, videoBitrate, videoFramerate, videoResolution, Channel.Video);


            videoServerIndex++;
            timeoutHandler.postDelayed(registerVideoTimeout, registerTimeoutMs);

        } catch (Exception e)
        {
            videoServerIndex = 0;
        }
    }

    /*-------------------------------ALL MODE 등록 --------------------------------*/
    private void tryRegisterAll() {
        Log.d(TAG, "JallanorAVCSDK :: dmzserverCountV : " + videoServerIndex + ", totalServer : " + serverAddresses.size());

        try {
            allChannel.register(clientId , serverAddresses.get(videoServerIndex), serverPorts.get(videoServerIndex), transport, videoBitrate, videoFramerate, videoResolution, Channel.All);


            videoServerIndex++;

            timeoutHandler.postDelayed(registerAllTimeout, registerTimeoutMs);

        } catch (Exception e)
        {
            videoServerIndex = 0;
        }
    }

    /**
     * The count is incremented before dialing, so the first attempt dials natPrefix + "1" +
     * agentId, and each redial changes the number.
     */
    private void tryNatVideo() {
        Log.d(TAG, "JallanorAVCSDK :: natserverCountV : " + videoNatCount + ", totalServer : " + maxRetries);

        videoNatCount++;
        if (extensionHeaderSet)
            videoChannel.addSipHeader(extensionHeaderName, extensionHeaderValue);

        connectHandler.removeCallbacks(callVideoTimeout);
        connectHandler.postDelayed(callVideoTimeout, callTimeoutMs);
        videoChannel.makeCall(natPrefix + videoNatCount + agentId);
        Log.d(TAG, "natServerCountV is " + natPrefix + videoNatCount + agentId);
    }

    /**
     * Shares videoNatCount with the Video leg, but dials agentId without a prefix.
     */
    private void tryNatAll() {
        Log.d(TAG, "JallanorAVCSDK :: natserverCountV : " + videoNatCount + ", totalServer : " + maxRetries);

        videoNatCount++;
        if (extensionHeaderSet)
            allChannel.addSipHeader(extensionHeaderName, extensionHeaderValue);

        connectHandler.removeCallbacks(callAllTimeout);
        connectHandler.postDelayed(callAllTimeout, callTimeoutMs);
        allChannel.makeCall(agentId);
        Log.d(TAG, "natServerCountV is " + agentId);
    }
    

    /**
     * Starts playback with several candidate spellings of the same sound file path in turn. The
     * first call that throws ends the sequence with a single log line.
     */
    private void probeTestWavPaths() {
        try {
            Log.d(TAG, "testURL : " + getClass().getClassLoader().getResource("test.wav"));
            audioChannel.playAudioFile("/raw/test.wav", 16000, true);
            audioChannel.playAudioFile("raw/test.wav", 16000, true);
            audioChannel.playAudioFile("/test.wav", 16000, true);
            audioChannel.playAudioFile("test.wav", 16000, true);
            audioChannel.playAudioFile("/data/app/com.example.avctest-2.apk!/test.wav", 16000, true);
            audioChannel.playAudioFile("data/app/com.example.avctest-2.apk!/test.wav", 16000, true);
            audioChannel.playAudioFile("jar:file:/data/app/com.example.avctest-2.apk!/test.wav", 16000, true);
            audioChannel.playAudioFile("/jar:file:/data/app/com.example.avctest-2.apk!/test.wav", 16000, true);
        }
        catch (Exception ex)
        {
            Log.d(TAG, "err");
        }
    }

    /**
     * Runs registerTimeoutMs after an Audio attempt. If no 200 has arrived, it discards the
     * session and tries the next server. Once the list is exhausted, it resets the index and
     * reports 503 to the listener.
     */
    Runnable registerAudioTimeout = new Runnable() {
        @Override
        public void run() {
            if (!audioRegistered)
            {
                Log.d(TAG, "registerTimeoutRunnable unregisterA");
                // The stalled registration is torn down before the next attempt so that only one
                // is pending.
                audioChannel.destroySession(503);


                if (audioServerIndex < serverAddresses.size())
                {
                    Log.d(TAG, "JallanorAVCSDK :: registerA re trying. ");
                    tryRegisterAudio();
                }
                else
                {
                    Log.d(TAG, "JallanorAVCSDK :: registerA fail. ");
                    // Resetting the index means a later connect starts again from the first
                    // server.
                    audioServerIndex = 0;

                    eventListener.onConnectFail(503);
                }
            }
        }
    };

    /**
     * Hangs up an unanswered Audio call and redials until audioNatCount reaches maxRetries. For
     * example, with maxRetries 3, attempts 1 to 3 are made. After the third timeout, 3 < 3 is
     * false, so the count resets and no listener event follows.
     */
    Runnable callAudioTimeout = new Runnable() {
        @Override
        public void run() {
            if (!audioConnected)
            {
                audioChannel.hangUp(false);

                if (audioNatCount < maxRetries)
                {
                    tryNatAudio();
                }
                else
                {
                    Log.d(TAG, "JallanorAVCSDK :: callA fail");
                    audioNatCount = 0;


                }
            }
        }
    };

    /**
     * Video counterpart of registerAudioTimeout. When servers run out it only resets
     * videoServerIndex and does not notify the listener.
     */
    Runnable registerVideoTimeout = new Runnable() {
        @Override
        public void run() {
            if (!videoRegistered)
            {
                Log.d(TAG, "registerTimeoutRunnable unregisterV");
                videoChannel.destroySession(503);


                if (videoServerIndex < serverAddresses.size())
                {
                    Log.d(TAG, "JallanorAVCSDK :: registerV re trying. ");
                    tryRegisterVideo();
                }
                else
                {
                    Log.d(TAG, "JallanorAVCSDK :: registerV fail. ");
                    videoServerIndex = 0;
                }
            }
        }
    };


    /**
     * All counterpart. It reads videoServerIndex and, on exhaustion, only resets that index.
     */
    Runnable registerAllTimeout = new Runnable() {
        @Override
        public void run() {
            if (!allRegistered)
            {
                Log.d(TAG, "registerTimeoutRunnable unregisterAll");
                allChannel.destroySession(503);


                if (videoServerIndex < serverAddresses.size())
                {
                    Log.d(TAG, "JallanorAVCSDK :: registerAll re trying. ");
                    tryRegisterAll();
                }
                else
                {
                    Log.d(TAG, "JallanorAVCSDK :: registerAll fail. ");
                    videoServerIndex = 0;


                }
            }
        }
    };

    /**
     * Each redial goes through tryNatVideo, so with agent "1234" the attempts dial "00811234",
     * "00821234" and so on, up to maxRetries.
     */
    Runnable callVideoTimeout = new Runnable() {
        @Override
        public void run() {
            if (!videoConnected)
            {
                videoChannel.hangUp(false);

                if (videoNatCount < maxRetries)
                {
                    tryNatVideo();
                }
                else
                {
                    Log.d(TAG, "JallanorAVCSDK :: callV fail");
                    videoNatCount = 0;
                }
            }
        }
    };

    /**
     * Redials the All call up to maxRetries, counting with the shared videoNatCount.
     */
    Runnable callAllTimeout = new Runnable() {
        @Override
        public void run() {
            if (!allConnected)
            {
                allChannel.hangUp(false);
                if (videoNatCount < maxRetries)
                {
                    tryNatAll();
                }
                else
                {
                    Log.d(TAG, "JallanorAVCSDK :: callAll fail");
                    videoNatCount = 0;
                }
            }
        }
    };

    /**
     * On 200, cancels the channel's register timeout, marks it registered, resets its server index
     * and places the first call. Only Video and All emit onLogin(0); Audio continues silently into
     * its call. On 408, clears the flag and cancels the timeout, so no other server is tried, and
     * forwards 408. Any other status is ignored here.
     */
    @Override
    public void onRegistered(int statusCode, Channel channel) {
        Log.d(TAG, "JallanorAVCSDK :: onLogin :: " + statusCode + ", channel :: " + channel);

        if (statusCode == 200) {

            if (channel == Channel.Video)
            {
                timeoutHandler.removeCallbacks(registerVideoTimeout);
                videoRegistered = true;

                videoServerIndex = 0;

                tryNatVideo();

                Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onLogin <statusCode : %d>", 0));
                eventListener.onLogin(0);
            }
            else if (channel == Channel.Audio)
            {
                timeoutHandler.removeCallbacks(registerAudioTimeout);
                audioRegistered = true;

                audioServerIndex = 0;

                tryNatAudio();
            }
            else
            {
                timeoutHandler.removeCallbacks(registerAllTimeout);
                allRegistered = true;

                videoServerIndex = 0;

                tryNatAll();

                Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onLogin <statusCode : %d>", 0));
                eventListener.onLogin(0);
            }
        } else if (statusCode == 408) {
            if (channel == Channel.Video)
            {
                videoRegistered = false;
                timeoutHandler.removeCallbacks(registerVideoTimeout);
            }
            else if (channel == Channel.Audio)
            {
                audioRegistered = false;
                timeoutHandler.removeCallbacks(registerAudioTimeout);
            }
            else
            {
                allRegistered = false;
                timeoutHandler.removeCallbacks(registerAllTimeout);
            }

            eventListener.onLogin(statusCode);
        }
    }

    /**
     * PortSipEvent SIP Server logout
     *
     */
    @Override
    public void onUnregistered(int statusCode, Channel channel) {
        Log.d(TAG, "JallanorAVCSDK :: onLogout :: , channel ::" + channel);
        if (channel == Channel.Video)
        {
            videoRegistered = false;
            videoConnected = false;
            videoChannel = null;
            pingCount = 0;
            videoNatCount = 0;
            transferring = false;

            if (pingTimer != null)
            {
                pingTimer.cancel();
                pingTimer = null;
            }

            Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onLogout <statusCode : %d>", statusCode));
            eventListener.onLogout(statusCode);
        }
        else if (channel == Channel.Audio)
        {
            audioRegistered = false;
            audioConnected = false;
            audioNatCount = 0;

            audioChannel = null;
        }
        else
        {
            allRegistered = false;
            allConnected = false;
            allChannel = null;
            pingCount = 0;
            videoNatCount = 0;
            transferring = false;

            Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onLogout <statusCode : %d>", statusCode));
            eventListener.onLogout(statusCode);
        }


        // Runs for every channel, so a header must be added again after any unregister.
        extensionHeaderSet = false;
    }

    /**
     * Passes the server at audioServerIndex, a fixed port string, the agent number and the
     * orientation to the launched activity. After a successful registration the index is 0, so the
     * first configured server is used. serverAddresses must already be set.
     */
    public void startScreenShare(Context context, Class activityClass, int orientation) {

        // setup app intent
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("SERVER_IP", serverAddresses.get(audioServerIndex));
        intent.putExtra("SERVER_PORT", new String("8003"));
        intent.putExtra("SERVER_NUM", agentId);
        intent.putExtra("ORIENTATION", orientation);

        Log.d(TAG, String.format("JallanorAVCSDK :: startScreenShare <serverIP : %s><port : %s><servernum : %s>", serverAddresses.get(audioServerIndex), new String("8003"), agentId));
        // launch app intent
        context.startActivity(intent);
    }


    /**
     * Applies the renderer to the channel for the current mode, and does nothing when that channel
     * is null.
     */
    public void setAgentVideoRenderer(PortSIPVideoRenderer agentRenderScreen)
    {
        if (videoMode)
        {
            if (videoChannel == null)
                return;

            videoChannel.setRemoteRenderer(agentRenderScreen);
        }
        else
        {
            if (allChannel == null)
                return;

            allChannel.setRemoteRenderer(agentRenderScreen);
        }


    }

    /**
     * Stores address as the callee and port as the attempt limit. It rebuilds the handler if it
     * was dropped and applies the last headset state to the speakerphone. It then dials directly
     * during a transfer, or registers first otherwise.
     */
    public void connectAll(String address, int port)
    {
        agentId = address;
        maxRetries = port;

        if (allChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: connect failAll. Assume error on onitializing");
            allChannel = new SipSessionHandler(context, Channel.All);
            allChannel.setListener(this, Channel.All);
        }

        allChannel.setSpeakerphone(audioMuteState == 0);

        if (transferring)
        {
            tryNatAll();
        }
        else
        {
            tryRegisterAll();
        }
    }

    @Override
    public void onRemoteStart(Channel channel) {
    }

    /**
     * Entry point for a call. For example, connect("1234", 3, true) sets agentId "1234", allows 3
     * attempts per leg, and starts with the Audio leg. The Video leg follows from onCallConnected.
     */
    public void connect(String address, int port, boolean isVideoMode)
    {
        agentId = address;
        maxRetries = port;

        videoMode = isVideoMode;

        if (videoMode)
        {
            connectAudio(agentId, maxRetries);
        }
        else
        {
            connectAll(agentId, maxRetries);
        }
    }

    /**
     * Keeps one header only; a second call replaces the first. The header is added to each later
     * call attempt until an unregister clears it.
     */
    public void addExtensionHeader(String headerName, String headerValue)
    {
        extensionHeaderName = headerName;
        extensionHeaderValue = headerValue;
        extensionHeaderSet = true;
    }

    /**
     * Dials using agentId and maxRetries as already stored in the fields; its own arguments are
     * not read. It recreates the handler if onUnregistered dropped it.
     */
    public void connectAudio(String address, int port)
    {
        if (audioChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: connect failA. Assume error on onitializing");
            audioChannel = new SipSessionHandler(context, Channel.Audio);
            audioChannel.setListener(this, Channel.Audio);
        }

        if (transferring)
        {
            tryNatAudio();
        }
        else
        {
            tryRegisterAudio();
        }
    }


    /**
     * Only clientId is read by the registration code in this class.
     */
    public void setClientId(String clientId, String clientName, String clientToken)
    {
        this.clientId = clientId;
        this.clientName = clientName;
        this.clientToken = clientToken;
    }

    /**
     * Stores both lists as passed. They must have matching lengths, and must be set before connect
     * or startScreenShare.
     */
    public void setVideoServerAddress(ArrayList<String> serverAddresses, ArrayList<Integer> serverPorts)
    {
        this.serverAddresses = serverAddresses;
        this.serverPorts = serverPorts;

        Log.d(TAG, "address Count : " + serverAddresses.size());
    }

    public void setTransport(int transport)
    {
        this.transport = transport;
    }

    public void setVideoResolution(int resolution)
    {
        this.videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate)
    {
        this.videoBitrate = bitrate;
    }

    public void setVideoFramerate(int framerate)
    {
        this.videoFramerate = framerate;
    }

    /**
     * Callbacks call the listener without a null check, so it must be set before connect.
     */
    public void setJallanorAVCEvent(JallanorAVCEvent ev)
    {
        this.eventListener = ev;
    }

    /**
     * Hangs up the current legs with true, sets transferring, blocks the calling thread for 2
     * seconds, then reconnects to callee with one attempt per leg. Because transferring stays
     * true, the reconnect dials without registering and no onConnect event is raised.
     */
    public void transferCall(String callee)
    {
        if (allChannel != null)
            allChannel.hangUp(true);

        if (videoMode)
        {
            if (audioChannel == null)
            {
                Log.d(TAG, "JallanorAVCSDK :: transferCall fail. Assume error on onitializing");
                return;
            }
            audioChannel.hangUp(true);
            if (videoChannel == null)
            {
                Log.d(TAG, "JallanorAVCSDK :: transferCall fail. Assume error on onitializing");
                return;
            }
        }

        transferring = true;

        videoChannel.hangUp(true);

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }


        connect(callee, 1, videoMode);
    }

    /**
     * Each receiver is removed in its own try so that a failure on one does not skip the other.
     * The fields are cleared so that repeated calls are no-ops.
     */
    public void unRegisterReceiver()
    {
        Log.d(TAG, "unRegisterReceiver");

        try
        {
            if (networkReceiver !=null)
            {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        }
        catch (Exception ex)
        {

        }

        try
        {
            if (headsetReceiver !=null)
            {
                context.unregisterReceiver(headsetReceiver);
                headsetReceiver = null;
            }
        }
        catch (Exception ex)
        {

        }
    }


    // The first state is only remembered; a change from -100 to -101 or -102 is tolerated
    @Override
    public void onReceiver(int state) {
        if (!networkStateKnown)
        {
            lastReceiverState = state;
            networkStateKnown = true;
        }
        else
        {
            if (lastReceiverState == state)
            {
                return;
            }

            if (lastReceiverState == -100 && state == -102)
            {
                lastReceiverState = state;

                return;
            }
            if (lastReceiverState == -100 && state == -101)
            {
                lastReceiverState = state;
                return;
            }
            else
            {
                audioChannel.displayLocalVideo(false);

                eventListener.onDisconnect(state);
                networkStateKnown = false;
            }
        }
    }

    /**
     * The state is stored before the null check so that a later connectAll can still apply it.
     */
    @Override
    public void onStateChanged(int state) {
        audioMuteState = state;
        if (allChannel == null)
            return;

        allChannel.setSpeakerphone(state == 0 ? true : false);
    }

    /**
     * Stops the ping timer and removes both receivers. No listener event is raised here.
     */
    @Override
    public void onHangup() {
        Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onTransfer"));

        if (pingTimer != null)
        {
            Log.d(TAG, "onTransfer 0");
            pingTimer.cancel();
            pingTimer = null;
        }

        Log.d(TAG, "onTransfer 1");
        unRegisterReceiver();

        Log.d(TAG, "onTransfer 2");
    }

    /**
     * Status 0 means connected. Video starts the ping timer, Audio triggers the Video leg, and All
     * only marks itself connected. Video and All emit onConnect unless a transfer is in progress.
     * Statuses 404, 408 and 486 redial the same leg until maxRetries and then report onConnectFail
     * with the status. Any other status cancels every call timeout and reports 503.
     */
    @Override
    public void onCallConnected(int statusCode, Channel channel) {
        Log.d(TAG, "JallanorAVCSDK :: onConnect " + statusCode + ", channel :: " + channel);

        if (statusCode == 0)
        {
            if (channel == Channel.Video)
            {
                connectHandler.removeCallbacks(callVideoTimeout);

                if (transferring)
                {
                    Log.d(TAG, "JallanorAVCSDK :: call transfer ");
                }
                else
                {
                    Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onConnect <statusCode : %d>", statusCode));
                    eventListener.onConnect(0);
                }

                videoConnected = true;
                videoNatCount = 0;

                // Ticks every pingIntervalMs after an equal delay, on the Timer's own thread.
                // Ticks with counts 0 to 2 send PING_START; after that only counts divisible by 3
                // send PING. For example, with 1000 ms, the PINGs fall at counts 3, 6, 9 and so
                // on. After the count passes 10000 it returns to 3, which keeps it bounded and in
                // the PING phase.
                pingTask = new TimerTask() {
                    @Override
                    public void run() {
                        String pingMsg =  "";

                        if (pingCount < 3)
                        {
                            pingMsg = "PING_START";
                            Log.d(TAG, pingMsg);
                            sendMessage(pingMsg);
                        }
                        else
                        {
                            if (pingCount % 3 == 0)
                            {
                                pingMsg = "PING";

                                Log.d(TAG, pingMsg);
                                sendMessage(pingMsg);
                            }
                        }
                        pingCount++;

                        if (pingCount > 10000)
                            pingCount = 3;
                    }
                };

                pingTimer = new Timer();
                pingTimer.schedule(pingTask, pingIntervalMs, pingIntervalMs);
            }
            else if (channel == Channel.Audio)
            {
                connectHandler.removeCallbacks(callAudioTimeout);

                audioConnected = true;
                audioNatCount = 0;

                // The network receiver is registered only once a call is up, so state changes
                // before that are not watched.
                registerNetworkReceiver(context);

                // The Video leg starts only after Audio connects, with the same callee and attempt
                // limit.
                connectVideo(agentId, maxRetries);
            }
            else
            {
                registerNetworkReceiver(context);
                connectHandler.removeCallbacks(callAllTimeout);

                if (transferring)
                {
                    Log.d(TAG, "JallanorAVCSDK :: call transfer ");
                }
                else
                {
                    Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onConnect <statusCode : %d>", statusCode));
                    eventListener.onConnect(0);
                }

                allConnected = true;
                videoNatCount = 0;
            }
        }
        else if (statusCode == 404 || statusCode == 408 || statusCode == 486)
        {
            String failLog = "";
            if (channel == Channel.Video)
            {
                if (videoNatCount < maxRetries)
                {
                    tryNatVideo();
                    return;
                }
                else
                {
                    videoNatCount = 0;
                    connectHandler.removeCallbacks(callVideoTimeout);
                    // When the Video leg finally fails, the Audio leg is hung up as well, so no
                    // audio-only call is left behind.
                    if (audioChannel != null)
                        audioChannel.hangUp(false);

                    failLog = String.format("[JallanorAVCSDK - 3rd party event] onConnectFailV <statusCode : %d>", statusCode);
                }
            }
            else if (channel == Channel.Audio)
            {
                if (audioNatCount < maxRetries)
                {
                    tryNatAudio();
                    return;
                }
                else
                {
                    audioNatCount = 0;
                    connectHandler.removeCallbacks(callAudioTimeout);
                    failLog = String.format("[JallanorAVCSDK - 3rd party event] onConnectFailA <statusCode : %d>", statusCode);
                }
            }
            else
            {
                if (videoNatCount < maxRetries)
                {
                    tryNatAll();
                    return;
                }
                else
                {
                    videoNatCount = 0;
                    connectHandler.removeCallbacks(callAllTimeout);
                    failLog = String.format("[JallanorAVCSDK - 3rd party event] onConnectFailAll <statusCode : %d>", statusCode);
                }
            }

            Log.d(TAG, failLog);
            eventListener.onConnectFail(statusCode);
        }
        else
        {
            // The failing channel is not examined here, so every pending call timeout is
            // cancelled.
            if (connectHandler != null && callAllTimeout != null) {
                connectHandler.removeCallbacks(callAllTimeout);
            }
            if (connectHandler != null && callVideoTimeout != null) {
                connectHandler.removeCallbacks(callVideoTimeout);
            }
            if (connectHandler != null && callAudioTimeout != null) {
                connectHandler.removeCallbacks(callAudioTimeout);
            }

            eventListener.onConnectFail(503);
        }

    }

    /**
     * PortSipEvent remote close the call
     *
     */
    @Override
    public void onCallClosed(int statusCode, Channel channel) {

        Log.d(TAG, "JallanorAVCSDK :: onDisconnectByAgent " + statusCode + ", channel ::" + channel);
        Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onDisconnectByAgent <statusCode : %d>", statusCode));
        eventListener.onDisconnectByAgent(statusCode);

        if (channel == Channel.Video)
        {
            if (!videoConnected)
                return;

            Log.d(TAG, "onDisconnectByAgent unregisterV");


            videoChannel.destroySession(0);
            if (audioChannel == null)
                return;
            audioChannel.destroySession(0);
        }
        else if (channel == Channel.Audio){
            if (!audioConnected)
                return;
            Log.d(TAG, "onDisconnectByAgent unregisterA");


            audioChannel.destroySession(0);
            if (videoChannel == null)
                return;
            videoChannel.destroySession(0);
        }
        else
        {
            if (!allConnected)
                return;
            Log.d(TAG, "onDisconnectByAgent unregisterVll");


            allChannel.destroySession(0);
        }
    }



    @Override
    public void onRemoteStop(Channel channel) {
    }

    @Override
    public void onMessage(String msg, Channel channel)
    {
        Log.d(TAG, "JallanorAVCSDK :: onRecvMessage " + msg + ", channel ::" + channel);

    }


    @Override
    public void onRegisterFailed(int iErrorCode, Channel channel) {
        Log.d(TAG, "JallanorAVCSDK :: onConnectFail " + iErrorCode + ", channel ::" + channel);

        if (iErrorCode == 503) {
            if (audioServerIndex < serverAddresses.size() && channel == Channel.Audio && !networkStateKnown)
            {
                timeoutHandler.removeCallbacks(registerAudioTimeout);

                eventListener.onConnectFail(503);
            }

            else if (videoServerIndex < serverAddresses.size() && channel == Channel.Video && !networkStateKnown)
            {
                timeoutHandler.removeCallbacks(registerVideoTimeout);

                eventListener.onConnectFail(503);
            }

            else if (videoServerIndex < serverAddresses.size() && channel == Channel.All && !networkStateKnown)
            {
                timeoutHandler.removeCallbacks(registerAllTimeout);

                eventListener.onConnectFail(503);
            }
        }

    }

    /**
     * Holds the All channel if present, then Video and then Audio. The first null handler ends the
     * sequence.
     */
    public void hold()
    {
        if (allChannel != null)
            allChannel.hold();

        if (videoChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: hold fail. Assume error on onitializing");
            return;
        }
        videoChannel.hold();
        if (audioChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: hold fail. Assume error on onitializing");
            return;
        }
        audioChannel.hold();
    }

    /**
     * Same order and null handling as hold.
     */
    public void unHold()
    {
        if (allChannel != null)
            allChannel.unHold();

        if (videoChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: unhold fail. Assume error on onitializing");
            return;
        }
        videoChannel.unHold();
        if (audioChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: unhold fail. Assume error on onitializing");
            return;
        }
        audioChannel.unHold();
    }

    /**
     * Hangs up All, Audio and Video in that order. A null Audio handler returns before Video is
     * reached.
     */
    public void disconnectAVC()
    {
        if (allChannel != null)
            allChannel.hangUp(false);
        if (audioChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: disconnect fail. Assume error on onitializing");
            return;
        }
        audioChannel.hangUp(false);
        if (videoChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: disconnect fail. Assume error on onitializing");
            return;
        }
        videoChannel.hangUp(false);

    }

    /**
     * Cancels only the registration timeout of the channel that starts the current mode. A pending
     * Video register timeout is left in place.
     */
    public void removeInterval()
    {
        if (videoMode)
        {
            timeoutHandler.removeCallbacks(registerAudioTimeout);
        }
        else
        {
            timeoutHandler.removeCallbacks(registerAllTimeout);
        }
    }

    /**
     * Copies the handler fields into locals first, so onUnregistered setting a field to null
     * between the check and the use cannot change the target. This matters because the ping timer
     * calls this method from another thread.
     */
    public void sendMessage(String msg)
    {
        SipSessionHandler video = videoChannel;
        SipSessionHandler all = allChannel;
        if (videoMode)
        {
            if (video == null)
            {
                Log.d(TAG, "JallanorAVCSDK :: sendMessage fail. Assume error on onitializing");
                return;
            }
        }
        else
        {
            if (all == null)
            {
                Log.d(TAG, "JallanorAVCSDK :: sendMessage fail. Assume error on onitializing");
                return;
            }
        }


        try {
            if (videoMode)
            {
                video.sendMessage(msg);
            }
            else
            {
                all.sendMessage(msg);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the conference on the channel for the current mode. Any exception is swallowed.
     */
    public void releaseSDK() {
        try {
            if (videoMode)
            {
                if (videoChannel == null)
                    return;

                videoChannel.destroyConference();
            }
            else
            {
                if (allChannel == null)
                    return;

                allChannel.destroyConference();
            }

        } catch (Exception e) {

        }
    }

    // Return local surface for video
    public SurfaceView setClientVideoView()
    {
        if (videoMode)
            return videoChannel.getLocalVideoView();
        else
            return allChannel.getLocalVideoView();
    }

    // Return remote surface for video
    public SurfaceView setAgentVideoView()
    {
        if (videoMode)
            return videoChannel.getRemoteVideoView();
        else
            return allChannel.getRemoteVideoView();
    }

    /**
     * Binds the renderer to the channel for the current mode, and does nothing when that channel
     * is null.
     */
    public void setRemoteVideoRenderer(PortSIPVideoRenderer remoteRenderer)
    {
        if (videoMode)
        {
            if (videoChannel == null)
            {
                return;
            }
        }
        else
        {
            if (allChannel == null)
            {
                return;
            }
        }

        if (videoMode)
            videoChannel.bindRemoteVideo(remoteRenderer);
        else
            allChannel.bindRemoteVideo(remoteRenderer);

    }

    /**
     * Sets the local renderer on the channel for the current mode. Like the other setters, it is a
     * no-op when the channel is null.
     */
    public void setClientVideoRenderer(PortSIPVideoRenderer clientRenderer)
    {
        if (videoMode)
        {
            if (videoChannel == null)
                return;

            videoChannel.setLocalRenderer(clientRenderer);
        }
        else
        {
            if (allChannel == null)
                return;

            allChannel.setLocalRenderer(clientRenderer);
        }
    }

    /**
     * Acts on the channel for the current mode and returns quietly when that channel is null.
     */
    public void stopSending()
    {
        if (videoMode)
        {
            if (videoChannel == null)
                return;

            videoChannel.clearRemoteVideo();
        }
        else
        {
            if (allChannel == null)
                return;

            allChannel.clearRemoteVideo();
        }
    }

    /**
     * Same mode selection and null handling as stopSending, but it clears local video instead.
     */
    public void resumeSending()
    {

        if (videoMode)
        {
            if (videoChannel == null)
                return;

            videoChannel.clearLocalVideo();
        }
        else
        {
            if (allChannel == null)
                return;

            allChannel.clearLocalVideo();
        }
    }

    /**
     * Reached from the Audio connect in video mode. It overwrites agentId and maxRetries with the
     * same values, then either dials directly during a transfer or registers first.
     */
    public void connectVideo(String address, int port)
    {
        agentId = address;
        maxRetries = port;

        if (videoChannel == null)
        {
            Log.d(TAG, "JallanorAVCSDK :: connect failV. Assume error on onitializing");
            videoChannel = new SipSessionHandler(context, Channel.Video);
            videoChannel.setListener(this, Channel.Video);
        }

        if (transferring)
        {
            tryNatVideo();
        }
        else
        {
            tryRegisterVideo();
        }
    }

    /**
     * Acts only on a connected leg. A Video hang-up destroys both sessions and emits onDisconnect.
     * An Audio hang-up destroys both sessions without an event. All destroys its own session
     * without an event.
     */
    @Override
    public void onHangupResult(int statusCode, Channel channel) {
        Log.d(TAG, "JallanorAVCSDK :: onDisconnect " + statusCode + ", channel ::" + channel);

        if (channel == Channel.Video)
        {
            if (!videoConnected)
                return;
            Log.d(TAG, "onDisconnect unregisterV");
            videoChannel.destroySession(0);

            if (audioChannel != null)
                audioChannel.destroySession(0);

            // Callback
            Log.d(TAG, String.format("[JallanorAVCSDK - 3rd party event] onDisconnect <statusCode : %d>", statusCode));
            eventListener.onDisconnect(statusCode);
        }
        else if (channel == Channel.Audio){
            if (!audioConnected)
                return;
            Log.d(TAG, "onDisconnect unregisterA");
            audioChannel.destroySession(0);
            if (videoChannel == null)
                return;
            videoChannel.destroySession(0);
        }
        else
        {
            if (!allConnected)
                return;
            Log.d(TAG, "onDisconnect unregisterAll");
            allChannel.destroySession(0);
        }


    }

    /**
     * Destroys the All session whenever one exists. In video mode it also destroys Audio and then
     * Video, stopping at the first null handler.
     */
    public void logout()
    {
        if (allChannel != null)
        {
            Log.d(TAG, "logout unregister All");
            allChannel.destroySession(0);
        }

        if (!videoMode)
            return;

        if (audioChannel == null)
            return;

        Log.d(TAG, "logout unregister Audio");
        audioChannel.destroySession(0);

        if (videoChannel == null)
            return;

        Log.d(TAG, "logout unregister Video");
        videoChannel.destroySession(0);
    }
}
