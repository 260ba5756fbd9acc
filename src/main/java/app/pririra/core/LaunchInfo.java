package app.pririra.core;

import org.json.JSONObject;

/**
 * One service the server lists for the app: its order, its class and the lock it asks for.
 */
public class LaunchInfo {
    private final int order;
    private final String serviceClass;
    private final String lock;

    public LaunchInfo(JSONObject obj) {
        this.order = obj.optInt("order", 0);
        this.serviceClass = obj.optString("serviceClass", null);
        this.lock = obj.optString("lock", null);
    }

    public int getOrder() {
        return order;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    public String getLock() {
        return lock;
    }

    @Override
    public String toString() {
        return order + ":" + serviceClass + ":" + lock;
    }
}
