/*
 * Shows a user's KYC state for one company and lets them upload a photo ID and a cheque image and
 * enter bank account details. onCreate binds the views, reads the company uid and name from the
 * launching intent, and loads the company status that decides which sections appear and whether
 * approved data can still be edited. Each server call fills a GlobalAsyncTaskParams, runs it
 * through GlobalAsyncTask and handles the JSON reply in a processFinish callback that updates the
 * views. Image uploads share pendingUploadType: a button sets it, the chosen image is routed by
 * it, and the upload reply reads and then clears it.
 */
package com.tc.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tc.beans.EndUserCompanyStatusResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * All screen state lives in fields that the click handlers, onActivityResult and the network
 * callbacks read and write, so one method's effect shows up in another method's later behaviour.
 */
public class DocumentActivity extends BaseContextActivity implements View.OnClickListener {

    public ImageView fileImage, chequeImage;
    public TextView docUploadedText, chequeUploadedText, bankVerificationStatusText, userStatusText, kycStatusText, companyNameText;
    /**
     * pendingUploadType holds "USER_ID", "BANK_DETAILS" or "" and names the upload in progress.
     * companyUid and companyName come from the launching intent, and companyUid is sent with every
     * request.
     */
    public String pendingUploadType = "", companyUid, companyName;
    /**
     * Each request method replaces this with a new dialog before showing it, and the callbacks
     * read the field when they run, so a reply dismisses whichever dialog was created last.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Paths of chosen images waiting to be uploaded; null or an empty string means none is
     * waiting.
     */
    public String userIdImagePath, chequeImagePath;
    public ImageView bankVerificationImage;
    /**
     * userIdImages with userIdImageTimes, and chequeImages with chequeImageTimes, are parallel
     * lists: the time at index i belongs to the image URL at index i, and both go together to
     * ViewKYCDocuments. They stay null until a fetch or an upload fills them.
     */
    public ArrayList<String> userIdImages = null;
    public ArrayList<String> chequeImages = null;
    public ArrayList<String> userIdImageTimes = null;
    public ArrayList<String> chequeImageTimes = null;
    /**
     * Set by the endUserCompanyStatus reply and null until then; its approval and
     * editable-after-approval flags decide which upload buttons and bank inputs stay usable.
     */
    public EndUserCompanyStatusResponseObject companyStatus;
    public LinearLayout uploadDocLayout, uploadChequeLayout,
            manualBankDetailsLayout, documentUploadLayout;
    public Button clickImgButton, uploadChequeButton, submitBankButton;
    /**
     * Toggle flags for the documents and bank sections. They become true as soon as a fetch
     * starts, while the layout itself is only made visible by that fetch's reply.
     */
    public boolean documentLayoutVisible = false;
    public boolean bankDetailsVisible = false;
    public TextInputEditText accountNumberInput, accountNameInput, ifscCodeInput;
    public RelativeLayout bankImageLayout, fileImageLayout;

    /**
     * Creates an empty .jpg in the app's external Pictures directory and records its path in
     * imagePath. The prefix follows JPEG_yyyyMMdd_HHmmss_, and File.createTempFile adds random
     * digits before the ".jpg" suffix, so two files made in the same second still get different
     * names. Throws IOException when the file cannot be created.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Stored before the camera starts because the capture result carries no path;
        // onActivityResult for request 13 reads this field to find the photo.
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Path of the latest image: first the camera temp file, then the path returned by
     * Utils.compressImage for either the camera or the gallery.
     */
    public String imagePath;

    /**
     * Shows a snackbar anchored on fileImage from a string resource. Any exception while showing
     * it is only logged, so a failed message never breaks the caller.
     */
    private void showMsg(int msgId) {
        try {
            Utils.showSnackBar(fileImage, msgId);
        } catch (Exception e) {
            Log.e("error", "" + e);
        }
    }

    /**
     * Same as above for literal text, used for fixed messages and for status messages sent back by
     * the server.
     */
    private void showMsg(String msgId) {
        try {
            Utils.showSnackBar(fileImage, msgId);
        } catch (Exception e) {
            Log.e("error", "" + e);
        }
    }


    /**
     * Drops the pending cheque. Clearing the drawable matters: saveBankDetails decides whether a
     * cheque is ready by checking chequeImage's drawable, not chequeImagePath, so without it a
     * cancelled image could still be sent.
     */
    private void cancelChequeImgLyt() {
        chequeImagePath = "";
        bankImageLayout.setVisibility(View.GONE);
        chequeImage.setImageDrawable(null);
    }

    /**
     * Drops the pending ID image. Emptying userIdImagePath is enough to block an upload, because
     * both onClick and uploadDocs test that path rather than the view's drawable.
     */
    private void cancelFileImgLyt() {
        userIdImagePath = "";
        fileImageLayout.setVisibility(View.GONE);
    }

    /**
     * Accepts one or more ASCII letters, digits or spaces; String.matches needs the whole input to
     * match. For example "12 34" and "Ab 9" pass, "12-34" fails on the hyphen, and an empty string
     * fails because of the +.
     */
    private boolean checkAlphaNumeric(String s) {

        // Regex to check string
        // is alphanumeric or not.
        String regex = "[a-zA-Z0-9 ]+";

        return s.matches(regex);
    }

    /**
     * True only when both the camera and the write-storage permission are granted; if either is
     * missing, the callers request both again with code 5.
     */
    public static boolean checkPermission(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document);

