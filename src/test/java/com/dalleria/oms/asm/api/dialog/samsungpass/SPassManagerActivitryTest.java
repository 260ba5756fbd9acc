package com.dalleria.oms.asm.api.dialog.samsungpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Samsung Pass screen on the SDK stand-in (Samsung Pass not available). */
@RunWith(RobolectricTestRunner.class)
public class SPassManagerActivitryTest {

    @Test
    public void screenWithoutTheServiceContextAnswersError1001() {
        final int[] code = new int[1];
        final Bundle[] data = new Bundle[1];
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                data[0] = resultData;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPassManagerActivitry.class).putExtra("", receiver);

        Robolectric.buildActivity(SPassManagerActivitry.class, intent).create();

        assertEquals(ASMProcessorActivity.DIALOG_RESULT, code[0]);
        assertEquals(1001, data[0].getBundle("").getShort(""));
    }

    @Test
    public void samsungPassIsNotOfferedWhenTheServiceCannotStart() {
        assertFalse(SPassManagerActivitry.isSupportSPass(RuntimeEnvironment.getApplication()));
    }
}
