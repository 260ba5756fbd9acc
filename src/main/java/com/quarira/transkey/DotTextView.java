package com.quarira.transkey;

import android.content.Context;

// In the input row, a typed key shown as a dot; keeps the row scrolled to its end
class DotTextView extends KeyTextView {
    DotTextView(TransKeyPopOver owner, Context context) {
        super(owner, context);
    }
}
