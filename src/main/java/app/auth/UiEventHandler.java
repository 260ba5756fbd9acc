package app.auth;

import android.view.View;

import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.AuthenticatorPreferences;
import org.alvivik.mobile.authenticator.PatternManager;
import org.alvivik.mobile.authenticator.R;
import org.alvivik.mobile.authenticator.data.source.AndroidKeyStoreDAO;
import org.alvivik.mobile.ui.componenet.UIEventListener;

public class UiEventHandler implements UIEventListener {

    public final PatternScreen handler;

    public UiEventHandler(PatternScreen handler) {
        this.handler = handler;
    }

    @Override
    public void onUIEvent(int type, Object param) {
        switch (type) {
            case 0:
                if (PatternScreen.getLayoutId(handler) == R.layout.kaa_pattern_fragment)
                    PatternScreen.getProgressView(handler).setVisibility(View.VISIBLE);
                PatternScreen.getInputHandler(handler).obtainMessage(202, param).sendToTarget();
                break;

            case 1:
                if (PatternScreen.parentHandler == null || PatternScreen.getLayoutId(handler) == R.layout.kaa_pattern_fragment) {
                    PatternScreen.showMessage(handler, PatternScreen.getPatternContext(handler).getString(
                            R.string.pattern_ex_lack_node, AuthenticatorPreferences.getPatternNumNodesNeed()));
                } else {
                    PatternScreen.parentHandler.obtainMessage(2).sendToTarget();
                }
                break;

            case 2:
                CommonRepository.getLogUtil().warn(AndroidKeyStoreDAO.decode("") + param);

                if (check() &&
                        PatternScreen.getLayoutId(handler) != R.layout.kaa_pattern_fragment) {
                    PatternScreen.parentHandler.obtainMessage(6).sendToTarget();
                } else {
                    PatternScreen.showMessage(handler, PatternScreen.getRetryContext(handler).getString(R.string.default_err_message_with_retry));
                }
                break;

            default:
                CommonRepository.getLogUtil().error(PatternManager.decode("") + type + AndroidKeyStoreDAO.decode(""), null);
                if (check() &&
                        PatternScreen.getLayoutId(handler) != R.layout.kaa_pattern_fragment) {
                    PatternScreen.parentHandler.obtainMessage(6).sendToTarget();
                } else {
                    PatternScreen.showMessage(handler, PatternScreen.getErrorContext(handler).getString(R.string.default_err_message_no_retry));
                }
                PatternScreen.getResultHandler(handler).obtainMessage(102).sendToTarget();

        }
    }

    private boolean check() {
        return PatternScreen.parentHandler != null;
    }
}
