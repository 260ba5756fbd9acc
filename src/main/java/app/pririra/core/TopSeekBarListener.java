package app.pririra.core;

import android.widget.SeekBar;

import com.pririra.service.visualars.textview.TVTopLayout;

/**
 * Passes the top bar's size slider to the layout's handler: each change, then the release.
 */
public class TopSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final TVTopLayout layout;

    public TopSeekBarListener(TVTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            TVTopLayout.postMessageWithData(layout, TVTopLayout.MSG_SEEK_CHANGED, progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        TVTopLayout.postMessage(layout, TVTopLayout.MSG_SEEK_STOP);
    }
}
