// Stand-in for the AppIron app-integrity service's result (com.barun.appiron.android).
package com.barun.appiron.android;

public class AppIronResult {
    private final String code;

    public AppIronResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
