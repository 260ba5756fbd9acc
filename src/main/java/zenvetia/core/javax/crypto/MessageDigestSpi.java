package zenvetia.core.javax.crypto;

public abstract class MessageDigestSpi {
    protected abstract void engineReset();

    protected abstract void engineUpdate(byte b);

    protected abstract void engineUpdateRange(byte[] in, int offset, int length);

    protected abstract byte[] engineDigest();
}
