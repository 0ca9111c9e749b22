package com.tc.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays the YouTube video whose id comes as VIDEO_ID, in a WebView on YouTube's embed page.
 */
public class YoutubePopupActivity extends BaseContextActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_popup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.sc_title_video));
        webView = findViewById(R.id.youtubeWebView);
        // The embed player needs JavaScript; links stay inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID"));
    }

    @Override
    public void onDestroy() {
        // Stops playback with the screen.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
