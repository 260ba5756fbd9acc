/*
 * Runs a client chat session over a line-based command protocol. It keeps one instance, writes
 * connection and chat details into a ChatSession, connects on a background thread, and turns
 * numeric server responses into calls on a CommandListenObserver and an onUCTListener.
 * startSession fills the session, arms a 10-second timeout and starts the connect thread. If
 * response code 1 does not arrive in time, the next address in serverIps is tried; after the last
 * one the listener hears onUnknownHost and the chat is torn down. Chat text typed while a
 * connection is being set up is queued and sent once the first incoming chat message arrives.
 * unregisterChat parts the room, cancels the pending runnables, disconnects and clears the
 * singleton.
 */
package org.jallanor.kchat.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.jallanor.kchat.ChatSession;
import org.jallanor.kchat.net.NetworkInfo;
import org.jallanor.kchat.observer.CommandListenObserver;
import org.jallanor.kchat.observer.onUCTListener;

/**
 * Overrides the ChatConnection callbacks onMessage, onServerResponse, onPart, onQuit and
 * onDisconnect. At most one instance is held in the static field at a time, and unregisterChat
 * resets that field to null so the next getInstance call builds a fresh object.
 */
public class KChatSdk extends  ChatConnection  {

    private static final String LOG_TAG = "Park";

    private static KChatSdk instance = null;
    /**
     * Starts at -10 and is overwritten by notifyConsultStatus for -3, -2, -1, 0, 740 and 966, and
     * by notifyConsultMessage for 1000.
     */
    private int consultStatus = -10;
    /**
     * Both task keys are passed as the first argument to ChatAsyncTask and select which command it
     * sends.
     */
    private static final String noAgentWaitingTask = "TASK_NO_AGENT_WAITING_MODE";
    private static final String requestWaitingCountTask = "TASK_REQUEST_WAITING_COUNT";


    /**
     * Replaced each time one of the two runnables fires, so it only refers to the most recently
     * started task.
     */
    public  ChatAsyncTask chatTask ;


    /**
     * The arguments are used only when no instance exists yet; later calls return the existing
     * object and ignore them. This path leaves context null, unlike getInstance(Context).
     */
    public static synchronized KChatSdk getInstance(final String serverIp, final int serverPort, final String siteId, final String phoneId, final String deviceNumber,
                                                    final String deviceOs, final String agentGroup, String chatId, int chatMode, int chatType) {
        if (instance == null) {
            Log.w(LOG_TAG, "new KChatSdk()");
            instance = new KChatSdk(serverIp, serverPort, siteId, phoneId, deviceNumber, deviceOs, agentGroup, chatId, chatMode, chatType);
        }
        return instance;
    }

    /**
     * Sends one protocol command off the calling thread. The first string picks the command; any
     * further strings are ignored, and an unknown key sends nothing.
     */
    public class ChatAsyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {


            try {
                Log.e(LOG_TAG, "ChatAsyncTask start.");
                // An empty argument array throws here, and the exception ends up in the catch
                // below, where it is only logged.
                final String task = strings[0];


                if (task.equals(noAgentWaitingTask)) {

                    String msg;

                    // The only difference between the two branches is the "video" or "chat" token.
                    // Mode, type, chat id and referer follow in the same order that
                    // onServerResponse uses for code 1.
                    if(session.isVideoMode()) {
                        msg = "MAKECHATRECORD 1 NOAGENT #" + session.getSiteId() + " video " + "android " + getChatMode() + " " + getChatType() + " " + session.getChatId() + " " + session.getVirtualReferer();
                        Log.d(LOG_TAG, "msg : " + msg);
                    }
                    else
                        msg = "MAKECHATRECORD 1 NOAGENT #" + session.getSiteId() + " chat " + "android " + getChatMode() + " " + getChatType() + " " + session.getChatId() + " " + session.getVirtualReferer();

                    sendCommand(msg);

                }else if (task.equals(requestWaitingCountTask)) {

                    String msg = "REQUESTOUTSIDELINK";
                    sendCommand(msg);

                }

                Log.e(LOG_TAG, "ChatAsyncTask end.");


            } catch (Exception e) {
                Log.e(LOG_TAG, "ChatAsyncTask exception : "+e);
            }

