package app.auth;

import android.content.Context;

import org.alvivik.mobile.CommonPreferences;
import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.domain.presenter.Presenter;

// Replaces a pattern after checking the old one; with a new code it answers the code derived from the new pattern
public class UpdatePatternRequest extends PatternRequest<byte[]> {
    private final Context context;
    private final String tag;
    private final String userId;
    private final String deviceId;
    private final byte[] oldPattern;
    private final byte[] newPattern;
    private final boolean withNewCodeGen;

    public UpdatePatternRequest(Context context, String tag, String userId, String deviceId, byte[] oldPattern,
                                byte[] newPattern, boolean withNewCodeGen, Presenter.OnTaskSuccessListener<byte[]> listener) {
        super(listener);
        this.context = context;
        this.tag = tag;
        this.userId = userId;
        this.deviceId = deviceId;
        this.oldPattern = oldPattern;
        this.newPattern = newPattern;
        this.withNewCodeGen = withNewCodeGen;
    }

    @Override
    byte[] execute(KeyStoreService keyStore) throws Exception {
        String alias = alias(tag, userId + PatternException.decode("") + deviceId);
        keyStore.getSymmetricKey(alias, patternKey(oldPattern, oldPattern));
        String newKey = patternKey(newPattern, newPattern);
        keyStore.setSymmetricKey(context, alias, newKey);
        if (!withNewCodeGen) {
            return new byte[0];
        }
        return DeviceHashHelper.hashChunks(new byte[][] {newKey.getBytes(CommonPreferences.getEncoding())});
    }
}
