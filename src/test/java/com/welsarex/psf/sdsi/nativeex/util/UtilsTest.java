package com.welsarex.psf.sdsi.nativeex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welsarex.psf.sdsi.nativeex.intro.IntroViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void baseUrlIsTheDefaultServerSetting() {
        String saved = IntroViewController.defaultServerUrl;
        IntroViewController.defaultServerUrl = "http://127.0.0.1:8123";
        try {
            assertTrue(Utils.isDefaultMode());
            assertEquals("http://127.0.0.1:8123", Utils.getIntroMessage());
        } finally {
            IntroViewController.defaultServerUrl = saved;
        }
    }

    @Test
    public void sequentialCharsNeedThreeInARow() {
        assertTrue(Utils.hasSequentialChars("xq1234z"));
        assertFalse(Utils.hasSequentialChars("a1b2c3"));
        assertFalse(Utils.hasSequentialChars("ab"));
    }

    @Test
    public void passwordOutsideTenToFiftyCharsIsRefusedWithItsLength() {
        assertEquals("7", Utils.checkPasswordStrength("abcdefg"));
        assertEquals(String.valueOf(51), Utils.checkPasswordStrength(new String(new char[51]).replace('\0', 'a')));
    }

    @Test
    public void cacheClearEmptiesTheCacheFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "pages");
        assertTrue(dir.mkdirs());
        new FileOutputStream(new File(dir, "a.html")).close();
        new FileOutputStream(new File(context.getCacheDir(), "b.js")).close();

        Utils.deleteRecursively(context, null);

        assertFalse(new File(dir, "a.html").exists());
        assertFalse(new File(context.getCacheDir(), "b.js").exists());
    }
}
