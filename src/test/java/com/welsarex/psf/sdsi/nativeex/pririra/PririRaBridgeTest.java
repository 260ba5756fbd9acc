package com.welsarex.psf.sdsi.nativeex.pririra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.launcher.LauncherLinker;
import com.welsarex.psf.sdsi.BaseActivity;
import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.StartedApp;
import com.welsarex.psf.sdsi.implementation.ExtendWNInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Pririra consent jobs as the page calls them on the started app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class PririRaBridgeTest {
    @Test
    public void consentDialogYesStartsTheSdkAndItsResultReachesThePage() {
        BaseActivity main = StartedApp.start();
        ExtendWNInterface bridge = StartedApp.bridge(main);
        List<String> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra(""));
            }
        }, new IntentFilter(""));

        bridge.exWN_PririRaAgree();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.popup_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // the app names no Pririra server: the SDK reports it to the page's receiver
        assertEquals(List.of(String.valueOf(LauncherLinker.RESULT_NO_SERVER)), codes);
    }
}
