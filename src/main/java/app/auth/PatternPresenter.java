/*
 * Drives pattern entry for authentication. Each public operation wraps the session's identifiers
 * into a request object and hands it, together with a callback that points back here, to a
 * PatternRequester started in the constructor. Failures arrive in onTaskFailure, and every UI
 * update is posted as a numbered message on the action handler given to the superclass.
 * beginSession has to run first, because it sets the user, device, tag and attempt counters that
 * later requests and the failure handling read. release stops the requester and wipes any held
 * first pattern entry.
 */
package app.auth;

import android.content.Context;
import android.os.Handler;

import java.util.Arrays;

import org.alvivik.mobile.CommonRepository;
import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.AuthenticatorPreferences;
import org.alvivik.mobile.authenticator.HexDumper;
import org.alvivik.mobile.authenticator.R;
import org.alvivik.mobile.authenticator.ui.PatternActionComponent;
import org.alvivik.mobile.authenticator.ui.viewmodel.LabelViewModel;
import org.alvivik.mobile.data.source.ResStringDAO;
import org.alvivik.mobile.domain.presenter.Presenter;
import org.alvivik.mobile.exception.IllegalImplementException;
import org.alvivik.mobile.exception.TemporaryException;
import org.alvivik.mobile.exception.UnprocessableEnvironmentException;
import org.alvivik.mobile.ui.viewmodel.ToastViewModel;

