package com.quarira.transkey.cmvp;

public interface WorkTask {
    void doWork();

    void updateGUI();
}
