/*
 * Shared state for Base64 coders: process writes into buffer and advances position, which callers
 * read back afterward.
 */
package com.dalleria.oms.asm.util;

abstract class Base64Coder {
    public int position;
    public byte[] buffer;

    Base64Coder() {
    }

    public abstract boolean process(byte[] input, int offset, int length, boolean finish);

    public abstract int maxOutputSize(int length);
}
