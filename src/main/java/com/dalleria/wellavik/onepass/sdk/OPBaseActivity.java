package com.dalleria.wellavik.onepass.sdk;

import android.app.Activity;
import android.os.Bundle;

/** OnePass 화면의 바탕: 앱이 정한 화면 방향을 따르고, 뒤로 가기를 요청 취소로 알린다. */
public class OPBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = OnePassManager.GetScreenOrientation();
        if (orientation != -1)
            setRequestedOrientation(orientation);
    }

    @Override
    public void onBackPressed() {
        onCancelRequest();
    }

    /** 사용자가 요청을 취소했다. */
    public void onCancelRequest() {
    }
}
