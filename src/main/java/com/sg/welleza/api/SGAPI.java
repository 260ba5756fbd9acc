package com.sg.welleza.api;

import java.security.Security;

/**
 * Entry of the SG crypto API: registers the ASN.1/CMS provider it works with.
 */
public class SGAPI {

	private static boolean initialized = false;

	public static synchronized void init() {
		if (initialized) {
			return;
		}
		if (Security.getProvider("SC") == null) {
			Security.addProvider(new org.spongycastle.jce.provider.BouncyCastleProvider());
		}
		initialized = true;
	}
}
