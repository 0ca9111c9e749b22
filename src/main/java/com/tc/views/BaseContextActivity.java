/*
 * Serves as the base for screens that carry the floating scan button: it applies the stored
 * locale, checks camera and location permissions, launches a ZXing barcode scan, classifies the
 * scanned text and looks it up on the server. A tap reaches OpenCamera, which goes through
 * startScan to the scanner. The result comes back in onActivityResult, which stores the saved
 * image path and the accepted text in path and qrText and calls getLabel. The getLabel callback
 * either opens the label screen through callActivity or shows the invalid-label dialog, whose
 * Report button uploads the image through submitReport. When fine location is granted, a scan also
 * prompts for high-accuracy location through a Google API client held in a static field shared by
 * all instances.
 */
package com.tc.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tc.beans.LabelResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.NetResponse;
import com.tc.net.NetworkConstants;
import com.tc.qrlabels.QRDataEncoderDecoder;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.LocaleHelper;
import com.tc.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseContextActivity extends AppCompatActivity {


    /**
     * File path of the image ZXing saved for the last scan; attached to reports and passed to the
     * invalid-label dialogs.
     */
    private String path = "";
    /**
     * Text of the last accepted scan, set just before getLabel and read back in callActivity once
     * the response arrives.
     */
    private String qrText = "";
    private FloatingActionButton fabScan;
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Static, so one client is shared by every instance; onDestroy of any instance disconnects and
     * clears it, and initGoogleAPIClient replaces it.
     */
    private static GoogleApiClient mGoogleApiClient ;
    /**
     * 0 after camera was granted, 1 when it was denied but a rationale can still be shown, 2 when
     * it was denied with no rationale; set and read in onRequestPermissionsResult.
     */
    public int cameraPermissionState = 0;
    private IntentIntegrator qrScan;

    /**
     * Static accessors let anonymous callbacks and outside callers reach this instance's button
     * and scan path.
     */
    public static FloatingActionButton getFabScan(BaseContextActivity context) {
        return context.fabScan;
    }

    public static String getPath(BaseContextActivity context) {
        return context.path;
    }

    public static void showQrNotFoundDialog(BaseContextActivity context, String path, String qrCode) {
        // Passes the QR_CODE type, so this dialog always offers the Report button.
        context.showInvalidLabelDialog(R.string.text_invalid_scan,"Scanned QR code not found", path, qrCode  ,"QR_CODE");
    }

    /**
     * Builds a non-cancellable dialog, so the user must press a button to close it. Only the
     * QR_CODE type offers Report, which posts the scan image in the background, puts the image
     * path in the static NetworkConstants.UPLOAD_CAPTURE_PHOTO and opens ReportActivity marked as
     * a scanned FAKE report. Any other type gets one button that only closes the dialog.
     */
    private void showInvalidLabelDialog(int text,String reason, String path, String qrCode, String type) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.invalid_label_popup, null);
        TextView msgTextView = (TextView) mView.findViewById(R.id.invalid_label_text);
        msgTextView.setText(text);
        mBuilder.setView(mView);

        if(type.equalsIgnoreCase("QR_CODE")) {
            mBuilder.setPositiveButton(getResources().getString(R.string.Report), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    submitReportFor(BaseContextActivity.this,reason,path,qrCode);
                    Intent intent = new Intent(BaseContextActivity.this, ReportActivity.class);
                    intent.putExtra("REASON", reason);
                    intent.putExtra("SCANNED", 1);
                    intent.putExtra("TYPE", "FAKE");
                    intent.putExtra("QR_TEXT", qrCode);
                    NetworkConstants.UPLOAD_CAPTURE_PHOTO = path;
                    startActivity(intent);
                }
            });
            mBuilder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        } else {
            mBuilder.setPositiveButton(getString(R.string.OK)+", " + getString(R.string.start), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
        }
        mBuilder.setCancelable(false);
        mBuilder.show();
    }

    public static void openLabelActivity(BaseContextActivity context, LabelResponseObject body, boolean isWhatsapp, boolean isBatch) {
        context.callActivity(body, isWhatsapp, isBatch);
    }

    /**
     * Picks the target screen and puts the stored qrText into exactly one of three extras, leaving
     * the other two empty: a direct scan fills QR_TEXT, a wa.me alphanumeric code fills ALPHA_TEXT
     * and a wa.me batch code fills LABEL_TEXT.
     */
    private void callActivity(LabelResponseObject body, boolean isWhatsapp, boolean isBatch) {
        Intent intent;
        // A pattern QR that the user has not yet verified goes to the pattern animation screen
        // first; every other label goes straight to NewDisplay.
        if (body.isIs_pattern_qr() && !body.isVerified_by_you()) {
            intent = new Intent(this, PatternAnimationActivity.class);
        } else {
            intent = new Intent(this, NewDisplay.class);
        }
        intent.putExtra("QR_RESPONSE_DATA", body);
        intent.putExtra("LABEL_TYPE", "QR");
        if (!isWhatsapp) {
            intent.putExtra("QR_TEXT", qrText);
            intent.putExtra("LABEL_TEXT", "");
            intent.putExtra("ALPHA_TEXT", "");
        } else {
            intent.putExtra("QR_TEXT", "");
            if (!isBatch) {
                intent.putExtra("LABEL_TEXT", "");
                intent.putExtra("ALPHA_TEXT", qrText);
            } else {
                intent.putExtra("LABEL_TEXT", qrText);
                intent.putExtra("ALPHA_TEXT", "");
            }
        }
        startActivity(intent);
    }

    public static void submitReportFor(BaseContextActivity context, String reason, String path, String qrText) {
        context.submitReport(reason,path, qrText);
    }

    /**
     * Sends nothing when path is empty; any exception raised while building or starting the
     * request is caught and printed.
     */
    private void submitReport(String reason, String path, String qrText) {

        try{

            if(!path.equalsIgnoreCase("")){

                java.util.ArrayList<String> paths= new java.util.ArrayList<String>();
                java.util.ArrayList<String> mime_types= new java.util.ArrayList<String>();

                paths.add(path);
                mime_types.add(com.tc.utils.Utils.getMimeType(path));

                com.tc.net.GlobalAsyncTaskParams params = new com.tc.net.GlobalAsyncTaskParams();

                // Request type 1039 carries the reason, the scanned flag, one file path with its
                // MIME type and the scanned text as qr_uid.
                params.funcType = 1039;
                params.activityContext = this.getApplicationContext();

                params.userPhoneNo = SharedData.getUserPhoneNo();
                params.userEmail = SharedData.getUserEmail();
                params.message = "Automatically generated report by device.";
                params.reason = reason;
                params.company_name = "";
                params.product_name = "";

                params.scanned = "1";
                params.filePaths = paths;
                params.fileMimeTypes = mime_types;

                params.qr_uid = qrText;

                GlobalAsyncResponse globalAsyncResponse=new GlobalAsyncResponse() {
                    @Override

                    public void processFinish(NetResponse output){

                        //Do Nothing.

                        if (output != null && output.getRespCode() == 0)
                        {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement jsonElement = jsonParser.parse(output.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if(standardResponse!=null && standardResponse.getStatus_code().equals("OK")) {
                                standardResponse.getBody();
                            }
                        }

                    }

                };

                new GlobalAsyncTask(globalAsyncResponse).execute(params);

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a blocking progress dialog, sends request type 1001 with the three codes and acts on
     * the callback. Every call from onActivityResult fills exactly one of qrCode, batch_code and
     * alphanumeric_code and leaves the other two empty.
     */
    private void getLabel(final String qrCode, final String batch_code, final String alphanumeric_code, final boolean isWhatsapp, final boolean isBatch) {

        final ProgressDialog progressDialog = new ProgressDialog(this);

        try {

            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            //Params.
            com.tc.net.GlobalAsyncTaskParams params = new com.tc.net.GlobalAsyncTaskParams();

            params.funcType = 1001;
            params.activityContext = this.getApplicationContext();
            params.qr_code = qrCode;
            params.batch_code = batch_code;
            params.alphanumeric_code = alphanumeric_code;

            params.userPhoneNo = SharedData.getUserPhoneNo();
            params.userEmail = SharedData.getUserEmail();

            //Async Task Response.
            GlobalAsyncResponse globalAsyncResponse = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {

                    // Dismissed before any branch, so every outcome, success or error, leaves no
                    // progress dialog on screen.
                    Utils.dismissWithExceptionHandling(progressDialog);

                    //Check response code.
                    if (null != output && output.getRespCode() == 0) {
                        //Parse json response into Standard Response Object.
                        JsonParser jsonParser = new JsonParser();
                        JsonElement jsonElement = jsonParser.parse(output.getRespData());
                        StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                        // OK with a body opens the label screen, and VERIFICATION_NOT_APPROVED
                        // shows the invalid-user dialog with the server's message. Any other
                        // status, including OK without a body, shows the not-found dialog with the
                        // Report option.
                        if (null != standardResponse && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                            LabelResponseObject labelResponseObject = new Gson().fromJson(standardResponse.getBody(), LabelResponseObject.class);

                            if (null != labelResponseObject) {

                                openLabelActivity(BaseContextActivity.this, labelResponseObject, isWhatsapp, isBatch);
                            } else {
                                Utils.showSnackBar(BaseContextActivity.getFabScan(BaseContextActivity.this), R.string.error_text3);
                            }
                        } else if (null != standardResponse && standardResponse.getStatus_code().equals("VERIFICATION_NOT_APPROVED")) {

                            //invalid user
                            com.tc.utils.Utils.showInvalidUserDialog(standardResponse.getStatus_message(), BaseContextActivity.this);
                        } else {
                            showQrNotFoundDialog(BaseContextActivity.this, getPath(BaseContextActivity.this),qrCode);
                        }
                    } else {
                        // A null output only dismisses the progress dialog, and nothing is shown
                        // to the user.
                        if (null != output) {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), BaseContextActivity.this.getApplicationContext(), BaseContextActivity.getFabScan(BaseContextActivity.this));
                        }
                    }
                }
            };

            new GlobalAsyncTask(globalAsyncResponse).execute(params);

        } catch (Exception e) {
            // If building or starting the request fails, the callback never runs, so the dialog
            // must be closed here.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // ZXing's parser returns null for request codes other than the scanner's, such as the
        // location-settings resolution, and those results go to the superclass.
        IntentResult qrResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // A result code of 0 (RESULT_CANCELED) or a scan with no contents does nothing.
        if (qrResult != null) {

            //check if the scan has been cancelled by user.
            if(resultCode == 0){

            }else{
                //continue with the qr scan result.
                if(qrResult.getContents() == null) {

                } else {

                    //Store QR Code.
                    String qrCode = qrResult.getContents().trim();
                    // Saved for every scan, valid or not, because both the lookup path and the
                    // invalid dialogs pass it on.
                    path = qrResult.getBarcodeImagePath();

                    // Checked in this order: a valid label string is looked up directly; a URL on
                    // one of the listed hosts is unwrapped through its GENERIC_QR_PARAMETER value;
                    // the WHATSAPP_TEXT_PARAMETER value of a wa.me link is tried as an
                    // alphanumeric code, then as a batch code; anything else gets an invalid
                    // dialog.
                    boolean valid_qr_code = QRDataEncoderDecoder.isValidQRLabel(qrCode);
                    if(valid_qr_code){
                        qrText = qrCode;
                        getLabel(qrCode,"","", false, false);
                    } else{
                        if (qrCode.contains("scan-one.example") || qrCode.contains("scan-two.example") || qrCode.contains("api.vendor.example")) {
                            // A valid unwrapped value returns early so no dialog follows; an
                            // invalid one falls through to the invalid dialog.
                            String genericQrcode = Uri.parse(qrCode).getQueryParameter(NetworkConstants.GENERIC_QR_PARAMETER);
                            if (QRDataEncoderDecoder.isValidQRLabel(genericQrcode)) {
                                qrText = genericQrcode;
                                getLabel(genericQrcode,"","", false, false);
                                return;
                            }
                            showInvalidLabelDialog(R.string.text_invalid_offline,"Scanned QR code is invalid", path, qrCode, "QR_CODE");
                        } else if (qrCode.contains("wa.me")) {
                            String qrStringForheldLabel = Uri.parse(qrCode).getQueryParameter(NetworkConstants.WHATSAPP_TEXT_PARAMETER);
                            // A missing or empty text value shows no dialog, and the scan is
                            // silently ignored.
                            if (qrStringForheldLabel != null && !qrStringForheldLabel.isEmpty()) {
                                // Both patterns cannot match the same text, because a batch code
                                // needs a hyphen; the trimmed text is what gets stored and sent.
                                if (checkValidAlphanumeric(qrStringForheldLabel)) {
                                    qrText = qrStringForheldLabel.trim();
                                    getLabel("","",qrStringForheldLabel.trim(), true, false);
                                } else if (checkValidBatch(qrStringForheldLabel)) {
                                    qrText = qrStringForheldLabel.trim();
                                    getLabel("",qrStringForheldLabel.trim(),"", true, true);
                                } else {
                                    showInvalidLabelDialog(R.string.text_invalid_offline,"Scanned QR code is invalid", path, qrCode, "QR_CODE");
                                }
                            }
                        }else{
                            //invalid_url show a pop up informing about the same
                            if(qrResult.getFormatName().equalsIgnoreCase("QR_CODE")){
                                // QR codes get the reportable dialog; other barcode formats get
                                // the invalid-type dialog with only an OK button.
                                showInvalidLabelDialog(R.string.text_invalid_offline,"Scanned QR code is invalid", path, qrCode, "QR_CODE");
                            }
                            else {
                                showInvalidLabelDialog(R.string.text_invalid_type,"Scanned QR code is invalid", path, qrCode, "OTHER");
                            }
                        }
                    }

                }
            }

        }else{
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * True only when the trimmed text is exactly eight ASCII letters or digits: "AB12CD34"
     * matches, while "AB12CD3" and "AB12-CD34" do not.
     */
    private boolean checkValidAlphanumeric(String qrString) {
        qrString = qrString.trim();
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{8}$");
        Matcher matcher = pattern.matcher(qrString);
        boolean matchFound = matcher.find();
        return matchFound;
    }

    private boolean checkValidBatch(String qrString) {
        qrString = qrString.trim();
        // 2 to 7 letters or digits, a hyphen, 2 to 4 letters, then 1 to 6 digits. "AB12-XY123"
        // matches as AB12, -, XY, 123; "AB12-X123" fails because only one letter follows the
        // hyphen.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{2,7}+-[A-Za-z]{2,4}+[0-9]{1,6}$");
        Matcher matcher = pattern.matcher(qrString);
        boolean matchFound = matcher.find();
        return matchFound;
    }

    /**
     * Disconnects the client left by any earlier call before building and connecting a new one
     * bound to this activity.
     */
    private void initGoogleAPIClient() {
        //Without Google API Client Auto Location Dialog will not work
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

    }

    /**
     * Explains why permissions are needed. Its button closes the dialog and requests camera, fine
     * location and coarse location together under request code 4, which onRequestPermissionsResult
     * handles.
     */
    private void openPermissionInfoDialog() {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            View mView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_permission_dialog, null);
            final TextView textView = (TextView) mView.findViewById(R.id.enablePermissionBtn);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String permissions[] = { Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    ActivityCompat.requestPermissions(BaseContextActivity.this, permissions, 4);
                }
            });
            // Makes the window background transparent so only the inflated layout's own drawing
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSettingDialog() {
        try {
            // Asks for high accuracy with a 5000 ms interval and a 1000 ms fastest interval.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5 * 1000);
            locationRequest.setFastestInterval(1 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                final Status status = result1.getStatus();
                result1.getLocationSettingsStates();
                // Acts only on RESOLUTION_REQUIRED, which opens the system dialog to change
                // settings; its result returns to onActivityResult under request code 1. Success
                // and all other statuses are ignored.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {

                    //noinspection deprecation
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        status.startResolutionForResult(BaseContextActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScan() {
        try {
            // The location prompt runs only when fine location is already granted, and it rebuilds
            // the client if onDestroy cleared it; the scan itself starts either way.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient == null) {
                    initGoogleAPIClient();
                }
                showSettingDialog();
            }
            qrScan = new IntentIntegrator(this);
            // Image saving must stay on, since onActivityResult reads getBarcodeImagePath for
            // reports and dialogs.
            qrScan.setBarcodeImageEnabled(true);
            qrScan.setCaptureActivity(CaptureActivityPortrait.class);
            qrScan.initiateScan();

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(this, getString(R.string.camera_open_error_txt));
        }
    }

    /**
     * True only when all four permissions, READ_PHONE_STATE included, are granted.
     */
    public static boolean checkPermission(Context context) {

        int result1 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int result2 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int result3 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int result4 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        return result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED;
    }

    public void OpenCamera(View view) {
        try {
            if (checkPermission(getApplicationContext())) {
                startScan();
            } else {
                // Without all four permissions, the scan still starts if the camera is granted and
                // the system offers no rationale for fine location; otherwise the info dialog asks
                // again. Example: camera granted and location denied once, so the rationale is
                // true, which shows the dialog.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        startScan();
                    } else {
                        openPermissionInfoDialog();
                    }
                } else {
                    openPermissionInfoDialog();
                }
            }
        } catch (Exception e) {
            // Any failure shows a generic error in a snackbar on the scan button.
            com.tc.utils.Utils.showSnackBar(fabScan, getString(R.string.error_text2));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                // With the request order from openPermissionInfoDialog, index 0 is CAMERA and sets
                // cameraPermissionState, then index 1, fine location, acts on it: 0 starts the
                // scan, and 1 or 2 shows a settings snackbar with different text.
                for (int i = 0; i < permissions.length - 1; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[i] != 0) {
                        // If a rationale is still available, the denial can be asked about again
                        // (state 1); if none is available, the denial is final (state 2).
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                            cameraPermissionState = 1;
                        } else {

                            cameraPermissionState = 2;
                        }
                    } else if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[i] == 0) {

                        cameraPermissionState = 0;
                    } else {
                        if (cameraPermissionState == 0) {
                            startScan();
                        } else if (cameraPermissionState == 1) {
                            Utils.showSettingPermissionSnackBar(this, fabScan, getString(R.string.camera_permission_string_1));
                        } else if (cameraPermissionState == 2) {
                            Utils.showSettingPermissionSnackBar(this, fabScan, getString(R.string.camera_permission_string_2));
                        }
                    }
                }
                break;

        }
    }

    @Override
    public final void attachBaseContext(Context baseContext) {
        // Wraps the base context with the stored language before the activity uses it, so
        // resources resolve in that locale; the method is final, so subclasses cannot change this.
        super.attachBaseContext(LocaleHelper.setLocale(baseContext, SharedData.getLanguage()));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //add custom layout
        setContentView(R.layout.activity_floating_camera);
        fabScan = findViewById(R.id.fabScan);
        // Connects the static location client on every creation, replacing any client left by
        // another instance.
        initGoogleAPIClient();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static client here means the next onCreate or startScan builds a fresh one.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        super.onDestroy();
    }
}
