package app.pririra.core;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class LoadPageTask implements Runnable {
	public final PublicKeyCallback2 host;

	public LoadPageTask(PublicKeyCallback2 tapPayActivity) {
		host = tapPayActivity;
	}

	@Override
	public void run() {
		if(TapPayActivity.getWebView(host.activity) == null) {
			return;
		}
		TapPayActivity.getWebView(host.activity).loadUrl(AppConfig.decodeXor(""));
		PririRaLog.d(LaunchInfoComparator.xorDecode(""), AppConfig.decodeXor(""));
	}
}
