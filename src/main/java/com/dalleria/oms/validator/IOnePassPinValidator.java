package com.dalleria.oms.validator;

public interface IOnePassPinValidator {
    void onValidate(byte[] pin, IOnePassPinValidateResultCallback callback);
}
