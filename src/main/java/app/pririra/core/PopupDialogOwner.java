package app.pririra.core;

/**
 * A screen that opens web pop-up dialogs (closed by DialogChromeClient).
 */
public interface PopupDialogOwner {
}
