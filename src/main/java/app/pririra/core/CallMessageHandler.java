package app.pririra.core;

import android.os.Handler;
import android.os.Message;

public class CallMessageHandler extends Handler {
    private CallMessageHandler() {
    }

    @Override
    public void handleMessage(Message message) {
        int resultCode = message.arg1;
        int arg2 = message.arg2;
        int what = message.what;
        if (what != 2001) {
            if (what == 2002) {
                OverlayManager.handleSecondaryMessage(resultCode, arg2);
                return;
            }
            return;
        }
        OverlayManager.handlePrimaryMessage(resultCode, arg2);
    }
}
