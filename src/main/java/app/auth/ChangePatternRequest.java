package app.auth;

import android.content.Context;

import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.domain.presenter.Presenter;

// Registers a pattern: the key store's entries under the alias give way to the new pattern's entry
public class ChangePatternRequest extends PatternRequest<Boolean> {
    private final Context context;
    private final String tag;
    private final String userDevice;
    private final byte[] pattern;
    private final byte[] confirmPattern;

    public ChangePatternRequest(Context context, String tag, String userDevice, byte[] pattern, byte[] confirmPattern,
                                Presenter.OnTaskSuccessListener<Boolean> listener) {
        super(listener);
        this.context = context;
        this.tag = tag;
        this.userDevice = userDevice;
        this.pattern = pattern;
        this.confirmPattern = confirmPattern;
    }

    @Override
    Boolean execute(KeyStoreService keyStore) throws Exception {
        keyStore.setSymmetricKey(context, alias(tag, userDevice), patternKey(pattern, confirmPattern));
        return Boolean.TRUE;
    }
}
