package app.pririra.core;

import com.pririra.util.PririRaLog;

public class CallbackAdapter implements SessionListener {

    public final SessionRunner owner;

    public CallbackAdapter(SessionRunner request){
        owner = request;
    }

    @Override
    public void onCancel() {
        PririRaLog.i(FeedbackReporter.decodeXor(""), TelephonyKeys.decode(""));
        SessionRunner.getListener(owner).onCancel();
    }

    @Override
    public void onResult(int code, String message, Object arg1) {
        PririRaLog.i(FeedbackReporter.decodeXor(""), TelephonyKeys.decode(""));

        ConfigHolder f = null;
        if(arg1 != null) {
            f = (ConfigHolder) arg1;
        }
        SessionRunner.handleResult(owner, code, message, new ConfigHolder[]{f});
    }

    @Override
    public void onFinish() {
        PririRaLog.i(FeedbackReporter.decodeXor(""), TelephonyKeys.decode(""));
        SessionRunner.finish(owner);
    }
}
