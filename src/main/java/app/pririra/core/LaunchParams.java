package app.pririra.core;

import android.content.Intent;

/**
 * The launch request of a push: its type, the subtitle (the source) it names, and for the tap-pay
 * screen the page, app key, action, owner number and session tag.
 */
public class LaunchParams {
    private final Intent intent;

    public LaunchParams(Intent intent) {
        this.intent = intent;
    }

    public String parse() {
        return intent == null ? null : intent.getStringExtra("launch");
    }

    public String getSubtitle() {
        return intent == null ? null : intent.getStringExtra("subtitle");
    }

    public String getAction() {
        return intent == null ? null : intent.getStringExtra("action");
    }

    public String getAppKey() {
        return intent == null ? null : intent.getStringExtra("appKey");
    }

    public String getExtra() {
        return intent == null ? null : intent.getStringExtra("page");
    }

    public String getOwnerId() {
        return intent == null ? null : intent.getStringExtra("ownerId");
    }

    public String getSessionTag() {
        return intent == null ? null : intent.getStringExtra("sessionTag");
    }
}
