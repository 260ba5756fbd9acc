package com.priretec.fido.sw.asm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ASM as the UAF client calls it. Its two SQLite stores are opened under database names that
 * are hidden in the first commit (empty), so a request that needs them stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class ASMProcessorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registerRequestStopsAtTheHiddenDatabaseName() {
        ASMProcessorActivity asm = new ASMProcessorActivity();
        asm.setFidoClientResponseHandler(new Handler(Looper.getMainLooper()));
        Bundle request = new Bundle();
        request.putString("", "{\"requestType\":\"Register\",\"authenticatorIndex\":0,"
                + "\"args\":{\"appID\":\"https://rp.example\",\"username\":\"user\",\"finalChallenge\":\"fc\",\"attestationType\":15880}}");

        assertThrows(StringIndexOutOfBoundsException.class, () -> asm.process(request, 1, context));
    }

    @Test
    public void getRegistrationsWithoutAnOpenDatabaseAnswersError() throws Exception {
        Intent intent = new Intent().putExtra("", "{\"requestType\":\"GetRegistrations\",\"authenticatorIndex\":0}");

        Intent answer = new ASMProcessorActivity().getRegistrations(context, intent);

        assertEquals(1, new JSONObject(answer.getStringExtra("")).getInt("statusCode"));
    }
}
