package app.pririra.core;

import com.pririra.launcher.LauncherLinker;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

import java.util.Locale;

public class ResultLoadTask implements Runnable {
    public final PublicKeyCallback host;
    public final ResponseModelPublicKeyData tappayData;

    public ResultLoadTask(PublicKeyCallback publicKeyServiceManager, ResponseModelPublicKeyData tappayData) {
        this.host = publicKeyServiceManager;
        this.tappayData = tappayData;
    }

    @Override
    public void run() {
        TapPayStandAloneActivity.getVibrator(host.activity).cancel();

        if (TapPayStandAloneActivity.getWebView(host.activity) == null) {
            return;
        }
        TapPayStandAloneActivity.getWebView(host.activity)
                .loadUrl(
                        LauncherLinker.decode("") + escapeJs(TapPayStandAloneActivity.getUserId(host.activity)) + StringUtil2.decode("") + escapeJs(tappayData.getResultCode()) + LauncherLinker.decode("") + escapeJs(tappayData.getResultDesc()) + StringUtil2.decode(""));
        host.activity.stopNfcDispatch();
    }

    private static String escapeJs(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '`' || c == '<' || c == '>'
                    || c == '%' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
