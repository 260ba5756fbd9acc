package com.quarira.transkey;

// Runs after the show delay of a typed key: masks the key last shown
class StringDecoderA implements Runnable {
    private final TransKeyView view;

    StringDecoderA(TransKeyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.ReplaceLastCharToAsterisk();
    }
}
