package app.pririra.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;
import com.pririra.util.PririRaLog;

/**
 * The stand-alone tap-pay screen's handler: the settings read by ConfigSource arrive here.
 */
public class UiHandler extends Handler {
    public final TapPayStandAloneActivity activity;

    public UiHandler(TapPayStandAloneActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PririRaLog.d(OverlayWindow2.decodeXor(""), OverlayWindow2.decodeXor("") + msg.what);
    }
}
