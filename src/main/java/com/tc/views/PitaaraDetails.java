/*
 * Shows one reward handed over in the launching intent and lets the user redeem it. updateLayout
 * binds the views, reads the reward and company extras, fills the header and expiry log, then
 * calls endUserCompanyStatus. That response sets companyStatus and redeemConfig and hands off to
 * setGiftLayout for gift rewards or to setLayout for the rest. setLayout picks a default
 * redemption mode, and the radio listeners switch modes by resetting shared fields (redeemVia,
 * conversions, slabMode, selectedGift) that the points watcher and slab spinner read to set
 * conversionFactor. The redeem button checks points, limits and numbers, then calls redeemGift,
 * redeemCashBack or redeemLoyaltyPoints.
 */
package com.tc.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.tc.adapters.ExpiryLogListAdapter;
import com.tc.adapters.LpGiftAdapter;
import com.tc.adapters.LpVoucherAdapter;
import com.tc.beans.CompanyResponseObject;
import com.tc.beans.EndUserCompanyStatusResponseObject;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.beans.LPGiftResponseObject;
import com.tc.beans.LPVoucherResponseObject;
import com.tc.beans.MobileOperatorResponseObject;
import com.tc.beans.RedeemConfigResponseObject;
import com.tc.beans.RedeemCoversionFactors;
import com.tc.beans.RewardExpiryLogResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.CountryToPhonePrefix;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * All view and state fields are public and shared. updateLayout binds the views,
 * endUserCompanyStatus fills companyStatus and redeemConfig, and the mode radios, text watchers
 * and spinners read and overwrite the redemption fields, so changing what one field means affects
 * every listener that touches it.
 */
public class PitaaraDetails extends BaseContextActivity {

    /**
     * rewardItem comes from the SELECTED_REWARD_ITEM extra. Its value, expiry log, terms,
     * instructions and images drive the header, the expiry text, the gift layout and the terms
     * sheet.
     */
    public EndUserRewardResponseObject rewardItem;
    /**
     * rewardType is compared against "lp", "cb" and "gift". The redeem button sends lp rewards
     * through redeemLoyaltyPoints, cb rewards through redeemCashBack and gift rewards through
     * redeemGift.
     */
    public String companyUid,rewardId,rewardType;
    public ImageView  companyImage, typeImage;
    public TextView expiryLogText, userPointsText, approveStatusText, redeemStatusText, bankStatusText, paytmStatusText, inactiveText, paytmTncText,
            bankTncText,companyNameText,rechargeStatusText,listDateText, equivalentText,operatorNameText;
    /**
     * company comes from the intent: the reward's own company, else the SELECTED_COMPANY_OBJECT
     * extra. companyStatus is parsed from the status response and carries the approval,
     * verification and hold flags, the running totals and the company config.
     */
    public EndUserCompanyStatusResponseObject companyStatus;
    public CompanyResponseObject company;
    public TextInputEditText redeemNumberInput,redeemPointsInput,rechargeNumberInput;
    public LinearLayout redeemNumberLayout, redeemPointsLayout,slabLayout,operatorLayout,rechargeNumberLayout,
            conversionRulesLayout,tncLayout,giftLayout,voucherLayout;
    public Spinner slabSpinner,operatorSpinner;
    public RadioGroup redeemRadioGroup;
    /**
     * redeemVia holds the selected mode as "PAYTM", "BANK", "RECHARGE", "LP_GIFT" or "LP_VOUCHER".
     * operatorId stays null until an operator is picked or auto-detected. enteredPoints keeps the
     * last non-empty points text as a decimal string.
     */
    public String redeemVia,redeemNumber,operatorId=null,enteredPoints="0";
    public RadioButton paytmRadio,bankRadio,giftRadio,voucherRadio,rechargeRadio;
    public Button redeemButton;
    /**
     * conversionFactor is points per unit of payout: the amount shown and checked is points ×
     * pointsValue ÷ conversionFactor, rounded to two decimals. pointsValue is set to 1.0 once the
     * company status arrives.
     */
    public double conversionFactor,pointsValue;
    /**
     * Holds the current mode's slab list only in FIXED slab mode. setSlabView clears it for RANGE
     * mode, and the radio listeners clear it for modes with a single conversion. The points
     * watcher uses whether it is null to choose how to find the factor.
     */
    public ArrayList<RedeemCoversionFactors> conversions=null;
    /**
     * Taken from companyStatus's company config once the status response arrives. It stays null
     * before that, and every redemption listener reads it.
     */
    public RedeemConfigResponseObject redeemConfig=null;
    /**
     * The slab spinner's position. It is used to index both conversions and the current mode's own
     * conversion list.
     */
    public int selectedSlabIndex;
    /**
     * Empty when the mode has at most one conversion or for non-lp rewards; setSlabView sets
     * "FIXED" or "RANGE".
     */
    public String slabMode="";
    public TableLayout conversionTable;
    public ImageView redeemNumberImage,rechargeNumberImage,upDownImage;
    public ListView giftListView, voucherListView;
    /**
     * Set by a tap in the gift list and cleared by the PAYTM, BANK and RECHARGE radios. The
     * LP_GIFT branch of the redeem button refuses to send while it is null.
     */
    public LPGiftResponseObject selectedGift;
    public BottomSheetDialog termsBottomSheet;
    public View termsView;
    /**
     * Shared by the request methods: each creates and shows a fresh dialog here, and its response
     * callback or exception handler dismisses it.
     */
    public ProgressDialog progressDialog=null;
    /**
     * Filled by autoDetectOperator. Spinner position p > 0 maps to operators.get(p - 1), and the
     * list is cleared whenever the recharge number is edited.
     */
    public ArrayList<MobileOperatorResponseObject> operators=null;
    /**
     * Kept in a field because it is indefinite and has to be dismissed later by
     * hideProfileSnackBar when the user switches mode.
     */
    public Snackbar profileSnackBar;
    /**
     * Created fresh by setLoyaltyPointVoucherLayout. It is sent only when it holds at least one
     * entry.
     */
    public HashMap<String,String> voucherMapping;

    /**
     * Disabling also switches to the gray background and text colour, so the button's look follows
     * its enabled state; enableRedeemButton restores the blue style.
     */
    private void disableRedeemButton(){
        redeemButton.setEnabled(false);
        redeemButton.setBackgroundResource(R.drawable.gray_button);
        redeemButton.setTextColor(getResources().getColor(R.color.colorGray));
    }

    private void enableRedeemButton(){
        redeemButton.setEnabled(true);
        redeemButton.setBackgroundResource(R.drawable.blue_button);
        redeemButton.setTextColor(getResources().getColor(R.color.colorLogo));
    }

    /**
     * *************************Helpers used by the listeners of this screen*******************************************
     */
    public static void lockRedeemButton(PitaaraDetails details) {
        // These static wrappers take the activity explicitly and forward to private members. The
        // anonymous listeners in updateLayout call them with PitaaraDetails.this.
        details.disableRedeemButton();
    }

    public static void unlockRedeemButton(PitaaraDetails details) {
        details.enableRedeemButton();
    }

    /**
     * Forwards to setSlabView, which expects the caller to have already set conversions and
     * redeemVia for the mode.
     */
    public static void applySlabView(PitaaraDetails details) {
        details.setSlabView();
    }

    public static void hideProfileBar(PitaaraDetails details) {
        details.hideProfileSnackBar();
    }

    /**
     * In BANK mode a complete profile shows nothing, while an incomplete one gets a snackbar
     * naming the missing details.
     */
    public static void showBankKycPrompt(PitaaraDetails details) {
        details.showCompleteProfileSnackBar("BANK");
    }

    /**
     * Used by the redeem button when neither typed points nor a visible slab spinner supply a
     * value.
     */
    public static void showSelectPointsPrompt(PitaaraDetails details) {
        details.showMsg("Select number of points");
    }

    /**
     * Routes to showMessageSnackbar (lowercase b), which is anchored on the points input. It does
     * not go to the result snackbar showMessageSnackBar.
     */
    public static void showSnackMessage(PitaaraDetails details, String message) {
        details.showMessageSnackbar(message);
    }

    public static void showErrorMessage(PitaaraDetails details) {
        details.showMsg(R.string.error_text2);
    }

    /**
     * Both showMsg overloads anchor the snackbar on userPointsText; the int form takes a string
     * resource id.
     */
    private void showMsg(String txt) {
        Utils.showSnackBar(userPointsText, txt);
    }

    private void showMsg(int id) {
        Utils.showSnackBar(userPointsText, id);
    }

    /**
     * *************************Load Image url to particular image view********************************************
     */
    private void loadImage(String url, ImageView imageView) {
        // Picasso fetches the URL off the main thread and sets the image on the view when it
        // arrives, so this returns before the image is shown.
        Picasso.get().load(url).into(imageView);
    }

