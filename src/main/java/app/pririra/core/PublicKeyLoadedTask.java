package app.pririra.core;

import com.pririra.network.dto.ResponseModelPublicKeyData;

/**
 * The server's key opened the payment data: the payment starts with it.
 */
public class PublicKeyLoadedTask implements Runnable {
    public final PublicKeyCallback2 owner;
    public final String paymentData;
    public final ResponseModelPublicKeyData response;

    public PublicKeyLoadedTask(PublicKeyCallback2 owner, String paymentData, ResponseModelPublicKeyData response) {
        this.owner = owner;
        this.paymentData = paymentData;
        this.response = response;
    }

    @Override
    public void run() {
        owner.activity.startPayment(owner.keyName, paymentData);
    }
}
