/*
 * Wraps a PortSip SDK instance to place one outgoing audio, video or combined call to an agent,
 * and reports its lifecycle to a SessionListener. The expected order is construct, setListener
 * (which fixes the callType the other methods read), register, then makeCall; hangUp and
 * destroySession end it. PortSip invokes the OnPortSIPEvent overrides, which turn registration
 * results, answered, connected, failed and closed invites and in-dialog text into listener calls.
 * The sessionId from the latest makeCall is shared by every per-call method, and the stored video
 * settings are reused when a closed invite is redialled while videoReinvite is set.
 */
package net.jallanor.koinoavc;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceView;

import com.portsip.OnPortSIPEvent;
import com.portsip.PortSIPVideoRenderer;
import com.portsip.PortSipEnumDefine;
import com.portsip.PortSipSdk;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class SipSessionHandler implements OnPortSIPEvent {
    private final String logTag = "JallanorAVCSDK";
    /**
     * Used for the audio service in the constructor and for the call manager and log directory in
     * register.
     */
    Context context;
    PortSipSdk sipSdk;
    /**
     * Session of the latest makeCall; before any call it is 0, and the per-call methods pass it to
     * the SDK unchanged.
     */
    private long sessionId;
    private SessionListener listener;
    /**
     * Set only by setListener, not by the constructor; it picks the makeCall branch and tags every
     * listener report.
     */
    private JallanorAVCSDK.Channel callType;
    /**
     * Remembered by makeCall so onInviteClosed can dial the same agent again.
     */
    private String agentId;
    String licenseKey;
    /**
     * Renderers handed in before the answer; onInviteAnswered binds whichever are non-null.
     */
    private PortSIPVideoRenderer remoteRenderer = null;
    private PortSIPVideoRenderer localRenderer = null;
    /**
     * Only ever cleared in this class; when true, onInviteConnected skips its report and
     * onInviteClosed redials instead of reporting closure.
     */
    private boolean videoReinvite = false;
    private AudioManager audioManager;
    /**
     * Written by setSpeakerphone and read by onInviteConnected to restore the route for All calls.
     */
    private int audioRoute = 0; //0:spk 1:earpiece
    /**
     * Defaults are bitrate 2000, 24 fps and resolution index 3 (640x480); register overwrites all
     * three and onInviteClosed reuses them.
     */
    private int bitrate = 2000;
    private int frameRate = 24;
    private int resolutionIndex = 3;

    /**
     * The callType argument only selects log lines; the field of the same name is set later by
     * setListener.
     */
    public SipSessionHandler(Context context, JallanorAVCSDK.Channel callType) {
        this.context = context;
        sipSdk = new PortSipSdk();
        sipSdk.setOnPortSIPEvent(this);

        if (callType == JallanorAVCSDK.Channel.Video || callType == JallanorAVCSDK.Channel.All) {
            Log.d(logTag, "twochannel video");
        }

        if (callType == JallanorAVCSDK.Channel.Audio || callType == JallanorAVCSDK.Channel.All) {
            Log.d(logTag, "twochannel audio");
        }

        // Forces normal audio mode; any exception is swallowed, and if the service lookup yields
        // null, audioManager stays null, which setSpeakerphone's own try blocks absorb.
        try {
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } catch (Exception e) {

        }
    }

    /**
     * Tears down call and registration together: hangs up and rejects the current session,
     * unregisters, then deletes the call manager, so a later register creates a new one. Code 503
     * is reported as onRegisterFailed(503, callType); any other code reports onUnregistered with
     * unRegisterServer's result rather than with code.
     */
    public void destroySession(int code) {
        sipSdk.hangUp(sessionId);
        sipSdk.rejectCall(sessionId, 486);

        int unregisterResult = sipSdk.unRegisterServer();
        Log.d(logTag, "unRegisterServer result : " + unregisterResult + ", channel : " + callType);

        sipSdk.DeleteCallManager();

        if (code == 503) {
            listener.onRegisterFailed(code, callType);
        } else {
            listener.onUnregistered(unregisterResult, callType);
        }
    }

    /**
     * Null-guarded and exception-swallowing, so it can be called whether or not a conference
     * exists.
     */
    public void destroyConference() {
        try {
            if (sipSdk != null) {
                sipSdk.destroyConference();
            }
        } catch (Exception e) {

        }
    }

    public boolean needsVideoWorkaround() {
        return "H1511".equals(android.os.Build.MODEL) ||
                "H1512".equals(android.os.Build.MODEL) ||
                "Nexus 6P".equals(android.os.Build.MODEL);
    }

    /**
     * Maps an index to width x height: indices 2 to 7 have fixed sizes (7 is 320x240, smaller than
     * 2's 352x288), and any other value, such as 0, 1 or 8, falls back to 176x144.
     */
    private Point getResolution(int index) {
        Log.d(logTag, "getResolutionSize");

        Point size = new Point(0, 0);

        switch (index) {
            case 7:
                size.x = 320;
                size.y = 240;
                break;
            case 2:
                size.x = 352;
                size.y = 288;
                break;
            case 3:
                size.x = 640;
                size.y = 480;
                break;
            case 4:
                size.x = 800;
                size.y = 600;
                break;
            case 5:
                size.x = 1024;
                size.y = 768;
                break;
            case 6:
                size.x = 1280;
                size.y = 720;
                break;
            default:
                size.x = 176;
                size.y = 144;
                break;
        }
        return size;
    }

    /**
     * Always returns 0; the SDK outcome reaches only the listener. An SDK result of -60002 is
     * reported as 0. A local hang-up calls onHangup with no result, otherwise onHangupResult
     * carries the result and channel.
     */
    public int hangUp(boolean isLocald) {
        int result = sipSdk.hangUp(sessionId);
        if (result == -60002) {
            result = 0;
        }

        if (isLocald) {
            listener.onHangup();
        } else {
            listener.onHangupResult(result, callType);
        }

        return 0;
    }

    public void displayLocalVideo(boolean mirror) {
        sipSdk.displayLocalVideo(mirror);
    }

    public SurfaceView getRemoteVideoView() {
        return null;
    }

    public SurfaceView getLocalVideoView() {
        return null;
    }

    public void setRemoteRenderer(PortSIPVideoRenderer remoteRenderer) {
        this.remoteRenderer = remoteRenderer;
    }

    public void setLocalRenderer(PortSIPVideoRenderer localRenderer) {
        this.localRenderer = localRenderer;
    }

    /**
     * Holding also hides the local preview and unHold shows it again, so the two should be paired.
     */
    public void hold() {
        sipSdk.hold(sessionId);
        sipSdk.displayLocalVideo(false);
    }

    public void unHold() {
        sipSdk.unHold(sessionId);
        sipSdk.displayLocalVideo(true);
    }

    /**
     * Passes null as the remote window of the current sessionId.
     */
    public void clearRemoteVideo() {
        if (sipSdk != null) {
            sipSdk.setRemoteVideoWindow(sessionId, null);
        }
    }

    public void clearLocalVideo() {
        if (sipSdk != null) {
            sipSdk.setLocalVideoWindow(null);
        }
    }

    /**
     * Sent as text/plain in UTF-8, and the length is the byte count, not the character count:
     * "héllo" goes as 6 bytes, not 5. The checked exception comes from the named-charset getBytes,
     * though every Java platform supports UTF-8.
     */
    public void sendMessage(String message) throws UnsupportedEncodingException {
        byte[] messageArray = message.getBytes("UTF-8");
        sipSdk.sendMessage(sessionId, "text", "plain", messageArray, messageArray.length);
    }

    /**
     * This and the PCM methods below only log the SDK result, so callers cannot see a failure.
     */
    public void playAudioFile(String fileName, int playFromTime, boolean playLoop) {
        int result = sipSdk.playAudioFileToRemote(sessionId, fileName, playFromTime, playLoop);
        Log.d(logTag, "playAudioFileToRemote result : " + result);
    }

    /**
     * Unlike the per-call methods, it does not use sessionId; the fixed arguments are passed
     * through unchanged.
     */
    public void addSipHeader(String headerName, String headerValue) {
        int result = sipSdk.addSipMessageHeader(-1, "ALL", 3, headerName, headerValue);
        Log.d(logTag, "addExtensionHeader result : " + result);
    }

    public void enablePcmStream(boolean isEnable, int streamType) {
        int result = sipSdk.enableSendPcmStreamToRemote(sessionId, isEnable, streamType);
        Log.d(logTag, "enableSendPcmStreamToRemote result : " + result);
    }

    public void sendPcmStream(byte[] data, int dataLength) {
        int result = sipSdk.sendPcmStreamToRemote(sessionId, data, dataLength);
        Log.d(logTag, "sendPcmStreamToRemote result : " + result);
    }

    /**
     * Stores the video settings first so a redial in onInviteClosed can reapply them, then builds
     * the stack in order: call manager, initialize, setUser, license, channel-specific codecs, and
     * registerServer. The outcome arrives later through onRegisterSuccess or onRegisterFailure;
     * the int results here are only logged.
     */
    public void register(String clientId, String host, int port, int protocol, int bitRate, int covFps, int resIndex, JallanorAVCSDK.Channel ch) {
        bitrate = bitRate;
        frameRate = covFps;
        resolutionIndex = resIndex;

        Log.d(logTag, "clientId : " + clientId + ", address : " + host + ", port : " + port);
        // Needs app-specific external storage: getExternalFilesDir(null) returns null when it is
        // unavailable.
        String stackPath = context.getExternalFilesDir(null).getAbsolutePath();
        String stackName = "KOINOSIP";
        JallanorAVCSDK.Channel channel = JallanorAVCSDK.Channel.Audio;

        Log.d(logTag, "LogPath : " + stackPath);

        int result = 0;
        // The local SIP port is random in 5060..9999: nextInt(4940) gives 0..4939, plus 5060; for
        // example, a draw of 1234 gives port 6294.
        int randomLocalPort = new Random().nextInt(4940) + 5060;

        // Created on every register; destroySession deletes it with DeleteCallManager.
        sipSdk.CreateCallManager(context);
        result = sipSdk.initialize(protocol, "0.0.0.0", randomLocalPort, 4,
                stackPath, 8, stackName, 0, 0, stackPath, "", false, null);
        Log.d(logTag, "initalize result : " + result + ", userAgent : " + stackName);

        result = sipSdk.setUser(clientId, "", "", "1234", "", host, port, "", 0, null, 0);
        Log.d(logTag, "setUser result : " + result);

        // If building the key throws, the exception is swallowed and licenseKey keeps its previous
        // value (null on the first register), which is still passed to setLicenseKey. new String
        // uses the platform default charset.
        try {
            CipherWrapper cw = new CipherWrapper();
            byte[] keyBytes = cw.encrypt(cw.getFixedKey());
            licenseKey = new String(keyBytes);
        } catch (Exception e) {

        }

        int nSetKeyRet = sipSdk.setLicenseKey(licenseKey);
        Log.d(logTag, "nSetKeyRet : " + nSetKeyRet);
        // Audio and All both get speakerphone output, a cleared codec list refilled in this fixed
        // order, and echo cancellation, gain control and noise suppression on, with comfort noise
        // and voice detection off.
        if (ch == JallanorAVCSDK.Channel.Audio || ch == JallanorAVCSDK.Channel.All) {
            sipSdk.setAudioDevice(PortSipEnumDefine.AudioDevice.SPEAKER_PHONE);
            sipSdk.clearAudioCodec();
            sipSdk.addAudioCodec(8);
            sipSdk.addAudioCodec(0);
            sipSdk.addAudioCodec(101);
            sipSdk.enableAEC(true);
            sipSdk.enableAGC(true);
            sipSdk.enableANS(true);
            sipSdk.enableCNG(false);
            sipSdk.enableVAD(false);
        }

        // Video and All get one video codec and the stored bitrate and frame rate, passed with -1
        // as the session, and the resolution mapped from resolutionIndex; for example, resIndex 5
        // gives 1024x768.
        if (ch == JallanorAVCSDK.Channel.Video || ch == JallanorAVCSDK.Channel.All) {
            sipSdk.clearVideoCodec();
            sipSdk.setSrtpPolicy(1);
            sipSdk.setVideoMTU(1100);
            sipSdk.setVideoNackStatus(true);
            sipSdk.addVideoCodec(125);
            sipSdk.setVideoBitrate(-1, bitrate);
            sipSdk.setVideoFrameRate(-1, frameRate);
            Point videoResolution = getResolution(resolutionIndex);
            sipSdk.setVideoResolution(videoResolution.x, videoResolution.y);

            needsVideoWorkaround();

            sipSdk.setVideoDeviceId(1);
            sipSdk.setVideoCropAndScale(true);
        }

        sipSdk.enableReliableProvisional(false);
        sipSdk.enable3GppTags(false);
        result = sipSdk.registerServer(10, 0);
        Log.d(logTag, "registerServer result : " + result);
    }

    /**
     * Must run before register and makeCall: every callback dereferences listener, and callType
     * chooses the makeCall branch.
     */
    public void setListener(SessionListener listener, JallanorAVCSDK.Channel callType) {
        this.listener = listener;
        this.callType = callType;
    }

    /**
     * At most one branch runs; if setListener was never called, callType is null, no call is
     * placed and sessionId is unchanged. Video and Audio follow the call with muteSession using
     * opposite flag patterns, while All makes no muteSession call.
     */
    public void makeCall(String agentId) {
        this.agentId = agentId;
        if (callType == JallanorAVCSDK.Channel.Video) {

            Log.d(logTag, "makeCall Video agentId is " + agentId);
            sessionId = sipSdk.call(agentId, true, true);

            sipSdk.muteSession(sessionId, true, true, false, false);
        }

        if (callType == JallanorAVCSDK.Channel.Audio) {
            Log.d(logTag, "makeCall Audio agentId is " + agentId);
            sessionId = sipSdk.call(agentId, true, false);
            sipSdk.muteSession(sessionId, false, false, true, true);
        }

        if (callType == JallanorAVCSDK.Channel.All) {
            Log.d(logTag, "makeCall All agentId is " + agentId);
            sessionId = sipSdk.call(agentId, true, true);
        }
    }

    /**
     * Uses the sessionId of the latest makeCall, so it is meant to follow makeCall.
     */
    public void bindRemoteVideo(PortSIPVideoRenderer targetView) {
        if (sipSdk != null) {
            sipSdk.setRemoteVideoWindow(sessionId, targetView);
        }
    }

    /**
     * Passes the SIP status code through as res, tagged with the callType from setListener.
     */
    @Override
    public void onRegisterSuccess(String s, int statusCode, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: Register Success! :: " + s + " :: " + statusCode);
        listener.onRegistered(statusCode, callType);
    }

    @Override
    public void onRegisterFailure(String s, int statusCode, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: Register Failure! :: " + s + " :: " + statusCode);
        listener.onRegisterFailed(statusCode, callType);
    }

    /**
     * Incoming invites are only logged; this handler neither answers nor rejects them.
     */
    @Override
    public void onInviteIncoming(long sessionId, String caller, String callerDisplayName, String s2, String calleeName, String calleeDisplayName, String s3, boolean videoCall, boolean s5, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteIncoming");
    }

    @Override
    public void onInviteTrying(long sessionId) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteTrying " + sessionId);
    }

    @Override
    public void onInviteSessionProgress(long sessionId, String audioCodecs, String videoCodecs, boolean existsEarlyMedia, boolean existsAudio, boolean existsVideo, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteSessionProgress");
    }

    @Override
    public void onInviteRinging(long sessionId, String statusText, int statusCode, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteRinging " + statusText + " " + statusCode);
    }

    /**
     * Binds the renderers handed in beforehand, using the callback's sessionId parameter, which
     * shadows the field; a local renderer also turns on the preview and sending of video.
     * Renderers set after the answer are not bound here.
     */
    @Override
    public void onInviteAnswered(long sessionId, String caller, String callerDisplayName, String s3, String calleeName, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteAnswered " + callType + ", audio : " + audioCodecs);

        if (remoteRenderer != null) {
            sipSdk.setRemoteVideoWindow(sessionId, remoteRenderer);
        }

        if (localRenderer != null) {
            sipSdk.setLocalVideoWindow(localRenderer);
            sipSdk.displayLocalVideo(true);
            sipSdk.sendVideo(sessionId, true);
        }
    }

    /**
     * Failure is reported through onCallConnected with the SIP failure code, so listeners tell it
     * apart from success, which onInviteConnected reports as res 0.
     */
    @Override
    public void onInviteFailure(long sessionId, String reason, int code, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteFailure " + reason + " " + code);
        listener.onCallConnected(code, callType);
    }

    @Override
    public void onInviteUpdated(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo, String sipMessage) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteUpdated");
    }

    /**
     * For All calls, restores the route last chosen with setSpeakerphone: audioRoute 1 selects the
     * earpiece and anything else the speaker, so the default 0 means speaker. It then reports res
     * 0, unless this connect ends a video re-invite, in which case it clears the flag and reports
     * nothing.
     */
    @Override
    public void onInviteConnected(long sessionId) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteConnected");
        if (callType == JallanorAVCSDK.Channel.All) {
            if (audioRoute == 1) {
                setSpeakerphone(false);
            } else {
                setSpeakerphone(true);
            }
        }

        if (videoReinvite) {
            videoReinvite = false;
        } else {
            listener.onCallConnected(0, callType);

        }
    }

    @Override
    public void onInviteBeginingForward(String forwardTo) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteBeginingForward");
    }

    /**
     * The local preview is stopped on every close. Normally onCallClosed(0, callType) is reported;
     * with videoReinvite set, the codec, MTU, bitrate, frame rate and resolution from the last
     * register are reapplied and the same agentId is dialled again, with no closure report.
     */
    @Override
    public void onInviteClosed(long sessionId) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteClosed");
        sipSdk.displayLocalVideo(false);

        if (!videoReinvite) {
            listener.onCallClosed(0, callType);
        } else {
            sipSdk.clearVideoCodec();
            sipSdk.setVideoMTU(1100);
            sipSdk.addVideoCodec(125);
            sipSdk.setVideoBitrate(-1, bitrate);
            sipSdk.setVideoFrameRate(-1, frameRate);
            Point videoResolution = getResolution(resolutionIndex);
            sipSdk.setVideoResolution(videoResolution.x, videoResolution.y);
            makeCall(agentId);
        }
    }

    @Override
    public void onDialogStateUpdated(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onRemoteHold(long sessionId) {
        Log.d(logTag, "JallanorAVCSDK :: onRemoteHold :: ");
    }

    @Override
    public void onRemoteUnHold(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo) {
        Log.d(logTag, "JallanorAVCSDK :: onRemoteUnHold :: ");
    }

    /**
     * This and the transfer, signaling, voicemail, fax, DTMF, options, info and subscription
     * events below do nothing.
     */
    @Override
    public void onReceivedRefer(long sessionId, long referId, String to, String from, String sipMessage) {

    }

    @Override
    public void onReferAccepted(long sessionId) {

    }

    @Override
    public void onReferRejected(long sessionId, String reason, int code) {

    }

    @Override
    public void onTransferTrying(long sessionId) {

    }

    @Override
    public void onTransferRinging(long sessionId) {

    }

    @Override
    public void onACTVTransferSuccess(long sessionId) {

    }

    @Override
    public void onACTVTransferFailure(long sessionId, String reason, int code) {

    }

    @Override
    public void onReceivedSignaling(long sessionId, String s) {

    }

    @Override
    public void onSendingSignaling(long sessionId, String s) {

    }

    @Override
    public void onWaitingVoiceMessage(String s, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onWaitingFaxMessage(String s, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onRecvDtmfTone(long sessionId, int tone) {

    }

    @Override
    public void onRecvOptions(String s) {

    }

    @Override
    public void onRecvInfo(String s) {

    }

    @Override
    public void onRecvNotifyOfSubscription(long subscribeId, String s, byte[] sipMessage, int sipMessageLength) {

    }

    @Override
    public void onPresenceRecvSubscribe(long subscribeId, String fromDisplayName, String from, String subject) {

    }

    @Override
    public void onPresenceOnline(String fromDisplayName, String from, String stateText) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteUpdated");
    }

    @Override
    public void onPresenceOffline(String fromDisplayName, String from) {
        Log.d(logTag, "JallanorAVCSDK :: onInviteUpdated");
    }

    /**
     * Decodes the whole array as UTF-8, whatever messageDataLength says, and routes by substring
     * with the first match winning. Text containing VIDEO_RTCP only changes the resolution, even
     * if it also contains START_REMOTE. START_REMOTE and STOP_REMOTE go to onRemoteStart and
     * onRemoteStop, and anything else reaches onMessage unchanged.
     */
    @Override
    public void onRecvMessage(long sessionId, String mimeType,
                              String subMimeType, byte[] messageData,
                              int messageDataLength) {
        Log.d(logTag, "JallanorAVCSDK onRecvMessage " + messageDataLength);
        try {
            String msg = new String(messageData, "UTF-8");
            Log.d(logTag, "onRecvMessage " + msg);

            if (msg.contains("VIDEO_RTCP")) {
                // Applied directly without updating resolutionIndex, so a redial in onInviteClosed
                // goes back to the registered size.
                Point videoResolution = getResolution(6); //set Resolution 1280x720
                Log.d(logTag, "x, y :  " + videoResolution.x + ", " + videoResolution.y);
                int resulutionResult = sipSdk.setVideoResolution(videoResolution.x, videoResolution.y);
                Log.d(logTag, "resulutionResult : " + resulutionResult);
            } else if (msg.contains("START_REMOTE")) {
                listener.onRemoteStart(callType);
            } else if (msg.contains("STOP_REMOTE")) {
                listener.onRemoteStop(callType);
            } else {
                listener.onMessage(msg, callType);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Out-of-dialog messages are only logged, never forwarded to the listener.
     */
    @Override
    public void onRecvOutOfDialogMessage(String fromDisplayName,
                                         String from, String fromSipHost, String toDisplayName,
                                         String to, String toSipHost, byte[] messageData,
                                         int messageDataLength, String mimeType) {

        try {
            Log.d(logTag, "onRecvOutOfDialogMessage " + new String(messageData, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send results, file-playback ends, RTP packets and raw video frames below are ignored; the
     * raw audio callback only logs.
     */
    @Override
    public void onSendMessageSuccess(long sessionId, long messageId) {
    }

    @Override
    public void onSendMessageFailure(long sessionId, long messageId, String reason, int code) {

    }

    @Override
    public void onSendOutOfDialogMessageSuccess(long messageId,
                                                String fromDisplayName, String from, String toDisplayName,
                                                String to) {

    }

    @Override
    public void onSendOutOfDialogMessageFailure(long messageId,
                                                String fromDisplayName, String from, String toDisplayName,
                                                String to, String reason, int code) {

    }

    @Override
    public void onPlayAudioFileFinished(long sessionId, String fileName) {

    }

    @Override
    public void onPlayVideoFileFinished(long sessionId) {

    }

    @Override
    public void onReceivedRTPPacket(long sessionId, boolean isAudio,
                                    byte[] RTPPacket, int packetSize) {

    }

    @Override
    public void onSendingRTPPacket(long sessionId, boolean isAudio,
                                   byte[] RTPPacket, int packetSize) {

    }

    @Override
    public void onAudioRawCallback(long sessionId, int enumAudioCallbackMode, byte[] bytes, int i, int i1) {
        Log.d(logTag, "JallanorAVCSDK :: Call is made");
    }

    @Override
    public void onVideoRawCallback(long l, int i, int i1, int i2, byte[] bytes, int i3) {

    }

    /**
     * Records the route in audioRoute (0 speaker, 1 earpiece) so onInviteConnected can reapply it
     * for All calls, then sets both the SDK device and the system speakerphone flag. AudioManager
     * failures are swallowed so the SDK route still applies; if sipSdk is null, nothing changes,
     * not even audioRoute.
     */
    public void setSpeakerphone(boolean on) {
        if (sipSdk != null) {
            if (on) {
                audioRoute = 0;
                sipSdk.setAudioDevice(PortSipEnumDefine.AudioDevice.SPEAKER_PHONE);
                try {
                    audioManager.setSpeakerphoneOn(true);
                } catch (Exception e) {
                }
            } else {
                audioRoute = 1;
                sipSdk.setAudioDevice(PortSipEnumDefine.AudioDevice.EARPIECE);
                try {
                    audioManager.setSpeakerphoneOn(false);
                } catch (Exception e) {
                }
            }
        }
    }

}
