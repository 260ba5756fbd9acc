/*
 * Holds shared constants: default credential and address parts, one resource key decoded through
 * DynamicResource, a server port, two status codes and two attempt limits.
 */
package com.welsarex.psf.sdsi.nativeex.ucpid.util;

import com.welsarex.psf.sdsi.nativeex.daummap.DynamicResource;

public class EnvironmentConfig {

	// Dynamic Resource Variables
	// /////////////////////////////////////////////////////////////////
	public static final String defaultToken = "";

	public static final String defaultUser = "";
	public static final String defaultRealm = "";

	public static final String defaultScheme = "";
	public static final String defaultHost = "";
	public static final String defaultSuffix = "";
	public static final String defaultPath = "";

	/**
	 * Unlike the literal constants, this array is built by a method call when the class is first
	 * initialized, so the compiler cannot inline it into other classes.
	 */
	public static final String[] dynamicResourceKeys = new String[] { DynamicResource.decodeString("") };

	public static final int serverPort = 4847;

	public static final String defaultLabel = "";

	public static final int statusIdle = 0, statusReady = 1;

	public static final int maxAttempts = 2, retryCount = 3;

}
