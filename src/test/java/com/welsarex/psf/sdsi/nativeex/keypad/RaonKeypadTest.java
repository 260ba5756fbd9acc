package com.welsarex.psf.sdsi.nativeex.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RaonKeypadTest {

    @Test
    public void halfKeypadOpensForRequest10006AndACanceledKeypadAnswersUserCancel() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();

        RaonKeypad.getInstance().startHalfKeypad(caller, "{}", results::add);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(HalfKeypadActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10006, started.requestCode);
        assertTrue(results.isEmpty());

        // the keypad closes without input (as HalfKeypadActivity does on cancel): BaseActivity hands the result on
        RaonKeypad.getInstance().onActivityResult(Activity.RESULT_CANCELED, null);

        assertEquals(1, results.size());
        assertEquals(-100, results.get(0).getInt("code"));
        assertEquals("User cancel. ", results.get(0).getString("msg"));
    }

    @Test
    public void fullscreenKeypadRunsTheLicenceCheckAndItsRefusalAnswersUserCancel() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();

        RaonKeypad.getInstance().startFullscreenKeypad(caller, "{}", results::add);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(TransKeyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10006, started.requestCode);

        // no licence ships: TransKeyCtrl refuses (-1), shows no keys and cancels, so the keypad closes canceled
        TransKeyActivity keypad = Robolectric.buildActivity(TransKeyActivity.class, started.intent).setup().get();
        assertTrue(keypad.isFinishing());
        assertEquals("-1", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keypad).getResultCode());

        RaonKeypad.getInstance().onActivityResult(shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());

        assertEquals(-100, results.get(0).getInt("code"));
        assertTrue(results.get(0).getString("msg").startsWith("User cancel. "));
    }

    @Test
    public void dialogKeypadRunsTheLicenceCheckAndItsRefusalAnswersUserCancel() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();

        RaonKeypad.getInstance().showDialogKeypad(caller, "{}", results::add);

        assertTrue(ShadowDialog.getLatestDialog() instanceof TransKeyDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("-1", ShadowToast.getTextOfLatestToast());
        assertEquals(-100, results.get(0).getInt("code"));
        assertEquals("User cancel. ", results.get(0).getString("msg"));
    }
}
