package com.dalleria.oms.asm.session;

import android.database.sqlite.SQLiteTransactionListener;

import logging.SecureLogger;

/** AuthDatabase 트랜잭션의 시작/완료/취소를 기록한다. */
class TransactionListener implements SQLiteTransactionListener {
    final Object database;

    TransactionListener(Object database) {
        this.database = database;
    }

    @Override
    public void onBegin() {
        SecureLogger.debug("AuthDatabase", "begin");
    }

    @Override
    public void onCommit() {
        SecureLogger.debug("AuthDatabase", "commit");
    }

    @Override
    public void onRollback() {
        SecureLogger.debug("AuthDatabase", "rollback");
    }
}
