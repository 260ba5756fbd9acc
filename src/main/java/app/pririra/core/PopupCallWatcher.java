package app.pririra.core;

/**
 * Watches the call for one queued info push (PhoneCallStateListener does the work).
 */
public class PopupCallWatcher {
    public final LockPopupManager queue;
    public final CallRecord request;
    public final PhoneCallStateListener listener;

    public PopupCallWatcher(LockPopupManager queue, CallRecord request) {
        this.queue = queue;
        this.request = request;
        this.listener = new PhoneCallStateListener(this);
    }
}
