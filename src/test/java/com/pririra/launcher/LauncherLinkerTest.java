package com.pririra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.pririra.core.DeviceStore;
import app.pririra.core.InfoField;
import app.pririra.core.RegistrationManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherLinkerTest {
    private Application app;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void agreedInitRunsRegistrationWhichStopsAtTheHiddenResultMessage() {
        LauncherLinker linker = new LauncherLinker(app, (code, msg) -> codes.add(code));
        linker.setServiceAgreement("", "", true);
        linker.initPririraSDK("", "http://127.0.0.1:1");
        // the init run has no keys yet; its result message is looked up by a hidden resource name
        assertEquals(List.of(LauncherLinker.RESULT_SDK_ERROR), codes);
    }

    @Test
    public void launchRunNeedsTheDeviceToken() {
        DeviceStore store = DeviceStore.getInstance();
        store.init(app);
        store.setDeviceToken(null);
        store.commit();
        RegistrationManager manager = RegistrationManager.getInstance();
        manager.initialize(app, InfoField.LAUNCH);
        assertFalse(manager.runRegistration());
    }

    @Test
    public void pushThatIsNotTheSdksIsNotHandled() {
        LauncherLinker linker = new LauncherLinker(app);
        assertFalse(linker.runPririraService(new Intent().putExtra("other", "x")));
    }
}
