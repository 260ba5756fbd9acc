/*
 * Adapts a PrivilegedTask to PrivilegedAction: run calls the task's execute and returns null.
 */
package com.quarira.transkey.rsa;

import java.security.PrivilegedAction;

class PrivilegedRunner implements PrivilegedAction<Void> {
    final PrivilegedTask target;

    @Override
    public Void run() {
        target.execute();
        return null;
    }

    PrivilegedRunner(PrivilegedTask target) {
        this.target = target;
    }
}
