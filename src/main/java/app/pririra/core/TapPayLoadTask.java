package app.pririra.core;

/**
 * No key answer from the server: the payment fails.
 */
public class TapPayLoadTask implements Runnable {
    public final PublicKeyCallback2 owner;

    public TapPayLoadTask(PublicKeyCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.onFailure();
    }
}
