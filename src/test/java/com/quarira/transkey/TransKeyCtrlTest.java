package com.quarira.transkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarira.transkey.option.ITransKeyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransKeyCtrlTest {

    @Test
    public void keypadReadsItsSettingsThenCancelsWithTheLicenceErrorWhenTheLicenceIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout keypadFrame = new FrameLayout(activity);
        EditText edit = new EditText(activity);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout inputRow = new LinearLayout(activity);
        scroll.addView(inputRow);
        Intent intent = new Intent()
                .putExtra(ITransKeyOption.mTK_PARAM_SET_HINT, "PIN")
                .putExtra(ITransKeyOption.mTK_PARAM_INPUT_MAXLENGTH, 6);

        TransKeyCtrl ctrl = new TransKeyCtrl(activity);
        ctrl.init(intent, keypadFrame, edit, scroll, inputRow, new ImageButton(activity), new RelativeLayout(activity));
        List<Intent> canceled = new ArrayList<>();
        List<Intent> done = new ArrayList<>();
        ctrl.setTransKeyListener(new ITransKeyActionListener() {
            @Override
            public void cancel(Intent data) {
                canceled.add(data);
            }

            @Override
            public void done(Intent data) {
                done.add(data);
            }
        });

        // before the licence: the settings of the intent and a new 16-byte session key
        assertEquals("PIN", edit.getHint().toString());
        assertEquals(16, ctrl.getSecureKey().length);

        ctrl.showKeypad(4);

        // no licence file ships: the checker refuses (-1) and the keypad cancels without showing keys
        assertEquals("-1", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", canceled.get(0).getStringExtra(""));
        assertTrue(done.isEmpty());
        assertEquals(0, keypadFrame.getChildCount());
        assertFalse(ctrl.isShown());
        assertEquals(null, ctrl.getCipherData());
    }
}
