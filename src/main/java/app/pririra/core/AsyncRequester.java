package app.pririra.core;

import android.os.Handler;
import android.os.Looper;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.util.PririRaLog;

import java.util.concurrent.Executors;

public class AsyncRequester {

    private final boolean debug;
    private final int timeoutMillis;
    private ResultCallback4 dataCallback;
    private PublicKeyListener callback;
    public AsyncRequester(boolean debug, int timeoutMillis){
        this.debug = debug;
        this.timeoutMillis = timeoutMillis;
    }

    public AsyncRequester(boolean debug){
        this(debug, 3000);
    }

    public AsyncRequester(){
        this(false);
    }


    public void requestData(ResultCallback4 n, String merchantId, String paymentId, Endpoint type, String data) {
        dataCallback = n;
        try {
            Executors.newSingleThreadExecutor().execute(() -> {
                ServiceHttpClient client = new ServiceHttpClient();

                ResponseModelData result = client.requestServiceData(merchantId, paymentId, type, data);

                new Handler(Looper.getMainLooper()).post(() -> dataCallback.onResult(result, client.getResultCode()));
            });


        } catch (Exception e) {
            PririRaLog.e(ScreenStrings.decode(""), e.getMessage());
            new Handler(Looper.getMainLooper()).post(() -> dataCallback.onEmpty());
        }


    }

    public void requestPublicKey(PublicKeyListener l, String merchantId, String paymentId, Endpoint responseType) {
        callback = l;
        try {
            Executors.newSingleThreadExecutor().execute(() -> {
                ServiceHttpClient client = new ServiceHttpClient();

                ResponseModelPublicKeyData result = client.requestPublicKey(merchantId, paymentId, responseType);

                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result, client.getResultCode()));
            });

        } catch (Exception e) {
            PririRaLog.e(LaunchGuard2.xorDecode(""), e.getMessage());
            new Handler(Looper.getMainLooper()).post(() -> callback.onEmpty());
        }


    }

    // Decodes a string obfuscated with alternating XOR keys, walking from the end
    public static String decode(String s) {
        int length = s.length();
        char[] chars = new char[length];
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ 0x24);
            int next = i - 1;
            if (next < 0) {
                break;
            }
            chars[next] = (char) (s.charAt(next) ^ 0x5f);
            i = next - 1;
        }
        return new String(chars);
    }
}
