package com.quarira.transkey;

import android.content.Context;

// In the input row, the masked image that replaces a shown key image; keeps the row scrolled to its end
class RemovedKeyImageView extends KeyImageView {
    RemovedKeyImageView(TransKeyCtrl owner, Context context) {
        super(owner, context);
    }
}
