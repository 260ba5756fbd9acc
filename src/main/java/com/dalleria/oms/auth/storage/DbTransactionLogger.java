/*
 * Listens to SQLite transactions and writes one error-level log line under the store's TAG when a
 * transaction begins, commits or rolls back.
 */
package com.dalleria.oms.auth.storage;

import android.database.sqlite.SQLiteTransactionListener;

import logging.SecureLogger;

import com.priretec.fido.crypto.XorStrings;
import com.dalleria.oms.auth.utility.crypto.CipherSuite;

class DbTransactionLogger implements SQLiteTransactionListener {
    final AuthenticatorStore database;

    /**
     * Package-private, so only classes in this package can create and attach it.
     */
    DbTransactionLogger(AuthenticatorStore store) {
        database = store;
    }

    @Override
    public void onBegin() {
        SecureLogger.error(AuthenticatorStore.TAG, CipherSuite.xorDecode(""));
    }

    @Override
    public void onCommit() {
        SecureLogger.error(AuthenticatorStore.TAG, XorStrings.decode(""));
    }

    @Override
    public void onRollback() {
        SecureLogger.error(AuthenticatorStore.TAG, XorStrings.decode(""));
    }
}
