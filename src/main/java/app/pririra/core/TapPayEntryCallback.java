package app.pririra.core;

import com.anbkorea.cellfie.entry.callback.CellfieEntryCallback;
import com.anbkorea.cellfie.entry.data.ResponseCode;
import com.anbkorea.cellfie.entry.data.ReturnData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class TapPayEntryCallback implements CellfieEntryCallback {
    public final TapPayActivity activity;
    public final ReturnData returnData;

    @Override
    public void success() {
        this.activity.runOnUiThread(new SuccessRunnable(this));
    }

    @Override
    public void fail() {
        TapPayActivity tapPayActivity = this.activity;
        ReturnData returnData2 = this.returnData;
        tapPayActivity.runOnUiThread(() -> {
            if (TapPayActivity.getVibrator(this.activity) != null) {
                TapPayActivity.getVibrator(this.activity).cancel();
            }
            if (TapPayActivity.getWebView(this.activity) == null) {
                return;
            }
            TapPayActivity.getWebView(this.activity).post(new LoadUrlTask3(this));
            ResponseCode valueOfCode = ResponseCode.valueOfCode(returnData2.getOutResponseCode());
            TapPayActivity.getWebView(this.activity).post(new ResultPageRunnable(this, valueOfCode, returnData2));
        });
    }

    @Override
    public void execute() {
        TapPayActivity tapPayActivity = this.activity;
        ReturnData returnData2 = this.returnData;
        tapPayActivity.runOnUiThread(() -> {
            ResponseCode valueOfCode = ResponseCode.valueOfCode(returnData2.getOutResponseCode());
            try {
                if (TapPayActivity.getWebView(this.activity) != null) {
                    TapPayActivity.getWebView(this.activity).post(new VibrateTask(this, valueOfCode));
                }
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
                TapPayActivity.getVibrator(this.activity).cancel();
            }
        });
    }

    public TapPayEntryCallback(TapPayActivity tapPayActivity, ReturnData returnData2) {
        this.activity = tapPayActivity;
        this.returnData = returnData2;
    }
}