        // Shows the up arrow, whose press arrives in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The saved language is applied before the title string is fetched.
        String selectedLang = SharedData.getLanguage();
        setLocale(selectedLang);
        setTitle(getString(R.string.title_activity_kyc_information));
        fileImage = (ImageView) findViewById(R.id.fileImg);
        chequeImage = (ImageView) findViewById(R.id.chequeImage);
        chequeUploadedText = (TextView) findViewById(R.id.uploadedChequeImg);
        uploadChequeLayout = (LinearLayout) findViewById(R.id.uploadChequeLyt);
        docUploadedText = (TextView) findViewById(R.id.uploadedDocImg);
        uploadDocLayout = (LinearLayout) findViewById(R.id.uploadDocLyt);
        manualBankDetailsLayout = (LinearLayout) findViewById(R.id.manualBankDetails);
        documentUploadLayout = (LinearLayout) findViewById(R.id.DocumentUploadLayout);
        accountNumberInput = (TextInputEditText) findViewById(R.id.account_no);
        accountNameInput = (TextInputEditText) findViewById(R.id.account_name);
        ifscCodeInput = (TextInputEditText) findViewById(R.id.ifsc_code);
        bankImageLayout = (RelativeLayout) findViewById(R.id.bankImgLyt);
        fileImageLayout = (RelativeLayout) findViewById(R.id.fileImgLyt);
        ImageButton uploadImgBtn = (ImageButton) findViewById(R.id.uploadImgStatus);
        // The image, cancel, upload and submit buttons bound here all use this activity as their
        // listener, so onClick tells them apart by view id.
        uploadImgBtn.setOnClickListener(this);
        ImageButton cancelChequeImg = (ImageButton) findViewById(R.id.cancelChequeImg);
        cancelChequeImg.setOnClickListener(this);
        ImageButton cancelFileImg = (ImageButton) findViewById(R.id.cancelFileImg);
        cancelFileImg.setOnClickListener(this);
        companyNameText = (TextView) findViewById(R.id.cmpName);
        bankVerificationImage = (ImageView) findViewById(R.id.bankVerificationImg);
        bankVerificationStatusText = (TextView) findViewById(R.id.bankVerificationStatus);
        userStatusText = (TextView) findViewById(R.id.userStatus);
        kycStatusText = (TextView) findViewById(R.id.kycStatus);
        clickImgButton = (Button) findViewById(R.id.clickImg);
        clickImgButton.setOnClickListener(this);
        ImageButton uploadDocBtn = (ImageButton) findViewById(R.id.uploadDocs);
        uploadDocBtn.setOnClickListener(this);
        uploadChequeButton = (Button) findViewById(R.id.uploadCheque);
        uploadChequeButton.setOnClickListener(this);
        submitBankButton = (Button) findViewById(R.id.submitBankDetails);
        submitBankButton.setOnClickListener(this);
        // Extras arrive under KYC_STATUS_ITEM (the company uid) and KYC_COMP_NAME. Without a
        // bundle both fields stay null and no company name is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            companyUid = (String) bundle.getSerializable("KYC_STATUS_ITEM");
            companyName = (String) bundle.getSerializable("KYC_COMP_NAME");
            companyNameText.setText(companyName);
        }

        // Runs last because its reply writes into the views bound above and its request sends the
        // companyUid read from the extras.
        endUserCompanyStatus();
    }

    /**
     * Handles the camera (13) and gallery (15) results started from showUploadDialog; any result
     * other than RESULT_OK does nothing. The image is compressed and decoded, its path goes to
     * userIdImagePath or chequeImagePath according to pendingUploadType, and the bitmap is shown
     * in the matching preview. If pendingUploadType is neither value, the path is kept only in
     * imagePath and no preview appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // check if user cancelled
        super.onActivityResult(requestCode, resultCode, intent);
        // Stays null for any other request code or when decoding fails; the preview step below
        // then returns without showing anything.
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK) {
            // check what request
            if (requestCode == 13) {
                // get path
                imagePath = Utils.compressImage(imagePath);
                // The camera wrote into the file made by createImageFile; compressImage may hand
                // back a different path, which replaces imagePath before the file is decoded.
                bitmap = BitmapFactory.decodeFile(imagePath);
                // update relevant Image view
                if (!pendingUploadType.equalsIgnoreCase("USER_ID")) {
                    if (pendingUploadType.equalsIgnoreCase("BANK_DETAILS")) {
                        this.chequeImagePath = this.imagePath;
                    }
                } else {
                    this.userIdImagePath = this.imagePath;
                }
            } else if (requestCode == 15) {
                // check for null data
                if (intent == null) {
                    // A RESULT_OK gallery result with no intent is treated as a cancel.
                    showMsg("Cancelled");
                } else {
                    // get uri of selected image
                    Uri imageUri = intent.getData();
                    // Turns the content URI into a local File through Utils; a null file ends the
                    // method with no preview and no stored path.
                    File file = Utils.getImageUriFile(this, imageUri);
                    if (file == null) return;
                    String path = file.getAbsolutePath();
                    path = Utils.compressImage(path);
                    bitmap = BitmapFactory.decodeFile(path);
                    // imagePath is overwritten here as well, so it always holds the latest image
                    // from either source.
                    imagePath = path;
                    // update relevant Image view
                    if (!pendingUploadType.equalsIgnoreCase("USER_ID")) {
                        if (pendingUploadType.equalsIgnoreCase("BANK_DETAILS")) {
                            this.chequeImagePath = this.imagePath;
                        }
                    } else {
                        this.userIdImagePath = this.imagePath;
                    }
                }
            }
            // A null bitmap returns before the preview, but the path stored above stays set, so
            // that image can still be uploaded.
            if (pendingUploadType.equalsIgnoreCase("USER_ID")) {
                if (bitmap == null) return;
                fileImage.setImageBitmap(bitmap);
                fileImageLayout.setVisibility(View.VISIBLE);
            } else {
                if (pendingUploadType.equalsIgnoreCase("BANK_DETAILS")) {
                    if (bitmap == null) return;
                    chequeImage.setImageBitmap(bitmap);
                    bankImageLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles code 5, which both image buttons in onClick use. Only after every permission is
     * granted does it open the same picker the click would have opened, with pendingUploadType
     * already set by that click.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5: {
                // Counts denied entries; for example camera granted and storage denied gives
                // failCount 1, which shows a snackbar pointing to settings instead of opening the
                // picker.
                int failCount = 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        failCount++;
                    }
                }
                if (failCount > 0) {
                    String message = "Please enable permissions from settings to proceed further.";
                    Utils.showSettingPermissionSnackBar(this, companyNameText, message);
                } else {
                    // granted
                    showUploadDialog();
                }
            }
            break;
        }
    }

    /**
     * Marks the upload as a user ID and sends userIdImagePath with category "photo_id", the same
     * key getUserDocuments reads back. An exception while finding the MIME type or starting the
     * request is printed and no upload happens.
     */
    private void uploadDocs() {
        this.pendingUploadType = "USER_ID";
        if (this.userIdImagePath != null && !this.userIdImagePath.equalsIgnoreCase("")) {
            String fileMimeType = null;
            try {
                fileMimeType = Utils.getMimeType(userIdImagePath);
                saveUserDocuments(userIdImagePath, fileMimeType, "photo_id", companyUid);
            } catch (Exception ex) {
                System.err.println(ex);
            }

        } else {
            showMsg("Please choose an image First");
        }
    }

    /**
     * Toggles the documents section. Opening does not show the layout itself: it starts
     * getUserDocuments, whose reply makes documentUploadLayout visible. Closing hides it without a
     * request, so each reopen fetches the list again.
     */
    public void showDocumentLyt(View view) {
        if (!documentLayoutVisible){
            documentLayoutVisible = true;
            getUserDocuments();
        }else {
            documentUploadLayout.setVisibility(View.GONE);
            documentLayoutVisible = false;
        }
    }

    /**
     * Only starts the form request; KYCFormActivity is opened from that request's reply.
     */
    public void showPersonalInformation(View view) {
        getUserForm();
    }

    /**
     * Toggles the bank section the same way as showDocumentLyt, with the getUserBankInformation
     * reply showing manualBankDetailsLayout.
     */
    public void showManualBankDetails(View view) {
        if (!bankDetailsVisible){
            bankDetailsVisible = true;
            getUserBankInformation();
        }else {
            manualBankDetailsLayout.setVisibility(View.GONE);
            bankDetailsVisible = false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.clickImg:
                // pendingUploadType has to be set before the picker opens, because
                // onActivityResult and the upload reply route the image by it.
                this.pendingUploadType = "USER_ID";

                // With a permission missing, both are requested with code 5 and
                // onRequestPermissionsResult opens the picker once both are granted.
                if (!checkPermission(getApplicationContext())) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                } else {
                    showUploadDialog();
                }
                break;
            case R.id.uploadDocs:
                // Checks for a chosen image first, so no request or progress dialog starts without
                // one.
                if (this.userIdImagePath == null || this.userIdImagePath.equalsIgnoreCase("")) {
                    showMsg("Please choose an image First");
                } else {
                    this.uploadDocs();
                }
                break;
            case R.id.uploadCheque:
                // Same flow as clickImg, but the chosen image goes to the cheque preview.
                this.pendingUploadType = "BANK_DETAILS";

                if (!checkPermission(getApplicationContext())) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                } else {
                    showUploadDialog();
                }
                break;
            case R.id.submitBankDetails:
                //verify fields
                saveBankDetailsInfo();
                break;
            case R.id.cancelChequeImg:
                cancelChequeImgLyt();
                break;
            case R.id.cancelFileImg:
                cancelFileImgLyt();
                break;
            // This button uploads the previewed cheque image, not the typed bank fields.
            case R.id.uploadImgStatus:
                saveBankDetails();
                break;
        }


    }

    /**
     * Uploads the previewed cheque with category "cheque". The test uses the preview's drawable,
     * which onActivityResult sets and which cancelChequeImgLyt or a successful upload clears; with
     * no drawable nothing happens and no message is shown.
     */
    private void saveBankDetails() {
        this.pendingUploadType = "BANK_DETAILS";
        Drawable drawable = this.chequeImage.getDrawable();
        if (drawable != null) {
            Log.e("Filepath", chequeImagePath);
            String fileMimeType = null;
            try {
                fileMimeType = Utils.getMimeType(chequeImagePath);
                saveUserDocuments(chequeImagePath, fileMimeType, "cheque", companyUid);
            } catch (Exception ex) {
                System.err.println(ex);
            }
        }
    }

    /**
     * Validates in two passes, first that each field is non-empty and then that each passes
     * checkAlphaNumeric, stopping at the first failure so only one field shows an error at a time.
     * For example, an empty account number plus an invalid name reports only the account number.
     * When all six checks pass, saveUserBankInformation runs and reads the fields again itself.
     */
    private void saveBankDetailsInfo() {
        String acc_no = accountNumberInput.getText().toString();
        String acc_name = accountNameInput.getText().toString();
        String ifsc_code = ifscCodeInput.getText().toString();
        if (acc_no.isEmpty() || acc_no.equalsIgnoreCase("")) {
            //show validation error
            accountNumberInput.setError(getResources().getString(R.string.field_required_text));
            return;
        }
        if (acc_name.isEmpty() || acc_name.equalsIgnoreCase("")) {
            //show validation error
            accountNameInput.setError(getResources().getString(R.string.field_required_text));
            return;
        }
        if (ifsc_code.isEmpty() || ifsc_code.equalsIgnoreCase("")) {
            //show validation error
            ifscCodeInput.setError(getResources().getString(R.string.field_required_text));
            return;
        }
        // Format checks come after every emptiness check, so an empty field always gets the
        // required-field message rather than "Invalid input".
        if (!checkAlphaNumeric(acc_no)) {
            //show validation error
            accountNumberInput.setError("Invalid input");
            return;
        }
        if (!checkAlphaNumeric(acc_name)) {
            //show validation error
            accountNameInput.setError("Invalid input");
            return;
        }
        if (!checkAlphaNumeric(ifsc_code)) {
            //show validation error
            ifscCodeInput.setError("Invalid input");
            return;
        }
        //all checks done now  save bank details
        this.saveUserBankInformation();
    }


    /**
     * Requests the user's form data for this company and, when the reply is OK with a non-null
     * array body, opens KYCFormActivity with the company uid, name and the approval and editable
     * flags. It reads those flags from companyStatus, so endUserCompanyStatus must already have
     * filled it.
     */
    private void getUserForm() {
        try {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            this.progressDialog.setIndeterminate(false);
            // A non-cancelable dialog cannot be dismissed with back, so the screen stays blocked
            // until the reply handler dismisses it.
            this.progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, this.progressDialog);
            GlobalAsyncTaskParams getCompanyDetails = new GlobalAsyncTaskParams();
            getCompanyDetails.funcType = 1015;
            // Concatenating with "" turns each value into a String; a null value becomes the text
            // "null".
            getCompanyDetails.userPhoneNo = "" + SharedData.getUserPhoneNo();
            getCompanyDetails.userEmail = "" + SharedData.getUserEmail();
            getCompanyDetails.company_uid = "" + this.companyUid;
            getCompanyDetails.activityContext = getApplicationContext();
            GlobalAsyncResponse resp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    // Dismissed before any check, so the dialog closes for every reply, including
                    // errors.
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement mJson = parser.parse(netResponse.getRespData());
                            Gson gson = new Gson();
                            StandardResponse userResponse = gson.fromJson(mJson, StandardResponse.class);
                            // Across this class, status "OK" with a body is the success case; any
                            // other status with a parsed reply goes to ErrorHandling.
                            if (userResponse != null && userResponse.getStatus_code().equals("OK") && userResponse.getBody() != null) {
                                // getAsJsonArray needs the body to be a JSON array; the form
                                // screen opens whether or not the array has entries.
                                if (!userResponse.getBody().getAsJsonArray().isJsonNull()) {
                                    Intent intent = new Intent(DocumentActivity.this, KYCFormActivity.class);
                                    intent.putExtra("KYC_STATUS_ITEM", companyUid);
                                    intent.putExtra("KYC_COMP_NAME", companyName);
                                    intent.putExtra("APPROVED_STATUS", companyStatus.isIs_approved());
                                    intent.putExtra("EDIT_STATUS", companyStatus.getIs_kyc_details_editable_after_approval());
                                    DocumentActivity.this.startActivity(intent);
                                }
                            } else if (userResponse != null) {
                                ErrorHandling.showAPIErrorMessages(userResponse.getStatus_code(), getApplicationContext(), fileImage);
                            }
                        } else {
                            // A non-zero respCode is reported as an HTTP-level error instead of
                            // being parsed.
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), fileImage);
                        }
                    }
                }
            };
            GlobalAsyncTask getCompList = new GlobalAsyncTask(resp);
            getCompList.execute(getCompanyDetails);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the three bank fields as they are now in the inputs, and, unlike the other requests
     * here, shows no progress dialog. "OK" shows the success snackbar and "FAIL" shows the
     * server's status message; "USER_INVALID", "NOT_FOUND" and any other status show nothing.
     */
    public void saveUserBankInformation() {
        try {
            GlobalAsyncTaskParams saveBankInformation = new GlobalAsyncTaskParams();
            saveBankInformation.funcType = 1020;
            saveBankInformation.activityContext = getApplicationContext();
            saveBankInformation.company_uid = companyUid;
            saveBankInformation.account_name = accountNameInput.getText().toString();
            saveBankInformation.account_number = accountNumberInput.getText().toString();
            saveBankInformation.branch_ifsc = ifscCodeInput.getText().toString();
            saveBankInformation.userPhoneNo = SharedData.getUserPhoneNo();
            saveBankInformation.userEmail = SharedData.getUserEmail();
            GlobalAsyncResponse resp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement mJson = parser.parse(netResponse.getRespData());
                            // Gson maps the parsed tree onto StandardResponse, whose status code,
                            // status message and body are read below.
                            StandardResponse saveUserInformationResponse = new Gson().fromJson(mJson, StandardResponse.class);
                            if (saveUserInformationResponse != null) {
                                if (saveUserInformationResponse.getStatus_code().equals("OK")) {
                                    DocumentActivity.showSuccessMessage(DocumentActivity.this);
                                } else if (saveUserInformationResponse.getStatus_code().equals("USER_INVALID")) {
                                } else if (saveUserInformationResponse.getStatus_code().equals("NOT_FOUND")) {

                                } else if (saveUserInformationResponse.getStatus_code().equals("FAIL")) {
                                    DocumentActivity.showMessage(DocumentActivity.this, saveUserInformationResponse.getStatus_message());
                                }
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), fileImage);
                        }
                    }
                }
            };
            GlobalAsyncTask saveBankInformationListRequest = new GlobalAsyncTask(resp);
            saveBankInformationListRequest.execute(saveBankInformation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * API call to get User document kyc details for a company
     */
    public void getUserDocuments() {
        // The OK body is an object with "photo_id" and "cheque" arrays of entries holding "img"
        // and "uploaded_on". Each array fills its parallel lists and turns on a link that opens
        // ViewKYCDocuments with them.
        try {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, this.progressDialog);
            GlobalAsyncTaskParams getUserDocs = new GlobalAsyncTaskParams();
            getUserDocs.funcType = 1017;
            getUserDocs.activityContext = getApplicationContext();
            getUserDocs.company_uid = companyUid;
            getUserDocs.userPhoneNo = SharedData.getUserPhoneNo();
            getUserDocs.userEmail = SharedData.getUserEmail();
            GlobalAsyncResponse resp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement mJson = parser.parse(netResponse.getRespData());
                            StandardResponse getUserDocumentsResponse = new Gson().fromJson(mJson, StandardResponse.class);
                            if (getUserDocumentsResponse != null && getUserDocumentsResponse.getStatus_code().equals("OK") && getUserDocumentsResponse.getBody() != null) {
                                // The upload section appears on any OK reply, even when both
                                // arrays are empty.
                                documentUploadLayout.setVisibility(View.VISIBLE);
                                JsonObject body = getUserDocumentsResponse.getBody().getAsJsonObject();
                                JsonElement photo_id = body.get("photo_id");
                                // Photo ID lists are rebuilt only when the array has entries; an
                                // empty array leaves earlier lists as they were.
                                if (!photo_id.isJsonNull()) {
                                    JsonArray photoIdArray = photo_id.getAsJsonArray();
                                    if (photoIdArray != null && photoIdArray.size() > 0) {
                                        userIdImages = new ArrayList<String>();
                                        userIdImageTimes = new ArrayList<String>();
                                        for (int i = 0; i < photoIdArray.size(); i++) {
                                            userIdImages.add(photoIdArray.get(i).getAsJsonObject().get("img").getAsString());
                                            userIdImageTimes.add(photoIdArray.get(i).getAsJsonObject().get("uploaded_on").getAsString());
                                        }

                                        // With at least one ID on file, the capture button is
                                        // hidden for an approved company whose KYC details are not
                                        // editable after approval, so no new ID can be chosen.
                                        if (userIdImages.size() > 0 && !userIdImages.isEmpty()) {
                                            docUploadedText.setText(R.string.view_document_text_3);
                                            uploadDocLayout.setVisibility(View.VISIBLE);
                                            // The condition holds only when is_approved is true
                                            // and the editable-after-approval flag is false.
                                            if (companyStatus.isIs_approved() && !companyStatus.getIs_kyc_details_editable_after_approval() == true) {
                                                clickImgButton.setVisibility(View.GONE);
                                            }
                                            // The listener reads the list fields at click time, so
                                            // entries added later by saveUserDocuments are shown
                                            // too.
                                            docUploadedText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(DocumentActivity.this, ViewKYCDocuments.class);
                                                    intent.putExtra("IMAGES_LIST", userIdImages);
                                                    intent.putExtra("IMAGES_TIME", userIdImageTimes);
                                                    DocumentActivity.this.startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                }
                                JsonElement cheque = body.get("cheque");
                                if (!cheque.isJsonNull()) {
                                    JsonArray chequeArray = cheque.getAsJsonArray();
                                    // Unlike photo IDs, cheque lists are created even for an empty
                                    // array. The button-hiding check sits inside the loop, so it
                                    // runs only when at least one cheque is on file.
                                    if (chequeArray != null) {
                                        chequeImages = new ArrayList<String>();
                                        chequeImageTimes = new ArrayList<String>();
                                        for (int i = 0; i < chequeArray.size(); i++) {
                                            chequeImages.add(chequeArray.get(i).getAsJsonObject().get("img").getAsString());
                                            chequeImageTimes.add(chequeArray.get(i).getAsJsonObject().get("uploaded_on").getAsString());
                                            if (companyStatus.isIs_approved() && !companyStatus.getIs_kyc_details_editable_after_approval() == true) {
                                                uploadChequeButton.setVisibility(View.GONE);
                                            }
                                        }
                                        if (chequeImages.size() > 0 && !chequeImages.isEmpty()) {
                                            chequeUploadedText.setText(R.string.view_document_text_3);
                                            uploadChequeLayout.setVisibility(View.VISIBLE);
                                            chequeUploadedText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(DocumentActivity.this, ViewKYCDocuments.class);
                                                    intent.putExtra("IMAGES_LIST", chequeImages);
                                                    intent.putExtra("IMAGES_TIME", chequeImageTimes);
                                                    DocumentActivity.this.startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                }
                            } else if (getUserDocumentsResponse != null) {
                                // NOT_FOUND and NO_RESULTS mean nothing is on file yet, so the
                                // section still opens for a first upload; any other status shows
                                // an error instead.
                                String statusCode = getUserDocumentsResponse.getStatus_code();
                                if (statusCode.equalsIgnoreCase("NOT_FOUND") ||
                                        statusCode.equalsIgnoreCase("NO_RESULTS")) {
                                    documentUploadLayout.setVisibility(View.VISIBLE);
                                } else {
                                    ErrorHandling.showAPIErrorMessages(getUserDocumentsResponse.getStatus_code(), getApplicationContext(), fileImage);
                                }
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), fileImage);
                        }
                    }
                }
            };
            GlobalAsyncTask getList = new GlobalAsyncTask(resp);
            getList.execute(getUserDocs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * API call to get User Bank details kyc details for a company
     */
    public void getUserBankInformation() {
        // On an OK reply it fills the three inputs, records in SharedData whether a complete set
        // of details exists, applies the approval lock, shows the verification badge and then
        // opens the section.
        try {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, this.progressDialog);
            GlobalAsyncTaskParams getUserBankDetails = new GlobalAsyncTaskParams();
            getUserBankDetails.funcType = 1019;
            getUserBankDetails.activityContext = getApplicationContext();
            getUserBankDetails.company_uid = companyUid;
            getUserBankDetails.userPhoneNo = SharedData.getUserPhoneNo();
            getUserBankDetails.userEmail = SharedData.getUserEmail();
            GlobalAsyncResponse resp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement mJson = parser.parse(netResponse.getRespData());
                            StandardResponse getUserBankDetailsResponse = new Gson().fromJson(mJson, StandardResponse.class);
                            if (getUserBankDetailsResponse != null && getUserBankDetailsResponse.getStatus_code().equals("OK") && getUserBankDetailsResponse.getBody() != null) {
                                //set bank details here
                                String accountName = getUserBankDetailsResponse.getBody().getAsJsonObject().get("account_name").getAsString();
                                String accountNumber = getUserBankDetailsResponse.getBody().getAsJsonObject().get("account_number").getAsString();
                                String ifscCode = getUserBankDetailsResponse.getBody().getAsJsonObject().get("branch_ifsc").getAsString();
                                boolean is_verified = getUserBankDetailsResponse.getBody().getAsJsonObject().get("is_verified").getAsBoolean();
                                // SharedData's bank flag is true only when all three values are
                                // non-empty; only then are the inputs filled, otherwise they keep
                                // their current text.
                                if (accountName != null && accountNumber != null && ifscCode != null) {
                                    if (!accountName.equalsIgnoreCase("") && !accountNumber.equalsIgnoreCase("") && !ifscCode.equalsIgnoreCase("")) {
                                        // all bank details was found
                                        SharedData.setBankDetails(true);
                                        accountNameInput.setText(accountName);
                                        accountNumberInput.setText(accountNumber);
                                        ifscCodeInput.setText(ifscCode);
                                    } else {
                                        SharedData.setBankDetails(false);
                                    }
                                } else {
                                    SharedData.setBankDetails(false);
                                }
                                // The lock and the badge both depend on companyStatus; if it has
                                // not arrived yet, both are skipped and the section opens unlocked
                                // with no badge.
                                if (companyStatus != null) {
                                    // An approved company whose transfer details are not editable
                                    // after approval gets read-only inputs and no submit button.
                                    if (companyStatus.isIs_approved() && !companyStatus.getIs_transfer_details_editable_after_approval()) {
                                        accountNameInput.setEnabled(false);
                                        accountNumberInput.setEnabled(false);
                                        ifscCodeInput.setEnabled(false);
                                        submitBankButton.setVisibility(View.GONE);
                                    }
                                    if (is_verified) {
                                        bankVerificationStatusText.setText("Bank Account Verification Status :\n VERIFIED");
                                        bankVerificationStatusText.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_genuine_background));
                                        bankVerificationImage.setImageResource(R.mipmap.check);
                                    } else {
                                        bankVerificationStatusText.setText("Bank Account Verification Status :\n PENDING");
                                        bankVerificationStatusText.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_notverified_background));
                                        bankVerificationImage.setImageResource(R.mipmap.pending);
                                    }
                                }
                                manualBankDetailsLayout.setVisibility(View.VISIBLE);
                            } else if (getUserBankDetailsResponse != null) {
                                // NOT_FOUND means no saved details, so the empty section opens for
                                // entry.
                                if (getUserBankDetailsResponse.getStatus_code().equalsIgnoreCase("NOT_FOUND")) {
                                    manualBankDetailsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    ErrorHandling.showAPIErrorMessages(getUserBankDetailsResponse.getStatus_code(), getApplicationContext(), fileImage);
                                }

                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), fileImage);
                        }
                    }
                }
            };
            GlobalAsyncTask getBankDetails = new GlobalAsyncTask(resp);
            getBankDetails.execute(getUserBankDetails);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static helpers that take the activity and forward to showMsg; the success message always
     * uses the same string resource.
     */
    public static void showSuccessMessage(DocumentActivity context) {
        context.showMsg(R.string.activity_user_profile_text15);
    }

    /**
     * Shows any given text, here the server's status message.
     */
    public static void showMessage(DocumentActivity context, String msg) {
        context.showMsg(msg);
    }

    /**
     * Uploads one image with its MIME type and category ("photo_id" or "cheque"). On an OK reply
     * it clears the preview for the type in pendingUploadType and prepends the new URL and time to
     * that type's lists, newest first. For example, lists [a, b] with times [t1, t2] become [c, a,
     * b] and [t3, t1, t2]. pendingUploadType is reset only on this success path.
     */
    private void saveUserDocuments(String filePath, String fileMimeType, String documentCategory, String company_uid) {
        try {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, this.progressDialog);
            // Carries the file path, MIME type and category along with the company and user
            // identity fields that every request here sends.
            GlobalAsyncTaskParams saveUserInformationRequest = new GlobalAsyncTaskParams();
            saveUserInformationRequest.funcType = 1018;
            saveUserInformationRequest.activityContext = getApplicationContext();
            saveUserInformationRequest.company_uid = company_uid;
            saveUserInformationRequest.filePath = filePath;
            saveUserInformationRequest.fileMimeType = fileMimeType;
            saveUserInformationRequest.documentCategory = documentCategory;
            saveUserInformationRequest.userPhoneNo = SharedData.getUserPhoneNo();
            saveUserInformationRequest.userEmail = SharedData.getUserEmail();
            GlobalAsyncResponse resp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement mJson = parser.parse(netResponse.getRespData());
                            StandardResponse saveUserDocumentResponse = new Gson().fromJson(mJson, StandardResponse.class);
                            if (saveUserDocumentResponse != null && saveUserDocumentResponse.getStatus_code().equals("OK") && saveUserDocumentResponse.getBody() != null) {
                                // The text of uploaded_doc_url becomes the newest entry in the
                                // matching list.
                                String uploaded_doc_url = saveUserDocumentResponse.getBody().getAsJsonObject().get("uploaded_doc_url").getAsString();
                                JsonElement uploaded_on_time = saveUserDocumentResponse.getBody().getAsJsonObject().get("uploaded_on");
                                String imageTime = "";
                                // uploaded_on may be missing or JSON null; the time is then stored
                                // as an empty string so both lists keep the same length.
                                if (uploaded_on_time != null && !uploaded_on_time.isJsonNull()) {
                                    imageTime = uploaded_on_time.getAsString();
                                }
                                // Routing uses the current pendingUploadType, not the category
                                // sent, so it must still hold the value set when the upload
                                // started.
                                if (pendingUploadType.equalsIgnoreCase("BANK_DETAILS")) {
                                    // Mirrors cancelChequeImgLyt, so after success saveBankDetails
                                    // finds no drawable and sends nothing until a new cheque is
                                    // chosen.
                                    chequeImagePath = "";
                                    bankImageLayout.setVisibility(View.GONE);
                                    chequeImage.setImageDrawable(null);
                                    // An empty URL still clears the preview but adds nothing to
                                    // the lists and leaves the link unchanged.
                                    if (!uploaded_doc_url.equalsIgnoreCase("")) {
                                        chequeUploadedText.setText(R.string.view_document_text_3);
                                        uploadChequeLayout.setVisibility(View.VISIBLE);
                                        // The first upload creates both lists; later uploads
                                        // insert at index 0 in both, so matching positions stay
                                        // paired.
                                        if (chequeImages == null) {
                                            chequeImages = new ArrayList<String>();
                                            chequeImageTimes = new ArrayList<String>();
                                            chequeImages.add(uploaded_doc_url);
                                            chequeImageTimes.add(imageTime);
                                        } else {
                                            chequeImages.add(0, uploaded_doc_url);
                                            chequeImageTimes.add(0, imageTime);
                                        }
                                        chequeUploadedText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(DocumentActivity.this, ViewKYCDocuments.class);
                                                intent.putExtra("IMAGES_LIST", chequeImages);
                                                intent.putExtra("IMAGES_TIME", chequeImageTimes);
                                                DocumentActivity.this.startActivity(intent);
                                            }
                                        });

                                    }
                                } else if (pendingUploadType.equalsIgnoreCase("USER_ID")) {
                                    // Like cancelFileImgLyt, and it also clears the bitmap; after
                                    // success uploadDocs reports that no image is chosen.
                                    userIdImagePath = "";
                                    fileImageLayout.setVisibility(View.GONE);
                                    fileImage.setImageDrawable(null);
                                    if (!uploaded_doc_url.equalsIgnoreCase("")) {
                                        docUploadedText.setText(R.string.view_document_text_3);
                                        uploadDocLayout.setVisibility(View.VISIBLE);
                                        if (userIdImages == null) {
                                            userIdImages = new ArrayList<String>();
                                            userIdImageTimes = new ArrayList<String>();

                                            userIdImages.add(uploaded_doc_url);
                                            userIdImageTimes.add(imageTime);
                                        } else {
                                            userIdImages.add(0, uploaded_doc_url);
                                            userIdImageTimes.add(0, imageTime);
                                        }
                                        docUploadedText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(DocumentActivity.this, ViewKYCDocuments.class);
                                                intent.putExtra("IMAGES_LIST", userIdImages);
                                                intent.putExtra("IMAGES_TIME", userIdImageTimes);
                                                DocumentActivity.this.startActivity(intent);
                                            }
                                        });
                                    }
                                }
                                // Shown for either type once the reply is OK; pendingUploadType
                                // then stays "" until a button sets it again.
                                DocumentActivity.showSuccessMessage(DocumentActivity.this);
                                pendingUploadType = "";
                            } else if (saveUserDocumentResponse != null) {
                                ErrorHandling.showAPIErrorMessages(saveUserDocumentResponse.getStatus_code(), getApplicationContext(), fileImage);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), fileImage);
                        }
                    }
                }
            };
            GlobalAsyncTask saveUserDocumentTask = new GlobalAsyncTask(resp);
            saveUserDocumentTask.execute(saveUserInformationRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static wrapper that the status callback uses to reach the private setCompanyLayout.
     */
    public static void updateCompanyLayout(DocumentActivity context) {
        context.setCompanyLayout();
    }

    /**
     * Fills the company header from companyStatus's company config: the first logo, the name
     * inside the kyc_approval_text string, and tappable phone and email rows shown only for
     * non-null values. It returns quietly when the status or the config is missing, and any
     * exception shows a generic error snackbar.
     */
    private void setCompanyLayout() {
        try {
            if (companyStatus == null) return;
            if (companyStatus.getCompany_config() == null) return;
            ImageView companyImage = (ImageView) findViewById(R.id.CmpImg);
            // Only the first logo URL in the list is loaded, and only when the list is non-empty.
            if (companyStatus.getCompany_config().getLogo() != null && !companyStatus.getCompany_config().getLogo().isEmpty()) {
                Utils.loadImage(companyStatus.getCompany_config().getLogo().get(0), companyImage);
            }
            TextView companyName = (TextView) findViewById(R.id.CmpName);
            companyName.setText(getString(R.string.kyc_approval_text, companyStatus.getCompany_config().getCompany_name()));

            if (companyStatus.getCompany_config().getCustomer_care_email() != null || companyStatus.getCompany_config().getCustomer_care_phone() != null) {
                if (companyStatus.getCompany_config().getCustomer_care_phone() != null) {
                    LinearLayout phone = (LinearLayout) findViewById(R.id.companyPhoneLyt);
                    phone.setVisibility(View.VISIBLE);
                    TextView contact = (TextView) findViewById(R.id.companyPhoneText);
                    // ORs the underline flag into the existing paint flags so the others stay as
                    // they were.
                    contact.setPaintFlags(contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    contact.setText(companyStatus.getCompany_config().getCustomer_care_phone());
                    contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in without
                            // placing the call, so it needs no call permission.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + companyStatus.getCompany_config().getCustomer_care_phone()));
                            startActivity(callIntent);
                        }
                    });
                }
                if (companyStatus.getCompany_config().getCustomer_care_email() != null) {
                    LinearLayout email = (LinearLayout) findViewById(R.id.companyEmailLyt);
                    email.setVisibility(View.VISIBLE);
                    TextView contact = (TextView) findViewById(R.id.companyEmailText);
                    contact.setPaintFlags(contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    contact.setText(companyStatus.getCompany_config().getCustomer_care_email());
                    contact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type limits the chooser to apps that handle
                            // e-mail messages.
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                    companyStatus.getCompany_config().getCustomer_care_email()
                            });
                            // If starting the chooser throws ActivityNotFoundException, the
                            // exception is only printed.
                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Utils.showSnackBar(companyNameText, R.string.error_text2);
        }
    }

    private void setLocale(String langCode) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration conf = new Configuration();
        // The code is lowercased first, so "EN" and "en" give the same locale, which is then
        // applied to the application base context's resources through updateConfiguration.
        Locale myLocale = new Locale(langCode.toLowerCase());
        conf.setLocale(myLocale);
        this.getApplication().getBaseContext().getResources().updateConfiguration(conf, this.getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Upload Image choose dialog
     */
    private void showUploadDialog() {
        // The chosen item is matched by its text below, so these labels and the comparisons in
        // onClick must stay the same.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent;
                if (items[item].equals("Take Photo")) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (intent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
                        // No app can handle the capture intent, so this choice does nothing.
                        return;
                    }
                    File photoFile = null;
                    try {
                        // An IOException leaves photoFile null, and the check that follows then
                        // ends the choice without starting the camera.
                        photoFile = newImageFile(DocumentActivity.this);
                    } catch (IOException ex) {
                    }
                    // Continue only if the File was successfully created
                    if (photoFile == null) return;
                    // The authority has to match the FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException; the content URI lets the
                    // camera app write into the app's file.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.tc.views.provider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Code 13 marks a camera result in onActivityResult; the full image goes to
                    // the EXTRA_OUTPUT file rather than into the result intent.
                    startActivityForResult(intent, 13);
                } else if (items[item].equals("Choose from Library")) {
                    intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Code 15 marks a gallery result, whose intent data carries the chosen image's
                    // URI.
                    startActivityForResult(intent, 15);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * Static wrapper that the dialog's listener uses to reach the private createImageFile.
     */
    public static File newImageFile(DocumentActivity context) throws IOException {
        return context.createImageFile();
    }

    /**
     * Loads the company status the rest of the screen depends on. On an OK reply it stores
     * companyStatus, colours the user and KYC status labels, reveals the bank, form and document
     * rows that kyc_config asks for, and then fills the company header.
     */
    public void endUserCompanyStatus() {
        try {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, this.progressDialog);
            GlobalAsyncTaskParams getCompanyStatus = new GlobalAsyncTaskParams();
            getCompanyStatus.funcType = 1021;
            getCompanyStatus.userPhoneNo = "" + SharedData.getUserPhoneNo();
            getCompanyStatus.userEmail = "" + SharedData.getUserEmail();
            getCompanyStatus.company_uid = this.companyUid;
            getCompanyStatus.activityContext = getApplicationContext();
            GlobalAsyncResponse resp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement mJson = parser.parse(netResponse.getRespData());
                            Gson gson = new Gson();
                            StandardResponse userResponse = gson.fromJson(mJson, StandardResponse.class);
                            if (userResponse != null && userResponse.getStatus_code().equals("OK") && userResponse.getBody() != null) {
                                // The same body is deserialised again into the typed status
                                // object, from which the other methods read approval flags.
                                companyStatus = gson.fromJson(userResponse.getBody(), EndUserCompanyStatusResponseObject.class);
                                if (companyStatus != null) {
                                    if (companyStatus.isIs_approved()) {
                                        userStatusText.setText(getString(R.string.fragment_point_text22));
                                        userStatusText.setBackgroundColor(ContextCompat.getColor(DocumentActivity.this, R.color.label_status_genuine_background));
                                    } else {
                                        userStatusText.setText(getString(R.string.fragment_point_text2));
                                        userStatusText.setBackgroundColor(ContextCompat.getColor(DocumentActivity.this, R.color.label_status_fake_background));
                                    }
                                    if (companyStatus.getKyc_config() != null) {
                                        // kyc_config is expected to hold an "information_required"
                                        // object and a "status" string.
                                        JsonElement infoRequired = companyStatus.getKyc_config().getAsJsonObject().get("information_required").getAsJsonObject();
                                        String kycStatus = companyStatus.getKyc_config().getAsJsonObject().get("status").getAsString();
                                        String kycStatusString = getString(R.string.activity_kycform_text2);
                                        // Matching ignores case. "not_started" and "pending" get
                                        // their own text and colour, and any other value, for
                                        // example "approved", gets the third text with the genuine
                                        // colour.
                                        if (kycStatus.equalsIgnoreCase("not_started")) {
                                            kycStatusText.setText(kycStatusString + " : " + getString(R.string.activity_kycform_text3));
                                            kycStatusText.setBackgroundColor(ContextCompat.getColor(DocumentActivity.this, R.color.label_status_fake_background));
                                        } else if (kycStatus.equalsIgnoreCase("pending")) {
                                            kycStatusText.setText(kycStatusString + " : " + getString(R.string.activity_kycform_text5));
                                            kycStatusText.setBackgroundColor(ContextCompat.getColor(DocumentActivity.this, R.color.label_status_notverified_background));
                                        } else {
                                            kycStatusText.setText(kycStatusString + " : " + getString(R.string.activity_kycform_text4));
                                            kycStatusText.setBackgroundColor(ContextCompat.getColor(DocumentActivity.this, R.color.label_status_genuine_background));
                                        }
                                        // Each flag only reveals its row when true; false leaves
                                        // the row as the layout defines it.
                                        boolean isBankRequired = infoRequired.getAsJsonObject().get("bank").getAsBoolean();
                                        boolean isFormRequired = infoRequired.getAsJsonObject().get("form").getAsBoolean();
                                        if (isBankRequired) {
                                            LinearLayout chequeLayout = (LinearLayout) findViewById(R.id.showManualBankDetails);
                                            chequeLayout.setVisibility(View.VISIBLE);
                                        }
                                        if (isFormRequired) {
                                            LinearLayout photoIdLayout = (LinearLayout) findViewById(R.id.showPersonalInformation);
                                            photoIdLayout.setVisibility(View.VISIBLE);
                                        }
                                        JsonElement documents = infoRequired.getAsJsonObject().get("documents");
                                        // A non-empty documents list reveals the documents row,
                                        // and within it each "cheque" or "photo_id" entry reveals
                                        // its own block; other entries reveal nothing more. For
                                        // example ["photo_id"] shows the row and the photo ID
                                        // block but leaves the cheque block as laid out.
                                        if (!documents.isJsonNull()) {
                                            JsonArray documentArray = documents.getAsJsonArray();
                                            if (documentArray.size() > 0) {
                                                LinearLayout documentLayout = (LinearLayout) findViewById(R.id.showDocumentLayout);
                                                documentLayout.setVisibility(View.VISIBLE);
                                                for (int i = 0; i < documentArray.size(); i++) {
                                                    if (documentArray.get(i).getAsString().equalsIgnoreCase("cheque")) {
                                                        LinearLayout chequeLayout = (LinearLayout) findViewById(R.id.chequeLayout);
                                                        chequeLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    if (documentArray.get(i).getAsString().equalsIgnoreCase("photo_id")) {
                                                        LinearLayout photoIdLayout = (LinearLayout) findViewById(R.id.photoIdLayout);
                                                        photoIdLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs on every OK reply; setCompanyLayout itself returns when
                                // companyStatus or its config is null.
                                updateCompanyLayout(DocumentActivity.this);
                            } else if (userResponse != null) {
                                ErrorHandling.showAPIErrorMessages(userResponse.getStatus_code(), getApplicationContext(), fileImage);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), fileImage);
                        }
                    }
                }
            };
            GlobalAsyncTask getCompList = new GlobalAsyncTask(resp);
            getCompList.execute(getCompanyStatus);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every menu item, not only home, runs onBackPressed, and the event is then also passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the home button is pressed, go back
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();

    }


}
