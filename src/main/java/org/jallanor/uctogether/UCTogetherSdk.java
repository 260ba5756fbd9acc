/*
 * Runs a customer consultation by joining a chat client (KChatSdk) and a video client
 * (JallanorAVCSDK), and reports results to a UCTogetherEvent. startUCTogether stores the caller
 * details and starts PortCheckAsyncTask, which resolves the SIP hosts on a worker thread and then
 * hands the details to postCheckingHandler, which opens the chat session. Chat statuses arrive in
 * onConsultStatusListener and are forwarded to uctogetherHandler, where status 731 connects the
 * video link to the agent's SIP ID. Video callbacks bind or clear the renderers, report to the
 * event object and call finishAvc to tear down. The setters for SIP, chat, renderers and event
 * must run before startUCTogether, because later steps read those fields directly.
 */
package org.jallanor.uctogether;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.portsip.PortSIPVideoRenderer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

import net.jallanor.koinoavc.JallanorAVCEvent;
import net.jallanor.koinoavc.JallanorAVCSDK;

import org.jallanor.kchat.observer.CommandListenObserver;
import org.jallanor.kchat.observer.onUCTListener;
import org.jallanor.kchat.sdk.KChatSdk;

/**
 * Activity subclass that is built through getInstance rather than launched. It drives the chat
 * session through KChatSdk and the video link through JallanorAVCSDK, and reports results to the
 * UCTogetherEvent set by setUCTEvent.
 */
public class UCTogetherSdk extends Activity implements JallanorAVCEvent, CommandListenObserver, onUCTListener {

    private final String TAG = "UCTogetherSdk";
    /**
     * Shared object created by getInstance; it keeps the Context from the first call.
     */
    private static UCTogetherSdk instance;

    private Context baseContext;
    private KChatSdk chatSdk;
    private JallanorAVCSDK avcSdk;
    private UCTogetherEvent uctEvent;

    /**
     * Caller details saved by startUCTogether and read by startLogic.
     */
    private String g_customerNum;
    private int g_obstacle, g_callType;
    private String g_userName, g_visitorCode;

    private PortCheckAsyncTask portCheckTask;
    private UCSDKAsyncTask sdkTask;

    private Message msg = new Message();
    /**
     * Built in init; it receives the chat statuses that onConsultStatusListener forwards.
     */
    private Handler uctogetherHandler;

    /**
     * Copied from chatSdk when status 731 is handled and again in finishAvc; chatServerCount picks
     * which sipAddress entry connectAVC uses.
     */
    private String agentNum;
    private int chatServerCount;

    /**
     * Holds the caller's list from setSipConfig until PortCheckAsyncTask replaces it with the
     * resolved addresses.
     */
    private ArrayList<String> sipAddress;
    private ArrayList<String> chatAddress;
    private ArrayList<String> remoteAddress;
    /**
     * Parallel to sipAddress: setSipConfig puts the same port at every index.
     */
    private ArrayList<Integer> sipPort;
    private int transportType = TRANSPORTTYPE_UDP;
    private int remotePort;

    public static final int TRANSPORTTYPE_UDP = 0; ///< Use UDP protocol
    public static final int TRANSPORTTYPE_TLS = 1;///< Use TLS protocol
    public static final int TRANSPORTTYPE_TCP = 2; ///< Use TCP protocol

    private final boolean isWaitingQueueMode = true;    // true: 대기열모드

    /**
     * Commands passed as the first argument to UCSDKAsyncTask and matched there with equals.
     */
    private static final String TASK_END_CHAT = "TASK_END_CHAT";
    private static final String TASK_END_CHAT_CANCEL = "TASK_END_CHAT_CALCEL";
    private static final String TASK_OCR_SEND = "TASK_OCR_SEND";


    /**
     * Codes compared with arg1 of a status-981 message; the handler acts only on REJECT_CALL,
     * AUTH_ACCEPT and AUTH_REJECT.
     */
    private static final int USER_DEFINE_MSG_DEFAULT = 0;
    private static final int USER_DEFINE_MSG_REPLACE = 1;
    private static final int USER_DEFINE_MSG_CALLID = 2;
    private static final int USER_DEFINE_MSG_REJECT_CALL = 3;
    private static final int USER_DEFINE_MSG_AUTH_ACCEPT = 4;
    private static final int USER_DEFINE_MSG_AUTH_REJECT = 5;

