package com.dalleria.crypto;

import android.os.Environment;

/** 인증서 저장 위치. */
public interface KSCertificateDirectory {
    String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
