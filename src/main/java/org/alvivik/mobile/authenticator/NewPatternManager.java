package org.alvivik.mobile.authenticator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.auth.PatternPresenter;

import org.alvivik.mobile.authenticator.ui.PatternActionComponent;
import org.alvivik.mobile.authenticator.ui.view4custom.DefaultPatternView;
import org.alvivik.mobile.authenticator.ui.viewmodel.LabelViewModel;
import org.alvivik.mobile.authenticator.ui.viewmodel.ErrorPathViewModel;
import org.alvivik.mobile.exception.IllegalImplementException;
import org.alvivik.mobile.exception.UnprocessableEnvironmentException;
import org.alvivik.mobile.ui.viewmodel.ToastViewModel;

// Runs a pattern session on a pattern view: the drawn patterns go to the presenter by launch mode
// (AuthenticatorConstants.LAUNCH_MODE_*), its answers to the owner as AuthenticatorConstants.EVENT_PATTERN_*
// messages (success with the output, fail with arg1 = 203 when locked, obj = the text to show).
public class NewPatternManager {
    private final Context context;
    private final DefaultPatternView patternView;
    private final int launchMode;
    private final Handler owner;
    private final Handler inputHandler;
    private final PatternActionComponent presenter;
    private byte[] oldPattern;
    private boolean resetting;

    public NewPatternManager(Context context, DefaultPatternView patternView, int launchMode, Handler owner)
            throws IllegalImplementException, UnprocessableEnvironmentException {
        this.context = context;
        this.patternView = patternView;
        this.launchMode = launchMode;
        this.owner = owner;
        Looper looper = context.getMainLooper();
        presenter = new PatternPresenter(context, new PatternEventHandler(this, looper));
        inputHandler = new PatternMessageHandler(this, looper);
        patternView.setHandler(inputHandler);
    }

    // the patterns are kept under the tag (the use mode), which is also the session's service
    public void start(String tag, String userId, String deviceId, boolean resetOnFail) {
        presenter.beginSession(tag, userId, deviceId, AuthenticatorPreferences.getPatternMaxErrCount(), tag, resetOnFail);
    }

    public Handler getInputHandler() {
        return inputHandler;
    }

    public void release() {
        presenter.release();
    }

    void processMessage(Message msg) {
        switch (msg.what) {
            case 100: // whether a pattern is registered
                boolean registered = (Boolean) msg.obj;
                if (launchMode == AuthenticatorConstants.LAUNCH_MODE_REG && registered) {
                    owner.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_FAIL).sendToTarget();
                } else if (launchMode == AuthenticatorConstants.LAUNCH_MODE_DEREG_FORCE) {
                    resetting = true;
                    presenter.resetPattern();
                }
                break;
            case 202: // a drawn pattern
                onPattern((byte[]) msg.obj);
                break;
            case 101:
                if (launchMode == AuthenticatorConstants.LAUNCH_MODE_DEREG && !resetting) {
                    resetting = true;
                    presenter.resetPattern();
                    break;
                }
                owner.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_SUCCESS, msg.obj).sendToTarget();
                break;
            case 103:
                show(msg.obj);
                break;
            case 203: // attempts used up
                owner.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_FAIL, 203, 0).sendToTarget();
                break;
            case 204: // register again from the first drawing
                oldPattern = null;
                patternView.reset();
                owner.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_REG_REDRAW).sendToTarget();
                break;
            default: // 102: failed
                owner.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_FAIL).sendToTarget();
                break;
        }
    }

    private void onPattern(byte[] pattern) {
        switch (launchMode) {
            case AuthenticatorConstants.LAUNCH_MODE_REG:
            case AuthenticatorConstants.LAUNCH_MODE_REG_FORCE:
                presenter.registerPattern(pattern, pattern, true);
                break;
            case AuthenticatorConstants.LAUNCH_MODE_AUTH_REG: // the old pattern, then the new one
                if (oldPattern == null) {
                    oldPattern = pattern;
                    patternView.reset();
                    owner.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_REG_AGAIN).sendToTarget();
                } else {
                    presenter.changePattern(oldPattern, pattern, true);
                    oldPattern = null;
                }
                break;
            case AuthenticatorConstants.LAUNCH_MODE_GET_PATTERN:
                presenter.reportPattern(pattern);
                break;
            default:
                presenter.verifyPattern(pattern, pattern);
                break;
        }
    }

    private void show(Object viewModel) {
        if (viewModel instanceof ErrorPathViewModel) {
            patternView.showErrorPath(((ErrorPathViewModel) viewModel).isErrorPath());
            return;
        }
        patternView.reset();
        if (viewModel instanceof LabelViewModel) {
            owner.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_REG_AGAIN,
                    context.getString(((LabelViewModel) viewModel).getTextResId())).sendToTarget();
        } else if (viewModel instanceof ToastViewModel) {
            ToastViewModel toast = (ToastViewModel) viewModel;
            Toast.makeText(context, toast.getMessage(), Toast.LENGTH_SHORT).show();
            for (Message action : toast.getActions()) {
                action.sendToTarget();
            }
        }
    }
}
