package com.tc.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient used by {@link NewDisplay} that opens every link inside the same WebView.
 *
 * @see NewDisplay
 */
class NewDisplayWebViewClient extends WebViewClient {

    /**
     * Returning true stops the WebView's default handling, so navigation stays in this same view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        //Load URL onto WebView and consume event
        view.loadUrl(url);
        return true;
    }
}
