package app.pririra.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Ties a task to the stand-alone tap-pay screen it works for.
 */
public class StandAloneBridge {
    public final TapPayStandAloneActivity activity;

    public StandAloneBridge(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }
}
