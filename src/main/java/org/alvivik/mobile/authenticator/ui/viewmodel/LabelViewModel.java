package org.alvivik.mobile.authenticator.ui.viewmodel;

// The guide label to show, as a string resource
public class LabelViewModel {
    private final int textResId;

    public LabelViewModel(int textResId) {
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
