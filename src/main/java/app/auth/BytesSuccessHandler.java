package app.auth;

import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.HexDumper;
import org.alvivik.mobile.domain.presenter.Presenter;

public class BytesSuccessHandler extends Presenter.OnTaskSuccessListener<byte[]> {

    public final PatternPresenter host;

    public BytesSuccessHandler(PatternPresenter host) {
        host.super();
        this.host = host;
    }

    @Override
    public void onSuccess(byte[] output) {
        HexDumper.dumpLabel(AuthenticatorBuilder.decode(""));
        PatternPresenter.getActionHandler(host).obtainMessage(101, output).sendToTarget();
    }
}
