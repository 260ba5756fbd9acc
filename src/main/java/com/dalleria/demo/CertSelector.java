package com.dalleria.demo;

import com.dalleria.ksw.RSKSWCertificate;

/** 인증서 불러오기에서 고른 인증서를 서명 화면에 넘긴다. */
final class CertSelector {
    private static RSKSWCertificate selected;

    private CertSelector() {
    }

    static RSKSWCertificate getSelectedCert() {
        return selected;
    }

    static void setSelectedCert(RSKSWCertificate cert) {
        selected = cert;
    }
}
