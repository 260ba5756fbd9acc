package com.quarira.transkey.rsa;

interface PrivilegedTask {
    void execute();
}
