package app.pririra.core;

import android.os.Build;
import android.os.VibrationEffect;

import com.anbkorea.cellfie.entry.data.ResponseCode;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class VibrateTask implements Runnable {
	public final TapPayEntryCallback host;
	public final ResponseCode actionType;

	public VibrateTask(TapPayEntryCallback tapPayBase, ResponseCode ResponseCode) {
		host = tapPayBase;
		actionType = ResponseCode;
	}

	@Override
	public void run() {
		if(TapPayActivity.getWebView(host.activity) == null) {
			return;
		}
		TapPayActivity.getWebView(host.activity).loadUrl(CancelUrls.decode(""));
		PririRaLog.d(ActionLauncher.decode(""), CancelUrls.decode("") + actionType);
		if(actionType == ResponseCode.C203) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				TapPayActivity.getVibrator(host.activity).cancel();
				long[] pattern = {};
				int[] amplitude = {};
				TapPayActivity.getVibrator(host.activity).vibrate(VibrationEffect.createWaveform(pattern, amplitude, 0));
			}
		}
	}
}
