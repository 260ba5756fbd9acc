package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageButton;

/**
 * A key of a keypad view. code (keyCode) is the key's index in the key table of the keypad type, or a function
 * key: -1 rearrange, -2 symbols, -3 back from symbols, -4 space, -5 done, -6 shift, -8 delete, -9 blank,
 * -10 cancel. keyType (buttonType) is 0 for a character key, 10 for the done key, 1 for the other function keys.
 * The key's place in its keypad: left/top/right/bottom (keyLeft, keyTop, keyRight, popupLeft, keyCenterX), its
 * width, row and column, index (keyId) and label.
 */
public class KeyButton extends ImageButton {
    public int code;
    public int keyCode;
    public int keyType;
    public int buttonType;
    public int left, top, right, bottom;
    public int keyLeft, keyTop, keyRight, keyCenterX, popupLeft;
    public int keyWidth;
    public int row, column, index, keyId;
    public String label;
    private boolean placed;

    public KeyButton(Context context, int keyCode) {
        super(context);
        this.code = keyCode;
        this.keyCode = keyCode;
        this.keyType = keyCode >= 0 ? 0 : keyCode == -5 ? 10 : 1;
        this.buttonType = keyType;
        setSoundEffectsEnabled(false);
    }

    /** Places the key (the keypad views that lay their keys out themselves). */
    public void setBounds(int code, int x, int y, int width, int height, int row, int column, String label) {
        this.code = code;
        this.keyCode = code;
        this.row = row;
        this.column = column;
        this.index = this.keyId = code;
        this.label = label;
        this.placed = true;
        place(x, y, width, height);
    }

    public void setPosition(int code, int x, int y, int width, int height, int row, int column, String label) {
        setBounds(code, x, y, width, height, row, column, label);
    }

    private void place(int x, int y, int width, int height) {
        left = keyLeft = popupLeft = x;
        top = keyTop = y;
        right = keyRight = x + width;
        bottom = y + height;
        keyWidth = width;
        keyCenterX = x + width / 2;
    }

    // keys laid out by their row: their place in the window
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (placed) {
            return;
        }
        int[] at = new int[2];
        getLocationInWindow(at);
        place(at[0], at[1], r - l, b - t);
    }
}
