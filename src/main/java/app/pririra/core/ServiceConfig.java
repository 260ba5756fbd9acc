package app.pririra.core;

import org.json.JSONObject;

/**
 * One service order from the Pririra server, as a push carries it: where to report, which
 * service and screen, and for which phone number.
 */
public class ServiceConfig {
    private final JSONObject data;

    public ServiceConfig(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }

    private String field(String name) {
        return data.has(name) ? data.optString(name, null) : null;
    }

    public String getUrl() { return field("url"); }
    public String getAccount() { return field("account"); }
    public String getAuthCode() { return field("authCode"); }
    public String getCallbackAgent() { return field("callbackAgent"); }
    public String getCode() { return field("code"); }
    public String getLabel() { return field("label"); }
    public String getNumber() { return field("number"); }
    public String getPhoneNumber() { return field("phoneNumber"); }
    public String getServiceId() { return field("serviceId"); }
    public String getServiceNo() { return field("serviceNo"); }
    public String getServiceType() { return field("serviceType"); }
    public String getServiceUrl() { return field("serviceUrl"); }
    public String getKey() { return field("key"); }
    public String getTarget() { return field("target"); }
    public String getReferenceTime() { return field("referenceTime"); }

    @Override
    public String toString() {
        return data.toString();
    }
}
