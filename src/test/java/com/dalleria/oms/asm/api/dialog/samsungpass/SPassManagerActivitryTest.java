package com.dalleria.oms.asm.api.dialog.samsungpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dalleria.oms.asm.context.AdditionalInfoContext;
import com.priretec.fido.sw.asm.api.ASMProcessorActivity;

import java.lang.reflect.Field;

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

    /** With its context (under the same hidden key, so no ResultReceiver) the screen goes on to start Samsung Pass. */
    @Test
    public void screenWithItsContextGoesOnToSamsungPass() throws Exception {
        AdditionalInfoContext context = new AdditionalInfoContext();
        context.setServiceEventId("EV-1");
        context.setServiceUserId("user-1");
        context.setServiceAppId("app-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPassManagerActivitry.class).putExtra("", context.toJSON());

        SPassManagerActivitry screen = Robolectric.buildActivity(SPassManagerActivitry.class, intent).create().get();

        Field passService = SPassManagerActivitry.class.getDeclaredField("mPassService");
        passService.setAccessible(true);
        assertNotNull(passService.get(screen));
    }

    @Test
    public void samsungPassIsNotOfferedWhenTheServiceCannotStart() {
        assertFalse(SPassManagerActivitry.isSupportSPass(RuntimeEnvironment.getApplication()));
    }
}
