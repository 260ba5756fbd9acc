package app.auth;

import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.domain.presenter.Presenter;

// Checks a drawn pattern against the registered one: no entry is an AuthError, another entry a PatternException
public class VerifyPatternRequest extends PatternRequest<Boolean> {
    private final String tag;
    private final String userDevice;
    private final byte[] pattern;
    private final byte[] patternPin;

    public VerifyPatternRequest(String tag, String userDevice, byte[] pattern, byte[] patternPin,
                                Presenter.OnTaskSuccessListener<Boolean> listener) {
        super(listener);
        this.tag = tag;
        this.userDevice = userDevice;
        this.pattern = pattern;
        this.patternPin = patternPin;
    }

    @Override
    Boolean execute(KeyStoreService keyStore) throws Exception {
        keyStore.getSymmetricKey(alias(tag, userDevice), patternKey(pattern, patternPin));
        return Boolean.TRUE;
    }
}
