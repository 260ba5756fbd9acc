package app.pririra.core;

import android.os.Build;
import android.telephony.PhoneStateListener;

import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.util.PririRaLog;

public class PhoneCallStateListener extends PhoneStateListener {
    public final PopupCallWatcher owner;

    @Override
    public void onCallStateChanged(int i, String str) {
        PririRaLog.d(
                ErrorStrings.decode(""),
                OverlayWindow2.decodeXor("") + i
        );

        int feedbackPopupIndex;
        if (LockPopupManager.getTasks() == null) {
            return;
        }
        if (LockPopupManager.getTasks().isEmpty()) {
            return;
        }
        if (LockPopupManager.getLockQueue() == null) {
            return;
        }
        if (LockPopupManager.getLockQueue().isEmpty()) {
            return;
        }
        if (this.owner.request == null || ErrorStrings.decode("").equals(this.owner.request.getStatus())) {
            return;
        }
        RequestFeedbackData requestFeedbackData = new RequestFeedbackData(LockPopupManager.getContext());
        String serviceClass = this.owner.request.getServiceClass();

        if (!StringChecks.isEmpty(serviceClass)) {
            requestFeedbackData.setServiceClass(serviceClass);
        } else {
            requestFeedbackData.setServiceClass(OverlayWindow2.decodeXor(""));
        }

        requestFeedbackData.setIPEOrder(this.owner.request.getIpeOrder());

        if (i != 0) {
            if (i == 1) {
                PririRaLog.d(
                        ErrorStrings.decode(""),
                        OverlayWindow2.decodeXor("")
                );
            } else if (i == 2) {
                PririRaLog.d(
                        OverlayWindow2.decodeXor(""),
                        ErrorStrings.decode("")
                );

                LockPopupManager.setPopupActive(true);
            }

            return;
        }

        PririRaLog.d(
                ErrorStrings.decode(""),
                OverlayWindow2.decodeXor("")
        );

        feedbackPopupIndex = this.owner.queue.indexOf(this.owner.request);
        if (feedbackPopupIndex >= 0) {
            LockPopupManager.removeAt(this.owner.queue, feedbackPopupIndex);
        }

        if (LockPopupManager.getFeedbackItems() != null) {
            if (LockPopupManager.getFeedbackItems().size() <= 1) {
                SessionHandle session = StringUtil2.getSession();
                if (session != null) {
                    session.close();
                }
            }
        }

        byte stateCode = this.owner.request.getStateCode();

        if (!LockPopupManager.checkState(this.owner.queue, Byte.valueOf(stateCode), i)) {
            requestFeedbackData.setFeedbackCode(ErrorStrings.decode(""));

            PririRaLog.d(
                    OverlayWindow2.decodeXor(""),
                    ErrorStrings.decode("")
            );

            LockPopupManager.sendFeedback(this.owner.queue, requestFeedbackData);
            LockPopupManager.releaseOrder(this.owner.request.getIpeOrder());
            return;
        }

        if ((Build.VERSION.SDK_INT < 28 || (Build.VERSION.SDK_INT >= 28 &&
                LockPopupManager.getContext().checkSelfPermission(OverlayWindow2.decodeXor("")) == 0)) &&
                this.owner.request.needsVerification()) {
            String s = this.owner.request.getCompareValue();
            String s2 = LockPopupManager.getStoredValue(this.owner.queue);

            PririRaLog.e(
                    ErrorStrings.decode(""),
                    OverlayWindow2.decodeXor("") + s +
                            ErrorStrings.decode("") + s2
            );

            if (StringChecks.isEmpty(s2) || StringChecks.isEmpty(s)) {
                requestFeedbackData.setFeedbackCode(OverlayWindow2.decodeXor(""));
                LockPopupManager.sendFeedback(this.owner.queue, requestFeedbackData);
                LockPopupManager.releaseOrder(this.owner.request.getIpeOrder());
                return;
            } else if (!s.equalsIgnoreCase(s2)) {
                requestFeedbackData.setFeedbackCode(ErrorStrings.decode(""));
                LockPopupManager.sendFeedback(this.owner.queue, requestFeedbackData);
                LockPopupManager.releaseOrder(this.owner.request.getIpeOrder());
                return;
            }
        }

        LockPopupManager.process(this.owner.queue, this.owner.request, true);
        LockPopupManager.refresh();
    }

    public PhoneCallStateListener(PopupCallWatcher popupCallWatcher) {
        this.owner = popupCallWatcher;
    }
}
