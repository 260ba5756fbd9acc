package app.auth;

import java.io.UnsupportedEncodingException;

import org.alvivik.mobile.CommonPreferences;
import org.alvivik.mobile.authenticator.AuthenticatorBuilder;
import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.domain.presenter.Presenter;
import org.alvivik.mobile.exception.UnprocessableEnvironmentException;

// A job for the PatternRequester's worker: it runs on the key store and hands its output to the listener.
// A pattern is held as a key-store entry named <tag><user+device><pattern key>: the pattern key is derived
// from the drawn bytes, so a wrong pattern finds only another entry under the alias (PatternException)
// and an unregistered one finds none (AuthError).
abstract class PatternRequest<T> {
    final Presenter.OnTaskSuccessListener<T> listener;

    PatternRequest(Presenter.OnTaskSuccessListener<T> listener) {
        this.listener = listener;
    }

    abstract T execute(KeyStoreService keyStore) throws Exception;

    static String alias(String tag, String userDevice) {
        return tag + AuthenticatorBuilder.decode("") + userDevice;
    }

    static String patternKey(byte[] pattern, byte[] second) throws UnprocessableEnvironmentException {
        try {
            return new String(DeviceHashHelper.deriveKey(new byte[][] {pattern, second}), CommonPreferences.getEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new UnprocessableEnvironmentException(e.getMessage());
        }
    }
}
