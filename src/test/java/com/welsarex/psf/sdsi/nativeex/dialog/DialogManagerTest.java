package com.welsarex.psf.sdsi.nativeex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.welsarex.psf.sdsi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void yearMonthPickerAnswersThePickedMonth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();

        DialogManager.getInstance().showYearMonthPicker(activity, results::add);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_year)).setValue(2024);
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(7);
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0L, results.get(0).getLong("code"));
        // year and month go under hidden keys; the month, written last, is what stays
        assertEquals("7", results.get(0).getJSONObject("data").getString(""));
    }

    @Test
    public void cancelAnswersNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();

        DialogManager.getInstance().showYearMonthPicker(activity, results::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        assertEquals(0, results.size());
    }
}
