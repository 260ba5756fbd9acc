package app.pririra.core;

import com.anbkorea.cellfie.entry.data.ResponseCode;
import com.anbkorea.cellfie.entry.data.ReturnData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class ResultPageRunnable implements Runnable {
    public final TapPayEntryCallback owner;
    public final ResponseCode responseCode;
    public final ReturnData returnData;

    @Override
    public void run() {
        TapPayActivity.getVibrator(this.owner.activity).cancel();
        if (TapPayActivity.getWebView(this.owner.activity) == null) {
            return;
        }
        PririRaLog.d(
                AsyncRequester.decode(""),
                AppConfig.decodeXor("") + this.responseCode
        );

        TapPayActivity.getWebView(this.owner.activity).loadUrl(
                AsyncRequester.decode("") + escapeJs(TapPayActivity.getMerchantName(this.owner.activity)) +
                        AppConfig.decodeXor("") + this.responseCode.getCode() +
                        AsyncRequester.decode("") + escapeJs(this.returnData.getOutResultMessage()) +
                        AppConfig.decodeXor("")
        );

        FeedbackSender f = new FeedbackSender(
                TapPayActivity.getContext(this.owner.activity),
                TapPayActivity.getSourceIntent(this.owner.activity)
        );

        f.setFeedbackData(
                AsyncRequester.decode(""),
                AppConfig.decodeXor(""),
                AsyncRequester.decode(""),
                AppConfig.decodeXor(""),
                AsyncRequester.decode(""),
                String.valueOf(this.responseCode.getCode()),
                this.responseCode.getMessage(),
                ""
        );

        f.send();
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

    public ResultPageRunnable(TapPayEntryCallback tapPayEntryCallback, ResponseCode responseCode2, ReturnData returnData2) {
        this.owner = tapPayEntryCallback;
        this.responseCode = responseCode2;
        this.returnData = returnData2;
    }
}
