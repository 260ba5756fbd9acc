package com.dalleria.mvaccine.crypto;

// Settings of the HSM relay: the server type selects how its frames are read
public final class HsmConfig {
    public static int serverType = 0;

    private HsmConfig() {
    }
}
