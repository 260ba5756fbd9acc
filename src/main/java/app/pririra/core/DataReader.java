package app.pririra.core;

import android.content.Intent;

/**
 * The call request of a push: its action and the tag of its source.
 */
public class DataReader {
    private final Intent intent;

    public DataReader(Intent intent) {
        this.intent = intent;
    }

    public String getAction() {
        return intent == null ? null : intent.getStringExtra("action");
    }

    public String getSourceTag() {
        return intent == null ? null : intent.getStringExtra("source");
    }
}
