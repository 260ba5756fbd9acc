package app.pririra.core;

/**
 * Hears how a session ends: cancelled, with a result, or finished.
 */
public interface SessionListener {
    void onCancel();

    void onResult(int code, String message, Object data);

    void onFinish();
}
