package app.auth;

import org.alvivik.mobile.authenticator.HexDumper;
import org.alvivik.mobile.domain.presenter.Presenter;

public class BooleanSuccessNotifier extends Presenter.OnTaskSuccessListener<Boolean> {

    public final PatternPresenter host;

    public BooleanSuccessNotifier(PatternPresenter host) {
        host.super();
        this.host = host;
    }

    @Override
    public void onSuccess(Boolean output) {
        HexDumper.dumpLabel(AuthError.decode(""));
        PatternPresenter.getActionHandler(host).obtainMessage(101).sendToTarget();
    }
}
