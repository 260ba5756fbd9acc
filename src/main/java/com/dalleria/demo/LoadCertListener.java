package com.dalleria.demo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalleria.crypto.QRByteDataBean;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;

import java.util.ArrayList;

/** 인증서 불러오기 버튼: 첫 인증서를 골라 서명 화면을 연다. */
final class LoadCertListener implements View.OnClickListener {
    private final MainActivity activity;

    LoadCertListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RSKSWCertManager manager = RSKSWCertManager.getInstance(activity.getApplicationContext());
        if (manager == null) {
            Toast.makeText(activity, String.valueOf(RSKSWCertManager.getLibraryState(activity)), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ArrayList certs = manager.getArrCert();
            if (certs.isEmpty()) {
                Toast.makeText(activity, "0", Toast.LENGTH_SHORT).show();
                return;
            }
            CertSelector.setSelectedCert((RSKSWCertificate) certs.get(0));
            Intent intent = new Intent(activity, SignActivity.class);
            intent.putExtra(QRByteDataBean.decryptString(""), 0);
            activity.startActivity(intent);
        } catch (RSKSWException e) {
            RSKSWLog.printStackTrace(e);
        }
    }
}
