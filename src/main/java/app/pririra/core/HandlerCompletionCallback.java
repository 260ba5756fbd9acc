package app.pririra.core;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.util.PririRaLog;

public class HandlerCompletionCallback implements ResultCallback4 {
	public final RegistrationManager handler;

	public HandlerCompletionCallback(RegistrationManager handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(ResponseModelData responseData, String rawData) {
		PririRaLog.i(TextStyle.unscramble(""), PaymentPayloadBuilder.decode(""));
		String result = RegistrationManager.invokeCheckResponse(handler, responseData, rawData);
		RegistrationManager.invokeSendResultMessage(handler, result);
		LaunchGuard2.getInstance().refreshStatus();
	}

	@Override
	public void onEmpty() {
		PririRaLog.i(TextStyle.unscramble(""), PaymentPayloadBuilder.decode(""));
		RegistrationManager.invokeSendResultMessage(handler, TextStyle.unscramble(""));
	}
}
