package com.dalleria.oms.auth.utility.crypto;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KSHsmNetTest {

	@Test
	public void hsmClientsStopAtTheHiddenServiceName() {
		// OperatorInfo asks for a system service by a hidden (empty) name and gets none
		Context app = RuntimeEnvironment.getApplication();
		assertThrows(NullPointerException.class, () -> new KSHsmNet("127.0.0.1", 1, app));
		assertThrows(NullPointerException.class, () -> new CertLoader("127.0.0.1", 1, "127.0.0.1", 1, app));
	}
}
