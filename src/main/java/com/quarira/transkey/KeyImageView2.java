package com.quarira.transkey;

import android.content.Context;

// In the input row, the image of a typed key; keeps the row scrolled to its end
class KeyImageView2 extends KeyImageView {
    KeyImageView2(TransKeyCtrl owner, Context context) {
        super(owner, context);
    }
}
