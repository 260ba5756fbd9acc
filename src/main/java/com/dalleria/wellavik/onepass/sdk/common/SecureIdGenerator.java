package com.dalleria.wellavik.onepass.sdk.common;

import java.security.SecureRandom;

/**
 * Generates random or time-based identifier strings of at least 20 characters.
 */
public class SecureIdGenerator implements ConfigSource {

    @Override
    public String getToken() {
        // random hex string, upper case
        String id = Long.toHexString((System.currentTimeMillis()
                & new SecureRandom().nextLong()
                | new SecureRandom().nextLong())
                ^ new SecureRandom().nextLong())
                .toUpperCase();
        // pad to 20 characters by appending random decimal digits
        for (int i = id.length(); i < 20; ++i) {
            // Long.toHexString yields at most 16 characters, so at least 4 digits are appended and
            // the token is always exactly 20 characters.
            id = new StringBuilder().insert(0, id).append(new SecureRandom().nextInt(10)).toString();
        }
        return id;
    }

    @Override
    public String getName() {
        String id = Long.toString(Math.abs((System.currentTimeMillis()
                & new SecureRandom().nextLong()
                | new SecureRandom().nextLong())
                ^ new SecureRandom().nextLong()));
        // pad to 20 characters by appending random decimal digits
        for (int i = id.length(); i < 20; ++i) {
            // A non-negative long has at most 19 decimal digits, so at least one digit is
            // appended.
            id = new StringBuilder().insert(0, id).append(new SecureRandom().nextInt(10)).toString();
        }
        return id;
    }

    @Override
    public synchronized String getUrl() {
        // Set after the sleep, or at once if the sleep is interrupted.
        long now = 0L;
        try {
            // wait so consecutive calls get distinct timestamps
            Thread.sleep(1L);
            now = System.currentTimeMillis();
        } catch (InterruptedException e) {
            // keep the interrupt status for the caller and still use a real timestamp
            Thread.currentThread().interrupt();
            now = System.currentTimeMillis();
        }
        String n = Long.toString(now);
        // pad to 20 characters by appending random decimal digits
        for (int i = n.length(); i < 20; ++i) {
            // A 13-digit millisecond time gets 7 random digits appended.
            n = new StringBuilder().insert(0, n).append(new SecureRandom().nextInt(10)).toString();
        }
        return n;
    }

}