    /**
     * **********************Method to set up gift Layout*******************************************************
     */
    private void setGiftLayout() {
        // Any exception while building the gift texts ends in the generic error snackbar instead
        // of stopping the screen.
        try {
            TextView availStatus = findViewById(R.id.AvailStatus);
            // A non-null redeemed timestamp means the gift was already used, so the redeemed
            // wording replaces the won wording. Both put the reward value and timestamp in bold
            // through the HTML string.
            if (rewardItem.getRedeemed_on_timestamp() != null) {
                availStatus.setText(Html.fromHtml(getString(R.string.you_have_redeemed_txt, "<b>" + rewardItem.getValue(), "<b>" + rewardItem.getRedeemed_on_timestamp())));
            } else {
                availStatus.setText(Html.fromHtml(getString(R.string.you_have_won_txt, "<b>" + rewardItem.getValue(), "<b>" + rewardItem.getAvailed_on_timestamp())));
            }

            TextView rewardCode = findViewById(R.id.giftId);
            // The reward id serves as the gift code. It is shown in bold blue monospace HTML, and
            // tapping it copies the id to the clipboard as plain text labelled CODE.
            rewardCode.setText(Html.fromHtml(getString(R.string.gift_code_is_text, "<br><b><font color='#008ee8' face='monospace'>" + rewardItem.getReward_id() + "</font></b>")));
            rewardCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("CODE", rewardItem.getReward_id());
                    clipboardManager.setPrimaryClip(clip);
                    Utils.showSnackBar(userPointsText, R.string.activity_pitaara_details_text3);
                }
            });

            TextView rewardCodeText = findViewById(R.id.copyGiftCode);
            rewardCodeText.setVisibility(View.VISIBLE);

            TextView giftTCDetails = findViewById(R.id.giftTNC);
            // The instructions and terms block appears when either one exists. LinkMovementMethod
            // makes links inside the HTML tappable.
            if (rewardItem.getTnc() != null || rewardItem.getRedemption_instructions() != null) {
                giftTCDetails.setText(Html.fromHtml(
                        "<b>" + getString(R.string.activity_pitaara_details_text2) + "</b>" + "<br>" + rewardItem.getRedemption_instructions()
                                + "<br><br>" + "<b>" + getString(R.string.title_activity_terms) + "</b>" + " <br>" + rewardItem.getTnc()));
                giftTCDetails.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            showMsg(R.string.error_text2);
        }
    }

    /**
     * ***************************Method to Setup Company details for display********************************************
     */
    private void setCompanyLayout() {
        //Setting company phone
        if (company.getCustomer_care_phone() != null && !company.getCustomer_care_phone().equalsIgnoreCase("")) {
            // Each contact row (phone, email, website) stays hidden unless the company field is
            // non-null and non-empty.
            LinearLayout companyPhoneLyt = findViewById(R.id.companyPhoneLyt);
            companyPhoneLyt.setVisibility(View.VISIBLE);
            TextView companyPhoneTxt = findViewById(R.id.companyPhoneText);
            // OR-ing UNDERLINE_TEXT_FLAG into the existing paint flags underlines the text without
            // clearing flags already set.
            companyPhoneTxt.setPaintFlags(companyPhoneTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            companyPhoneTxt.setText(company.getCustomer_care_phone());
            companyPhoneTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer prefilled with the tel: URI, so no call
                    // permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + company.getCustomer_care_phone()));
                    startActivity(intent);
                }
            });
        }

        //Setting Company Email
        if (company.getCustomer_care_email() != null && !company.getCustomer_care_email().equalsIgnoreCase("")) {
            LinearLayout companyEmailLyt = findViewById(R.id.companyEmailLyt);
            companyEmailLyt.setVisibility(View.VISIBLE);
            TextView companyEmailTxt = findViewById(R.id.companyEmailText);
            companyEmailTxt.setPaintFlags(companyEmailTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            companyEmailTxt.setText(company.getCustomer_care_email());
            companyEmailTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message/rfc822 type narrows the chooser to mail-capable apps.
                    // ActivityNotFoundException is caught for when no app can handle it, leaving
                    // only a stack trace.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822"); //Send Email Intent
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{company.getCustomer_care_email()});
                    try {
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        //Setting Website link
        if (company.getWebsite() != null && !company.getWebsite().equalsIgnoreCase("")) {
            LinearLayout companyWebsiteLyt = findViewById(R.id.companyWebsiteLyt);
            companyWebsiteLyt.setVisibility(View.VISIBLE);
            TextView companyWebTxt = findViewById(R.id.companyWebsiteText);
            // Wrapping the website in an anchor makes Html.fromHtml produce a URL span;
            // LinkMovementMethod then lets a tap open it.
            String website = "<a href='" + company.getWebsite() + "'>" + company.getWebsite() + "</a>";
            companyWebTxt.setText(Html.fromHtml(website));
            companyWebTxt.setMovementMethod(LinkMovementMethod.getInstance());
            companyWebTxt.setLinksClickable(true);
        }
    }

    /**
     * *************************Def: OnResult - Method to extract contact number*******************************************
     */
    @Override
    public final void onActivityResult(int PICK_CONTACT, int resultCode, Intent data) {
        // Handles request code 12, the code that openContacts and onRequestPermissionsResult use
        // to start the contact picker. Other codes fall through the switch.
        super.onActivityResult(PICK_CONTACT, resultCode, data);
        switch (PICK_CONTACT) {
            case (12):
                // Only a successful pick is read; a cancelled pick leaves both number fields
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // The picked contact URI is queried for its _ID and HAS_PHONE_NUMBER columns.
                    // Its phone rows are then looked up separately by CONTACT_ID.
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER comes back as the text "1" or "0", so it is parsed
                        // before being compared.
                        if (Integer.valueOf(hasPhone) == 1) {
                            // Query and loop for every phone number of the contact
                            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            // Every phone row of the contact is written in turn, so the field ends
                            // up holding the last number the cursor returns.
                            while (phoneCursor.moveToNext()) {
                                // NORMALIZED_NUMBER is the E.164 form, which starts with "+", the
                                // prefix the redeem button requires. The provider may leave it
                                // empty for a number it has not normalized.
                                String phone_no = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                                // In RECHARGE mode the number goes to the recharge field and the
                                // shown operator is cleared, since a new number needs operator
                                // detection again. Every other mode fills the payment number
                                // field.
                                if (redeemVia.equalsIgnoreCase("RECHARGE")) {
                                    rechargeNumberInput.setText(phone_no);
                                    operatorNameText.setText("");
                                } else
                                    redeemNumberInput.setText(phone_no);
                            }
                            // Both cursors are closed after reading so the contacts provider's
                            // resources are released.
                            phoneCursor.close();
                        }
                    }
                    c.close();
                }
                break;
        }

    }

    /**
     * Called in onCreate before setTitle and setContentView, so the title and the inflated layout
     * use the language stored in SharedData.
     */
    private void setLocale(String lang) {

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // Lowercasing turns a stored code such as "EN" into the lowercase form Locale expects.
        conf.setLocale(new Locale(lang.toLowerCase()));
        res.updateConfiguration(conf, dm);
    }

    /**
     * Configures the redemption panel for lp and cb rewards once companyStatus and redeemConfig
     * are set. It shows the approval, hold and limit texts, reveals the configured mode radios,
     * selects a default mode and prepares slabs or fixed points. It then adds the gift and voucher
     * lists and finally enables or disables the redeem button. Any exception ends in the generic
     * error snackbar.
     */
    private void setLayout() {
        try {
            // Clearing the points and equivalent texts first keeps a stale amount from an earlier
            // pass from carrying over. For cb the whole balance is then filled in and the field
            // disabled, so the user cannot change the amount.
            redeemPointsInput.setText("");
            equivalentText.setText("");
            redeemButton.setVisibility(View.VISIBLE);
            if (rewardType.equalsIgnoreCase("cb")) {
                redeemPointsInput.setText(SharedData.getUserPoints());
                redeemPointsInput.setEnabled(false);
            } else if (rewardType.equalsIgnoreCase("lp")) {
                redeemPointsInput.setEnabled(true);
            }
            // The terms row is shown when either terms or instructions exist; showTNCDetails fills
            // the sheet on tap.
            if (rewardItem.getTnc() != null || rewardItem.getRedemption_instructions() != null)
                tncLayout.setVisibility(View.VISIBLE);

            // An unapproved user gets the approval notice and the profile/KYC snackbar, and this
            // pass reveals no mode radio. The final check below then disables the redeem button.
            if (!companyStatus.isIs_approved()) {
                approveStatusText.setVisibility(View.VISIBLE);
                approveStatusText.setText("\n" + getResources().getText(R.string.fragment_point_text2) + "\n");
                //show KYC details snackbar
                showCompleteProfileSnackBar("");
            } else {
                LinearLayout lpCashBackLyt = findViewById(R.id.lpCashbackLyt);
                lpCashBackLyt.setVisibility(View.VISIBLE);
                // An empty stored balance skips mode setup, but the gift and voucher lists further
                // down are still considered.
                if (!"".equals(SharedData.getUserPoints())) {
                    if (rewardItem != null && companyStatus != null) {
                        if (redeemConfig.getPaytm() != null) {
                            // Child 0 of the radio group is revealed for a PAYTM config, child 1
                            // for BANK and child 2 for RECHARGE. The default-mode checks below
                            // read the visibility of paytmRadio, bankRadio and rechargeRadio, so
                            // these indexes must match the layout's child order.
                            redeemRadioGroup.getChildAt(0).setVisibility(View.VISIBLE);
                            //Paytm TnC
                            double daily_paytm_left = Double.parseDouble(redeemConfig.getPaytm().getDaily_limit()) - Double.parseDouble(companyStatus.getPaytm_today_total());
                            double monthly_paytm_left = Double.parseDouble(redeemConfig.getPaytm().getMonthly_limit()) - Double.parseDouble(companyStatus.getPaytm_month_total());
                            String paytm_add_to_msg = "- " + getString(R.string.fragment_point_text26) +  daily_paytm_left + "\n" + "- " +
                                    getString(R.string.fragment_point_text27) + monthly_paytm_left;
                            // cb texts list only the remaining limits. lp texts also give the
                            // minimum redemption and the first slab's lower value, both formatted
                            // with "##.##": at most two decimals and no forced trailing zeros.
                            if (rewardType.equalsIgnoreCase("cb")) {
                                paytmTncText.setText(getString(R.string.fragment_point_text4) + ":\n" + paytm_add_to_msg);
                            } else {
                                paytmTncText.setText(getString(R.string.fragment_point_text4) + ":\n" + "- " + getString(R.string.fragment_point_text28) + new DecimalFormat("##.##").format(Double.parseDouble(redeemConfig.getPaytm().getMin_redeem())) + "\n" +
                                        "- " + getString(R.string.fragment_point_text29) +
                                        new DecimalFormat("##.##").format(redeemConfig.getPaytm().getConversions().get(0).getLower_value()) + "\n" + paytm_add_to_msg);
                            }
                        }
                        if (redeemConfig.getBank() != null) {
                            redeemRadioGroup.getChildAt(1).setVisibility(View.VISIBLE);
                            //Bank TnC
                            double daily_bank_left = Double.parseDouble(redeemConfig.getBank().getDaily_limit()) - Double.parseDouble(companyStatus.getBank_today_total());
                            double monthly_bank_left = Double.parseDouble(redeemConfig.getBank().getMonthly_limit()) - Double.parseDouble(companyStatus.getBank_month_total());
                            String bank_add_to_msg = "- " + getString(R.string.fragment_point_text26) +  daily_bank_left + "\n" + "- " +
                                    getString(R.string.fragment_point_text27) + monthly_bank_left;
                            if (rewardType.equalsIgnoreCase("cb")) {
                                bankTncText.setText(getString(R.string.fragment_point_text6) + ":\n" + bank_add_to_msg);
                            } else {
                                bankTncText.setText(getString(R.string.fragment_point_text6) + ":\n" + "- " + getString(R.string.fragment_point_text28) + new DecimalFormat("##.##").format(Double.parseDouble(redeemConfig.getBank().getMin_redeem())) + "\n" +
                                        "- " + getString(R.string.fragment_point_text29) +
                                        new DecimalFormat("##.##").format(redeemConfig.getBank().getConversions().get(0).getLower_value()) + "\n" + bank_add_to_msg);
                            }
                        }
                        // RECHARGE only has its radio revealed here; it gets no terms text.
                        if (redeemConfig.getRecharge() != null)
                            redeemRadioGroup.getChildAt(2).setVisibility(View.VISIBLE);
                        ArrayList<RedeemCoversionFactors> slab = null;
                        // The default mode is the first visible one of PAYTM, BANK and RECHARGE,
                        // in that order. redeemVia is set before setSlabView runs because
                        // addConversionChart picks its list by redeemVia.
                        if (paytmRadio.getVisibility() == View.VISIBLE) {
                            redeemVia = "PAYTM";
                            paytmRadio.setChecked(true);
                            //Check Verification
                            paytmStatusText.setVisibility(View.VISIBLE);
                            // An lp reward with more than one conversion uses slabs. Otherwise
                            // there is no slab UI, and if the first conversion's lower and higher
                            // values are equal, the points are fixed to that value and the input
                            // is disabled. For example, a single conversion of 500 to 500 fills in
                            // 500 and locks the field.
                            if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getPaytm().getConversions().size() > 1) {
                                slab = redeemConfig.getPaytm().getConversions();
                                conversions = slab;
                                setSlabView();
                            } else {
                                conversions = null;
                                slabLayout.setVisibility(View.GONE);
                                redeemPointsLayout.setVisibility(View.VISIBLE);
                                if (redeemConfig.getPaytm().getConversions().get(0).getHigher_value() != null && redeemConfig.getPaytm().getConversions().get(0).getHigher_value().equals(redeemConfig.getPaytm().getConversions().get(0).getLower_value())) {
                                    redeemPointsInput.setText("" + redeemConfig.getPaytm().getConversions().get(0).getLower_value());
                                    redeemPointsInput.setEnabled(false);
                                }
                            }
                        } else if (bankRadio.getVisibility() == View.VISIBLE) {
                            redeemVia = "BANK";
                            bankRadio.setChecked(true);
                            // BANK is still selected when the account is unverified, but the
                            // status text and the BANK profile prompt are shown. The final check
                            // keeps the redeem button from being enabled.
                            if (!companyStatus.isIs_bank_verified()) {
                                //Check Verification
                                bankStatusText.setVisibility(View.VISIBLE);
                                //show KYC details snackbar
                                showCompleteProfileSnackBar("BANK");
                            }
                            if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getBank().getConversions().size() > 1) {
                                slab = redeemConfig.getBank().getConversions();
                                conversions = slab;
                                setSlabView();
                            } else {
                                conversions = null;
                                slabLayout.setVisibility(View.GONE);
                                redeemPointsLayout.setVisibility(View.VISIBLE);
                                if (redeemConfig.getBank().getConversions().get(0).getHigher_value() != null && redeemConfig.getBank().getConversions().get(0).getHigher_value().equals(redeemConfig.getBank().getConversions().get(0).getLower_value())) {
                                    redeemPointsInput.setText("" + redeemConfig.getBank().getConversions().get(0).getLower_value());
                                    redeemPointsInput.setEnabled(false);
                                }
                            }

                        } else if (rechargeRadio.getVisibility() == View.VISIBLE) {
                            redeemVia = "RECHARGE";
                            rechargeRadio.setChecked(true);
                            rechargeStatusText.setVisibility(View.VISIBLE);
                            if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getRecharge().getConversions().size() > 1) {
                                slab = redeemConfig.getRecharge().getConversions();
                                conversions = slab;
                                setSlabView();
                            } else {
                                conversions = null;
                                slabLayout.setVisibility(View.GONE);
                                redeemPointsLayout.setVisibility(View.VISIBLE);
                                if (redeemConfig.getRecharge().getConversions().get(0).getHigher_value() != null && redeemConfig.getRecharge().getConversions().get(0).getHigher_value().equals(redeemConfig.getRecharge().getConversions().get(0).getLower_value())) {
                                    redeemPointsInput.setText("" + redeemConfig.getRecharge().getConversions().get(0).getLower_value());
                                    redeemPointsInput.setEnabled(false);
                                }
                            }

                        }
                    }

                    // The payment number field is prefilled with the user's phone when PAYTM is
                    // offered, otherwise the recharge field when RECHARGE is offered. When the
                    // company is approved and transfer details are not editable after approval,
                    // the field is locked and its contact-picker image hidden.
                    if (paytmRadio.getVisibility() == View.VISIBLE) {
                        redeemNumberLayout.setVisibility(View.VISIBLE);
                        redeemNumberInput.setVisibility(View.VISIBLE);
                        redeemNumberInput.setText(SharedData.getUserPhoneNo());
                        if (companyStatus.isIs_approved() && !companyStatus.getIs_transfer_details_editable_after_approval()) {
                            redeemNumberImage.setVisibility(View.GONE);
                            redeemNumberInput.setEnabled(false);
                        }
                    } else if (rechargeRadio.getVisibility() == View.VISIBLE) {
                        rechargeNumberLayout.setVisibility(View.VISIBLE);
                        rechargeNumberInput.setText(SharedData.getUserPhoneNo());
                        if (companyStatus.isIs_approved() && !companyStatus.getIs_transfer_details_editable_after_approval()) {
                            rechargeNumberImage.setVisibility(View.GONE);
                            rechargeNumberInput.setEnabled(false);
                        }
                    }

                    // The gift and voucher panels start hidden; only their radios open them.
                    giftLayout.setVisibility(View.GONE);
                    voucherLayout.setVisibility(View.GONE);
                }
                // Gift and voucher lists are built only for lp rewards whose company config has a
                // non-empty list, and this runs even when the stored balance is empty.
                if (companyStatus.getCompany_config().getLp_config().getLp_gifts() != null && companyStatus.getCompany_config().getLp_config().getLp_gifts().size() != 0 && rewardType.equalsIgnoreCase("lp")) {
                    setGiftList();
                }

                if (companyStatus.getCompany_config().getLp_config().getLp_vouchers() != null && companyStatus.getCompany_config().getLp_config().getLp_vouchers().size() != 0 && rewardType.equalsIgnoreCase("lp")) {
                    setLoyaltyPointVoucherLayout();
                }

            }
            // An on-hold redemption shows its notice, and the check below then disables the
            // button.
            if (companyStatus.isIs_redeem_on_hold()) {
                redeemStatusText.setVisibility(View.VISIBLE);
                redeemStatusText.setText(getResources().getText(R.string.fragment_point_text11));
            }
            // The button is enabled only with a non-empty balance, approval, no hold, the
            // redemption window open for this reward type and, when BANK is checked, a verified
            // bank account.
            if (!"".equals(SharedData.getUserPoints()) && companyStatus.isIs_approved() && !companyStatus.isIs_redeem_on_hold()) {
                switch (rewardType) {
                    case "lp":
                        // When lp redemption is inactive and a redemption duration is configured,
                        // the window's from and to values are shown, each followed by the text
                        // Utils.ordinalNo returns for it. All five mode radios and the button are
                        // then disabled, and setLayout stops here.
                        if (!redeemConfig.getRedemption_active().isLp() && !redeemConfig.getRedemption_duration().isJsonNull()) {
                            inactiveText.setText("You can redeem from " + redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("from").getAsString() + Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("from").getAsString()) + " to " + redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("to").getAsString()+Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("to").getAsString()) +" of every month.");
                            inactiveText.setVisibility(View.VISIBLE);
                            paytmRadio.setEnabled(false);
                            bankRadio.setEnabled(false);
                            giftRadio.setEnabled(false);
                            voucherRadio.setEnabled(false);
                            rechargeRadio.setEnabled(false);
                            disableRedeemButton();
                            return;
                        }
                        break;

                    case "cb":
                        // The cb check mirrors the lp one, using the "cb" entry of the duration
                        // object.
                        if (!redeemConfig.getRedemption_active().isCb() && !redeemConfig.getRedemption_duration().isJsonNull()) {
                            inactiveText.setText("You can redeem from " + redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("from").getAsString() + Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("from").getAsString()) + " to " + redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("to").getAsString()+Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("to").getAsString())+" of every month.");
                            inactiveText.setVisibility(View.VISIBLE);
                            paytmRadio.setEnabled(false);
                            bankRadio.setEnabled(false);
                            giftRadio.setEnabled(false);
                            voucherRadio.setEnabled(false);
                            rechargeRadio.setEnabled(false);
                            disableRedeemButton();
                            return;
                        }
                        break;
                }
                // Returning here leaves the button's current state untouched instead of enabling
                // it while the checked BANK mode has no verified account.
                if (bankRadio.isChecked() && !companyStatus.isIs_bank_verified())
                    return;
                enableRedeemButton();
            } else {
                // A missing balance, no approval or a hold leaves the button disabled.
                disableRedeemButton();
            }
        } catch (Exception e) {
            showMsg(R.string.error_text2);
        }
    }

    /**
     * Builds a fresh voucherMapping and hands it, together with the voucher list and
     * redeemPointsInput, to LpVoucherAdapter. This activity only checks the map's size and sends
     * it, so its entries come from that adapter.
     */
    private void setLoyaltyPointVoucherLayout() {
        voucherMapping =new HashMap<>();
        ArrayList<LPVoucherResponseObject> lp_vouchers = companyStatus.getCompany_config().getLp_config().getLp_vouchers();
        LpVoucherAdapter vAdapter = new LpVoucherAdapter(getApplicationContext(), R.layout.lp_voucher_item_layout, lp_vouchers,redeemPointsInput,voucherMapping);
        voucherListView.setAdapter(vAdapter);
        Utils.setListViewHeightBasedOnChildren(voucherListView);
        // Revealing the voucher radio is what makes LP_VOUCHER selectable; the radio stays
        // disabled for an unapproved company.
        voucherRadio.setVisibility(View.VISIBLE);
        if (!companyStatus.isIs_approved())
            voucherRadio.setEnabled(false);
    }

    /**
     * *************************Method to setup gift list*************************************************************
     */
    private void setGiftList() {
        // Builds the lp gift list. Tapping a gift copies its point cost into redeemPointsInput and
        // keeps it as selectedGift, which the LP_GIFT branch of the redeem button sends by its
        // gift uid.
        final ArrayList<LPGiftResponseObject> giftList = companyStatus.getCompany_config().getLp_config().getLp_gifts();
        LpGiftAdapter gAdapter = new LpGiftAdapter(getApplicationContext(), R.layout.lp_gift_item_layout, giftList);
        giftListView.setAdapter(gAdapter);

        Utils.setListViewHeightBasedOnChildren(giftListView);
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires the points watcher. With LP_GIFT selected, the watcher
                // only stores enteredPoints and clears the equivalent text, or locks the button
                // when lp redemption is inactive.
                redeemPointsInput.setText(giftList.get(position).getGift_points());
                selectedGift=giftList.get(position);
            }
        });
        giftRadio.setVisibility(View.VISIBLE);
        if (!companyStatus.isIs_approved())
            giftRadio.setEnabled(false);
    }

    /**
     * Decides between fixed slabs and ranges from the first conversion alone: equal lower and
     * higher values mean FIXED, and any other pair means RANGE. It expects conversions to hold the
     * current mode's list and redeemVia to name that mode.
     */
    private void setSlabView() {
        try {
            ArrayList<String> slab_list = new ArrayList<>();
            // Example: [100–100, 200–200, 500–open] is FIXED, and the spinner lists each lower
            // value, with " and above" added to the open-ended last one. [100–499, 500–open] is
            // RANGE.
            if (conversions.get(0).getLower_value().equals(conversions.get(0).getHigher_value())) {
                slabMode = "FIXED";
                slabLayout.setVisibility(View.VISIBLE);
                redeemPointsLayout.setVisibility(View.GONE);
                for (int i = 0; i < conversions.size(); i++) {
                    if (conversions.get(i).getHigher_value() != null)
                        slab_list.add("" + conversions.get(i).getLower_value());
                    else
                        slab_list.add("" + conversions.get(i).getLower_value() + " and above");
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, slab_list);
                slabSpinner.setAdapter(adapter);
            } else {
                slabLayout.setVisibility(View.GONE);
                redeemPointsLayout.setVisibility(View.VISIBLE);
                slabMode = "RANGE";
                // Clearing conversions in RANGE mode makes the points watcher, which checks
                // conversions for null, scan the ranges for the entered value instead of using a
                // spinner index.
                conversions = null;
                // The chart is appended to conversionTable. The mode radios call removeAllViews
                // before rebuilding, so rows from an earlier mode do not pile up.
                addConversionChart();
            }
        } catch (Exception e) {
            // Failures only print a stack trace, leaving the slab and points layouts as they were.
            e.printStackTrace();
        }
    }

    /**
     * Builds the three-column conversion table (lower value, higher value, amount per point) for
     * the mode in redeemVia. The local conversions shadows the field, which setSlabView has just
     * set to null.
     */
    private void addConversionChart() {
        ArrayList<RedeemCoversionFactors> conversions = null;
        // A redeemVia other than PAYTM, BANK or RECHARGE leaves the local list null.
        switch (redeemVia) {
            case "PAYTM":
                conversions = redeemConfig.getPaytm().getConversions();
                break;
            case "BANK":
                conversions = redeemConfig.getBank().getConversions();
                break;
            case "RECHARGE":
                conversions = redeemConfig.getRecharge().getConversions();
                break;
        }
        conversionRulesLayout.setVisibility(View.VISIBLE);
        // Stretching all columns spreads the three columns across the table's width.
        conversionTable.setStretchAllColumns(true);

        TableRow tblRowHeader = new TableRow(this);
        tblRowHeader.setPadding(5, 5, 5, 5);
        tblRowHeader.setBackgroundResource(R.drawable.table_row_bg);
        TextView textDate = new TextView(this);
        textDate.setPadding(2, 0, 2, 0);
        textDate.setText("Lower Range");
        textDate.setGravity(Gravity.CENTER);
        textDate.setBackgroundResource(R.drawable.table_cell_bg);
        tblRowHeader.addView(textDate);
        TextView textDetail = new TextView(this);
        textDetail.setPadding(2, 0, 2, 0);
        textDetail.setText("Higher Range");
        textDetail.setGravity(Gravity.CENTER);
        textDetail.setBackgroundResource(R.drawable.table_cell_bg);
        tblRowHeader.addView(textDetail);
        TextView textPrice = new TextView(this);
        textPrice.setPadding(2, 0, 2, 0);
        textPrice.setText("Amount(in Rs.)/point");
        textPrice.setGravity(Gravity.CENTER);
        textPrice.setBackgroundResource(R.drawable.table_cell_bg);
        tblRowHeader.addView(textPrice);

        //To add the header-row
        conversionTable.addView(tblRowHeader);

        // One row per conversion, in list order; the last row gets table_row_last_bg instead of
        // the normal row background.
        for (int i = 0; i < conversions.size(); i++) {
            TableRow tblRow = new TableRow(this);
            tblRow.setPadding(5, 5, 5, 5);
            tblRow.setBackgroundResource(R.drawable.table_row_bg);

            TextView tvDate = new TextView(this);
            tvDate.setPadding(2, 0, 2, 0);
            tvDate.setText("" + conversions.get(i).getLower_value());
            tvDate.setGravity(Gravity.CENTER);
            tvDate.setBackgroundResource(R.drawable.table_cell_bg);
            tblRow.addView(tvDate);

            TextView tvDetail = new TextView(this);
            tvDetail.setPadding(2, 0, 2, 0);
            String value;
            // An open-ended slab has no higher value, so its cell shows " > " followed by the
            // lower value.
            if (conversions.get(i).getHigher_value() != null)
                value = "" + conversions.get(i).getHigher_value();
            else
                value = " > " + conversions.get(i).getLower_value();
            tvDetail.setText(value);
            tvDetail.setGravity(Gravity.CENTER);
            tvDetail.setBackgroundResource(R.drawable.table_cell_bg);
            tblRow.addView(tvDetail);

            TextView tvPrice = new TextView(this);
            tvPrice.setPadding(2, 0, 2, 0);
            // The third column inverts the factor into amount per point with at most two decimals:
            // factor 4 shows 0.25 and factor 3 shows 0.33.
            String factor = "" + new DecimalFormat("##.##").format(1.0 / conversions.get(i).getFactor());
            tvPrice.setText(factor);
            tvPrice.setGravity(Gravity.CENTER);
            tvPrice.setBackgroundResource(R.drawable.table_cell_bg);
            tblRow.addView(tvPrice);

            if (i == conversions.size() - 1)
                tblRow.setBackgroundResource(R.drawable.table_row_last_bg);
            conversionTable.addView(tblRow);
        }
    }


    /**
     * ***********************************Autodetect phone operator********************************************************************
     */
    public void autoDetectOperator(View v) {
        // Looks up mobile operators for the number in rechargeNumberInput and fills
        // operatorSpinner. The recharge number watcher clears the result whenever that number
        // changes, so detection has to follow the last edit.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalParams = new GlobalAsyncTaskParams();
            globalParams.activityContext = this;
            globalParams.funcType = 1050;
            // The number is sent exactly as typed, without the country prefix the redeem button
            // adds.
            globalParams.userPhoneNo = rechargeNumberInput.getText().toString();
            globalParams.company_uid = companyUid;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    // 0 is the only response code treated as success. Any other non-null response
                    // is reported through showHTTPErrorCodeMessage, and a null response shows
                    // nothing.
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonElement = parser.parse(netResponse.getRespData());
                        Gson g = new Gson();
                        StandardResponse sr = g.fromJson(jsonElement, StandardResponse.class);
                        if (sr != null && sr.getStatus_code().equals("OK") && sr.getBody()!=null) {
                            //process the response data
                            if (sr.getStatus_code().equals("OK")) {
                                // The operators come from the body's "list" member; a JSON null
                                // there leaves operators as it was.
                                JsonElement json = sr.getBody().getAsJsonObject().get("list");
                                if(!json.isJsonNull()) {
                                    JsonArray jsonArray = json.getAsJsonArray();
                                    Type listType = new TypeToken<ArrayList<MobileOperatorResponseObject>>() {
                                    }.getType();
                                    operators = g.fromJson(jsonArray, listType);
                                }
                                // Spinner position 0 holds the "Select" placeholder, so operator i
                                // sits at position i + 1; the operator spinner listener subtracts
                                // one to map back.
                                if (operators!=null && operators.size() > 0) {
                                    ArrayList<String> operatorsList = new ArrayList<>();
                                    operatorsList.add("Select");
                                    for (int i=0; i<operators.size();i++) {
                                        if(operators.get(i).getOperator_name() != null)
                                            operatorsList.add(operators.get(i).getOperator_name());
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(PitaaraDetails.this, android.R.layout.simple_spinner_dropdown_item, operatorsList);
                                    operatorSpinner.setAdapter(adapter);
                                    // With exactly one operator it is chosen automatically:
                                    // operatorId is set and the spinner moves to position 1, the
                                    // entry after the placeholder.
                                    if (operators.size() == 1) {
                                        operatorId=operators.get(0).getOperator_id();
                                        operatorSpinner.setSelection(1);
                                        operatorNameText.setText(getString(R.string.operator_txt)+operators.get(0).getOperator_name());
                                    }
                                    // The operator row is revealed only when at least one operator
                                    // came back.
                                    operatorLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }else {
                            // A parsed response with a non-OK status, or with no body, goes to
                            // ErrorHandling; an unparseable one shows nothing.
                            if(sr != null)
                                ErrorHandling.showAPIErrorMessages(sr.getStatus_code(), getApplicationContext(), userPointsText);
                        }
                    }else {
                        if(netResponse != null)
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), userPointsText);
                    }
                }
            }).execute(globalParams);
        } catch (Exception e) {
            // If building or starting the request throws, the dialog shown above is dismissed so
            // the screen is not left blocked.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * ******************************************Method to call get end user company status API***********************************************
     */
    public void endUserCompanyStatus() {
        // Fetches the user's status for this company, using the stored phone and email and
        // companyUid. On success it reveals parentLyt and runs setGiftLayout or setLayout, which
        // both depend on the companyStatus and redeemConfig set here and so run only after this
        // response.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalParams = new GlobalAsyncTaskParams();
            globalParams.funcType = 1021;
            globalParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
            globalParams.userEmail = "" + SharedData.getUserEmail();
            globalParams.company_uid = companyUid;
            globalParams.activityContext = getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonElement = parser.parse(netResponse.getRespData());
                        Gson g = new Gson();
                        StandardResponse sr = g.fromJson(jsonElement, StandardResponse.class);
                        if (sr != null && sr.getStatus_code().equals("OK")&& sr.getBody()!=null) {
                            //process the response data
                            companyStatus = g.fromJson(sr.getBody(), EndUserCompanyStatusResponseObject.class);
                            if (companyStatus != null) {
                                LinearLayout parentLyt = findViewById(R.id.parentLyt);
                                parentLyt.setVisibility(View.VISIBLE);
                                // redeemConfig must be taken from the parsed status before
                                // setLayout runs, since setLayout reads it throughout.
                                redeemConfig = companyStatus.getCompany_config().getRedeem_config();
                                // pointsValue is fixed at 1.0, so every earning and payout reduces
                                // to points divided by conversionFactor.
                                pointsValue=1.0;

                                // Gift rewards skip the redemption panel and only get the gift
                                // code and instructions.
                                if(rewardType.equalsIgnoreCase("gift"))
                                    setGiftLayout();
                                else
                                    setLayout();
                            }
                        } else {
                            if(sr != null)
                                ErrorHandling.showAPIErrorMessages(sr.getStatus_code(), getApplicationContext(), userPointsText);
                        }
                    } else {
                        if(netResponse != null)
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), userPointsText);
                    }
                }
            }).execute(globalParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * ******************************************---------dialog--------***********************************************
     */
    private void showExpiryModal() {
        // Lists the full expiry log in a dialog that closes on back or outside touch. The header
        // shows the current balance worded by reward type: cb as an amount after "Rs. ", lp
        // followed by " points", and gift as the bare value.
        String cashText;
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.expiry_dialog_listview);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView lv = dialog.findViewById(R.id.expiryListView);
        TextView tv = dialog.findViewById(R.id.expiryTextView);

        switch (rewardType) {
            case "cb":
                cashText = getString(R.string.fragment_point_text21) + "\n" + "Rs. " + SharedData.getUserPoints();
                tv.setText(cashText);
                break;
            case "lp":
                cashText = getString(R.string.fragment_point_text21) + "\n" + SharedData.getUserPoints() + " points";
                tv.setText(cashText);
                break;
            case "gift":
                cashText = getString(R.string.available_gift_txt) + "\n" + SharedData.getUserPoints();
                tv.setText(cashText);
                break;
        }

        // The adapter gets the log after updateLayout has reordered it, so entries without a
        // timestamp come last.
        ExpiryLogListAdapter eAdapter = new ExpiryLogListAdapter(this, R.layout.expiry_listitem, rewardItem.getExpiry_log(), rewardType);
        lv.setAdapter(eAdapter);
        dialog.show();
    }

    /**
     * *************************************Show snack message for profile updation*******************************************
     */
    private void showProfileSnackBar(String message) {
        // The profile snackbar stays until dismissed. Its update action stores 1 through
        // SharedData.storeActIntent before opening Home.
        profileSnackBar = Snackbar.make(approveStatusText, message, Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.snackbar_update_btn_txt), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent m_intent = new Intent(getApplicationContext(), Home.class);
                SharedData.storeActIntent(1);
                startActivity(m_intent);
            }
        });
        profileSnackBar.show();
    }

    private void hideProfileSnackBar() {
        // The snackbar exists only after showProfileSnackBar has run, hence the null check. The
        // PAYTM, gift, voucher and recharge radios call this when the user switches mode.
        if (profileSnackBar != null)
            profileSnackBar.dismiss();
    }

    /**
     * *************************************Method to show message snackbar*******************************************
     */
    private void showMessageSnackbar(String message) {
        // Unlike showMessageSnackBar, this goes through Utils.showSnackBar anchored on
        // redeemPointsInput. It carries the redeem button's validation messages and the recharge
        // country-code check.
        Utils.showSnackBar(redeemPointsInput, message);
    }

    private void showCompleteProfileSnackBar(String mode) {
        // A profile counts as complete when it is saved and both first name and address are
        // non-empty. With a complete profile, non-BANK modes show the KYC state from kyc_config
        // and BANK shows nothing. An incomplete profile gets a snackbar naming what is missing.
        if (SharedData.getIsUserInfoSaved() && !SharedData.getFirstName().equalsIgnoreCase("") && !SharedData.getUserAddr().equalsIgnoreCase("")) {
            if (!mode.equalsIgnoreCase("BANK")) {
                String message;
                if (companyStatus.getKyc_config() != null) {
                    // kyc_config is read as a JSON object whose "status" picks the wording:
                    // "not_started" and "pending" put their prefix before its "message", and any
                    // other status uses the KYC-complete text.
                    String state = companyStatus.getKyc_config().getAsJsonObject().get("status").getAsString();
                    String kycMsg = companyStatus.getKyc_config().getAsJsonObject().get("message").getAsString();
                    if (state.equalsIgnoreCase("not_started"))
                        message = "KYC is incomplete." + kycMsg;
                    else if (state.equalsIgnoreCase("pending"))
                        message = "KYC is pending." + kycMsg;
                    else
                        message = getString(R.string.kyc_is_complete_msg);
                    Utils.showKYCSnackBar(this, approveStatusText, message, companyUid, company.getName());
                }
            }
        } else {
            String message;
            // Unsaved info with a name and address present means only contact fields can be
            // missing. Both empty, phone empty or email empty each get their own text, and with
            // both present nothing is shown.
            if ((!SharedData.getIsUserInfoSaved() && !SharedData.getFirstName().equalsIgnoreCase("") && !SharedData.getUserAddr().equalsIgnoreCase(""))) {
                if (SharedData.getUserEmail().equalsIgnoreCase("") && SharedData.getUserPhoneNo().equalsIgnoreCase(""))
                    message = getString(R.string.kyc_details_text, "Email and Mobile Number");
                else if (SharedData.getUserPhoneNo().equalsIgnoreCase(""))
                    message = getString(R.string.kyc_details_text, "Mobile Number");
                else if (SharedData.getUserEmail().equalsIgnoreCase(""))
                    message = getString(R.string.kyc_details_text, "Email");
                else
                    return;
            } else if (SharedData.getIsUserInfoSaved() && SharedData.getFirstName().equalsIgnoreCase("") && !SharedData.getUserAddr().equalsIgnoreCase("")) {
                // Saved info with exactly one of name or address empty names just that field.
                message = getString(R.string.kyc_details_text, "Name");
            } else if (SharedData.getIsUserInfoSaved() && !SharedData.getFirstName().equalsIgnoreCase("") && SharedData.getUserAddr().equalsIgnoreCase("")) {
                message = getString(R.string.kyc_details_text, "Address");
            } else if (SharedData.getUserEmail().equalsIgnoreCase("")) {
                // The remaining cases are unsaved info missing a name or an address, or saved info
                // missing both. These list email, mobile number or both, together with name and
                // address.
                message = getString(R.string.kyc_details_text, "Email, Name and Address");
            } else if (SharedData.getUserPhoneNo().equalsIgnoreCase(""))
                message = getString(R.string.kyc_details_text, "Mobile Number, Name and Address");
            else
                message = getString(R.string.kyc_details_text, "Email, Mobile Number, Name and Address");
            showProfileSnackBar(message);
        }
    }

    /**
     * *************************************Method to show result snackbar*******************************************
     */
    private void showMessageSnackBar(String message) {
        // A long snackbar with a Cancel action whose handler is empty; tapping the action still
        // closes the snackbar, since Snackbar dismisses itself after an action click. The redeem
        // methods use it for server replies.
        Snackbar mySnackbar = Snackbar.make(approveStatusText, message, Snackbar.LENGTH_LONG).setAction("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mySnackbar.show();
    }

    /**
     * *************************************Method to show result snackbar*******************************************
     */
    private void showPitaaraHistoryMessageSnackBar(String message) {
        // Used after a voucher redemption. The indefinite snackbar's OK action opens
        // PitaaraHistoryActivity, and the message view allows five lines so the appended voucher
        // hint fits.
        try {
            Snackbar mySnackbar = Snackbar.make(redeemPointsInput, message, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PitaaraDetails.this, PitaaraHistoryActivity.class);
                    startActivity(intent);
                }
            });
            // snackbar_text is the id of the Material snackbar's message view, looked up here to
            // raise its line limit.
            TextView textView = (mySnackbar.getView().findViewById(R.id.snackbar_text));
            textView.setMaxLines(5);  // show multiple line
            mySnackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ***************************Method to redeem online rewards*****************************************************
     */
    public void redeemCashBack(String redeem_mode, String toNumber, String toRechargeNumber, String recharge_operator_id) {
        // Sends a cash-back redemption for rewardId in the given mode; the redeem button passes
        // "paytm", "bank" or "recharge". The payment and recharge numbers get a country prefix
        // where needed, and the response updates userPointsText with the pending amount.
        try {
            if (redeem_mode.equalsIgnoreCase("recharge")) {
                // For recharge, when a stored ISO code exists the recharge number must contain it
                // as a substring; otherwise a hint is shown and no request is sent.
                if (!SharedData.getISOCode().isEmpty() && !toRechargeNumber.contains(SharedData.getISOCode())) {
                    showMessageSnackbar(getString(R.string.recharge_number_with_country_msg, SharedData.getISOCode()));
                    return;
                }
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalParams = new GlobalAsyncTaskParams();
            globalParams.funcType = 1032;
            globalParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalParams.userEmail = SharedData.getUserEmail();
            globalParams.company_uid = companyUid;
            globalParams.reward_id = rewardId;
            globalParams.redeem_via = redeem_mode;
            globalParams.activityContext = getApplicationContext();
            //Send phone no. with country code
            if (!toNumber.equalsIgnoreCase(SharedData.getUserPhoneNo())) {
                // A number other than the user's own that is non-empty and has no "+" gets the
                // prefix for the device's country, while an empty one leaves paytm_to unset. The
                // redeem button passes either "" or a number starting with "+", so its calls do
                // not reach the prefixing branch.
                if (!toNumber.equalsIgnoreCase("")) {
                    if (!toNumber.contains("+"))
                        globalParams.paytm_to = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + toNumber;
                    else
                        globalParams.paytm_to = toNumber;
                }
            } else {
                globalParams.paytm_to = toNumber;
            }

            if (!toRechargeNumber.equalsIgnoreCase(SharedData.getUserPhoneNo())) {
                if (!toRechargeNumber.equalsIgnoreCase("")) {
                    if (!toRechargeNumber.contains("+"))
                        globalParams.recharge_to = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + toRechargeNumber;
                    else
                        globalParams.recharge_to = toRechargeNumber;
                }
            } else {
                globalParams.recharge_to = toRechargeNumber;
            }
            // The operator id is passed for every mode; for non-recharge modes the redeem button
            // supplies an empty string.
            globalParams.recharge_operator_id = recharge_operator_id;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonElement = parser.parse(netResponse.getRespData());
                        Gson g = new Gson();
                        StandardResponse sr = g.fromJson(jsonElement, StandardResponse.class);
                        if (sr != null) {
                            // OK, PENDING and FAIL with a non-null body all show the server
                            // message and pending amount. NOT_FOUND shows cash_back_message, and
                            // any other status goes to ErrorHandling.
                            if (sr.getStatus_code().equals("OK") && sr.getBody() != null && !sr.getBody().isJsonNull()) {
                                //process the response data
                                if (sr.getStatus_code().equals("OK")) {
                                    String message = sr.getBody().getAsJsonObject().get("message").getAsString();
                                    String pending_amount = sr.getBody().getAsJsonObject().get("pending_amount").getAsString();
                                    // userPointsText is rewritten with the cash-back label and the
                                    // pending amount from the body, replacing the balance text set
                                    // by updateLayout.
                                    userPointsText.setText(getResources().getText(R.string.fragment_point_text18) + pending_amount);
                                    showMessageSnackBar(message);
                                }
                            } else {
                                if ((sr.getStatus_code().equals("PENDING")
                                        || sr.getStatus_code().equals("FAIL")) && sr.getBody() != null && !sr.getBody().isJsonNull()) {
                                    String message = sr.getBody().getAsJsonObject().get("message").getAsString();
                                    String pending_amount = sr.getBody().getAsJsonObject().get("pending_amount").getAsString();
                                    userPointsText.setText(getResources().getText(R.string.fragment_point_text18) + pending_amount);
                                    showMessageSnackBar(message);
                                } else if(sr.getStatus_code().equals("NOT_FOUND")) {
                                    String message = getString(R.string.cash_back_message);
                                    showMessageSnackBar(message);
                                } else
                                    ErrorHandling.showAPIErrorMessages(sr.getStatus_code(), getApplicationContext(), userPointsText);
                            }
                        }
                    } else {
                        // A non-zero response code is shown as an HTTP error; a null response
                        // shows nothing.
                        if(netResponse != null)
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), userPointsText);
                    }
                }
            }).execute(globalParams);
        } catch (Exception e) {
            // A failure while building the request closes the dialog shown above so the screen is
            // not left blocked.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * ***********************Method to Redeem gift**************************************************
     */
    public void redeemGift() {
        // Redeems a gift reward by rewardId alone. OK, or PENDING with a body, shows the server
        // message, and other statuses go to ErrorHandling. The balance text is not changed here.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalParams = new GlobalAsyncTaskParams();
            globalParams.funcType = 1033;
            globalParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalParams.userEmail = SharedData.getUserEmail();
            globalParams.company_uid = companyUid;
            globalParams.reward_id = rewardId;
            globalParams.activityContext = getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonElement = parser.parse(netResponse.getRespData());
                        Gson g = new Gson();
                        StandardResponse sr = g.fromJson(jsonElement, StandardResponse.class);
                        if (sr != null && sr.getStatus_code().equals("OK") && sr.getBody()!=null) {
                            //process the response data
                            if (sr.getStatus_code().equals("OK")) {
                                String message = sr.getBody().getAsJsonObject().get("message").getAsString();
                                showMessageSnackBar(message);
                            }
                        } else {
                            if(sr != null) {
                                if(sr.getStatus_code().equals("PENDING") && sr.getBody() != null && !sr.getBody().isJsonNull()) {
                                    String message = sr.getBody().getAsJsonObject().get("message").getAsString();
                                    showMessageSnackBar(message);
                                } else
                                    ErrorHandling.showAPIErrorMessages(sr.getStatus_code(), getApplicationContext(), userPointsText);
                            }
                        }
                    } else {
                        if(netResponse != null)
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), userPointsText);
                    }
                }
            }).execute(globalParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * ***********************Method to redeem loyalty points*******************************************
     */
    public void redeemLoyaltyPoints(String mode, String toNumber, String points, String gift_code,HashMap<String,String> voucherMapping,String toRechargeNumber,String recharge_operator_id) {
        // Redeems lp points. It sends the points and mode plus, depending on the mode, a payment
        // number, a recharge number with operator, a gift uid or the voucher map. OK, PENDING and
        // FAIL responses with a body update userPointsText with the remaining amount under the lp
        // label.
        try {

            if (mode.equalsIgnoreCase("recharge")) {
                // Same recharge country-code check as redeemCashBack: with a stored ISO code, a
                // recharge number that lacks it sends nothing.
                if (!SharedData.getISOCode().isEmpty() && !toRechargeNumber.contains(SharedData.getISOCode())) {
                    showMessageSnackbar(getString(R.string.recharge_number_with_country_msg, SharedData.getISOCode()));
                    return;
                }
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams globalParams = new GlobalAsyncTaskParams();
            globalParams.funcType = 1034;
            globalParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalParams.userEmail = SharedData.getUserEmail();
            globalParams.company_uid = companyUid;
            globalParams.redeem_via = mode;
            // points is the enteredPoints string from the redeem button, sent unchanged.
            globalParams.points = points;
            globalParams.activityContext = getApplicationContext();

            //Send phone no. with country code
            if (!toNumber.equalsIgnoreCase(SharedData.getUserPhoneNo())) {
                // Unlike redeemCashBack, the prefixed value is written back into the parameter
                // before being assigned; the value sent as paytm_to is the same.
                if (!toNumber.equalsIgnoreCase("")) {
                    if (!toNumber.contains("+"))
                        toNumber = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + toNumber;
                    globalParams.paytm_to = toNumber;
                }
            } else {
                globalParams.paytm_to = toNumber;
            }

            if (!toRechargeNumber.equalsIgnoreCase(SharedData.getUserPhoneNo())) {
                if (!toRechargeNumber.equalsIgnoreCase("")) {
                    if (!toRechargeNumber.contains("+"))
                        toRechargeNumber = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + toRechargeNumber;
                    globalParams.recharge_to = toRechargeNumber;
                }
            } else {
                globalParams.recharge_to = toRechargeNumber;
            }
            globalParams.recharge_operator_id = recharge_operator_id;

            // gift_uid is "" for most modes and null for vouchers; it carries a gift's uid only
            // for LP_GIFT.
            globalParams.gift_uid = gift_code;
            // The voucher map is attached only when it has entries; a null or empty map leaves the
            // parameter at its default.
            if(voucherMapping!=null && voucherMapping.size()>0)
                globalParams.voucherMapping=voucherMapping;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonElement = parser.parse(netResponse.getRespData());
                        Gson g = new Gson();
                        StandardResponse sr = g.fromJson(jsonElement, StandardResponse.class);
                        if (sr != null && sr.getStatus_code().equals("OK") && sr.getBody()!=null) {
                            //process the response data
                            if (sr.getStatus_code().equals("OK")) {
                                String message = sr.getBody().getAsJsonObject().get("message").getAsString();
                                String pending_amount = sr.getBody().getAsJsonObject().get("pending_amount").getAsString();
                                // After success the label switches to the lp text followed by
                                // pending_amount.
                                userPointsText.setText(getResources().getText(R.string.fragment_point_text1) + pending_amount);
                                // A voucher success uses the history snackbar with the
                                // voucher-code hint appended, whose OK opens the history screen;
                                // other modes use the short result snackbar.
                                if(mode.equalsIgnoreCase("voucher"))
                                    showPitaaraHistoryMessageSnackBar(message+getString(R.string.voucher_code_check_msg));
                                else
                                    showMessageSnackBar(message);
                            }
                        } else {
                            if(sr != null) {
                                // PENDING and FAIL with a body still show the message and
                                // remaining amount. Other statuses go to ErrorHandling, with no
                                // separate NOT_FOUND branch as redeemCashBack has.
                                if((sr.getStatus_code().equals("PENDING")
                                        || sr.getStatus_code().equals("FAIL")) && sr.getBody() != null && !sr.getBody().isJsonNull()) {
                                    String message = sr.getBody().getAsJsonObject().get("message").getAsString();
                                    String pending_amount = sr.getBody().getAsJsonObject().get("pending_amount").getAsString();
                                    userPointsText.setText(getResources().getText(R.string.fragment_point_text1) + pending_amount);
                                    showMessageSnackBar(message);
                                } else
                                    ErrorHandling.showAPIErrorMessages(sr.getStatus_code(), getApplicationContext(), userPointsText);
                            }
                        }
                    } else {
                        if(netResponse != null)
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), userPointsText);
                    }
                }
            }).execute(globalParams);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Opens the contact picker with request code 12 when READ_CONTACTS is granted, otherwise asks
     * for the permission with request code 3. onRequestPermissionsResult starts the picker once
     * the permission is granted, and onActivityResult reads the chosen number.
     */
    public void openContacts(View v) {
        try {
            if (checkPermission(getApplicationContext())) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 12);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so any context can check READ_CONTACTS; returns true only for PERMISSION_GRANTED.
     */
    public static boolean checkPermission(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3, the one openContacts uses, is handled.
        switch (requestCode) {
            case 3:
                // Loops over each requested permission; openContacts asks for READ_CONTACTS alone,
                // so this runs once. A denial shows a snackbar pointing to the app settings, and a
                // grant starts the picker with code 12.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Permission denied: point the user to the app settings
                        Utils.showSettingPermissionSnackBar(PitaaraDetails.this, redeemPointsInput, getString(R.string.contact_permission_setting_msg));

                    } else {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, 12);
                    }
                }
                break;
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It re-checks the network and either shows
     * the offline layout again or inflates the details layout and rebinds it through updateLayout,
     * which also requests the company status again.
     */
    public void refreshActivity(View v) {
        //Check if network is available
        boolean isNetworkAvailable = DeviceInfo.isNetworkAvailable(getApplicationContext());

        if (!isNetworkAvailable) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_pitaara_details);
            updateLayout();
        }
    }

    /**
     * Opens DocumentActivity with the company uid under KYC_STATUS_ITEM and the company name under
     * KYC_COMP_NAME.
     */
    public void gotoKYCActivity(View v) {
        Intent kyc_intent = new Intent(getApplicationContext(), DocumentActivity.class);
        kyc_intent.putExtra("KYC_STATUS_ITEM", companyUid);
        kyc_intent.putExtra("KYC_COMP_NAME", company.getName());
        startActivity(kyc_intent);
    }

    /**
     * Fills the bottom sheet built in onCreate with the reward's instructions and terms as HTML
     * with tappable links, then shows it; exceptions are only logged.
     */
    public void showTNCDetails(View v) {
        try {
            TextView term1 = termsView.findViewById(R.id.rewardInstructions);
            term1.setText(Html.fromHtml("<b>"+getString(R.string.activity_pitaara_details_text2)+"</b>"+"<br>"+rewardItem.getRedemption_instructions()));
            term1.setMovementMethod(LinkMovementMethod.getInstance());

            TextView term = termsView.findViewById(R.id.rewardTNC);
            term.setText(Html.fromHtml("<b>"+getString(R.string.title_activity_terms)+"</b>"+" <br>"+rewardItem.getTnc()));
            term.setMovementMethod(LinkMovementMethod.getInstance());

            termsBottomSheet.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds every view field, reads the reward from the intent, fills the header, expiry log,
     * image and company links, starts the status request, then registers every listener. It must
     * run after setContentView has inflated the details layout, since each field comes from
     * findViewById.
     */
    private void updateLayout() {
        userPointsText = findViewById(R.id.userPoints);
        expiryLogText =  findViewById(R.id.expiryLogText);
        approveStatusText = findViewById(R.id.userApproveStatus);
        redeemStatusText = findViewById(R.id.userRedeemStatus);
        bankStatusText = findViewById(R.id.userBankStatus);
        paytmStatusText = findViewById(R.id.userPaytmStatus);
        rechargeStatusText = findViewById(R.id.userRechargeStatus);
        paytmTncText = findViewById(R.id.PaytmTnC);
        bankTncText = findViewById(R.id.BankTnC);
        final TextView tnc = findViewById(R.id.TNC);
        slabSpinner = findViewById(R.id.redeemPointsSlab);
        operatorSpinner = findViewById(R.id.rechargeOperatorList);
        equivalentText = findViewById(R.id.redeemEquivalentText);
        redeemNumberInput = findViewById(R.id.redeemNumber);
        redeemPointsInput = findViewById(R.id.redeemPoints);
        rechargeNumberInput = findViewById(R.id.rechargeNumber);
        redeemRadioGroup = findViewById(R.id.radioRedeemGroup);
        paytmRadio = findViewById(R.id.radioPayTm);
        bankRadio = findViewById(R.id.radioBank);
        giftRadio = findViewById(R.id.radioGift);
        voucherRadio= findViewById(R.id.radioVoucher);
        rechargeRadio = findViewById(R.id.radioRecharge);
        redeemButton = findViewById(R.id.redeemBtn);
        giftListView = findViewById(R.id.lpGiftLyt);
        voucherListView =findViewById(R.id.lpVoucherLyt);
        giftLayout = findViewById(R.id.lpGiftLinearLyt);
        voucherLayout = findViewById(R.id.lpVoucherLinearLyt);
        redeemNumberLayout = findViewById(R.id.redeemNumberLyt);
        operatorLayout=findViewById(R.id.rechargePointsLyt);
        rechargeNumberLayout = findViewById(R.id.rechargeNumberLyt);
        companyImage = findViewById(R.id.cmpImg);
        typeImage = findViewById(R.id.typeImg);
        companyNameText = findViewById(R.id.cmpName);
        redeemNumberImage = findViewById(R.id.redeemNumberImageView);
        rechargeNumberImage= findViewById(R.id.rechargeNumberImageView);
        redeemPointsLayout = findViewById(R.id.redeemPointsLyt);
        slabLayout = findViewById(R.id.redeempointsSlabLyt);
        conversionTable = findViewById(R.id.redeemConversionRules);
        conversionRulesLayout = findViewById(R.id.redeemConversionRulesLyt);
        inactiveText = findViewById(R.id.redemptionInactiveText);
        tncLayout = findViewById(R.id.showTNCDetails);
        upDownImage = findViewById(R.id.up_down);
        listDateText=findViewById(R.id.listdate);
        operatorNameText=findViewById(R.id.selectedOperatorName);

        try {
            // The reward must be a Serializable extra. If anything in this block throws, the rest
            // of it is skipped, but the listeners below are still registered.
            rewardItem = (EndUserRewardResponseObject) getIntent().getExtras().getSerializable("SELECTED_REWARD_ITEM");
            // A reward that embeds its company uses it; otherwise the company comes from
            // SELECTED_COMPANY_OBJECT.
            if (rewardItem.getCompany() == null)
                company = (CompanyResponseObject) getIntent().getExtras().getSerializable("SELECTED_COMPANY_OBJECT");
            else
                company = rewardItem.getCompany();
            companyUid = company.getCompany_uid();
            rewardId = rewardItem.getReward_id();
            rewardType = rewardItem.getType();
            // The reward value is stored as the user's points in SharedData, which setLayout, the
            // radio listeners and the redeem button read as the balance.
            if (rewardItem.getValue() != null)
                SharedData.storeUserPoints(rewardItem.getValue());
            // The header icon and label depend on the type. lp uses the diamond icon and the
            // points label; gift shows the raw value and reveals GiftLyt; any other type gets the
            // cash icon and the label redeemCashBack also uses.
            if (rewardType.equalsIgnoreCase("lp")) {
                typeImage.setImageResource(R.mipmap.ic_diamond_black_48dp);
                userPointsText.setText(getResources().getText(R.string.fragment_point_text1) + SharedData.getUserPoints());
            } else if (rewardType.equalsIgnoreCase("gift")) {
                typeImage.setImageResource(R.mipmap.gift);
                userPointsText.setText(SharedData.getUserPoints());
                // This local variable shadows the giftLayout field, which is the lp gift-list
                // panel, not this GiftLyt container.
                LinearLayout giftLayout = findViewById(R.id.GiftLyt);
                giftLayout.setVisibility(View.VISIBLE);
            } else {
                typeImage.setImageResource(R.mipmap.cash);
                userPointsText.setText(getResources().getText(R.string.fragment_point_text18) + SharedData.getUserPoints());
            }
            //Update Expiry Log
            if (rewardItem.getExpiry_log() != null && rewardItem.getExpiry_log().size() > 0) {

                //Sort List
                int unchecked = rewardItem.getExpiry_log().size();
                // Moves entries with a null timestamp to the end while keeping their order. Each
                // move decrements i to recheck the shifted slot and decrements unchecked so moved
                // entries are not revisited. Example: [A null, B, C null, D] becomes [B, C, D, A],
                // then [B, D, A, C], and the loop ends with unchecked at 2.
                for (int i = 0; i < unchecked; i++) {
                    if (rewardItem.getExpiry_log().get(i).getTimestamp() == null) {
                        RewardExpiryLogResponseObject temp = rewardItem.getExpiry_log().get(i);
                        rewardItem.getExpiry_log().remove(i);
                        rewardItem.getExpiry_log().add(temp);
                        i--;
                        unchecked--;
                    }
                }

                // After sorting, a null first timestamp means no entry has one, so the expiry line
                // stays hidden.
                if ((rewardItem.getExpiry_log().get(0).getTimestamp() != null)) {
                    expiryLogText.setVisibility(View.VISIBLE);
                    SpannableString content;
                    //setup text view
                    switch (rewardType) {
                        case "lp":
                            // The line describes the first dated entry and is underlined to look
                            // tappable; lp adds " points" and cb prefixes "Rs. ".
                            content = new SpannableString(rewardItem.getExpiry_log().get(0).getValue() + " points expires on " + rewardItem.getExpiry_log().get(0).getTimestamp());
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            expiryLogText.setText(content);
                            break;

                        case "gift":
                            content = new SpannableString(rewardItem.getExpiry_log().get(0).getValue() + " expires on " + rewardItem.getExpiry_log().get(0).getTimestamp());
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            expiryLogText.setText(content);
                            break;

                        case "cb":
                            content = new SpannableString("Rs. " + rewardItem.getExpiry_log().get(0).getValue() + " expires on " + rewardItem.getExpiry_log().get(0).getTimestamp());
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            expiryLogText.setText(content);
                            break;
                    }

                    //set click listener
                    expiryLogText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog opens only when there is more than one entry; with a
                            // single one, the line already shows it.
                            if (rewardItem.getExpiry_log().size() > 1) {
                                showExpiryModal();
                            }
                        }
                    });
                }
            }

            companyNameText.setText(company.getName());
            // The reward's first image is preferred and the company's first logo is the fallback;
            // with neither, the image view keeps its layout default.
            if (rewardItem.getImg() != null && !rewardItem.getImg().isEmpty()) {
                String image_url = rewardItem.getImg().get(0);
                loadImage(image_url, companyImage);
            } else if (company.getLogo() != null && !company.getLogo().isEmpty()) {
                String image_url = company.getLogo().get(0);
                loadImage(image_url, companyImage);
            }

            if(rewardItem.getAvailed_on_timestamp()!=null) {
                listDateText.setText(getString(R.string.string_availed_on)+rewardItem.getAvailed_on_timestamp());
                listDateText.setVisibility(View.VISIBLE);
                listDateText.setTextColor(getResources().getColor(R.color.sa_green));
            }

            //Update company links
            setCompanyLayout();
            //Update user company status
            endUserCompanyStatus();

        } catch (Exception e) {
          e.printStackTrace();
        }

        // The slab spinner matters only for lp rewards in FIXED slab mode, where conversions is
        // set.
        slabSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (rewardType.equalsIgnoreCase("lp")) {
                        // selectedSlabIndex is set before setText because setText fires the points
                        // watcher, which reads conversions at this index.
                        selectedSlabIndex = position;
                        redeemPointsInput.setText("" + conversions.get(position).getLower_value());
                        // A slab whose lower and higher values differ lets the user edit the
                        // points, while an exact slab hides the input since its value is fixed.
                        if (!conversions.get(position).getLower_value().equals(conversions.get(position).getHigher_value())) {
                            redeemPointsLayout.setVisibility(View.VISIBLE);
                            redeemPointsInput.setEnabled(true);
                        } else {
                            redeemPointsLayout.setVisibility(View.GONE);
                        }
                        enteredPoints = "" + conversions.get(position).getLower_value();
                        conversionFactor = conversions.get(position).getFactor();
                        // PAYTM and BANK use the first conversion's lower value as the minimum.
                        // They show the earning once it is reached, and otherwise show the minimum
                        // formatted with "##.##".
                        if (redeemVia.equalsIgnoreCase("PAYTM")) {
                            if (redeemConfig.getPaytm().getConversions().size() == 0)
                                return;

                            // With a zero minimum the PAYTM branch returns without touching the
                            // equivalent text.
                            double min_redeem=redeemConfig.getPaytm().getConversions().get(0).getLower_value();
                            if(min_redeem==0)
                                return;
                            if (Double.parseDouble(enteredPoints) >= min_redeem) {
                                // Earning is points × pointsValue ÷ factor, rounded to two
                                // decimals by scaling by 100. For example, 500 points at factor 4
                                // gives 125.0, and 333 points at factor 4 gives 83.25.
                                double earning = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                                equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + earning);
                            } else {
                                equivalentText.setText(getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(new DecimalFormat("##.##").format(min_redeem))));
                            }
                        } else if (redeemVia.equalsIgnoreCase("BANK")) {
                            if (redeemConfig.getBank().getConversions().size() == 0)
                                return;
                            double min_redeem=redeemConfig.getBank().getConversions().get(0).getLower_value();
                            if (Double.parseDouble(enteredPoints) >= min_redeem) {
                                double earning = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                                equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + earning);
                            } else {
                                equivalentText.setText(getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(new DecimalFormat("##.##").format(min_redeem))));
                            }

                        } else {
                            // RECHARGE and the gift and voucher modes get no equivalent text from
                            // the spinner.
                            equivalentText.setText("");
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, so a malformed slab leaves the fields as they were.
                    Log.e("Here 2", "" + e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps spinner positions back to operators by skipping the "Select" placeholder. Choosing
        // the placeholder clears operatorId, which the recharge branch of the redeem button
        // requires.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position>0) {
                    operatorId = operators.get(position - 1).getOperator_id();
                    operatorNameText.setText("Operator : "+operators.get(position-1).getOperator_name());
                } else {
                    operatorId = null;
                    operatorNameText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Recomputes conversionFactor and the equivalent amount as the lp points change, and locks
        // or unlocks the redeem button to match. cb rewards are skipped, since their points are
        // fixed.
        redeemPointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (rewardType.equalsIgnoreCase("lp")) {
                        // Empty text keeps the previous enteredPoints, so clearing the field does
                        // not reset the value used below.
                        if (s != null && !s.toString().equalsIgnoreCase("")) {
                            enteredPoints = s.toString();
                        }
                        // Outside the lp redemption window, any edit relocks the button.
                        if (!redeemConfig.getRedemption_active().isLp()) {
                            lockRedeemButton(PitaaraDetails.this);
                            return;
                        }

                        if (redeemVia.equalsIgnoreCase("PAYTM")) {
                            if (redeemConfig.getPaytm().getConversions().size() == 0)
                                return;
                            double min_redeem = redeemConfig.getPaytm().getConversions().get(0).getLower_value();
                            // The factor is found in one of three ways. FIXED slabs (conversions
                            // set) take the selected slab's factor, with its lower value as the
                            // minimum. RANGE mode (slabMode non-empty) scans for the range
                            // containing the points. A single conversion (slabMode empty) uses its
                            // own factor.
                            if (conversions != null) {
                                conversionFactor = conversions.get(selectedSlabIndex).getFactor();
                                min_redeem = redeemConfig.getPaytm().getConversions().get(selectedSlabIndex).getLower_value();
                            } else {
                                if (!slabMode.equalsIgnoreCase("")) {
                                    // A range matches when the points are at least its lower value
                                    // and either its higher value is null or the points do not
                                    // exceed it. The factor is zeroed after each miss, so it is 0
                                    // after the loop only when nothing matched. Example: with
                                    // [100–499 factor 5, 500–open factor 4], 750 points takes
                                    // factor 4 and gives 187.5, while 50 points matches nothing.
                                    for (int i = 0; i < redeemConfig.getPaytm().getConversions().size(); i++) {
                                        if (Double.parseDouble(enteredPoints) >= redeemConfig.getPaytm().getConversions().get(i).getLower_value()
                                                && redeemConfig.getPaytm().getConversions().get(i).getHigher_value() == null) {
                                            conversionFactor = redeemConfig.getPaytm().getConversions().get(i).getFactor();
                                            break;
                                        } else if (Double.parseDouble(enteredPoints) >= redeemConfig.getPaytm().getConversions().get(i).getLower_value()
                                                && Double.parseDouble(enteredPoints) <= redeemConfig.getPaytm().getConversions().get(i).getHigher_value()) {
                                            conversionFactor = redeemConfig.getPaytm().getConversions().get(i).getFactor();
                                            break;
                                        }
                                        conversionFactor = 0.0;
                                    }
                                    //Updating conversion factor based on the entered points
                                    if (conversionFactor == 0.0) {
                                        // With no matching range, the out-of-range hint is shown
                                        // and the button locked.
                                        equivalentText.setText(getString(R.string.pitaara_contest_details_points_msg_1));
                                        lockRedeemButton(PitaaraDetails.this);
                                        return;
                                    }
                                    // A match unlocks the button here; the minimum check below can
                                    // still lock it again.
                                    unlockRedeemButton(PitaaraDetails.this);
                                } else
                                    conversionFactor = redeemConfig.getPaytm().getConversions().get(0).getFactor();
                            }

                            // Final check: points below the minimum show that minimum and lock the
                            // button; otherwise the earning is shown and the button unlocked.
                            if (Double.parseDouble(enteredPoints) >= min_redeem) {
                                double earning = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                                equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + earning);
                                unlockRedeemButton(PitaaraDetails.this);
                            } else {
                                equivalentText.setText(getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(min_redeem)));
                                lockRedeemButton(PitaaraDetails.this);
                            }

                        } else if (redeemVia.equalsIgnoreCase("BANK")) {
                            //Skip if bank is not verified
                            if (!companyStatus.isIs_bank_verified())
                                return;
                            // BANK follows the same factor lookup as PAYTM against the bank
                            // conversions. It first returns for an unverified account, so the lock
                            // set by bankRadio stays in place.
                            if (redeemConfig.getBank().getConversions().size() == 0)
                                return;
                            double min_redeem = redeemConfig.getBank().getConversions().get(0).getLower_value();
                            if (conversions != null) {
                                conversionFactor = conversions.get(selectedSlabIndex).getFactor();
                                min_redeem = redeemConfig.getBank().getConversions().get(selectedSlabIndex).getLower_value();
                            } else {
                                if (!slabMode.equalsIgnoreCase("")) {
                                    for (int i = 0; i < redeemConfig.getBank().getConversions().size(); i++) {
                                        if (Double.parseDouble(enteredPoints) >= redeemConfig.getBank().getConversions().get(i).getLower_value()
                                                && redeemConfig.getBank().getConversions().get(i).getHigher_value() == null) {
                                            conversionFactor = redeemConfig.getBank().getConversions().get(i).getFactor();
                                            break;
                                        } else if (Double.parseDouble(enteredPoints) >= redeemConfig.getBank().getConversions().get(i).getLower_value()
                                                && Double.parseDouble(enteredPoints) <= redeemConfig.getBank().getConversions().get(i).getHigher_value()) {
                                            conversionFactor = redeemConfig.getBank().getConversions().get(i).getFactor();
                                            break;
                                        }
                                        conversionFactor = 0.0;
                                    }
                                    //Updating conversion factor based on the entered points
                                    if (conversionFactor == 0.0) {
                                        equivalentText.setText(getString(R.string.pitaara_contest_details_points_msg_1));
                                        lockRedeemButton(PitaaraDetails.this);
                                        return;
                                    }
                                    unlockRedeemButton(PitaaraDetails.this);
                                } else
                                    conversionFactor = redeemConfig.getBank().getConversions().get(0).getFactor();
                            }
                            if (Double.parseDouble(enteredPoints) >= min_redeem) {
                                double earning = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                                equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + earning);
                                unlockRedeemButton(PitaaraDetails.this);
                            } else {
                                equivalentText.setText(getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(min_redeem)));
                                lockRedeemButton(PitaaraDetails.this);
                            }

                        } else if (redeemVia.equalsIgnoreCase("RECHARGE")) {
                            // RECHARGE repeats the same lookup against the recharge conversions.
                            if (redeemConfig.getRecharge().getConversions().size() == 0)
                                return;
                            double min_redeem = redeemConfig.getRecharge().getConversions().get(0).getLower_value();
                            if (conversions != null) {
                                conversionFactor = conversions.get(selectedSlabIndex).getFactor();
                                min_redeem = redeemConfig.getRecharge().getConversions().get(selectedSlabIndex).getLower_value();
                            } else {
                                if (!slabMode.equalsIgnoreCase("")) {
                                    for (int i = 0; i < redeemConfig.getRecharge().getConversions().size(); i++) {
                                        if (Double.parseDouble(enteredPoints) >= redeemConfig.getRecharge().getConversions().get(i).getLower_value()
                                                && redeemConfig.getRecharge().getConversions().get(i).getHigher_value() == null) {
                                            conversionFactor = redeemConfig.getRecharge().getConversions().get(i).getFactor();
                                            break;
                                        } else if (Double.parseDouble(enteredPoints) >= redeemConfig.getRecharge().getConversions().get(i).getLower_value()
                                                && Double.parseDouble(enteredPoints) <= redeemConfig.getRecharge().getConversions().get(i).getHigher_value()) {
                                            conversionFactor = redeemConfig.getRecharge().getConversions().get(i).getFactor();
                                            break;
                                        }
                                        conversionFactor = 0.0;
                                    }
                                    //Updating conversion factor based on the entered points
                                    if (conversionFactor == 0.0) {
                                        equivalentText.setText(getString(R.string.pitaara_contest_details_points_msg_1));
                                        lockRedeemButton(PitaaraDetails.this);
                                        return;
                                    }
                                    unlockRedeemButton(PitaaraDetails.this);
                                } else
                                    conversionFactor = redeemConfig.getRecharge().getConversions().get(0).getFactor();
                            }
                            if (Double.parseDouble(enteredPoints) >= min_redeem) {
                                double earning = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                                equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + earning);
                                unlockRedeemButton(PitaaraDetails.this);
                            } else {
                                equivalentText.setText(getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(min_redeem)));
                                lockRedeemButton(PitaaraDetails.this);
                            }
                        } else {
                            // LP_GIFT and LP_VOUCHER get no equivalent amount.
                            equivalentText.setText("");
                        }
                    }
                } catch (Exception e) {
                    // Parse or lookup errors are only logged, leaving the texts and button as they
                    // were.
                    Log.e("Here 2", "" + e);
                }

            }

        });

        // Each mode radio resets the shared redemption state for its mode: redeemVia, the visible
        // panels, the number fields, the points input, slabMode, the conversion table and
        // conversions. It then sets the button from the balance, approval and hold.
        paytmRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paytmRadio.isChecked()) {
                    // redeemVia is assigned first because the setText calls below fire the points
                    // watcher, which branches on it.
                    redeemVia = "PAYTM";
                    giftLayout.setVisibility(View.GONE);
                    voucherLayout.setVisibility(View.GONE);
                    selectedGift=null;
                    redeemNumberLayout.setVisibility(View.VISIBLE);
                    paytmStatusText.setVisibility(View.VISIBLE);
                    rechargeStatusText.setVisibility(View.GONE);
                    rechargeNumberLayout.setVisibility(View.GONE);
                    operatorLayout.setVisibility(View.GONE);
                    redeemNumberInput.setVisibility(View.VISIBLE);
                    // The payment number is reset to the stored phone on each click of the radio,
                    // replacing any edited value.
                    redeemNumberInput.setText(SharedData.getUserPhoneNo());
                    if (companyStatus.isIs_approved() && !companyStatus.getIs_transfer_details_editable_after_approval()) {
                        redeemNumberImage.setVisibility(View.GONE);
                        redeemNumberInput.setEnabled(false);
                    }
                    // The points field is re-enabled before cb locks it again. Coming back from
                    // gift or voucher mode, which disable it, it is editable again for lp unless a
                    // fixed value below disables it.
                    redeemPointsInput.setEnabled(true);
                    if (rewardType.equalsIgnoreCase("cb")) {
                        redeemPointsInput.setText(SharedData.getUserPoints());
                        redeemPointsInput.setEnabled(false);
                    } else {
                        redeemPointsInput.setText("");
                    }
                    equivalentText.setText("");
                    // slabMode and the chart are reset so applySlabView starts clean; without
                    // removeAllViews, the rows from an earlier mode would remain.
                    slabMode="";
                    conversionRulesLayout.setVisibility(View.GONE);
                    conversionTable.removeAllViews();
                    // Same slab rule as setLayout, with null checks: an lp reward with more than
                    // one conversion uses slabs, and otherwise an exact single conversion fixes
                    // the points.
                    if(rewardType.equalsIgnoreCase("lp") && redeemConfig.getPaytm()!=null && redeemConfig.getPaytm().getConversions()!=null && redeemConfig.getPaytm().getConversions().size()>1) {
                        conversions=redeemConfig.getPaytm().getConversions();
                        applySlabView(PitaaraDetails.this);
                    } else {
                        conversions=null;
                        slabLayout.setVisibility(View.GONE);
                        redeemPointsLayout.setVisibility(View.VISIBLE);
                        if (redeemConfig.getPaytm() != null && redeemConfig.getPaytm().getConversions()!=null && redeemConfig.getPaytm().getConversions().size() > 0 && redeemConfig.getPaytm().getConversions().get(0).getHigher_value() != null && redeemConfig.getPaytm().getConversions().get(0).getHigher_value().equals(redeemConfig.getPaytm().getConversions().get(0).getLower_value())) {
                            redeemPointsInput.setText("" + redeemConfig.getPaytm().getConversions().get(0).getLower_value());
                            redeemPointsInput.setEnabled(false);
                        }
                    }

                    bankStatusText.setVisibility(View.GONE);
                    paytmTncText.setVisibility(View.VISIBLE);
                    bankTncText.setVisibility(View.VISIBLE);

                    // Switching to PAYTM dismisses any profile snackbar, such as the BANK prompt
                    // shown by bankRadio.
                    hideProfileBar(PitaaraDetails.this);

                    // The button state here depends only on balance, approval and hold.
                    if (!"".equals(SharedData.getUserPoints()) && companyStatus.isIs_approved() && !companyStatus.isIs_redeem_on_hold()) {
                        unlockRedeemButton(PitaaraDetails.this);
                    } else {
                        lockRedeemButton(PitaaraDetails.this);
                    }
                }
            }
        });

        bankRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankRadio.isChecked()) {
                    // BANK uses no number field, so the number input is hidden and its hint
                    // cleared.
                    redeemVia = "BANK";
                    giftLayout.setVisibility(View.GONE);
                    voucherLayout.setVisibility(View.GONE);
                    redeemNumberLayout.setVisibility(View.GONE);
                    redeemNumberInput.setVisibility(View.GONE);
                    paytmStatusText.setVisibility(View.GONE);
                    rechargeStatusText.setVisibility(View.GONE);
                    rechargeNumberLayout.setVisibility(View.GONE);
                    operatorLayout.setVisibility(View.GONE);
                    redeemNumberInput.setHint("");
                    selectedGift=null;
                    redeemPointsInput.setEnabled(true);
                    if (rewardType.equalsIgnoreCase("cb")) {
                        redeemPointsInput.setText(SharedData.getUserPoints());
                        redeemPointsInput.setEnabled(false);
                    } else {
                        redeemPointsInput.setText("");
                    }
                    equivalentText.setText("");
                    slabMode="";
                    conversionRulesLayout.setVisibility(View.GONE);
                    conversionTable.removeAllViews();

                    // Same slab or fixed-points rule as PAYTM, applied to the bank conversions.
                    if(rewardType.equalsIgnoreCase("lp") && redeemConfig.getBank()!=null && redeemConfig.getBank().getConversions()!=null && redeemConfig.getBank().getConversions().size()>1) {
                        conversions=redeemConfig.getBank().getConversions();
                        applySlabView(PitaaraDetails.this);
                    } else {
                        conversions = null;
                        slabLayout.setVisibility(View.GONE);
                        redeemPointsLayout.setVisibility(View.VISIBLE);
                        if (redeemConfig.getBank() != null && redeemConfig.getBank().getConversions() != null && redeemConfig.getBank().getConversions().size() > 0 && redeemConfig.getBank().getConversions().get(0).getHigher_value() != null && redeemConfig.getBank().getConversions().get(0).getHigher_value().equals(redeemConfig.getBank().getConversions().get(0).getLower_value())) {
                            redeemPointsInput.setText("" + redeemConfig.getBank().getConversions().get(0).getLower_value());
                            redeemPointsInput.setEnabled(false);
                        }
                    }

                    // Bank verification is added to the usual conditions; without it, the bank
                    // notice and the BANK profile prompt appear and the button stays locked.
                    if (!"".equals(SharedData.getUserPoints()) && companyStatus.isIs_approved() && !companyStatus.isIs_redeem_on_hold() && companyStatus.isIs_bank_verified()) {
                        unlockRedeemButton(PitaaraDetails.this);
                    } else {
                        bankStatusText.setVisibility(View.VISIBLE);
                        lockRedeemButton(PitaaraDetails.this);
                        //show KYC details snackbar
                        showBankKycPrompt(PitaaraDetails.this);
                    }
                    paytmTncText.setVisibility(View.VISIBLE);
                    bankTncText.setVisibility(View.VISIBLE);
                }
            }
        });

        giftRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftRadio.isChecked()) {
                    // Gift mode takes its points from a tapped gift, so the points input is
                    // disabled and the slab and chart are hidden. selectedGift is not reset here,
                    // so a gift picked earlier stays selected unless another mode radio cleared
                    // it.
                    redeemVia = "LP_GIFT";
                    giftLayout.setVisibility(View.VISIBLE);
                    voucherLayout.setVisibility(View.GONE);
                    redeemNumberLayout.setVisibility(View.GONE);
                    redeemNumberInput.setHint("");
                    redeemNumberInput.setVisibility(View.GONE);
                    rechargeStatusText.setVisibility(View.GONE);
                    rechargeNumberLayout.setVisibility(View.GONE);
                    operatorLayout.setVisibility(View.GONE);
                    paytmStatusText.setVisibility(View.GONE);
                    redeemPointsLayout.setVisibility(View.VISIBLE);
                    redeemPointsInput.setEnabled(false);
                    if (rewardType.equalsIgnoreCase("cb"))
                        redeemPointsInput.setText(SharedData.getUserPoints());
                    else
                        redeemPointsInput.setText("");
                    equivalentText.setText("");
                    slabMode="";
                    conversionRulesLayout.setVisibility(View.GONE);
                    slabLayout.setVisibility(View.GONE);
                    bankStatusText.setVisibility(View.GONE);
                    hideProfileBar(PitaaraDetails.this);
                    conversionTable.removeAllViews();
                    if (!"".equals(SharedData.getUserPoints()) && companyStatus.isIs_approved() && !companyStatus.isIs_redeem_on_hold()) {
                        unlockRedeemButton(PitaaraDetails.this);
                    } else {
                        lockRedeemButton(PitaaraDetails.this);
                    }

                    paytmTncText.setVisibility(View.GONE);
                    bankTncText.setVisibility(View.GONE);
                }
            }
        });

        voucherRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voucherRadio.isChecked()) {
                    // Voucher mode also disables the points input; setLoyaltyPointVoucherLayout
                    // has handed that input to LpVoucherAdapter along with voucherMapping.
                    redeemVia = "LP_VOUCHER";
                    voucherLayout.setVisibility(View.VISIBLE);
                    giftLayout.setVisibility(View.GONE);
                    redeemNumberLayout.setVisibility(View.GONE);
                    redeemNumberInput.setHint("");
                    redeemNumberInput.setVisibility(View.GONE);
                    paytmStatusText.setVisibility(View.GONE);
                    redeemPointsLayout.setVisibility(View.VISIBLE);
                    redeemPointsInput.setEnabled(false);
                    rechargeStatusText.setVisibility(View.GONE);
                    rechargeNumberLayout.setVisibility(View.GONE);
                    operatorLayout.setVisibility(View.GONE);

                    if (rewardType.equalsIgnoreCase("cb"))
                        redeemPointsInput.setText(SharedData.getUserPoints());
                    else
                        redeemPointsInput.setText("");
                    equivalentText.setText("");
                    slabMode="";
                    conversionRulesLayout.setVisibility(View.GONE);
                    slabLayout.setVisibility(View.GONE);
                    bankStatusText.setVisibility(View.GONE);
                    hideProfileBar(PitaaraDetails.this);
                    conversionTable.removeAllViews();
                    if (!"".equals(SharedData.getUserPoints()) && companyStatus.isIs_approved() && !companyStatus.isIs_redeem_on_hold()) {
                        unlockRedeemButton(PitaaraDetails.this);
                    } else {
                        lockRedeemButton(PitaaraDetails.this);
                    }

                    paytmTncText.setVisibility(View.GONE);
                    bankTncText.setVisibility(View.GONE);
                }
            }
        });

        rechargeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rechargeRadio.isChecked()) {
                    // The recharge number is prefilled with the stored phone. This also fires the
                    // recharge number watcher, which clears any detected operator.
                    redeemVia = "RECHARGE";
                    giftLayout.setVisibility(View.GONE);
                    voucherLayout.setVisibility(View.GONE);
                    selectedGift=null;
                    redeemNumberLayout.setVisibility(View.GONE);
                    paytmStatusText.setVisibility(View.GONE);
                    redeemNumberInput.setVisibility(View.GONE);
                    rechargeStatusText.setVisibility(View.VISIBLE);
                    rechargeNumberLayout.setVisibility(View.VISIBLE);
                    rechargeNumberInput.setText(SharedData.getUserPhoneNo());
                    if (companyStatus.isIs_approved() && !companyStatus.getIs_transfer_details_editable_after_approval()) {
                        rechargeNumberImage.setVisibility(View.GONE);
                        rechargeNumberInput.setEnabled(false);
                    }
                    redeemPointsInput.setEnabled(true);
                    if (rewardType.equalsIgnoreCase("cb")) {
                        redeemPointsInput.setText(SharedData.getUserPoints());
                        redeemPointsInput.setEnabled(false);
                    } else {
                        redeemPointsInput.setText("");
                    }
                    equivalentText.setText("");
                    slabMode="";
                    conversionRulesLayout.setVisibility(View.GONE);
                    conversionTable.removeAllViews();

                    if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getRecharge()!=null &&  redeemConfig.getRecharge().getConversions()!=null && redeemConfig.getRecharge().getConversions().size()>1) {
                        conversions=redeemConfig.getRecharge().getConversions();
                        applySlabView(PitaaraDetails.this);
                    } else {
                        conversions = null;
                        slabLayout.setVisibility(View.GONE);
                        redeemPointsLayout.setVisibility(View.VISIBLE);
                        // Here the fixed-points case also requires an lp reward.
                        if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getRecharge() != null && redeemConfig.getRecharge().getConversions() != null && redeemConfig.getRecharge().getConversions().size() > 0 && redeemConfig.getRecharge().getConversions().get(0).getHigher_value() != null && redeemConfig.getRecharge().getConversions().get(0).getHigher_value().equals(redeemConfig.getRecharge().getConversions().get(0).getLower_value())) {
                            redeemPointsInput.setText("" + redeemConfig.getRecharge().getConversions().get(0).getLower_value());
                            redeemPointsInput.setEnabled(false);
                        }
                    }

                    bankStatusText.setVisibility(View.GONE);
                    paytmTncText.setVisibility(View.GONE);
                    bankTncText.setVisibility(View.GONE);
                    //Hide basic profile details snackbar
                    hideProfileBar(PitaaraDetails.this);
                    // As with PAYTM, the button state depends only on balance, approval and hold.
                    if (!"".equals(SharedData.getUserPoints()) && companyStatus.isIs_approved() && !companyStatus.isIs_redeem_on_hold()) {
                        unlockRedeemButton(PitaaraDetails.this);
                    } else {
                        lockRedeemButton(PitaaraDetails.this);
                    }
                }

            }
        });


        // Validates the current mode's inputs and sends the redemption. Gift rewards go straight
        // to redeemGift; for the rest, the number, points, balance, limits and minimums are
        // checked in turn, and a failed check shows a message and sends nothing.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (rewardType.equalsIgnoreCase("gift")) {
                        redeemGift();
                        return;
                    }

                    // RECHARGE reads the recharge field; every other mode reads the payment number
                    // field.
                    if (redeemVia.equalsIgnoreCase("RECHARGE"))
                        redeemNumber = rechargeNumberInput.getText().toString();
                    else
                        redeemNumber = redeemNumberInput.getText().toString();

                    if (redeemVia.equalsIgnoreCase("PAYTM") && redeemNumber.equalsIgnoreCase("")) {
                        redeemNumberInput.setError(getString(R.string.field_required_text));
                    } else if (redeemNumber.matches("[0-9]+")) {
                        // A digits-only number gets the device country's prefix, so "12345"
                        // becomes that prefix followed by 12345. Numbers containing "+", spaces or
                        // dashes stay as typed, and the later startsWith("+") checks accept them
                        // only if they already begin with "+".
                        redeemNumber = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + redeemNumber;
                    }
                    // Points come from the input, else from the selected slab's lower value when
                    // the slab spinner is visible, else 0 with a prompt, which the next check
                    // rejects.
                    if (!redeemPointsInput.getText().toString().equalsIgnoreCase("")) {
                        enteredPoints = redeemPointsInput.getText().toString();
                    }
                    else if(slabLayout.getVisibility()==View.VISIBLE){
                        enteredPoints=""+conversions.get(slabSpinner.getSelectedItemPosition()).getLower_value();
                    } else {
                        enteredPoints="0";
                        showSelectPointsPrompt(PitaaraDetails.this);
                    }
                    // Zero or negative points are rejected with the required-field error on the
                    // points input.
                    if (Double.parseDouble(enteredPoints)<=0)
                    {
                        redeemPointsInput.setError(getString(R.string.field_required_text));
                        return;
                    }
                    // Asking for more than the stored balance is refused.
                    if (Double.parseDouble(enteredPoints) > Double.parseDouble(SharedData.getUserPoints())) {
                        showSnackMessage(PitaaraDetails.this, getString(R.string.fragment_point_text9));
                        return;
                    }
                    if (redeemVia.equalsIgnoreCase("PAYTM")) {
                        if (rewardType.equalsIgnoreCase("lp")) {
                            // The payout uses conversionFactor as last set by the points watcher
                            // or slab spinner. Example: 400 points at factor 4 is 100.0; with a
                            // daily limit of 500 and 450 used today, 100 exceeds the 50 left and
                            // the daily-limit message is shown.
                            double amount_to_be_paid = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                            if (amount_to_be_paid > Double.parseDouble(redeemConfig.getPaytm().getDaily_limit()) - Double.parseDouble(companyStatus.getPaytm_today_total())) {
                                showSnackMessage(PitaaraDetails.this, getString(R.string.fragment_point_text17));
                                return;
                            } else if (amount_to_be_paid > Double.parseDouble(redeemConfig.getPaytm().getMonthly_limit()) - Double.parseDouble(companyStatus.getPaytm_month_total())) {
                                showSnackMessage(PitaaraDetails.this, getString(R.string.fragment_point_text23));
                                return;
                            }
                            // The balance must reach the mode's min_redeem and the points must
                            // reach the first conversion's lower value. The else-ifs report
                            // whichever check failed, the balance first.
                            if ((Double.parseDouble(SharedData.getUserPoints()) >= Double.parseDouble(redeemConfig.getPaytm().getMin_redeem())) && Double.parseDouble(enteredPoints) >= redeemConfig.getPaytm().getConversions().get(0).getLower_value()) {
                                // Only a number starting with "+" is sent. A non-empty number
                                // without it gets the country-code hint, and an empty one the
                                // required-field error.
                                if (!redeemNumber.equalsIgnoreCase("")&&redeemNumber.startsWith("+")) {
                                    redeemLoyaltyPoints("paytm", redeemNumber, enteredPoints, "",null,"","");
                                } else if(!redeemNumber.equalsIgnoreCase(""))
                                {
                                    redeemNumberInput.setError(getString(R.string.invalid_phone_text));
                                    showSnackMessage(PitaaraDetails.this, getString(R.string.enter_phone_number_with_country_code));
                                } else
                                    redeemNumberInput.setError(getString(R.string.field_required_text));
                            } else if (Double.parseDouble(SharedData.getUserPoints()) < Double.parseDouble(redeemConfig.getPaytm().getMin_redeem())) {
                                showSnackMessage(PitaaraDetails.this, getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(redeemConfig.getPaytm().getMin_redeem())));
                            } else if (Double.parseDouble(enteredPoints) < redeemConfig.getPaytm().getConversions().get(0).getLower_value()) {
                                showSnackMessage(PitaaraDetails.this,  getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(redeemConfig.getPaytm().getConversions().get(0).getLower_value())));
                            }
                        } else {
                            // For cb, PAYTM skips the limit and minimum checks and validates only
                            // the number.
                            if (!redeemNumber.equalsIgnoreCase("")&&redeemNumber.startsWith("+")) {
                                redeemCashBack("paytm", redeemNumber, "","");
                            } else if(!redeemNumber.equalsIgnoreCase("")){
                                redeemNumberInput.setError(getString(R.string.invalid_phone_text));
                                showSnackMessage(PitaaraDetails.this, getString(R.string.enter_phone_number_with_country_code));
                            }else
                                redeemNumberInput.setError(getString(R.string.field_required_text));
                        }
                    } else if (redeemVia.equalsIgnoreCase("BANK")) {
                        // An unverified bank account is refused for both lp and cb.
                        if (companyStatus.isIs_bank_verified()) {
                            if (rewardType.equalsIgnoreCase("lp")) {
                                double amount_to_be_paid = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                                if (amount_to_be_paid > Double.parseDouble(redeemConfig.getBank().getDaily_limit()) - Double.parseDouble(companyStatus.getBank_today_total())) {
                                    showSnackMessage(PitaaraDetails.this, getString(R.string.fragment_point_text17));
                                    return;
                                } else if (amount_to_be_paid > Double.parseDouble(redeemConfig.getBank().getMonthly_limit()) - Double.parseDouble(companyStatus.getBank_month_total())) {
                                    showSnackMessage(PitaaraDetails.this, getString(R.string.fragment_point_text23));
                                    return;
                                }
                                // lp bank redemption sends no number.
                                if ((Double.parseDouble(SharedData.getUserPoints()) >= Double.parseDouble(redeemConfig.getBank().getMin_redeem())) && Double.parseDouble(enteredPoints) >= redeemConfig.getBank().getConversions().get(0).getLower_value()) {
                                    redeemLoyaltyPoints("bank", "",enteredPoints,"",null,"","");
                                } else if (Double.parseDouble(SharedData.getUserPoints()) < Double.parseDouble(redeemConfig.getBank().getMin_redeem())) {
                                    showSnackMessage(PitaaraDetails.this, getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(redeemConfig.getBank().getMin_redeem())));
                                } else if (Double.parseDouble(enteredPoints) < redeemConfig.getBank().getConversions().get(0).getLower_value()) {
                                    showSnackMessage(PitaaraDetails.this, getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(redeemConfig.getBank().getConversions().get(0).getLower_value())));
                                }
                            } else if (rewardType.equalsIgnoreCase("cb")) {
                                redeemCashBack("bank","","","");
                            }
                        } else {
                            showSnackMessage(PitaaraDetails.this, getString(R.string.bank_not_verified));
                        }
                    } else if (redeemVia.equalsIgnoreCase("LP_GIFT")) {
                        // Gift redemption needs a gift tapped in the list; its uid is sent with
                        // the points.
                        if (selectedGift!=null)
                        {
                            redeemLoyaltyPoints("gift","",enteredPoints,selectedGift.getGift_uid(),null,"","");
                        } else
                            showSnackMessage(PitaaraDetails.this, getString(R.string.please_select_a_gift));
                    } else if (redeemVia.equalsIgnoreCase("LP_VOUCHER")) {
                        // Voucher redemption needs at least one entry in voucherMapping.
                        if (voucherMapping!=null && voucherMapping.size()>0)
                        {
                            redeemLoyaltyPoints("voucher","",enteredPoints,null,voucherMapping,"","");
                        } else
                            showSnackMessage(PitaaraDetails.this, getString(R.string.please_select_a_voucher));
                    } else if (redeemVia.equalsIgnoreCase("RECHARGE")) {
                        if (rewardType.equalsIgnoreCase("lp")) {
                            double amount_to_be_paid = Math.round(Double.parseDouble(enteredPoints) * pointsValue / conversionFactor * 100) / 100.0;
                            // For lp recharge, only the monthly recharge allowance is checked.
                            if (amount_to_be_paid > Double.parseDouble(redeemConfig.getRecharge().getMonthly_limit()) - Double.parseDouble(companyStatus.getRecharge_month_total())) {
                                showSnackMessage(PitaaraDetails.this, getString(R.string.fragment_point_text23));
                                return;
                            }
                            if ((Double.parseDouble(SharedData.getUserPoints()) >= Double.parseDouble(redeemConfig.getRecharge().getMin_redeem())) && Double.parseDouble(enteredPoints) >= redeemConfig.getRecharge().getConversions().get(0).getLower_value()) {
                                // The recharge number must start with "+" and an operator must be
                                // chosen. A missing operator is reported before number problems.
                                if (!redeemNumber.equalsIgnoreCase("")&&redeemNumber.startsWith("+")&&operatorId!=null) {
                                    redeemLoyaltyPoints("recharge", "", enteredPoints,"",null, redeemNumber,operatorId);
                                } else if (operatorId==null||operatorId.isEmpty()) {
                                    showSnackMessage(PitaaraDetails.this,getString(R.string.select_operator_id_txt));
                                } else if (!redeemNumber.equalsIgnoreCase("")) {
                                    rechargeNumberInput.setError(getString(R.string.invalid_phone_text));
                                    showSnackMessage(PitaaraDetails.this, getString(R.string.enter_phone_number_with_country_code));
                                } else
                                    rechargeNumberInput.setError(getString(R.string.field_required_text));
                            } else if (Double.parseDouble(SharedData.getUserPoints()) < Double.parseDouble(redeemConfig.getRecharge().getMin_redeem())) {
                                showSnackMessage(PitaaraDetails.this, getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(redeemConfig.getRecharge().getMin_redeem())));
                            } else if (Double.parseDouble(enteredPoints) < redeemConfig.getRecharge().getConversions().get(0).getLower_value()) {
                                showSnackMessage(PitaaraDetails.this, getString(R.string.pitaara_contest_details_paytm_points_msg,String.valueOf(redeemConfig.getRecharge().getConversions().get(0).getLower_value())));
                            }
                        } else {
                            // cb recharge skips limits and minimums and checks only the number and
                            // the operator.
                            if (!redeemNumber.equalsIgnoreCase("")&&redeemNumber.startsWith("+")&&operatorId!=null) {
                                redeemCashBack("recharge", "",redeemNumber,operatorId);
                            }  else if (operatorId==null||operatorId.isEmpty()) {
                                showSnackMessage(PitaaraDetails.this,getString(R.string.select_operator_id_txt));
                            } else if (!redeemNumber.equalsIgnoreCase("")) {
                                rechargeNumberInput.setError(getString(R.string.invalid_phone_text));
                                showSnackMessage(PitaaraDetails.this, getString(R.string.enter_phone_number_with_country_code));
                            } else
                                rechargeNumberInput.setError(getString(R.string.field_required_text));
                        }
                    }

                } catch (Exception e) {
                    //show message
                    showErrorMessage(PitaaraDetails.this);
                    Log.e("Here 3", "" + e);
                }
            }
        });

        // Any edit to the recharge number discards the detected operators and selection and hides
        // the operator row, so autoDetectOperator has to run again for the new number.
        rechargeNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                operatorNameText.setText("");
                operatorId=null;
                if(operators!=null)
                    operators.clear();
                operatorLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * ******************************************Life-Cycle Methods***********************************************
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets up the action bar, the language and the terms sheet, then shows either the offline
        // layout or the details layout bound by updateLayout.
        super.onCreate(savedInstanceState);
        // The up arrow enabled here is handled by onOptionsItemSelected, which treats any menu
        // item as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The language must be applied before setTitle and setContentView so both pick up the
        // localized strings.
        setLocale(SharedData.getLanguage());
        setTitle(getString(R.string.title_activity_data_display));
        // The terms sheet is built once here and reused by showTNCDetails; refreshActivity does
        // not rebuild it.
        termsBottomSheet= new BottomSheetDialog(this);
        termsView = getLayoutInflater().inflate(R.layout.activity_terms_conditions, null);
        termsBottomSheet.setContentView(termsView);
        //Check if network is available
        boolean isNetworkAvailable = DeviceInfo.isNetworkAvailable(getApplicationContext());

        // refreshActivity repeats this same network check and layout choice later.
        if (!isNetworkAvailable) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_pitaara_details);
            updateLayout();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, is treated as back before the default handling
        // runs.
        this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
