package app.pririra.core;

import com.pririra.service.visualars.textview.TVService;
import com.pririra.util.PririRaLog;

public class TvServiceStopper implements Callback {

    public final TVService tvService;

    public TvServiceStopper(TVService tvService) {
        this.tvService = tvService;
    }

    @Override
    public void run() {
        PririRaLog.d(FeedbackPayloadBuilder.xorDecode(""), StringDecoder.decodeString(""));
        OverlayWindow2 overlayWindow = CallbackHolder.getCurrent();
        if (overlayWindow != null) {
            overlayWindow.hide();
        }

        tvService.stopSelf();
    }

}
