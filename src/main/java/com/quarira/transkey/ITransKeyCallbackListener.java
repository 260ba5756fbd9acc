package com.quarira.transkey;

// Told instead of the keypad's own alert when the input is shorter than the minimum or reaches the maximum
public interface ITransKeyCallbackListener {
    void minTextSizeCallback();

    void maxTextSizeCallback();
}
