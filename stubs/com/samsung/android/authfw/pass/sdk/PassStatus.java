// Stand-in for the Samsung Pass SDK (a device sign-in service): states of the service.
package com.samsung.android.authfw.pass.sdk;

public final class PassStatus {
    public static final int NOT_AVAILABLE = -1;

    private PassStatus() {
    }

    public static String stringValueOf(int state) {
        return state == NOT_AVAILABLE ? "NOT_AVAILABLE" : "STATE_" + state;
    }
}
