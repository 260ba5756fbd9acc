package app.pririra.core;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.callquest.infopush.IPELockServiceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The info pushes waiting for a call: each is shown (as a lock-screen pop-up) when the call
 * reaches the state it asks for and, where it names a number, only for that number; otherwise the
 * server hears why it was not shown.
 */
public class LockPopupManager {
    private static final List<LaunchInfo> pendingLocks = new ArrayList<>();
    private static final List<PopupCallWatcher> tasks = new ArrayList<>();
    private static final List<CallRecord> lockQueue = new ArrayList<>();
    private static final List<CallRecord> feedbackItems = new ArrayList<>();
    private static final List<CallRecord> wakeItems = new ArrayList<>();
    private static final List<Integer> popupTaskList = new ArrayList<>();
    private static final Map<String, CallRecord> records = new HashMap<>();
    private static final Map<String, FeedbackCountdown> timers = new HashMap<>();
    private static LockPopupManager current;
    private static boolean popupActive;

    private final Context context;
    private final Intent sourceIntent;
    private final TelephonyManager telephonyManager;
    private final List<CallRecord> queue = new ArrayList<>();
    private String storedValue;

    public LockPopupManager(Context context, Intent sourceIntent) {
        this.context = context;
        this.sourceIntent = sourceIntent;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        current = this;
    }

    /** Queues an info push until its call; it is watched while the call lasts. */
    public synchronized PopupCallWatcher add(CallRecord record) {
        queue.add(record);
        synchronized (LockPopupManager.class) {
            lockQueue.add(record);
            feedbackItems.add(record);
            PopupCallWatcher watcher = new PopupCallWatcher(this, record);
            tasks.add(watcher);
            if (telephonyManager != null) {
                telephonyManager.listen(watcher.listener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
            }
            return watcher;
        }
    }

    /** The number of the call now under way, compared with the number a push names. */
    public void setStoredValue(String value) {
        storedValue = value;
    }

    public int indexOf(CallRecord record) {
        return queue.indexOf(record);
    }

    public int findWakeItemIndex(CallRecord call) {
        return wakeItems.indexOf(call);
    }

    public int findPopupTaskIndex(int ipeOrder) {
        return popupTaskList.indexOf(ipeOrder);
    }

    public static synchronized void resetState() {
        pendingLocks.clear();
        tasks.clear();
        lockQueue.clear();
        feedbackItems.clear();
        wakeItems.clear();
        popupTaskList.clear();
        records.clear();
        for (FeedbackCountdown timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
        popupActive = false;
    }

    public static synchronized void setPendingLocks(List<LaunchInfo> locks) {
        pendingLocks.clear();
        if (locks != null) {
            pendingLocks.addAll(locks);
        }
    }

    public static synchronized List<LaunchInfo> getPendingLocks() {
        return new ArrayList<>(pendingLocks);
    }

    public static List<PopupCallWatcher> getTasks() {
        return tasks;
    }

    public static List<CallRecord> getLockQueue() {
        return lockQueue;
    }

    public static List<CallRecord> getFeedbackItems() {
        return feedbackItems;
    }

    public static List<CallRecord> getWakeItems() {
        return wakeItems;
    }

    public static List<Integer> getPopupTaskList() {
        return popupTaskList;
    }

    public static Context getContext() {
        return current == null ? null : current.context;
    }

    public static void setPopupActive(boolean active) {
        popupActive = active;
    }

    public static boolean isPopupActive() {
        return popupActive;
    }

    public static TelephonyManager getTelephonyManager(LockPopupManager manager) {
        return manager.telephonyManager;
    }

    public static String getStoredValue(LockPopupManager manager) {
        return manager.storedValue;
    }

    public static synchronized void removeAt(LockPopupManager manager, int index) {
        CallRecord record = manager.queue.remove(index);
        lockQueue.remove(record);
        feedbackItems.remove(record);
    }

    /** The call is in the state the push waits for. */
    public static boolean matchesCallState(LockPopupManager manager, int wantedState, int callState) {
        return wantedState == callState;
    }

    public static boolean checkState(LockPopupManager manager, Byte stateCode, int callState) {
        return stateCode != null && matchesCallState(manager, stateCode, callState);
    }

    public static void sendFeedback(LockPopupManager manager, RequestFeedbackData data) {
        new FeedbackReporter(manager.context, data, manager.sourceIntent).sendFeedback();
    }

    /** Shows the push as the lock-screen pop-up, now or when the screen allows. */
    public static void process(LockPopupManager manager, CallRecord record, boolean now) {
        Intent intent = new Intent(manager.context, IPELockServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // the pop-up reads the push under its own hidden extra names
        intent.putExtra(wd.b(""), record);
        intent.putExtra(dh.b_6(""), manager.sourceIntent);
        intent.putExtra(wd.b(""), now ? System.currentTimeMillis() : 0L);
        synchronized (LockPopupManager.class) {
            popupTaskList.add(record.getIpeOrder());
        }
        manager.context.startActivity(intent);
    }

    public static void handleCall(LockPopupManager manager, CallRecord call) {
        process(manager, call, true);
        for (Map.Entry<String, CallRecord> e : new ArrayList<>(records.entrySet())) {
            if (e.getValue() == call) {
                stopTimer(e.getKey());
            }
        }
    }

    /** Drops the watches whose push has left the queue. */
    public static synchronized void refresh() {
        tasks.removeIf(w -> w.queue.indexOf(w.request) < 0);
    }

    public static synchronized void releaseOrder(int ipeOrder) {
        popupTaskList.remove(Integer.valueOf(ipeOrder));
        wakeItems.removeIf(r -> r.getIpeOrder() == ipeOrder);
    }

    public static synchronized void removeWakeItem(LockPopupManager manager, int index) {
        wakeItems.remove(index);
    }

    public static synchronized void removePopupTask(LockPopupManager manager, int index) {
        popupTaskList.remove(index);
    }

    /** Waits for a push's call: the countdown checks the call state until its time is up. */
    public synchronized void startTimer(String key, CallRecord call, long millis) {
        records.put(key, call);
        wakeItems.add(call);
        FeedbackCountdown timer = new FeedbackCountdown(this, millis, 100L, call);
        timer.setKey(key);
        timers.put(key, timer);
        timer.start();
    }

    public static synchronized CallRecord findCall(String key) {
        return records.get(key);
    }

    public static synchronized void stopTimer(String key) {
        FeedbackCountdown timer = timers.remove(key);
        if (timer != null) {
            timer.cancel();
        }
    }

    public static synchronized void clearRecord(String key) {
        records.remove(key);
    }
}
