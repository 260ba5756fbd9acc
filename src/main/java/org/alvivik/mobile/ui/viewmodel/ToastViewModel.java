package org.alvivik.mobile.ui.viewmodel;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

// A message to show, with the messages to send once it is shown
public class ToastViewModel {
    private final String message;
    private final List<Message> actions = new ArrayList<>();

    public ToastViewModel(String message) {
        this.message = message;
    }

    public void appendAction(Message action) {
        actions.add(action);
    }

    public String getMessage() {
        return message;
    }

    public List<Message> getActions() {
        return actions;
    }
}
