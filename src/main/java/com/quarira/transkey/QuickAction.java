package com.quarira.transkey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

// The popup window that shows the pop-over keypad under its anchor view
class QuickAction {
    private final PopupWindow window;
    private final LinearLayout root;
    private int animStyle;

    QuickAction(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
    }

    void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    View getRootView() {
        return root;
    }

    void addActionItem(View item) {
        root.addView(item);
    }

    void removeAllActionItem() {
        root.removeAllViews();
    }

    /** Shows the popup width pixels wide, offset pixels under the anchor. */
    void show(View anchor, int offset, int width) {
        window.setWidth(width);
        window.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
        window.showAsDropDown(anchor, 0, offset);
    }

    void dismiss() {
        window.dismiss();
    }

    boolean isShowing() {
        return window.isShowing();
    }
}
