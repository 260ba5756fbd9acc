package app.pririra.core;

/**
 * The info-push pop-up is asked to go away: dismissed (screen off) or closed.
 */
public interface PopUpCallback {
    void onDismissRequested();

    void onCloseRequested();
}
