package com.pririra.service.visualars.webview;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The visual-ARS web overlay: a web page shown over the call screen, shown and hidden by the
 * commands its receiver gets.
 */
public class WVLayout extends FrameLayout {
    /** What the overlay's commands act on. */
    public interface CommandTarget {
        void handlePrimaryCommand();

        void handleSecondaryCommand();
    }

    private final WebView webView;
    private final CommandTarget commandTarget = new CommandTarget() {
        @Override
        public void handlePrimaryCommand() {
            setVisibility(VISIBLE);
        }

        @Override
        public void handleSecondaryCommand() {
            setVisibility(GONE);
        }
    };

    public WVLayout(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public static CommandTarget getCommandTarget(WVLayout layout) {
        return layout.commandTarget;
    }
}
