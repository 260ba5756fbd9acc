/*
 * Holds a pair of arrays, one of SealedBlob values and one of KeyValueFrame values, alongside the
 * AuthResponder that created it. Callers fill and read both arrays through plain setters and
 * getters, and nothing here checks them.
 */
package com.dalleria.oms.auth.operation;

import com.dalleria.oms.asm.command.Transaction;
import com.dalleria.oms.auth.message.KeyValueFrame;
import com.dalleria.oms.auth.utility.SealedBlob;
import com.dalleria.oms.auth.utility.crypto.SecureChannel3;

import java.util.Arrays;

/**
 * Internal DTO class.
 */
class EntryBundle {
    final AuthResponder owner;

    private SealedBlob[] entries;
    private KeyValueFrame[] items;

    EntryBundle(AuthResponder owner) {
        this.owner = owner;
    }

    public SealedBlob[] getEntries() {
        return entries;
    }

    public KeyValueFrame[] getItems() {
        return items;
    }

    public void setEntries(SealedBlob[] entries) {
        this.entries = entries;
    }

    public void setItems(KeyValueFrame[] items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Each array is printed element by element, and a null array prints as "null", so toString
        // also works on a bundle that was never filled.
        return Transaction.decodeXor("") + Arrays.toString(entries) + SecureChannel3.decodeString("") + Arrays.toString(items) + Transaction.decodeXor("");
    }
}
