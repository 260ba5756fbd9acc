package app.pririra.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    @Test
    public void aValueSetBeforeAnythingIsSavedIsKept() {
        ConfigStore store = new ConfigStore();
        store.init(RuntimeEnvironment.getApplication());
        store.setSessionToken("token-1");
        store.persistConfig();
        assertTrue(store.readFromPrefs().contains("token-1"));
    }
}
