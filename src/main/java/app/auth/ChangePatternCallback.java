package app.auth;

import org.alvivik.mobile.domain.presenter.Presenter;

// The pattern is registered: success (message 101)
public class ChangePatternCallback extends Presenter.OnTaskSuccessListener<Boolean> {

    public final PatternPresenter host;

    public ChangePatternCallback(PatternPresenter host) {
        host.super();
        this.host = host;
    }

    @Override
    public void onSuccess(Boolean output) {
        PatternPresenter.getActionHandler(host).obtainMessage(101).sendToTarget();
    }
}
