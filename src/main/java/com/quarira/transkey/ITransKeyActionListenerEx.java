package com.quarira.transkey;

// Told of each key press (the key type)
public interface ITransKeyActionListenerEx {
    void input(int type);
}
