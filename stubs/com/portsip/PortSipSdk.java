// Stand-in for the PortSIP SIP/video engine: it holds no licence, so it refuses every key and then registration and calls; it keeps the media settings it is given and carries no media.
package com.portsip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortSipSdk {
    public static final int ECoreErrorNone = 0;
    public static final int ECoreNotInitialized = -60001;
    public static final int ECoreSessionNotExist = -60002;
    public static final int ECoreNotRegistered = -60003;
    public static final int ECoreLicenseRejected = -60098;

    private final Handler events = new Handler(Looper.getMainLooper());
    private OnPortSIPEvent listener;
    private boolean managerCreated;
    private boolean initialized;
    private boolean registered;
    private boolean licensed;
    private String userName;
    private String sipServer;
    private int sipServerPort;
    private long nextSessionId = 1;
    private long nextMessageId = 1;
    private final Map<Long, Session> sessions = new HashMap<Long, Session>();
    private final List<Integer> audioCodecs = new ArrayList<Integer>();
    private final List<Integer> videoCodecs = new ArrayList<Integer>();
    private final Map<String, String> headers = new HashMap<String, String>();
    private PortSipEnumDefine.AudioDevice audioDevice;
    private PortSIPVideoRenderer localWindow;
    private boolean localVideoShown;
    private int videoWidth, videoHeight;

    /** A call of the engine. */
    public static class Session {
        public final String callee;
        public final boolean video;
        public boolean held;
        public boolean sendingVideo;
        public PortSIPVideoRenderer remoteWindow;
        public boolean[] mute = new boolean[4];

        Session(String callee, boolean video) {
            this.callee = callee;
            this.video = video;
        }
    }

    /** Every engine made in this process, newest last. */
    public static final List<PortSipSdk> ENGINES = new ArrayList<PortSipSdk>();

    public PortSipSdk() {
        synchronized (ENGINES) {
            ENGINES.add(this);
        }
    }

    public List<Long> sessionIds() {
        return new ArrayList<Long>(sessions.keySet());
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setOnPortSIPEvent(OnPortSIPEvent listener) {
        this.listener = listener;
    }

    public void CreateCallManager(Context context) {
        managerCreated = true;
    }

    public void DeleteCallManager() {
        managerCreated = false;
        initialized = false;
        registered = false;
        sessions.clear();
    }

    public int initialize(int transport, String localIp, int localSipPort, int logLevel, String logPath, int maxLines,
                          String agent, int audioDeviceLayer, int videoDeviceLayer, String tlsCertificatesRootPath,
                          String tlsCipherList, boolean verifyTLSCertificate, String dnsServers) {
        if (!managerCreated || localSipPort <= 0) return ECoreNotInitialized;
        initialized = true;
        return ECoreErrorNone;
    }

    public int setUser(String userName, String displayName, String authName, String password, String userDomain,
                       String sipServer, int sipServerPort, String stunServer, int stunServerPort,
                       String outboundServer, int outboundServerPort) {
        if (!initialized) return ECoreNotInitialized;
        this.userName = userName;
        this.sipServer = sipServer;
        this.sipServerPort = sipServerPort;
        return ECoreErrorNone;
    }

    /** The stand-in holds no licence: every key is refused, and an unlicensed engine neither registers nor calls. */
    public int setLicenseKey(String key) {
        return ECoreLicenseRejected;
    }

    public int registerServer(int expires, int retryTimes) {
        if (!initialized) return ECoreNotInitialized;
        if (!licensed) return ECoreLicenseRejected;
        final boolean ok = userName != null && userName.length() > 0 && sipServer != null && sipServer.length() > 0 && sipServerPort > 0;
        registered = ok;
        post(new Runnable() {
            public void run() {
                if (ok) listener.onRegisterSuccess("OK", 200, "");
                else listener.onRegisterFailure("Service Unavailable", 503, "");
            }
        });
        return ECoreErrorNone;
    }

    public int unRegisterServer() {
        if (!registered) return ECoreNotRegistered;
        registered = false;
        return ECoreErrorNone;
    }

    public long call(String callee, boolean sendSdp, boolean videoCall) {
        if (!licensed) return ECoreLicenseRejected;
        if (!registered) return ECoreNotRegistered;
        final long id = nextSessionId++;
        sessions.put(id, new Session(callee, videoCall));
        post(new Runnable() {
            public void run() {
                listener.onInviteTrying(id);
            }
        });
        return id;
    }

    public int hangUp(long sessionId) {
        final Session session = sessions.remove(sessionId);
        return session == null ? ECoreSessionNotExist : ECoreErrorNone;
    }

    public int rejectCall(long sessionId, int code) {
        return sessions.remove(sessionId) == null ? ECoreSessionNotExist : ECoreErrorNone;
    }

    public int hold(long sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null) return ECoreSessionNotExist;
        session.held = true;
        return ECoreErrorNone;
    }

    public int unHold(long sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null) return ECoreSessionNotExist;
        session.held = false;
        return ECoreErrorNone;
    }

    public int muteSession(long sessionId, boolean muteIncomingAudio, boolean muteOutgoingAudio,
                           boolean muteIncomingVideo, boolean muteOutgoingVideo) {
        Session session = sessions.get(sessionId);
        if (session == null) return ECoreSessionNotExist;
        session.mute = new boolean[]{muteIncomingAudio, muteOutgoingAudio, muteIncomingVideo, muteOutgoingVideo};
        return ECoreErrorNone;
    }

    public long sendMessage(final long sessionId, String mimeType, String subMimeType, byte[] message, int messageLength) {
        if (!sessions.containsKey(sessionId)) return ECoreSessionNotExist;
        final long messageId = nextMessageId++;
        post(new Runnable() {
            public void run() {
                listener.onSendMessageSuccess(sessionId, messageId);
            }
        });
        return messageId;
    }

    public int sendVideo(long sessionId, boolean send) {
        Session session = sessions.get(sessionId);
        if (session == null) return ECoreSessionNotExist;
        session.sendingVideo = send;
        return ECoreErrorNone;
    }

    public int setRemoteVideoWindow(long sessionId, PortSIPVideoRenderer window) {
        Session session = sessions.get(sessionId);
        if (session == null) return ECoreSessionNotExist;
        session.remoteWindow = window;
        return ECoreErrorNone;
    }

    public int setLocalVideoWindow(PortSIPVideoRenderer window) {
        localWindow = window;
        return ECoreErrorNone;
    }

    public int displayLocalVideo(boolean state) {
        localVideoShown = state && localWindow != null;
        return ECoreErrorNone;
    }

    public boolean isLocalVideoShown() {
        return localVideoShown;
    }

    public int playAudioFileToRemote(long sessionId, String fileName, int fileSamplesPerSec, boolean loop) {
        return sessions.containsKey(sessionId) ? ECoreErrorNone : ECoreSessionNotExist;
    }

    public int enableSendPcmStreamToRemote(long sessionId, boolean state, int streamSamplesPerSec) {
        return sessions.containsKey(sessionId) ? ECoreErrorNone : ECoreSessionNotExist;
    }

    public int sendPcmStreamToRemote(long sessionId, byte[] data, int dataLength) {
        return sessions.containsKey(sessionId) ? ECoreErrorNone : ECoreSessionNotExist;
    }

    public int addSipMessageHeader(long sessionId, String methods, int msgType, String headerName, String headerValue) {
        headers.put(headerName, headerValue);
        return headers.size();
    }

    public int setAudioDevice(PortSipEnumDefine.AudioDevice device) {
        audioDevice = device;
        return ECoreErrorNone;
    }

    public PortSipEnumDefine.AudioDevice getAudioDevice() {
        return audioDevice;
    }

    public void clearAudioCodec() {
        audioCodecs.clear();
    }

    public int addAudioCodec(int codec) {
        audioCodecs.add(codec);
        return ECoreErrorNone;
    }

    public void clearVideoCodec() {
        videoCodecs.clear();
    }

    public int addVideoCodec(int codec) {
        videoCodecs.add(codec);
        return ECoreErrorNone;
    }

    public int setVideoResolution(int width, int height) {
        if (width <= 0 || height <= 0) return -1;
        videoWidth = width;
        videoHeight = height;
        return ECoreErrorNone;
    }

    public int setVideoBitrate(long sessionId, int bitrateKbps) { return ECoreErrorNone; }
    public int setVideoFrameRate(long sessionId, int frameRate) { return ECoreErrorNone; }
    public void setSrtpPolicy(int policy) { }
    public void setVideoMTU(int mtu) { }
    public int setVideoNackStatus(boolean state) { return ECoreErrorNone; }
    public int setVideoDeviceId(int deviceId) { return ECoreErrorNone; }
    public int setVideoCropAndScale(boolean enable) { return ECoreErrorNone; }
    public void enableAEC(boolean enable) { }
    public void enableAGC(boolean enable) { }
    public void enableANS(boolean enable) { }
    public void enableCNG(boolean enable) { }
    public void enableVAD(boolean enable) { }
    public void enableReliableProvisional(boolean enable) { }
    public void enable3GppTags(boolean enable) { }
    public void destroyConference() { }

    private void post(Runnable event) {
        if (listener != null) events.post(event);
    }
}
