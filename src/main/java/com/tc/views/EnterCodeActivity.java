/*
 * Lets the user type a product code and check it. When online, it first requires the code to be an
 * 8-character alphanumeric code or a batch code. It then sends the code to the server through
 * GlobalAsyncTask and opens a display screen with the returned label. When offline, it skips the
 * format check and instead opens an SMS app with the code prefixed by "LVCHECK". networkAvailable
 * is fixed once in onCreate and drives the hint, button text, validation and button enabling. The
 * click handler checks connectivity again before choosing between SMS and the server. The static
 * helpers only forward to private instance methods, so listeners can call them with the activity
 * as the first argument.
 */
package com.tc.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.LabelResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterCodeActivity extends BaseContextActivity {

    public TextInputEditText codeInput;
    /**
     * Set from the trimmed input on each button click; callActivity, sendSMS and the FAKE report
     * all read it from here.
     */
    public String enteredCode="";
    /**
     * Captured once in onCreate and not updated afterwards, so the hint, button text and button
     * enabling reflect connectivity at screen start.
     */
    public boolean networkAvailable;

    /**
     * This method starts an activity that sends the entered code by SMS
     * The number has been hardcoded
     */
    private void sendSMS() {
        Uri uri = Uri.parse("smsto:5550100100");
        Intent intent_send = new Intent(Intent.ACTION_SENDTO, uri
        );
        // For example, an entered "AB12CD34" produces the message body "LVCHECK AB12CD34".
        String tempCode = "LVCHECK " + enteredCode;
        intent_send.putExtra("sms_body", tempCode);
        // Starts the SMS app only if some installed app can handle the SENDTO intent; otherwise
        // the click does nothing.
        if(intent_send.resolveActivity(getPackageManager())!=null) {
            startActivity(intent_send);
        }
    }

    private void callActivity(LabelResponseObject labelResponseObject) {
        Intent intent;
        // A pattern-type QR label not yet verified by this user goes to the pattern animation
        // first; all other labels open NewDisplay directly.
        if(labelResponseObject.isIs_pattern_qr() && !labelResponseObject.isVerified_by_you()) {
            intent = new Intent(this, PatternAnimationActivity.class);
        }
        else {
            intent = new Intent(this, NewDisplay.class);
        }
        intent.putExtra("LABEL_TYPE", "QR");
        intent.putExtra("DATA_DOMAIN", 1);
        intent.putExtra("QR_RESPONSE_DATA", labelResponseObject);
        intent.putExtra("QR_TEXT", "");
        // The code goes under LABEL_TEXT if it is a batch code and under ALPHA_TEXT if it is
        // alphanumeric. The two formats cannot both match, because a batch code needs a dash, so
        // only one key gets the code.
        if(checkValidBatch(enteredCode)) {
            intent.putExtra("LABEL_TEXT", enteredCode.trim());
            intent.putExtra("ALPHA_TEXT", "");
        }
        else if(checkValidAlphanumeric(enteredCode)) {
            intent.putExtra("LABEL_TEXT", "");
            intent.putExtra("ALPHA_TEXT", enteredCode.trim());
        }

        startActivity(intent);
    }

    //--------------------------- CALL ACTIVITY TO REPORT A CODE OR ISSUE --------------------------
    private void callReportActivity(String stringVal, String type)
    {
        Intent intent = new Intent(this,ReportActivity.class);
        intent.putExtra("REASON", stringVal);
        intent.putExtra("SCANNED", 0);
        intent.putExtra("TYPE", type);
        // Only a FAKE report carries the entered code; an ISSUE report from the menu sends just
        // the reason and type.
        if(type.equalsIgnoreCase("FAKE")) {
            intent.putExtra("LABEL_TEXT", enteredCode);
        }
        startActivity(intent);
    }

    private boolean checkValidAlphanumeric(String alphanumeric_code) {
        alphanumeric_code = alphanumeric_code.trim();
        // Exactly eight ASCII letters or digits with nothing else: "AB12CD34" matches, while
        // "AB12CD3" and "AB-2CD34" do not.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{8}$");
        Matcher matcher = pattern.matcher(alphanumeric_code);
        if(matcher.find()) {
            //valid alphanumeric
            return true;
        }
        else {
            return false;
        }
    }

    private boolean checkValidBatch(String batch_code) {
        batch_code = batch_code.trim();
        // Two to seven letters or digits, a dash, two to four letters, then one to six digits. For
        // example, "AB12-XY123" matches. The possessive letter group never gives back characters,
        // so "AB-ABCDE1" fails: the group takes "ABCD", and the "E" is not a digit.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{2,7}+-[A-Za-z]{2,4}+[0-9]{1,6}$");
        Matcher matcher = pattern.matcher(batch_code);
        if(matcher.find()) {
            //valid batch_code
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isAlphanumericCode(EnterCodeActivity activity, String code) {
        return activity.checkValidAlphanumeric(code);
    }

    public static boolean isBatchCode(EnterCodeActivity activity, String code) {
        return activity.checkValidBatch(code);
    }

    /**
     * This method fetches the label corresponding to the batch or alphanumeric code entered by the user
     */
    private void getLabel(String code, String batch_code, String alphanumeric_code) {
        // Not cancelable, so the user waits until the response callback or the catch block
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(EnterCodeActivity.this);
        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1001;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.qr_code = code;
            globalAsyncTaskParams.batch_code = batch_code;
            globalAsyncTaskParams.alphanumeric_code = alphanumeric_code;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            // processFinish runs when the request completes and always dismisses the dialog first.
            // A null response shows nothing. A non-zero response code shows an HTTP error message.
            // Otherwise the data is parsed as a StandardResponse, and its body is deserialized
            // only when the status is "OK" and the body is present.
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse == null || netResponse.getRespCode() != 0) {
                        if (netResponse != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), codeInput);
                        }
                    } else {
                        JsonParser parser = new JsonParser();
                        JsonElement labelResponse = parser.parse(netResponse.getRespData());
                        Gson labelDeserializer = new Gson();
                        StandardResponse responseObject = labelDeserializer.fromJson(labelResponse, StandardResponse.class);
                        if(responseObject == null || !responseObject.getStatus_code().equals("OK")||responseObject.getBody()==null) {
                            // "VERIFICATION_NOT_APPROVED" shows the server's message in the
                            // invalid-user dialog. Any other non-OK status, or a missing body,
                            // offers the report dialog instead.
                            if(responseObject != null && responseObject.getStatus_code().equals("VERIFICATION_NOT_APPROVED")) {
                                Utils.showInvalidUserDialog(responseObject.getStatus_message(),EnterCodeActivity.this);
                            }
                            else {
                                showInvalidLabel(EnterCodeActivity.this);
                            }
                        } else {
                            LabelResponseObject labelResponseObject = labelDeserializer.fromJson(responseObject.getBody(), LabelResponseObject.class);
                            if (labelResponseObject != null) {
                                openLabelScreen(EnterCodeActivity.this, labelResponseObject);
                            } else {
                                // Reached when the body deserializes to null; a snackbar is shown
                                // on the input field.
                                showErrorMessage(EnterCodeActivity.this);
                            }
                        }

                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception ex) {
            // If the dialog setup or the task start throws, the dialog is closed here so it does
            // not stay on screen.
            Utils.dismissWithExceptionHandling(progressDialog);
            ex.printStackTrace();
        }
    }

    public static void startSmsCheck(EnterCodeActivity activity) {
        activity.sendSMS();
    }

    public static void requestLabel(EnterCodeActivity activity, String batchCode, String alphanumericCode) {
        // Always sends an empty QR code. Exactly one of the two codes is non-empty when called
        // from the click handler.
        activity.getLabel("", batchCode, alphanumericCode);
    }

    public static void showInvalidLabel(EnterCodeActivity activity) {
        activity.showInvalidLabelDialog();
    }

    public static void openLabelScreen(EnterCodeActivity activity, LabelResponseObject labelResponseObject) {
        activity.callActivity(labelResponseObject);
    }

    public static void showErrorMessage(EnterCodeActivity activity) {
        activity.showMsg(R.string.error_text3);
    }

    public static void reportFakeLabel(EnterCodeActivity activity) {
        activity.callReportActivity("Entered LV/Batch code not found", "FAKE");
    }

    /**
     * This method shows dialog for the invalid labels or labels not in the database
     * while calling this popup it redirects user to activity to report false labels.
     */
    private void showInvalidLabelDialog() {
        try {
            // Skips building the dialog when the activity is finishing, because showing a dialog
            // on a finishing activity fails.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Get the layout inflater
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = inflater.inflate(R.layout.invalid_label_popup,null);

                TextView invalid = view.findViewById(R.id.invalid_label_text);

                invalid.setText(R.string.text_invalid_enter);

                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(view);

                // Report opens ReportActivity as a FAKE report with the entered code. The negative
                // button just closes the dialog.
                builder.setPositiveButton(getString(R.string.Report), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportFakeLabel(EnterCodeActivity.this);
                    }
                });

                builder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                builder.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * This method shows snackbar
     */
    private void showMsg(int invalid_label) {
        Utils.showSnackBar(codeInput, invalid_label);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        codeInput = findViewById(R.id.alphaCode);
        final Button scanBtn = findViewById(R.id.alphaCodeBtn);
        TextInputLayout layout = findViewById(R.id.alphaCodeLayout);
        TextView standardCharges = findViewById(R.id.standardCharges);
        // Chooses the input hint and button label from connectivity at startup. Offline mode also
        // shows the standard-charges note and accepts a code followed by a scratch pin.
        try {
            if(!DeviceInfo.isNetworkAvailable(EnterCodeActivity.this)) {
                networkAvailable = false;
                layout.setHint("Enter LV CODE or Batch/Label CODE <space> 5-digit scratch pin");
                scanBtn.setText("Send SMS");
                standardCharges.setVisibility(View.VISIBLE);
            }
            else {
                networkAvailable = true;
                layout.setHint("Enter LV CODE or Batch CODE");
            }

            scanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    enteredCode = codeInput.getText().toString().trim();

                    // Empty input gets a field-required error, and nothing is sent.
                    if (enteredCode.equalsIgnoreCase("") || enteredCode.isEmpty()) {
                        codeInput.setError(getResources().getText(R.string.field_required_text));
                    }
                    else if(!isAlphanumericCode(EnterCodeActivity.this,enteredCode) && !isBatchCode(EnterCodeActivity.this, enteredCode) && networkAvailable) {
                        //if batch or label code not entered and network is available.
                        codeInput.setError(getResources().getText(R.string.invalid_label));
                    }

                    else {
                        // Connectivity is checked again here. A valid code typed while the screen
                        // thinks it is online is sent by SMS if the connection has since dropped.
                        if(!DeviceInfo.isNetworkAvailable(EnterCodeActivity.this)) {
                            standardCharges.setVisibility(View.VISIBLE);
                            sendSMS();
                        }
                        else {
                            // The alphanumeric form is tried first, and the code is passed in the
                            // matching argument position of getLabel.
                            if(isAlphanumericCode(EnterCodeActivity.this,enteredCode)) {
                                getLabel("",  "",enteredCode.trim());
                            }
                            else if(isBatchCode(EnterCodeActivity.this, enteredCode)) {
                                getLabel("",enteredCode.trim(), "");
                            }
                        }
                    }
                }
            });

            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recomputes the button state on every change. Blank text disables it. Text
                    // matching either format, or any text when started offline, enables it with
                    // the blue style. Anything else disables it with the gray style.
                    if (s.toString().trim().length() == 0) {
                        scanBtn.setEnabled(false);
                        scanBtn.setBackgroundResource(R.drawable.gray_button);
                        scanBtn.setTextColor(getResources().getColor(R.color.colorGray));
                    } else if ((isAlphanumericCode(EnterCodeActivity.this,s.toString().trim())) || (isBatchCode(EnterCodeActivity.this,s.toString().trim()) || !networkAvailable)) {
                        scanBtn.setEnabled(true);
                        scanBtn.setBackgroundResource(R.drawable.blue_button);
                        scanBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    } else {
                        scanBtn.setEnabled(false);
                        scanBtn.setBackgroundResource(R.drawable.gray_button); //button_disabled
                        scanBtn.setTextColor(getResources().getColor(R.color.colorGray));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_display, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //---------------- REPORT OPTION CLICKED ----------------
        if (id == R.id.action_report) {
            callReportActivity("Trouble in scanning", "ISSUE");
        }
        else {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
