package app.pririra.core;

import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class PublicKeyCallback2 implements PublicKeyListener {
    public final TapPayActivity activity;
    public final byte[] keyBytes;
    public final String keyName;

    @Override
    public void onStart() {
        PririRaLog.i(TapPayLogText.decode(""), ExecutorHolder.xorDecode(""));
    }

    @Override
    public void onResponse(ResponseModelPublicKeyData responseModel, String resultCode) {
        if (TapPayActivity.getWebView(activity) != null)
            TapPayActivity.getWebView(activity).post(new LoadPageTask(this));

        PririRaLog.i(ExecutorHolder.xorDecode(""), TapPayLogText.decode("") + resultCode);

        if (responseModel != null && resultCode != null) {
            if (ExecutorHolder.xorDecode("").equals(responseModel.getResultCode())) {
                String finalString = TapPayActivity.decryptPayloadFor(activity, keyBytes, responseModel.getKey());

                // Wipe the key material once it has been used
                for (int i = 0, l = keyBytes.length; i < l; i++) {
                    keyBytes[i] = '0';
                }

                if (TapPayActivity.getWebView(activity) != null) {
                    TapPayActivity.setPaymentMode(activity, true);
                    TapPayActivity.getWebView(activity).post(new PublicKeyLoadedTask(this, finalString, responseModel));
                }
            } else {
                if (TapPayActivity.getWebView(activity) != null) {
                    TapPayActivity.setPaymentMode(activity, false);
                    TapPayActivity.getWebView(activity).post(new PublicKeyResultRunnable(this, responseModel));
                }
            }
        } else {
            if (TapPayActivity.getWebView(activity) != null)
                TapPayActivity.getWebView(activity).post(new TapPayLoadTask(this));
        }

    }

    public PublicKeyCallback2(TapPayActivity activity, byte[] keyBytes, String keyName) {
        this.activity = activity;
        this.keyBytes = keyBytes;
        this.keyName = keyName;
    }
}
