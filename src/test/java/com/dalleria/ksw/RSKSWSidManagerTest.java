package com.dalleria.ksw;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RSKSWSidManagerTest {
    @Test
    public void theStoredSidDeletesItsParameters() {
        RSKSWSidManager sids = RSKSWSidManager.getInstance(RuntimeEnvironment.getApplication());
        byte[] key = new byte[16];
        sids.setEncParams("A1B2C3", key, key, key, key);
        assertTrue(sids.deleteSid("a1b2c3"));
        assertTrue(sids.getEncParams("A1B2C3").isEmpty());
    }
}
