package com.quarira.transkey;

import android.content.Context;

// In the input row, a typed key shown as a character; keeps the row scrolled to its end
class CharTextView extends KeyTextView {
    CharTextView(TransKeyCtrl owner, Context context) {
        super(owner, context);
    }
}
