package app.auth;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.alvivik.mobile.authenticator.data.service.KeyStoreService;
import org.alvivik.mobile.authenticator.data.source.AndroidKeyStoreDAO;
import org.alvivik.mobile.data.source.SharedPreferenceDAO;
import org.alvivik.mobile.exception.IllegalImplementException;
import org.alvivik.mobile.exception.TemporaryException;

// The presenter's worker: runs its pattern requests one after another on the key store.
// One request may wait while another runs; more are refused for the time being.
public class PatternRequester extends Thread {
    private final KeyStoreService keyStore;
    private final BlockingQueue<PatternRequest<?>> requests = new ArrayBlockingQueue<>(1);
    private volatile boolean shutdown;

    public PatternRequester(Context context) {
        super("PatternRequester");
        setDaemon(true);
        keyStore = new KeyStoreService(new AndroidKeyStoreDAO(), new SharedPreferenceDAO(context));
    }

    public void request(PatternRequest<?> request) throws IllegalImplementException, TemporaryException {
        if (shutdown || !isAlive()) {
            throw new IllegalImplementException("pattern requester is not running");
        }
        if (!requests.offer(request)) {
            throw new TemporaryException("pattern requester is busy");
        }
    }

    public void shutdown() {
        shutdown = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!shutdown) {
            PatternRequest<?> request;
            try {
                request = requests.take();
            } catch (InterruptedException e) {
                return;
            }
            perform(request);
        }
    }

    private <T> void perform(PatternRequest<T> request) {
        T output;
        try {
            output = request.execute(keyStore);
        } catch (Exception e) {
            request.listener.onFailure(e);
            return;
        }
        request.listener.onSuccess(output);
    }
}