    private PortSIPVideoRenderer clientSurfaceViewRenderer;
    private PortSIPVideoRenderer agentSurfaceViewRenderer;
    private PortSIPVideoRenderer.ScalingType scalingType;


    /**
     * Passed to connectAVC; nothing in this class sets it to true.
     */
    private boolean isTwoChannel = false;

    boolean offHookEvent = false;
    private boolean connectionEvent = false;
    private boolean networkError = false;
    /**
     * Read by finishUCTogether to choose the cancel code; set true after the video connect starts
     * and reset by init and finishAvc.
     */
    private boolean isConnected = false;
    private boolean isFinish = false;

    /**
     * Creates the chat client with this object as its owner and listener, creates a new video
     * client on the given context, then lets init register the video listener and build the status
     * handler.
     */
    public UCTogetherSdk(Context context) {
        Log.i("UCTogetherSdk", "UCTogetherSdk Version [1.0.9-20220628-3]");

        baseContext = context;
        chatSdk = KChatSdk.getInstance(this);
        chatSdk.setOnUCTListener(this);
        avcSdk = new JallanorAVCSDK(context);


        init(context);


    }

    /**
     * Returns the input unchanged if it is already dotted IPv4. Otherwise it returns the first
     * IPv4 among the resolved addresses, or "" if there is none (for example when only IPv6 comes
     * back). It returns the input when the lookup throws. The lookup blocks, so it is called only
     * from doInBackground.
     */
    private String getDnsHostAddress(String strDns) {
        String strReturn = "";
        try {
            if(isExpIPv4Address(strDns) == true)
                return strDns;

            InetAddress[] addresses = InetAddress.getAllByName(strDns);
            for (int i = 0; i < addresses.length; i++) {
                Log.e(TAG, "IP 목록[" + i + "] : " + addresses[i].getHostAddress());
                if(isExpIPv4Address(addresses[i].getHostAddress()) == true) {
                    strReturn = addresses[i].getHostAddress();
                    Log.e(TAG, "getDnsHostAddress return : " + strReturn);
                    break;
                }
            }
        } catch (Exception e) {
            // on lookup failure the given name is used as it is
            strReturn = strDns;
        }
        return strReturn;
    }

    /**
     * Double-checked creation: after the first call the context argument is ignored and the same
     * object is returned.
     */
    public static UCTogetherSdk getInstance(Context context) {
        if(instance == null) {
            synchronized (UCTogetherSdk.class) {
                if(instance == null) {
                    instance = new UCTogetherSdk(context);
                }
            }
        }
        return instance;
    }

    private boolean isExpIPv4Address(String ipString) {
        if (ipString == null || ipString.isEmpty()) {
            return false;
        }
        String ip4Expression = "^([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.([01]?\\d?\\d|2[0-4]\\d|25[0-5])\\.([01]?\\d?\\d|2[0-4]\\d|25[0-5])$";
        return ipString.matches(ip4Expression);
    }

