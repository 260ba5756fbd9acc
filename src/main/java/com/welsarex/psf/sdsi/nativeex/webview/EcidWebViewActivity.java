package com.welsarex.psf.sdsi.nativeex.webview;

import android.os.Bundle;

/**
 * 전자신분증 WebView Activity: the custom web view screen opened on the address it is given.
 */
public class EcidWebViewActivity extends CustomWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
