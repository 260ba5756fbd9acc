package com.welsarex.psf.sdsi.nativeex.faceprint;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import bio.face.FaceDetect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** exWNCheckFacePrint's engine start: three of the engine's asset names are hidden strings, so the engine never starts. */
@RunWith(RobolectricTestRunner.class)
public class FacePrintHTest {

	@Test
	public void detectionRefusesWhileTheEngineCannotStart() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals(-3, new FaceDetect().FA_Start("", ctx));
		assertEquals(-1, FacePrintH.getInstance().detectFace(new byte[16], 16, 0, new byte[1024], ctx));
		assertEquals(0, FacePrintH.getInstance().initialized);
	}
}
