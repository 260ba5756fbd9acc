package com.dalleria.oms.asm.api.dialog.samsungpass;

/** Settings of the Samsung Pass screen. */
public final class SPassConfig {
    /** Address of the CA that revokes certificates; a setting (system property "oms.spass.ca.address"). */
    public static String CA_INFO_ADDRESS = System.getProperty("oms.spass.ca.address", "");

    private SPassConfig() {
    }
}
