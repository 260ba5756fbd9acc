package app.auth;

import org.alvivik.mobile.domain.presenter.Presenter;

// Tells the screen whether the session's user already has a pattern (message 100)
public class RegisterPatternCallback extends Presenter.OnTaskSuccessListener<Boolean> {

    public final PatternPresenter host;

    public RegisterPatternCallback(PatternPresenter host) {
        host.super();
        this.host = host;
    }

    @Override
    public void onSuccess(Boolean registered) {
        PatternPresenter.getActionHandler(host).obtainMessage(100, registered).sendToTarget();
    }
}
