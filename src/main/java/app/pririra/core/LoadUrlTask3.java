package app.pririra.core;

import com.pririra.network.dto.RequestNfcFeedbackData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class LoadUrlTask3 implements Runnable {
    public final TapPayEntryCallback host;

    @Override
    public void run() {
        if (TapPayActivity.getWebView(host.activity) == null) {
            return;
        }
        TapPayActivity.getWebView(host.activity).loadUrl(
            ActionLauncher.decode("")
        );
        PririRaLog.d(
            RequestNfcFeedbackData.decodeString(""),
            ActionLauncher.decode("")
        );
    }

    public LoadUrlTask3(TapPayEntryCallback host) {
        this.host = host;
    }
}
