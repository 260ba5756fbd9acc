package org.alvivik.mobile.domain.presenter;

import android.os.Handler;

// A presenter posts its results to the screen's action handler; task failures come back to onTaskFailure
public abstract class Presenter {
    protected final Handler actionHandler;

    protected Presenter(Handler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public abstract void onTaskFailure(Exception e);

    // Receives a task's output; a failure goes to the presenter that made the listener
    public abstract class OnTaskSuccessListener<T> {
        public abstract void onSuccess(T output);

        public void onFailure(Exception e) {
            onTaskFailure(e);
        }
    }
}
