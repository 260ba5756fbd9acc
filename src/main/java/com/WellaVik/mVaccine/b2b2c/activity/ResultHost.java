package com.WellaVik.mVaccine.b2b2c.activity;

// What the result log's dialogs and popup act on
final class ResultHost {
    final ResultLogActivity activity;

    ResultHost(ResultLogActivity activity) {
        this.activity = activity;
    }
}
