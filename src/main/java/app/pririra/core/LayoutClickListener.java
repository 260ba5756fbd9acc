package app.pririra.core;

import android.view.View;

import com.pririra.service.visualars.textview.TVTopLayout;

/**
 * Passes a click on the top bar's button to the layout's handler.
 */
public class LayoutClickListener implements View.OnClickListener {
    public final TVTopLayout layout;

    public LayoutClickListener(TVTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        TVTopLayout.postMessage(layout, TVTopLayout.MSG_BUTTON_CLICK);
    }
}
