package app.pririra.core;

import com.anbkorea.cellfie.entry.data.ResponseCode;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

public class WebViewUrlLoader implements Runnable {
    @Override
    public void run() {
        if (TapPayStandAloneActivity.getWebView(this.owner.activity) == null)
            return;
        String url = CallbackHolder.xorDecode("") + TapPayStandAloneActivity.getUserId(this.owner.activity) + TelephonyKeys.decode("") + ResponseCode.C600 + CallbackHolder.xorDecode("") + ResponseCode.C600.getMessage() + TelephonyKeys.decode("");
        TapPayStandAloneActivity.getWebView(this.owner.activity).loadUrl(url);
    }

    public final StandAloneBridge owner;

    public WebViewUrlLoader(StandAloneBridge activity) {
        this.owner = activity;
    }
}
