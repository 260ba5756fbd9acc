package com.quarira.transkey;

import android.content.Context;

// In the input row, a typed key image shown again from the cipher text; keeps the row scrolled to its end
class InputImageView extends KeyImageView {
    InputImageView(TransKeyView owner, Context context) {
        super(owner, context);
    }
}
