package com.dalleria.wellavik.onepass.sdk;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * 서명할 평문을 보여 주고 확인/취소를 받는다. 결과는 인텐트의 ResultReceiver 로
 * RESULT = 1200 (확인) 또는 6010 (취소) 을 돌려준다.
 */
public class OPPlainViewActivity extends OPBaseActivity {
    private ResultReceiver receiver;
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = getIntent().getParcelableExtra(OnePassRequestHandler.decodeString(""));
        String charset = getIntent().getStringExtra("plaindatacharset");

        StringBuilder text = new StringBuilder();
        append(text, getIntent().getStringExtra("plainData"), charset);
        String[] list = getIntent().getStringArrayExtra("plainDataList");
        if (list != null) {
            for (String item : list)
                append(text, item, charset);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        TextView view = new TextView(this);
        view.setText(text.toString());
        scroll.addView(view);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> answer(1200));
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> answer(6010));
        root.addView(ok);
        root.addView(cancel);
        setContentView(root);
    }

    private static void append(StringBuilder text, String data, String charset) {
        if (data == null || data.isEmpty())
            return;
        byte[] bytes = Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        try {
            text.append(new String(bytes, charset == null ? "UTF-8" : charset));
        } catch (UnsupportedEncodingException e) {
            text.append(new String(bytes));
        }
        text.append('\n');
    }

    private void answer(int result) {
        if (!answered && receiver != null) {
            answered = true;
            Bundle data = new Bundle();
            data.putInt("RESULT", result);
            receiver.send(result, data);
        }
        finish();
    }

    @Override
    public void onCancelRequest() {
        answer(6010);
    }
}
