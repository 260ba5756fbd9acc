package app.auth;

import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.domain.presenter.Presenter;

// Drops every pattern entry under the alias
public class ResetPatternRequest extends PatternRequest<Boolean> {
    private final String alias;

    public ResetPatternRequest(String alias, Presenter.OnTaskSuccessListener<Boolean> listener) {
        super(listener);
        this.alias = alias;
    }

    @Override
    Boolean execute(KeyStoreService keyStore) throws Exception {
        keyStore.cleanSymmetricKey(alias);
        return Boolean.TRUE;
    }
}