            return null;
        }
    }

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the constructing
     * thread. KChatSdk must therefore be created on a thread with a Looper, and all three
     * runnables run on that thread.
     */
    public Handler waitingModeHandler = new Handler();
    /**
     * Delay in milliseconds before the no-agent waiting record is sent again after a 740 on a
     * reconnect session.
     */
    public int waitingModeDelay = 3000;
    /**
     * Posted once per 740 response on a reconnect session and never reposts itself, so each 740
     * yields at most one extra MAKECHATRECORD.
     */
    public Runnable waitingModeRunnable = new Runnable() {
        @Override
        public void run() {

            Log.e(LOG_TAG, "waitingModeRunnable start.");

            // A new task is needed on every run because an AsyncTask instance can be executed only
            // once.
            chatTask = new ChatAsyncTask();

            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            chatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, noAgentWaitingTask);

            Log.e(LOG_TAG, "waitingModeRunnable end.");

        }

    };

    public Handler requestCountHandler = new Handler();
    /**
     * Posted with no delay by the 740 handler, so the waiting-count request goes out before the
     * delayed waiting record.
     */
    public Runnable requestCountRunnable = new Runnable() {
        @Override
        public void run() {

            chatTask = new ChatAsyncTask();

            chatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestWaitingCountTask);

        }

    };

    private Handler timeoutHandler = new Handler();

    /**
     * Window in milliseconds, measured from startSession, for response code 1 to arrive before
     * failover.
     */
    private int timeoutMillis = 10000;
    /**
     * Set by response code 1 and cleared by endChat or by a timeout that finds it set.
     */
    private boolean firstResponseReceived = false;

    /**
     * Failover step. With serverIps ["a","b"] and serverIndex 0, a first timeout moves to index 1
     * and restarts the session on "b", which arms another timeout. A second timeout makes the
     * index 2, which is not below 2, so the index resets to 0 and the chat is torn down.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {

            Log.d(LOG_TAG, "ircTimeoutRunnableA");

            if (!firstResponseReceived) {
                // timeout!
                serverIndex++;
                // serverIps must have been set through setServerIp(ArrayList) before any session
                // starts.
                if (serverIndex < serverIps.size()) {

                    session.setServerIp(serverIps.get(serverIndex));

                    // The session's user id and user name go into the phoneId and deviceNumber
                    // positions, so the retried session's chat room becomes siteId^userId.
                    startSession(session.isReconnect(), session.getServerIp(), session.getServerPort(), session.getSiteId(), session.getUserId(),
                            session.getUserName(), session.getDeviceOs(), session.getAgentGroup(), session.getChatMode(), session.getChatType(),
                            session.getChatId(), session.getVirtualReferer());
                } else {
                    Log.d(LOG_TAG, "ircTimeoutRunnableA onUnknownHost");
                    // Resetting the index means the next startSession begins with the first server
                    // again.
                    serverIndex = 0;
                    uctListener.onUnknownHost();
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    unregisterChat();

                    waitingModeHandler.removeCallbacks(waitingModeRunnable);
                    requestCountHandler.removeCallbacks(requestCountRunnable);
                }
            } else {
                // A response did arrive, so the flag is only cleared, leaving the next armed
                // timeout to judge afresh.
                firstResponseReceived = false;
            }
        }
    };

    /**
     * Every getter and setter of this class, and every outgoing command, reads or writes this
     * session object.
     */
    private ChatSession session = null;
    /**
     * Remembers the last typing state sent so that only changes between 0 and 1 reach the server.
     */
    private boolean typingSent = false;
    /**
     * Fixed capacity of 20, filled by addMessageToBuffer, with messageBufferCount as the next free
     * slot.
     */
    private String[] messageBuffer = new String[20];
    /**
     * Messages held while a connection is being set up; flushMessages sends them and swaps in a
     * new empty list.
     */
    private ArrayList<String> pendingMessages = new ArrayList<String>();

    private int messageBufferCount = 0;
    /**
     * True from startChatMessage until notifyConsultMessage handles code 1000, which triggers the
     * flush. While true, sendChatMessage queues instead of sending.
     */
    private boolean connecting = false;
    private boolean started = false;

    /**
     * Set from the Context, either in the Context constructor or lazily in startSession and
     * startChatMessage. Cleared by unregisterChat. Status and message notifications call it
     * directly, so it must be set before server responses arrive.
     */
    private CommandListenObserver observer;
    private Thread connectThread;
    /**
     * Set through setOnUCTListener. Timeouts, a missing device IP, response code 1 and
     * onDisconnect all call it, so it must be set before a session starts.
     */
    private onUCTListener uctListener = null;
    /**
     * Only the Context constructor sets this. Because it is cast to CommandListenObserver, the
     * Context must implement that interface.
     */
    private Context context;

    /**
     * Any message re-posts flushMessages onto this same handler, so queued text is sent on the
     * handler's Looper thread even when the trigger comes from the network thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            messageHandler
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            flushMessages();
                        }
                    });
        }
    };

    /**
     * Candidate server addresses, tried in order. serverIndex is the position of the one currently
     * in use.
     */
    private ArrayList<String> serverIps;
    private int serverIndex = 0;

    /**
     * Leaves every session field to the setters and to startSession, and registers the Context as
     * observer.
     */
    private KChatSdk(Context c) {
        setAutoReconnect(false);
        context = c;
        session = ChatSession.getInstance();
        setCommandListener((CommandListenObserver) context);
    }

    /**
     * Fills the shared session directly. The chat room is siteId^phoneId; for example, siteId "s1"
     * and phoneId "p9" give "s1^p9".
     */
    private KChatSdk(String serverIp, int serverPort, String siteId,
                     String phoneId, String deviceNumber,
                     String deviceOs, String agentGroup,
                     String chatId, int chatMode, int chatType) {
        setAutoReconnect(false);
        session = ChatSession.getInstance();
        String chatRoom = siteId+"^"+phoneId;
        session.setServerIp(serverIp);
        session.setServerPort(serverPort);
        session.setSiteId(siteId);
        session.setPhoneId(phoneId);
        session.setDeviceNumber(deviceNumber);
        session.setChatRoom(chatRoom);
        session.setDeviceOs(deviceOs);
        session.setAgentGroup(agentGroup);
        session.setChatType(chatType);
        session.setChatMode(chatMode);
        session.setChatId(chatId);
    }

    /**
     * Overwrites every session field, arms a timeout and starts a connect thread. Each call posts
     * another timeoutRunnable, and all of them are removed together when response code 1 arrives.
     * The log line reads serverIps.size(), so the list must be set first.
     */
    public void startSession(boolean isReconnect, String serverIp, int serverPort,String siteId, String phoneId, String deviceNumber,
                             String deviceOs, String agentGroup, int chatMode, int chatType, String chatId, String virtualReferer) {
        Log.d(LOG_TAG, "serverCount : " + serverIndex + ", serverSize : " + serverIps.size()+", serverIp : " + getServerIp());

        String chatRoom = siteId+"^"+phoneId;
        session.setReconnect(isReconnect);
        session.setServerIp(serverIp);
        session.setServerPort(serverPort);
        session.setSiteId(siteId);
        session.setPhoneId(phoneId);
        session.setDeviceNumber(deviceNumber);
        session.setChatRoom(chatRoom);
        session.setDeviceOs(deviceOs);
        session.setAgentGroup(agentGroup);
        session.setChatType(chatType);
        session.setChatMode(chatMode);
        session.setChatId(chatId);
        session.setVirtualReferer(virtualReferer);

        if (observer == null) {
            setCommandListener((CommandListenObserver) context);
        }

        // The timeout is armed before the thread starts, so a connection that never produces
        // response code 1 still fails over.
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);

        startConnectThread();

    }

    /**
     * Leave the given IRC channel.
     *
     * @param channel
     */
    private void sendPart(final String channel) {
        // The channel name gets a '#' prefix, so the caller passes the bare room name.
        sendCommand("PART #" + channel);
    }

    private void sendRawCommand(final String command) {
        sendRaw(command);
    }

    private void setCommandListener(CommandListenObserver listener) {
        this.observer = listener;
    }

    private void sendMakeChatRecord(String siteId, String chatKind, String version) {
        // Shorter MAKECHATRECORD form carrying chat kind, version and a fixed "00". The
        // session-based form is built in ChatAsyncTask and in onServerResponse.
        sendCommand("MAKECHATRECORD 1 NOAGENT #" + siteId + " " + chatKind + " Android " + version + " 00");
    }

    /**
     * Runs on the connect thread and returns false on every path. Without a local IP it reports an
     * unknown host. Otherwise it joins the session room and connects to the stored host.
     */
    private boolean connectChat() {

        String deviceIp = NetworkInfo.getLocalIpAddress();
        if( deviceIp != null) {

            session.setDeviceIp(deviceIp);
            session.getSiteId();
            final String channel = session.getChatRoom();
            String hostName = session.getServerIp();
            int hostPort = session.getServerPort();
            session.getDeviceOs();
            session.getAgentGroup();
            session.getChatType();
            session.getChatMode();
            joinChannel(channel);

            try {
                // A null or empty host connects to nothing and reports nothing. A session started
                // through startSession is then handled by its timeout.
                if (hostName != null && !hostName.equals("")) {
                    // Any port of 0 or below is replaced with 8002.
                    if (hostPort <= 0)
                        hostPort = 8002; // Default Server Port
                    Log.i(LOG_TAG, "connectKChat urlServerIP " + hostName + " urlServerPort " + hostPort+" deviceIp"+deviceIp);
                    connectTo(hostName, hostPort);

                }
            }
            catch (NickAlreadyInUseException e) {
                System.out.println("KChatSdk NickAlreadyInUseException : " + e.toString());
                // A nickname clash is turned into the internal response 10000, which
                // onServerResponse reports as no available agent (status 740, param 0).
                onServerResponse(10000, "");
            }
            catch (KChatException e) {
                // This error and the IOException below are only logged. Failover then depends on
                // the timeout armed by startSession.
                System.out.println("KChatSdk KChatException : "+e.toString());
            }
            catch (IOException e) {
                Log.e(LOG_TAG,"KChatSdk IOException : "+ e.toString());
            }

        }else{
            // With no local address, the server index is reset and timers are cancelled.
            // unregisterChat is not called, so the instance and observer remain in place.
            serverIndex = 0;
            Log.d(LOG_TAG, "onUnknownHost deviceIp null");
            uctListener.onUnknownHost();
            timeoutHandler.removeCallbacks(timeoutRunnable);
            waitingModeHandler.removeCallbacks(waitingModeRunnable);
            requestCountHandler.removeCallbacks(requestCountRunnable);
        }
        return false;

    }

    public static synchronized KChatSdk getInstance(Context c) {
        if (instance == null) {
            Log.w(LOG_TAG, "new KChatSdk()");
            instance = new KChatSdk(c);
        }

        return instance;
    }



    private void clearObserver() { this.observer = null; }

    /**
     * Runs after status 966. sendCallAgent builds its command from the session's agent id, so the
     * local agentId only gates the call: a null or empty id sends nothing.
     */
    private void startConsultFromAgent() {
        final String agentId = session.getAgentId();
        Log.i(LOG_TAG,"startConsultFromAgent agentId "+agentId);
        if (agentId != null && agentId.length() > 0) {
            Log.i(LOG_TAG,"startConsultFromAgent agentId "+agentId);
            sendCallAgent(agentId);
        }
    }

    /**
     * The PART is sent only while connected. Timer removal is wrapped so that a failure there
     * cannot stop the disconnect. Clearing instance makes the next getInstance build a new object,
     * while anyone still holding this one keeps a reference with no observer.
     */
    private void unregisterChat() {

        Log.d(LOG_TAG,"unRegisteredChat isConnected() : "+isConnected());

        if (isConnected()) {
            sendPart(session.getChatRoom());
            Log.i(LOG_TAG,"unRegisteredChat sendPart end.");
        }

        try {
            timeoutHandler.removeCallbacks(timeoutRunnable);

            if(waitingModeHandler!= null && waitingModeRunnable != null)
                waitingModeHandler.removeCallbacks(waitingModeRunnable);

            if(requestCountHandler!= null && requestCountRunnable != null)
                requestCountHandler.removeCallbacks(requestCountRunnable);

        }
        catch(Exception e){

        }
        disconnect();
        instance = null;
        clearObserver();
    }

    /**
     * siteId and phoneId are not used. An empty or missing agent id becomes NOAGENT, giving
     * "SEND_USER_DEFINE_MSG NOAGENT :CALL_CANCEL:".
     */
    private void sendCallCancel(String siteId, String phoneId) {
        String agentId = session.getAgentId();
        if (agentId == null || agentId.equals(""))
            agentId = "NOAGENT";
        sendCommand("SEND_USER_DEFINE_MSG " + agentId + " :CALL_CANCEL:");
    }

    private void sendNotifyInput(final String phoneid, final String isInput) {
        sendCommand("NOTIFYINPUTMSG #" + phoneid + " " + isInput);
    }

    /**
     * The agentId parameter is not used; every field comes from the session. Example: "CALLAGENT2
     * #s1 1 s1^p9 a7 :guest".
     */
    private void sendCallAgent(String agentId) {
        String msg = "CALLAGENT2 #" + session.getSiteId() + " 1 "
                + session.getChatRoom() + " " + session.getAgentId()+" :"+session.getUserName();

        Log.i(LOG_TAG,"sendCallAgent msg:"+msg);

        sendCommand(msg);
    }

    private void sendPrivMsg(String message) {
        // Outgoing chat text arrives here already prefixed with ":C" by sendChatMessage, giving
        // "PRIVMSG #s1^p9 :Chello" for "hello".
        sendCommand("PRIVMSG " + "#" + session.getChatRoom() + " " + message);
    }

    private void sendReportUrl(String url) {
        sendCommand("REPORTURL " + url);
    }

    /**
     * Only transitions are sent. The sequence 1, 1, 0 sends two commands, and values other than 0
     * or 1 are ignored.
     */
    public void sendTypingStatus(int typing) {
        if (typingSent == true && typing == 0) {
            Log.i(LOG_TAG,"sendNotifyTypingStatus NOTIFYINPUTMSG #" + session.getChatRoom() + " " + typing);
            sendCommand("NOTIFYINPUTMSG #" + session.getChatRoom() + " " + typing);
            typingSent = false;
        } else if (typingSent == false && typing == 1) {
            sendCommand("NOTIFYINPUTMSG #" + session.getChatRoom() + " " + typing);
            Log.i(LOG_TAG,"sendNotifyTypingStatus NOTIFYINPUTMSG #" + session.getChatRoom() + " " + typing);
            typingSent = true;
        }
    }

    /**
     * Maps a status code to observer calls and session changes. 954 only marks the chat as
     * transferred. 966 notifies and then calls the agent. 1008 logs and falls through to a plain
     * notification. 433 clears the call id. Any code not listed is dropped, including unknown
     * codes forwarded from onServerResponse's default branch.
     */
    public void notifyConsultStatus(int status, int param) {
        switch (status) {
            case -3:
            case -2:
            case -1:
            case 740:
                observer.onConsultStatusListener(status, param);
                consultStatus = status;
                break;
            case 0:
                observer.onConsultStatusListener(status, param);
                consultStatus = 0;
                break;
            case 433:
                observer.onConsultStatusListener(status, param);
                session.setCallId("");
                break;
            case 731:
                observer.onConsultStatusListener(status, param);
                break;
            case 954:
                session.setTransferred(true);
                break;
            case 966:
                observer.onConsultStatusListener(status, param);
                consultStatus = 966;
                startConsultFromAgent();
                break;
            case 1008:
                Log.d(LOG_TAG, "[notifyObservers] START_CONSULT ====== ");
                // fall through
            case 958:
            case 971:
            case 981:
                observer.onConsultStatusListener(status, param);
                break;
            default:
                break;
        }

    }

    /**
     * Only code 1000 is handled. While connecting, the first incoming chat message triggers the
     * flush of queued text and ends the connecting state.
     */
    public void notifyConsultMessage(int cmd, String param) {
        switch (cmd) {
            case 1000:
                observer.onConsultMessageListener(cmd, param);
                consultStatus = 1000;
                if (connecting) {
                    messageHandler.sendEmptyMessage(cmd);
                    connecting = false;
                }
                break;
        }
    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
        // Messages starting with 'C' are chat text. The 'C' is stripped and "<br>" becomes CRLF,
        // so "CHi<br>there" is delivered as "Hi\r\nthere". An empty message makes charAt(0) throw.
        char firstChar = message.charAt(0);

        if (firstChar == 'C') {
            Log.i(LOG_TAG,"onMessage "+message);
            notifyConsultMessage(1000, message.substring(1, message.length()).replace("<br>", "\r\n"));
        }else{
            Log.w(LOG_TAG,"onMessage "+message);
        }

    }

    @Override
    public void onServerResponse(int responseCode, String msg) {

        // Parameter passed to the observer unless a case computes its own value.
        int status = 0;
        switch (responseCode) {
            case 433:
                Log.i(LOG_TAG, "onServerResponse KCHAT_AGENT_ENDCHAT" + responseCode + " | " + msg);
                status = 0;
                notifyConsultStatus(responseCode, status);
                break;
            // The first response stops failover: it clears the timeout, resets the index and
            // cancels the waiting runnables. It then joins "#siteId", asks for a chat record and
            // tells the listener.
            case 1:
                Log.i(LOG_TAG, "onServerResponse KCHAT_FIRST" + responseCode + " | " + msg);

                session.setStartTime(System.currentTimeMillis());

                firstResponseReceived = true;
                if (timeoutHandler != null && timeoutRunnable != null) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    // The index is reset only in the same step that removes the timeout, so
                    // failover restarts from the first server.
                    serverIndex = 0;
                }

                if(waitingModeHandler!= null && waitingModeRunnable != null)
                    waitingModeHandler.removeCallbacks(waitingModeRunnable);

                if(requestCountHandler!= null && requestCountRunnable != null)
                    requestCountHandler.removeCallbacks(requestCountRunnable);

                joinRoom("#" + session.getSiteId());

                String recordMsg;
                if(session.isVideoMode()){

                    recordMsg = "MAKECHATRECORD 1 NOAGENT #" + session.getSiteId() + " video " + "android " + getChatMode() + " " + getChatType() + " " + session.getChatId()  + " " + session.getVirtualReferer();
                    Log.d(LOG_TAG,"msg : "+recordMsg);
                }else{
                    recordMsg = "MAKECHATRECORD 1 NOAGENT #" + session.getSiteId() + " chat " + "android " + getChatMode() + " " + getChatType() + " " + session.getChatId()  + " " + session.getVirtualReferer();
                }

                Log.i(LOG_TAG,"connectKChat msg: "+recordMsg);

                sendCommand(recordMsg);

                uctListener.onMakeChatRecord();
                break;
            // Expects at least two space-separated tokens: user id, agent id, then an optional
            // name. The SIP id is the text after the last '^', so "s1^a7" gives "a7", and an id
            // without '^' is kept whole. A third token ":Agent" gives the name "Agent"; without it
            // the name stays NOAGENT.
            case 966:
                Log.i(LOG_TAG, "onServerResponse KCHAT_WAIT_FOR_REQUEST" + responseCode + " | " + msg);
                session.setNoAvailableAgent(false);

                String[] content = msg.split(" ");

                Log.i(LOG_TAG,	"WAIT_FOR_REQUEST response " + msg);

                session.setUserId(content[0]);
                session.setAgentId(content[1]);

                int idx = content[1].lastIndexOf("^");
                String agentSipID = content[1].substring(idx + 1);
                Log.d(LOG_TAG, "agentSipID :"+agentSipID);

                session.setAgentSipId(agentSipID);

                String agentName ="NOAGENT";
                try {
                    if(content.length>2)
                        agentName = content[2].substring(1, content[2].length());
                }catch(Exception e){
                }


                Log.i(LOG_TAG, "KCHAT_WAIT_FOR_REQUEST agentId"+agentSipID+ "agentName : "+agentName);
                Log.v("chatdev",agentName);
                session.setAgentName(agentName);

                notifyConsultStatus(responseCode, status);
                break;

            // Expects at least six tokens: agent id, channel and user id at positions 2 to 4, and
            // a name at position 5 whose first character is dropped. No observer call is made.
            case 732:
                Log.i(LOG_TAG, "onServerResponse  KCHAT_CHAT_TRANSFER " + responseCode + " | " + msg);
                String[] transMsg = msg.split(" ");

                session.setAgentId(transMsg[2]);
                session.setChannel(transMsg[3]);
                session.setUserId(transMsg[4]);
                String acid = transMsg[5].substring(1, transMsg[5].length());
                session.setAgentName(acid);

                break;

            // A VISITOR_TRANSFER response only updates agent, user and transfer state and notifies
            // 731 with param 1. Any other response sets the channel to '#' plus token 3 and the
            // agent nick to token 4, stops the waiting runnables, and restarts the call timing
            // before notifying with param 0.
            case 731:
                Log.i(LOG_TAG, "onServerResponse  KCHAT_ACCEPTE_INBOUNDCHAT " + responseCode + " | " + msg);
                String[] inContent = msg.split(" ");
                if (inContent[0].equals("VISITOR_TRANSFER")) {
                    session.setAgentId(inContent[2]);
                    session.setUserId(inContent[4]);
                    session.setTransferred(true);
                    notifyConsultStatus(731, 1);
                } else {
                    session.setChannel("#" + inContent[3]);
                    session.setAgentNick(inContent[4]);

                    if(waitingModeHandler!= null && waitingModeRunnable != null)
                        waitingModeHandler.removeCallbacks(waitingModeRunnable);

                    if(requestCountHandler!= null && requestCountRunnable != null)
                        requestCountHandler.removeCallbacks(requestCountRunnable);

                    session.setCallId("");
                    session.setStartTime(System.currentTimeMillis());
                    notifyConsultStatus(responseCode, status);
                }
                break;

            // Token 1 gives the agent's typing state. "0" and "1" set the flag and the param; any
            // other value keeps param 0 and leaves the flag unchanged.
            case 971:
                Log.i(LOG_TAG, "onServerResponse KCHAT_AGENT_INPUT_CHATMESSAGE" + responseCode + " | " + msg);
                String[] inputContent = msg.split(" ");

                if (inputContent[1] != null) {
                    if (inputContent[1].equals("0")) {
                        status = 0;
                        session.setAgentTyping(false);
                    } else if (inputContent[1].equals("1")) {
                        session.setAgentTyping(true);
                        status = 1;
                    }
                }
                notifyConsultStatus(responseCode, status);
                break;

            // The third token is tested in order: REPLACE gives 1, CALLID 2, REJECT_CALL 3 with
            // teardown, and AUTH_RESULT with ":00^" gives 4 or with ":01^" gives 5. A token
            // matching several keywords takes the first match. AUTH_RESULT with neither code sends
            // nothing, and fewer than three tokens send 0.
            case 981:
                Log.i(LOG_TAG, "onServerResponse KCHAT_USER_DEFINE_MSG " + responseCode + " | " + msg);

                try {
                    String[] split = msg.split(" ");

                    if(split.length>2) {
                        if (split[2].contains("REPLACE")) {
                            notifyConsultStatus(responseCode, 1);
                        } else if (split[2].contains("CALLID")) {
                            notifyConsultStatus(responseCode, 2);
                        } else if (split[2].contains("REJECT_CALL")) {
                            notifyConsultStatus(responseCode, 3);
                            // After the rejection has been reported, the chat is torn down and the
                            // singleton cleared.
                            unregisterChat();

                        } else if (split[2].contains("AUTH_RESULT")) {

                            if(split[2].contains(":00^"))
                                notifyConsultStatus(responseCode, 4);
                            else if(split[2].contains(":01^"))
                                notifyConsultStatus(responseCode, 5);

                        } else
                            notifyConsultStatus(responseCode, 0);

                    } else
                        notifyConsultStatus(responseCode, 0);

                } catch (Exception e) {
                    Log.e(LOG_TAG, "onServerResponse KCHAT_USER_DEFINE_MSG exception : "+e.getMessage());
                }

                break;

            // Token 1 is the waiting count; "x 4" reports 740 with param 4. A non-reconnect
            // session is then torn down. A reconnect session asks for the waiting count at once
            // and re-sends the waiting record after waitingModeDelay.
            case 740:
                Log.i(LOG_TAG, "onServerResponse KCHAT_NO_AVALABLE_AGENT " + responseCode + " | " + msg);

                int count = 0;
                session.setNoAvailableAgent(true);

                String[] countReturn = msg.split(" ");

                if(countReturn[1] != null)
                    count = Integer.parseInt(countReturn[1]);

                Log.i(LOG_TAG, "onServerResponse KCHAT_NO_AVALABLE_AGENT " + count);
                notifyConsultStatus(responseCode, count);

                if(!session.isReconnect())
                    unregisterChat();
                else {
                    requestCountHandler.post(requestCountRunnable);
                    waitingModeHandler.postDelayed(waitingModeRunnable, waitingModeDelay);

                }

                Log.i(LOG_TAG, "onServerResponse KCHAT_NO_AVALABLE_AGENT end.");
                break;

            // Needs at least six ';'-separated fields; otherwise the count stays 1. Chat mode 1
            // reads field 2 and mode 2 reads field 5, so "a;b;3;c;d;7" gives 3 or 7. Other modes,
            // or a field that fails to parse, keep 1.
            case 958:
                Log.i(LOG_TAG, "onServerResponse KCHAT_RESULT_OUTSIDELINK [" + responseCode + " | " + msg + "]");
                int returnCount = 1;

                String countInfo[] = msg.split(";");

                if (countInfo.length >= 6) {
                    try {
                        if (session.getChatMode() == 1) {
                            String countStr = countInfo[2];
                            returnCount = Integer.parseInt(countStr);
                        } else if (session.getChatMode() == 2) {
                            String countStr = countInfo[5];
                            returnCount = Integer.parseInt(countStr);
                        }

                    } catch (Exception e) {
                        Log.i(LOG_TAG, "onServerResponse KCHAT_RESULT_OUTSIDELINK exception : " + e.getMessage());
                    }
                }

                notifyConsultStatus(responseCode, returnCount);

                break;

            case 870:
                Log.i(LOG_TAG, "onServerResponse KCHAT_REQUEST_CHAT" + responseCode + " | " + msg);
                String[] requestChatContent = msg.split(" ");
                // Answers with the first token of the response and the site channel inside a
                // bracketed MAKECHATRECORD 2 prefix.
                sendCommand("[MAKECHATRECORD 2] " + requestChatContent[0] + " #" + session.getSiteId());
                break;

            case 451:
                Log.i(LOG_TAG, "onServerResponse KCHAT_NO_REGISTER" + responseCode + " | " + msg);
                // Leaves the site room and disconnects without cancelling timers or clearing the
                // singleton, unlike unregisterChat.
                sendCommand("PART #" + session.getSiteId());
                disconnect();
                break;

            case 10000:
                // Internal code raised by connectChat when the nickname is in use; it is reported
                // as 740 with a count of 0.
                session.setNoAvailableAgent(true);
                notifyConsultStatus(740, 0);
                break;

            default:
                Log.d(LOG_TAG, "Unknown Response " + responseCode + " | " + msg);
                // Every other code is forwarded with param 0, and notifyConsultStatus decides
                // whether anything reaches the observer.
                notifyConsultStatus(responseCode, status);
                break;
        }

    }

    @Override
    public void onPart(String channel, String userId, String nickName, String serialNumber) {
        Log.e(LOG_TAG, "onPart : channel(" + channel + ") sender (" + userId + ") login (" + nickName + ") hostname (" + serialNumber + ")" );
        if(session!=null) {
            if (session.getChannel().equals(channel)) {
                Log.w(LOG_TAG,"KCHAT_AGENT_ENDCHAT");
                if (session.isTransferred()) {
                    Log.w(LOG_TAG,"KCHAT_AGENT_ENDCHAT 2");
                    session.setTransferred(false);
                } else {
                    Log.w(LOG_TAG,"KCHAT_AGENT_ENDCHAT 3");
                    observer.onConsultStatusListener(433, 0);
                }

            }
        }else{
            Log.e(LOG_TAG, "onPart statusKChat null" + userId + "/" + session.getChatRoom());
        }
        }


    @Override
    public void onQuit(String agentNick, String loginIp, String sourceHostname, String reason) {
        Log.i(LOG_TAG, "onQuit agentNick " + agentNick + " loginIp "+loginIp+" sourceHostname "+sourceHostname+" reason "+reason);
        if(session != null)
            if(session.getAgentId().equals(agentNick)){
                observer.onConsultStatusListener(433, 0);
            }
    }

    public void endChat()
    {
        // Clearing the flag makes a later session's timeout treat a missing response as a failure
        // rather than as a prior success.
        firstResponseReceived = false;
        unregisterChat();
    }

    @Override
    public void onDisconnect() {
        Log.d(LOG_TAG, "lsc onDisconnect onUnknownHost");
        uctListener.onUnknownHost();
    }

    /**
     * Needs a site id and user id and rebuilds the room as siteId^userId. The message is queued,
     * and a connect thread starts only when no connection is already in progress. It returns true
     * only in that case. No timeout is armed on this path.
     */
    public boolean startChatMessage(String message) {
        Log.i(LOG_TAG,"sendMessageStartChat");
        String siteId = session.getSiteId();
        String phoneId = session.getUserId();

        if (siteId == null || phoneId == null) {
            return false;
        }
        String chatRoom = siteId+"^"+phoneId;
        session.setChatRoom(chatRoom);
        Log.i(LOG_TAG,"sendMessageStartChat 1");
        if (!connecting) {
            Log.i(LOG_TAG,"sendMessageStartChat 2");
            connecting = true;
            if (observer == null) {
                setCommandListener((CommandListenObserver) context);
            }
            queueMessage(message);
            startConnectThread();
            return true;
        }
        return false;
    }

    /**
     * Returns the position in serverIps currently in use, not the size of the list.
     */
    public int getServerCount() {
        return serverIndex;
    }

    /**
     * Sends the count captured before the loop, then replaces the list instead of clearing it.
     */
    public void flushMessages() {
        int count = pendingMessages.size();
        for (int i = 0; i < count; i++) {
            String message = pendingMessages.get(i);
            sendChatMessage(message);
            Log.i(LOG_TAG, "send message " + message);
        }
        pendingMessages = new ArrayList<String>();
    }

    /**
     * Each call starts a new thread. synchronized only serialises thread creation; it does not
     * stop two connects from running at once.
     */
    public synchronized void startConnectThread() {
        connectThread = new Thread(new Runnable() {
            public void run() {
                try {
                    connectChat();
                } catch (IllegalThreadStateException e) {
                    Log.e(LOG_TAG, e.getStackTrace().toString());
                }
            }
        });
        connectThread.start();
    }

    /**
     * dispose and release both run the same teardown as unregisterChat.
     */
    public void dispose() {
        unregisterChat();
    }
    public void release() {
        unregisterChat();
    }

    public void cancelCall() {
        sendCallCancel(session.getSiteId(), "0");
        Log.i(LOG_TAG,"unRegisteredChat sendClientCallCancel end.");
    }

    public void requestConsult() {
        Log.i(LOG_TAG,"makeReserveConsult");
        // The last field is a fixed eleven-zero value; the first two are the session's user name
        // and user id.
        sendCommand("REQUESTDURINGCALL " + session.getUserName() + " " + session.getUserId() + " 00000000000");
    }

    public void continueWaiting() {
        String continMsg = "WAITINGCONTINUE";
        Log.i(LOG_TAG,"onStandbyConsult msg " + continMsg);
        sendCommand(continMsg);
    }

    public void setDisplayName(String displayName) {
        // The display name is stored as the session's phone id. The chat room is not rebuilt here.
        session.setPhoneId(displayName);
    }

    /**
     * While connecting, the message is queued. Otherwise, with no connection, it starts one
     * through startChatMessage; on a live connection it is sent at once with the ":C" prefix that
     * onMessage strips on the other side.
     */
    public synchronized void sendChatMessage(final String message)
    {
        Log.d(LOG_TAG,"sendChatMeesage FLAG_CONNECTING : " + connecting);
        Log.d(LOG_TAG,"sendChatMeesage isInputThread Null? "	+ (getInputThread() == null));
        Log.d(LOG_TAG,"sendChatMeesage isConnected "		+ isConnected());

        if (!connecting) {

            Log.d(LOG_TAG,"isConnected() : "+isConnected());

            if (!isConnected())
                startChatMessage(message);
            else {
                Log.i(LOG_TAG,"sendChatMessage " + message);
                sendPrivMsg(":C" + message);
            }


        } else
         {
             Log.w(LOG_TAG,"sendChatMessage " + message+" FLAG_CONNECTING add MessageArray");
             queueMessage(message);
        }
    }

    /**
     * Sends a user-defined message to the current agent.
     *
     * @param message
     *            USERDEFINE
     */
    public synchronized void sendUserDefineMsg(String message) {
        Log.d(LOG_TAG, String.format("[USERDEFINDEMSG] getAgentid() = %s, message = %s", session.getAgentId(), message));
        sendCommand("SEND_USER_DEFINE_MSG " + session.getAgentId() + " :" + message);
    }

