/*
 * Shows one notification received in the launching intent under "NOTI_INFO". onCreate applies the
 * saved language, fills the title, company, date, image, HTML long text and linkified short text,
 * and then runs makeNotiRead. makeNotiRead sends funcType 1024 with the notification's uid on a
 * GlobalAsyncTask. Its callback stays silent on success and reports API or HTTP errors as
 * snackbars on scrollView.
 */
package com.tc.views;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.tc.beans.NotificationResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.util.Locale;

public class NotificationDetails extends BaseContextActivity {

    /**
     * Stays null until onCreate reads it from the extras; makeNotiRead uses it, and onCreate calls
     * makeNotiRead only inside the non-null branch.
     */
    public NotificationResponseObject notification = null;
    public ScrollView scrollView;

    private void loadImage(String imageUrl, ImageView imgView) {
        Picasso.get().load(imageUrl).into(imgView);
    }

    /**
     * Builds the request from SharedData's phone and email plus the notification uid, then runs it
     * on a GlobalAsyncTask. Any exception while building or starting the task is printed, not
     * thrown, so the screen still shows.
     */
    private void makeNotiRead() {
        try {
            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 1024;
            params.userPhoneNo = SharedData.getUserPhoneNo();
            params.userEmail = SharedData.getUserEmail();
            params.activityContext = getApplicationContext();
            // The uid is wrapped in brackets, so uid 42 is sent as the text "[42]".
            params.notification_uid = "[" + notification.getNotification_uid() + "]";

            GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    if (response != null && response.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        StandardResponse respObj = new Gson().fromJson(parser.parse(response.getRespData()), StandardResponse.class);
                        if (respObj != null && respObj.getStatus_code().equals("OK")) {
                            // An OK reply with a body ends here without any visible feedback.
                            if (respObj.getBody() != null) {
                                return;
                            }
                        }
                        if (respObj != null)
                            ErrorHandling.showAPIErrorMessages(respObj.getStatus_code(), getApplicationContext(), scrollView);
                        return;
                    }
                    if (response != null)
                        ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(), getApplicationContext(), scrollView);
                }
            });
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Configuration from the lower-cased language code and applies it to the application
     * base context's resources; for example, "EN" becomes locale "en".
     */
    private void setLocale(String lang) {

        Resources res = getResources();

        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = new android.content.res.Configuration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(conf, getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showToast(String Msg) {
        Utils.showSnackBar(scrollView, Msg);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView runs.
        setLocale(SharedData.getLanguage());
        setContentView(R.layout.activity_notification_details);
        scrollView = (ScrollView) findViewById(R.id.scrlNotiText);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.title_activity_my_notifications));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notification = (NotificationResponseObject) extras.getSerializable("NOTI_INFO");
            if (notification != null) {

                TextView noti_title = (TextView) findViewById(R.id.noti_det_title);
                TextView noti_date = (TextView) findViewById(R.id.noti_det_date);
                ImageView noti_image = (ImageView) findViewById(R.id.noti_det_image);
                WebView noti_long_text = (WebView) findViewById(R.id.noti_det_long);
                TextView noti_short_text = (TextView) findViewById(R.id.noti_det_short);
                TextView noti_company = (TextView) findViewById(R.id.noti_det_comp);

                noti_title.setText(notification.getTitle());
                noti_company.setText("By: " + notification.getCompany().getName());
                noti_date.setText(notification.getReceived_on_timestamp());

                // Image, long text and short text are each optional; when one is null, its view
                // stays as the layout defines it.
                if (notification.getImg() != null)
                    loadImage(notification.getImg(), noti_image);
                if (notification.getLongText() != null)
                    noti_long_text.loadData(notification.getLongText(), "text/html", "utf-8");
                if (notification.getShortText() != null) {
                    noti_short_text.setText(notification.getShortText());
                    // Linkify.ALL turns web addresses, email addresses, phone numbers and map
                    // addresses in the short text into tappable links.
                    Linkify.addLinks(noti_short_text, Linkify.ALL);
                }
                // Runs only after the views are filled, and only when a notification was found in
                // the extras.
                makeNotiRead();
            }
        } else {
            // Only a missing extras bundle shows this message; extras without NOTI_INFO leave the
            // screen unfilled and show nothing.
            showToast(getString(R.string.notification_activity_error_msg));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, closes the screen through onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
