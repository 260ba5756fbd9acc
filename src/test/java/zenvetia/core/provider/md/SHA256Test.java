package zenvetia.core.provider.md;

import static org.junit.Assert.assertArrayEquals;

import java.security.Security;

import org.junit.Test;

import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.provider.ZenveTia;

public class SHA256Test {

    @Test
    public void givesTheStandardDigestThroughTheProvider() throws Exception {
        if (Security.getProvider(ZenveTia.NAME) == null) {
            Security.addProvider(new ZenveTia());
        }
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        MessageDigest md = MessageDigest.getInstance("SHA256", ZenveTia.NAME);
        md.update(data);
        assertArrayEquals(java.security.MessageDigest.getInstance("SHA-256").digest(data), md.digest());
        // the digest resets the instance for the next message
        assertArrayEquals(java.security.MessageDigest.getInstance("SHA-256").digest(new byte[0]), md.digest());
    }
}
