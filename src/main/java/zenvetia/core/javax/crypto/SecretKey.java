package zenvetia.core.javax.crypto;

public interface SecretKey extends javax.crypto.SecretKey {
}
