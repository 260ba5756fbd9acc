package app.pririra.core;

import android.speech.tts.TextToSpeech;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Speech is on once the text-to-speech engine started.
 */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final TapPayActivity activity;
    public final TapPayStandAloneActivity standAlone;

    public TtsInitListener(TapPayActivity activity) {
        this.activity = activity;
        this.standAlone = null;
    }

    public TtsInitListener(TapPayStandAloneActivity activity) {
        this.activity = null;
        this.standAlone = activity;
    }

    @Override
    public void onInit(int status) {
        boolean ok = status == TextToSpeech.SUCCESS;
        if (activity != null) {
            TapPayActivity.setSpeechEnabled(activity, ok);
        } else {
            TapPayStandAloneActivity.setTtsReady(standAlone, ok);
        }
    }
}
