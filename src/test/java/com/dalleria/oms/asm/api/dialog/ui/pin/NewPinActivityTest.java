package com.dalleria.oms.asm.api.dialog.ui.pin;

import static org.junit.Assert.assertThrows;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PIN screen looks its layout up by a name that is hidden in the first commit (empty). */
@RunWith(RobolectricTestRunner.class)
public class NewPinActivityTest {

    @Test
    public void pinScreenStopsAtItsHiddenLayoutName() {
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(NewPinActivity.class).create());
    }
}
