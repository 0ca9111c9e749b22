/*
 * Shows a product label record passed in the intent and runs its verification with the server.
 * createContent is reached from onCreate and onNewIntent; it builds the page and picks a state
 * from the label's flags: already verified, pin entry, login needed, extra verification fields, or
 * verified on the spot. The fields path runs getCustomFields, then createVerificationFieldDialog
 * (with OTP checks and image uploads), then submitFormData, then verifyLabel, whose reply is
 * merged into labelResponseData. Server calls go through GlobalAsyncTask with a numeric request
 * type, and a callback parses the reply as a StandardResponse. Shared fields tie the steps
 * together: labelResponseData, one progressDialog slot, currentDialog, and the index-aligned form
 * lists.
 */
package com.tc.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.tc.adapters.ProductRelatedList;
import com.tc.adapters.SlidingFragmentAdapter;
import com.tc.beans.ContestRewardResponseObject;
import com.tc.beans.EndUserCompanyStatusResponseObject;
import com.tc.beans.EligibleContestListResponse;
import com.tc.beans.FormFieldResponseObject;
import com.tc.beans.KYCFormResponseObject;
import com.tc.beans.LabelResponseObject;
import com.tc.beans.ProductResponseObject;
import com.tc.beans.RewardResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.beans.TNTData;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.CountryToPhonePrefix;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A new intent reuses this instance through onNewIntent, so createContent can run more than once
 * on the same object. Rebuilding therefore has to replace earlier state: setValidDisplay cancels
 * the old slide timer and clears old fragments before attaching a new pager adapter.
 */
public class NewDisplay extends BaseContextActivity {
    /**
     * Slide sources for the top pager, in this order: the pattern image (pattern labels only), the
     * company logo, then the product images. Tab positions below imageUrls.size() are these
     * images. Positions from there on index promotional_data, and SliderTimer adds the same two
     * sizes to know where to wrap.
     */
    public ArrayList<String> imageUrls;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RatingBar ratingBar;
    public TextView avgRatingText;
    public TextView ratingCountText;
    /**
     * Display width in pixels, measured again by each addRow call. Image and video cells are
     * screenWidth/2 on each side and value text is screenWidth*2/3 wide, so a 1080-pixel screen
     * gives 540 and 720.
     */
    public int screenWidth = 0;
    /**
     * Filled by the getProductRelated callback just before setProductRelatedItems hands it to the
     * related-products adapter.
     */
    public ArrayList<ProductResponseObject> relatedProducts = null;
    /**
     * One slot shared by every request that shows a spinner. Each new request overwrites it, and
     * each callback dismisses whatever dialog the field holds when the reply arrives. onDestroy
     * dismisses it as well.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Last KYC status parsed by endUserCompanyStatus, kept so its kyc_config can be read in the
     * same callback.
     */
    public EndUserCompanyStatusResponseObject companyStatus;
    /**
     * Holds the verification-fields dialog or the login dialog. verifyLabel dismisses and clears
     * it on any parsed reply, and getCustomFields clears it before a new form is built.
     */
    public AlertDialog currentDialog;
    /**
     * Referral-code panel, shown only after a positive eligibility check. It is also the anchor
     * view for the snackbars from showToast and from the error handlers, so setValidDisplay must
     * bind it before those run.
     */
    public LinearLayout referralLayout;
    public LinearLayout contestLayout;
    public TextInputEditText referralCodeInput;
    /**
     * Label record taken from the intent or replaced by getLabel. verifyLabel merges server
     * results into it, and the views and requests below read it.
     */
    private LabelResponseObject labelResponseData = null;
    /**
     * Codes from the intent, sent back unchanged by getLabel and verifyLabel. pinText holds the
     * last scratch pin entered, either on the page (VerifyORCode) or in the form dialog.
     */
    private String qrText = "", labelText = "", alphaText = "", pinText = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * isQrLabelVerified gates rating and sharing; it is set when a verification succeeds or the
     * server answers that the label was already verified. eligibleAsBoolean keeps the last answer
     * from the contest eligibility check.
     */
    private boolean isQrLabelVerified = false, eligibleAsBoolean;
    private Handler myHandler = new Handler();
    /**
     * Auto-advance timer for the top pager. It is replaced in setValidDisplay and cancelled in
     * onDestroy, because its task keeps posting page changes until cancelled.
     */
    private Timer sliderTimer = null;
    /**
     * Views of the tracking panel, bound by showTNTData; the button's text is the panel's expand
     * or collapse state.
     */
    private TextView showMoreBtn;
    private RecyclerView tntRecycler;
    private LinearLayout tntDetail;
    // never scheduled
    private Runnable flipController = new Runnable() {
        @Override
        public void run() {
            getApplicationContext();
            throw new NullPointerException();
        }
    };

    /**
     * Pads a date part to two digits: 7 gives "07", and 12 stays "12". showDatePicker uses it for
     * month and day, and so does the static format forwarder.
     */
    private String checkDigit(int number) {
        return (number <= 9) ? ("0" + number) : String.valueOf(number);
    }

