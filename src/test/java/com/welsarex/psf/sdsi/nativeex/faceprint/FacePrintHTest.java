package com.welsarex.psf.sdsi.nativeex.faceprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import bio.face.FaceDetect;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** exWNCheckFacePrint's engine start: the plainly named data files ship, the next asset name is a hidden string, so the engine never starts. */
@RunWith(RobolectricTestRunner.class)
public class FacePrintHTest {

	@Test
	public void detectionRefusesWhileTheEngineCannotStart() {
		Context ctx = RuntimeEnvironment.getApplication();
		PrintStream err = System.err;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		System.setErr(new PrintStream(trace, true));
		try {
			assertEquals(-3, new FaceDetect().FA_Start("", ctx));
		} finally {
			System.setErr(err);
		}
		// the classifier is read; the asset that is not found is the one with the hidden (empty) name
		assertTrue(trace.toString(), trace.toString().contains("FileNotFoundException"));
		assertFalse(trace.toString(), trace.toString().contains("kii_Data/"));
		assertEquals(-1, FacePrintH.getInstance().detectFace(new byte[16], 16, 0, new byte[1024], ctx));
		assertEquals(0, FacePrintH.getInstance().initialized);
	}
}
