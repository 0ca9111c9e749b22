/*
 * Shows a document in a WebView by wrapping the URL passed in the URL extra in the Google Docs
 * viewer's embed address. A progress bar is shown when a page starts or a link is followed and
 * hidden when a page finishes. Without extras nothing loads, and any exception is only printed.
 */
package com.tc.views;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class LoadFiles extends BaseContextActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_files);
        try {
            if (getIntent().getExtras() != null) {
                String url = (String) getIntent().getExtras().getSerializable("URL");
                final ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
                WebView mWebView = (WebView) findViewById(R.id.load_data);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        bar.setVisibility(View.VISIBLE);
                    }

                    // Loads each clicked link in this same WebView so navigation stays inside the
                    // app, showing the bar until the page finishes.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        bar.setVisibility(View.VISIBLE);
                        view.loadUrl(url);
                        return false;
                    }
                });
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setJavaScriptEnabled(true);
                // The document URL is encoded so its own query characters do not break the
                // viewer's url parameter; JavaScript is enabled because the viewer page needs it.
                mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
