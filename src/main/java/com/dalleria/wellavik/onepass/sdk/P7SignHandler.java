package com.dalleria.wellavik.onepass.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalleria.wellavik.onepass.sdk.structs.InfoJob;
import com.dalleria.wellavik.onepass.sdk.z.z.BioRecordManager;
import com.priretec.fido.uaf.util.Base64URLHelper;

/** 서명 업무: 업무의 거래 데이터를 바이오 인증서 기록의 키로 서명해 결과를 넘긴다. */
class P7SignHandler {
    private final Context context;
    private final Handler jobHandler;

    P7SignHandler(Context context, Handler jobHandler) {
        this.context = context;
        this.jobHandler = jobHandler;
    }

    void startSigning(InfoJob job) {
        Bundle data = new Bundle();
        String transaction = job.getTransaction();
        String signature = null;
        if (transaction != null && !transaction.isEmpty())
            signature = BioRecordManager.getInstance(context).signPayload(Base64URLHelper.fc(transaction), transaction, job.getJob());
        if (signature == null) {
            data.putInt("RESULT", 6039);
        } else {
            data.putInt("RESULT", 1200);
            data.putByteArray("p7SignedData", Base64URLHelper.fc(signature));
        }
        Message msg = jobHandler.obtainMessage();
        msg.setData(data);
        jobHandler.sendMessage(msg);
    }
}
