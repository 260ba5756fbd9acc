package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

/** PKCS#5 PBKDF2 (HMAC-SHA1) 키 유도. */
public final class KSPkcs5 {
    public byte[] PBKDF2(byte[] password, byte[] salt, int iterations, int keyLength) throws RSKSWException {
        if (password == null || salt == null || iterations <= 0 || keyLength <= 0)
            throw new RSKSWException(-8002);
        PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA1Digest());
        gen.init(password, salt, iterations);
        return ((KeyParameter) gen.generateDerivedParameters(keyLength * 8)).getKey();
    }
}
