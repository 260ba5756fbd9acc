package app.pririra.core;

import android.os.Build;

import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.visualars.webview.jsg.JSCallFun;
import com.pririra.util.PririRaLog;

public class FeedbackCountdown extends CallCountdown {

    public long count = 0;

    public final CallRecord callRecord;
    public final LockPopupManager manager;

    public FeedbackCountdown(LockPopupManager manager, long millisInFuture, long countDownInterval, CallRecord callRecord) {
        super(millisInFuture, countDownInterval);

        this.manager = manager;
        this.callRecord = callRecord;
    }

    @Override
    public void handleTick(long millisUntilFinished) {
        count += 100;

        // Only act once per full second
        if (count % 1000 != 0)
            return;

        PririRaLog.d(PayRequestBuilder.xorDecode(""), JSCallFun.decode("") + (int) (count / 1000));

        CallRecord call = LockPopupManager.findCall(getKey());

        if (call == null) {
            LockPopupManager.stopTimer(getKey());
            return;
        }

        if (LockPopupManager.matchesCallState(manager, call.getTypeCode(), LockPopupManager.getTelephonyManager(manager).getCallState()))
            LockPopupManager.handleCall(manager, call);
    }

    @Override
    public void retryPending() {
        CallRecord call = LockPopupManager.findCall(getKey());

        if (call == null)
            return;

        if (LockPopupManager.matchesCallState(manager, call.getTypeCode(), LockPopupManager.getTelephonyManager(manager).getCallState())) {
            LockPopupManager.handleCall(manager, call);
            return;
        }

        RequestFeedbackData requestFeedbackData = new RequestFeedbackData(LockPopupManager.getContext());
        requestFeedbackData.setFeedbackCode(PayRequestBuilder.xorDecode(""));
        String serviceClass = call.getServiceClass();

        if (StringUtils.isEmpty(serviceClass))
            requestFeedbackData.setServiceClass(JSCallFun.decode(""));
        else
            requestFeedbackData.setServiceClass(serviceClass);

        requestFeedbackData.setIPEOrder(call.getIpeOrder());
        LockPopupManager.sendFeedback(manager, requestFeedbackData);
        LockPopupManager.clearRecord(getKey());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int itemIndex = manager.findWakeItemIndex(call);

            if (itemIndex == -1)
                return;

            LockPopupManager.removeWakeItem(manager, itemIndex);

            if (LockPopupManager.getWakeItems() == null || LockPopupManager.getWakeItems().isEmpty()) {
                SessionHandle l = StringUtil2.getListener();

                if (l != null) {
                    l.finish();
                }
            }
        } else {
            int taskIndex = manager.findPopupTaskIndex(call.getIpeOrder());

            if (taskIndex == -1)
                return;

            LockPopupManager.removePopupTask(manager, taskIndex);

            if (LockPopupManager.getPopupTaskList() == null || LockPopupManager.getPopupTaskList().isEmpty()) {
                SessionHandle l = StringUtil2.getListener();

                if (l != null) {
                    l.finish();
                }
            }
        }
    }

    @Override
    public void sendFeedback() {
        RequestFeedbackData requestFeedbackData = new RequestFeedbackData(LockPopupManager.getContext());
        requestFeedbackData.setFeedbackCode(PayRequestBuilder.xorDecode(""));
        String serviceClass = callRecord.getServiceClass();

        if (StringUtils.isEmpty(serviceClass))
            requestFeedbackData.setServiceClass(JSCallFun.decode(""));
        else
            requestFeedbackData.setServiceClass(serviceClass);

        requestFeedbackData.setIPEOrder(callRecord.getIpeOrder());
        LockPopupManager.sendFeedback(manager, requestFeedbackData);
    }
}
