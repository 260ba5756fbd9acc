// Thin stand-in for KICA's OID table: JCA names of the signature algorithm OIDs the CMP client meets.
package com.kica.security.util;

public class OID {

	public static String getAlgName(String oid) {
		switch (oid) {
			case "1.2.840.113549.1.1.11":
				return "SHA256withRSA";
			case "1.2.840.113549.1.1.12":
				return "SHA384withRSA";
			case "1.2.840.113549.1.1.13":
				return "SHA512withRSA";
			case "1.2.840.113549.1.1.5":
				return "SHA1withRSA";
			default:
				throw new IllegalArgumentException("unknown algorithm oid " + oid);
		}
	}
}
