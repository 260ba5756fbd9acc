/*
 * Holds shared constants as public static final fields: strings for names, tags, keys and host,
 * and byte arrays built with String.getBytes in the platform default charset. Only the array
 * references are final, so a caller that writes into one of these arrays changes it for every
 * other reader in the process.
 */
package com.dalleria.oms.auth.registration;

public class DefaultValues {


    public static final String formatPattern = "";
    public static final String nameText = "";
    public static final String messageText = "";

    public static final byte[] valueBytes = "".getBytes();
    public static final byte[] counterBytes = "".getBytes();
    public static final byte[] payloadBytes = "".getBytes();

    public static final String tagPrefix = "";
    public static final String tagSuffix = "";
    public static final String keyPrefix = "";
    public static final String extraText = "";

    public static final byte[] keyBytes = "".getBytes();
    public static final byte[] randomBytes = "".getBytes();
    public static final byte[] dataBytes = "".getBytes();

    public static final String userText = "";
    public static final String queryText = "";
    public static final String yieldText = "";
    public static final String labelText = "";
    public static final String hostText = "";
}
