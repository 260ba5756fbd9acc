package com.dalleria.wellavik.onepass.sdk.generator;

import android.os.Bundle;

public interface IOnePassKeyPairGenerator {
    /** @return "publickey", "privatekey" */
    Bundle generateKeyPair();
}
