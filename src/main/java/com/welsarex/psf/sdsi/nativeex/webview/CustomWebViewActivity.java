/*
 * Hosts an MPWebView under a top bar and returns a string result to the activity that started it.
 * Each of the three top-bar buttons finishes with RESULT_OK and a different decoded string under a
 * single extra key. onCreate inflates the layout, sets the text zoom and resumes the web view.
 * onResume shows title and binds the buttons, and onPause pauses the timers. title must be set
 * before onResume runs, or the bar shows its empty default.
 */
package com.welsarex.psf.sdsi.nativeex.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.daummap.Item;
import com.welsarex.psf.sdsi.nativeex.fido.login.SmartAuthLogin;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;

import m.client.android.library.core.customview.MPWebView;

public class CustomWebViewActivity extends AppCompatActivity {
    public MPWebView webView = null;
    public RelativeLayout topBar = null;
    public String title = "";

    @Override
    public void onResume() {
        super.onResume();

        // The views are looked up again on every resume, and each resume replaces the button
        // listeners.
        ImageButton backButton = (ImageButton) findViewById(R.id.top_btn_back);
        TextView titleName = (TextView) findViewById(R.id.top_title_name);
        ImageButton homeButton = (ImageButton) findViewById(R.id.top_btn_home);
        ImageButton closeButton = (ImageButton) findViewById(R.id.top_btn_close);

        titleName.setText(title);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(Activity.RESULT_OK, ErrorResultParse.decodeString(""));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(Activity.RESULT_OK, SmartAuthLogin.decodeString(""));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(Activity.RESULT_OK, ResponseData.decryptString(""));
            }
        });

        // Undoes the pauseTimers from onPause. WebView timers are process-wide, so this affects
        // every WebView in the app.
        webView.resumeTimers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_webview_activity);
        this.webView = findViewById(R.id.custom_web_view);

        topBar = findViewById(R.id.top);

        // A fixed 100 percent zoom keeps the system font scale from enlarging page text.
        webView.getSettings().setTextZoom(100);

        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * The caller reads result from onActivityResult under the one extra key used by all buttons.
     */
    public void finishWithResult(int resultCode, String result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(Item.decodeString(""), result);
        setResult(resultCode, resultIntent);
        finish();
    }
    /**
     * Finishes without a data intent, so the caller gets only the code.
     */
    public void finishWithCode(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
    }
}
