/*
 * Collects a report about a scanned label (company, product, a reason from a spinner, a message
 * and up to three photos) and uploads it through GlobalAsyncTask. Tapping one of the three image
 * views stores its slot in selectedImageKey and checks camera and storage permissions. It then
 * opens a dialog to take or pick a photo. onActivityResult stores the resulting path in the
 * matching field and in a static NetworkConstants upload path, and previews it with Picasso.
 * submitReport reads those static paths, so they act as shared state; they are cleared after a
 * successful upload and on back navigation. Intent extras prefill the reason, the label UID and,
 * when label data is passed, the company and product names.
 */
package com.tc.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.tc.beans.LabelResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.net.NetworkConstants;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReportActivity extends BaseContextActivity implements View.OnClickListener{

    public ImageView qrImageView, frontImageView, backImageView;
    public String qrPhotoPath, frontPhotoPath, backPhotoPath;
    /**
     * Set by onClick to IMAGE1, IMAGE2 or IMAGE3 before the dialog opens; the dialog title and
     * onActivityResult both use it to pick the photo slot.
     */
    public String selectedImageKey;
    public String reason;
    /**
     * Sent as qr_uid; it stays empty when neither QR_TEXT nor LABEL_TEXT carries text.
     */
    public String qrUid="";
    public TextInputEditText companyInput, productInput, messageInput;
    /**
     * Copied from the SCANNED extra and sent in the report as text, so 1 becomes "1".
     */
    public int scannedFlag;
    public Spinner reasonSpinner;
    /**
     * Holds the camera target file path from createImageFile until onActivityResult reads it, then
     * the compressed path of the latest photo.
     */
    public String capturedPhotoPath;
    public LabelResponseObject labelResponse=null;
    /**
     * From the PUF_CASE extra; when true, leaving this screen also brings Home to the front.
     */
    public boolean pufCase=false;

    /**
     * Lowercases the saved language code and applies it to the application base context's
     * resources, so later getString calls resolve in that language.
     */
    private void setLocale(String localeName) {
        Locale locale = new Locale(localeName.toLowerCase());
        Configuration config = new Configuration();
        config.setLocale(locale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        getApplication().getBaseContext().getResources().updateConfiguration(config, getApplication().getBaseContext().getResources().getDisplayMetrics ());
    }

    /**
     * Opens the photo dialog at once when all three permissions are held; otherwise it requests
     * them with code 5, and onRequestPermissionsResult opens the dialog only if every one is
     * granted.
     */
    private void show (){
        try {
            if (checkPermission(ReportActivity.this.getApplicationContext())) {
                showUploadDialog();
            }
            else {
                ActivityCompat.requestPermissions(ReportActivity.this,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The snackbar stays until its OK action is tapped. OK leaves the screen through
     * onBackPressed, which also clears the shared upload paths.
     */
    private void showSnackBar(View view, String text){
        try {
            Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            }).show();
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Dialog choices are matched by their text, so the labels in items and in the comparisons
     * below must stay identical.
     */
    private void showUploadDialog(){

        final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
        String titleText = getString(R.string.report_activity_add_photos_txt);

        // A key other than the three slot names keeps the generic add-photos title.
        switch (selectedImageKey){
            case "IMAGE1":
                titleText = getString(R.string.add_qr_label_photo_txt);
                break;
            case "IMAGE2":
                titleText = getString(R.string.add_front_photo_txt);
                break;
            case "IMAGE3":
                titleText = getString(R.string.add_back_photo_txt);
                break;
        }

        builder.setTitle(titleText);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
                        return;
                    }

                    // Continue only if the File was successfully created
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }
                    if (photoFile == null) {
                        return;
                    }

                    // The camera app writes the image to this FileProvider content URI; the
                    // authority string must match the provider registered for the app.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.tc.views.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 13 marks a camera result for onActivityResult, which reads the
                    // file path back from capturedPhotoPath.
                    startActivityForResult(takePictureIntent, 13);

                }
                else if (items[item].equals("Choose from Library")) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 15 marks a gallery pick, whose image comes back as a URI in the
                    // result data.
                    startActivityForResult(photoPickerIntent, 15);
                }
                else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        try{
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The saved language is applied before the title and later strings are read.
            setLocale(SharedData.getLanguage());
            setTitle(getResources().getString(R.string.title_activity_report));
            companyInput = (TextInputEditText)findViewById(R.id.companyName);
            productInput = (TextInputEditText) findViewById(R.id.productName);
            reasonSpinner = (Spinner) findViewById(R.id.reason);
            messageInput = (TextInputEditText) findViewById(R.id.message);

            qrImageView = (ImageView) findViewById(R.id.reportImage1);
            frontImageView = (ImageView) findViewById(R.id.reportImage2);
            backImageView = (ImageView) findViewById(R.id.reportImage3);

            qrImageView.setOnClickListener(this);
            frontImageView.setOnClickListener(this);
            backImageView.setOnClickListener(this);

            // The reasons come from a string array, and the REASON extra is matched against these
            // exact entries.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.report_reason));
            reasonSpinner.setAdapter(arrayAdapter);

            String qrText;
            String labelText;

            Bundle bundle = getIntent().getExtras();

            if (bundle != null){
                reason = bundle.getString("REASON");
                scannedFlag = bundle.getInt("SCANNED");
                pufCase = bundle.getBoolean("PUF_CASE");
                // getPosition gives -1 when the passed reason is null or not one of the array
                // entries.
                int spinnerPosition = arrayAdapter.getPosition(reason);
                reasonSpinner.setSelection(spinnerPosition);

                String type = bundle.getString("TYPE");
                // When a bundle is passed it must contain TYPE, since equalsIgnoreCase is called
                // on it; ISSUE switches to the issue description and title.
                if (type.equalsIgnoreCase("ISSUE")){
                    TextView reportDesc = (TextView) findViewById(R.id.reportDesc);
                    reportDesc.setText(R.string.report_activity_text4);
                    actionBar.setTitle(getResources().getString(R.string.report_title));
                }

                qrText = bundle.getString("QR_TEXT");
                labelText = bundle.getString("LABEL_TEXT");

                // Falls back to LABEL_TEXT when QR_TEXT is null or empty; for example, QR_TEXT ""
                // with LABEL_TEXT "X1" gives qrUid "X1".
                if (qrText == null || qrText.equalsIgnoreCase("")) {
                    if (labelText != null && !labelText.equalsIgnoreCase("")){
                        qrText = labelText;
                    }
                }

                if (qrText != null && !qrText.equalsIgnoreCase("")) {
                    qrUid = qrText;
                }

                // Label data from an earlier lookup prefills the company and product names.
                labelResponse = (LabelResponseObject)bundle.getSerializable("QR_RESPONSE_DATA");
                if (labelResponse != null){
                    companyInput.setText(labelResponse.getCompany().getName());
                    productInput.setText(labelResponse.getProduct().getName());
                }
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory. The name is JPEG_, the
     * yyyyMMdd_HHmmss time and an underscore, with createTempFile adding a unique part. The path
     * is kept in capturedPhotoPath for the camera result.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =  getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        capturedPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns true only when camera, storage write and storage read are all granted; a single
     * denial makes show request all three again.
     */
    public static boolean checkPermission(Context context) {
        int cameraResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int externalStorageWriteResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int externalStorageReadResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return cameraResult == PackageManager.PERMISSION_GRANTED && externalStorageWriteResult == PackageManager.PERMISSION_GRANTED && externalStorageReadResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Acts only on RESULT_OK; a cancelled camera or gallery result leaves every path and preview
     * untouched.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 13) { //take photo request code
                    // The slot field receives whatever path compressImage returns for the captured
                    // file.
                    capturedPhotoPath = Utils.compressImage(capturedPhotoPath);
                    if (selectedImageKey.equalsIgnoreCase("IMAGE1")){
                        qrPhotoPath = capturedPhotoPath;
                    }
                    else if (selectedImageKey.equalsIgnoreCase("IMAGE2")){
                        frontPhotoPath = capturedPhotoPath;
                    }
                    else if (selectedImageKey.equalsIgnoreCase("IMAGE3")){
                        backPhotoPath = capturedPhotoPath;
                    }
                }
                else if (requestCode == 15){
                    // A gallery result without data shows Cancelled and stops before any preview.
                    if (data == null) {
                        Utils.showSnackBar(companyInput, "Cancelled");
                        return;
                    }
                    else {
                        Uri pickedImage = data.getData();
                        File pickedImageFile = Utils.getImageUriFile(this, pickedImage);
                        // If no local file can be made from the picked URI, handling ends without
                        // a message.
                        if (pickedImageFile == null){
                            return;
                        }
                        String pickedImagePath = pickedImageFile.getAbsolutePath();
                        capturedPhotoPath = Utils.compressImage(pickedImagePath);
                        if (selectedImageKey.equalsIgnoreCase("IMAGE1")){
                            qrPhotoPath = capturedPhotoPath;
                        }
                        else if (selectedImageKey.equalsIgnoreCase("IMAGE2")){
                            frontPhotoPath = capturedPhotoPath;
                        }
                        else if (selectedImageKey.equalsIgnoreCase("IMAGE3")){
                            backPhotoPath = capturedPhotoPath;
                        }
                    }
                }

                // The preview and static upload path come from the slot field just filled. The
                // file scheme lets Picasso load the local path. submitReport uploads these static
                // paths.
                if (selectedImageKey.equalsIgnoreCase("IMAGE1")){
                    Picasso.get().load(Uri.parse("file://" + qrPhotoPath)).into(qrImageView);
                    NetworkConstants.UPLOAD_QR_PHOTO = qrPhotoPath;
                }
                else if (selectedImageKey.equalsIgnoreCase("IMAGE2")){
                    Picasso.get().load(Uri.parse("file://" + frontPhotoPath)).into(frontImageView);
                    NetworkConstants.UPLOAD_FRONT_PHOTO = frontPhotoPath;
                }
                else if (selectedImageKey.equalsIgnoreCase("IMAGE3")){
                    Picasso.get().load(Uri.parse("file://" + backPhotoPath)).into(backImageView);
                    NetworkConstants.UPLOAD_BACK_PHOTO = backPhotoPath;
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Each image view records its slot before show, because both the dialog title and result
        // handling read selectedImageKey.
        switch(view.getId()){
            case R.id.reportImage1:
                selectedImageKey = "IMAGE1";
                show();
                break;
            case R.id.reportImage2:
                selectedImageKey = "IMAGE2";
                show();
                break;
            case R.id.reportImage3:
                selectedImageKey = "IMAGE3";
                show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                // Counts every result that is not granted. If the request is interrupted and the
                // arrays are empty, the count stays zero and the dialog opens.
                int deniedCount = 0;
                for (int i = 0; i< permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        deniedCount ++;
                }
                if (deniedCount > 0){
                    //Some Permissions were not provided.
                    Utils.showSnackBar(companyInput, getString(R.string.settings_permission_txt));
                }
                else {
                    showUploadDialog();
                }
                break;
            default:
                break;
        }
    }

    public void submitReport(View view) {
        try{

            // An empty selected reason ends submission without a message.
            if (this.reasonSpinner.getSelectedItem().toString().equalsIgnoreCase("")) {
                return;
            }

            // At least one of the four static paths must be non-empty. This class never sets
            // UPLOAD_CAPTURE_PHOTO, other than clearing it.
            if (NetworkConstants.UPLOAD_CAPTURE_PHOTO.equalsIgnoreCase("") && NetworkConstants.UPLOAD_QR_PHOTO.equalsIgnoreCase("") && NetworkConstants.UPLOAD_FRONT_PHOTO.equalsIgnoreCase("") && NetworkConstants.UPLOAD_BACK_PHOTO.equalsIgnoreCase("")){
                Utils.showSnackBar(companyInput, getString(R.string.upload_one_image_txt));
                return;
            }

            //ShowProgressDialog
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getResources().getText(R.string.progressDialog_text1));
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            Utils.showWithExceptionHandling(this, progress);

            ArrayList<String> filePaths = new ArrayList<String>();
            ArrayList<String> contentTypes = new ArrayList<String>();
            // The capture path is always added first, even when empty, and each path adds its MIME
            // type at the same index. For example, a front photo alone gives two entries: the
            // capture path and the front path.
            filePaths.add(NetworkConstants.UPLOAD_CAPTURE_PHOTO);
            contentTypes.add(Utils.getMimeType(NetworkConstants.UPLOAD_CAPTURE_PHOTO));

            if (!NetworkConstants.UPLOAD_QR_PHOTO.equalsIgnoreCase("")){
                filePaths.add(NetworkConstants.UPLOAD_QR_PHOTO);
                contentTypes.add(Utils.getMimeType(NetworkConstants.UPLOAD_QR_PHOTO));
            }

            if (!NetworkConstants.UPLOAD_FRONT_PHOTO.equalsIgnoreCase("")){
                filePaths.add(NetworkConstants.UPLOAD_FRONT_PHOTO);
                contentTypes.add(Utils.getMimeType(NetworkConstants.UPLOAD_FRONT_PHOTO));
            }

            if (!NetworkConstants.UPLOAD_BACK_PHOTO.equalsIgnoreCase("")){
                filePaths.add(NetworkConstants.UPLOAD_BACK_PHOTO);
                contentTypes.add(Utils.getMimeType(NetworkConstants.UPLOAD_BACK_PHOTO));
            }

            //Make an API call here to submit the report
            GlobalAsyncTaskParams taskParams = new GlobalAsyncTaskParams();
            // The request carries the user's phone and email from shared storage, the form text,
            // the scanned flag, the aligned file lists and the label UID.
            taskParams.funcType = 1039;
            taskParams.activityContext = getApplicationContext();
            taskParams.userPhoneNo = SharedData.getUserPhoneNo();
            taskParams.userEmail = SharedData.getUserEmail();
            taskParams.message = messageInput.getText().toString();
            taskParams.reason = this.reasonSpinner.getSelectedItem().toString();
            taskParams.company_name = companyInput.getText().toString();
            taskParams.product_name = productInput.getText().toString();
            taskParams.scanned = ""+scannedFlag;
            taskParams.filePaths = filePaths;
            taskParams.fileMimeTypes = contentTypes;
            taskParams.qr_uid = qrUid;

            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    //DismissProgressDialog
                    Utils.dismissWithExceptionHandling(progress);

                    // A null response or a non-zero response code ends here; only a non-null
                    // response shows the HTTP error message.
                    if (netResponse == null || netResponse.getRespCode() != 0){
                        if (netResponse != null){
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode() , getApplicationContext(), companyInput);
                        }
                        return;
                    }

                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(netResponse.getRespData());

                    // The response data must parse as a StandardResponse with status_code OK and a
                    // non-null body; otherwise the API error for that status is shown.
                    StandardResponse resultSet = new Gson().fromJson(element, StandardResponse.class);
                    if (resultSet == null || ( !resultSet.getStatus_code().equals("OK") || resultSet.getBody() == null)){
                        if (resultSet != null) {
                            ErrorHandling.showAPIErrorMessages(resultSet.getStatus_code(), getApplicationContext(), companyInput);
                        }
                        return;
                    }
                    // On success, OK on the snackbar leaves the screen, and the shared paths are
                    // cleared so the next report starts without photos.
                    showSnackBarOn(ReportActivity.this, companyInput, getString(R.string.activity_user_profile_text15));
                    NetworkConstants.UPLOAD_CAPTURE_PHOTO = "";
                    NetworkConstants.UPLOAD_QR_PHOTO = "";
                    NetworkConstants.UPLOAD_FRONT_PHOTO = "";
                    NetworkConstants.UPLOAD_BACK_PHOTO = "";
                }
            });

            globalAsyncTask.execute(taskParams);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows the indefinite snackbar through the given activity, anchored to the company field.
     */
    public static void showSnackBarOn(ReportActivity reportActivity, TextInputEditText companyInput, String string) {
        reportActivity.showSnackBar(companyInput, string);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, is treated as going back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the four static upload paths so these photos are not carried into another report.
        NetworkConstants.UPLOAD_CAPTURE_PHOTO = "";
        NetworkConstants.UPLOAD_QR_PHOTO = "";
        NetworkConstants.UPLOAD_FRONT_PHOTO = "";
        NetworkConstants.UPLOAD_BACK_PHOTO = "";
        if (pufCase) {
            Intent reportIntent = new Intent(this, Home.class);
            // With these flags an existing Home instance is brought to the front, and activities
            // above it are cleared, instead of a new one being stacked.
            reportIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(reportIntent);
        }
    }
}
