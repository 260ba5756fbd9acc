package app.auth;

import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.domain.presenter.Presenter;

// Opens a session: answers whether the user's device has a pattern for the service
public class RegisterPatternRequest extends PatternRequest<Boolean> {
    private final String serviceId;
    private final String userId;
    private final String deviceId;

    public RegisterPatternRequest(String serviceId, String userId, String deviceId,
                                  Presenter.OnTaskSuccessListener<Boolean> listener) {
        super(listener);
        this.serviceId = serviceId;
        this.userId = userId;
        this.deviceId = deviceId;
    }

    @Override
    Boolean execute(KeyStoreService keyStore) throws Exception {
        return keyStore.existKey(alias(serviceId, userId + PatternException.decode("") + deviceId), "");
    }
}
