package app.pririra.core;

import android.content.Context;
import android.content.Intent;

import com.pririra.network.dto.RequestFeedbackData;

/**
 * A screen's feedback: the screen's service and result, sent by a {@link FeedbackReporter}.
 */
public class FeedbackSender {
    private final Context context;
    private final Intent sourceIntent;
    private final RequestFeedbackData feedbackData;

    public FeedbackSender(Context context, Intent sourceIntent) {
        this(context, new RequestFeedbackData(context), sourceIntent);
    }

    public FeedbackSender(Context context, RequestFeedbackData feedbackData, Intent sourceIntent) {
        this.context = context;
        this.feedbackData = feedbackData;
        this.sourceIntent = sourceIntent;
    }

    /**
     * The report's fields: the service class, the feedback code and the result (code, message)
     * joined with the step names the screen passes.
     */
    public void setFeedbackData(String serviceClass, String serviceType, String step, String stepType,
                                String resultType, String resultCode, String resultMessage, String detail) {
        feedbackData.setServiceClass(serviceClass + serviceType);
        feedbackData.setFeedbackCode(step + stepType + resultType + resultCode + resultMessage + detail);
    }

    public boolean send() {
        return new FeedbackReporter(context, feedbackData, sourceIntent).sendFeedback();
    }

    public boolean sendFeedback() {
        return send();
    }

    public static String decode(String s) {
        return s;
    }
}