    /**
     * Entry point for each incoming intent. The bundle must carry LABEL_TYPE, because equals is
     * called on it directly. A "QR" label gets the full page and then one state chosen from its
     * flags. Any other type only gets the product info table and company block.
     */
    private void createContent(Bundle mBundle) {
        if (mBundle.getString("LABEL_TYPE").equals("QR")) {
            qrText = mBundle.getString("QR_TEXT", "");
            labelText = mBundle.getString("LABEL_TEXT", "");
            alphaText = mBundle.getString("ALPHA_TEXT", "");
            // QR_RESPONSE_DATA holds a serialized LabelResponseObject. When it is absent, only the
            // error message at the end of this branch is shown and no page state is chosen.
            labelResponseData = (LabelResponseObject) mBundle.getSerializable("QR_RESPONSE_DATA");
            if (labelResponseData != null) {
                // setValidDisplay must run first: it sets the content view and binds
                // referralLayout, contestLayout and the status views that every branch below
                // writes to.
                setValidDisplay();
                isQrLabelVerified = false;
                // Already verified, by this user or by someone else: the warning dialog opens and
                // the status line shows the server's already-verified message.
                if (labelResponseData.isIs_verified()) {
                    isQrLabelVerified = true;
                    createAlreadyCheckedDialog();
                    setAlreadyAuthenticatedInfoTextAndSymbol();
                    isQrLabelVerified = true;
                } else if (labelResponseData.isIs_pin_required()) {
                    if (labelResponseData.getReward() != null)
                        openHeyThereInfoDialog(getResources().getString(R.string.Reward), labelResponseData.getReward().getMessage(), false);
                    if (labelResponseData.getWarranty() != null)
                        openWarrantyDialog();
                    setCodeOnlyTextAndSymbol();
                } else {
                    // Not logged in: the status line asks for login and the login dialog opens. A
                    // successful login returns with request code 10, which onActivityResult
                    // answers by fetching the label again.
                    if (!SharedData.getIsLoggedIn()) {
                        setLoginTextAndSymbol();
                        createLoginDialog(labelResponseData.getReward());
                    } else {
                        // Logged in, and the company asks for extra fields that this user has not
                        // yet supplied for this label: the field list is fetched, which leads on
                        // to the form dialog.
                        if (labelResponseData.isVerification_fields_required() && !labelResponseData.isVerified_by_you()) {
                            getCustomFields();
                        } else {
                            // No pin and no fields needed: the label counts as verified on the
                            // spot, and the model's flag is set to match. The KYC state is then
                            // checked, and the referral panel stays hidden unless the company's
                            // contest reports this user as eligible.
                            setValidInfoTextAndSymbol();
                            endUserCompanyStatus();
                            isQrLabelVerified = true;
                            labelResponseData.setIs_verified(true);
                            if (labelResponseData.getWarranty() != null) {
                                LinearLayout warrantyLayout = (LinearLayout) findViewById(R.id.warrantyLayout);
                                warrantyLayout.setVisibility(View.VISIBLE);
                                TextView title = (TextView) findViewById(R.id.warrantyTitle);
                                title.setText("Title : " + labelResponseData.getWarranty().getWarranty_title());
                            }
                            if (labelResponseData.getCompany().isRefer_contest_present()) {
                                checkContestEligibility(labelResponseData.getCompany().getRefer_contest_details().getContest_id());
                            } else {
                                referralLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else showToast(R.string.error_text3);
        } else {
            // Non-QR labels: only the product table and company block are filled in. Ratings,
            // pager and status keep whatever the layout defines.
            setContentView(R.layout.activity_new_display);
            labelResponseData = (LabelResponseObject) mBundle.getSerializable("QR_RESPONSE_DATA");
            if (labelResponseData.getProduct() != null) {
                displayQRData(labelResponseData.getProduct().getInfo());
            }
        }
    }

    /**
     * Verification form definition, one entry per field, in server order. Its index is shared by
     * inputViews, the numbered titles (index 0 shows as "1."), the view tags, and the imagePaths
     * keys.
     */
    private ArrayList<KYCFormResponseObject> dynamicResponse = new ArrayList<KYCFormResponseObject>();
    /**
     * One entry per dynamicResponse item at the same index. A phone or email field stores its text
     * box, an image field stores null, a dropdown stores its hidden value holder, and any other
     * field stores its EditText. Validation and submitFormData both depend on this alignment.
     */
    public ArrayList inputViews = new ArrayList<EditText>();
    /**
     * Compressed image path for each image field, keyed by the field index as a string, e.g. "2"
     * for the third field. onActivityResult fills it, and it is cleared once a form is submitted.
     */
    public HashMap<String, String> imagePaths = new HashMap<>();
    /**
     * The phone or email an OTP was last sent to, set by getOtpPhone and getOtpEmail. The OTP
     * check sends this value rather than the box text, because by then the box holds the code.
     */
    public String verifiedPhone = "", verifiedEmail = "";
    /**
     * Set only by a confirmed OTP. submitFormData will not submit while a phone or email field
     * lacks its flag. getCustomFields resets both flags before building a new form.
     */
    public boolean emailVerified = false;
    public boolean phoneVerified = false;
    /**
     * The spinner of the last dropdown field built. Validation does not use this field; it finds
     * each spinner in the form by its index tag instead.
     */
    public Spinner dropdownSpinner = null;

    /**
     * Builds the form dialog from dynamicResponse and stores it in currentDialog. Each field gets
     * a numbered title, an input and its description below, and inputViews is filled in the same
     * order. Submit checks required fields in order and stops at the first problem. Cancel leaves
     * the screen for labels without a pin; for pin labels it only closes the dialog. Exceptions
     * are logged and no dialog appears.
     */
    private void createVerificationFieldDialog(String disclaimer) {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View areaLayout = inflater.inflate(R.layout.activity_verification_fields, null);
                builder.setTitle(getString(R.string.custom_fields_heading_txt));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 16 dp of top margin above each field title, which is 32 pixels at density 2.0.
                layoutParams.setMargins(0, getPixelValue(this, 16), 0, 0);
                final EditText editPin = (EditText) areaLayout.findViewById(R.id.scratchPin);
                // The pin box appears inside the form only for pin labels, prefilled with any pin
                // already entered on the page.
                if (labelResponseData.isIs_pin_required()) {
                    TextView scanView = (TextView) areaLayout.findViewById(R.id.scratchPinText);
                    scanView.setVisibility(View.VISIBLE);
                    editPin.setText(pinText);
                    editPin.setVisibility(View.VISIBLE);
                }
                TextView disclaimerText = (TextView) areaLayout.findViewById(R.id.disclaimer);
                disclaimerText.setText(disclaimer);
                final LinearLayout formLayout = areaLayout.findViewById(R.id.formLayout);
                formLayout.requestFocus();
                for (int i = 0; i < dynamicResponse.size(); i++) {
                    final TextView titleText = new TextView(this);
                    // Titles are numbered from 1, so the field at index 0 reads "1. " followed by
                    // its title.
                    titleText.setText((i + 1) + ". " + dynamicResponse.get(i).getTitle());
                    titleText.setTextColor(getResources().getColor(R.color.color_black));
                    titleText.setLayoutParams(layoutParams);
                    final TextView descText = new TextView(this);

                    final EditText textInput;
                    final LinearLayout phoneEmail;
                    final ImageView imageView;
                    formLayout.addView(titleText);
                    // Phone and email fields become a row with a 70% text box and a 30% OTP
                    // button. The box's tag, "PHONE_EDIT" or "EMAIL_EDIT", is how the button's
                    // handler finds the box and tells which kind of row it belongs to.
                    if (dynamicResponse.get(i).getType().equalsIgnoreCase("phone") || dynamicResponse.get(i).getType().equalsIgnoreCase("email")) {
                        if (dynamicResponse.get(i).getType().equalsIgnoreCase("phone")) {
                            // Here fieldType only selects this row's hint, input type and tag. The
                            // button handler works out its own value on each click.
                            this.fieldType = "PHONE";
                        } else if (dynamicResponse.get(i).getType().equalsIgnoreCase("email")) {
                            this.fieldType = "EMAIL";
                        }
                        phoneEmail = new LinearLayout(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        phoneEmail.setLayoutParams(params);
                        phoneEmail.setOrientation(LinearLayout.HORIZONTAL);
                        phoneEmail.setWeightSum(1);

                        // Zero widths with weights 0.7 and 0.3 over a weight sum of 1 split the
                        // row 70/30, whatever its width.
                        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.7f);
                        EditText phoneEditText = new EditText(this);
                        phoneEditText.setBackgroundResource(R.drawable.blue_edittext);
                        phoneEditText.setLayoutParams(params);
                        if (this.fieldType.equalsIgnoreCase("PHONE")) {
                            phoneEditText.setHint("Ex:+91XXXXXXXX");
                            phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                            phoneEditText.setTag("PHONE_EDIT");
                        } else if (this.fieldType.equalsIgnoreCase("EMAIL")) {
                            phoneEditText.setHint("Ex:abc@gmail.com");
                            phoneEditText.setTag("EMAIL_EDIT");
                        }
                        // The box itself goes into inputViews. After a confirmed OTP,
                        // verifyOtpPhone or verifyOTPEmail resets its text to the verified value,
                        // and that text is what submitFormData sends.
                        inputViews.add(phoneEditText);
                        phoneEmail.addView(phoneEditText);

                        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
                        Button otpButton = new Button(this);
                        otpButton.setText("Get OTP");
                        otpButton.setBackgroundResource(R.drawable.blue_button);
                        otpButton.setLayoutParams(params);
                        phoneEmail.addView(otpButton);
                        otpButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // fieldType drives this button. PHONE or EMAIL requests an OTP;
                                // getOtpPhone or getOtpEmail then switches it to VERIFYPHONE or
                                // VERIFYEMAIL, so the same button submits the code; a confirmed
                                // OTP switches it back and disables the button. The phone and
                                // email rows share fieldType, so a row sets it from its own
                                // state: a row whose button reads "Verify" awaits its code.
                                String rowType = phoneEmail.findViewWithTag("PHONE_EDIT") != null ? "PHONE" : "EMAIL";
                                fieldType = (otpButton.getText().toString().equals("Verify") ? "VERIFY" : "") + rowType;
                                if (fieldType.equalsIgnoreCase("PHONE")) {
                                    EditText editText = phoneEmail.findViewWithTag("PHONE_EDIT");
                                    String phone = editText.getText().toString().trim();
                                    if (!phone.isEmpty()) {
                                        // A number without a leading "+" gets the prefix for the
                                        // device's country and is written back into the box. If
                                        // prefixFor returns "+91", then "9876543210" becomes
                                        // "+919876543210".
                                        if (!phone.startsWith("+")) {
                                            phone = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + phone;
                                            editText.setText(phone);
                                        }
                                        if (Utils.isValidPhone(phone)) {
                                            // Entering the number an OTP was already sent to shows
                                            // the already-verified message instead of starting the
                                            // chain again.
                                            if (!verifiedPhone.equalsIgnoreCase(phone)) {
                                                // Starts the chain userPhoneExist, then getOtpPhone;
                                                // on success the latter turns this row into code
                                                // entry.
                                                userPhoneExist(phone, editText, otpButton);
                                            } else {
                                                showToast(getString(R.string.already_verified_txt, "phone_number"));
                                            }
                                        } else
                                            editText.setError(getResources().getString(R.string.invalid_phone_text));
                                    } else
                                        editText.setError(getString(R.string.required_fields_error_txt));
                                } else if (fieldType.equalsIgnoreCase("EMAIL")) {
                                    EditText editText = phoneEmail.findViewWithTag("EMAIL_EDIT");
                                    String email = editText.getText().toString().trim();
                                    if (!email.isEmpty()) {
                                        if (Utils.isValidEmailAddress(email)) {
                                            if (!verifiedEmail.equalsIgnoreCase(email)) {
                                                userEmailExist(email, editText, otpButton);
                                            } else {
                                                showToast(getString(R.string.already_verified_txt, "email"));
                                            }
                                        } else
                                            editText.setError(getResources().getString(R.string.invalid_email_text));
                                    } else
                                        editText.setError(getString(R.string.required_fields_error_txt));

                                } else if (fieldType.equalsIgnoreCase("VERIFYPHONE")) {
                                    EditText phoneEdit = phoneEmail.findViewWithTag("PHONE_EDIT");
                                    String phoneOtp = phoneEdit.getText().toString().trim();
                                    // Only a 4-character code is sent. Anything else puts the
                                    // invalid-OTP error on the box and makes no request.
                                    if (!phoneOtp.isEmpty() && phoneOtp.length() == 4) {
                                        // The number comes from verifiedPhone, because the box now
                                        // holds the code.
                                        verifyOtpPhone(verifiedPhone, phoneOtp, phoneEdit, otpButton);
                                    } else
                                        phoneEdit.setError(getString(R.string.invalid_otp));
                                } else if (fieldType.equalsIgnoreCase("VERIFYEMAIL")) {
                                    EditText emailEdit = phoneEmail.findViewWithTag("EMAIL_EDIT");
                                    String emailOtp = emailEdit.getText().toString().trim();
                                    if (!emailOtp.isEmpty() && emailOtp.length() == 4) {
                                        verifyOTPEmail(verifiedEmail, emailOtp, emailEdit, otpButton);
                                    } else
                                        emailEdit.setError(getString(R.string.invalid_otp));
                                }
                            }
                        });
                        formLayout.addView(phoneEmail);
                    } else if (dynamicResponse.get(i).getType().equalsIgnoreCase("image")) {
                        // Image field: a 300-pixel-high preview plus an upload button. The
                        // preview's tag is the field index, which onActivityResult turns into the
                        // imagePaths key.
                        imageView = new ImageView(this);
                        final int finalI1 = i;
                        imageView.setTag(finalI1);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));

                        Button uploadImgBtn = new Button(this);
                        uploadImgBtn.setText(getString(R.string.image_upload_txt));
                        uploadImgBtn.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        uploadImgBtn.setBackgroundResource(R.drawable.blue_button);
                        uploadImgBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // pendingImageView is set before any permission request, because
                                // onRequestPermissionsResult reopens the upload dialog for this
                                // view.
                                pendingImageView = imageView;
                                if (checkGalleryPermission(getApplicationContext()))
                                    showUploadDialog(imageView);
                                else {
                                    String[] PERMISSIONS = {
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    };
                                    // Request code 5 is the one onRequestPermissionsResult
                                    // answers; both permissions are asked for together, matching
                                    // checkGalleryPermission.
                                    ActivityCompat.requestPermissions(NewDisplay.this, PERMISSIONS, 5);
                                }
                            }
                        });
                        // A null placeholder keeps inputViews aligned with dynamicResponse; the
                        // value for an image field comes from imagePaths.
                        inputViews.add(null);
                        formLayout.addView(imageView);
                        formLayout.addView(uploadImgBtn);
                    } else if (dynamicResponse.get(i).getType().equalsIgnoreCase("dropdown")) {
                        // Dropdown field: the spinner is shown, while a separate EditText that is
                        // never added to the layout carries the chosen value. Validation and
                        // submission can then treat it like any text field. The spinner's tag is
                        // the field index.
                        dropdownSpinner = new Spinner(this);
                        final int finalI = i;
                        dropdownSpinner.setTag(finalI);
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        dropdownSpinner.setLayoutParams(layoutParam);

                        final EditText dropdownText = new EditText(this);
                        dropdownText.setTag("DROPDOWN");
                        final ArrayList options = dynamicResponse.get(i).getField_values();
                        // A prompt is inserted at position 0 of the option list, so real choices
                        // start at position 1.
                        options.add(0, getString(R.string.select_any_value_txt).toString());
                        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, options);
                        dropdownSpinner.setAdapter(adapter);
                        dropdownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Choosing the prompt leaves the held value as it was. With
                                // options [prompt, Red, Blue], choosing position 2 stores "Blue".
                                if (i > 0)
                                    dropdownText.setText(options.get(i).toString());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        inputViews.add(dropdownText);
                        formLayout.addView(dropdownSpinner);
                    } else {
                        // Every other type is a plain text box. email_without_otp is tagged for an
                        // email-format check at submit, date opens a picker instead of the
                        // keyboard, and integer limits the keyboard to digits.
                        textInput = new EditText(this);
                        textInput.setBackgroundResource(R.drawable.blue_edittext);
                        if (dynamicResponse.get(i).getType().equalsIgnoreCase("email_without_otp"))
                            textInput.setTag("EMAIL_WITHOUT_OTP");
                        if (dynamicResponse.get(i).getType().equalsIgnoreCase("date")) {
                            textInput.setHint("yyyy-mm-dd");
                            // Not focusable, so a tap reaches the click listener and the picker
                            // writes the text.
                            textInput.setFocusable(false);
                            textInput.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showDatePicker(textInput);
                                }
                            });
                        }
                        if (dynamicResponse.get(i).getType().equalsIgnoreCase("integer"))
                            textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        inputViews.add(textInput);
                        formLayout.addView(textInput);
                    }
                    descText.setText(dynamicResponse.get(i).getDesc());
                    formLayout.addView(descText);
                }
                LinearLayout staticLE = (LinearLayout) areaLayout.findViewById(R.id.staticLyt);
                staticLE.setVisibility(View.VISIBLE);
                Button updateVerification = (Button) areaLayout.findViewById(R.id.updateVerification);
                updateVerification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // breakLoop records that a field failed. The first failing required field
                        // gets its error and ends the scan. Optional fields are not checked,
                        // including the email format of an optional email_without_otp field.
                        boolean breakLoop = false;
                        for (int i = 0; i < dynamicResponse.size(); i++) {
                            if (dynamicResponse.get(i).isIs_required()) {

                                // Required image field: it needs a stored, non-empty path under
                                // its index.
                                if (inputViews.get(i) == null && dynamicResponse.get(i).getType().equalsIgnoreCase("image")) {
                                    if (imagePaths.get("" + i) == null || imagePaths.get("" + i).isEmpty()) {
                                        Utils.showSnackBar(avgRatingText, getString(R.string.image_require_txt));
                                        breakLoop = true;
                                        break;
                                    }
                                } else if (inputViews.get(i) != null && ((EditText) inputViews.get(i)).getText().toString().isEmpty()) {
                                    if (((EditText) inputViews.get(i)).getTag() != null && !((EditText) inputViews.get(i)).getTag().toString().isEmpty() && ((EditText) inputViews.get(i)).getTag().toString().equalsIgnoreCase("DROPDOWN")) {
                                        setSpinnerError((Spinner) formLayout.findViewWithTag(i), getString(R.string.select_any_value_txt));
                                    } else
                                        ((EditText) inputViews.get(i)).setError(getString(R.string.required_fields_error_txt));
                                    breakLoop = true;
                                    break;
                                } else if (inputViews.get(i) != null && ((EditText) inputViews.get(i)).getTag() != null && ((EditText) inputViews.get(i)).getTag().toString().equalsIgnoreCase("EMAIL_WITHOUT_OTP")) {
                                    if (!Utils.isValidEmailAddress(((EditText) inputViews.get(i)).getText().toString().trim())) {
                                        Utils.showSnackBar(referralLayout, R.string.invalid_email_text);
                                        ((EditText) inputViews.get(i)).setError(getString(R.string.invalid_email_text));
                                        breakLoop = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The pin is checked after the field scan, so an empty pin is reported
                        // even when a field has also failed. The form is submitted only when both
                        // checks pass.
                        if (labelResponseData.isIs_pin_required() && editPin.getText().toString().isEmpty()) {
                            editPin.setError(getString(R.string.required_fields_error_txt));
                        } else if (!breakLoop) {
                            pinText = editPin.getText().toString();
                            submitFormData();
                        }
                    }
                });

                Button cancelVerification = (Button) areaLayout.findViewById(R.id.cancelVerification);
                cancelVerification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For labels without a pin, cancelling the form leaves the screen; pin
                        // labels keep the page so the user can still verify with the pin alone.
                        if (!labelResponseData.isIs_pin_required()) {
                            onBackPressed();
                        } else {
                            if (currentDialog != null)
                                currentDialog.dismiss();
                        }
                    }
                });
                builder.setView(areaLayout);
                // Kept in currentDialog so verifyLabel can close it once the server answers.
                this.currentDialog = builder.create();
                // Not cancelable, so the form closes only through its own buttons or a server
                // reply.
                this.currentDialog.setCancelable(false);
                this.currentDialog.show();
            }
        } catch (Exception e) {
            Log.e("LAYOUT EXCEPTION", e.toString());
        }
    }

    /**
     * Turns the form into three parallel arrays (field ids, types and values) indexed like
     * dynamicResponse and passes them to verifyLabel. The scan stops at the first phone or email
     * field without a confirmed OTP; nothing is sent and a snackbar asks for verification. Image
     * values are file paths, or "" when no image was chosen; the others are the text held in
     * inputViews.
     */
    public void submitFormData() {
        try {
            String[] allDynamicParameters = new String[dynamicResponse.size()];
            String[] allDynamicId = new String[dynamicResponse.size()];
            String[] allDynamicIdtypes = new String[dynamicResponse.size()];
            boolean notVerified = false;
            for (int i = 0; i < dynamicResponse.size(); i++) {
                if ((dynamicResponse.get(i).getType().equals("phone") && !phoneVerified)
                        || (dynamicResponse.get(i).getType().equals("email") && !emailVerified)) {
                    notVerified = true;
                    break;
                }
                allDynamicId[i] = dynamicResponse.get(i).getItem_uid();
                allDynamicIdtypes[i] = dynamicResponse.get(i).getType();
                if (dynamicResponse.get(i).getType().equalsIgnoreCase("image")) {
                    if (imagePaths.get("" + i) != null && !imagePaths.get("" + i).isEmpty())
                        allDynamicParameters[i] = imagePaths.get("" + i);
                    else
                        allDynamicParameters[i] = "";
                } else
                    allDynamicParameters[i] = ((EditText) inputViews.get(i)).getText().toString();
            }
            if (!notVerified) {
                // Paths are cleared before the request goes out, so the next form starts without
                // images.
                imagePaths.clear();
                verifyLabel(qrText, labelText, alphaText, pinText, labelResponseData.getVerification_uid(), allDynamicId, allDynamicParameters, allDynamicIdtypes);
                return;
            }
            Utils.showSnackBar(referralLayout, getString(R.string.new_display_verify_string));
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }
    }

    public String imagePath = "";

    /**
     * Creates an empty .jpg in the app's external pictures directory. The name is built from a
     * yyyyMMdd_HHmmss timestamp plus the random part createTempFile adds. Its path is kept in
     * imagePath for the camera result (request 13) to read back.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * True only when both camera and external-storage write are granted. Otherwise the upload
     * button asks for both at once.
     */
    public static boolean checkGalleryPermission(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (result == PackageManager.PERMISSION_GRANTED) && (result1 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * State of the phone and email OTP buttons. It is PHONE or EMAIL while a code is to be
     * requested, and VERIFYPHONE or VERIFYEMAIL while one is awaited. Both rows share it, so the
     * click handler works it out from its own row before use.
     */
    public String fieldType = "";
    /**
     * The image field that the next camera or gallery result belongs to; its tag gives the
     * imagePaths key.
     */
    public ImageView pendingImageView = null;

    /**
     * Three-option chooser. Items are matched by their label text, so renaming an option means
     * changing the matching equals test too. Camera results come back as request 13 and gallery
     * picks as request 15.
     */
    private void showUploadDialog(ImageView imageView) {
        pendingImageView = imageView;
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent = null;
                if (options[item].equals("Take Photo")) {
                    intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (intent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
                        // Without a camera app, choosing Take Photo does nothing.
                        return;
                    }
                    File photoFile = null;
                    try {
                        // If the file cannot be created, the choice also ends silently; the camera
                        // starts only when there is a file to write into.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                    }
                    if (photoFile == null) {
                        return;
                    }
                    // FileProvider.getUriForFile throws unless this authority is declared for a
                    // provider whose paths cover the external pictures directory.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.tc.views.provider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, 13);
                } else if (options[item].equals("Choose from Library")) {
                    intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 15);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Routes results by request code: 10 is the login screen, 13 the camera capture into
     * imagePath, and 15 a gallery pick. Other codes, such as 11 from sharing, match no case and
     * change nothing. Errors are logged and swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 10:
                try {
                    if (resultCode == RESULT_OK) {
                        if (SharedData.getIsLoggedIn()) {
                            // After login, a label with no pin and no pattern is fetched again
                            // with the user's identity. Pin and pattern labels wait for the user
                            // to press verify.
                            if (!labelResponseData.isIs_pin_required() && !labelResponseData.isIs_pattern_qr()) {
                                getLabel(qrText, labelText, alphaText);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("NEW DISPLAY", e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 13:
                //from camera
                try {
                    Bitmap bitmap;
                    // The camera wrote into the file made by createImageFile. imagePath is then
                    // replaced by the path Utils.compressImage returns, and that image is decoded
                    // for the preview.
                    imagePath = Utils.compressImage(imagePath);
                    bitmap = BitmapFactory.decodeFile(imagePath);
                    pendingImageView.setImageBitmap(bitmap);
                    // The key is the field index as text, e.g. tag 2 becomes "2", matching the
                    // lookups in validation and submitFormData.
                    imagePaths.put(pendingImageView.getTag() + "", imagePath);
                } catch (Exception e) {
                    Log.e("NEW DISPLAY", e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 15:
                //from gallery
                try {
                    Bitmap bitmap;
                    // A cancelled pick comes back with no intent.
                    if (imageReturnedIntent == null) {
                        Utils.showSnackBar(referralLayout, "Cancelled");
                        return;
                    }
                    Uri selectedImage = imageReturnedIntent.getData();
                    // The DATA column gives a file path for the picked image, which compressImage
                    // takes instead of a content Uri.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    if (selectedImage == null) return;
                    Cursor cursor = getApplicationContext().getContentResolver().query(selectedImage, projection, null, null, null);
                    if (cursor == null) return;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        imagePath = Utils.compressImage(cursor.getString(columnIndex));
                    } finally {
                        // Closed in finally, so a failed read still releases the cursor.
                        cursor.close();
                    }

                    bitmap = BitmapFactory.decodeFile(imagePath);
                    pendingImageView.setImageBitmap(bitmap);
                    imagePaths.put(pendingImageView.getTag() + "", imagePath);
                } catch (Exception e) {
                    Log.e("NEW DISPLAY", e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only code 5 from the image upload button is handled. If either permission is denied, the
     * settings hint is shown. When both are granted, the chooser opens for the image field saved
     * in pendingImageView.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            int deniedCount = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedCount++;
                }
            }
            if (deniedCount > 0) {
                Utils.showSnackBar(referralLayout, getString(R.string.settings_permission_txt));
            } else {
                showUploadDialog(pendingImageView);
            }
        }
    }

    /**
     * Shows the warranty panel with its title, if the current label has a warranty.
     */
    private void setWarrantyLayout() {
        if (labelResponseData.getWarranty() != null) {
            LinearLayout warrantyLayout = (LinearLayout) findViewById(R.id.warrantyLayout);
            warrantyLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) findViewById(R.id.warrantyTitle);
            title.setText("Title : " + labelResponseData.getWarranty().getWarranty_title());
        }
    }

    /**
     * Status for a label verified earlier. It uses the genuine colour when this user did the
     * verifying and the "already" colour otherwise, and hides the pin row.
     */
    private void setAlreadyAuthenticatedInfoTextAndSymbol() {
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("\n" + labelResponseData.getStatus_message() + "\n");
        if (labelResponseData.isVerified_by_you())
            txtStatus.setTextColor(getResources().getColor(R.color.label_status_genuine_background));
        else
            txtStatus.setTextColor(getResources().getColor(R.color.label_status_already_background));
        ((LinearLayout) findViewById(R.id.scratchPinLyt)).setVisibility(View.GONE);
    }

    /**
     * Wrong pin: the server's message appears in the fake colour, the pin row stays open for
     * another try, and the retry-or-report dialog opens.
     */
    private void setInvalidPinTextAndSymbol() {
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("\n" + labelResponseData.getStatus_message() + "\n");
        txtStatus.setTextColor(getResources().getColor(R.color.label_status_fake_background));
        ((LinearLayout) findViewById(R.id.scratchPinLyt)).setVisibility(View.VISIBLE);
        showInvalidPinDialog();
    }

    /**
     * Opens reward dialogs and records in SharedData whether any was shown. "CONTEST" shows only
     * the contest reward. Any other value shows the bonus list and then the main reward, each in
     * its own dialog, so a label with both opens two. All of these dialogs reveal the warranty
     * panel when closed.
     */
    private void showRewardLyt(String lytToShow) {
        boolean shouldShowPitaara = false;
        String message = "", title = "";
        if (lytToShow.equalsIgnoreCase("CONTEST")) {
            if (labelResponseData.getContest_reward() != null) {
                shouldShowPitaara = true;
                message = labelResponseData.getContest_reward().getMessage_win();
                message += getString(R.string.contest_message_1);
                message += getString(R.string.contest_message_2);
                title = "Refer and Earn Reward";
                openHeyThereInfoDialog(title, message, true);
            }
        } else {
            if (labelResponseData.getBonus_reward() != null && labelResponseData.getBonus_reward().size() > 0) {
                shouldShowPitaara = true;
                for (int i = 0; i < labelResponseData.getBonus_reward().size(); i++) {
                    // Bonus rewards are numbered from 1 on separate lines, so two rewards A and B
                    // give "\n1. A\n2. B".
                    message += "\n" + (i + 1) + ". " + labelResponseData.getBonus_reward().get(i).getMessage();
                }
                message += getString(R.string.contest_message_2);
                title = "Bonus Reward";
                openHeyThereInfoDialog(title, message, true);
            }
            if (labelResponseData.getReward() != null) {
                shouldShowPitaara = true;
                message = labelResponseData.getReward().getMessage();
                Log.d("REWARD", String.valueOf(labelResponseData.getReward().getIs_availed()));
                // The closing contest text is added only when the reward is marked as availed.
                if (labelResponseData.getReward().getIs_availed())
                    message += getString(R.string.contest_message_2);
                title = getResources().getString(R.string.Reward);
                openHeyThereInfoDialog(title, message, true);
            }
        }

        // Stored even when false, so a label without rewards overwrites the flag left by an
        // earlier one.
        SharedData.storeShowPitaara(shouldShowPitaara);
    }

    /**
     * Login-needed status in the "already" colour; the pin row is hidden, because the pin is only
     * asked for after login.
     */
    private void setLoginTextAndSymbol() {
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("\n" + getString(R.string.activity_data_display_text16) + "\n");
        txtStatus.setTextColor(getResources().getColor(R.color.label_status_already_background));
        ((LinearLayout) findViewById(R.id.scratchPinLyt)).setVisibility(View.GONE);
    }

    /**
     * Pin-entry status: the server's message in black, with the pin row opened for input.
     */
    private void setCodeOnlyTextAndSymbol() {
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("\n" + labelResponseData.getStatus_message() + "\n");
        txtStatus.setTextColor(getResources().getColor(R.color.color_black));
        ((LinearLayout) findViewById(R.id.scratchPinLyt)).setVisibility(View.VISIBLE);
    }

    /**
     * Verified status: the server's message in the genuine colour and the pin row hidden, then the
     * warranty panel and the reward dialogs. verifyLabel, getLabel and createContent all reach the
     * verified state through here.
     */
    private void setValidInfoTextAndSymbol() {
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("\n" + labelResponseData.getStatus_message() + "\n");
        txtStatus.setTextColor(getResources().getColor(R.color.label_status_genuine_background));
        ((LinearLayout) findViewById(R.id.scratchPinLyt)).setVisibility(View.GONE);
        setWarrantyLayout();
        showRewardLyt("REWARD");
    }

    /**
     * Rating needs a verified label that this user verified. A label verified by someone else
     * opens the already-checked dialog instead. The dialog starts at the average, e.g. "4.6" gives
     * 4.6 stars with the text for 4, or at 3 stars when there is no average.
     */
    public void openRatePrompt(View v) {
        try {
            if (isQrLabelVerified) {
                if (labelResponseData.isVerified_by_you()) {
                    if (labelResponseData.getProduct().getRatings().getAvg() != null) {
                        float rateVal = Float.parseFloat(labelResponseData.getProduct().getRatings().getAvg());
                        showRatingDialog(rateVal);
                    } else showRatingDialog(3);
                } else createAlreadyCheckedDialog();
            } else showToast(getResources().getString(R.string.activity_data_display_text7));
        } catch (Exception e) {
            Log.e("Error on rating", e.toString());
        }
    }

    /**
     * Same gate as rating. The product's recommendation message is shared as plain text through
     * the system chooser.
     */
    public void shareProductDetails(View v) {
        try {
            if (isQrLabelVerified) {
                if (labelResponseData.isVerified_by_you()) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, labelResponseData.getProduct().getRecommendations().getMessage());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.activity_data_display_text14));
                    // Request code 11 has no case in onActivityResult, so the share's result
                    // changes nothing.
                    startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.activity_data_display_text5)), 11);
                } else createAlreadyCheckedDialog();
            } else
                showToast(getResources().getString(R.string.activity_data_display_text13));
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Plays a video in a WebView dialog by wrapping it in a small iframe page. For YOUTUBE, url is
     * a video id placed into the embed address; for VIDEO, url is the frame source as given. Any
     * other type loads an empty page. JavaScript is turned on for the embedded player.
     */
    private void showVideoDialog(String url, String type) {
        try {
            Dialog videoDialog = new Dialog(this);
            String frameVideo = "";
            switch (type) {
                case "YOUTUBE":
                    frameVideo += "<html><body><iframe class=\"youtube-player\" " +
                            "style=\"border: 0; width=\"320\"; height=\"315\";id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/"
                            + url + "?fs=0\" frameborder=\"0\" " + "autobuffer allowfullscreen</iframe></html></body>\n";
                    break;
                case "VIDEO":
                    frameVideo += "<html><body><iframe width=\"350\" height=\"320\" src=\"" + url + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
                    break;
            }
            WebView videoWebview = new WebView(this);
            videoWebview.setWebViewClient(new WebViewClient());
            WebSettings s = videoWebview.getSettings();
            s.setJavaScriptEnabled(true);
            s.setPluginState(android.webkit.WebSettings.PluginState.ON);
            videoWebview.loadDataWithBaseURL("", frameVideo, "text/html", "UTF-8", "");
            videoDialog.setContentView(videoWebview);
            videoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            videoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the company portfolio screen for the label's company uid. Any exception, for instance
     * from a label without a company, shows the generic error.
     */
    public void viewCompletePortfolio(View v) {
        try {
            Intent viewPortfolioDetailIntent = new Intent(getApplicationContext(), PortfolioDetailsActivity.class);
            viewPortfolioDetailIntent.putExtra("PORTFOLIO_CMP_ID", labelResponseData.getCompany().getCompany_uid());
            startActivity(viewPortfolioDetailIntent);
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    /**
     * Opens warranty registration for this product, passing the product uid and the label's
     * warranty id.
     */
    public void registerWarranty(View v) {
        Intent intent = new Intent(this, WarrantyDetailsActivity.class);
        intent.putExtra("PRODUCT_UID", labelResponseData.getProduct().getProduct_uid());
        intent.putExtra("WARRANTY_ID", labelResponseData.getWarranty().getW_id());
        startActivity(intent);
    }

    /**
     * Warning dialog for a label that is already verified. For this user's own verification it
     * shows when (if the timestamp is known), as HTML, and also starts the KYC check. Otherwise it
     * shows a plain warning. Report opens ReportActivity with the reason "Product is already
     * verified", and OK just closes.
     */
    public void createAlreadyCheckedDialog() {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View areaLayout = inflater.inflate(R.layout.activity_data_alreadychecked, null);
                TextView previousDateText = (TextView) areaLayout.findViewById(R.id.txtWarning);
                TextView labelStatus = (TextView) areaLayout.findViewById(R.id.txtLabelWarning);
                labelStatus.setText(labelResponseData.getStatus_message());

                if (labelResponseData.isVerified_by_you()) {
                    String extraData = "";
                    if (labelResponseData.getVerified_on_timestamp() != null && !labelResponseData.getVerified_on_timestamp().isEmpty()) {
                        // With timestamp T this adds "<b> on T.</b><br>" before the second
                        // sentence.
                        extraData += "<b> on " + labelResponseData.getVerified_on_timestamp() + ".</b><br>";
                    }
                    extraData += getString(R.string.text_verified_2);
                    previousDateText.setText(Html.fromHtml(getString(R.string.text_verified) + extraData));
                    endUserCompanyStatus();
                } else if (!labelResponseData.isVerified_by_you())
                    previousDateText.setText(R.string.text_warning);
                builder.setNegativeButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.Report), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callReportActivity("Product is already verified", "ISSUE");
                    }
                });
                builder.setView(areaLayout);
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the status line only does something for pin labels that are already verified.
     */
    public void statusClicked(View v) {
        try {
            if (this.labelResponseData.isIs_pin_required() && this.labelResponseData.isIs_verified())
                createAlreadyCheckedDialog();
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    /**
     * Shown after a rating is saved. Yes records a recommendation for the product; No does
     * nothing.
     */
    public void openRecommConfirm() {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.ThankYou));
                builder.setMessage(getResources().getString(R.string.activity_data_display_text6));
                builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveProductRecommendation(labelResponseData.getProduct().getProduct_uid());
                    }
                });
                builder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login prompt whose message mentions a reward when the label has one. OK opens LoginActivity
     * with request 10, and the dialog is kept in currentDialog.
     */
    public void createLoginDialog(RewardResponseObject reward) {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Required));
                if (reward != null)
                    builder.setMessage(getResources().getString(R.string.activity_data_display_text17));
                else
                    builder.setMessage(getResources().getString(R.string.activity_data_display_text16));
                builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openLoginScreen();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                this.currentDialog = builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 10 ties the login result to the reload in onActivityResult.
     */
    public void openLoginScreen() {
        try {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 10);
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    public void showCompanyPromoVideo(View v) {
    }

    /**
     * Asks the server (request type 1047, with the contest id and verify uid) whether this user
     * may join the company's referral contest. The spinner is closed when the reply arrives. On OK
     * the body's "eligible" flag is stored, and a true value shows the referral-code panel. A null
     * flag leaves the panel as it was.
     */
    private void checkContestEligibility(String contest_id) {
        try {
            progressDialog = new ProgressDialog(NewDisplay.this);
            progressDialog.setMessage(getString(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1047;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.contest_id = contest_id;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            globalAsyncTaskParams.verify_uid = labelResponseData.getVerification_uid();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            // Reply handling used by every request here: respCode 0 means the call
                            // got an answer, the body is parsed into a StandardResponse,
                            // status_code "OK" with a body means success, and other codes go to
                            // ErrorHandling.
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                JsonElement eligible = standardResponse.getBody().getAsJsonObject().get("eligible");
                                if (!eligible.isJsonNull()) {
                                    eligibleAsBoolean = eligible.getAsBoolean();
                                    if (eligibleAsBoolean)
                                        referralLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (standardResponse != null)
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                        } else ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Same request type, but without the contest id or verify uid, and it reads a "list" of
     * contests instead of a flag. A non-empty list opens EligibleContestList with it; an empty
     * list does nothing.
     */
    public void checkContestEligibility(View v) {
        try {
            progressDialog = new ProgressDialog(NewDisplay.this);
            progressDialog.setMessage(getString(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1047;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                JsonElement jsonElement = standardResponse.getBody().getAsJsonObject().get("list").getAsJsonArray();
                                if (!jsonElement.isJsonNull()) {
                                    // Gson needs the full generic type to build a list of
                                    // EligibleContestListResponse, and
                                    // NewDisplayContestListTypeToken provides it.
                                    Type tblProduct = new NewDisplayContestListTypeToken().getType();
                                    ArrayList<EligibleContestListResponse> referContest = gson.fromJson(jsonElement, tblProduct);
                                    if (referContest != null && referContest.size() > 0) {
                                        Intent contestIntent = new Intent(NewDisplay.this, EligibleContestList.class);
                                        contestIntent.putExtra("CONTEST_LIST", referContest);
                                        startActivity(contestIntent);
                                    }
                                }
                            } else if (standardResponse != null)
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                        } else ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Explains the referral code in a dialog that only closes.
     */
    public void showReferralCodeInfo(View v) {
        try {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.referral_code_ques))
                    .setMessage(getString(R.string.referral_code_ans))
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface exceptionDialog, int which) {
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code entered with the label's verify uid. An empty box gets the required-field
     * error and nothing is sent.
     */
    public void submitReferContest(View v) {
        try {
            if (referralCodeInput.getText() != null && !referralCodeInput.getText().toString().isEmpty()) {
                submitUserContestRefer(this.labelResponseData.getVerification_uid(), referralCodeInput.getText().toString());
            } else
                referralCodeInput.setError(getString(R.string.field_required_text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error dialog under the referral programme title; it can be dismissed with back or by tapping
     * outside.
     */
    public void showErrorDialogBox(String message) {
        try {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.refer_and_earn_prog_txt))
                    .setMessage(message)
                    .setCancelable(true)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the product table with one row per info field, in list order, and then builds the
     * company block. A null list leaves both untouched.
     */
    private void displayQRData(ArrayList<FormFieldResponseObject> productInfo) {
        if (productInfo != null) {
            RelativeLayout tableHolder = (RelativeLayout) findViewById(R.id.PdtTableLyt);
            tableHolder.setVisibility(View.VISIBLE);
            TableLayout productTable = (TableLayout) findViewById(R.id.tblPdtData);
            productTable.setStretchAllColumns(true);
            for (int i = 0; i < productInfo.size(); i++) {
                addRow(productTable, productInfo.get(i).getTitle(), productInfo.get(i).getValue(), productInfo.get(i).getType());
            }
            setCompanyLayout();
        }
    }

    /**
     * Adds a two-column row: a bold title, then a value chosen by type. Text-like types (string,
     * date, link, doc, phone, email, and unknown types, which stay blank) use a TextView. Image
     * and video use a square cell half the screen wide. Doc, phone and email values react to taps
     * through the listener below.
     */
    private void addRow(TableLayout tl, String field, String Value, String type) {
        try {
            TableRow tr1 = new TableRow(this);
            tr1.setPadding(0, 0, 0, 5);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;

            TextView txtField = new TextView(this);
            txtField.setTypeface(null, Typeface.BOLD);
            txtField.setText(field);
            txtField.setMinHeight(1);
            txtField.setPadding(5, 5, 5, 5);
            tr1.addView(txtField);

            TextView txtValue = new TextView(this);

            Spanned spanned_value;
            switch (type) {
                case "string":
                    // string, date and link are rendered the same way, as HTML.
                    spanned_value = Html.fromHtml(Value);
                    txtValue.setText(spanned_value);
                    break;
                case "date":
                    spanned_value = Html.fromHtml(Value);
                    txtValue.setText(spanned_value);
                    break;
                case "link":
                    spanned_value = Html.fromHtml(Value);
                    txtValue.setText(spanned_value);
                    break;
                case "image":
                    RelativeLayout imageRlayout = new RelativeLayout(this);
                    // On a 1080-pixel-wide screen the image cell is 540 by 540.
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(screenWidth / 2, screenWidth / 2, 1.0f);
                    imageRlayout.setLayoutParams(layoutParams);
                    ImageView imageForDailog = new ImageView(this);
                    RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageForDailog.setLayoutParams(imageParam);
                    loadImage(Value, imageForDailog);
                    imageRlayout.addView(imageForDailog);
                    tr1.addView(imageRlayout);
                    break;
                case "video":
                    // A cell is added only when the value yields a YouTube id; otherwise the row
                    // shows just the title.
                    final String videoId = Utils.verifyLinkAndGetYoutubeVideoId(Value);
                    if (videoId != null && !videoId.isEmpty() && videoId != "") {
                        RelativeLayout videoRlayout = new RelativeLayout(this);
                        TableRow.LayoutParams linearLayout = new TableRow.LayoutParams(screenWidth / 2, screenWidth / 2, 1.0f);
                        videoRlayout.setLayoutParams(linearLayout);

                        final Intent intent = new Intent(NewDisplay.this, YoutubePopupActivity.class);
                        ImageView imageForDailog1 = new ImageView(this);
                        RelativeLayout.LayoutParams imageParam1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageForDailog1.setLayoutParams(imageParam1);
                        // The thumbnail comes from YouTube's still-image address for the id. The
                        // play icon is centred over it, and tapping either one opens
                        // YoutubePopupActivity.
                        loadImage("https://img.youtube.com/vi/" + videoId + "/0.jpg", imageForDailog1);
                        ImageView videoImage = new ImageView(this);
                        videoImage.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_video));
                        RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParam3.addRule(RelativeLayout.CENTER_IN_PARENT);
                        videoImage.setLayoutParams(layoutParam3);
                        videoRlayout.addView(imageForDailog1);
                        videoRlayout.addView(videoImage);
                        tr1.addView(videoRlayout);

                        imageForDailog1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                intent.putExtra("VIDEO_ID", videoId);
                                startActivity(intent);
                            }
                        });
                        videoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                intent.putExtra("VIDEO_ID", videoId);
                                startActivity(intent);
                            }
                        });

                        // Autoplay opens only the first video while isFirstVideoShown is false;
                        // onResume clears the flag.
                        if (labelResponseData.getProduct().getIs_video_autoplay() && !isFirstVideoShown) {
                            isFirstVideoShown = true;
                            intent.putExtra("VIDEO_ID", videoId);
                            startActivity(intent);
                        }
                    }
                    break;
                case "doc":
                    // A doc shows fixed link text; the real address goes to LoadFiles when tapped.
                    spanned_value = Html.fromHtml("<a href=''>Click here</a>");
                    txtValue.setText(spanned_value);
                    break;
                case "phone":
                    spanned_value = Html.fromHtml("<a href=''>" + Value + "</a>");
                    txtValue.setText(spanned_value);
                    break;
                case "email":
                    spanned_value = Html.fromHtml("<a href=''>" + Value + "</a>");
                    txtValue.setText(spanned_value);
                    break;
            }
            // The value TextView joins the row only for text-like types; image and video cells
            // were already added in the switch.
            if (type.equalsIgnoreCase("video") == false && type.equalsIgnoreCase("image") == false) {
                txtValue.setMovementMethod(LinkMovementMethod.getInstance());
                txtValue.setLinksClickable(true);
                txtValue.setMinHeight(1);
                tr1.addView(txtValue);
            }

            // Phone and email use the raw value. The mail chooser catches the case where no app
            // can send mail.
            txtValue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent;
                    if (type.equalsIgnoreCase("doc")) {
                        intent = new Intent(NewDisplay.this, LoadFiles.class);
                        intent.putExtra("URL", Value);
                        startActivity(intent);
                    } else if (type.equalsIgnoreCase("phone")) {
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + Value));
                        startActivity(intent);
                    } else if (type.equalsIgnoreCase("email")) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Value});
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            tr1.setMinimumHeight(1);
            // Value cells get two-thirds of the screen width, i.e. 720 pixels on a 1080-pixel
            // screen.
            txtValue.setLayoutParams(new TableRow.LayoutParams(screenWidth * 2 / 3, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tl.addView(tr1, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picasso loads into the view asynchronously. resize with onlyScaleDown shrinks images larger
     * than 1024 by 800 to fit and leaves smaller ones at their size. Exceptions thrown while
     * setting up the load are logged.
     */
    private void loadImage(String serverImage, ImageView img) {
        try {
            Picasso.get()
                    .load(serverImage)
                    .resize(1024, 800)
                    .onlyScaleDown()
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the company block when at least one of email, phone or website is set, then reveals a
     * row for each one present. The first logo URL, if any, is loaded into the image. An exception
     * shows the generic error.
     */
    private void setCompanyLayout() {
        try {
            if (labelResponseData.getCompany().getCustomer_care_email() != null
                    || labelResponseData.getCompany().getCustomer_care_phone() != null
                    || labelResponseData.getCompany().getWebsite() != null) {
                ((LinearLayout) findViewById(R.id.cmpLyt)).setVisibility(View.VISIBLE);
                ImageView companyImage = (ImageView) findViewById(R.id.CmpImg);
                if (labelResponseData.getCompany().getLogo() != null && !labelResponseData.getCompany().getLogo().isEmpty())
                    loadImage(labelResponseData.getCompany().getLogo().get(0), companyImage);
                TextView companyNameText = (TextView) findViewById(R.id.CmpName);
                companyNameText.setText(" About " + labelResponseData.getCompany().getName());

                if (labelResponseData.getCompany().getCustomer_care_phone() != null) {
                    ((LinearLayout) findViewById(R.id.companyPhoneLyt)).setVisibility(View.VISIBLE);
                    TextView companyPhone = (TextView) findViewById(R.id.companyPhoneText);
                    companyPhone.setPaintFlags(companyPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    companyPhone.setText(labelResponseData.getCompany().getCustomer_care_phone());
                    companyPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + labelResponseData.getCompany().getCustomer_care_phone()));
                            startActivity(intent);
                        }
                    });
                }
                if (labelResponseData.getCompany().getCustomer_care_email() != null) {
                    ((LinearLayout) findViewById(R.id.companyEmailLyt)).setVisibility(View.VISIBLE);
                    TextView companyEmail = (TextView) findViewById(R.id.companyEmailText);
                    companyEmail.setPaintFlags(companyEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    companyEmail.setText(labelResponseData.getCompany().getCustomer_care_email());
                    companyEmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{labelResponseData.getCompany().getCustomer_care_email()});
                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                if (labelResponseData.getCompany().getWebsite() != null) {
                    ((LinearLayout) findViewById(R.id.companyWebsiteLyt)).setVisibility(View.VISIBLE);
                    TextView companyWebsite = (TextView) findViewById(R.id.companyWebsiteText);
                    // The website is both the link target and the link text, and
                    // LinkMovementMethod makes it tappable.
                    companyWebsite.setText(Html.fromHtml("<a href='" + labelResponseData.getCompany().getWebsite() + "'>"
                            + labelResponseData.getCompany().getWebsite() + "</a>"));
                    companyWebsite.setMovementMethod(LinkMovementMethod.getInstance());
                    companyWebsite.setLinksClickable(true);
                }
            }
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    /**
     * Opens ReportActivity with the reason, type and label data. The label text sent is labelText,
     * or alphaText when labelText is null or empty.
     */
    private void callReportActivity(String score, String type) {
        try {
            Intent report = new Intent(this, ReportActivity.class);
            report.putExtra("REASON", score);
            report.putExtra("SCANNED", 1);
            report.putExtra("TYPE", type);
            report.putExtra("QR_RESPONSE_DATA", labelResponseData);
            report.putExtra("QR_TEXT", qrText);
            report.putExtra("LABEL_TEXT", (labelText != null && !labelText.equalsIgnoreCase("")) ? labelText : alphaText);
            startActivity(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown by setInvalidPinTextAndSymbol. Report opens ReportActivity with "Scratch pin is
     * wrong"; try again only closes, and the pin row stays open.
     */
    private void showInvalidPinDialog() {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.wrong_scratch_pin_title));
                builder.setMessage(getString(R.string.wrong_scratch_pin_text));

                builder.setNegativeButton(getResources().getString(R.string.Report), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callReportActivity("Scratch pin is wrong", "ISSUE");
                    }
                });

                builder.setPositiveButton(getString(R.string.try_again_btn_txt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warranty notice shown for pin labels. It takes its title from the label and names the user
     * in the message. The close icon is hidden, and the register button only closes the dialog.
     */
    private void openWarrantyDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View areaLayout = inflater.inflate(R.layout.warranty_dialog_layout, null);
            TextView warrantyTitle = (TextView) areaLayout.findViewById(R.id.warrantyTitle);
            warrantyTitle.setText(labelResponseData.getWarranty().getWarranty_title());
            TextView warrantyMessage = (TextView) areaLayout.findViewById(R.id.warrantyMessage);
            warrantyMessage.setText(getResources().getString(R.string.warranty_available_msg, Utils.getDisplayName()));
            ImageView imageCross = (ImageView) areaLayout.findViewById(R.id.warrantyImageCross);
            imageCross.setVisibility(View.GONE);
            Button registerBtn = (Button) areaLayout.findViewById(R.id.warrantyRegisterBtn);

            builder.setView(areaLayout);

            final AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reward dialog greeting the user by display name. Closing it with the cross icon reveals the
     * warranty panel when warrantyVisible is true. Dialogs from showRewardLyt pass true, while the
     * pin-label reward in createContent passes false.
     */
    public void openHeyThereInfoDialog(String title, String message, boolean warrantyVisible) {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View areaLayout = inflater.inflate(R.layout.reward_dialog_layout, null);
                TextView rewardTitle = (TextView) areaLayout.findViewById(R.id.rewardTitle);
                rewardTitle.setText(title);
                TextView rewardMessage = (TextView) areaLayout.findViewById(R.id.rewardMessage);
                rewardMessage.setText("Hi " + Utils.getDisplayName() + ",\n" + message);
                ImageView imageCross = (ImageView) areaLayout.findViewById(R.id.rewardImageCross);
                builder.setView(areaLayout);

                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                imageCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        if (warrantyVisible)
                            setWarrantyLayout();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limits video autoplay in addRow to one video; cleared in onResume.
     */
    private boolean isFirstVideoShown = false;

    /**
     * Clearing the flag here lets autoplay happen again the next time the product table is built.
     */
    @Override
    public final void onResume() {
        super.onResume();
        isFirstVideoShown = false;
    }

    /**
     * Analytics is set up first; createContent runs only when the intent has extras.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getIntent().getExtras();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (mBundle != null) {
            createContent(mBundle);
        }
    }

    /**
     * Verify button for pin labels. It logs an analytics event and hides the keyboard. If the user
     * is not logged in, the login dialog opens. If the label is not yet verified, the page's pin
     * must be exactly 5 characters; then either the extra fields are fetched (the pin goes along
     * with the form) or the label is verified at once. An already verified label does nothing.
     */
    public void VerifyORCode(View v) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("verify_button", 1);
            mFirebaseAnalytics.logEvent("score", bundle);
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any view in the window supplies the token needed to close the keyboard.
            inputMethodManager.hideSoftInputFromWindow(avgRatingText.getWindowToken(), 0);
            if (!SharedData.getIsLoggedIn()) {
                createLoginDialog(labelResponseData.getReward());
            } else if (!isQrLabelVerified) {
                pinText = ((EditText) findViewById(R.id.editPin)).getText().toString();
                if (!(pinText.isEmpty() || pinText == "")) {
                    if (pinText.length() != 5)
                        showToast(R.string.activity_data_display_text1);
                    else {
                        if (labelResponseData.isVerification_fields_required()) {
                            getCustomFields();
                        } else {
                            verifyLabel(qrText.trim(), labelText.trim(), alphaText, pinText, labelResponseData.getVerification_uid(), null, null, null);
                        }
                    }
                } else
                    showToast(R.string.activity_data_display_text2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * YouTube thumbnail callbacks. A placeholder image is set on init failure, on init success
     * before loading, and on load error. The video id is read from the view's tag, which must hold
     * a String. The private constructor means only this activity can create one.
     */
    public final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        private ThumbnailListener() {
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView thumbnailView,
                                            YouTubeInitializationResult result) {
            thumbnailView.setImageResource(R.mipmap.video_thumbnail);
        }

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView thumbnailView,
                                            YouTubeThumbnailLoader thumbnailLoader) {
            // The loader reports thumbnail results back to this same listener.
            thumbnailLoader.setOnThumbnailLoadedListener(this);
            thumbnailView.setImageResource(R.mipmap.video_thumbnail);
            thumbnailLoader.setVideo((String) thumbnailView.getTag());
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView thumbnailView,
                                     YouTubeThumbnailLoader.ErrorReason errorReason) {
            thumbnailView.setImageResource(R.mipmap.video_thumbnail);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
        }
    }

    /**
     * A new intent reuses this activity; createContent rebuilds the page from the new extras and
     * replaces labelResponseData.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            createContent(bundle);
        }
    }

    /**
     * Fling listener that reports every fling as handled by returning true.
     */
    public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Horizontal travel, in event coordinates, beyond which a fling counts as a left or right
         * swipe.
         */
        private static final int SWIPE_MIN_DISTANCE = 30;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // no swipe target is attached; the failure is reported below
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                    throw new NullPointerException();
                }
                if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                    throw new NullPointerException();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_display, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancelling the timer stops SliderTimer from posting page changes to a destroyed activity.
     * The shared progress dialog is dismissed so it does not outlive its window.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (sliderTimer != null)
            sliderTimer.cancel();
        Utils.dismissWithExceptionHandling(progressDialog);
    }

    /**
     * The default back handling finishes this screen, and Home is started after it. The flags
     * bring an existing Home to the front instead of stacking a new copy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent homeIntent = new Intent(this, Home.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(homeIntent);
    }

    /**
     * Only the report item is handled specially. Any other item, including the up arrow enabled in
     * setValidDisplay, goes back to Home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_report) {
            callReportActivity("Product information is wrong", "ISSUE");
        } else onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * method for setting invalid user content..
     */
    private void setInvalidUserApprovalAndSymbol(String errorMsg) {
        // Shows the server's approval message in a dialog and in the status line, in the fake
        // colour, and hides the pin row.
        Utils.showInvalidUserDialog(errorMsg, this);
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setText("Approval Required !!" + "\n" + errorMsg + "\n");
        txtStatus.setTextColor(getResources().getColor(R.color.label_status_fake_background));
        ((LinearLayout) findViewById(R.id.scratchPinLyt)).setVisibility(View.GONE);
    }

    /**
     * Switches the resources to the given language code, lower-cased, so "EN" becomes "en", on the
     * application's base context. setValidDisplay calls it before reading the title, so the title
     * comes out in that language.
     */
    private void setLocale(String lang) {
        Configuration config = new Configuration();
        config.setLocale(new Locale(lang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(config,
                getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Builds the full product page for a QR label: layout, language, the image and promo pager
     * with its timer, name, company, ratings, info table, related products, contest panel and
     * tracking. An exception is logged, and the page stays as far as it was built.
     */
    private void setValidDisplay() {
        try {
            setContentView(R.layout.activity_new_display);
            // Up arrow in the action bar; selecting it reaches onOptionsItemSelected, which goes
            // back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setLocale(SharedData.getLanguage());
            setTitle(getResources().getString(R.string.title_activity_data_display));

            if (labelResponseData != null) {
                // Removes every fragment held by the support fragment manager, which the slide
                // adapter is built on, before the new adapter is attached.
                clearStack();
                referralLayout = (LinearLayout) findViewById(R.id.companyReferralCodeLyt);
                referralCodeInput = (TextInputEditText) findViewById(R.id.companyReferralCode);
                contestLayout = (LinearLayout) findViewById(R.id.contestPresentLayout);
                Button referContestBtn = (Button) findViewById(R.id.submitReferContestBtn);

                imageUrls = new ArrayList<>();

                // The pattern image goes first, and only for pattern labels that have an image
                // URL.
                if (labelResponseData.getPattern_img_url() != null && labelResponseData.isIs_pattern_qr())
                    imageUrls.add(labelResponseData.getPattern_img_url());

                // The pager is built only when the product has images. The company logo is placed
                // between the pattern image and the product images.
                if (labelResponseData.getProduct().getImg() != null) {
                    if (labelResponseData.getCompany().getLogo() != null && !labelResponseData.getCompany().getLogo().isEmpty() && labelResponseData.getCompany().getLogo().get(0) != null)
                        imageUrls.add(labelResponseData.getCompany().getLogo().get(0));
                    imageUrls.addAll(labelResponseData.getProduct().getImg());
                    viewPager = (ViewPager) findViewById(R.id.viewPager);

                    tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                    tabLayout.setupWithViewPager(viewPager, true);
                    viewPager.setAdapter(new SlidingFragmentAdapter(getSupportFragmentManager(), NewDisplay.this, imageUrls, labelResponseData.getCompany().getPromotional_data(), labelResponseData.getCompany().getName()));
                    if (sliderTimer != null)
                        sliderTimer.cancel();
                    // The first slide change comes 2 seconds after setup, then one every 5
                    // seconds. The old timer is cancelled first, so a rebuilt page does not run
                    // two.
                    sliderTimer = new Timer();
                    sliderTimer.scheduleAtFixedRate(new SliderTimer(), 2000, 5000);
                    try {
                        // Image tabs get the grey image icon. Promo tabs follow at offset
                        // imageUrls.size(), so with 3 images the first promo item is tab 3.
                        for (int i = 0; i < imageUrls.size(); i++)
                            tabLayout.getTabAt(i).setIcon(R.mipmap.ic_image_outline_grey600_18dp);

                        if (labelResponseData.getCompany().getPromotional_data() != null && labelResponseData.getCompany().getPromotional_data().size() > 0) {
                            for (int i = 0; i < labelResponseData.getCompany().getPromotional_data().size(); i++) {
                                if (labelResponseData.getCompany().getPromotional_data().get(i).getType().equals("string"))
                                    tabLayout.getTabAt(imageUrls.size() + i).setIcon(R.mipmap.ic_format_text_grey600_18dp);
                                else if (labelResponseData.getCompany().getPromotional_data().get(i).getType().equals("video"))
                                    tabLayout.getTabAt(imageUrls.size() + i).setIcon(R.mipmap.ic_video_outline_grey600_18dp);
                                else
                                    tabLayout.getTabAt(imageUrls.size() + i).setIcon(R.mipmap.ic_image_outline_grey600_18dp);
                            }
                        }
                        // Tab 0 starts selected, so it gets the coloured icon.
                        tabLayout.getTabAt(0).setIcon(R.mipmap.image_outline_color_18dp);

                        // Selecting a tab swaps its grey icon for the coloured one, and
                        // unselecting swaps it back. A position below imageUrls.size() is an
                        // image; otherwise the position minus imageUrls.size() indexes
                        // promotional_data, so with 3 images tab 4 reads item 1.
                        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                int selectedPosition = tab.getPosition();
                                if (selectedPosition < imageUrls.size() || labelResponseData.getCompany().getPromotional_data().get(selectedPosition - imageUrls.size()).getType().equals("image"))
                                    tab.setIcon(R.mipmap.image_outline_color_18dp);
                                else if (labelResponseData.getCompany().getPromotional_data().get(selectedPosition - imageUrls.size()).getType().equals("video"))
                                    tab.setIcon(R.mipmap.video_outline_color_18dp);
                                else if (labelResponseData.getCompany().getPromotional_data().get(selectedPosition - imageUrls.size()).getType().equals("string"))
                                    tab.setIcon(R.mipmap.format_text_color_18dp);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                int selectedPosition = tab.getPosition();
                                if (selectedPosition < imageUrls.size() || labelResponseData.getCompany().getPromotional_data().get(selectedPosition - imageUrls.size()).getType().equals("image"))
                                    tab.setIcon(R.mipmap.ic_image_outline_grey600_18dp);
                                else if (labelResponseData.getCompany().getPromotional_data().get(selectedPosition - imageUrls.size()).getType().equals("video"))
                                    tab.setIcon(R.mipmap.ic_video_outline_grey600_18dp);
                                else if (labelResponseData.getCompany().getPromotional_data().get(selectedPosition - imageUrls.size()).getType().equals("string"))
                                    tab.setIcon(R.mipmap.ic_format_text_grey600_18dp);
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                TextView productName = (TextView) findViewById(R.id.txtPdtName);

                productName.setText(labelResponseData.getProduct().getName());

                TextView companyName = (TextView) findViewById(R.id.cmpName);
                Spanned companyName_span = Html.fromHtml("<font color='#c0c0c0'>by </font> " + labelResponseData.getCompany().getName());
                companyName.setText(companyName_span);

                ratingBar = (RatingBar) findViewById(R.id.currRating);
                setRatingStarColor(ratingBar);
                // The page's bar shows the user's own rating; the average is shown as text below.
                if (labelResponseData.getProduct().getRatings().getUser() != null)
                    ratingBar.setRating(Float.parseFloat(labelResponseData.getProduct().getRatings().getUser()));

                Button rateBtn = (Button) findViewById(R.id.rateBtn);
                // The rate button shows a hollow star above its label.
                StringBuilder starTxt = new StringBuilder("\u2606").append("\n").append(getResources().getString(R.string.activity_my_product_info_test2));
                rateBtn.setText(starTxt);

                avgRatingText = (TextView) findViewById(R.id.setRating);
                if (labelResponseData.getProduct().getRatings().getAvg() != null) {
                    String n = labelResponseData.getProduct().getRatings().getAvg() + "\u2605";
                    avgRatingText.setText(n);
                }

                ratingCountText = (TextView) findViewById(R.id.overallRatingCount);
                if (labelResponseData.getProduct().getRatings().getCount() != null) {
                    String n2 = "(" + labelResponseData.getProduct().getRatings().getCount() + ")";
                    ratingCountText.setText(n2);
                }

                // Turns a tap into a whole-star rating and opens the rating dialog; returning true
                // keeps RatingBar from handling the touch itself. The star count is the whole part
                // of x/width times 5, plus 1, capped at 5. On a 500-pixel bar, a tap at x = 260
                // gives 2.6, so 3 stars, and a tap at the right edge gives 6, capped to 5.
                ratingBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View touchedView, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            float touchPositionX = event.getX();
                            float width = ratingBar.getWidth();
                            float starsf = (touchPositionX / width) * 5.0f;
                            int stars = (int) starsf + 1;
                            touchedView.setPressed(false);
                            if (isQrLabelVerified) {
                                if (labelResponseData.isVerified_by_you()) {
                                    if (stars > 5) {
                                        stars = 5;
                                    }
                                    ratingBar.setRating((float) stars);
                                    showRatingDialog((float) stars);
                                } else createAlreadyCheckedDialog();
                            } else showToast(R.string.activity_data_display_text7);

                        }
                        // The pressed look follows the finger, because the events never reach
                        // RatingBar's own handling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchedView.setPressed(true);
                        }

                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            touchedView.setPressed(false);
                        }
                        return true;
                    }
                });
                if (labelResponseData.getProduct() != null) {
                    ArrayList<FormFieldResponseObject> arrayList = labelResponseData.getProduct().getInfo();
                    displayQRData(arrayList);
                    // Related products are requested after the table is built; their pager appears
                    // when the reply arrives.
                    getProductRelated(labelResponseData.getProduct().getProduct_uid());
                }

                if (labelResponseData.isContest_present())
                    contestLayout.setVisibility(View.VISIBLE);

                // Tracking entries, when present, fill the panel built by showTNTData.
                if (labelResponseData.getTrack_info() != null) {
                    showTNTData(labelResponseData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the related-products header and pager, filled from relatedProducts, with its tab dots
     * tied to the pager. The page listener has no actions.
     */
    private void setProductRelatedItems() {
        ((LinearLayout) findViewById(R.id.portfolioHeader)).setVisibility(View.VISIBLE);
        ViewPager viewPagerRelated = (ViewPager) findViewById(R.id.viewPagerRelated);
        TabLayout tab = (TabLayout) findViewById(R.id.tab_layout_related);
        tab.setupWithViewPager(viewPagerRelated, true);
        viewPagerRelated.setAdapter(new ProductRelatedList(NewDisplay.this, relatedProducts));

        viewPagerRelated.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Request type 1026 for the product uid. An OK reply with an array body fills relatedProducts
     * and builds the pager. Other replies show nothing, and the section keeps its layout state.
     */
    private void getProductRelated(String product_uid) {
        try {
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1026;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.product_uid = product_uid;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                JsonArray jsonObj = standardResponse.getBody().getAsJsonArray();
                                if (jsonObj != null) {
                                    // An anonymous TypeToken subclass keeps the
                                    // ArrayList<ProductResponseObject> generic type for Gson.
                                    Type tblProduct = new TypeToken<ArrayList<ProductResponseObject>>() {
                                    }.getType();
                                    relatedProducts = gson.fromJson(jsonObj, tblProduct);
                                    setProductRelatedItems();
                                }
                            }
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text for a whole-star rating from 1 to 5; 3 reuses the OK string. Anything outside that
     * range, e.g. 0 from truncating 0.5, gets the text for 4.
     */
    private String getEmoTxt(int stars) {
        switch (stars) {
            case 1:
                return getResources().getString(R.string.activity_data_display_text8);
            case 2:
                return getResources().getString(R.string.activity_data_display_text9);
            case 3:
                return getResources().getString(R.string.OK);
            case 4:
                return getResources().getString(R.string.activity_data_display_text11);
            case 5:
                return getResources().getString(R.string.activity_data_display_text12);
            default:
                return getResources().getString(R.string.activity_data_display_text11);
        }
    }

    /**
     * Rating dialog with its own RatingBar (this local hides the field) and a comment box. The
     * starting value is shown as given, while the text uses its whole part, so 3.7 gives the text
     * for 3. Taps snap to whole stars by the same formula as the page's bar. OK sends the rating,
     * cut to an int, with the comment.
     */
    private void showRatingDialog(float ratingCount) {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogLayout = inflater.inflate(R.layout.myrating_prompt, null);
                final RatingBar ratingBar = (RatingBar) dialogLayout.findViewById(R.id.setPromptRating);
                final TextView emoTxt = (TextView) dialogLayout.findViewById(R.id.txtEmo);
                emoTxt.setText(getEmoTxt((int) ratingCount));

                setRatingStarColor(ratingBar);
                ratingBar.setRating(ratingCount);

                ratingBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            float touchPositionX = event.getX();
                            float width = ratingBar.getWidth();
                            float starsf = (touchPositionX / width) * 5.0f;
                            int stars = (int) starsf + 1;
                            v.setPressed(false);
                            if (stars > 5) {
                                stars = 5;
                            }
                            ratingBar.setRating(stars);
                            String emoTxtString = getEmoTxt(stars);
                            emoTxt.setText(emoTxtString);
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.setPressed(true);
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            v.setPressed(false);
                        }
                        return true;
                    }
                });
                builder.setView(dialogLayout);
                builder.setTitle("");
                builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EditText editPromptComment = (EditText) dialogLayout.findViewById(R.id.editPromptComment);
                        String comments = editPromptComment.getText().toString();
                        saveProductRating(labelResponseData.getProduct().getProduct_uid(), (int) ratingBar.getRating(), comments);
                    }
                });
                builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request type 1028. On success the model and the visible average, count and user rating are
     * all refreshed from the response, so they match the server; then the user is asked to
     * recommend the product.
     */
    private void saveProductRating(String product_uid, int rating, String comments) {
        try {
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1028;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.product_uid = product_uid;
            globalAsyncTaskParams.rating = "" + rating;
            globalAsyncTaskParams.comments = comments;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                showToast(getResources().getString(R.string.activity_data_display_text3));
                                // avg is a float, so the text shows its float form; 4.0f appears
                                // as "4.0★".
                                float avg = standardResponse.getBody().getAsJsonObject().get("avg").getAsFloat();
                                String totalCount = standardResponse.getBody().getAsJsonObject().get("total_count").getAsString();
                                String userRating = standardResponse.getBody().getAsJsonObject().get("user_rating").getAsString();
                                labelResponseData.getProduct().getRatings().setAvg("" + avg);
                                labelResponseData.getProduct().getRatings().setUser(userRating);
                                labelResponseData.getProduct().getRatings().setCount(totalCount);
                                // userRating must parse as a float; the page's bar then shows the
                                // user's new rating.
                                ratingBar.setRating(Float.parseFloat(userRating));
                                avgRatingText.setText(avg + "\u2605");
                                ratingCountText.setText("(" + totalCount + ")");
                                openRecommConfirm();
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request type 1029 records that the user recommends the product. Success shows a thank-you
     * message; errors go to the shared handlers.
     */
    private void saveProductRecommendation(String product_uid) {
        try {
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1029;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.product_uid = product_uid;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                showToast(getResources().getString(R.string.activity_data_display_text4));
                                standardResponse.getBody().getAsJsonObject().get("total").getAsString();
                                standardResponse.getBody().getAsJsonObject().get("user").getAsString();
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the filled stars green (#99cc00) by colouring layer 2 of the bar's LayerDrawable with
     * SRC_ATOP. If the drawable has no such layer, the exception is swallowed and the default
     * colours stay.
     */
    private void setRatingStarColor(RatingBar ratingBar) {
        if (ratingBar != null) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            try {
                stars.getDrawable(2).setColorFilter(Color.parseColor("#99cc00"),
                        PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts a dp count to pixels for the current density; dimenId is used as that dp count. 16
     * at density 2.0 gives 32, and the cast drops fractions, so 3 at density 1.5 gives 4.
     */
    public static int getPixelValue(Context context, int dimenId) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimenId, metrics);
    }

    /**
     * Empties the support fragment manager: every back-stack entry is popped immediately, then
     * each remaining fragment is removed. The removals are committed asynchronously, so the list
     * size read in the loop does not shrink while it runs.
     */
    public void clearStack() {
        try {
            //Here we are clearing back stack fragment entries
            int backStackEntry = getSupportFragmentManager().getBackStackEntryCount();

            if (backStackEntry > 0) {
                for (int i = 0; i < backStackEntry; i++) {
                    //Here we are removing all the fragment that are shown here
                    getSupportFragmentManager().popBackStackImmediate();
                }
            }

            //Here we are removing all the fragment that are in the list
            if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    Fragment mybbb = getSupportFragmentManager().getFragments().get(i);
                    if (mybbb != null) {
                        getSupportFragmentManager().beginTransaction().remove(mybbb).commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request type 1021 for the user's KYC state with this company. It reads kyc_config.status, an
     * optional message, and information_required (bank and form flags plus a documents entry).
     * not_started shows the KYC snackbar only when something is required, pending shows it in any
     * case, and other states show nothing.
     */
    public void endUserCompanyStatus() {
        try {
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1021;
            globalAsyncTaskParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = "" + SharedData.getUserEmail();
            globalAsyncTaskParams.company_uid = labelResponseData.getCompany().getCompany_uid();
            globalAsyncTaskParams.activityContext = getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                companyStatus = gson.fromJson(standardResponse.getBody(), EndUserCompanyStatusResponseObject.class);
                                if (companyStatus != null) {
                                    String kyc_status = companyStatus.getKyc_config().getAsJsonObject().get("status").getAsString();
                                    JsonElement jsonElement = companyStatus.getKyc_config().getAsJsonObject().get("message");
                                    String error_msg = "";
                                    if (!jsonElement.isJsonNull())
                                        error_msg = jsonElement.getAsString();

                                    JsonObject checkMandatoryInfo = companyStatus.getKyc_config().getAsJsonObject().get("information_required").getAsJsonObject();

                                    boolean bank = checkMandatoryInfo.getAsJsonObject().get("bank").getAsBoolean();
                                    boolean form = checkMandatoryInfo.getAsJsonObject().get("form").getAsBoolean();
                                    JsonElement documents = checkMandatoryInfo.getAsJsonObject().get("documents");

                                    // The message is appended right after the fixed text, so "KYC
                                    // is pending." plus "Add bank" reads "KYC is pending.Add
                                    // bank".
                                    if (kyc_status.equalsIgnoreCase("not_started")) {
                                        if (bank || form || !documents.isJsonNull()) {
                                            Utils.showKYCSnackBar(NewDisplay.this, avgRatingText, "KYC is incomplete." + error_msg, labelResponseData.getCompany().getCompany_uid(), labelResponseData.getCompany().getName());
                                        }
                                    } else if (kyc_status.equalsIgnoreCase("pending")) {
                                        Utils.showKYCSnackBar(NewDisplay.this, avgRatingText, "KYC is pending." + error_msg, labelResponseData.getCompany().getCompany_uid(), labelResponseData.getCompany().getName());
                                    }
                                }
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request type 1040 for the company's verification fields. Pin labels get a spinner, which the
     * callback closes. On OK with a non-empty field list, the form state is reset and the form
     * dialog is built. With no fields, the label is verified at once without extra data.
     */
    private void getCustomFields() {
        try {
            if (labelResponseData.isIs_pin_required()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progressDialog_text1));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Utils.showWithExceptionHandling(this, progressDialog);
            }
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1040;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.company_uid = labelResponseData.getCompany().getCompany_uid();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                JsonElement verificationFields = standardResponse.getBody().getAsJsonObject().get("verification_fields");
                                if (!verificationFields.isJsonNull()) {
                                    JsonArray fieldArray = verificationFields.getAsJsonArray();
                                    if (!fieldArray.isJsonNull()) {
                                        // Reset before refilling: fields, inputs, OTP targets and
                                        // flags all start clean, and leftover inputViews entries
                                        // would break the index alignment with dynamicResponse.
                                        dynamicResponse.clear();
                                        inputViews.clear();
                                        verifiedEmail = "";
                                        verifiedPhone = "";
                                        phoneVerified = false;
                                        emailVerified = false;
                                        for (int i = 0; i < fieldArray.size(); i++) {
                                            KYCFormResponseObject formField = gson.fromJson(fieldArray.get(i), KYCFormResponseObject.class);
                                            dynamicResponse.add(formField);
                                        }
                                        if (!dynamicResponse.isEmpty() && dynamicResponse.size() > 0) {
                                            currentDialog = null;
                                            // The body must carry a string disclaimer alongside
                                            // the fields.
                                            String disclaimer = standardResponse.getBody().getAsJsonObject().get("disclaimer").getAsString();
                                            createVerificationFieldDialog(disclaimer);
                                            return;
                                        }
                                    }
                                }
                                // Reached when the field list is null or empty; the label is then
                                // verified with the pin alone.
                                verifyLabel(qrText.trim(), labelText.trim(), alphaText, pinText, labelResponseData.getVerification_uid(), null, null, null);
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Request type 1001 with the label codes, used after login. The reply replaces
     * labelResponseData entirely. If fields are required, the form follows. A label without a pin
     * is treated as verified here, as in createContent. A pin label changes nothing on screen.
     * VERIFICATION_NOT_APPROVED shows the approval state.
     */
    private void getLabel(String qr_code, String batch_code, String alphanumeric_code) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1001;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.qr_code = qr_code;
            globalAsyncTaskParams.batch_code = batch_code;
            globalAsyncTaskParams.alphanumeric_code = alphanumeric_code;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                labelResponseData = gson.fromJson(standardResponse.getBody(), LabelResponseObject.class);
                                if (labelResponseData != null) {
                                    if (labelResponseData.isVerification_fields_required()) {
                                        getCustomFields();
                                    } else if (!labelResponseData.isIs_pin_required()) {
                                        setValidInfoTextAndSymbol();
                                        isQrLabelVerified = true;
                                        labelResponseData.setIs_verified(true);
                                        endUserCompanyStatus();
                                        if (labelResponseData.getCompany().isRefer_contest_present()) {
                                            checkContestEligibility(labelResponseData.getCompany().getRefer_contest_details().getContest_id());
                                        } else {
                                            referralLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else if (standardResponse != null && standardResponse.getStatus_code().equals("VERIFICATION_NOT_APPROVED")) {
                                setInvalidUserApprovalAndSymbol(standardResponse.getStatus_message());
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Request type 1002 verifies the label with the pin and, after the form, the parallel field
     * arrays; null arrays leave those parameters unset. OK merges reward, bonus, verified flags,
     * contest and warranty into labelResponseData and shows the verified page. PIN_INVALID,
     * ALREADY_VERIFIED and VERIFICATION_NOT_APPROVED each get their own state, and other codes go
     * to the shared handler.
     */
    private void verifyLabel(String qr_code, String batch_code, String alphanumeric_code, String scratch_pin,
                             String verify_uid, String[] allDynamicId, String[] allDynamicParameters, String[] allDynamicIdtypes) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1002;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.qr_code = qr_code;
            globalAsyncTaskParams.batch_code = batch_code;
            globalAsyncTaskParams.alphanumeric_code = alphanumeric_code;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            globalAsyncTaskParams.scratch_pin = scratch_pin;
            globalAsyncTaskParams.verify_uid = verify_uid;
            if (allDynamicId != null) {
                globalAsyncTaskParams.allDynamicId = allDynamicId;
                globalAsyncTaskParams.allDynamicParameters = allDynamicParameters;
                globalAsyncTaskParams.allDynamicIdtypes = allDynamicIdtypes;
            }
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            LabelResponseObject verifiedLabel = null;
                            // Any parsed reply closes the form dialog, whatever its status code.
                            if (currentDialog != null) {
                                currentDialog.dismiss();
                                currentDialog = null;
                            }
                            if (standardResponse != null) {
                                if (standardResponse.getBody() != null) {
                                    // The body is parsed before the status code is checked, so the
                                    // server's status message is copied into the model on failure
                                    // codes too.
                                    verifiedLabel = gson.fromJson(standardResponse.getBody(), LabelResponseObject.class);
                                    if (verifiedLabel != null)
                                        labelResponseData.setStatus_message(verifiedLabel.getStatus_message());
                                }
                                if (standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                    if (verifiedLabel != null) {
                                        labelResponseData.setReward(verifiedLabel.getReward());
                                        labelResponseData.setBonus_reward(verifiedLabel.getBonus_reward());
                                        labelResponseData.setIs_verified(verifiedLabel.isIs_verified());
                                        labelResponseData.setVerified_by_you(verifiedLabel.isVerified_by_you());
                                        labelResponseData.setContest_reward(verifiedLabel.getContest_reward());
                                        labelResponseData.setContest_present(verifiedLabel.isContest_present());
                                        labelResponseData.setWarranty(verifiedLabel.getWarranty());
                                        isQrLabelVerified = true;
                                        setValidInfoTextAndSymbol();
                                        endUserCompanyStatus();
                                        // The referral panel is hidden and cleared, then reopened
                                        // only by a positive eligibility check.
                                        referralLayout.setVisibility(View.GONE);
                                        referralCodeInput.setText("");
                                        if (labelResponseData.getCompany().isRefer_contest_present()) {
                                            checkContestEligibility(labelResponseData.getCompany().getRefer_contest_details().getContest_id());
                                        }
                                        if (labelResponseData.isContest_present())
                                            contestLayout.setVisibility(View.VISIBLE);
                                        if (labelResponseData.getWarranty() != null)
                                            setWarrantyLayout();
                                    }
                                } else if (standardResponse.getStatus_code().equals("PIN_INVALID")) {
                                    setInvalidPinTextAndSymbol();
                                } else if (standardResponse.getStatus_code().equals("ALREADY_VERIFIED")) {
                                    // Already verified: the flags come from the reply when it has
                                    // a body, and the status line and warning dialog are drawn
                                    // from them.
                                    isQrLabelVerified = true;
                                    if (verifiedLabel != null) {
                                        labelResponseData.setIs_verified(verifiedLabel.isIs_verified());
                                        labelResponseData.setVerified_by_you(verifiedLabel.isVerified_by_you());
                                    }
                                    setAlreadyAuthenticatedInfoTextAndSymbol();
                                    createAlreadyCheckedDialog();
                                } else if (standardResponse.getStatus_code().equals("VERIFICATION_NOT_APPROVED")) {
                                    setInvalidUserApprovalAndSymbol(standardResponse.getStatus_message());
                                } else {
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                                }
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Request type 1005 for the number. An OK status goes on to request the OTP; anything else is
     * reported and ends the chain.
     */
    private void userPhoneExist(final String userPhoneNo, final EditText editText, final Button button) {
        try {
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1005;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.userPhoneNo = userPhoneNo;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK")) {
                                getOtpPhone(userPhoneNo, editText, button);
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request type 1004 for the address. An OK status goes on to request the OTP; anything else is
     * reported and ends the chain.
     */
    private void userEmailExist(final String userEmail, final EditText editText, final Button button) {
        try {
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1004;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.userEmail = userEmail;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK")) {
                                getOtpEmail(userEmail, editText, button);
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request type 1006 sends an OTP to the number. On OK the row turns into code entry:
     * verifiedPhone keeps the number, the box is emptied with an "Enter OTP" hint, and the button
     * reads "Verify", which is the text the click handler checks.
     */
    private void getOtpPhone(final String userPhoneNo, final EditText editText, final Button button) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.sending_otp_msg_txt, "phone"));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1006;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.userPhoneNo = userPhoneNo;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK")) {
                                verifiedPhone = userPhoneNo;
                                fieldType = "VERIFYPHONE";
                                editText.setText("");
                                editText.setHint("Enter OTP");
                                button.setText("Verify");
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Request type 1007 sends an OTP to the address. On OK, verifiedEmail keeps it, the box is
     * emptied for the code, and the button reads "Verify" so the next click checks the code.
     */
    private void getOtpEmail(final String userEmail, final EditText editText, final Button button) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.sending_otp_msg_txt, "email"));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1007;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.userEmail = userEmail;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK")) {
                                verifiedEmail = userEmail;
                                fieldType = "VERIFYEMAIL";
                                editText.setText("");
                                editText.setHint("Enter OTP");
                                button.setText("Verify");
                            } else if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Request type 1008 with the number and code. On OK with a body, phoneVerified is set and the
     * box shows the number again, green and disabled; the button is disabled too, so the row is
     * finished. Any other outcome keeps fieldType at VERIFYPHONE so the next click retries the
     * code; OTP_MISMATCH also marks the box.
     */
    private void verifyOtpPhone(String userPhoneNo, String otp, final EditText editText, final Button button) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Verifying phone");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1008;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.userPhoneNo = userPhoneNo;
            globalAsyncTaskParams.otp = otp;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null && output.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement element = jsonParser.parse(output.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            Utils.showSnackBar(referralLayout, getString(R.string.new_display_phone_verify_string));
                            phoneVerified = true;
                            editText.setText(verifiedPhone);
                            editText.setEnabled(false);
                            editText.setTextColor(getResources().getColor(R.color.stacked_green));
                            fieldType = "PHONE";
                            button.setEnabled(false);
                            return;
                        }
                        if (standardResponse != null) {
                            ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            if (standardResponse.getStatus_code().equalsIgnoreCase("OTP_MISMATCH"))
                                editText.setError(getString(R.string.otp_mismatch));
                        }
                        fieldType = "VERIFYPHONE";
                        return;
                    }
                    if (output != null)
                        ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                    fieldType = "VERIFYPHONE";
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Request type 1009 with the address and code. On OK with a body, emailVerified is set and the
     * row is locked with the address shown in green. Any other outcome leaves fieldType at
     * VERIFYEMAIL for another try; OTP_MISMATCH also marks the box.
     */
    private void verifyOTPEmail(String userEmail, String otp, final EditText editText, final Button button) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Verifying email");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1009;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.userEmail = userEmail;
            globalAsyncTaskParams.otp = otp;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (output != null && output.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement element = jsonParser.parse(output.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            Utils.showSnackBar(referralLayout, getString(R.string.new_display_email_verify_string));
                            emailVerified = true;
                            editText.setText(verifiedEmail);
                            editText.setEnabled(false);
                            editText.setTextColor(getResources().getColor(R.color.stacked_green));
                            fieldType = "EMAIL";
                            button.setEnabled(false);
                            return;
                        }
                        if (standardResponse != null) {
                            ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                            if (standardResponse.getStatus_code().equalsIgnoreCase("OTP_MISMATCH"))
                                editText.setError(getString(R.string.otp_mismatch));
                        }
                        fieldType = "VERIFYEMAIL";
                        return;
                    }
                    if (output != null)
                        ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                    fieldType = "VERIFYEMAIL";
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Date dialog that writes yyyy-MM-dd into the field. DatePicker months start at 0, hence the
     * +1: month index 2 and day 7 give "-03-07" after the year.
     */
    private void showDatePicker(final EditText dateText) {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.date_picker_dialog, null);
                final DatePicker datePicker = (DatePicker) dialogLayout.findViewById(R.id.datePicker);
                builder.setView(dialogLayout);
                builder.setTitle(getString(R.string.select_date_txt));
                builder.setPositiveButton(getResources().getText(R.string.OK), null);
                builder.setNegativeButton(getResources().getText(R.string.Cancel), null);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // The OK listener is attached in onShow, replacing the default one, so the
                        // dialog closes only after the text has been written.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dateText.setText(datePicker.getYear() + "-" + checkDigit(datePicker.getMonth() + 1)
                                        + "-" + checkDigit(datePicker.getDayOfMonth()));
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a spinner whose selected item view is a TextView: focus, error icon, red text, and the
     * error shown in place of the item text. Other item views are left as they are.
     */
    private void setSpinnerError(Spinner spinner, String error) {
        View selectedView = spinner.getSelectedView();
        if (selectedView != null && selectedView instanceof TextView) {
            spinner.requestFocus();
            TextView selectedTextView = (TextView) selectedView;
            selectedTextView.setError(error);
            selectedTextView.setTextColor(Color.RED);//just to highlight that this is an error
            selectedTextView.setText(error);//changes the selected item text to this
        }
    }

    /**
     * Request type 1046 with the verify uid and referral code. OK with a contest reward hides and
     * clears the referral panel, stores the reward and opens its dialog. Known refusal codes show
     * their own message in an error dialog; unknown codes go to the shared handler without a
     * dialog. HTTP 400 counts as an invalid code.
     */
    private void submitUserContestRefer(String verify_uid, String referral_code) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1046;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.verify_uid = verify_uid;
            globalAsyncTaskParams.referral_code = referral_code;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    // Default message; the status code mapping below replaces it.
                    int msgId = R.string.error_invalid_referral_code;
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement element = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                ContestRewardResponseObject contestRewardResponseObject = gson.fromJson(standardResponse.getBody(), ContestRewardResponseObject.class);
                                if (contestRewardResponseObject != null) {
                                    referralCodeInput.setText("");
                                    referralLayout.setVisibility(View.GONE);
                                    labelResponseData.setContest_reward(contestRewardResponseObject);
                                    showRewardLyt("CONTEST");
                                }
                            } else if (standardResponse != null) {
                                if (standardResponse.getStatus_code().equalsIgnoreCase("INVALID_REFERRAL_CODE"))
                                    msgId = R.string.error_invalid_referral_code;
                                else if (standardResponse.getStatus_code().equalsIgnoreCase("SAME_USER"))
                                    msgId = R.string.error_same_user;
                                else if (standardResponse.getStatus_code().equalsIgnoreCase("ALREADY_PARTICIPATED"))
                                    msgId = R.string.error_already_participated;
                                else if (standardResponse.getStatus_code().equalsIgnoreCase("NOT_FOUND"))
                                    msgId = R.string.contest_error_message_txt;
                                else {
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), referralLayout);
                                    return;
                                }
                                showErrorDialogBox(getString(msgId));
                            }
                        } else {
                            // HTTP 400 is answered with the invalid-code dialog instead of the
                            // generic HTTP message.
                            if (output.getRespCode() == 400) {
                                showErrorDialogBox(getString(R.string.error_invalid_referral_code));
                            } else
                                ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), referralLayout);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Moves the top pager forward one slide, wrapping to 0 after the last. The slide count is
     * imageUrls plus promotional_data, so with 3 + 2 = 5 slides it goes from item 4 back to 0.
     */
    public class SliderTimer extends TimerTask {
        @Override
        public void run() {
            // Timer runs this task on its own thread, so the page change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (labelResponseData.getCompany().getPromotional_data() != null) {
                        if (viewPager.getCurrentItem() < imageUrls.size() + labelResponseData.getCompany().getPromotional_data().size() - 1)
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        else
                            viewPager.setCurrentItem(0);
                    } else {
                        if (viewPager.getCurrentItem() < imageUrls.size() - 1)
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        else
                            viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Fills the tracking panel with one inflated row per track entry, in list order, and makes it
     * visible. The connector line is hidden on the last row only. The button switches the panel
     * between its full height and 200 pixels.
     */
    private void showTNTData(LabelResponseObject labelResponseData) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<TNTData> tntDatas = labelResponseData.getTrack_info();
        showMoreBtn = findViewById(R.id.show_more_btn);
        tntDetail = findViewById(R.id.tnt_detail);
        tntDetail.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = findViewById(R.id.demo_layout);
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < tntDatas.size(); i++) {
            View demo = inflater.inflate(R.layout.tnt_detail_view, linearLayout, false);
            View dot = demo.findViewById(R.id.status_dot);
            View line = demo.findViewById(R.id.line);
            TextView heading = demo.findViewById(R.id.level_heading);
            TextView data = demo.findViewById(R.id.level_data);
            if (tntDatas.size() - i == 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            // dispatched and received get their own dot shapes, a missing status gets the default,
            // and any other status keeps the dot the layout gives it.
            if (tntDatas.get(i).getStatus() != null) {
                if (tntDatas.get(i).getStatus().equalsIgnoreCase("dispatched")) {
                    dot.setBackground(getDrawable(R.drawable.status_shape_dispatch));
                }
                if (tntDatas.get(i).getStatus().equalsIgnoreCase("received")) {
                    dot.setBackground(getDrawable(R.drawable.status_shape_receive));
                }
            } else {
                dot.setBackground(getDrawable(R.drawable.status_shape_default));
            }

            if (tntDatas.get(i).getCompany_name() != null) {
                heading.setText(tntDatas.get(i).getCompany_name());
            }
            if (tntDatas.get(i).getData() != null) {
                data.setText(tntDatas.get(i).getData());
            }

            linearLayout.addView(demo);
        }

        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);

        showMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout.LayoutParams layoutParams;
                // The state is the button's own text: "show more" in any case expands the panel,
                // and anything else collapses it to 200 pixels.
                if (showMoreBtn.getText().toString().equalsIgnoreCase("show more")) {
                    showMoreBtn.setText("Show Less");
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                } else {
                    showMoreBtn.setText("Show More");
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                }
                layoutParams.setMargins(0, 12, 0, 0);
                relativeLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Both overloads show a snackbar anchored on referralLayout.
     */
    private void showToast(int messageId) {
        Utils.showSnackBar(referralLayout, messageId);
    }

    private void showToast(String message) {
        Utils.showSnackBar(referralLayout, message);
    }

    /**
     * Static forwarders for the NewDisplay* helper classes.
     */
    static String format(NewDisplay display, int number) {
        // Forwards to checkDigit, so 7 gives "07".
        return display.checkDigit(number);
    }

    /**
     * Goes straight to getOtpPhone, without the userPhoneExist step the form's button takes.
     */
    static void requestPhoneOtp(Button button, EditText editText, NewDisplay display, String userPhoneNo) {
        display.getOtpPhone(userPhoneNo, editText, button);
    }

    /**
     * Calls getOtpEmail directly, so the OTP request goes out without the userEmailExist lookup.
     */
    static void checkEmailExists(Button button, EditText editText, NewDisplay display, String userEmail) {
        display.getOtpEmail(userEmail, editText, button);
    }

    /**
     * Forwards to the int overload of showToast, a snackbar on referralLayout.
     */
    static void showToastId(NewDisplay display, int messageId) {
        display.showToast(messageId);
    }
}
