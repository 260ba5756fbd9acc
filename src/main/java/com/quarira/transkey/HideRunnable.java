package com.quarira.transkey;

// Runs after the show delay of a typed key: masks the key last shown
class HideRunnable implements Runnable {
    private final TransKeyPopOver popOver;

    HideRunnable(TransKeyPopOver popOver) {
        this.popOver = popOver;
    }

    @Override
    public void run() {
        popOver.refreshInputDisplay();
    }
}
