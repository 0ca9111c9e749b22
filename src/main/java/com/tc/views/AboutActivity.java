/*
 * Shows a fixed about page in a WebView with JavaScript enabled, with a progress bar visible until
 * a page finishes loading. The inner client routes link taps: tel: links open the dialer,
 * whatsapp: links hand off to the com.whatsapp package when it is installed, and every other URL
 * loads in the same view. Back and any menu item other than settings clear the first-time-launch
 * flag before leaving.
 */
package com.tc.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tc.storage.SharedData;

public class AboutActivity extends BaseContextActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public String url = "https://vendor.example/about/";
    /**
     * Alternates on each whatsapp: tap: when false the external app is launched, when true the
     * about page is reloaded instead and the flag goes back to false.
     */
    public  boolean whatsappOpened = false;

    @Override
    public void onBackPressed() {
        SharedData.setFirstTimeLaunch(false);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base onCreate installs the floating-camera layout and connects the location client;
        // the setContentView below then replaces that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.aboutWebView);
        progressBar = findViewById(R.id.progressBar);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    public class WebViewClient extends android.webkit.WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the view never navigates by itself; only the explicit
            // loadUrl and reload calls change the page.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                view.reload();
                return true;
            }  else if (url.startsWith("whatsapp:")) {
                try {
                    if (whatsappOpened) {
                        whatsappOpened = false;
                        view.loadUrl(AboutActivity.this.url);
                    } else {
                        whatsappOpened = true;
                        PackageManager pm = getApplicationContext().getPackageManager();
                        // Serves only as an install check: getPackageInfo throws
                        // NameNotFoundException when the package is absent, which skips the launch
                        // and shows the toast.
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent waIntent = new Intent(Intent.ACTION_VIEW);
                        waIntent.setData(Uri.parse(url));
                        startActivity(waIntent);
                        view.reload();
                    }
                }catch (PackageManager.NameNotFoundException e)
                {
                    Toast.makeText(AboutActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return true;

            } else {
                view.loadUrl(url);
            }
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, not just the first; once hidden, the bar stays
            // hidden.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        // Any item other than settings, including the up arrow enabled in onCreate, is handled as
        // a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


}
