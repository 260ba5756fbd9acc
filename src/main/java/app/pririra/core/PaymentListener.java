package app.pririra.core;

/**
 * The stand-alone tap-pay screen's payment events: those of {@link PaymentCallback}.
 */
public interface PaymentListener extends PaymentCallback {
}
