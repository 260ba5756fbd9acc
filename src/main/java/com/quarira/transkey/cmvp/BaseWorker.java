package com.quarira.transkey.cmvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Runs doWork() on a worker thread (or inline) and updateGUI() on the main thread when it posts its message
public abstract class BaseWorker {
    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            doHandleMsg(msg);
            updateGUI();
        }
    };

    public BaseWorker(Context context) {
        this.context = context;
    }

    public abstract void doWork();

    public abstract void doHandleMsg(Message msg);

    public abstract void updateGUI();

    public void StartWork(boolean background) {
        if (background) {
            new Thread(this::doWork).start();
        } else {
            doWork();
        }
    }
}
