package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.welsarex.psf.sdsi.implementation.ExtendApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
