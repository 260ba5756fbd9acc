/*
 * Holds the single SecureRandomSource, created when this class is first initialized.
 */
package com.quarira.transkey.util;

// Holder idiom
class SecureRandomSourceHolder {
    public static final SecureRandomSource INSTANCE = new SecureRandomSource();

    private SecureRandomSourceHolder() {
    } // private constructor

}
