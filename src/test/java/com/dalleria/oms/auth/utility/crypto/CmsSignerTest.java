package com.dalleria.oms.auth.utility.crypto;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmsSignerTest {

	@Test
	public void signerStopsAtItsHiddenSeparatorProperty() {
		// SEPARATOR = System.getProperty(<hidden, empty>): the class can't load
		assertThrows(LinkageError.class, () -> new CmsSigner());
	}

	@Test
	public void envelopeRefusesRandomOfWrongLength() throws Exception {
		CryptoEnvelope envelope = new CryptoEnvelope(new byte[]{1});
		assertThrows(CryptoException2.class, () -> envelope.encrypt("x".getBytes(), new byte[19]));
	}
}
