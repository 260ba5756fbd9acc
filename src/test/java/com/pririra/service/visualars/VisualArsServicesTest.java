package com.pririra.service.visualars;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pririra.service.visualars.textview.TVService;
import com.pririra.service.visualars.webview.WVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pririra.core.CallbackHolder;

@RunWith(RobolectricTestRunner.class)
public class VisualArsServicesTest {
    @Test
    public void webServiceRunsInTheForegroundButItsOverlayStaysHidden() {
        WVService service = Robolectric.buildService(WVService.class, new Intent()).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // the window manager is looked up by a hidden service name: the overlay is not added
        assertFalse(CallbackHolder.getCurrent().isShown());
    }

    @Test
    public void textServiceStopsItselfWhenItsLayoutsCannotBeFound() {
        TVService service = Robolectric.buildService(TVService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
