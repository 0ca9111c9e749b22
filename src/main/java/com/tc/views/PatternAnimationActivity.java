/*
 * Plays a GIF and offers two actions for a label whose QR data arrives in the intent extras. Both
 * actions call unmatchedLabel, which sends a verify_status code with the label's verification uid
 * on a GlobalAsyncTask. For "50", an OK reply with a body opens ReportActivity with the label
 * details. The "51" path starts NewDisplay or ManualVerificationActivity at once, without waiting
 * for the reply.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tc.beans.LabelResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.utils.Utils;

public class PatternAnimationActivity extends AppCompatActivity {

    /**
     * Set from the extras in onCreate only when LABEL_TYPE is "QR"; unmatchedLabel and
     * callNewDisplayActivity read it directly and depend on that.
     */
    public LabelResponseObject verificationLabel = null;
    /**
     * These start empty and are replaced from the QR_TEXT, ALPHA_TEXT and LABEL_TEXT extras.
     */
    public String qrText = "", alphaText = "", labelText = "";

    /**
     * Shows a progress dialog that cannot be cancelled, then posts verify_status for the label.
     * The dialog closes when the reply arrives, and only status "50" with an OK reply and a body
     * leads to a further screen.
     */
    private void unmatchedLabel(String verify_status) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 1049;
            params.activityContext = this;
            params.verify_uid = verificationLabel.getVerification_uid();
            params.verify_status = verify_status;
            GlobalAsyncTask task = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {

                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (response != null && response.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        StandardResponse respObj = new Gson().fromJson(parser.parse(response.getRespData()), StandardResponse.class);
                        if (respObj != null && respObj.getStatus_code().equals("OK")) {
                            if (respObj.getBody() != null) {
                                if (verify_status.equalsIgnoreCase("50")) {
                                    Intent intent = new Intent(PatternAnimationActivity.this, ReportActivity.class);
                                    intent.putExtra("REASON", "Pattern Not 3D");
                                    intent.putExtra("SCANNED", 1);
                                    intent.putExtra("TYPE", "ISSUE");
                                    intent.putExtra("QR_TEXT", qrText);
                                    intent.putExtra("PUF_CASE", true);
                                    // An empty labelText falls back to alphaText; for example,
                                    // labelText "" with alphaText "AB12" sends "AB12".
                                    intent.putExtra("LABEL_TEXT", !labelText.equalsIgnoreCase("") ? labelText : alphaText);
                                    intent.putExtra("QR_RESPONSE_DATA", verificationLabel);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends status "51" and starts the next screen immediately. verified_by_you chooses
     * NewDisplay, otherwise ManualVerificationActivity, and both receive the same label extras.
     */
    public void callNewDisplayActivity(View view) {
        unmatchedLabel("51");
        Intent intent;
        if (verificationLabel.isVerified_by_you())
            intent = new Intent(this, NewDisplay.class);
        else
            intent = new Intent(this, ManualVerificationActivity.class);
        intent.putExtra("LABEL_TYPE", "QR");
        intent.putExtra("QR_RESPONSE_DATA", verificationLabel);
        intent.putExtra("QR_TEXT", qrText);
        intent.putExtra("LABEL_TEXT", labelText);
        intent.putExtra("ALPHA_TEXT", alphaText);
        startActivity(intent);
    }

    /**
     * Only sends status "50"; moving on to ReportActivity happens later, in unmatchedLabel's
     * callback, if the reply is OK with a body.
     */
    public void callReportActivity(View view) {
        unmatchedLabel("50");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first, and then Home is brought forward.
        // CLEAR_TOP with SINGLE_TOP reuses an existing Home instance rather than stacking a new
        // one.
        super.onBackPressed();
        Intent intent = new Intent(this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_animation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        GifImageView gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        gifImageView.setGifImageResource(R.mipmap.puf_verification);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when LABEL_TYPE is absent, so any extras bundle passed here
            // must carry that key.
            if (extras.getString("LABEL_TYPE").equals("QR")) {
                qrText = extras.getString("QR_TEXT");
                alphaText = extras.getString("ALPHA_TEXT");
                labelText = extras.getString("LABEL_TEXT");
                if (verificationLabel == null) {
                    verificationLabel = (LabelResponseObject) extras.getSerializable("QR_RESPONSE_DATA");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, goes through onBackPressed and so returns to
        // Home.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
