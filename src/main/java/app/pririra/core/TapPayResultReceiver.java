package app.pririra.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class TapPayResultReceiver extends BroadcastReceiver {

    public final TapPayActivity activity;

    private TapPayResultReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    public TapPayResultReceiver(TapPayActivity activity, AccessMarker marker) {
        this(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(PaymentPayloadBuilder.decode(""))) {
            int statusCode = intent.getIntExtra(NfcFeedbackBuilder.unscramble(""), 1);
            PririRaLog.d(PaymentPayloadBuilder.decode(""), NfcFeedbackBuilder.unscramble("") + statusCode);
            TapPayActivity.postStatusCodeFor(this.activity, statusCode);
        }
    }
}
