package com.quarira.transkey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

// Lets go of the drawables and children of a view tree so that their memory can be freed
public final class RecycleUtils {
    private RecycleUtils() {
    }

    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }
}
