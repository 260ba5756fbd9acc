/*
 * Callback reporting whether an operation succeeded, with a result message.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public interface ResultCallback {
    void onResult(boolean isSuccess, String resultMessage);
}
