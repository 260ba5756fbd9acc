package com.dalleria.oms.validator;

import android.os.Bundle;

public interface IOnePassPinValidateResultCallback {
    void onSuccess(Bundle bundle);

    void onError(String errorCode, Bundle bundle);
}
