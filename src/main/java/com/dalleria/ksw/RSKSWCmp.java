package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSCmp;

import java.util.ArrayList;

/** 인증서 발급(CMP) 설정과 PIN/바이오 인증서 시험. */
public final class RSKSWCmp extends RSKSWShared {
    public RSKSWCmp(Context ctx, String host, int port, int caType) {
        appContext = ctx;
        context = ctx;
        if (host != null && host.length() > 0)
            KSCmp.setCaAddress(String.valueOf(caType), host, port);
    }

    /** 발급할 인증서를 PIN/바이오 인증서로 하고 함께 저장할 데이터를 정한다. */
    public void setCertPwdModeBioPin(byte[] extraData) {
        modeInfo.setId(RSKSWDefine.RSKSWConstCertMode_BIOPIN);
        bioCertExtraData = extraData;
    }

    /**
     * 저장된 PIN/바이오 인증서의 비밀번호를 PIN 으로 만들어 확인한다.
     * @return 0 성공, 음수 오류 (라이브러리 상태, 인증서 없음 -8062, 비밀번호 불일치 -8102)
     */
    public int testPinbio(String pin) {
        RSKSWCertManager manager = RSKSWCertManager.getInstance(appContext);
        if (manager == null)
            return RSKSWCertManager.getLibraryState(appContext);
        try {
            ArrayList certs = manager.getArrCert();
            for (Object o : certs) {
                RSKSWCertificate cert = (RSKSWCertificate) o;
                if (!cert.isBioPin())
                    continue;
                byte[] pwd = new RSKSWBioPinKey(appContext).getBioPinPassword(pin.getBytes(), cert.getE1Data(), cert);
                boolean ok = cert.checkPassword(pwd);
                RSKSWUtils.removeBytes(pwd);
                return ok ? 0 : -8102;
            }
            return -8062;
        } catch (RSKSWException e) {
            return e.errorCode;
        }
    }
}
