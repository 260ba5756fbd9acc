package app.pririra.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Hands a result to the stand-alone tap-pay page (the page's function name is hidden).
 */
public class PostScriptTask implements Runnable {
    public final TapPayStandAloneActivity activity;
    public final String result;

    public PostScriptTask(TapPayStandAloneActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        if (TapPayStandAloneActivity.getWebView(activity) != null) {
            TapPayStandAloneActivity.getWebView(activity).loadUrl(OverlayWindow2.decodeXor("") + result + OverlayWindow2.decodeXor(""));
        }
    }
}
