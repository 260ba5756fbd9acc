package com.dalleria.ksw;

/** KSW 상수. */
public final class RSKSWDefine {
    private RSKSWDefine() {
    }

    public static final int CERT_NEW = 0;
    public static final int CERT_RECOVERY = 1;
    public static final int RSKSWConstCertMode_DEFAULT = 0;
    public static final int RSKSWConstCertMode_BIOPIN = 1;
}
