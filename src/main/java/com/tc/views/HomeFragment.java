/*
 * Lets the user type a label code and check it online or by SMS. On a button tap the trimmed text
 * is kept in enteredCode and matched against two formats: an 8-character alphanumeric code or a
 * hyphenated batch code. Online, getLabel sends the code through GlobalAsyncTask, and its callback
 * either opens a result screen via callActivity or shows an error or invalid-label dialog.
 * Offline, sendSMS opens an SMS composer instead. Separately, onCreateView refreshes the stored
 * user profile, and the options menu shows an unread-notification badge controlled by the
 * hideNotificationBadge flag.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.EndUserProfileResponseObject;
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

public class HomeFragment extends Fragment {
    /**
     * Set once in onCreateView from the connectivity state at inflation; when false, the format
     * checks in the click handler and text watcher are skipped so any non-empty text can be sent
     * by SMS.
     */
    public boolean networkAvailable;
    /**
     * True while the badge has been shown by showNotificationBadge; onCreateOptionsMenu only shows
     * the badge again when this is false.
     */
    private boolean hideNotificationBadge = false;
    private TextInputEditText alphaCode;
    private TextView textNotificationItemCount;
    /**
     * Trimmed text captured on the last button tap; sendSMS, callReportActivity and callActivity
     * all read it, so it must be set before any of them runs.
     */
    public String enteredCode = "";

    /**
     * Builds an SMS to a fixed number with the body "LVCHECK " plus the code, e.g. "LVCHECK
     * AB12CD34", and starts it only if some installed app can handle the intent.
     */
    private void sendSMS() {
        Uri uri = Uri.parse("smsto:5550100000");
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", "LVCHECK " + enteredCode);
        if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(smsIntent);
        }
    }

    /**
     * Opens ReportActivity with the reason and type; SCANNED is 0 because the code was typed
     * rather than scanned, and the typed code is attached only for FAKE reports.
     */
    private void callReportActivity(String postData, String type) {

        Intent callReport = new Intent(getActivity(), ReportActivity.class);

        callReport.putExtra("REASON", postData);

        callReport.putExtra("SCANNED", 0);

        callReport.putExtra("TYPE", type);

        if (type.equalsIgnoreCase("FAKE")) {
            callReport.putExtra("LABEL_TEXT", enteredCode);
        }

        startActivity(callReport);
    }

    /**
     * Chooses the result screen: a pattern QR label not yet verified by this user needs a
     * logged-in user and goes to PatternAnimationActivity, while every other label goes to
     * NewDisplay. QR_TEXT is empty because the code was typed, and the typed code goes into
     * LABEL_TEXT for a batch code or ALPHA_TEXT for an alphanumeric code. The two formats cannot
     * both match, since only the batch format has a hyphen; if neither matches, both extras are
     * left unset.
     */
    private void callActivity(LabelResponseObject labelResponseObject) {

        Intent open_new_screen;

        if (labelResponseObject.isIs_pattern_qr() && !labelResponseObject.isVerified_by_you()) {
            // When not logged in, only the login prompt is shown and no screen is opened.
            if (!SharedData.getIsLoggedIn())
                createLoginDialog();
            else {
                open_new_screen = new Intent(getActivity(), PatternAnimationActivity.class);
                open_new_screen.putExtra("LABEL_TYPE", "QR");
                open_new_screen.putExtra("DATA_DOMAIN", 1);
                open_new_screen.putExtra("QR_RESPONSE_DATA", labelResponseObject);
                open_new_screen.putExtra("QR_TEXT", "");

                if (checkValidBatch(enteredCode)) {
                    open_new_screen.putExtra("LABEL_TEXT", enteredCode.trim());
                    open_new_screen.putExtra("ALPHA_TEXT", "");
                } else if (checkValidAlphanumeric(enteredCode)) {
                    open_new_screen.putExtra("LABEL_TEXT", "");
                    open_new_screen.putExtra("ALPHA_TEXT", enteredCode.trim());
                }

                startActivity(open_new_screen);
            }
        } else {
            open_new_screen = new Intent(getActivity(), NewDisplay.class);
            open_new_screen.putExtra("LABEL_TYPE", "QR");
            open_new_screen.putExtra("DATA_DOMAIN", 1);
            open_new_screen.putExtra("QR_RESPONSE_DATA", labelResponseObject);
            open_new_screen.putExtra("QR_TEXT", "");

            if (checkValidBatch(enteredCode)) {
                open_new_screen.putExtra("LABEL_TEXT", enteredCode.trim());
                open_new_screen.putExtra("ALPHA_TEXT", "");
            } else if (checkValidAlphanumeric(enteredCode)) {
                open_new_screen.putExtra("LABEL_TEXT", "");
                open_new_screen.putExtra("ALPHA_TEXT", enteredCode.trim());
            }
            startActivity(open_new_screen);
        }
    }

    /**
     * Accepts exactly 8 ASCII letters or digits after trimming, e.g. "AB12CD34" passes while
     * "AB12CD3" (7 chars) or "AB12-D34" fails; the anchors make find() behave as a whole-string
     * match.
     */
    private boolean checkValidAlphanumeric(String code) {
        code = code.trim();
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{8}$");
        Matcher matcher = pattern.matcher(code);
        return matcher.find();
    }

    /**
     * Matches 2–7 letters/digits, a hyphen, 2–4 letters, then 1–6 digits, e.g. "AB12-XY123" splits
     * as "AB12", "-", "XY", "123". The possessive quantifiers drop no valid matches, because each
     * adjacent part uses a character class that cannot overlap the next part.
     */
    private boolean checkValidBatch(String code) {
        code = code.trim();
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{2,7}+-[A-Za-z]{2,4}+[0-9]{1,6}$");
        Matcher matcher = pattern.matcher(code);
        return matcher.find();
    }

    /**
     * Shows a non-cancelable progress dialog, then sends the code in the field matching its format
     * (the others empty) with the user's stored phone and email. The dialog is dismissed in the
     * callback or, if setup throws, in the catch block.
     */
    private void getLabel(final String QR_response, final String batch_response, final String alphanumeric_response) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        try {

            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            // funcType 1001 is set for label lookups; getUserProfile uses 1011.
            globalAsyncTaskParams.funcType = 1001;
            globalAsyncTaskParams.activityContext = getActivity();
            globalAsyncTaskParams.qr_code = QR_response;
            globalAsyncTaskParams.batch_code = batch_response;
            globalAsyncTaskParams.alphanumeric_code = alphanumeric_response;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();

            (new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    // Only response code 0 leads to JSON parsing; a non-zero code shows an HTTP
                    // error message, and a null response just leaves the dialog dismissed.
                    if (response != null && (response.getRespCode() == 0)) {

                        StandardResponse standardResponse;
                        JsonElement jsonResponse = new JsonParser().parse(response.getRespData());
                        Gson gson = new Gson();
                        standardResponse = gson.fromJson(jsonResponse, StandardResponse.class);
                        // The envelope must have status "OK" and a body before the body is
                        // converted into a LabelResponseObject.
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            LabelResponseObject labelResponseObject = gson.fromJson(standardResponse.getBody(), LabelResponseObject.class);
                            if (labelResponseObject != null)
                                openLabelActivity(HomeFragment.this, labelResponseObject);
                            else
                                showErrorMessage(HomeFragment.this);
                        } else {
                            // A "VERIFICATION_NOT_APPROVED" status shows the server's message as
                            // an invalid-user dialog; any other failure shows the invalid-label
                            // dialog, which offers a fake-label report.
                            if (standardResponse != null && "VERIFICATION_NOT_APPROVED".equals(standardResponse.getStatus_code()))
                                Utils.showInvalidUserDialog(standardResponse.getStatus_message(), getActivity());
                            else
                                showInvalidLabel(HomeFragment.this);
                        }
                    } else if (response != null) {
                        // alphaCode is passed as the anchor view for the error message.
                        ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(), getActivity(), alphaCode);
                    }
                }
            })).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * The static wrappers from here on take the fragment explicitly and call its private members,
     * so the anonymous listeners can pass HomeFragment.this.
     */
    public static TextInputEditText getAlphaCode(HomeFragment h) {
        return h.alphaCode;
    }

    public static boolean isValidAlphanumericCode(HomeFragment h, String code) {
        return h.checkValidAlphanumeric(code);
    }

    public static boolean isValidBatchCode(HomeFragment h, String code) {
        return h.checkValidBatch(code);
    }

    public static void showErrorMessage(HomeFragment h) {
        h.showMsg(R.string.error_text3);
    }

    public static void showInvalidLabel(HomeFragment h) {
        h.showInvalidLabelDialog();
    }

    /**
     * Used by the Report button of the invalid-label dialog; the fixed reason text goes out as
     * REASON.
     */
    public static void reportFakeLabel(HomeFragment h) {
        h.callReportActivity("Entered LV/Batch code not found", "FAKE");
    }

    public static void openLabelActivity(HomeFragment h, LabelResponseObject labelResponseObject) {
        h.callActivity(labelResponseObject);
    }

    /**
     * Passes an empty QR code, so only one of batchCode or alphanumericCode is expected to be
     * non-empty.
     */
    public static void fetchLabel(HomeFragment h, String batchCode, String alphanumericCode) {
        h.getLabel("", batchCode, alphanumericCode);
    }

    public static void triggerSendSMS(HomeFragment h) {
        h.sendSMS();
    }

    /**
     * Fetches the profile and saves it through Utils.saveUserLoginDetails. Only after a successful
     * save, the info-saved flag is stored as true if both the stored email and the stored phone
     * are non-empty, and false otherwise.
     */
    private void getUserProfile() {
        try {

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1011;
            globalAsyncTaskParams.activityContext = getActivity();
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();

            (new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    // The response can arrive after the fragment has left its activity, so the
                    // callback returns early instead of touching getActivity().
                    if (getActivity() == null || !isAdded())
                        return;
                    if (response != null && (response.getRespCode() == 0)) {

                        StandardResponse standardResponse;
                        JsonElement jsonResponse = new JsonParser().parse(response.getRespData());
                        Gson gson = new Gson();
                        standardResponse = gson.fromJson(jsonResponse, StandardResponse.class);
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            EndUserProfileResponseObject endUserProfileResponseObject = gson.fromJson(standardResponse.getBody().getAsJsonObject(), EndUserProfileResponseObject.class);
                            if (endUserProfileResponseObject != null) {
                                if (Utils.saveUserLoginDetails(endUserProfileResponseObject)) {
                                    SharedData.storeIsUserInfoSaved(SharedData.getUserEmail() != null && !SharedData.getUserEmail().isEmpty() && SharedData.getUserPhoneNo() != null
                                            && !SharedData.getUserPhoneNo().isEmpty());
                                }
                            }

                        }
                    }
                }
            })).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the stored unread count to 0, flips the badge between visible and gone, and clears
     * the flag so a later onCreateOptionsMenu may show the badge again.
     */
    private void hideNotificationBadge() {
        try {
            SharedData.storeUnreadNotificationsNum(0);
            if (textNotificationItemCount != null) {
                boolean show = textNotificationItemCount.getVisibility() != View.VISIBLE;
                textNotificationItemCount.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            hideNotificationBadge = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMsg(int id) {
        Utils.showSnackBar(alphaCode, id);
    }

    private void showNotificationBadge() {
        try {
            if (textNotificationItemCount != null) {
                // Concatenating with "" turns the stored int into text; passing the int to setText
                // would resolve it as a resource id.
                textNotificationItemCount.setText("" + SharedData.getUnreadNotificationsNum());
                textNotificationItemCount.setVisibility(View.VISIBLE);
                hideNotificationBadge = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the activity is finishing; OK leads to openLoginScreen and Cancel only
     * closes the dialog.
     */
    public void createLoginDialog() {
        try {
            if (!getActivity().isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(getResources().getString(R.string.activity_data_display_text16));

                builder.setPositiveButton(getResources().getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                openLoginScreen();
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });

                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the invalid-label popup with the typed-code message; Report sends a FAKE report via
     * reportFakeLabel, and No just dismisses.
     */
    private void showInvalidLabelDialog() {
        try {
            if (!getActivity().isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = inflater.inflate(R.layout.invalid_label_popup, null);

                TextView text = v.findViewById(R.id.invalid_label_text);

                text.setText(R.string.text_invalid_enter);

                builder.setView(v);
                builder.setPositiveButton(getString(R.string.Report),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                reportFakeLabel(HomeFragment.this);
                            }
                        });

                builder.setNegativeButton(getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                builder.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_notifications);

        // A menu item with a custom action view does not send its own clicks to
        // onOptionsItemSelected, so the listener below forwards them by hand.
        View actionView = MenuItemCompat.getActionView(menuItem);
        textNotificationItemCount = (TextView) actionView.findViewById(R.id.notification_badge);

        // The badge is shown only when there are unread notifications and it has not already been
        // shown.
        if (SharedData.getUnreadNotificationsNum() > 0 && !hideNotificationBadge)
            showNotificationBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_content, container, false);

        ((ImageView) view.findViewById(R.id.lvCodeDialogBox)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReferralCodeInfo();
            }
        });

        // The profile is refreshed unless both stored phone and email are empty; either one alone
        // is enough.
        if (!(SharedData.getUserPhoneNo().equalsIgnoreCase("") && SharedData.getUserEmail().equalsIgnoreCase(""))) {
            getUserProfile();
        }

        alphaCode = view.findViewById(R.id.alphaCode);
        final Button alphaCodeButton = view.findViewById(R.id.alphaCodeBtn);
        final TextInputLayout alphaCodeLayout = view.findViewById(R.id.alphaCodeLayout);
        final TextView standardCharges = view.findViewById(R.id.standardCharges);
        try {
            alphaCode.setText("");
            // Offline, the hint and button text change and the charges notice is shown, since the
            // check will go by SMS.
            if (!DeviceInfo.isNetworkAvailable(getActivity())) {
                alphaCodeLayout.setHint(getResources().getString(R.string.home_fragment_text3));
                alphaCodeButton.setText(getResources().getString(R.string.home_fragment_text4));
                standardCharges.setVisibility(View.VISIBLE);
                networkAvailable = false;
            } else {
                alphaCodeLayout.setHint(getResources().getString(R.string.home_fragment_text2));
                networkAvailable = true;
            }
            alphaCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enteredCode = getAlphaCode(HomeFragment.this).getText().toString().trim();
                    // Order of checks: empty input gets the required-field error; a code of
                    // neither format gets the invalid error, but only online; anything else
                    // proceeds.
                    if (enteredCode.equalsIgnoreCase("") || enteredCode.isEmpty()) {
                        getAlphaCode(HomeFragment.this).setError(getResources().getText(R.string.field_required_text));
                    } else if (!isValidAlphanumericCode(HomeFragment.this, enteredCode) && !isValidBatchCode(HomeFragment.this, enteredCode) && networkAvailable) {
                        getAlphaCode(HomeFragment.this).setError(getResources().getText(R.string.invalid_label));
                    } else {
                        // Without a connection the code is checked by SMS instead
                        if (!DeviceInfo.isNetworkAvailable(getActivity())) {
                            standardCharges.setVisibility(View.VISIBLE);
                            triggerSendSMS(HomeFragment.this);
                            return;
                        }

                        // The alphanumeric format is tried first; e.g. "AB12-XY123" fails it and
                        // is sent as a batch code.
                        if (isValidAlphanumericCode(HomeFragment.this, enteredCode))
                            fetchLabel(HomeFragment.this, "", enteredCode.trim());
                        else if (isValidBatchCode(HomeFragment.this, enteredCode))
                            fetchLabel(HomeFragment.this, enteredCode.trim(), "");
                    }
                }
            });
            alphaCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Applies the same rule as the click handler on every edit: the button is
                    // disabled and grayed for blank input, or, when online, for input that matches
                    // neither format.
                    if (s.toString().trim().length() == 0 || (!isValidAlphanumericCode(HomeFragment.this, s.toString().trim()) && !isValidBatchCode(HomeFragment.this, s.toString().trim()) && networkAvailable)) {
                        alphaCodeButton.setEnabled(false);
                        alphaCodeButton.setBackgroundResource(R.drawable.gray_button);
                        alphaCodeButton.setTextColor(getResources().getColor(R.color.colorGray));
                    } else {
                        alphaCodeButton.setEnabled(true);
                        alphaCodeButton.setBackgroundResource(R.drawable.blue_button);
                        alphaCodeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_notifications)
            startActivity(new Intent(getActivity(), MyNotifications.class));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Clears the field on each start; onCreateView has already set alphaCode, so it is
        // non-null here.
        alphaCode.setText("");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        alphaCode.setText("");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing on pause as well as on destroy means a typed code does not survive leaving the
        // screen.
        alphaCode.setText("");
        super.onPause();
    }

    public void openLoginScreen() {
        try {
            Intent openLoginScreen = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes the current task, so login becomes the only screen
            // and Back cannot return here.
            openLoginScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(openLoginScreen);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the code-help dialog; the dialog is created before the close icon's listener is set so
     * that listener can dismiss this exact instance.
     */
    public void showReferralCodeInfo() {
        try {

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = layoutInflater.inflate(R.layout.dialog_lvtext_detail, null);

            ImageView closeDialogButton = (ImageView) layout.findViewById(R.id.dialogLVImageCross);

            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            dialog.show();

            closeDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
