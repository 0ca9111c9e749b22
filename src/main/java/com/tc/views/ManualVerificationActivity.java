/*
 * Shows the pattern image for a scanned label and lets the user confirm or reject it. onCreate
 * reads the QR, alphanumeric and label texts and a serialized LabelResponseObject from the
 * launching intent, then loads that object's pattern image URL into an ImageView with Picasso.
 * Confirming sends a verification request (function type 1002) and, on an "OK" reply, merges the
 * returned data into labelResponse before opening NewDisplay. Rejecting sends a status update
 * (function type 1049, status "60") and, on "OK", opens ReportActivity as an issue report. Both
 * handlers read the verification uid from labelResponse, so they rely on onCreate having set it.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tc.beans.LabelResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

public class ManualVerificationActivity extends AppCompatActivity {

    /**
     * Label data from the launching intent. onCreate fills it only while it is null. verifyLabel
     * updates its status message, reward and verified flag in place and then forwards the same
     * object to NewDisplay.
     */
    public LabelResponseObject labelResponse = null;

    /**
     * The three codes default to empty strings, so the later trim and equalsIgnoreCase calls have
     * a value to work on when onCreate does not overwrite them.
     */
    public String qrText = "";
    public String alphaText = "";
    public String labelText = "";

    /**
     * The view that ErrorHandling anchors its error messages to, for both requests.
     */
    public LinearLayout patternButtonLayout;

    /**
     * Reports that the shown pattern does not match the label. A non-cancelable progress dialog
     * blocks the screen until the reply arrives. On an "OK" status with a body it opens
     * ReportActivity. A failed transport code is shown through showHTTPErrorCodeMessage, but a
     * non-OK API status shows no message.
     */
    private void unmatchedLabel() {
        final ProgressDialog progressDialog = new ProgressDialog(ManualVerificationActivity.this);
        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams asyncParams = new GlobalAsyncTaskParams();
            asyncParams.funcType = 1049;
            asyncParams.activityContext = ManualVerificationActivity.this;
            asyncParams.verify_uid = labelResponse.getVerification_uid();
            asyncParams.verify_status = "60";

            GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if(netResponse!=null && netResponse.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement root = jsonParser.parse(netResponse.getRespData());

                        StandardResponse response = new Gson().fromJson(root, StandardResponse.class);
                        if (response != null && response.getStatus_code().equals("OK") && response.getBody() != null) {

                            Intent intent = new Intent(ManualVerificationActivity.this, ReportActivity.class);
                            intent.putExtra("REASON", "Pattern on the label is wrong");
                            intent.putExtra("SCANNED", 1);
                            intent.putExtra("TYPE","ISSUE");
                            intent.putExtra("QR_TEXT",qrText);
                            // Falls back to the alphanumeric code when the label text is empty.
                            // For example, labelText "" and alphaText "AB12" send "AB12".
                            intent.putExtra("LABEL_TEXT",labelText.equalsIgnoreCase("")?alphaText:labelText);
                            intent.putExtra("PUF_CASE",true);
                            intent.putExtra("QR_RESPONSE_DATA",labelResponse);
                            startActivity(intent);
                        }
                    } else {
                        // A null response is ignored, so the user only sees the dialog close.
                        if(netResponse!=null) {
                            int respCode = netResponse.getRespCode();
                            ErrorHandling.showHTTPErrorCodeMessage(respCode, ManualVerificationActivity.this, patternButtonLayout);
                        }
                    }
                }
            });
            asyncTask.execute(asyncParams);
        } catch(Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Sends the verification request with the given codes and the stored user phone and email. The
     * reply body is parsed into a LabelResponseObject, and its fields are merged into
     * labelResponse.
     */
    private void verifyLabel(String qr, String label, String alfacode, String scratch_pin, String verification_uid, final String[] dynamicCodes, String[] dynamicParameters) {
        final ProgressDialog progressDialog = new ProgressDialog(ManualVerificationActivity.this);
        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams asyncParams = new GlobalAsyncTaskParams();
            asyncParams.funcType = 1002;
            asyncParams.activityContext = getApplicationContext();
            asyncParams.qr_code = qr;
            asyncParams.batch_code = label;
            asyncParams.alphanumeric_code = alfacode;
            asyncParams.userPhoneNo = SharedData.getUserPhoneNo();
            asyncParams.userEmail = SharedData.getUserEmail();
            asyncParams.scratch_pin = scratch_pin;
            asyncParams.verify_uid = verification_uid;
            // The parameter array is attached only together with the codes array. With
            // dynamicCodes null, both fields keep their defaults.
            if(dynamicCodes!=null) {
                asyncParams.allDynamicId = dynamicCodes;
                asyncParams.allDynamicParameters = dynamicParameters;
            }

            GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if(netResponse!=null && netResponse.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement root = jsonParser.parse(netResponse.getRespData());

                        Gson gson = new Gson();

                        StandardResponse standardResponse = gson.fromJson(root, StandardResponse.class);

                        LabelResponseObject tempLabel = null;
                        if(standardResponse!=null) {
                            // The status message is copied before the status code is checked, so
                            // even a non-OK reply updates labelResponse.
                            if(standardResponse.getBody() != null) {
                                tempLabel = gson.fromJson(standardResponse.getBody(), LabelResponseObject.class);
                                if(tempLabel != null)
                                    labelResponse.setStatus_message(tempLabel.getStatus_message());
                            }

                            if (standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                // The reward and verified flag are merged only on "OK". The
                                // updated object is then sent to NewDisplay with trimmed copies of
                                // the three codes.
                                if(tempLabel != null) {
                                    labelResponse.setReward(tempLabel.getReward());
                                    labelResponse.setVerified_by_you(tempLabel.isVerified_by_you());
                                }
                                Intent intent = new Intent(ManualVerificationActivity.this, NewDisplay.class);
                                intent.putExtra("LABEL_TYPE", "QR");

                                intent.putExtra("QR_RESPONSE_DATA", labelResponse);

                                intent.putExtra("QR_TEXT", qrText.trim());
                                intent.putExtra("LABEL_TEXT", labelText.trim());
                                intent.putExtra("ALPHA_TEXT", alphaText.trim());

                                startActivity(intent);
                            } else {
                                // A "PIN_INVALID" status shows nothing. Every other non-OK status
                                // is passed to showAPIErrorMessages.
                                if (!standardResponse.getStatus_code().equals("PIN_INVALID")) {
                                    standardResponse.getStatus_code().equals("ALREADY_VERIFIED");
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), patternButtonLayout);
                                }
                            }
                        }
                    } else {
                        if(netResponse!=null) {
                            int respCode = netResponse.getRespCode();
                            ErrorHandling.showHTTPErrorCodeMessage(respCode, getApplicationContext(), patternButtonLayout);
                        }
                    }
                }
            });
            asyncTask.execute(asyncParams);
        } catch(Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Confirm handler. It passes the trimmed codes, an empty scratch pin and no dynamic codes, so
     * the pending check is identified by labelResponse's verification uid.
     */
    public void callNewDisplayActivity(View view) {
        verifyLabel(qrText.trim(), labelText.trim(), alphaText.trim(), "", labelResponse.getVerification_uid(), null, null);
    }
    /**
     * Reject handler: reports the pattern as not matching the label.
     */
    public void callReportActivity(View view) {
        unmatchedLabel();
    }

    /**
     * Finishes the normal way, then brings Home forward. CLEAR_TOP with SINGLE_TOP reuses an
     * existing Home and removes the activities above it rather than stacking a new copy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow. Its tap arrives in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.pattern_image);

        patternButtonLayout = (LinearLayout) findViewById(R.id.patternButtonLayout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only launches with LABEL_TYPE "QR" load the codes and the image. Any other type
            // keeps the default empty codes and shows no image.
            if(extras.getString("LABEL_TYPE").equals("QR")) {
                qrText = extras.getString("QR_TEXT");
                alphaText = extras.getString("ALPHA_TEXT");
                labelText = extras.getString("LABEL_TEXT");
                if(labelResponse == null) {
                    labelResponse = (LabelResponseObject) extras.getSerializable("QR_RESPONSE_DATA");
                }

                if(labelResponse != null) {

                    ImageView patternImage = (ImageView) findViewById(R.id.pattern_image);

                    // Picasso loads asynchronously. Both callbacks are empty, so a failed load
                    // leaves the image blank and nothing is reported.
                    Picasso.get().load(labelResponse.getPattern_img_url()).into(patternImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });

                }
            }
        }
    }

    /**
     * Every menu item, including the up arrow, runs onBackPressed and so returns to Home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
