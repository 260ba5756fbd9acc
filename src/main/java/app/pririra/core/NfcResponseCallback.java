package app.pririra.core;

import com.pririra.network.dto.ResponseModelData;
import com.pririra.network.dto.ResponseServiceDataJsonData;
import com.pririra.service.tappay.jsp.JSCallFun_NFC;
import com.pririra.util.PririRaLog;

public class NfcResponseCallback implements ResultCallback4 {
	public final RegistrationManager handler;

	public NfcResponseCallback(RegistrationManager handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(ResponseModelData responseData, String rawData) {
		PririRaLog.i(ResponseServiceDataJsonData.decode(""), JSCallFun_NFC.decode("") + rawData);
		String result = RegistrationManager.invokeRegisterResponse(handler, responseData, rawData);
		RegistrationManager.invokeSendResultMessage(handler, result);
	}

	@Override
	public void onEmpty() {
		PririRaLog.i(ResponseServiceDataJsonData.decode(""), JSCallFun_NFC.decode(""));
		RegistrationManager.invokeSendResultMessage(handler, ResponseServiceDataJsonData.decode(""));
	}
}
