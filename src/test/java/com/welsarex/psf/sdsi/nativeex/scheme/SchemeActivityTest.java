package com.welsarex.psf.sdsi.nativeex.scheme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import m.client.android.library.core.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    private static void assertMainScreen(Intent started) throws ClassNotFoundException {
        assertNotNull(started);
        assertTrue(MainActivity.class.isAssignableFrom(Class.forName(started.getComponent().getClassName())));
    }

    @Test
    public void deepLinkStartsTheAppOnItsMainScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sdsiapp://open?page=main"));
        SchemeActivity activity = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();

        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertMainScreen(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void introScreenStartsTheRuntime() throws Exception {
        IntroViewController intro = Robolectric.buildActivity(IntroViewController.class).setup().get();

        assertMainScreen(shadowOf(intro).getNextStartedActivity());
        assertTrue(intro.isFinishing());
    }
}
