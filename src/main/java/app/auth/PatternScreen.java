package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.AuthenticatorConstants;
import org.alvivik.mobile.authenticator.NewPatternManager;
import org.alvivik.mobile.authenticator.R;
import org.alvivik.mobile.authenticator.ui.view4custom.DefaultPatternView;

// The pattern screen: the layout kaa_pattern_fragment (or the one the arguments name) with a message line,
// a progress view and the pattern view. Its session's events go to parentHandler when a host set one,
// else they end the activity with the result.
public class PatternScreen extends Fragment {
    public static Handler parentHandler;

    private int layoutId;
    private TextView messageView;
    private View progressView;
    private NewPatternManager manager;
    private final Handler events = new Handler(Looper.getMainLooper(), this::onPatternEvent);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        layoutId = args.getInt(AuthenticatorConstants.PARAM_FRAGMENT_RES_ID, R.layout.kaa_pattern_fragment);
        View root = inflater.inflate(layoutId, container, false);
        messageView = root.findViewById(R.id.pattern_message);
        progressView = root.findViewById(R.id.pattern_progress);
        DefaultPatternView patternView = root.findViewById(R.id.pattern_view);
        patternView.setUIEventListener(new UiEventHandler(this));
        try {
            String deviceId = new DeviceKeyHolder(requireContext()).getDeviceIdentifier();
            manager = new NewPatternManager(requireContext(), patternView,
                    args.getInt(AuthenticatorConstants.PARAM_LAUNCH_MODE, AuthenticatorConstants.LAUNCH_MODE_AUTH), events);
            manager.start(args.getString(AuthenticatorConstants.PARAM_USE_MODE), args.getString(AuthenticatorConstants.PARAM_SVC_CODE),
                    deviceId, false);
        } catch (Exception e) {
            CommonRepository.getLogUtil().error(e.toString(), e);
            showMessage(this, getString(R.string.err_unprocessable));
            events.obtainMessage(AuthenticatorConstants.EVENT_PATTERN_FAIL).sendToTarget();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (manager != null) {
            manager.release();
        }
        super.onDestroyView();
    }

    private boolean onPatternEvent(Message msg) {
        progressView.setVisibility(View.GONE);
        if (msg.obj instanceof String) {
            showMessage(this, (String) msg.obj);
        }
        if (parentHandler != null) {
            parentHandler.sendMessage(Message.obtain(msg));
        } else if (msg.what == AuthenticatorConstants.EVENT_PATTERN_SUCCESS || msg.what == AuthenticatorConstants.EVENT_PATTERN_FAIL) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent result = new Intent();
                if (msg.obj instanceof byte[]) {
                    result.putExtra(AuthenticatorConstants.AUTHENTICATOR_RETURN_AUTH_TOKEN, (byte[]) msg.obj);
                }
                activity.setResult(msg.what == AuthenticatorConstants.EVENT_PATTERN_SUCCESS ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
                activity.finish();
            }
        }
        return true;
    }

    static TextView getInputView(PatternScreen screen) {
        return screen.messageView;
    }

    static int getLayoutId(PatternScreen screen) {
        return screen.layoutId;
    }

    static View getProgressView(PatternScreen screen) {
        return screen.progressView;
    }

    static Handler getInputHandler(PatternScreen screen) {
        return screen.manager.getInputHandler();
    }

    static Handler getResultHandler(PatternScreen screen) {
        return screen.manager.getInputHandler();
    }

    static Context getPatternContext(PatternScreen screen) {
        return screen.requireContext();
    }

    static Context getRetryContext(PatternScreen screen) {
        return screen.requireContext();
    }

    static Context getErrorContext(PatternScreen screen) {
        return screen.requireContext();
    }

    static void showMessage(PatternScreen screen, String message) {
        screen.messageView.setText(message);
        screen.messageView.postDelayed(new ClearTextRunnable(screen), 2000);
    }
}
