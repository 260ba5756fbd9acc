package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Display;

import org.robolectric.RuntimeEnvironment;

import com.welsarex.psf.sdsi.implementation.ExtendApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void appStartInitialisesTheVaccineInTheAppProcess() {
        ExtendApplication app = (ExtendApplication) RuntimeEnvironment.getApplication();
        assertFalse(CommonUtil.isMvcIsolService(app));
        assertSame(app, CommonUtil.appContext);
        assertEquals(2, CommonUtil.initMode);
    }

    @Test
    public void rootCheckReadsEmptyWithoutARemoteDisplay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("", CommonUtil.checkRm(activity, true));
    }

    @Test
    public void rootCheckNamesAPrivateSecondaryDisplay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int id = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        Display display = ((android.hardware.display.DisplayManager) activity.getSystemService(android.content.Context.DISPLAY_SERVICE)).getDisplay(id);
        org.robolectric.Shadows.shadowOf(display).setFlags(Display.FLAG_PRIVATE);
        org.robolectric.Shadows.shadowOf(display).setName("mirror");
        assertEquals("mirror", CommonUtil.checkRm(activity, true));
    }
}