    private void startLogic() {

        String customerNum = g_customerNum;
        // AsyncTask takes String varargs, so the ints are passed as text and parsed back in
        // doInBackground.
        String obstacle = new String(g_obstacle + "");
        String callType = new String(g_callType + "");
        String userName, visitorCode;
        // Empty or null names fall back to "NONAME" and empty visitor codes to "00", so
        // startSession always gets non-empty values.
        if (g_userName == null || g_userName.isEmpty()) {
            userName = "NONAME";
        } else {
            userName = g_userName;
        }
        if (g_visitorCode == null || g_visitorCode.isEmpty()) {
            visitorCode = "00";
        } else {
            visitorCode = g_visitorCode;
        }

        portCheckTask = new PortCheckAsyncTask();
        // The thread-pool executor lets this run alongside any UCSDKAsyncTask instead of waiting
        // in the default serial queue.
        portCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, customerNum, obstacle, callType, userName, visitorCode);
    }

    //region "PORT CHECK TASK"
    Handler postCheckingHandler = new Handler() {
        // Runs on the Looper of the thread that created this object, so startSession runs there,
        // not on the worker. The bundle keys, including "abstacle", must match the ones
        // PortCheckAsyncTask writes. The server IP, port and site ID come from setChatConfig and
        // setLicenseID.
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String customerNum = bundle.getString("customerNum");
            int abstacle = bundle.getInt("abstacle");
            int callType = bundle.getInt("callType");
            String userName = bundle.getString("userName");
            String visitorCode = bundle.getString("visitorCode");

            // 엑션 시작
            chatSdk.startSession(true, chatSdk.getServerIp(), chatSdk.getServerPort(), chatSdk.getSiteId(), customerNum, customerNum, "", "", abstacle, callType, userName, visitorCode);
        }
    };

    // resolves the sip server addresses, then starts the chat session
    class PortCheckAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * strParams must be customerNum, obstacle, callType, userName, visitorCode, in
         * startLogic's order. Hosts that resolve to "" are skipped, so afterwards sipAddress may
         * hold fewer entries than sipPort.
         */
        @Override
        protected Void doInBackground(String... strParams) {

            ArrayList<String> recvAddressArray = sipAddress;
            ArrayList<String> addressList = new ArrayList<>();

            Log.e(TAG, String.format("recvAddressArray size : [%d]", recvAddressArray.size()));

            for(int i = 0; i < recvAddressArray.size(); i++) {
                try {
                    String strDnsAddress = recvAddressArray.get(i);
                    Log.e(TAG, String.format("DNS : [%s]", strDnsAddress));

                    String strAddress = getDnsHostAddress(strDnsAddress);
                    if(strAddress.isEmpty() == true)
                        continue;
                    Log.e(TAG, String.format("ADDRESS : [%s]", strAddress));

                    addressList.add(strAddress);

                } catch (Exception e) {
                    Log.e(TAG, "PortCheckAsyncTask exception : " + e.getMessage());
                }
            }

            // setSipConfig kept the caller's list by reference, so clear() also empties that list
            // before the field points at the new one.
            sipAddress.clear();
            sipAddress = addressList;

            Bundle bundle = new Bundle();
            bundle.putString("customerNum", strParams[0]);
            // parseInt cannot fail here because these strings were built from ints in startLogic.
            bundle.putInt("abstacle", Integer.parseInt(strParams[1]));
            bundle.putInt("callType", Integer.parseInt(strParams[2]));
            bundle.putString("userName", strParams[3]);
            bundle.putString("visitorCode", strParams[4]);

            // Posting through the handler moves startSession off this worker thread.
            Message msg = postCheckingHandler.obtainMessage();
            msg.setData(bundle);
            postCheckingHandler.sendMessage(msg);

            return null;
        }
    }

    /**
     * tcpPort 접속 여부
     *
     * @param address
     * @param Port
     */
    public boolean tcpPortCheck(String address, int Port) {
        // Blocks for up to 3000 ms while it tries a TCP connect. Any exception (refused, timeout,
        // unresolved host) gives false, so true means the connect succeeded.
        boolean bReturn = false;
        Socket socket = null;
        try {
            InetSocketAddress socketAddress = new InetSocketAddress(address, Port);
            socket = new Socket();
            socket.connect(socketAddress, 3 * 1000);
            bReturn = true;
            socket.close();
        } catch (Exception e) {

        }
        return bReturn;
    }

    /**
     * Tries each address with the port at the same index and stops at the first one that accepts
     * TCP. If none does, the last pair is kept. Example: [A, B] with [5060, 5060], A fails and B
     * answers, so sipAddress becomes [B] and sipPort [5060]. It uses the network on the calling
     * thread and needs setRemoteConfig and setChatConfig to have run.
     */
    public void postCheckingLogic() {

        if(sipAddress.size() > 0 && sipPort.size() > 0) {
            String address = null;
            int port = 5060;

            for (int i = 0; i < sipAddress.size(); i++) {
                address = sipAddress.get(i);
                // sipPort must be at least as long as sipAddress here.
                port = sipPort.get(i);
                boolean isOK = tcpPortCheck(address, port);

                if (isOK == true) {
                    break;
                }


            }
            Log.e("Tester", "postCheckingLogic - " + address + ":" + port);

            sipAddress.clear();
            sipPort.clear();
            remoteAddress.clear();

            sipAddress.add(address);
            chatSdk.setServerIp(chatAddress);
            sipPort.add(port);
            remoteAddress.add(address);
        }
    }
    //endregion

    class UCSDKAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * The command is strParams[0]; TASK_OCR_SEND also needs the message in strParams[1].
         * Unknown commands do nothing, and any exception is logged and dropped.
         */
        @Override
        protected Void doInBackground(String... strParams) {
            try {
                if(strParams[0].equals(TASK_END_CHAT) == true) {
                    if(chatSdk == null)
                        return null;

                    chatSdk.endChat();

                } else if(strParams[0].equals(TASK_END_CHAT_CANCEL)) {
                    Log.e(TAG, "UCSDKAsyncTask TASK_END_CHAT_CANCEL!");
                    if(chatSdk == null)
                        return null;

                    // The call is cancelled before the chat is ended.
                    chatSdk.cancelCall();
                    chatSdk.endChat();

                } else if(strParams[0].equals(TASK_OCR_SEND)) {
                    if(chatSdk == null)
                        return null;

                    String strData = strParams[1];
                    chatSdk.sendUserDefineMsg(strData);
                }
            } catch (Exception e) {
                Log.e(TAG, "UCSDKAsyncTask Exception : " + e);
            }

            return null;
        }
    }

    /**
     * Sets up the video client (transport from setSipConfig, bitrate 2000, framerate 24,
     * resolution setting 3, client ID from the chat user ID), then connects to the agent's SIP ID.
     * Only the address at index chatServerCount is passed, so that index must be within
     * sipAddress. The full port list goes with it.
     */
    public void connectAVC(boolean isTwoChannel) {

        avcSdk.setTransport(this.transportType);
        avcSdk.setVideoBitrate(2000);
        avcSdk.setVideoFramerate(24);
        avcSdk.setVideoResolution(3);
        avcSdk.setClientId(chatSdk.getUserId(), "", "");

        ArrayList<String> sip = new ArrayList<>();
        sip.add(getSipAddress().get(getChatServerCount()));
        avcSdk.setVideoServerAddress(sip, getSipPort());
        Log.d(TAG, "sip ip : " + getSipAddress().get(getChatServerCount()));
        Log.d(TAG, "sip port : " + getSipPort());
        avcSdk.connect(chatSdk.agentSipID(), 1, isTwoChannel);
    }

    /**
     * Marks the session disconnected and saves the agent number and server index. It ends the chat
     * on a worker thread and cancels a pending port check. It then stops the video client in the
     * order removeInterval, disconnectAVC, logout; exceptions from that teardown are ignored.
     */
    public void finishAvc() {
        Log.d(TAG, "finishAvc()");
        isConnected = false;

        if (chatSdk != null) {
            agentNum = chatSdk.agentSipID();
            chatServerCount = chatSdk.getChatServerCount();
            sdkTask = new UCSDKAsyncTask();
            sdkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TASK_END_CHAT);
        }

        if (portCheckTask != null) {
            portCheckTask.cancel(true);
            portCheckTask = null;
        }


        try {
            if (avcSdk != null) {
                avcSdk.removeInterval();
                avcSdk.disconnectAVC();
                avcSdk.logout();
            }

        } catch (Exception e) {
        }
    }


    /**
     * Cancels the call and ends the chat, reports the cancel, then tears down video and clears
     * both renderers.
     */
    public void finishUCTogether() {

        Log.d(TAG, "finishUCTogether");

        sdkTask = new UCSDKAsyncTask();
        sdkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TASK_END_CHAT_CANCEL);

        if (uctEvent != null) {
            // isConnected must be read before finishAvc, which resets it to false; so 602 is
            // reported after a video connect and 600 before one.
            if (isConnected) {
                uctEvent.onCancel(602);
            } else {
                uctEvent.onCancel(600);
            }

        }
        finishAvc();
        unsetVideoView();

    }

    public String getAgentNum() {
        return agentNum;
    }

    public KChatSdk getChatSdk() {
        return chatSdk;
    }

    public int getChatServerCount() {
        return chatServerCount;
    }

    /**
     * Returns the live list, so callers see the replacement made by PortCheckAsyncTask and
     * postCheckingLogic.
     */
    public ArrayList<String> getSipAddress() {
        return sipAddress;
    }

    public ArrayList<Integer> getSipPort() {
        return sipPort;
    }

    public int getTransportType() {
        return transportType;
    }

    public UCTogetherEvent getUctEvent() {
        return uctEvent;
    }

    /**
     * Called from the constructor. The new handler binds to the calling thread's Looper, and
     * calling init again replaces it.
     */
    public void init(Context context) {

        isConnected = false;

        avcSdk.setJallanorAVCEvent(this);

        uctogetherHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 731: // KCHAT_ACCEPTE_INBOUNDCHAT

                        Log.d(TAG, "KCHAT_ACCEPTE_INBOUNDCHAT received.");

                        // Copied before connectAVC because it reads chatServerCount to pick the
                        // SIP address.
                        agentNum = chatSdk.agentSipID();
                        chatServerCount = chatSdk.getChatServerCount();

                        connectAVC(isTwoChannel);

                        isConnected = true;
                        break;
                    case 981: // KCHAT_USER_DEFINE_MSG
                        // arg1 carries the status value set by onConsultStatusListener.
                        int recvMessage = msg.arg1;
                        Log.d(TAG, "KCHAT_USER_DEFINE_MSG start : " + recvMessage);

                        if (recvMessage == USER_DEFINE_MSG_REJECT_CALL) {
                            Log.d(TAG, "KCHAT_USER_DEFINE_MSG [USER_DEFINE_MSG_REJECT_CALL]");

                            if (uctEvent != null) {
                                // The event is told first, then the call is cancelled and the chat
                                // ended on a worker thread.
                                uctEvent.onCancel(601);
                            }

                            sdkTask = new UCSDKAsyncTask();
                            sdkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TASK_END_CHAT_CANCEL);
                        } else if (recvMessage == USER_DEFINE_MSG_AUTH_ACCEPT) {
                            if (uctEvent == null)
                                return;
                            uctEvent.onAuthResult("00");
                        } else if (recvMessage == USER_DEFINE_MSG_AUTH_REJECT) {
                            if (uctEvent == null)
                                return;
                            uctEvent.onAuthResult("01");
                        }
                        break;
                    // A chat status of 434 reaches here through sendEmptyMessage;
                    // onConsultStatusListener handles 433 itself and returns without forwarding
                    // it. uctEvent must be set.
                    case 433:
                    case 434:
                        uctEvent.onError(msg.what);
                        finishAvc();
                        break;
                }
            }
        };
    }

    /**
     * Puts the client renderer above the agent renderer by media-overlay z-order, then notifies
     * the event. Both renderers and uctEvent must be set.
     */
    @Override
    public void onConnect(int sessionId) {
        Log.d(TAG, "onConnect statusCode " + sessionId);

        offHookEvent = true;
        agentSurfaceViewRenderer.setZOrderMediaOverlay(false);
        clientSurfaceViewRenderer.setZOrderMediaOverlay(true);
        clientSurfaceViewRenderer.bringToFront();
        uctEvent.onConnect();
        connectionEvent = true;
    }

    /**
     * Passes the video client's error code to the event, then tears down.
     */
    @Override
    public void onConnectFail(int errorCode) {
        Log.d(TAG, "onConnectFail " + errorCode);

        uctEvent.onError(errorCode);
        finishAvc();

    }

    /**
     * Only cmd 1000 is forwarded as chat text; other commands are only logged.
     */
    @Override
    public void onConsultMessageListener(int cmd, String msg) {
        Log.d(TAG, "onConsultMessageListener status : " + cmd + ", Message : " + msg);
        switch (cmd) {
            case 1000: // chat text
                uctEvent.onChatMessage(msg);
                break;
        }
    }

    /**
     * Routing: 740 with a non-zero value goes straight to onError, and 731 with value 1 is
     * dropped. 981 and 958 are sent with the value in arg1 and arg2, and 433 goes to onError
     * without reaching the handler. Any other status is sent with its value dropped. Example: 731
     * with value 0 reaches the handler and connects video.
     */
    @Override
    public void onConsultStatusListener(int status, int value) {

        Log.d(TAG, "onConsultStatusListener status : " + status + ", value : " + value);

        if (status == 740 && value != 0) {
            Log.d(TAG, "onConsultStatusListener Queue mode.");
            uctEvent.onError(740);
            return;
        }

        // Only a 731 whose value is not 1 reaches the handler's video connect.
        if (status == 731 && value == 1) {
        } else {
            try {
                Message m;

                if (status == 981) {
                    m = Message.obtain(uctogetherHandler, status, value, value);
                    uctogetherHandler.sendMessage(m);
                } else if (status == 433) {
                    msg.what = status;
                    msg.obj = value;

                    uctEvent.onError(433);
                    return;
                } else if (status == 958) {
                    m = Message.obtain(uctogetherHandler, status, value, value);
                    uctogetherHandler.sendMessage(m);
                } else {
                    uctogetherHandler.sendEmptyMessage(status);
                }
            } catch (Exception e) {
                Log.d(TAG, "onConsultStatusListener exception : " + e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Codes -100, -101 and -102 are reported to the event. On LTE the method then returns with no
     * teardown; otherwise networkError is set. Every other case, including an exception inside the
     * try, ends in teardown and clearing of the renderers.
     */
    @Override
    public void onDisconnect(int statusCode) {
        try {
            Log.d(TAG, "dev onDisconnect statusCode " + statusCode);

            if (statusCode == -100 || statusCode == -101 || statusCode == -102) {
                Log.d(TAG, "dev network error " + statusCode);
                uctEvent.onError(statusCode);
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = telephonyManager.getNetworkType();
                if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    return;
                }
                networkError = true;
            }

        } catch (Exception ignored) {
        }

        finishAvc();
        unsetVideoView();
    }

    /**
     * Tells the event first, then tears down video and clears the renderers.
     */
    @Override
    public void onDisconnectByAgent(int statusCode) {
        Log.d(TAG, "onDisconnectByAgent statusCode " + statusCode);

        uctEvent.onDisconnect();
        finishAvc();
        unsetVideoView();

    }

    /**
     * Status 0 sets aspect-fit scaling and then hands both renderers to the video client; any
     * other status is reported and tears down.
     */
    @Override
    public void onLogin(int statusCode) {
        Log.d(TAG, "onLogin statusCode " + statusCode);
        if (statusCode == 0) {
            Log.d(TAG, "Login Success");
            setViewScale();
            setVideoView();
        } else {
            Log.d(TAG, "Login Failed");
            uctEvent.onError(statusCode);
            finishAvc();
        }
    }

    /**
     * Only clears the renderers; finishAvc is not called here.
     */
    @Override
    public void onLogout(int statusCode) {
        Log.d(TAG, "onLogout statusCode " + statusCode);
        unsetVideoView();
    }

    /**
     * These callbacks only log and change no state.
     */
    @Override
    public void onMakeChatRecord() {
        Log.d(TAG, "onMakeChatRecord");
    }

    @Override
    public void onRecvMessage(String s) {
        Log.d(TAG, "onRecvMessage " + s);
    }

    @Override
    public void onRecvStartRemote(String s) {
        Log.d(TAG, "onRecvStartRemote : " + s);

    }

    @Override
    public void onRecvStopRemote() {
        Log.d(TAG, "onRecvStopRemote");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "UCTogetherSdk onResume().");
    }

    /**
     * Only logged; SIP events trigger no action here.
     */
    @Override
    public void onSipEventListener(int status, String strTransId, int nCode) {
        Log.d(TAG, "onSipEventListener status : " + status + ", reason : " + strTransId + ", code : " + nCode);
    }

    /**
     * Reports 434 to the event but, unlike a 434 routed through the handler, does not call
     * finishAvc.
     */
    @Override
    public void onUnknownHost() {
        Log.d(TAG, "onUnknownHost");
        uctEvent.onError(434);

    }

    /**
     * Each release step has its own try, so a failure unregistering the receiver does not skip
     * releaseSDK.
     */
    public void releaseUCTogether() {

        Log.d(TAG, "releaseUCTogether2");

        try {
            if (avcSdk != null) {
                avcSdk.unRegisterReceiver();
            }
        } catch (Exception ignored) {
        }

        try {
            if (avcSdk != null) {
                avcSdk.releaseSDK();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Field order in the message differs from the parameter order. Example: devS=1, devC=2,
     * devD="d", devF="f", devG="g", app_ver="1.0", balance=true, devA="a", devB="b" gives
     * "USER_INFO:1;2;d;f;g;1.0;1;a;b", which is sent on a worker thread.
     */
    public void sendOCRData(String devA, int devS, int devC, String devB, String devD, String devF, String devG, String app_ver, boolean balance) {
        String strMsg = String.format(Locale.getDefault(), "USER_INFO:%d;%d;%s;%s;%s;%s;%d;%s;%s", devS, devC, devD, devF, devG, app_ver, balance ? 1 : 0, devA, devB);
        sdkTask = new UCSDKAsyncTask();
        sdkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TASK_OCR_SEND, strMsg);
    }

    public void setAgentNum(String agentNum) {
        this.agentNum = agentNum;
    }

    public void setAgentVideoView(PortSIPVideoRenderer agentSurfaceViewRenderer) {
        this.agentSurfaceViewRenderer = agentSurfaceViewRenderer;
    }

    /**
     * The list passed as siteId is used as the chat server addresses and is also kept for
     * postCheckingLogic.
     */
    public void setChatConfig(ArrayList<String> siteId, int kchatPort) {
        this.chatAddress = siteId;
        chatSdk.setServerIp(siteId);
        chatSdk.setServerPort(kchatPort);
    }

    public void setClientVideoView(PortSIPVideoRenderer clientSurfaceViewRenderer) {
        this.clientSurfaceViewRenderer = clientSurfaceViewRenderer;
    }

    /**
     * Becomes the site ID that postCheckingHandler passes to startSession.
     */
    public void setLicenseID(String licenseID) {
        chatSdk.setSiteId(licenseID);
    }
    /**
     * Keeps the caller's list by reference; postCheckingLogic later clears it and refills it with
     * one address.
     */
    public void setRemoteConfig(ArrayList<String> remote, int remotePort) {
        this.remoteAddress = remote;
        this.remotePort = remotePort;
    }

    /**
     * Builds a port list the same length as sip_ip with every entry sip_port, so [a, b] with 5060
     * gives [5060, 5060], and an empty list gives no ports.
     */
    public void setSipConfig(ArrayList<String> sip_ip, int sip_port, int transport) {
        sipAddress = sip_ip;
        ArrayList<Integer> portList = new ArrayList<>();
        for (int i = 0; i < sip_ip.size(); i++) {
            portList.add(sip_port);
        }
        sipPort = portList;
        transportType = transport;
    }

    /**
     * Most callbacks call uctEvent without a null check, so this must be set before starting.
     */
    public void setUCTEvent(UCTogetherEvent event) {
        uctEvent = event;
    }

    /**
     * Both renderers must already be set by setClientVideoView and setAgentVideoView.
     */
    public void setVideoView() {
        avcSdk.setAgentVideoRenderer(agentSurfaceViewRenderer);
        avcSdk.setClientVideoRenderer(clientSurfaceViewRenderer);
    }


    /**
     * Aspect-fit scaling is applied to both renderers, so each must be set.
     */
    public void setViewScale() {
        scalingType = PortSIPVideoRenderer.ScalingType.SCALE_ASPECT_FIT;
        clientSurfaceViewRenderer.setScalingType(scalingType);
        agentSurfaceViewRenderer.setScalingType(scalingType);
    }

    /**
     * Returns at once; resolution, chat start and video connect continue asynchronously.
     */
    public void startUCTogether(String customerNum, int obstacle, int calType, String userName, String visitorCode) {
        g_customerNum = customerNum;
        g_obstacle = obstacle;
        g_callType = calType;
        g_userName = userName;
        g_visitorCode = visitorCode;
        startLogic();
    }

    /**
     * Calls resumeSending before stopSending, then clears the last frame on both renderers, so
     * both must be set.
     */
    public void unsetVideoView() {
        avcSdk.resumeSending();
        avcSdk.stopSending();
        clientSurfaceViewRenderer.clearImage();
        agentSurfaceViewRenderer.clearImage();
    }

    public interface onMessageListener {
        void onKchatProtocol(Message msg);

        void onMessage(Message msg);
    }
}
