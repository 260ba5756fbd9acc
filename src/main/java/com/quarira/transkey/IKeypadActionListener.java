package com.quarira.transkey;

// Told by a keypad view of a key press (onKey) and of a key being touched (onDrawPopup; null when the touch ends)
public interface IKeypadActionListener {
    void onKey(KeyButton kb);

    void onDrawPopup(KeyButton kb);
}
