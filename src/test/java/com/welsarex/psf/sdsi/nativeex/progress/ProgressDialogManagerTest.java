package com.welsarex.psf.sdsi.nativeex.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogManagerTest {

    @After
    public void tearDown() {
        ProgressDialogManager.getInstance().forceDismiss();
    }

    @Test
    public void dialogStaysUntilEveryShowIsReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogManager manager = ProgressDialogManager.getInstance();

        assertEquals(1, manager.show(activity));
        assertEquals(2, manager.show(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        assertEquals(1, manager.release());
        assertTrue(dialog.isShowing());
        assertEquals(0, manager.release());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void releaseWithoutDialogKeepsCountAtZero() {
        assertEquals(0, ProgressDialogManager.getInstance().release());
    }
}