// Configuration
    public void setServerIp(String serverIp) {
        session.setServerIp(serverIp);
    }

    /**
     * The list is stored as given, and the entry at the current index becomes the active server.
     * At index 0 the list must hold at least one address.
     */
    public void setServerIp(ArrayList<String> serverIps) {
        this.serverIps = serverIps;
        session.setServerIp(serverIps.get(serverIndex));
    }

    public void setServerPort(int port) {
        session.setServerPort(port);
    }

    public void setSiteId(String siteId) {
        session.setSiteId(siteId);
    }

    public String getSiteId() {
        return session.getSiteId();
    }

    public void setAgentGroup(String agentGroup) {
        session.setAgentGroup(agentGroup);
    }

    public void setAgentSipId(String agentId) {
        session.setAgentSipId(agentId);
    }

    public String agentSipID(){
        return  session.getAgentSipId();
    }

    public String getAgentId() {
        return session.getAgentId();
    }


    public String getServerIp() {
        return session.getServerIp();
    }

    public int getServerPort() {
        return session.getServerPort();
    }

    public String getUserId() {
        return session.getUserId();
    }

    public String getUserName() {
        return session.getUserName();
    }

    public String getChannelName() {
        return session.getChannelName();
    }



    public void setChatType(int chatType) {
        session.setChatType(chatType);
    }

    public int getChatType() {
        return session.getChatType();
    }

    public void setVideoMode(boolean videoMode) {
        session.setVideoMode(videoMode);
    }

    public void setChatRoom(String chatRoom) {
        session.setChatRoom(chatRoom);
    }

    /**
     * The device name is kept in the session's device OS field.
     */
    public void setDeviceName(String deviceName) {
        session.setDeviceOs(deviceName);
    }

    public int getChatMode() {
        return session.getChatMode();
    }

    /**
     * Priority is stored as chat mode, which selects the field read by response 958.
     */
    public void setChatPriority(int chatPriority) {
        session.setChatMode(chatPriority);
    }

    /**
     * Same value as getServerCount: the index of the current server.
     */
    public int getChatServerCount() {
        return serverIndex;
    }

    /**
     * Null or empty text is rejected and returns false; anything else is appended to the queue
     * that flushMessages sends.
     */
    public boolean queueMessage(String message) {
        if (message != null && message.length() > 0) {
            pendingMessages.add(message);
            return true;
        } else {
            Log.i(LOG_TAG, "message null " + message);
        }
        return false;
    }

    /**
     * Accepts up to 20 non-empty messages. The 21st, and any null or empty text, is rejected with
     * false.
     */
    public boolean addMessageToBuffer(String message) {
        if (messageBufferCount < 20) {
            if (message != null && message.length() > 0) {
                messageBuffer[messageBufferCount++] = message;
                return true;
            } else {
                Log.i(LOG_TAG, "message null " + message);
            }
        } else {
            Log.i(LOG_TAG, "message buffer full " + messageBufferCount);
        }
        return false;
    }

    public void setOnUCTListener(onUCTListener uctListener)
    {
        this.uctListener = uctListener;
    }

}
