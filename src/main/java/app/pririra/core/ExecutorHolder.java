package app.pririra.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one background executor, made again once shut down; also a hidden-string holder.
 */
public class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public synchronized ExecutorService getExecutor() {
        return executor;
    }

    public synchronized void ensureExecutor() {
        if (executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void shutdownExecutor() {
        executor.shutdown();
    }

    public static String decode(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }
}
