// Stand-in for the inzisoft camera OCR engine (com.inzisoft.mobile): the capture beep, played through the system tone generator.
package com.inzisoft.mobile.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class BeepSoundPool {
    private static final BeepSoundPool INSTANCE = new BeepSoundPool();
    private ToneGenerator tone;

    public static BeepSoundPool getInstance() {
        return INSTANCE;
    }

    public void createSoundPool(Context context) {
        if (tone == null) {
            try {
                tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            } catch (RuntimeException e) {
                tone = null;
            }
        }
    }

    public void playBeepSound() {
        if (tone != null) tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
