/*
 * Shows one warranty record fetched from the server and lets the user pick a photo for an image
 * field. onCreate checks the network, reads the product UID and warranty ID extras, finds the
 * views and calls displayWarrantyData. That method runs a GlobalAsyncTask; its callback parses the
 * reply into warrantyDetail, fills the product, status and company views and builds one read-only
 * form row per warranty field. warrantyDetail is then read by setCompanyLayout, the click
 * listeners and registerWarranty. For photos, showUploadDialog records the target view in
 * uploadImageView and starts the camera (request 13) or the gallery (request 15); onActivityResult
 * compresses the result, shows it and stores its path in fieldValues.
 */
package com.tc.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.tc.beans.StandardResponse;
import com.tc.beans.WarrantyListResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WarrantyDetailsActivity extends BaseContextActivity {

    /**
     * Rebuilt on every displayWarrantyData call and dismissed first thing in the network callback,
     * so only the latest dialog is tracked here.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Null until a successful reply is parsed in the callback; every later reader
     * (setCompanyLayout, click listeners, registerWarranty) sees this object, or null if the reply
     * has not arrived.
     */
    private WarrantyListResponse warrantyDetail = null;
    /**
     * Holds one entry per warranty field, in field order: the EditText for string and date fields
     * and null for image fields. Fields of any other type add nothing, so list index equals field
     * index only while every field is one of those three types.
     */
    public ArrayList formInputViews = new ArrayList();
    /**
     * Both IDs come from the launching Intent's extras and are sent unchanged as request
     * parameters.
     */
    private String productUid = null;
    private String warrantyId = null;
    private RelativeLayout warrantyFieldsLayout;
    private ScrollView scrollData;
    private Button warrantyEditButton;
    /**
     * Set to the new temp file by createImageFile before the camera starts, then replaced by the
     * compressed file's path in onActivityResult.
     */
    public String currentImagePath = "";
    /**
     * Target view for the photo flow. It is written by showUploadDialog and read later in
     * onActivityResult and onRequestPermissionsResult, so it must be set before either runs.
     */
    public ImageView uploadImageView;
    /**
     * Key is the image view's tag as a string, which is the field index set in the form loop
     * (index 2 gives key "2"); value is the local path of the compressed image.
     */
    public HashMap<String, String> fieldValues = new HashMap<>();

    /**
     * Left-pads one-digit values with a zero so dates keep a fixed width: 7 gives "07", while 12
     * stays "12".
     */
    private String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * Builds a "JPEG_<timestamp>_" prefix; File.createTempFile appends its own unique part and
     * ".jpg", so two calls in the same second still get distinct files. As a side effect it points
     * currentImagePath at the new file, which the camera result handler then reads.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        Context context = getApplicationContext();
        // App-specific external pictures directory; if it is unavailable this is null and
        // createTempFile falls back to the system temp directory.
        File storageDir = context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; if either one is
     * denied the result is false.
     */
    public static boolean checkGalleryPermission(Context context) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int externalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean result;
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && externalPermission == PackageManager.PERMISSION_GRANTED)
            result = true;
        else
            result = false;
        return result;
    }

    /**
     * Requests the warranty from the server and, when the reply comes back, fills the whole screen
     * from it. The progress dialog stays up until the callback runs; the outer try only covers
     * building and starting the task, and any failure there shows error_text2.
     */
    private void displayWarrantyData() {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot close the dialog; only the dismiss at the top of
            // the callback removes it.
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(WarrantyDetailsActivity.this, progressDialog);

            final GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            // The request kind is chosen by this funcType value inside GlobalAsyncTask; the
            // product and warranty IDs go with it as parameters.
            globalAsyncTaskParams.funcType = 1052;
            globalAsyncTaskParams.product_uid = productUid;
            globalAsyncTaskParams.warranty_id = warrantyId;
            // Appending "" turns the stored values into Strings; a null value becomes the text
            // "null" rather than a null field.
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo() + "";
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail() + "";
            globalAsyncTaskParams.activityContext = this;

            GlobalAsyncTask globalAsyncTask = null;


            globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @SuppressLint("ResourceType")
                @SuppressWarnings({"EmptyCatchBlock", "deprecation"})
                @Override
                public void processFinish(NetResponse netResponse) {

                    // Dismissed before any branching so the dialog closes on success, on server
                    // errors and on a null reply alike.
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (WarrantyDetailsActivity.this != null) {
                        // A response code of 0 is the only path that parses data. A non-zero code
                        // shows an HTTP error message, and a null response leaves the screen empty
                        // without any message.
                        if (netResponse != null && netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(netResponse.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);

                            if (standardResponse != null) {

                                // The reply's status_code must equal "OK", ignoring case; any
                                // other status shows the generic error toast and nothing is filled
                                // in.
                                if (!standardResponse.getStatus_code().equalsIgnoreCase("OK")) {
                                    showGenericError(WarrantyDetailsActivity.this);
                                } else {

                                    if (standardResponse.getBody() != null) {

                                        // The body of the standard envelope is parsed a second
                                        // time into the warranty model, and that model becomes
                                        // warrantyDetail for the rest of the activity.
                                        WarrantyListResponse warrantyListResponse = gson.fromJson(standardResponse.getBody(), WarrantyListResponse.class);
                                        if (warrantyListResponse != null) {
                                            warrantyDetail = warrantyListResponse;
                                            getWarrantyDetail().setProduct(warrantyListResponse.getProduct());
                                            getWarrantyDetail().setCompany(warrantyListResponse.getCompany());
                                            getWarrantyDetail().setWarranty(warrantyListResponse.getWarranty());


                                            // The product block is filled only when the reply has
                                            // a product. Each text view keeps its layout default
                                            // when its value is null.
                                            if (getWarrantyDetail().getProduct() != null) {

                                                ImageView pdtImg = (ImageView) findViewById(R.id.pdtImage);
                                                // Only the first product image is shown; a null or
                                                // empty list leaves the view as it was.
                                                if (getWarrantyDetail().getProduct().getImg() != null && !getWarrantyDetail().getProduct().getImg().isEmpty()) {
                                                    Picasso.get().load(getWarrantyDetail().getProduct().getImg().get(0)).into(pdtImg);
                                                }

                                                TextView pdtName = (TextView) findViewById(R.id.pdtName);
                                                if (getWarrantyDetail().getProduct().getName() != null) {
                                                    pdtName.setText(getWarrantyDetail().getProduct().getName());
                                                }

                                                TextView cmpName = (TextView) findViewById(R.id.cmpName);
                                                if (getWarrantyDetail().getCompany() != null && getWarrantyDetail().getCompany().getName() != null) {
                                                    cmpName.setText(getResources().getString(R.string.company_name_txt, getWarrantyDetail().getCompany().getName()));
                                                }

                                                TextView batchString = (TextView) findViewById(R.id.batchString);
                                                if (getWarrantyDetail().getProduct().getBatch_string() != null) {
                                                    batchString.setText(getWarrantyDetail().getProduct().getBatch_string());
                                                }

                                                TextView verifiedOn = (TextView) findViewById(R.id.verifiedOn);
                                                LinearLayout vefiedBox = (LinearLayout) findViewById(R.id.verifiedDetails);
                                                // The verified box becomes visible whenever a
                                                // product exists, even if verified_on is null and
                                                // its text stays unset.
                                                vefiedBox.setVisibility(View.VISIBLE);
                                                if (getWarrantyDetail().getProduct().getVerified_on() != null) {
                                                    verifiedOn.setText(getWarrantyDetail().getProduct().getVerified_on());
                                                }

                                            }

                                            if (getWarrantyDetail().getWarranty() != null) {

                                                TextView warrantyStatusTxt = (TextView) findViewById(R.id.warrantyStatusTxt);
                                                warrantyStatusTxt.setText(getResources().getString(R.string.warranty_status_txt));

                                                TextView warrantyStatus = (TextView) findViewById(R.id.warrantyStatus);

                                                // Status codes map as follows: 0 is pending, 1
                                                // approved, 2 rejected and 3 expired. The edit
                                                // button is shown for 0 and 2 and hidden for 1 and
                                                // 3. Any other value matches no case, so the status
                                                // text and the button keep their layout defaults.
                                                switch (getWarrantyDetail().getWarranty().getIs_status()) {

                                                    case 0:
                                                        warrantyStatus.setText(getResources().getString(R.string.pending_status_text));
                                                        warrantyEditButton.setVisibility(View.VISIBLE);
                                                        warrantyStatus.setTextColor(getApplicationContext().getResources().getColor(R.color.colorWhite));
                                                        warrantyStatus.setBackgroundResource(R.color.yellowBtn);
                                                        break;
                                                    case 1:
                                                        warrantyStatus.setText(getResources().getString(R.string.approved_status_text));
                                                        warrantyEditButton.setVisibility(View.GONE);
                                                        warrantyStatus.setTextColor(getApplicationContext().getResources().getColor(R.color.colorWhite));
                                                        warrantyStatus.setBackgroundResource(R.color.greenBtn);
                                                        break;
                                                    case 2:
                                                        warrantyStatus.setText(getResources().getString(R.string.rejected_status_text));
                                                        warrantyEditButton.setVisibility(View.VISIBLE);
                                                        warrantyStatus.setTextColor(getApplicationContext().getResources().getColor(R.color.colorWhite));
                                                        warrantyStatus.setBackgroundResource(R.color.redBtn);
                                                        break;
                                                    case 3:
                                                        warrantyStatus.setText(getResources().getString(R.string.expired_status_text));
                                                        warrantyEditButton.setVisibility(View.GONE);
                                                        warrantyStatus.setTextColor(getApplicationContext().getResources().getColor(R.color.colorWhite));
                                                        warrantyStatus.setBackgroundResource(R.color.redBtn);
                                                        break;
                                                }

                                                TextView warrantyTitle = (TextView) findViewById(R.id.warrantyTitle);
                                                if (getWarrantyDetail().getWarranty().getWarranty_title() != null) {
                                                    warrantyTitle.setText(getWarrantyDetail().getWarranty().getWarranty_title());
                                                }

                                                TextView warrantyTimeSpan = (TextView) findViewById(R.id.warrantyTimeSpan);
                                                if (getWarrantyDetail().getWarranty().getWarranty_timespan() != null) {
                                                    warrantyTimeSpan.setText(getResources().getString(R.string.warranty_timespan_txt, getWarrantyDetail().getWarranty().getWarranty_timespan()));
                                                }

                                                // Called only inside the warranty branch, so the
                                                // company contact block appears only when the reply
                                                // also has a warranty.
                                                setCompanyLayout();

                                                TextView warrantyTncTxt = (TextView) findViewById(R.id.warrantyTncTxt);
                                                warrantyTncTxt.setText(getResources().getString(R.string.title_activity_terms) + " : ");

                                                TextView warrantyTnc = (TextView) findViewById(R.id.warrantyTnc);
                                                if (getWarrantyDetail().getWarranty().getTnc() != null) {
                                                    warrantyTnc.setText(getWarrantyDetail().getWarranty().getTnc());
                                                }

                                                TextView warrantyInsTxt = (TextView) findViewById(R.id.warrantyInsTxt);
                                                warrantyInsTxt.setText(getResources().getString(R.string.warranty_instruction_txt));

                                                TextView warrantyInstructions = (TextView) findViewById(R.id.warrantyInstructions);
                                                if (getWarrantyDetail().getWarranty().getInstructions() != null) {
                                                    warrantyInstructions.setText(getWarrantyDetail().getWarranty().getInstructions());
                                                }

                                                // One LayoutParams object is shared by every field
                                                // label. It gives a 16dp top margin, converted to
                                                // pixels for the current screen by getPixelValue.
                                                LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                txtParams.setMargins(0, getPixelValue(WarrantyDetailsActivity.this, 16), 0, 0);

                                                LinearLayout formFields = (LinearLayout) findViewById(R.id.formFields);

                                                // Focus goes to the container, presumably so that no
                                                // generated EditText gets it first.
                                                formFields.requestFocus();
                                                // Builds one numbered label plus one value view per
                                                // field; the third field is labelled "3. " followed
                                                // by its title.
                                                for (int i = 0; i < getWarrantyDetail().getWarranty().getWarranty_fields().size(); i++) {

                                                    final TextView fieldLabel = new TextView(WarrantyDetailsActivity.this);
                                                    fieldLabel.setText((i + 1) + ". " + getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getTitle());
                                                    fieldLabel.setTextColor(getResources().getColor(R.color.color_black));
                                                    fieldLabel.setLayoutParams(txtParams);
                                                    formFields.addView(fieldLabel);

                                                    // The type match ignores case. String and date
                                                    // fields get a disabled EditText, image fields get
                                                    // an ImageView, and any other type gets only its
                                                    // label.
                                                    if (getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getType().equalsIgnoreCase("string") || getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getType().equalsIgnoreCase("date")) {

                                                        LinearLayout params = new LinearLayout(WarrantyDetailsActivity.this);
                                                        params.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                        params.setOrientation(LinearLayout.HORIZONTAL);
                                                        params.setWeightSum(1.0f);

                                                        LinearLayout.LayoutParams paramsEdittext = new LinearLayout.LayoutParams(0,
                                                                LinearLayout.LayoutParams.MATCH_PARENT, 0.7f);

                                                        final EditText value = new EditText(WarrantyDetailsActivity.this);
                                                        value.setBackgroundResource(R.drawable.blue_edittext); // set backgorund if any
                                                        value.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                        // Disabled, so the value is shown read-only and
                                                        // cannot be edited here.
                                                        value.setEnabled(false);

                                                        if (getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getType().equalsIgnoreCase("date")) {
                                                            // The hint shows the same yyyy-mm-dd format that
                                                            // showDatePicker writes back.
                                                            value.setHint("yyyy-mm-dd");
                                                            // Not focusable, so tapping the field does not open
                                                            // the keyboard.
                                                            value.setFocusable(false);
                                                            value.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    showDatePicker(value);
                                                                }
                                                            });
                                                        }


                                                        if (getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getValue() != null) {

                                                            // An empty value is skipped so the hint stays
                                                            // visible instead of a blank text.
                                                            if (!getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getValue().equals("")) {

                                                                value.setText(getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getValue());
                                                            }
                                                        }

                                                        //add View in list
                                                        formInputViews.add(value);
                                                        //Add view in layout
                                                        params.addView(value);

                                                        formFields.addView(params);

                                                    } else if (getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getType().equalsIgnoreCase("image")) {

                                                        final ImageView productImage = new ImageView(WarrantyDetailsActivity.this);
                                                        // The tag holds the field index, which
                                                        // onActivityResult later uses as the fieldValues key
                                                        // for a photo picked for this view.
                                                        productImage.setTag(i);
                                                        productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                                        // -1 is MATCH_PARENT for the width; 300 is a raw
                                                        // pixel height, not dp, so the image's size on
                                                        // screen changes with screen density.
                                                        productImage.setLayoutParams(new ViewGroup.LayoutParams(
                                                                -1, 300
                                                        ));

                                                        // Any non-null value counts as an image, including
                                                        // an empty string; only a null value shows the
                                                        // placeholder and turns off the popup.
                                                        final boolean hasImages;
                                                        if (getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getValue() != null) {

                                                            Picasso.get().load(getWarrantyDetail().getWarranty().getWarranty_fields().get(i).getValue()).into(productImage);
                                                            hasImages = true;

                                                        } else {
                                                            productImage.setImageResource(R.mipmap.no_image);
                                                            hasImages = false;
                                                        }

                                                        // Copies the loop index into a final local for the
                                                        // listener. The listener reads the field's value
                                                        // from warrantyDetail when tapped, not when the row
                                                        // was built.
                                                        final int finalI = i;
                                                        productImage.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                if (hasImages) {
                                                                    showProductImagePopUp(getWarrantyDetail().getWarranty().getWarranty_fields().get(finalI).getValue());
                                                                }
                                                            }
                                                        });

                                                        //add View in list
                                                        formInputViews.add(null);

                                                        formFields.addView(productImage);

                                                    }
                                                }


                                            }

                                        }
                                    }
                                }
                            }
                        } else if (netResponse != null) {
                            // Shows a message for the non-zero response code, using scrollData as
                            // the anchor view.
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), WarrantyDetailsActivity.this, scrollData);
                        }
                    }
                }
            });
            // Runs the request in the background; the callback above fills the screen once the
            // reply arrives.
            globalAsyncTask.execute(globalAsyncTaskParams);

        } catch (Exception e) {
            e.printStackTrace();
            showMsg(R.string.error_text2);
        }
    }

    private static void showGenericError(WarrantyDetailsActivity warrantyDetailsActivity) {
        warrantyDetailsActivity.showMsg(R.string.error_text2);
    }

    /**
     * Treats the int argument as a number of dp and returns whole pixels, dropping any fraction.
     * For example, 16 at density 2.0 gives 32 and at density 1.5 gives 24.
     */
    public static int getPixelValue(Context context, int dimenId) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dimenId,
                resources.getDisplayMetrics()
        );
    }

    private WarrantyListResponse getWarrantyDetail() {
        return warrantyDetail;
    }

    /**
     * Loads the URL into the view with Picasso; any exception is only printed, so the view keeps
     * its current image.
     */
    private void loadImage(String imageUrl, ImageView productImage) {

        try {

            Picasso.get().load(imageUrl).into(productImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showProductImagePopUp(String urlLarge) {
        openPdtImagePopUp(urlLarge);
    }

    /**
     * Shows the image from the given URL in a dialog built from pop_pdt_image. The OK handler is
     * empty because AlertDialog already dismisses on a button press. Any failure is ignored
     * without a message, and no dialog appears.
     */
    private void openPdtImagePopUp(String urlLarge) {

        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(WarrantyDetailsActivity.this);
            LayoutInflater layoutInflater = (LayoutInflater) WarrantyDetailsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View customView = layoutInflater.inflate(R.layout.pop_pdt_image, null);

            final ImageView productImage = (ImageView) customView.findViewById(R.id.image);
            loadImage(urlLarge, productImage);

            alert.setView(customView);
            alert.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alert.show();

        } catch (Exception e) {
        }
    }


    /**
     * Fills the company card from warrantyDetail and returns at once if there is no company. The
     * phone and email rows are made visible only when their value is non-null. Any exception is
     * printed and stops the rest of the setup.
     */
    private void setCompanyLayout() {

        try {
            if (warrantyDetail.getCompany() == null) {
                return;
            }

            ImageView cmpImg = (ImageView) findViewById(R.id.CmpImg);
            // Only the first logo is shown, loaded through Utils.loadImage rather than the local
            // loadImage helper.
            if (warrantyDetail.getCompany().getLogo() != null && !warrantyDetail.getCompany().getLogo().isEmpty()) {
                // To set the Company logo
                Utils.loadImage(getWarrantyDetail().getCompany().getLogo().get(0), cmpImg);
            }

            TextView cmpName = (TextView) findViewById(R.id.CmpName);
            if (warrantyDetail.getCompany().getName() != null) {

                cmpName.setText(getResources().getString(R.string.warranty_approval_text, warrantyDetail.getCompany().getName()));
            }

            if (warrantyDetail.getCompany().getCustomer_care_phone() != null) {

                LinearLayout companyPhoneLyt = (LinearLayout) findViewById(R.id.companyPhoneLyt);
                companyPhoneLyt.setVisibility(View.VISIBLE);

                TextView contactNo = (TextView) findViewById(R.id.companyPhoneText);
                // ORs in the underline flag so the text's existing paint flags are kept.
                contactNo.setPaintFlags(contactNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                contactNo.setText(warrantyDetail.getCompany().getCustomer_care_phone());

                contactNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed and no call permission is needed.
                        Intent dialerIntent = new Intent(Intent.ACTION_DIAL);
                        // The number is read from warrantyDetail at tap time and prefixed with
                        // "tel:" to form the dial URI.
                        dialerIntent.setData(Uri.parse("tel:" + warrantyDetail.getCompany().getCustomer_care_phone()));
                        startActivity(dialerIntent);
                    }
                });
            }

            if (warrantyDetail.getCompany().getCustomer_care_email() != null) {

                LinearLayout companyEmailLyt = (LinearLayout) findViewById(R.id.companyEmailLyt);
                companyEmailLyt.setVisibility(View.VISIBLE);

                TextView contactEmail = (TextView) findViewById(R.id.companyEmailText);
                contactEmail.setPaintFlags(contactEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                contactEmail.setText(warrantyDetail.getCompany().getCustomer_care_email());

                contactEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to email-capable apps; if no
                        // app can handle it, the exception is only printed.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{warrantyDetail.getCompany().getCustomer_care_email()});
                        try {
                            startActivity(Intent.createChooser(intent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lower-cases the language code and updates the application base context's resources. Only
     * strings and layouts loaded after this call use the new locale, which is why onCreate calls
     * it before setTitle and setContentView.
     */
    private void setLocale(String language) {
        Configuration config = new Configuration();
        config.setLocale(new Locale(language.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(config, getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Opens a date dialog and writes the chosen date into editText as year-MM-dd. Its buttons only
     * exist after show(), so their listeners are attached in the OnShowListener; each listener
     * dismisses the dialog itself.
     */
    private void showDatePicker(final EditText editText) {

        try {

            // Skips the dialog when the activity is already finishing, since a dialog cannot be
            // shown for a window that is going away.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WarrantyDetailsActivity.this);

                LayoutInflater inflater = (LayoutInflater) getSystemService(WarrantyDetailsActivity.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);
                final DatePicker picker = (DatePicker) dialogView.findViewById(R.id.datePicker);
                builder.setView(dialogView);
                builder.setTitle(getString(R.string.select_date_txt));
                // Null listeners here only create the buttons; the real handlers are set in onShow
                // below.
                builder.setPositiveButton(getResources().getText(R.string.OK), null);
                builder.setNegativeButton(getResources().getText(R.string.Cancel), null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button cnlBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int month = picker.getMonth() + 1; //month index is 0-based

                                // DatePicker months start at 0, hence the +1: month index 0 and
                                // day 5 produce the suffix "-01-05".
                                editText.setText(picker.getYear() + "-" + checkDigit(month) + "-" + checkDigit(picker.getDayOfMonth()));

                                dialog.dismiss();
                            }
                        });

                        cnlBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }

                        });

                    }
                });

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a string resource id, not text, and shows it as a long toast.
     */
    private void showMsg(int msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Remembers the target view, then offers camera, gallery or cancel. The branches compare the
     * chosen label text, so changing a label in the options array also means changing it in the
     * matching comparison.
     */
    private void showUploadDialog(final ImageView imgView) {
        uploadImageView = imgView;
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Returns without any message when no app can handle image capture.
                    if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
                        return;
                    }

                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // An IOException leaves photoFile null, and the check below then ends the
                        // flow without a message.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File

                    }
                    // Continue only if the File was successfully created
                    if (photoFile == null) {
                        return;
                    }

                    Uri photoURI = null;

                    // The authority string must match a FileProvider declared in the manifest, or
                    // getUriForFile throws IllegalArgumentException.
                    photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "com.tc.views.provider",
                            photoFile);

                    // With EXTRA_OUTPUT set, the camera writes the full image to photoFile, so the
                    // request 13 result handler reads currentImagePath and not the returned
                    // Intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, 13);

                } else if (options[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 15 is matched in onActivityResult to handle the gallery pick.
                    startActivityForResult(intent, 15);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Handles both photo sources the same way: it finds a local file path, compresses it, shows
     * the bitmap in uploadImageView and records the path under that view's tag. Exceptions in
     * either branch are only printed.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 13: {
                try {
                    // On cancel or failure the view and fieldValues stay unchanged, though
                    // currentImagePath still points at the temp file made for this attempt.
                    if (resultCode != RESULT_OK) {
                        break;
                    }
                    // The compressed file's path replaces the original, so both the bitmap and the
                    // stored value come from the compressed copy.
                    currentImagePath = Utils.compressImage(currentImagePath);
                    Bitmap myBitmap = BitmapFactory.decodeFile(currentImagePath);
                    uploadImageView.setImageBitmap(myBitmap);
                    fieldValues.put(uploadImageView.getTag() + "", currentImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 15: {

                try {
                    // For the gallery, a null Intent is treated as a cancel; resultCode itself is
                    // not checked here.
                    if (data == null) {
                        Utils.showSnackBar(warrantyFieldsLayout, "Cancelled");
                        return;
                    }
                    Uri selectedImage = data.getData();
                    // Asks the media provider for the DATA column, which holds the file system
                    // path of the picked image.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    if (selectedImage == null) {
                        return;
                    }

                    Cursor cursor = getApplicationContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    String picturePath;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        // Closed in finally so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }

                    currentImagePath = Utils.compressImage(picturePath);

                    Bitmap myBitmap = BitmapFactory.decodeFile(currentImagePath);

                    uploadImageView.setImageBitmap(myBitmap);

                    fieldValues.put(uploadImageView.getTag() + "", currentImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * The order matters here. The locale is set before the title and layout so they use it. The
     * layout depends on network state. The IDs and views must be set before displayWarrantyData,
     * because its callback uses warrantyEditButton and scrollData.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getResources().getString(R.string.activity_warranty_detail_title));
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_warranty_details);

            // Each extra is copied only if present, so a missing one leaves its field null and
            // null is sent in the request.
            if (getIntent().getExtras().getString("PRODUCT_UID") != null) {
                productUid = getIntent().getExtras().getString("PRODUCT_UID");
            }
            if (getIntent().getExtras().getString("WARRANTY_ID") != null) {
                warrantyId = getIntent().getExtras().getString("WARRANTY_ID");
            }
            scrollData = (ScrollView) findViewById(R.id.scrollData);
            warrantyEditButton = (Button) findViewById(R.id.warrantyEditBtn);
            warrantyFieldsLayout = (RelativeLayout) findViewById(R.id.warrantyFieldsLayout);
            displayWarrantyData();
        }
    }

    /**
     * Every menu item, in practice the Up arrow enabled in onCreate, acts as Back.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * For request code 5, the upload dialog reopens for the remembered view only if no permission
     * was denied. Empty result arrays give a count of zero and are treated as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {

            int permDeniedCount = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permDeniedCount++;
                }
            }
            if (permDeniedCount > 0) {
                Utils.showSnackBar(warrantyFieldsLayout, getString(R.string.settings_permission_txt));
            } else {
                showUploadDialog(uploadImageView);
            }
        }
    }

    /**
     * Its View parameter fits an XML onClick handler. It repeats onCreate's network check and view
     * setup, but it does not reset the locale or title and reads the extras without null checks.
     */
    public void refreshActivity(View view) {

        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_warranty_details);
            productUid = getIntent().getExtras().getString("PRODUCT_UID");
            warrantyId = getIntent().getExtras().getString("WARRANTY_ID");
            scrollData = (ScrollView) findViewById(R.id.scrollData);
            warrantyEditButton = (Button) findViewById(R.id.warrantyEditBtn);
            warrantyFieldsLayout = (RelativeLayout) findViewById(R.id.warrantyFieldsLayout);
            displayWarrantyData();
        }
    }

    /**
     * Passes the current warrantyDetail to the registration screen; if the reply has not arrived
     * yet, the extra is null.
     */
    public void registerWarranty(View view) {

        Intent in = new Intent(this, WarrantyRegistrationActivity.class);
        in.putExtra("WARRANTY_DETAIL", warrantyDetail);
        startActivity(in);
    }
}
