package app.pririra.core;

public interface IntValueCallback {
    void onValue(int value);
}
