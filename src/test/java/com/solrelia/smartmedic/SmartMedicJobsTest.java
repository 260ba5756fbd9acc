package com.solrelia.smartmedic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.service.UpdateService;
import com.WellaVik.mVaccine.b2b2c.util.ReportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.server.VaccineUpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SmartMedicJobsTest {
    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static void waitForReport(int initial) throws InterruptedException {
        for (int i = 0; i < 200 && ReportUtil.lastCode == initial; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void updateServiceInstallsNewerEngine() throws Exception {
        VaccineUpdateServer server = new VaccineUpdateServer("5", "2", "engine.zip", zip("signatures.txt", "Test-Sig=BADBADBAD\n"));
        String url = server.start();
        try {
            ReportUtil.lastCode = 0;
            Robolectric.buildService(UpdateService.class, new Intent().putExtra(UpdateService.EXTRA_URL, url)).create().startCommand(0, 1);
            waitForReport(0);
            assertEquals(UpdateService.RESULT_UPDATED, ReportUtil.lastCode);
            assertEquals("5", SmartMedic.createUpdater(app()).getUpdateLog());
            assertTrue(new File(app().getFilesDir(), "signatures.txt").isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateWithoutServerReportsFailure() throws Exception {
        ReportUtil.lastCode = 0;
        Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
        waitForReport(0);
        assertEquals(UpdateService.RESULT_FAILED, ReportUtil.lastCode);
        assertEquals("0", SmartMedic.createUpdater(app()).getUpdateLog());
    }

    // The engine's signed files are not installed: the integrity check refuses, before and after its repair attempt
    @Test
    public void integrityCheckRefusesWithoutEngineFiles() {
        assertFalse(SmartMedic.verifyIntegrity(app(), true));
        assertTrue(SmartMedic.verifyIntegrity(app(), false));
    }

    // The engine library cannot load, so the engine does not start and the emulator check reports "not running"
    @Test
    public void engineStartFailsAndEmulatorCheckAnswersFalse() throws Exception {
        try {
            SmartMedic.init(app());
            fail();
        } catch (Exception expected) {
            assertFalse(SmartMedic.initialized);
        }
        final Boolean[] told = new Boolean[1];
        com.WellaVik.mVaccine.b2b2c.util.CommonUtil.checkEm(app(), running -> told[0] = running, "scan");
        for (int i = 0; i < 100 && told[0] == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(Boolean.FALSE, told[0]);
    }
}