public class PatternPresenter
        extends Presenter implements PatternActionComponent
{
    private final Context context;
    private final ResStringDAO strings;
    private final PatternRequester requester;
    private String userId;
    private String deviceId;
    /**
     * Counts down on each failed pattern check in onTaskFailure; release sets it to -1.
     */
    private int remainingAttempts;
    private int maxAttempts;
    /**
     * First entry of a two-step registration, held until the confirmation arrives and zero-filled
     * before the reference is dropped.
     */
    private byte[] pendingBytes;
    private String tag;
    /**
     * Set by each request method, so that failure logs name the operation started most recently.
     */
    private String logPrefix;
    private boolean resetOnFail;
    /**
     * Set by changePattern; when true, the next PatternException asks the user to register again
     * instead of spending an attempt.
     */
    private boolean registering = false;

    public PatternPresenter(Context context, Handler actionHandler)
            throws IllegalImplementException, UnprocessableEnvironmentException
    {
        super(actionHandler);
        this.context = context;
        strings = new ResStringDAO(context);
        requester = new PatternRequester(context);
        // The requester is started at once, so requests can be queued as soon as the presenter
        // exists.
        requester.start();
    }

    public void release()
    {
        requester.shutdown();
        userId = null;
        deviceId = null;
        remainingAttempts = -1;

        // Zeroing the array before dropping the reference leaves no copy of the pattern in it.
        if (pendingBytes != null) {
            Arrays.fill(pendingBytes, (byte) 0x00);
            pendingBytes = null;
        }

        tag = null;
        resetOnFail = false;
    }

    public void beginSession(String serviceId,
                             String userId,
                             String authTypeDeviceId,
                             int maxAttempts,
                             String tag,
                             boolean resetOnFail)
    {
        this.userId = userId;
        this.deviceId = authTypeDeviceId;
        this.remainingAttempts = maxAttempts;
        this.pendingBytes = null;
        this.maxAttempts = maxAttempts;
        this.tag = tag;
        this.resetOnFail = resetOnFail;

        try {
            // A refusal to queue the registration request goes through the same failure handling
            // as a task that failed.
            requester.request(
                    new RegisterPatternRequest(serviceId,
                                               userId,
                                               authTypeDeviceId,
                                               new RegisterPatternCallback(this)));
        } catch (IllegalImplementException | TemporaryException e) {
            onTaskFailure(e);
        }
    }

    public void reportPattern(byte[] patternBytes)
    {
        HexDumper.dumpLabel(AuthenticatorBuilder.decode(""));
        // Message 101 carries the raw pattern bytes to the handler; nothing is sent to the
        // requester here.
        actionHandler.obtainMessage(101, patternBytes).sendToTarget();
    }

    public void verifyPattern(byte[] patternBytes, byte[] patternPinBytes)
    {
        logPrefix = AuthenticatorBuilder.decode("");

        try {
            // The user and device IDs are joined around a fixed string to form a single argument
            // for the request.
            requester.request(
                    new VerifyPatternRequest(tag,
                                             userId + PatternException.decode("") + deviceId,
                                             patternBytes,
                                             patternPinBytes,
                                             new BooleanSuccessHandler(this)));
        } catch (IllegalImplementException | TemporaryException e) {
            onTaskFailure(e);
        }
    }

    public void registerPattern(byte[] patternBytes,
                                byte[] confirmPatternBytes,
                                boolean confirmPass)
    {
        logPrefix = PatternException.decode("");

        if (confirmPass) {
            // The first entry is kept and the user is asked to draw it again.
            if (pendingBytes == null) {
                // The confirmation bytes, not patternBytes, are copied, so the held entry does not
                // depend on the caller's array.
                pendingBytes = new byte[confirmPatternBytes.length];
                System.arraycopy(confirmPatternBytes,
                                 0, pendingBytes,
                                 0, confirmPatternBytes.length);

                LabelViewModel labelViewModel =
                        new LabelViewModel(R.string.pattern_guide_reg_again);
                // Message 103 shows the label asking for a second drawing, and the return skips
                // the request until the pattern has been confirmed.
                actionHandler.obtainMessage(103, labelViewModel).sendToTarget();

                return;
            } else {
                boolean matches = true;

                for (int i = 0; i < pendingBytes.length; i++) {
                    // The length test comes first in the ||, so a shorter confirmation fails
                    // before it can be indexed past its end.
                    if ((confirmPatternBytes.length != pendingBytes.length)
                            || (confirmPatternBytes[i] != pendingBytes[i])) {
                        matches = false;
                    }
                }

                // The stored entry is wiped whether or not the two entries matched, so the next
                // call starts over from a first entry.
                Arrays.fill(pendingBytes, (byte) 0x00);
                pendingBytes = null;

                if (!matches) {
                    if (AuthenticatorPreferences.isPatternErrPathVisible())
                        actionHandler.obtainMessage(103,
                                                    new org.alvivik.mobile.authenticator.ui.viewmodel.ErrorPathViewModel(true)).sendToTarget();

                    HexDumper.dumpLabel(AuthenticatorBuilder.decode(""));

                    ToastViewModel toastViewModel = new ToastViewModel(
                            strings.getString(R.string.pattern_ex_not_match_reg_again));
                    // The toast carries message 204 as its follow-up action.
                    toastViewModel.appendAction(
                            actionHandler.obtainMessage(204));
                    actionHandler.obtainMessage(103, toastViewModel).sendToTarget();
                    return;
                }
            }
        }

        // Reached when confirmPass is false or when the two entries matched.
        try {
            requester.request(new ChangePatternRequest(
                    context,
                    tag,
                    userId + PatternException.decode("") + deviceId,
                    patternBytes,
                    confirmPatternBytes,
                    new ChangePatternCallback(this)));
        } catch (IllegalImplementException | TemporaryException e) {
            onTaskFailure(e);
        }
    }

    public void changePattern(byte[] oldPattern, byte[] newPattern, boolean withNewCodeGen)
    {
        if (withNewCodeGen)
            logPrefix = AuthenticatorBuilder.decode("");
        else
            logPrefix = PatternException.decode("");

        registering = withNewCodeGen;

        try {
            requester.request(
                    new UpdatePatternRequest(context,
                                             tag,
                                             userId,
                                             deviceId,
                                             oldPattern,
                                             newPattern,
                                             withNewCodeGen,
                                             new BytesSuccessHandler(this)));
        } catch (IllegalImplementException | TemporaryException e) {
            onTaskFailure(e);
        }
    }

    public void resetPattern()
    {
        logPrefix = PatternException.decode("");

        try {
            requester.request(
                    new ResetPatternRequest(tag + AuthenticatorBuilder.decode("") + userId + PatternException.decode("") + deviceId,
                                            new BooleanSuccessNotifier(
                                                    this)));
        } catch (IllegalImplementException | TemporaryException e) {
            onTaskFailure(e);
        }
    }

    /**
     * Example: a maxAttempts of 5 and a remainingAttempts of 3 give 2 used attempts.
     */
    public int getUsedAttempts()
    {
        return maxAttempts - remainingAttempts;
    }

    /**
     * Static accessor that exposes the inherited handler to other classes in this package.
     */
    static Handler getActionHandler(PatternPresenter presenter)
    {
        return presenter.actionHandler;
    }

    @Override
    public void onTaskFailure(Exception e)
    {
        // A PatternException marks a wrong pattern; the other branches log the error and end with
        // a toast that carries action 102.
        if (e instanceof PatternException) {

            HexDumper.dumpLabel(
                    AuthenticatorBuilder.decode("") + logPrefix + PatternException.decode("") + remainingAttempts + AuthenticatorBuilder.decode(""));
            if (AuthenticatorPreferences.isPatternErrPathVisible())
                actionHandler.obtainMessage(103, new org.alvivik.mobile.authenticator.ui.viewmodel.ErrorPathViewModel(true)).sendToTarget();

            ToastViewModel toastViewModel;

            // A failed re-registration uses up no attempt and clears the flag, so only the next
            // failure is treated this way.
            if (registering) {
                toastViewModel = new ToastViewModel(
                        strings.getString(R.string.pattern_ex_not_match_reg_again));
                toastViewModel.appendAction(
                        actionHandler.obtainMessage(204));
                registering = false;

            } else {
                // Example: with a maxAttempts of 5, the first failure leaves 4 remaining, and the
                // counted toast shows 1 of 5.
                remainingAttempts--;

                // For one fixed tag value, the toast leaves out the attempt count.
                if (PatternException.decode("").equals(tag)) {
                    toastViewModel = new ToastViewModel(
                            strings.getString(R.string.pattern_ex_not_match));
                } else {
                    toastViewModel = new ToastViewModel(
                            strings.getString(R.string.pattern_ex_not_match_cnt,
                                              maxAttempts - remainingAttempts,
                                              maxAttempts));
                }

                // At zero or below, the toast gets action 203; because the test is <= 0, every
                // later failure gets it too.
                if (remainingAttempts <= 0) {
                    toastViewModel.appendAction(
                            actionHandler.obtainMessage(203));

                    // Unless the tag equals a fixed value, a session begun with resetOnFail sends
                    // a reset request, which also replaces logPrefix.
                    if (!AuthenticatorBuilder.decode("").equals(tag)) {
                        if (resetOnFail) {
                            resetPattern();
                        }
                    }
                }
            }

            // Posted last, so the toast includes any action appended above.
            actionHandler.obtainMessage(103, toastViewModel).sendToTarget();

        } else if (e instanceof AuthError) {
            CommonRepository.getLogUtil().error(
                    PatternException.decode("") + logPrefix + AuthenticatorBuilder.decode(""),
                    e);

            ToastViewModel toastViewModel = new ToastViewModel(
                    strings.getString(R.string.pattern_ex_not_exist));
            toastViewModel.appendAction(actionHandler.obtainMessage(102));
            actionHandler.obtainMessage(103, toastViewModel).sendToTarget();

        } else if (e instanceof UnprocessableEnvironmentException) {
            CommonRepository.getLogUtil().error(
                    PatternException.decode("") + logPrefix + AuthenticatorBuilder.decode(""),
                    e);

            ToastViewModel toastViewModel =
                    new ToastViewModel(strings.getString(R.string.err_unprocessable));
            toastViewModel.appendAction(actionHandler.obtainMessage(102));
            actionHandler.obtainMessage(103, toastViewModel).sendToTarget();

        } else {
            CommonRepository.getLogUtil().error(
                    PatternException.decode("") + logPrefix + AuthenticatorBuilder.decode(""),
                    e);

            ToastViewModel toastViewModel =
                    new ToastViewModel(
                            strings.getString(R.string.default_err_message_no_retry));
            toastViewModel.appendAction(actionHandler.obtainMessage(102));
            actionHandler.obtainMessage(103, toastViewModel).sendToTarget();
        }
    }
}
