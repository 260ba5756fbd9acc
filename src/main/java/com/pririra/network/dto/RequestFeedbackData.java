package com.pririra.network.dto;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feedback report to the Pririra server: which service it is about, the feedback code and the
 * order of the info-push it answers.
 */
public class RequestFeedbackData {
    private final String packageName;
    private String serviceClass;
    private String feedbackCode;
    private int ipeOrder;

    public RequestFeedbackData(Context context) {
        this.packageName = context != null ? context.getPackageName() : null;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public void setFeedbackCode(String feedbackCode) {
        this.feedbackCode = feedbackCode;
    }

    public String getFeedbackCode() {
        return feedbackCode;
    }

    public void setIPEOrder(int ipeOrder) {
        this.ipeOrder = ipeOrder;
    }

    public int getIPEOrder() {
        return ipeOrder;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("packageName", packageName);
        obj.put("serviceClass", serviceClass);
        obj.put("feedbackCode", feedbackCode);
        obj.put("ipeOrder", ipeOrder);
        return obj;
    }
}
