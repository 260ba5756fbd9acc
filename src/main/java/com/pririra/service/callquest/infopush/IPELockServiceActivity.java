/*
 * Shows a pushed notice or message once the device is ready for it. The activity reads a
 * serialized CallRecord and a nested push Intent from its launch Intent. If the device is unlocked
 * and the screen is on, it displays the content through SdkSession and finishes. Otherwise it
 * registers a keyguard or interactive receiver and waits, and public static helpers let other
 * classes remove those receivers or run the display step later. Before showing anything, isExpired
 * compares the time since launch with the message's remaining lifetime and, once that has run out,
 * sends a feedback report instead.
 */
package com.pririra.service.callquest.infopush;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.util.PririRaLog;

import java.text.SimpleDateFormat;

import app.pririra.core.CallRecord;
import app.pririra.core.FeedbackSender;
import app.pririra.core.InteractiveReceiver;
import app.pririra.core.KeyguardReceiver;
import app.pririra.core.PushFlags;
import app.pririra.core.PushMessageHandler;
import app.pririra.core.SdkSession;
import app.pririra.core.StringUtils;
import app.pririra.core.UnlockReceiver;
import app.pririra.core.dh;
import app.pririra.core.wd;

public class IPELockServiceActivity extends Activity {
    /**
     * Message payload read from the launch Intent; it stays null until onCreate reads it, and both
     * launchPushScreen and isExpired take their fields from it.
     */
    private CallRecord pushInfo = null;
    /**
     * Millisecond timestamp from the launch Intent, defaulting to 0; isExpired skips its check
     * unless this is positive.
     */
    private long startTime;
    private KeyguardReceiver keyguardReceiver = null;
    private InteractiveReceiver interactiveReceiver = null;
    private UnlockReceiver unlockReceiver = null;
    /**
     * True when any of the three restricted bits is set in the payload's flags byte; every
     * SdkSession show call receives it unchanged.
     */
    private boolean hasRestrictedFlags;
    /**
     * Intent the activity was started with, restored from saved state after recreation so that
     * onSaveInstanceState can store it again.
     */
    private Intent launchIntent = null;
    /**
     * Intent nested inside the launch Intent; SdkSession and PushMessageHandler are built from it
     * and FeedbackSender receives it.
     */
    private Intent pushIntent = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears receivers left from an earlier pass; on a fresh instance all three fields are
        // null, so this does nothing.
        unregisterReceivers();
        // A fresh start uses getIntent(), while a recreated activity uses the Intent that
        // onSaveInstanceState stored.
        if (bundle == null) {
            launchIntent = getIntent();
        } else {
            launchIntent = bundle.getParcelable(dh.b_6(""));
        }
        Intent intent = launchIntent;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // When this boolean extra is true, the activity only listens for an unlock
                // broadcast and reads no payload.
                if (extras.getBoolean(wd.b(""), false)) {
                    UnlockReceiver unlockReceiver = new UnlockReceiver(this, null);
                    this.unlockReceiver = unlockReceiver;
                    // The three-argument registerReceiver overload exists from API 26, so
                    // receivers here are registered only on API 26 and above.
                    if (Build.VERSION.SDK_INT >= 26) {
                        registerReceiver(unlockReceiver, new IntentFilter(dh.b_6("")), 2);
                    }
                } else {
                    startTime = launchIntent.getLongExtra(wd.b(""), 0);
                    // API 33 added the typed getParcelableExtra and getSerializableExtra
                    // overloads; older releases use the untyped ones.
                    if (Build.VERSION.SDK_INT >= 33) {
                        pushIntent = launchIntent.getParcelableExtra(dh.b_6(""), Intent.class);
                        pushInfo = (CallRecord) launchIntent.getSerializableExtra(wd.b(""), CallRecord.class);
                    } else {
                        pushIntent = launchIntent.getParcelableExtra(dh.b_6(""));
                        pushInfo = (CallRecord) launchIntent.getSerializableExtra(wd.b(""));
                    }
                    if (pushInfo != null) {
                        try {
                            Context applicationContext = getApplicationContext();
                            boolean isKeyguardLocked = ((KeyguardManager) applicationContext.getSystemService(dh.b_6(""))).inKeyguardRestrictedInputMode();
                            boolean isScreenOn = ((PowerManager) applicationContext.getSystemService(wd.b(""))).isInteractive();
                            // Dropping any receivers before choosing a branch means at most one of
                            // the keyguard and interactive receivers is registered afterwards.
                            unregisterReceivers();
                            byte flags = pushInfo.getFlags();
                            // Example: if flags has only the second restricted bit set, the second
                            // AND is nonzero and the result is true; with flags 0, all three ANDs
                            // give 0 and the result is false.
                            this.hasRestrictedFlags = (PushFlags.firstRestrictedFlag.byteValue() & flags) != 0 || (PushFlags.secondRestrictedFlag.byteValue() & flags) != 0 || (PushFlags.thirdRestrictedFlag.byteValue() & flags) != 0;
                            // A locked device waits for the keyguard receiver even when its screen
                            // is on; the content is shown right away only when the device is both
                            // unlocked and interactive.
                            if (isKeyguardLocked) {
                                this.keyguardReceiver = new KeyguardReceiver(this, null);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    registerReceiver(this.keyguardReceiver, new IntentFilter(dh.b_6("")), 2);
                                }
                            } else if (isScreenOn) {
                                // Nothing needs to wait in this case, so the content is shown and
                                // the activity closes immediately.
                                launchPushScreen();
                                finish();
                            } else {
                                this.interactiveReceiver = new InteractiveReceiver(this, null);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    registerReceiver(this.interactiveReceiver, new IntentFilter(wd.b("")), 2);
                                }
                            }
                        } catch (Exception e) {
                            PririRaLog.ExceptionErrorInfo(this, dh.b_6("") + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the display call from the message type and display type, and shows nothing when
     * isExpired reports that the message has run out.
     */
    private void launchPushScreen() {
        PririRaLog.d(wd.b(""), dh.b_6(""));

        try {
            SdkSession nodePushManager = new SdkSession(this, this.pushIntent, this.pushInfo.getServiceClass());
            if (this.pushInfo != null) {
                if (isExpired()) {
                    return;
                }
                // For the first message type, API 30 and above pass the notice detail, API 26 to
                // 29 use the compat call without it, and lower releases show nothing.
                if (this.pushInfo.getMessageType().equalsIgnoreCase(wd.b(""))) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        nodePushManager.showNotice(this.pushInfo.getNoticeContent(), this.pushInfo.getNoticeDetail(), this.pushInfo.getNoticeTitle(), this.pushInfo.getNoticeLink(), this.hasRestrictedFlags, this.pushInfo.getPushData());
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        nodePushManager.showNoticeCompat(this.pushInfo.getNoticeContent(), this.pushInfo.getNoticeTitle(), this.pushInfo.getNoticeLink(), this.hasRestrictedFlags, this.pushInfo.getPushData());
                    }
                } else if (this.pushInfo.getMessageType().equalsIgnoreCase(dh.b_6(""))) {
                    // Within the second message type, one display type adds the popup option and
                    // any other display type shows the plain message.
                    if (this.pushInfo.getDisplayType().equalsIgnoreCase(wd.b(""))) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            nodePushManager.showMessageWithOption(this.pushInfo.getMessageContent(), this.pushInfo.getPopupOption(), this.hasRestrictedFlags, this.pushInfo.getPushData());
                        }
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        nodePushManager.showMessage(this.pushInfo.getMessageContent(), this.hasRestrictedFlags, this.pushInfo.getPushData());
                    }
                }
            }
        } catch (Exception e) {
            PririRaLog.ExceptionErrorInfo(this, dh.b_6("") + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before super.onDestroy so none stays registered after the activity
        // is gone.
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the launch Intent is saved; the next onCreate reads pushIntent, pushInfo and
        // startTime from it again.
        Intent intent = this.launchIntent;
        if (intent != null) {
            bundle.putParcelable(wd.b(""), intent);
        }
    }

    /**
     * Returns true only when every step succeeds and the time since startTime reaches the
     * remaining lifetime; missing fields, another handled type, a parse failure or a non-positive
     * duration all give false.
     */
    private boolean isExpired() {
        PririRaLog.d(dh.b_6(""), wd.b(""));
        if (this.pushIntent != null && this.startTime > 0) {
            PushMessageHandler pushMessageHandler = new PushMessageHandler(this.pushIntent);
            String messageType = pushMessageHandler.handleIntent();
            // The expiry check applies only when the handler's result equals this one type string.
            if (dh.b_6("").equals(messageType)) {
                String referenceTime = pushMessageHandler.getStore().getReferenceTime();
                String currentTime = this.pushInfo.getCurrentTime();
                String duration = this.pushInfo.getDuration();
                PririRaLog.d(wd.b(""), dh.b_6("") + referenceTime);
                PririRaLog.d(wd.b(""), dh.b_6("") + currentTime);
                PririRaLog.d(wd.b(""), dh.b_6("") + duration);
                if (!StringUtils.isEmpty(referenceTime) && !StringUtils.isEmpty(currentTime) && !StringUtils.isEmpty(duration)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(wd.b(""));
                    try {
                        long referenceMillis = simpleDateFormat.parse(referenceTime).getTime();
                        long currentMillis = simpleDateFormat.parse(currentTime).getTime();
                        // The duration string is multiplied by 1000 so it can be combined with the
                        // parsed millisecond times.
                        long durationMillis = Long.parseLong(duration) * 1000;
                        if (durationMillis <= 0) {
                            return false;
                        }
                        PririRaLog.d(dh.b_6(""), wd.b("") + referenceMillis);
                        PririRaLog.d(dh.b_6(""), wd.b("") + currentMillis);
                        PririRaLog.d(dh.b_6(""), wd.b("") + durationMillis);
                        // Example: a duration of 60 gives 60000 ms, and a currentTime 10000 ms
                        // after referenceTime leaves 50000, so the message expires once 50 s have
                        // passed since startTime; a negative result makes it expire at once.
                        long remainingTime = durationMillis - (currentMillis - referenceMillis);
                        PririRaLog.d(dh.b_6(""), wd.b("") + remainingTime);
                        PririRaLog.d(dh.b_6(""), wd.b("") + (System.currentTimeMillis() - this.startTime));
                        if (System.currentTimeMillis() - this.startTime >= remainingTime) {
                            RequestFeedbackData requestFeedbackData = new RequestFeedbackData(this);
                            // An empty service class is replaced by a fixed fallback so the
                            // feedback request still carries one.
                            if (StringUtils.isEmpty(this.pushInfo.getServiceClass())) {
                                requestFeedbackData.setServiceClass(dh.b_6(""));
                            } else {
                                requestFeedbackData.setServiceClass(this.pushInfo.getServiceClass());
                            }
                            requestFeedbackData.setFeedbackCode(wd.b(""));
                            sendFeedback(requestFeedbackData);
                            // Returning true makes launchPushScreen return before showing
                            // anything, so an expired message produces feedback in place of a
                            // display.
                            return true;
                        }
                    } catch (Exception e) {
                        PririRaLog.printStackTrace(e);
                        PririRaLog.ExceptionErrorInfo(this, dh.b_6("") + e.getMessage());
                    }
                }
            }
        }
        return false;
    }


    /**
     * These static helpers let other classes run the private unregisterReceivers and
     * launchPushScreen on a given instance.
     */
    public static void unregisterReceiversOf(IPELockServiceActivity iPELockServiceActivity) {
        iPELockServiceActivity.unregisterReceivers();
    }


    public static void launchPushScreenOf(IPELockServiceActivity iPELockServiceActivity) {
        iPELockServiceActivity.launchPushScreen();
    }

    /**
     * Each field is nulled after unregistering, so repeated calls from onCreate and onDestroy
     * never unregister the same receiver twice; an exception skips the remaining receivers and is
     * only logged.
     */
    private void unregisterReceivers() {
        try {
            KeyguardReceiver keyguardReceiver = this.keyguardReceiver;
            if (keyguardReceiver != null) {
                unregisterReceiver(keyguardReceiver);
                this.keyguardReceiver = null;
            }
            InteractiveReceiver interactiveReceiver = this.interactiveReceiver;
            if (interactiveReceiver != null) {
                unregisterReceiver(interactiveReceiver);
                this.interactiveReceiver = null;
            }
            UnlockReceiver unlockReceiver = this.unlockReceiver;
            if (unlockReceiver != null) {
                unregisterReceiver(unlockReceiver);
                this.unlockReceiver = null;
            }
        } catch (Exception e) {
            PririRaLog.ExceptionErrorInfo(this, wd.b("") + e.getMessage());
        }
    }

    /**
     * Builds a FeedbackSender for this request together with the push Intent and sends it straight
     * away.
     */
    private void sendFeedback(RequestFeedbackData requestFeedbackData) {
        new FeedbackSender(this, requestFeedbackData, this.pushIntent).sendFeedback();
    }
}
