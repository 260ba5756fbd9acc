// Stand-in for the AppIron app-integrity service (com.barun.appiron.android): there is no integrity server, so it always refuses.
package com.barun.appiron.android;

import android.content.Context;

public class AppIron {
    /** error code of the refusal: the app could not be verified */
    public static final long ERR_NOT_VERIFIED = 9001L;

    private final Context context;
    private String sessionId;
    private String token;

    private AppIron(Context context) {
        this.context = context;
    }

    public static AppIron getInstance(Context context) {
        return new AppIron(context);
    }

    /** Refuses: an integrity check that cannot be made must not pass. */
    public AppIronResult authenticateApp(String url, int timeoutMillis) throws AppIronException {
        throw new AppIronException(ERR_NOT_VERIFIED, "app not verified: " + context.getPackageName() + " at " + url);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
