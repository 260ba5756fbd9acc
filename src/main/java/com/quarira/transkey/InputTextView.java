package com.quarira.transkey;

import android.content.Context;

// In the input row, a typed key shown again as a mask character; keeps the row scrolled to its end
class InputTextView extends KeyTextView {
    InputTextView(TransKeyView owner, Context context) {
        super(owner, context);
    }
}
