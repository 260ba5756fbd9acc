package com.WellaVik.mVaccine.b2b2c.util;

// Told when the scan service has been reset
public interface ResetCallback {
    void onComplete();
}
