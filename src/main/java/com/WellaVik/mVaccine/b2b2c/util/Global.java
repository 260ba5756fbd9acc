package com.WellaVik.mVaccine.b2b2c.util;

// Vaccine-wide settings: debug logging
public final class Global {
    public static boolean debug = false;

    private Global() {
    }
}
