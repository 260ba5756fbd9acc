package com.pririra.launcher;

/**
 * The Pririra server. Its address is a setting (system property {@code pririra.server.url}); the
 * app names none.
 */
public final class PririraConstants {
    public static final String PRIRIRA_PRODUCTION_SERVER = System.getProperty("pririra.server.url", "");

    private PririraConstants() {
    }
}
