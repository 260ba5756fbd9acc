package app.pririra.core;

import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class PublicKeyResultRunnable implements Runnable {
    public final PublicKeyCallback2 owner;
    public final ResponseModelPublicKeyData publicKeyData;

    @Override
    public void run() {
        TapPayActivity.getVibrator(this.owner.activity).cancel();
        if (TapPayActivity.getWebView(this.owner.activity) == null) {
            return;
        }
        PririRaLog.d(
                StateHolder.decode(""),
                LaunchGuard2.xorDecode("") + this.publicKeyData.getResultCode()
        );

        TapPayActivity.getWebView(this.owner.activity).loadUrl(
                StateHolder.decode("") + escapeJs(TapPayActivity.getMerchantName(this.owner.activity)) +
                        LaunchGuard2.xorDecode("") + escapeJs(this.publicKeyData.getResultCode()) +
                        StateHolder.decode("") + escapeJs(this.publicKeyData.getResultDesc()) +
                        LaunchGuard2.xorDecode("")
        );

        FeedbackSender f = new FeedbackSender(
                TapPayActivity.getContext(this.owner.activity),
                TapPayActivity.getSourceIntent(this.owner.activity)
        );

        f.setFeedbackData(
                StateHolder.decode(""),
                LaunchGuard2.xorDecode(""),
                StateHolder.decode(""),
                LaunchGuard2.xorDecode(""),
                StateHolder.decode(""),
                String.valueOf(this.publicKeyData.getResultCode()),
                this.publicKeyData.getResultDesc(),
                ""
        );

        f.send();
        this.owner.activity.resetIntegrity();
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public PublicKeyResultRunnable(PublicKeyCallback2 publicKeyCallback2, ResponseModelPublicKeyData responseModelPublicKeyData) {
        this.owner = publicKeyCallback2;
        this.publicKeyData = responseModelPublicKeyData;
    }
}
