package app.pririra.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

/**
 * The tap-pay screen's handler: the settings read by ConfigSource arrive here.
 */
public class CallbackHandler extends Handler {
    public final TapPayActivity activity;

    public CallbackHandler(TapPayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PririRaLog.d(StringPair.decode(""), StringPair.decode("") + msg.what);
    }
}
