/*
 * Callbacks through which the SIP session handler reports registration, call setup and closure,
 * hang-up, remote start and stop, and text messages, all but onHangup tagged with the Channel
 * concerned.
 */
package net.jallanor.koinoavc;

public interface SessionListener {
    void onRegistered(int res, JallanorAVCSDK.Channel callType);
    void onUnregistered(int res, JallanorAVCSDK.Channel callType);
    void onHangup();
    void onHangupResult(int res, JallanorAVCSDK.Channel callType);

    void onCallConnected(int res, JallanorAVCSDK.Channel callType);
    void onCallClosed(int res, JallanorAVCSDK.Channel callType);
    void onRegisterFailed(int res, JallanorAVCSDK.Channel callType);
    void onRemoteStart(JallanorAVCSDK.Channel callType);
    void onRemoteStop(JallanorAVCSDK.Channel callType);
    void onMessage(String message, JallanorAVCSDK.Channel callType);
}
