package app.pririra.core;

/**
 * Hears that a tap-pay payment was cancelled or failed.
 */
public interface PaymentCallback {
    void onCancel();

    void onFailure();
}
