package app.pririra.core;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;

/**
 * Gets the server's answer to one of RegistrationManager's requests, lets the manager read it and
 * reports the outcome.
 */
public class ConfigResponseCallback implements ResultCallback4 {
    public final RegistrationManager handler;

    public ConfigResponseCallback(RegistrationManager handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(ResponseModelData responseData, String rawData) {
        PririRaLog.i(CacheStrings.get(""), PayRequestBuilder.xorDecode("") + rawData);
        String result = RegistrationManager.invokeUpdateResponse(handler, responseData, rawData);
        RegistrationManager.invokeSendResultMessage(handler, result);
    }

    @Override
    public void onEmpty() {
        PririRaLog.i(CacheStrings.get(""), PayRequestBuilder.xorDecode(""));
        RegistrationManager.invokeSendResultMessage(handler, CacheStrings.get(""));
    }
}
