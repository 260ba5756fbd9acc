package app.pririra.core;

import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * The server's key answer for the stand-alone screen: with the key the payment data is opened and
 * the payment starts; a refusal is shown on the page; no answer fails the payment.
 */
public class PublicKeyCallback implements PublicKeyListener {
    public final TapPayStandAloneActivity activity;
    public final byte[] payload;
    public final String urlPath;

    public PublicKeyCallback(TapPayStandAloneActivity activity, byte[] payload, String urlPath) {
        this.activity = activity;
        this.payload = payload;
        this.urlPath = urlPath;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResponse(ResponseModelPublicKeyData data, String resultCode) {
        if (data == null || resultCode == null) {
            activity.onFailure();
            return;
        }
        if (ExecutorHolder.xorDecode("").equals(data.getResultCode())) {
            String settings = TapPayStandAloneActivity.decryptPayloadFor(activity, payload, data.getKey());
            activity.startPayment(urlPath, TapPayStandAloneActivity.getUserId(activity), settings);
        } else if (TapPayStandAloneActivity.getWebView(activity) != null) {
            TapPayStandAloneActivity.getWebView(activity).post(new ResultLoadTask(this, data));
        }
    }
}
