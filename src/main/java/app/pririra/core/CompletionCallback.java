package app.pririra.core;

import com.pririra.network.dto.ResponseServiceDataJsonData;
import com.pririra.util.PririRaLog;

public class CompletionCallback implements ResultCallback5 {
    public final LaunchGuard2 owner;

    @Override
    public void onComplete() {
        PririRaLog.i(
                ResponseServiceDataJsonData.decode(""),
                ConstantStrings.decode("")
        );

        LaunchGuard2.triggerClear(this.owner);
    }

    public CompletionCallback(LaunchGuard2 launchGuard2) {
        this.owner = launchGuard2;
    }
}
