package org.alvivik.mobile.authenticator.data.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.auth.AuthError;
import app.auth.PatternException;

import javax.crypto.SecretKey;

import org.alvivik.mobile.authenticator.data.source.AndroidKeyStoreDAO;
import org.alvivik.mobile.cryptoutil.CryptoPreferences;
import org.alvivik.mobile.cryptoutil.util.CryptoUtil;
import org.alvivik.mobile.data.source.SharedPreferenceDAO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Robolectric has no device key store: an in-memory one stands behind the DAO
@RunWith(RobolectricTestRunner.class)
public class KeyStoreServiceTest {
    private Context context;
    private KeyStoreService service;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreDAO.keyStoreType = "PKCS12";
        // AuthenticatorBuilder.build() stops in AuthenticatorPreferences' static Color.parseColor(<hidden "">)
        CryptoPreferences.setSymmetricTransformation("AES/CBC/PKCS5Padding");
        context = RuntimeEnvironment.getApplication();
        service = new KeyStoreService(new AndroidKeyStoreDAO(), new SharedPreferenceDAO(context));
    }

    @After
    public void tearDown() {
        AndroidKeyStoreDAO.keyStoreType = "AndroidKeyStore";
        CryptoPreferences.setSymmetricTransformation("AES/CBC/PKCS7Padding");
    }

    @Test
    public void storedKeyEncryptsAndDecryptsThePattern() throws Exception {
        SecretKey stored = service.setSymmetricKey(context, "pattern", "user1");
        assertTrue(service.existKey("pattern", "user1"));
        SecretKey loaded = service.getSymmetricKey("pattern", "user1");
        byte[] hash = CryptoUtil.sha256(new byte[] {0, 1, 2, 5, 8});
        assertArrayEquals(hash, CryptoUtil.symmetricDecrypt(loaded, CryptoUtil.symmetricEncrypt(stored, hash)));
    }

    @Test(expected = AuthError.class)
    public void aMissingKeyIsAnAuthError() throws Exception {
        service.cleanSymmetricKey("missing");
        service.getSymmetricKey("missing", "user1");
    }

    @Test
    public void aKeyOfAnotherUserIsAPatternError() throws Exception {
        service.setSymmetricKey(context, "other", "user1");
        try {
            service.getSymmetricKey("other", "user2");
        } catch (PatternException expected) {
            assertTrue(service.existKey("other", "user2")); // an entry under the alias counts as existing
            return;
        }
        throw new AssertionError("no PatternException");
    }
}
