// Stand-in for AppIron's HTTP client: only its hidden-string accessor, which returns its argument.
package com.barun.appiron.android;

public class AppIronHttpClient {

	public static String decode(String s) {
		return s;
	}
}
