package com.quarira.transkey;

// Runs after the show delay of a typed key: masks the key image last shown
class AutoCancelTask implements Runnable {
    private final TransKeyCtrl ctrl;

    AutoCancelTask(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        ctrl.addKeyImage();
    }
}
