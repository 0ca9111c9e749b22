/*
 * Shows a company's KYC form whose fields are downloaded from the server and built as views at run
 * time, then sends the entered answers back. onCreate reads the company id, name and approval
 * flags from the intent, then updateLayout calls fetchDynamicFormData, whose callback fills
 * dynamicResponse and calls createTextViews through buildFormViews. createTextViews adds a label
 * plus a Spinner or EditText per field and records them in spinnerViews and editTextViews in field
 * order. submitFormData reads those lists back, merges them into field order with the matching
 * item ids in allDynamicids, and hands them to submitDynamicFormData, which closes the screen on
 * success.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.KYCFormResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class KYCFormActivity extends BaseContextActivity {

    private LinearLayout formLayout;
    /**
     * Form fields in server order; each entry decides whether a Spinner or an EditText is built
     * and supplies the item id sent on submit.
     */
    private ArrayList<KYCFormResponseObject> dynamicResponse = new ArrayList<>();
    /**
     * Raw lists of views filled by createTextViews in field order, one list per control type;
     * submitFormData depends on that order to match values to fields.
     */
    public ArrayList editTextViews = new ArrayList();
    public ArrayList labelViews = new ArrayList();
    public ArrayList spinnerViews = new ArrayList();
    /**
     * Filled by submitFormData in the same order as the submitted values; submitDynamicFormData
     * reads it from this field rather than from a parameter.
     */
    private String[] allDynamicids;
    private Button formSubmitBtn;
    /**
     * Together with kycEdit, decides whether prefilled controls are disabled and the submit button
     * hidden: approved and not being edited means read only.
     */
    private boolean userApproved;
    private boolean kycEdit;
    private String kycCmpId,kycCmpName;

    public ProgressDialog progressDialog;


    /**
     * For each field, adds a numbered label such as 1.Name, then a Spinner when the field has a
     * placeholder type or an EditText otherwise. A control is locked and the submit button hidden
     * only when it has a saved value and userApproved is true while kycEdit is false; a Spinner
     * also needs a non-empty value. Any exception is logged and stops the build.
     */
    private void createTextViews() {
        try {
            formSubmitBtn = (Button) findViewById(R.id.formSubmitBtn);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 16 dp top margin above every label, converted to pixels for the current screen.
            params1.setMargins(0, KYCFormActivity.getPixelValue(this, 16), 0, 0);
            int noOfTextViews = dynamicResponse.size();

            for (int i = 0; i < noOfTextViews; i++) {
                TextView tv = new TextView(this);
                tv.setText(i + 1 + "." + dynamicResponse.get(i).getTitle());
                tv.setTextColor(getResources().getColor(R.color.color_black));
                tv.setLayoutParams(params1);
                labelViews.add(tv);
                formLayout.addView(tv);

                Spinner s = null;
                EditText et = null;
                View currentView;
                if (dynamicResponse.get(i).getPlaceholder_type() != null) {
                    s = new Spinner(this);
                    currentView = s;
                    if (dynamicResponse.get(i).getPlaceholder_value() != null) {
                        ArrayList<String> spinnerArray = new ArrayList<>();
                        for (int k = 0; k < dynamicResponse.get(i).getPlaceholder_value().size(); k++) {
                            // Each placeholder value is cast to String, so the list must hold
                            // strings.
                            spinnerArray.add((String) dynamicResponse.get(i).getPlaceholder_value().get(k));
                        }
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                                this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                        s.setAdapter(spinnerArrayAdapter);

                        if (dynamicResponse.get(i).getValue() != null) {
                            String value = dynamicResponse.get(i).getValue();
                            if (!value.equals("")) {
                                // Preselects the saved answer by matching it against the option
                                // texts.
                                int spinnerPosition = spinnerArrayAdapter.getPosition(value);
                                s.setSelection(spinnerPosition);

                                if (userApproved && !kycEdit) {
                                    s.setEnabled(false);
                                    currentView.setFocusable(false);
                                    formSubmitBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // Added even when there are no options, so the spinner list stays aligned with
                    // the fields that have a placeholder type.
                    formLayout.addView(currentView);
                    spinnerViews.add(currentView);
                } else {
                    et = new EditText(this);
                    currentView = et;
                    currentView.setBackgroundResource(R.drawable.blue_edittext);
                    if (dynamicResponse.get(i).getValue() != null) {
                        et.setText(dynamicResponse.get(i).getValue());
                        if (userApproved & !kycEdit) {
                            et.setEnabled(false);
                            currentView.setFocusable(false);
                            formSubmitBtn.setVisibility(View.GONE);
                        }
                    }
                    formLayout.addView(currentView);
                    editTextViews.add(currentView);
                }
            }
            // Revealed only after the loop, once all dynamic fields are in place.
            LinearLayout staticLyt = findViewById(R.id.staticLyt);
            staticLyt.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            android.util.Log.e("", "LAYOUT EXCEPTION", e);
        }
    }

    /**
     * Treats the int argument as a dp count and converts it to pixels with the display density;
     * for example 16 at density 2.0 gives 32, and fractions are truncated by the int cast.
     */
    public static int getPixelValue(Context context, int dimenId) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dimenId,
                resources.getDisplayMetrics()
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycform);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getString(R.string.title_activity_kyc_form));

        // The extras must be present and hold these four keys; the two flags are unboxed, so they
        // must be Boolean values.
        Bundle extras = getIntent().getExtras();
        kycCmpId = (String) extras.getSerializable("KYC_STATUS_ITEM");
        kycCmpName=(String) extras.getSerializable("KYC_COMP_NAME");
        userApproved = (boolean) extras.getSerializable("APPROVED_STATUS");
        kycEdit = (boolean) extras.getSerializable("EDIT_STATUS");

        // Without a network the offline layout is shown and no fetch starts; its retry button
        // calls refreshActivity.
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_kycform);
            updateLayout();
        }
    }

    /**
     * Must run after setContentView, because formLayout and the title view are looked up in the
     * current layout.
     */
    private void updateLayout() {
        formLayout = findViewById(R.id.formLayout);
        TextView kycCmp=findViewById(R.id.kycCmpName);
        kycCmp.setText(kycCmpName+"'s KYC FORM");
        fetchDynamicFormData();
    }

    /**
     * The retry button of no_internet_layout: loads the form once the network is back.
     */
    public void refreshActivity(View view) {
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_kycform);
            updateLayout();
        }
    }

    /**
     * Collects every control's value, then submits only when at least one EditText holds text;
     * spinners alone never pass, so a form with no text fields always gets the fill-in message.
     * The two per-type arrays are merged back into field order with two cursors: for fields [text,
     * spinner, text] the result is edit 0, spinner 0, edit 1.
     */
    public void submitFormData(View view) {
        try {
            int noOfEditTextViews = editTextViews.size();
            String[] editStrings = new String[noOfEditTextViews];
            String[] spinnerStrings = new String[spinnerViews.size()];
            boolean isAllEmpty = false;

            for (int i = 0; i < editTextViews.size(); i++) {
                editStrings[i] = ((EditText) editTextViews.get(i)).getText().toString();
                Log.i("Edit strings ", String.valueOf(i));
            }
            for (int i = 0; i < spinnerViews.size(); i++) {
                Object selected = ((Spinner) spinnerViews.get(i)).getSelectedItem();
                // A spinner with no options has no selected item and is sent as an empty string.
                spinnerStrings[i] = selected != null ? selected.toString() : "";
                Log.i("Spinner strings ", String.valueOf(i));
            }

            for (int i = 0; i < noOfEditTextViews; i++) {
                if (editStrings[i] != null && !editStrings[i].equalsIgnoreCase("")) {
                    // Despite its name, the flag turns true as soon as one text field is
                    // non-empty, and that is what allows the submit.
                    isAllEmpty = true;
                    break;
                }
            }
            if (isAllEmpty) {
                int editCount = 0;
                int spinnerCount = 0;
                String[] allStrings = new String[dynamicResponse.size()];
                // Rebuilt on each submit so ids always line up with allStrings by index.
                allDynamicids = new String[dynamicResponse.size()];
                for (int i = 0; i < dynamicResponse.size(); i++) {
                    allDynamicids[i] = dynamicResponse.get(i).getItem_uid();
                    if (dynamicResponse.get(i).getPlaceholder_type() != null) {
                        allStrings[i] = spinnerStrings[spinnerCount];
                        spinnerCount++;
                    } else {
                        allStrings[i] = editStrings[editCount];
                        editCount++;
                    }
                    Log.i("ALL strings ", dynamicResponse.get(i).getItem_uid());
                }
                submitDynamicFormData(allStrings);
            } else {
                Utils.showSnackBar(formLayout, getString(R.string.form_fill_txt));
            }
        } catch (Exception e) {
            android.util.Log.e("", "TAG", e);
        }
    }


    /**
     * Applies the stored language code, lower-cased, to the application base context's resources.
     */
    private void setLocale(String lang) {
        String localeName = lang.toLowerCase();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration conf = new Configuration();
        Locale myLocale = new Locale(localeName);
        conf.setLocale(myLocale);
        Context context = getApplication().getBaseContext();
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
    }


    /**
     * Shows a cancelable progress dialog and requests the form definition for kycCmpId with the
     * stored phone and email. The callback always dismisses the dialog; on response code 0 with
     * status OK and a body, each array element is parsed into a KYCFormResponseObject and appended
     * to dynamicResponse, and views are built only if the list is non-empty. Other status codes
     * and non-zero response codes show an error message on formLayout, and a null response shows
     * nothing.
     */
    private void fetchDynamicFormData() {
        try {
            progressDialog = new ProgressDialog(KYCFormActivity.this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);

            Utils.showWithExceptionHandling(KYCFormActivity.this, progressDialog);
            GlobalAsyncTaskParams asyncTaskParams = new GlobalAsyncTaskParams();
            asyncTaskParams.funcType = 1015;
            asyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            asyncTaskParams.userEmail = SharedData.getUserEmail();
            asyncTaskParams.company_uid = kycCmpId;
            asyncTaskParams.activityContext = getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if ((response != null) && (response.getRespCode() == 0)) {
                        JsonParser parser = new JsonParser();
                        JsonElement mJson = parser.parse(response.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(mJson, StandardResponse.class);
                        if ((standardResponse != null) && standardResponse.getStatus_code().equals("OK") && (standardResponse.getBody() != null)) {
                            JsonArray jArray = standardResponse.getBody().getAsJsonArray();
                            if (!jArray.isJsonNull()) {
                                for (int i = 0; i < jArray.size(); i++) {
                                    JsonElement mJsonElement = jArray.get(i);
                                    KYCFormResponseObject formResponseObject = gson.fromJson(mJsonElement, KYCFormResponseObject.class);
                                    getDynamicResponse(KYCFormActivity.this).add(formResponseObject);
                                }
                                if (!getDynamicResponse(KYCFormActivity.this).isEmpty() && (getDynamicResponse(KYCFormActivity.this).size() > 0)) {
                                    buildFormViews(KYCFormActivity.this);
                                }
                            }
                        } else if (standardResponse != null) {
                            String statusCode = standardResponse.getStatus_code();
                            ErrorHandling.showAPIErrorMessages(statusCode, getApplicationContext(), formLayout);
                        }
                    } else if (response != null) {
                        int errorCode = response.getRespCode();
                        ErrorHandling.showHTTPErrorCodeMessage(errorCode, getApplicationContext(), formLayout);
                    }
                }
            }).execute(asyncTaskParams);
        } catch (Exception e) {
            // Reached only if setting up or starting the request throws; failures inside the
            // callback are not caught here.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Sends the values with the ids in allDynamicids, so submitFormData must have filled that
     * field first and in the same order. On status OK with a body it shows a success toast and
     * leaves the screen via onBackPressed; errors are shown like in fetchDynamicFormData.
     */
    private void submitDynamicFormData(String[] allStrings) {
        try {
            progressDialog = new ProgressDialog(KYCFormActivity.this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);

            Utils.showWithExceptionHandling(KYCFormActivity.this, progressDialog);
            GlobalAsyncTaskParams asyncTaskParams = new GlobalAsyncTaskParams();
            asyncTaskParams.funcType = 1016;
            asyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo() + "";
            asyncTaskParams.userEmail = SharedData.getUserEmail() + "";
            asyncTaskParams.company_uid = kycCmpId;
            asyncTaskParams.allDynamicParameters = allStrings;
            asyncTaskParams.allDynamicId = allDynamicids;
            asyncTaskParams.activityContext = getApplicationContext();

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if ((response != null) && (response.getRespCode() == 0)) {
                        JsonParser parser = new JsonParser();
                        JsonElement mJson = parser.parse(response.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(mJson, StandardResponse.class);
                        if ((standardResponse != null) && standardResponse.getStatus_code().equals("OK") && (standardResponse.getBody() != null)) {
                            showSubmitSuccess(KYCFormActivity.this);
                            onBackPressed();
                        } else if (standardResponse != null) {
                            String statusCode = standardResponse.getStatus_code();
                            ErrorHandling.showAPIErrorMessages(statusCode, getApplicationContext(), formLayout);
                        }
                    } else if (response != null) {
                        int errorCode = response.getRespCode();
                        ErrorHandling.showHTTPErrorCodeMessage(errorCode, getApplicationContext(), formLayout);
                    }
                }
            }).execute(asyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    public static LinearLayout getFormLayout(KYCFormActivity activityObject) {
        return activityObject.formLayout;
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change the form built later.
     */
    public static ArrayList getDynamicResponse(KYCFormActivity activityObject) {
        return activityObject.dynamicResponse;
    }

    public static void buildFormViews(KYCFormActivity activityObject) {
        activityObject.createTextViews();
    }

    public static void showSubmitSuccess(KYCFormActivity activityObject) {
        Toast.makeText(activityObject.getApplicationContext(), R.string.activity_user_profile_text15, Toast.LENGTH_SHORT).show();
    }

    private void showMsg(int id) {
        Utils.showSnackBar(formLayout, id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every menu item, including the home arrow, leaves the screen before the default handling
     * runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
