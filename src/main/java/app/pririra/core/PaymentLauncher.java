package app.pririra.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pririra.service.tappay.view.TapPayActivity;

public class PaymentLauncher implements Runnable {

    public final String sessionId;
    public final byte[] payload;
    public final boolean autoClose;
    public final boolean popup;

    @Override
    public void run() {
        GateFlags.unblock();

        Intent intent = new Intent(OverlayManager.getContext(), TapPayActivity.class);
        intent.addFlags(343932928);
        intent.putExtra(CallbackHolder.xorDecode(""), sessionId);
        intent.putExtra(ErrorKeys.decode(""), sessionId);

        intent.putExtra(CallbackHolder.xorDecode(""), payload);
        intent.putExtra(ErrorKeys.decode(""), autoClose);
        intent.putExtra(CallbackHolder.xorDecode(""), popup);
        intent.putExtra(ErrorKeys.decode(""), OverlayManager.getLaunchIntent().getExtras());

        try {
            OverlayManager.getContext().startActivity(intent);
            TapPayActivity.setUiHandler(OverlayManager.getMessageHandler());
            TapPayActivity.setCallbackHandler(OverlayManager.getResultHandler());
            FeedbackSender msgSender = new FeedbackSender(OverlayManager.getContext(), OverlayManager.getLaunchIntent());
            msgSender.setFeedbackData(CallbackHolder.xorDecode(""), ErrorKeys.decode(""), CallbackHolder.xorDecode(""), ErrorKeys.decode(""), CallbackHolder.xorDecode(""), ErrorKeys.decode(""), "", "");
            msgSender.send();


        } catch (Exception e) {
            FeedbackSender msgSender = new FeedbackSender(OverlayManager.getContext(), OverlayManager.getLaunchIntent());
            msgSender.setFeedbackData(CallbackHolder.xorDecode(""), ErrorKeys.decode(""), CallbackHolder.xorDecode(""), ErrorKeys.decode(""), CallbackHolder.xorDecode(""),  ErrorKeys.decode(""), e.getMessage(), "");
            msgSender.send();

            OverlayManager.finishWithError(CallbackHolder.xorDecode(""), ErrorKeys.decode(""));
        }


        new Handler(Looper.getMainLooper()).postDelayed(() -> GateFlags.notifyIfAllowed(autoClose, popup), 200);
    }

    public PaymentLauncher(String sessionId, byte[] payload, boolean autoClose, boolean popup) {
        this.sessionId = sessionId;
        this.payload = payload;
        this.autoClose = autoClose;
        this.popup = popup;
    }
}
