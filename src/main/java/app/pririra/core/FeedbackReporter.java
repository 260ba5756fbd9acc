package app.pririra.core;

import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.LauncherLinker;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;

import org.json.JSONObject;

/**
 * Sends a feedback report, with the extras of the push that started the service, to the Pririra
 * server the launcher registered with.
 */
public class FeedbackReporter {
    private final Context context;
    private final RequestFeedbackData feedbackData;
    private final Intent sourceIntent;

    public FeedbackReporter(Context context, RequestFeedbackData feedbackData, Intent sourceIntent) {
        this.context = context;
        this.feedbackData = feedbackData;
        this.sourceIntent = sourceIntent;
    }

    /** Posts the report; false when there is no server or nothing to report. */
    public boolean sendFeedback() {
        if (context == null || feedbackData == null) {
            return false;
        }
        String server = LauncherLinker.getServerUrl(context);
        if (StringUtils.isEmpty(server)) {
            return false;
        }
        try {
            JSONObject payload = feedbackData.toJson();
            if (sourceIntent != null && sourceIntent.getExtras() != null) {
                JSONObject push = new JSONObject();
                for (String key : sourceIntent.getExtras().keySet()) {
                    push.put(key, String.valueOf(sourceIntent.getExtras().get(key)));
                }
                payload.put("push", push);
            }
            new AsyncRequester().requestData(new ResultCallback4() {
                @Override
                public void onResult(ResponseModelData responseData, String resultCode) {
                    PririRaLog.d(decodeXor(""), decodeXor("") + resultCode);
                }

                @Override
                public void onEmpty() {
                    PririRaLog.d(decodeXor(""), decodeXor(""));
                }
            }, server, payload.toString(), Endpoint.JSON, decodeXor(""));
            return true;
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return false;
        }
    }

    public static String decodeXor(String s) {
        return s;
    }
}
