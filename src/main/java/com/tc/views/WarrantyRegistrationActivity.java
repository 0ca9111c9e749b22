/*
 * Builds a form at runtime from the warranty's field list, lets the user fill in text and date
 * inputs and attach a photo for each image field, then sends every field in one request. buildForm
 * keeps one formInputViews entry per field in field order and tags each ImageView with its field
 * index. That index links each view to its field, to its photo path in imagePaths and to the
 * arrays built in submitWarranty. Camera and gallery results update whichever ImageView
 * uploadImageView last pointed at. Typed values, photo paths and a pending capture are saved and
 * restored across re-creation.
 */
package com.tc.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.tc.beans.FormFieldResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.beans.WarrantyDetailObject;
import com.tc.beans.WarrantyListResponse;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Registers (or, while pending or rejected, edits) the warranty passed as WARRANTY_DETAIL: one
 * input per warranty field, string and date fields as text, image fields as a photo taken or
 * picked, sent together with funcType 1053.
 */
public class WarrantyRegistrationActivity extends BaseContextActivity {

    /**
     * submitWarranty returns at once while this is null.
     */
    private WarrantyListResponse warrantyDetail;
    /**
     * Holds every generated view. It is also the snackbar anchor and the view that findViewWithTag
     * searches by field index.
     */
    private LinearLayout formFields;
    /**
     * One entry per warranty field, null for image fields, whose new photo is kept in imagePaths
     * under the field index.
     */
    public ArrayList<EditText> formInputViews = new ArrayList<>();
    public HashMap<String, String> imagePaths = new HashMap<>();
    /**
     * Set by an upload button before the permission request or dialog, so the later activity
     * result knows which field's image to replace.
     */
    public ImageView uploadImageView;
    /**
     * The file given to the camera. It is kept in the saved state so a capture result can still
     * find its file if the activity is re-created while the camera is open.
     */
    public String currentImagePath = "";
    public ProgressDialog progressDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.sc_title_warranty_registration));
        setContentView(R.layout.activity_warranty_registration);
        formFields = findViewById(R.id.formFields);

        // The extra is read back as a Serializable and cast; any other type stored under this key
        // would throw here.
        warrantyDetail = (WarrantyListResponse) getIntent().getSerializableExtra("WARRANTY_DETAIL");
        // The details screen passes null until its warranty has loaded.
        if (warrantyDetail == null || warrantyDetail.getWarranty() == null || warrantyDetail.getWarranty().getWarranty_fields() == null) {
            // Returning here leaves the screen without fields and skips the state restore below.
            Utils.showSnackBar(formFields, R.string.error_text2);
            return;
        }
        ((TextView) findViewById(R.id.warrantyTitle)).setText(warrantyDetail.getWarranty().getWarranty_title());
        buildForm(warrantyDetail.getWarranty().getWarranty_fields());
        // The restore must follow buildForm, because it finds views by tag and indexes into
        // formInputViews.
        if (savedInstanceState != null) {
            restoreFormState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentImagePath", currentImagePath);
        outState.putSerializable("imagePaths", imagePaths);
        // uploadImageIndex is written only after some upload button has been pressed;
        // restoreFormState reads its absence as -1.
        if (uploadImageView != null) {
            outState.putInt("uploadImageIndex", (Integer) uploadImageView.getTag());
        }
        // One entry per field in form order, null at image positions, so the list lines up with
        // formInputViews index for index.
        ArrayList<String> texts = new ArrayList<>();
        for (EditText input : formInputViews) {
            texts.add(input == null ? null : input.getText().toString());
        }
        outState.putStringArrayList("formValues", texts);
    }

    @SuppressWarnings("unchecked")
    private void restoreFormState(Bundle state) {
        currentImagePath = state.getString("currentImagePath", "");
        HashMap<String, String> saved = (HashMap<String, String>) state.getSerializable("imagePaths");
        if (saved != null) {
            imagePaths.putAll(saved);
            for (String key : saved.keySet()) {
                // Keys are field indexes stored as strings, so Integer.valueOf turns "2" back into
                // the tag 2 from buildForm. findViewWithTag compares tags with equals, so the
                // boxed Integer matches.
                View view = formFields.findViewWithTag(Integer.valueOf(key));
                if (view instanceof ImageView) {
                    // A Picasso load of the previously sent image may still be pending, so it is
                    // cancelled before the restored photo is set and cannot overwrite it later.
                    Picasso.get().cancelRequest((ImageView) view);
                    ((ImageView) view).setImageBitmap(BitmapFactory.decodeFile(saved.get(key)));
                }
            }
        }
        ArrayList<String> texts = state.getStringArrayList("formValues");
        if (texts != null) {
            // Bounded by both sizes, so a saved list that is longer or shorter than the rebuilt
            // form is cut to the overlap.
            for (int i = 0; i < texts.size() && i < formInputViews.size(); i++) {
                if (formInputViews.get(i) != null && texts.get(i) != null) {
                    formInputViews.get(i).setText(texts.get(i));
                }
            }
        }
        // -1 means no upload button had been pressed. Otherwise the pointer is moved to the
        // rebuilt ImageView, since the old one belonged to the destroyed activity.
        int index = state.getInt("uploadImageIndex", -1);
        if (index >= 0) {
            View view = formFields.findViewWithTag(index);
            if (view instanceof ImageView) {
                uploadImageView = (ImageView) view;
            }
        }
    }

    /**
     * Labels are numbered from 1, so the field at index 0 shows as "1. " plus its title. Each
     * field adds exactly one formInputViews entry, which keeps that list aligned with fields.
     */
    private void buildForm(ArrayList<FormFieldResponseObject> fields) {
        for (int i = 0; i < fields.size(); i++) {
            FormFieldResponseObject field = fields.get(i);
            TextView fieldLabel = new TextView(this);
            fieldLabel.setText((i + 1) + ". " + field.getTitle());
            formFields.addView(fieldLabel);

            // The type is compared ignoring case; any type other than image gets a text input, and
            // date additionally gets the picker.
            if (field.getType().equalsIgnoreCase("image")) {
                final ImageView imageView = new ImageView(this);
                // The tag is the field index, the key of the photo in imagePaths.
                imageView.setTag(i);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The height of 300 is in raw pixels, as LayoutParams takes them.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
                // An image already sent is shown until a new one replaces it.
                if (field.getValue() != null && !field.getValue().isEmpty()) {
                    Picasso.get().load(field.getValue()).into(imageView);
                }
                Button uploadButton = new Button(this);
                uploadButton.setText(getString(R.string.image_upload_txt));
                uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadImageView = imageView;
                        // With the camera permission granted the choice dialog opens straight
                        // away. The gallery option sits behind the same check.
                        if (ContextCompat.checkSelfPermission(WarrantyRegistrationActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            showUploadDialog();
                        } else {
                            // Request 5 reopens the dialog once granted.
                            ActivityCompat.requestPermissions(WarrantyRegistrationActivity.this, new String[]{Manifest.permission.CAMERA}, 5);
                        }
                    }
                });
                formInputViews.add(null);
                formFields.addView(imageView);
                formFields.addView(uploadButton);
            } else {
                final EditText value = new EditText(this);
                // A null value leaves the input empty.
                if (field.getValue() != null) {
                    value.setText(field.getValue());
                }
                // Date fields take the yyyy-mm-dd form from a picker instead of typing.
                if (field.getType().equalsIgnoreCase("date")) {
                    value.setHint("yyyy-mm-dd");
                    // Not focusable, so no keyboard opens and a tap reaches the click listener.
                    value.setFocusable(false);
                    value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDatePicker(value);
                        }
                    });
                }
                formInputViews.add(value);
                formFields.addView(value);
            }
        }
    }

    /**
     * Writes into the given input, so one method serves every date field. Picker months start at
     * 0, so month 0 is written as 01 and month 11 as 12.
     */
    private void showDatePicker(final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                editText.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp prefix plus the random part that createTempFile adds gives each capture
        // its own file in the app's external pictures directory.
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // The camera writes here; onActivityResult reads the path back.
        currentImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Positions follow the options array: 0 takes a photo into a new file, 1 opens the gallery,
     * and 2 (Cancel) only closes the dialog.
     */
    private void showUploadDialog() {
        final CharSequence[] options = {getString(R.string.sc_take_photo), getString(R.string.sc_choose_from_library), getString(R.string.Cancel)};
        new AlertDialog.Builder(this)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photoFile;
                            try {
                                // createImageFile sets currentImagePath before the camera starts,
                                // which is the path the result handler reads for request 13.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                Utils.showSnackBar(formFields, R.string.error_text2);
                                return;
                            }
                            // The authority is the app's FileProvider.
                            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.tc.views.provider", photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            // The camera writes to the EXTRA_OUTPUT file, so the request-13 branch
                            // of onActivityResult takes the path from currentImagePath rather than
                            // from the returned Intent.
                            startActivityForResult(takePictureIntent, 13);
                        } else if (item == 1) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 15);
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, leaving the shown image and
        // imagePaths unchanged.
        if (resultCode != RESULT_OK || (requestCode != 13 && requestCode != 15))
            return;
        String path;
        if (requestCode == 13) {
            path = currentImagePath;
        } else {
            if (data == null || data.getData() == null)
                return;
            // A gallery pick arrives as a content Uri that Utils.getImageUriFile resolves to a
            // File. A null data Uri or a null File stops here with nothing changed.
            File file = Utils.getImageUriFile(this, data.getData());
            if (file == null)
                return;
            path = file.getAbsolutePath();
        }
        // Both sources go through Utils.compressImage, and the path it returns is the one
        // displayed and later submitted.
        path = Utils.compressImage(path);
        uploadImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        // Appending "" turns the tag into the string key, so tag 2 becomes "2", the same key that
        // submitWarranty looks up with "" + i. A second photo for the same field replaces the
        // first.
        imagePaths.put(uploadImageView.getTag() + "", path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 5 from the upload buttons is handled. An empty grantResults, as when the
        // request is interrupted, is treated as denied.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showUploadDialog();
            } else {
                Utils.showSnackBar(formFields, getString(R.string.settings_permission_txt));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private static String orEmpty(String value) {
        // Lets optional warranty values go out as "" instead of null.
        return value == null ? "" : value;
    }

    /**
     * Every field must be filled; an image field counts as filled by a new photo or one already
     * sent. Only new photos are uploaded, so an unchanged image field is sent empty.
     */
    public void submitWarranty(View view) {
        if (warrantyDetail == null)
            return;
        WarrantyDetailObject warranty = warrantyDetail.getWarranty();
        ArrayList<FormFieldResponseObject> fields = warranty.getWarranty_fields();
        // Four parallel arrays with one slot per field in form order, so position i of each
        // describes the same field.
        String[] ids = new String[fields.size()];
        String[] typeIds = new String[fields.size()];
        String[] types = new String[fields.size()];
        String[] values = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            FormFieldResponseObject field = fields.get(i);
            ids[i] = field.getId();
            typeIds[i] = field.getType_id();
            types[i] = field.getType();
            // A null entry marks an image field, whose value is the new photo path, if any.
            if (formInputViews.get(i) == null) {
                String path = imagePaths.get("" + i);
                // An image field with no new photo but a value sent earlier passes and is sent as
                // "". One with neither stops the whole submit with a snackbar.
                if (path == null && (field.getValue() == null || field.getValue().isEmpty())) {
                    Utils.showSnackBar(formFields, getString(R.string.image_require_txt));
                    return;
                }
                values[i] = orEmpty(path);
            } else {
                // Inputs are trimmed, so an input holding only spaces fails as empty. The first
                // empty input gets the error and focus, and nothing is sent.
                values[i] = formInputViews.get(i).getText().toString().trim();
                if (values[i].isEmpty()) {
                    formInputViews.get(i).setError(getString(R.string.required_fields_error_txt));
                    formInputViews.get(i).requestFocus();
                    return;
                }
            }
        }
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // The dialog cannot be cancelled by the user; the callback or the catch block below
            // dismisses it.
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams warrantyRequest = new GlobalAsyncTaskParams();
            warrantyRequest.funcType = 1053;
            warrantyRequest.userPhoneNo = SharedData.getUserPhoneNo();
            warrantyRequest.userEmail = SharedData.getUserEmail();
            warrantyRequest.allWarrantyId = ids;
            warrantyRequest.allWarrantyTypeId = typeIds;
            warrantyRequest.allDynamicIdtypes = types;
            warrantyRequest.allDynamicParameters = values;
            warrantyRequest.product_uid = orEmpty(warrantyDetail.getProduct().getProduct_uid());
            warrantyRequest.warranty_id = orEmpty(warranty.getW_id());
            // w_rid is empty until the warranty has been registered once.
            warrantyRequest.warranty_r_id = orEmpty(warranty.getW_rid());
            warrantyRequest.warranty_title = orEmpty(warranty.getWarranty_title());
            warrantyRequest.warranty_timespan = orEmpty(warranty.getWarranty_timespan());
            warrantyRequest.start_time = orEmpty(warranty.getStart_time());
            warrantyRequest.expiry_time = orEmpty(warranty.getExpiry_time());
            warrantyRequest.activityContext = this;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    // A respCode of 0 means respData holds JSON; any other non-null code shows the
                    // HTTP error message, and a null response shows nothing.
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonElement element = new JsonParser().parse(netResponse.getRespData());
                        StandardResponse standardResponse = new Gson().fromJson(element, StandardResponse.class);
                        // Here any "OK" status counts as success, even without a body. The toast
                        // uses the application context, so it still shows after finish closes this
                        // screen.
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK")) {
                            Toast.makeText(getApplicationContext(), R.string.sc_warranty_submitted_msg, Toast.LENGTH_LONG).show();
                            finish();
                        } else if (standardResponse != null) {
                            ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), WarrantyRegistrationActivity.this, formFields);
                        }
                    } else if (netResponse != null) {
                        ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), WarrantyRegistrationActivity.this, formFields);
                    }
                }
            }).execute(warrantyRequest);
        } catch (Exception e) {
            // If building or starting the task throws, the dialog is closed so the screen is not
            // left blocked.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }
}
