package app.auth;

import org.alvivik.mobile.authenticator.HexDumper;
import org.alvivik.mobile.authenticator.PatternManager;
import org.alvivik.mobile.domain.presenter.Presenter;

public class BooleanSuccessHandler extends Presenter.OnTaskSuccessListener<Boolean> {

    public final PatternPresenter host;

    public BooleanSuccessHandler(PatternPresenter host) {
        host.super();
        this.host = host;
    }

    @Override
    public void onSuccess(Boolean output) {
        HexDumper.dumpLabel(PatternManager.decode(""));
        PatternPresenter.getActionHandler(host).obtainMessage(101).sendToTarget();
    }
}
