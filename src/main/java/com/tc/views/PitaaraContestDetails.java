/*
 * Shows one won contest reward and lets the user redeem it. updateLayout reads the reward and its
 * company from the launching intent, fills the header, expiry and company rows, and wires every
 * listener. It then calls endUserCompanyStatus, whose asynchronous reply stores companyStatus and
 * redeemConfig and builds either the gift-code view or the redemption form through setLayout. The
 * form keeps its state in shared fields: redeemVia holds the chosen mode ("PAYTM", "BANK",
 * "LP_GIFT" or "LP_VOUCHER"), and slabs, slabMode, selectedSlabIndex, conversionFactor and
 * selectedPoints carry the points-to-amount conversion between the slab spinner, the points
 * watcher and the redeem button. companyStatus and redeemConfig stay null until the status reply
 * has been handled, and every listener that reads them depends on that reply. Cash back requests
 * go out through redeemCashBack, and the static "...For" helpers at the end forward to private
 * instance methods.
 */
package com.tc.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.adapters.ExpiryLogListAdapter;
import com.tc.adapters.LpGiftAdapter;
import com.tc.adapters.LpVoucherAdapter;
import com.tc.beans.CompanyResponseObject;
import com.tc.beans.ContestRewardResponseObject;
import com.tc.beans.EndUserCompanyStatusResponseObject;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.beans.LPGiftResponseObject;
import com.tc.beans.LPVoucherResponseObject;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity expects the extra "SELECTED_CONTEST_ITEM" holding an EndUserRewardResponseObject,
 * plus "SELECTED_COMPANY_OBJECT" when that reward has no company. The public view fields are
 * looked up again by updateLayout after each setContentView, so they always point into the most
 * recently inflated layout.
 */
public class PitaaraContestDetails extends BaseContextActivity {

    // Layout views
    public TextView pointsText;
    public TextView expiryText;
    public TextView approveStatusText;
    public TextView redeemStatusText;
    public TextView bankStatusText;
    public TextView paytmStatusText;
    public TextView paytmTncText;
    public TextView bankTncText;
    public TextView companyNameText;
    public TextView equivalentText;
    public TextView redemptionInactiveText;
    /**
     * This is the number field for the "PAYTM" mode. It is filled from SharedData, from the
     * contact picker, or by hand. On redeem, an all-digit entry is given the device country's
     * prefix.
     */
    public TextInputEditText phoneInput;
    /**
     * Any text change here runs the afterTextChanged watcher in updateLayout, which recomputes
     * equivalentText and the button state for "lp" rewards. Code that calls setText on this field
     * therefore triggers that recalculation as well.
     */
    public TextInputEditText pointsInput;
    /**
     * setLayout makes child 0 visible when a "PAYTM" config exists and child 1 when a "BANK"
     * config exists. Visibility is changed by child position, not by id.
     */
    public RadioGroup redeemGroup;
    public RadioButton paytmRadio;
    public RadioButton bankRadio;
    public RadioButton giftRadio;
    public RadioButton voucherRadio;
    public Button redeemButton;
    public ListView giftList;
    public ListView voucherList;
    public LinearLayout giftLayout;
    public LinearLayout voucherLayout;
    public LinearLayout phoneLayout;
    public LinearLayout pointsLayout;
    public LinearLayout slabLayout;
    public Spinner slabSpinner;
    public TextView listDateText;
    public ImageView companyImage;
    public ImageView typeImage;
    public LinearLayout conversionRulesLayout;
    public TableLayout conversionTable;
    public LinearLayout tncLayout;
    public ImageView redeemNumberImage;
    public ImageView upDownImage;
    /**
     * Only the snackbar most recently created by showProfileSnackBar is kept, so
     * hideProfileSnackBar can dismiss just that one. KYC snackbars shown through Utils are not
     * stored here.
     */
    public Snackbar profileSnackbar;

    /**
     * Points are kept as text and parsed with Double.parseDouble wherever they are used. A value
     * that is not numeric makes the caller's catch block run. The watcher leaves this value
     * unchanged when the field is emptied.
     */
    public String selectedPoints = "0";
    /**
     * This is set on each redeem click from phoneInput. When the entry is only digits, the country
     * prefix is added in front, and the result is what redeemCashBack receives as paytm_to.
     */
    public String redeemPhone;
    /**
     * This holds the selected mode: "PAYTM" or "BANK" from setLayout or the radio listeners, and
     * "LP_GIFT" or "LP_VOUCHER" from the gift and voucher radios. It stays null until one of those
     * sets it.
     */
    public String redeemVia;
    /**
     * The reward type is taken from the winning reward. "lp", "cb" and "gift" are handled
     * explicitly, and any other value gets the cash icon in updateLayout.
     */
    public String rewardType;
    public String companyUid;

    /**
     * The sheet and its view are built once in onCreate. showTNCDetails refills the same two text
     * views each time before showing the sheet.
     */
    public BottomSheetDialog tncSheet;
    public View tncView;

    /**
     * This is set to 1 once the company status arrives. It multiplies the points before they are
     * divided by conversionFactor in every amount calculation.
     */
    public double pointValue;
    /**
     * This is the number of points per unit of money, so amount = points × pointValue /
     * conversionFactor, rounded to two decimals. For example, 250 points with factor 3 gives
     * 83.33. In range-slab mode the watcher sets it to 0 when no slab matches the points, and that
     * disables the redeem button.
     */
    public double conversionFactor;

    /**
     * updateLayout reorders this list in place so that entries with a timestamp come first. The
     * first entry feeds the expiry line, and the whole list feeds the expiry dialog.
     */
    public ArrayList<RewardExpiryLogResponseObject> expiryLog;
    /**
     * setLoyaltyPointVoucherLayout creates a fresh map on each call and passes it to
     * LpVoucherAdapter together with pointsInput. The redeem button only checks whether the map is
     * non-empty.
     */
    public HashMap<String, String> selectedVouchers;
    /**
     * This is set when a row in the gift list is tapped. The "PAYTM" and "BANK" radio listeners
     * clear it. For "LP_GIFT", the redeem button only checks that it is not null.
     */
    public LPGiftResponseObject selectedGift;
    /**
     * This is non-null only in fixed-slab mode, where its index matches the spinner position. When
     * it is null, the points watcher takes the factor from the matching entry of the mode's
     * conversion list in redeemConfig.
     */
    public ArrayList<RedeemCoversionFactors> slabs = null;
    /**
     * This is the spinner position of the chosen slab. The watcher uses it to index both slabs and
     * the conversion list of the current mode, so the two lists must line up.
     */
    public int selectedSlabIndex;

    /**
     * Both network calls replace this with a new dialog and dismiss it in their callback or catch.
     * A second call that overlaps an earlier one takes over the field.
     */
    public ProgressDialog progressDialog = null;
    public EndUserRewardResponseObject rewardResponse;
    public ContestRewardResponseObject winningReward;
    public CompanyResponseObject company;
    public EndUserCompanyStatusResponseObject companyStatus;
    /**
     * This is null until endUserCompanyStatus gets an "OK" reply. setLayout, the listeners and the
     * redeem checks all read it without a null check.
     */
    public RedeemConfigResponseObject redeemConfig = null;
    /**
     * The value is "" when no multi-slab layout has been built, "FIXED" when every spinner item is
     * a single points value, and "RANGE" when points are typed and the matching slab is searched
     * for. Each radio click resets it to "".
     */
    public String slabMode = "";

    /**
     * Builds the conversion table for the current redeemVia: one header row, then one row per
     * conversion with lower bound, upper bound and money per point. Rows are only appended, so the
     * radio listeners call conversionTable.removeAllViews before this can run again. Without that,
     * a second chart would be stacked under the first.
     */
    private void addConversionChart() {
        ArrayList<RedeemCoversionFactors> conversionList = null;
        switch (redeemVia) {
            case "BANK": {
                conversionList = redeemConfig.getBank().getConversions();
                break;
            }
            case "PAYTM": {
                conversionList = redeemConfig.getPaytm().getConversions();
                break;
            }
        }
        // The rules block is made visible before any row is added. It stays visible until a radio
        // click hides it again.
        conversionRulesLayout.setVisibility(View.VISIBLE);

        //set the properties for table
        conversionTable.setStretchAllColumns(true); //fill table width as per screen

        //we are adding three columns for each row
        //first those heading
        TableRow trRoot = new TableRow(this);//the header row
        trRoot.setPadding(5, 5, 5, 5);//set container padding in px
        trRoot.setBackgroundResource(R.drawable.table_row_bg);
        TextView tvLower = new TextView(this);//one Column

        tvLower.setPadding(2, 0, 2, 0);//container view padding
        tvLower.setText("Lower Range");
        tvLower.setGravity(Gravity.CENTER);
        tvLower.setBackgroundResource(R.drawable.table_cell_bg);
        trRoot.addView(tvLower);
        TextView tvHigher = new TextView(this);//another column

        tvHigher.setPadding(2, 0, 2, 0);//container view padding
        tvHigher.setText(getString(R.string.higher_range_txt));
        tvHigher.setGravity(Gravity.CENTER);
        tvHigher.setBackgroundResource(R.drawable.table_cell_bg);
        trRoot.addView(tvHigher);
        TextView tvValue = new TextView(this);//another column

        tvValue.setPadding(2, 0, 2, 0);//container view padding
        tvValue.setText(getString(R.string.amount_in_rupees_txt));
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setBackgroundResource(R.drawable.table_cell_bg);
        trRoot.addView(tvValue);
        conversionTable.addView(trRoot);//populating the root
        // Each row reads its values from the conversion list in list order, so the rows appear in
        // the same order the server sent the slabs.
        for (int i = 0; i < conversionList.size(); i++) {
            //one row
            TableRow trChild = new TableRow(this);//another row
            trChild.setPadding(5, 5, 5, 5);//set container padding
            trChild.setBackgroundResource(R.drawable.table_row_bg);
            TextView tvLowerText = new TextView(this);//one column

            tvLowerText.setPadding(2, 0, 2, 0);//container padding
            tvLowerText.setText("" + conversionList.get(i).getLower_value());
            tvLowerText.setGravity(Gravity.CENTER);
            tvLowerText.setBackgroundResource(R.drawable.table_cell_bg);
            trChild.addView(tvLowerText);
            TextView tvHigherText = new TextView(this);//another column

            tvHigherText.setPadding(2, 0, 2, 0);//container padding
            // An open-ended slab has no higher value and is shown as " > lower". For example, a
            // last slab starting at 1000 shows " > 1000" in the upper column.
            tvHigherText.setText(conversionList.get(i).getHigher_value() != null ? ("" + conversionList.get(i).getHigher_value()) : (" > " + conversionList.get(i).getLower_value()));
            tvHigherText.setGravity(Gravity.CENTER);
            tvHigherText.setBackgroundResource(R.drawable.table_cell_bg);
            trChild.addView(tvHigherText);
            TextView tvValuetext = new TextView(this);//another column

            tvValuetext.setPadding(2, 0, 2, 0);//container padding
            // The third column shows 1 divided by the factor, which is money per point, since the
            // factor counts points per unit. DecimalFormat "##.##" keeps at most two fraction
            // digits and drops trailing zeros.
            tvValuetext.setText(new DecimalFormat("##.##").format(1 / conversionList.get(i).getFactor()) + "");
            tvValuetext.setGravity(Gravity.CENTER);
            tvValuetext.setBackgroundResource(R.drawable.table_cell_bg);
            trChild.addView(tvValuetext);
            // The last row is given the closing background after the generic row background set
            // above, so only that row uses it.
            if (i == conversionList.size() - 1) {
                trChild.setBackgroundResource(R.drawable.table_row_last_bg);
            }
            conversionTable.addView(trChild);
        }
    }

    /**
     * Shows the customer care phone, email and website rows. Each row appears only when its value
     * is neither null nor empty, and the rows stay hidden from the layout otherwise.
     */
    private void setCompanyLayout() {
        if (company.getCustomer_care_phone() != null) {
            if (!company.getCustomer_care_phone().equalsIgnoreCase("")) {
                LinearLayout phoneLyt = findViewById(R.id.companyPhoneLyt);
                phoneLyt.setVisibility(View.VISIBLE);
                TextView phoneText = findViewById(R.id.companyPhoneText);
                phoneText.setPaintFlags(phoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                phoneText.setText(company.getCustomer_care_phone());
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + company.getCustomer_care_phone()));
                        startActivity(callIntent);
                    }
                });
            }
        }
        if (company.getCustomer_care_email() != null) {
            if (!company.getCustomer_care_email().equalsIgnoreCase("")) {
                LinearLayout emailLyt = findViewById(R.id.companyEmailLyt);
                emailLyt.setVisibility(View.VISIBLE);
                TextView emailText = findViewById(R.id.companyEmailText);
                emailText.setPaintFlags(emailText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                emailText.setText(company.getCustomer_care_email());
                emailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The "message/rfc822" type narrows the chooser to apps that handle email,
                        // and the address goes in EXTRA_EMAIL as a one-element array. If no app
                        // can take it, the exception is only logged.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{company.getCustomer_care_email()});
                        try {
                            startActivity(Intent.createChooser(intent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
        if (company.getWebsite() != null) {
            if (!company.getWebsite().equalsIgnoreCase("")) {
                LinearLayout websiteLyt = findViewById(R.id.companyWebsiteLyt);
                websiteLyt.setVisibility(View.VISIBLE);
                TextView webText = findViewById(R.id.companyWebsiteText);
                // The website is wrapped in an anchor so that LinkMovementMethod can make it
                // tappable. The same text is used as both the link target and the label.
                webText.setText(Html.fromHtml("<a href='" + company.getWebsite() + "'>" + (company.getWebsite()) + "</a>"));
                webText.setMovementMethod(LinkMovementMethod.getInstance());
                webText.setLinksClickable(true);
            }
        }
    }

    /**
     * Picks a snackbar from the stored profile and KYC state. With a saved profile that has a name
     * and an address, modes other than "BANK" show the KYC status from kyc_config ("not_started",
     * "pending", or any other value for complete), and "BANK" shows nothing. An incomplete profile
     * lists the missing fields instead.
     */
    private void showCompleteProfileSnackBar(String redeem_mode) {
        if (SharedData.getIsUserInfoSaved() && !SharedData.getFirstName().equalsIgnoreCase("") && !SharedData.getUserAddr().equalsIgnoreCase("")) {
            if (!redeem_mode.equalsIgnoreCase("BANK")) {
                if (companyStatus.getKyc_config() != null) {
                    // kyc_config is read as a JSON object with "status" and "message" strings. The
                    // message is appended straight after the fixed prefix text.
                    String kyc_status = companyStatus.getKyc_config().getAsJsonObject().get("status").getAsString();
                    String kyc_msg = companyStatus.getKyc_config().getAsJsonObject().get("message").getAsString();
                    if (kyc_status.equalsIgnoreCase("not_started")) {
                        Utils.showKYCSnackBar(PitaaraContestDetails.this, approveStatusText, "KYC is incomplete." + kyc_msg, companyUid, company.getName());
                    } else if (kyc_status.equalsIgnoreCase("pending")) {
                        Utils.showKYCSnackBar(PitaaraContestDetails.this, approveStatusText, "KYC is pending." + kyc_msg, companyUid, company.getName());
                    } else {
                        Utils.showKYCSnackBar(PitaaraContestDetails.this, approveStatusText, getString(R.string.kyc_is_complete_msg), companyUid, company.getName());
                    }
                }
            }
        } else {
            // This branch covers a profile that is not saved but has both name and address. It
            // lists the email, the mobile number or both. When both are present, no snackbar is
            // shown.
            if (!SharedData.getIsUserInfoSaved() && !SharedData.getFirstName().equalsIgnoreCase("") && !SharedData.getUserAddr().equalsIgnoreCase("")) {
                if (SharedData.getUserEmail().equalsIgnoreCase("") && SharedData.getUserPhoneNo().equalsIgnoreCase("")) {
                    showProfileSnackBar(getString(R.string.kyc_details_text, "Email and Mobile Number"));
                } else if (SharedData.getUserPhoneNo().equalsIgnoreCase("")) {
                    showProfileSnackBar(getString(R.string.kyc_details_text, "Mobile Number"));
                } else if (SharedData.getUserEmail().equalsIgnoreCase("")) {
                    showProfileSnackBar(getString(R.string.kyc_details_text, "Email"));
                }
            } else if (SharedData.getIsUserInfoSaved() && SharedData.getFirstName().equalsIgnoreCase("") && !SharedData.getUserAddr().equalsIgnoreCase("")) {
                showProfileSnackBar(getString(R.string.kyc_details_text, "Name"));
            } else if (SharedData.getIsUserInfoSaved() && !SharedData.getFirstName().equalsIgnoreCase("") && SharedData.getUserAddr().equalsIgnoreCase("")) {
                showProfileSnackBar(getString(R.string.kyc_details_text, "Address"));
            } else {
                if (SharedData.getUserEmail().equalsIgnoreCase(""))
                    showProfileSnackBar(getString(R.string.kyc_details_text, "Email, Name and Address"));
                else if (SharedData.getUserPhoneNo().equalsIgnoreCase(""))
                    showProfileSnackBar(getString(R.string.kyc_details_text, "Mobile Number, Name and Address"));
                else
                    showProfileSnackBar(getString(R.string.kyc_details_text, "Email, Mobile Number, Name and Address"));
            }
        }
    }

    /**
     * The disabled state also swaps the button background and text colour, so it can be told apart
     * visually, not only by being unclickable.
     */
    private void disableRedeemButton() {
        redeemButton.setEnabled(false);
        redeemButton.setBackgroundResource(R.drawable.gray_button);
        redeemButton.setTextColor(getResources().getColor(R.color.colorGray));
    }

    private void enableRedeemButton() {
        redeemButton.setEnabled(true);
        redeemButton.setBackgroundResource(R.drawable.blue_button);
        redeemButton.setTextColor(getResources().getColor(R.color.colorLogo));
    }

    /**
     * Used instead of setLayout for "gift" rewards. The contest id is shown as the gift code, and
     * tapping it copies the id to the clipboard under the label "CODE". Any exception while
     * building the view shows the generic error message.
     */
    private void setGiftLayout() {
        try {
            TextView availText = findViewById(R.id.AvailStatus);
            TextView giftId = findViewById(R.id.giftId);
            giftId.setText(Html.fromHtml(getString(R.string.gift_code_is_text, "<br><b><font color='#008ee8' face='monospace'>" + rewardResponse.getContest_id() + "</font></b>")));
            giftId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("CODE", rewardResponse.getContest_id());
                    clipboard.setPrimaryClip(clip);
                    Utils.showSnackBar(pointsText, R.string.activity_pitaara_details_text3);
                }
            });
            TextView copyText = findViewById(R.id.copyGiftCode);
            copyText.setVisibility(View.VISIBLE);
            TextView tcText = findViewById(R.id.giftTNC);
            // The instructions and terms are shown together when at least one of them exists.
            // LinkMovementMethod makes any links in that HTML tappable.
            if (rewardResponse.getTnc() != null || rewardResponse.getInstructions() != null) {
                tcText.setText(Html.fromHtml("<b>" + getString(R.string.activity_pitaara_details_text2) + "</b><br>" + rewardResponse.getInstructions() + "<br><br><b>" + getString(R.string.title_activity_terms) + "</b> <br>" + rewardResponse.getTnc()));
                tcText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            showMsg(R.string.error_text2);
        }
    }

    /**
     * Lists the company's gifts. Tapping a gift writes its gift points into pointsInput and stores
     * it as selectedGift. The gift radio becomes visible but stays disabled while the user is not
     * approved.
     */
    private void setGiftList() {
        final ArrayList<LPGiftResponseObject> gifts = companyStatus.getCompany_config().getLp_config().getLp_gifts();
        LpGiftAdapter adapter = new LpGiftAdapter(getApplicationContext(), R.layout.lp_gift_item_layout, gifts);
        giftList.setAdapter(adapter);
        // The list sits inside a scrolling layout, so its height is set from its children to show
        // every row.
        Utils.setListViewHeightBasedOnChildren(giftList);
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                pointsInput.setText(gifts.get(i).getGift_points());
                selectedGift = gifts.get(i);
            }
        });

        giftRadio.setVisibility(View.VISIBLE);
        if (!companyStatus.isIs_approved()) {
            giftRadio.setEnabled(false);
        }
    }

    /**
     * Builds the redemption form after the status reply. It clears the inputs and, for "cb", locks
     * the points field to the full stored balance. For an approved user it shows the configured
     * modes with their remaining limits, preselects a mode and its slab view, and adds the gift
     * and voucher lists for "lp". It then decides whether the redeem button is enabled.
     */
    private void setLayout() {
        try {
            pointsInput.setText("");
            equivalentText.setText("");
            redeemButton.setVisibility(View.VISIBLE);
            if (rewardType.equalsIgnoreCase("cb")) {
                // Cash back is redeemed as a whole, so the field shows the entire balance and
                // cannot be edited.
                pointsInput.setText(SharedData.getUserPoints());
                pointsInput.setEnabled(false);
            } else if (rewardType.equalsIgnoreCase("lp")) {
                pointsInput.setEnabled(true);
            }
            if (rewardResponse.getTnc() != null || rewardResponse.getInstructions() != null) {
                tncLayout.setVisibility(View.VISIBLE);
            }
            // An unapproved user sees only the approval notice and the profile snackbar. The mode
            // radios, limits and lists below are skipped entirely.
            if (!companyStatus.isIs_approved()) {
                approveStatusText.setVisibility(View.VISIBLE);
                approveStatusText.setText("\n" + getResources().getText(R.string.fragment_point_text2) + "\n");
                showCompleteProfileSnackBar("");
            } else {
                LinearLayout pointLyt = findViewById(R.id.lpCashbackLyt);
                pointLyt.setVisibility(View.VISIBLE);
                if (!"".equals(SharedData.getUserPoints())) {
                    if (rewardResponse != null && companyStatus != null) {
                        if (redeemConfig.getPaytm() != null) {
                            redeemGroup.getChildAt(0).setVisibility(View.VISIBLE);
                            // The remaining limit is the configured limit minus what has been
                            // used, both parsed from strings. For example, a daily limit of 5000
                            // with 1200 used today shows 3800.0. A value that is not numeric lands
                            // in the catch at the end of this method.
                            double daily_left = Double.parseDouble(redeemConfig.getPaytm().getDaily_limit()) - Double.parseDouble(companyStatus.getPaytm_today_total());
                            double mon_left = Double.parseDouble(redeemConfig.getPaytm().getMonthly_limit()) - Double.parseDouble(companyStatus.getPaytm_month_total());
                            String limitStr = "- " + getString(R.string.fragment_point_text26) + daily_left + "\n" + "- " + getString(R.string.fragment_point_text27) + mon_left;

                            // "cb" shows only the remaining limits. "lp" also shows the minimum
                            // redeemable amount and the lower bound of the first conversion slab,
                            // each formatted with "##.##".
                            if (rewardType.equalsIgnoreCase("cb"))
                                paytmTncText.setText(getString(R.string.fragment_point_text4) + ":\n" + limitStr);
                            else {
                                paytmTncText.setText(getString(R.string.fragment_point_text4) + ":\n" + "- " + getString(R.string.fragment_point_text28) + (new DecimalFormat("##.##").format(Double.parseDouble(redeemConfig.getPaytm().getMin_redeem())) + "\n" + "- " + getString(R.string.fragment_point_text29) + (new DecimalFormat("##.##").format(redeemConfig.getPaytm().getConversions().get(0).getLower_value()) + "\n" + limitStr)));
                            }
                        }
                        if (redeemConfig.getBank() != null) {
                            redeemGroup.getChildAt(1).setVisibility(View.VISIBLE);

                            double daily_left = Double.parseDouble(redeemConfig.getBank().getDaily_limit()) - Double.parseDouble(companyStatus.getBank_today_total());
                            double mon_left = Double.parseDouble(redeemConfig.getBank().getMonthly_limit()) - Double.parseDouble(companyStatus.getBank_month_total());
                            String limitStr = "- " + getString(R.string.fragment_point_text26) + daily_left + "\n" + "- " + getString(R.string.fragment_point_text27) + mon_left;

                            if (rewardType.equalsIgnoreCase("cb"))
                                bankTncText.setText(getString(R.string.fragment_point_text6) + ":\n" + limitStr);
                            else {
                                bankTncText.setText(getString(R.string.fragment_point_text6) + ":\n" + "- " + getString(R.string.fragment_point_text28) + (new DecimalFormat("##.##").format(Double.parseDouble(redeemConfig.getBank().getMin_redeem())) + "\n" + "- " + getString(R.string.fragment_point_text29) + (new DecimalFormat("##.##").format(redeemConfig.getBank().getConversions().get(0).getLower_value())) + "\n" + limitStr));
                            }
                        }

                        // The "PAYTM" mode wins when its radio is visible, and "BANK" is
                        // preselected only otherwise. If neither is visible, redeemVia keeps its
                        // previous value.
                        if (paytmRadio.getVisibility() == View.VISIBLE) {
                            redeemVia = "PAYTM";
                            paytmRadio.setChecked(true);
                            paytmStatusText.setVisibility(View.VISIBLE);
                            // For "lp" with more than one conversion, setSlabView builds a spinner
                            // or a chart. Otherwise a single conversion whose higher value equals
                            // its lower value is a fixed amount, which is written into the locked
                            // points field. For example, lower and higher both 500 fixes the field
                            // at that value.
                            if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getPaytm().getConversions().size() > 1) {
                                slabs = redeemConfig.getPaytm().getConversions();
                                setSlabView();
                            } else if (redeemConfig.getPaytm() != null && redeemConfig.getPaytm().getConversions() != null) {
                                slabs = null;
                                slabLayout.setVisibility(View.GONE);
                                pointsLayout.setVisibility(View.VISIBLE);
                                if (redeemConfig.getPaytm().getConversions().get(0).getHigher_value() != null && redeemConfig.getPaytm().getConversions().get(0).getHigher_value().equals(redeemConfig.getPaytm().getConversions().get(0).getLower_value())) {
                                    pointsInput.setText("" + redeemConfig.getPaytm().getConversions().get(0).getLower_value());
                                    pointsInput.setEnabled(false);
                                }
                            }
                        } else if (bankRadio.getVisibility() == View.VISIBLE) {
                            redeemVia = "BANK";
                            bankRadio.setChecked(true);
                            // An unverified bank account shows the status line and the "BANK"
                            // variant of the profile snackbar. That variant skips the KYC message
                            // when the profile is complete.
                            if (!companyStatus.isIs_bank_verified()) {
                                bankStatusText.setVisibility(View.VISIBLE);
                                showCompleteProfileSnackBar("BANK");
                            }
                            if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getBank().getConversions().size() > 1) {
                                slabs = redeemConfig.getBank().getConversions();
                                setSlabView();
                            } else if (redeemConfig.getBank() != null && redeemConfig.getBank().getConversions() != null) {
                                slabs = null;
                                slabLayout.setVisibility(View.GONE);
                                pointsLayout.setVisibility(View.VISIBLE);
                                if (redeemConfig.getBank().getConversions().get(0).getHigher_value() != null && redeemConfig.getBank().getConversions().get(0).getHigher_value().equals(redeemConfig.getBank().getConversions().get(0).getLower_value())) {
                                    pointsInput.setText("" + redeemConfig.getBank().getConversions().get(0).getLower_value());
                                    pointsInput.setEnabled(false);
                                }
                            }
                        }
                    }
                    // The phone row follows the "PAYTM" radio and starts with the stored phone
                    // number. Once the user is approved and the company forbids edits after
                    // approval, the row is locked and its contact-picker icon is hidden.
                    if (paytmRadio.getVisibility() == View.VISIBLE) {
                        phoneLayout.setVisibility(View.VISIBLE);
                        phoneInput.setVisibility(View.VISIBLE);
                        phoneInput.setText(SharedData.getUserPhoneNo());
                        if (companyStatus.isIs_approved() && !companyStatus.getIs_transfer_details_editable_after_approval()) {
                            redeemNumberImage.setVisibility(View.GONE);
                            phoneInput.setEnabled(false);
                        }
                    }

                    // Hide gift and voucher layouts
                    giftLayout.setVisibility(View.GONE);
                    voucherLayout.setVisibility(View.GONE);
                }
                // Gifts and vouchers apply only to "lp" rewards. A list that is null or empty
                // leaves its radio as it was in the layout.
                if (companyStatus.getCompany_config().getLp_config().getLp_gifts() != null) {
                    if (companyStatus.getCompany_config().getLp_config().getLp_gifts().size() != 0) {
                        if (rewardType.equalsIgnoreCase("lp")) {
                            setGiftList();
                        }
                    }
                }

                if (companyStatus.getCompany_config().getLp_config().getLp_vouchers() != null) {
                    if (companyStatus.getCompany_config().getLp_config().getLp_vouchers().size() != 0) {
                        if (rewardType.equalsIgnoreCase("lp")) {
                            setLoyaltyPointVoucherLayout();
                        }
                    }
                }
            }

            if (companyStatus.isIs_redeem_on_hold()) {
                redeemStatusText.setVisibility(View.VISIBLE);
                redeemStatusText.setText(getResources().getText(R.string.fragment_point_text11));
            }
            // The button is disabled when there is no stored balance, when the user is not
            // approved, or when redemption is on hold. Otherwise the redemption window and bank
            // verification decide.
            if ("".equals(SharedData.getUserPoints()) || !companyStatus.isIs_approved() || companyStatus.isIs_redeem_on_hold()) {
                disableRedeemButton();
            } else {
                switch (rewardType) {
                    case "lp":
                        // Outside the allowed window, if a duration is configured, the message
                        // shows the "from" and "to" days for "lp", each with its ordinal suffix.
                        // All four radios are disabled and the method returns before
                        // enableRedeemButton runs. A JSON null duration falls through to the
                        // enable step.
                        if (!redeemConfig.getRedemption_active().isLp()) {
                            if (!redeemConfig.getRedemption_duration().isJsonNull()) {
                                redemptionInactiveText.setText("You can redeem from " + redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("from").getAsString() + Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("from").getAsString()) + " to " + redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("to").getAsString() + Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("lp").getAsJsonObject().get("to").getAsString()) + " of every month.");
                                redemptionInactiveText.setVisibility(View.VISIBLE);
                                paytmRadio.setEnabled(false);
                                bankRadio.setEnabled(false);
                                giftRadio.setEnabled(false);
                                voucherRadio.setEnabled(false);
                                disableRedeemButton();
                                return;
                            }
                        }
                        break;
                    case "cb":
                        // This is the same window check as for "lp", but it reads the "cb" flag
                        // and the "cb" entry of the duration object.
                        if (!redeemConfig.getRedemption_active().isCb()) {
                            if (!redeemConfig.getRedemption_duration().isJsonNull()) {
                                redemptionInactiveText.setText("You can redeem from " + redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("from").getAsString() + Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("from").getAsString()) + " to " + redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("to").getAsString() + Utils.ordinalNo(redeemConfig.getRedemption_duration().getAsJsonObject().get("cb").getAsJsonObject().get("to").getAsString()) + " of every month.");
                                redemptionInactiveText.setVisibility(View.VISIBLE);
                                paytmRadio.setEnabled(false);
                                bankRadio.setEnabled(false);
                                giftRadio.setEnabled(false);
                                voucherRadio.setEnabled(false);
                                disableRedeemButton();
                                return;
                            }
                        }
                        break;
                }
                // With "BANK" preselected and the account unverified, the method returns here, so
                // enableRedeemButton is never reached.
                if (bankRadio.isChecked()) {
                    if (!companyStatus.isIs_bank_verified()) {
                        return;
                    }
                }
                enableRedeemButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(R.string.error_text2);
        }
    }

    /**
     * Overwrites the resources' configuration with a locale made from the lower-cased language
     * code. onCreate calls this before setContentView, so the layout inflates with strings for
     * that language.
     */
    private void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        res.updateConfiguration(conf, dm);
    }

    /**
     * Lists the company's vouchers through LpVoucherAdapter, which receives pointsInput and a new
     * selectedVouchers map. The voucher radio becomes visible and stays disabled while the user is
     * not approved.
     */
    private void setLoyaltyPointVoucherLayout() {
        selectedVouchers = new HashMap<>();
        final ArrayList<LPVoucherResponseObject> vouchers = companyStatus.getCompany_config().getLp_config().getLp_vouchers();
        LpVoucherAdapter adapter = new LpVoucherAdapter(getApplicationContext(), R.layout.lp_voucher_item_layout, vouchers, pointsInput, selectedVouchers);
        voucherList.setAdapter(adapter);
        Utils.setListViewHeightBasedOnChildren(voucherList);

        voucherRadio.setVisibility(View.VISIBLE);
        if (!companyStatus.isIs_approved()) {
            voucherRadio.setEnabled(false);
        }
    }

    /**
     * Only the first slab decides the mode. If its lower and higher values are equal, the mode is
     * "FIXED": a spinner lists each slab's lower value, and an open-ended slab is shown as "X and
     * above". Otherwise the mode is "RANGE": slabs is set to null so the watcher searches the
     * config by range, and the chart is drawn. Exceptions are only logged.
     */
    private void setSlabView() {
        try {
            List<CharSequence> conversion_slab = new ArrayList<CharSequence>();
            if (slabs.get(0).getLower_value().equals(slabs.get(0).getHigher_value())) {
                slabMode = "FIXED";
                slabLayout.setVisibility(View.VISIBLE);
                pointsLayout.setVisibility(View.GONE);
                for (int i = 0; i < slabs.size(); i++) {
                    // For example, slabs 100–100, 200–200 and 500 with no upper bound appear in
                    // the spinner as "100", "200" and "500 and above".
                    conversion_slab.add(slabs.get(i).getHigher_value() != null ? (slabs.get(i).getLower_value() + "") : (slabs.get(i).getLower_value() + " and above"));
                }
                // Setting a new adapter makes the spinner report a selection, which runs the
                // spinner listener set up in updateLayout and fills pointsInput from the first
                // slab.
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, conversion_slab);
                slabSpinner.setAdapter(spinnerArrayAdapter);
            } else {
                slabLayout.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.VISIBLE);
                slabMode = "RANGE";
                slabs = null;
                addConversionChart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a cancelable dialog that lists the whole expiry log through ExpiryLogListAdapter. The
     * header combines a fixed text with the stored balance, worded for "cb", "lp" or "gift". Any
     * other type keeps the layout's default header.
     */
    private void showExpiryModal() {
        Dialog mdDialog = new Dialog(this);
        mdDialog.setContentView(R.layout.expiry_dialog_listview);
        mdDialog.setCancelable(true);
        mdDialog.setCanceledOnTouchOutside(true);

        ListView logList = mdDialog.findViewById(R.id.expiryListView);
        TextView expiryAlert = mdDialog.findViewById(R.id.expiryTextView);
        switch (rewardType) {
            case "cb":
                expiryAlert.setText(getString(R.string.fragment_point_text21) + "\nRs. " + SharedData.getUserPoints());
                break;
            case "lp":
                expiryAlert.setText(getString(R.string.fragment_point_text21) + "\n" + SharedData.getUserPoints() + " points");
                break;
            case "gift":
                expiryAlert.setText(getString(R.string.available_gift_txt) + "\n" + SharedData.getUserPoints());
                break;
        }
        ExpiryLogListAdapter adapter = new ExpiryLogListAdapter(this, R.layout.expiry_listitem, expiryLog, rewardType);
        logList.setAdapter(adapter);
        mdDialog.show();
    }

    /**
     * Loads the user's status for this company with funcType 1021, sending the stored phone, the
     * email and companyUid. A blocking, non-cancelable progress dialog covers the wait.
     */
    public void endUserCompanyStatus() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PitaaraContestDetails.this, progressDialog);

            final GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 1021;
            params.userPhoneNo = SharedData.getUserPhoneNo() + "";
            params.userEmail = SharedData.getUserEmail() + "";
            params.company_uid = companyUid;
            params.activityContext = getApplicationContext();

            //noinspection unchecked
            final GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse result) {
                    // The dialog is dismissed first in every path. A transport failure shows an
                    // HTTP message only when a result object exists, so a null result ends here
                    // with no message.
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if ((result == null) || (result.getRespCode() != 0)) {
                        if (result != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(result.getRespCode(), getApplicationContext(), pointsText);
                        }
                    } else {
                        JsonElement jsonResp = new JsonParser().parse(result.getRespData());
                        Gson gson = new Gson();
                        StandardResponse response = gson.fromJson(jsonResp, StandardResponse.class);
                        // The body is parsed only when the status code is "OK" and a body is
                        // present. Any other status code goes to the API error messages.
                        if ((response == null) || (!response.getStatus_code().equals("OK")) || (response.getBody() == null)) {
                            if (response != null) {
                                ErrorHandling.showAPIErrorMessages(response.getStatus_code(), getApplicationContext(), pointsText);
                            }
                        } else {
                            companyStatus = gson.fromJson(response.getBody(), EndUserCompanyStatusResponseObject.class);
                            if (companyStatus != null) {
                                // The main content stays hidden until this point, so the form
                                // never appears without a loaded companyStatus.
                                LinearLayout parentView = findViewById(R.id.parentLyt);
                                parentView.setVisibility(View.VISIBLE);
                                // redeemConfig and pointValue must be set before setLayout, which
                                // reads both. The gift path takes the separate gift-code view.
                                redeemConfig = companyStatus.getCompany_config().getRedeem_config();
                                pointValue = 1;
                                if (rewardType.equalsIgnoreCase("gift"))
                                    setGiftLayout();
                                else
                                    setLayout();
                            }
                        }
                    }
                }
            });
            //noinspection unchecked
            asyncTask.execute(params);
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request land here. Failures
            // inside the callback are not caught by this block.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    private void hideProfileSnackBar() {
        if (profileSnackbar != null) {
            profileSnackbar.dismiss();
        }
    }

    /**
     * This posts a long snackbar anchored to approveStatusText. The method just below takes the
     * same text but goes through Utils with pointsInput as the anchor.
     */
    private void showMessageSnackBar(String snackbarMsg) {
        Snackbar.make(approveStatusText, snackbarMsg, Snackbar.LENGTH_LONG).show();
    }

    private void showMessageSnackbar(String snackbarMsg) {
        Utils.showSnackBar(pointsInput, snackbarMsg);
    }

    /**
     * Both showMsg overloads anchor to pointsText: one takes a string resource id and the other a
     * ready string.
     */
    private void showMsg(int msg) {
        Utils.showSnackBar(pointsText, msg);
    }

    private void showMsg(String msg) {
        Utils.showSnackBar(pointsText, msg);
    }

    /**
     * The snackbar stays until it is dismissed. Its update action stores the value 1 through
     * SharedData.storeActIntent before opening Home.
     */
    private void showProfileSnackBar(String kyc_msg) {
        profileSnackbar = Snackbar.make(approveStatusText, kyc_msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.snackbar_update_btn_txt), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(), Home.class);
                        SharedData.storeActIntent(1);
                        startActivity(in);
                    }
                });
        profileSnackbar.show();
    }

    /**
     * The shared layout wires the contacts icon next to the number to this. With the contacts
     * permission the picker opens at once (request 12); otherwise request code 3 asks for it first.
     */
    public void openContacts(View view) {
        try {
            if (PitaaraDetails.checkPermission(getApplicationContext())) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 12);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3 from openContacts is handled. Each result is checked on its own: a
        // denial points the user to the settings, and a grant opens the picker with request 12.
        if (requestCode == 3) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Utils.showSettingPermissionSnackBar(PitaaraContestDetails.this, pointsInput, getString(R.string.contact_permission_setting_msg));
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 12);
                }
            }
        }
    }

    /**
     * Request 12: the picked contact's numbers are written in turn into the number field, so the
     * last one stays. NORMALIZED_NUMBER is the "+" form the redeem check looks for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // data.getData() is the picked contact's URI. The cursor is read from its first row.
            Cursor contact = getContentResolver().query(data.getData(), null, null, null, null);
            // HAS_PHONE_NUMBER holds "1" when the contact has at least one number. Without a
            // number, the phone query is skipped and the field keeps its text.
            if (contact.moveToFirst() && Integer.valueOf(contact.getString(contact.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) == 1) {
                String id = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone rows are matched by CONTACT_ID using the _ID read from the contact row.
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                while (phones.moveToNext()) {
                    phoneInput.setText(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER)));
                }
                // The cursor is closed only after the loop has written the last number into
                // phoneInput.
                phones.close();
            }
            contact.close();
        }
    }

    /**
     * Opens DocumentActivity with the company uid as "KYC_STATUS_ITEM" and the company name as
     * "KYC_COMP_NAME".
     */
    public void gotoKYCActivity(View view) {
        Intent i = new Intent(getApplicationContext(), DocumentActivity.class);
        i.putExtra("KYC_STATUS_ITEM", companyUid);
        i.putExtra("KYC_COMP_NAME", company.getName());
        startActivity(i);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setLocale runs before setTitle and setContentView, so both the title and the inflated
        // layout use the stored language.
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getString(R.string.title_activity_contest_details));

        // The terms sheet is built before the network check, so it exists whichever layout is
        // shown.
        tncSheet = new BottomSheetDialog(this);
        tncView = getLayoutInflater().inflate(R.layout.activity_terms_conditions, null);
        tncSheet.setContentView(tncView);

        // Offline, the placeholder layout is shown and updateLayout is not run, so the view fields
        // stay unset until refreshActivity succeeds.
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_pitaara_details);
            updateLayout();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, leads to onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a cash back request with funcType 1048 for the reward's participation id and the given
     * mode ("paytm" or "bank"). A number other than the stored phone that has no "+" gets the
     * device country's prefix; the stored phone and an empty string are sent unchanged.
     */
    public void redeemCashBack(final String redeem_via, String paytm_to) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(PitaaraContestDetails.this, progressDialog);

            final GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 1048;
            params.userPhoneNo = SharedData.getUserPhoneNo();
            params.userEmail = SharedData.getUserEmail();
            params.company_uid = companyUid;
            params.paytm_to = paytm_to;
            params.participation_id = rewardResponse.getParticipation_details().getParticipation_id();
            params.redeem_via = redeem_via;
            params.activityContext = getApplicationContext();
            // The prefix is added only when the number is neither the stored phone nor empty and
            // has no "+". A number that already starts with "+" is sent as it was entered.
            if (!paytm_to.equalsIgnoreCase(SharedData.getUserPhoneNo())) {
                if (!paytm_to.equalsIgnoreCase("")) {
                    if (!paytm_to.contains("+"))
                        params.paytm_to = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + paytm_to;
                    else
                        params.paytm_to = paytm_to;
                }
            } else params.paytm_to = paytm_to;

            //noinspection unchecked
            final GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse result) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if ((result == null) || (result.getRespCode() != 0)) {
                        if (result != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(result.getRespCode(), getApplicationContext(), pointsText);
                        }
                    } else {
                        JsonElement jsonResp = new JsonParser().parse(result.getRespData());
                        StandardResponse response = new Gson().fromJson(jsonResp, StandardResponse.class);
                        // A reply that parses to null shows nothing. The dialog was already
                        // dismissed above.
                        if (response != null) {
                            // For "OK", "PENDING" and "FAIL" alike, a non-null body is expected to
                            // hold "message" and "pending_amount". The pending amount replaces the
                            // header text, and the message is shown.
                            if (response.getStatus_code().equals("OK") && response.getBody() != null && (!(response.getBody().isJsonNull()))) {
                                // Successfully updated pay details
                                if (response.getStatus_code().equals("OK")) {
                                    String msg = response.getBody().getAsJsonObject().get("message").getAsString();
                                    String amt = response.getBody().getAsJsonObject().get("pending_amount").getAsString();
                                    pointsText.setText("" + getResources().getText(R.string.fragment_point_text18) + amt);

                                    showMessageSnackBar(msg);
                                }
                            } else if ((response.getStatus_code().equals("PENDING") || (response.getStatus_code().equals("FAIL"))) && response.getBody() != null && (!(response.getBody().isJsonNull()))) {
                                String msg = response.getBody().getAsJsonObject().get("message").getAsString();
                                String amt = response.getBody().getAsJsonObject().get("pending_amount").getAsString();
                                pointsText.setText("" + getResources().getText(R.string.fragment_point_text18) + amt);

                                showMessageSnackBar(msg);
                            } else if ((response.getStatus_code().equals("NOT_FOUND"))) {
                                String msg = getString(R.string.cash_back_message);
                                showMessageSnackBar(msg);
                            } else {
                                ErrorHandling.showAPIErrorMessages(response.getStatus_code(), getApplicationContext(), pointsText);
                            }
                        }
                    }
                }
            });
            //noinspection unchecked
            asyncTask.execute(params);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Reached from the retry button on the offline layout. It re-inflates the layout, which clears
     * every view, and updateLayout looks the views up again, re-wires them and fetches the status
     * again.
     */
    public void refreshActivity(View v) {
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_pitaara_details);
            updateLayout();
        }
    }

    /**
     * The instructions and terms are written into the sheet built in onCreate each time, so they
     * always reflect the current rewardResponse.
     */
    public void showTNCDetails(View v) {
        try {

            TextView tncText = tncView.findViewById(R.id.rewardInstructions);
            tncText.setText(Html.fromHtml("<b>" + getString(R.string.activity_pitaara_details_text2) + "</b><br>" + rewardResponse.getInstructions()));
            tncText.setMovementMethod(LinkMovementMethod.getInstance());

            tncText = tncView.findViewById(R.id.rewardTNC);
            tncText.setText(Html.fromHtml("<b>" + getString(R.string.title_activity_terms) + "</b> <br>" + rewardResponse.getTnc()));
            tncText.setMovementMethod(LinkMovementMethod.getInstance());

            tncSheet.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and reads the reward from the intent extras. The reward's value is
     * stored as the user's points balance, then the header, expiry line and company rows are
     * filled. It starts the status fetch and attaches the spinner, points, radio and redeem
     * listeners. A failure anywhere shows the generic error message.
     */
    private void updateLayout() {
        try {
            pointsText = (TextView) findViewById(R.id.userPoints);
            expiryText = (TextView) findViewById(R.id.expiryLogText);
            approveStatusText = (TextView) findViewById(R.id.userApproveStatus);
            redeemStatusText = (TextView) findViewById(R.id.userRedeemStatus);
            bankStatusText = (TextView) findViewById(R.id.userBankStatus);
            paytmStatusText = (TextView) findViewById(R.id.userPaytmStatus);
            paytmTncText = (TextView) findViewById(R.id.PaytmTnC);
            bankTncText = (TextView) findViewById(R.id.BankTnC);
            TextView tncText = (TextView) findViewById(R.id.TNC);
            slabSpinner = (Spinner) findViewById(R.id.redeemPointsSlab);

            equivalentText = (TextView) findViewById(R.id.redeemEquivalentText);
            phoneInput = (TextInputEditText) findViewById(R.id.redeemNumber);
            pointsInput = (TextInputEditText) findViewById(R.id.redeemPoints);
            redeemGroup = (RadioGroup) findViewById(R.id.radioRedeemGroup);
            paytmRadio = (RadioButton) findViewById(R.id.radioPayTm);
            bankRadio = (RadioButton) findViewById(R.id.radioBank);
            giftRadio = (RadioButton) findViewById(R.id.radioGift);
            voucherRadio = (RadioButton) findViewById(R.id.radioVoucher);
            redeemButton = (Button) findViewById(R.id.redeemBtn);
            giftList = (ListView) findViewById(R.id.lpGiftLyt);
            voucherList = (ListView) findViewById(R.id.lpVoucherLyt);
            giftLayout = (LinearLayout) findViewById(R.id.lpGiftLinearLyt);
            voucherLayout = (LinearLayout) findViewById(R.id.lpVoucherLinearLyt);
            phoneLayout = (LinearLayout) findViewById(R.id.redeemNumberLyt);
            companyImage = (ImageView) findViewById(R.id.cmpImg);
            typeImage = (ImageView) findViewById(R.id.typeImg);
            companyNameText = (TextView) findViewById(R.id.cmpName);
            redeemNumberImage = (ImageView) findViewById(R.id.redeemNumberImageView);
            pointsLayout = findViewById(R.id.redeemPointsLyt);
            slabLayout = findViewById(R.id.redeempointsSlabLyt);
            conversionTable = findViewById(R.id.redeemConversionRules);
            conversionRulesLayout = findViewById(R.id.redeemConversionRulesLyt);
            redemptionInactiveText = findViewById(R.id.redemptionInactiveText);

            tncLayout = findViewById(R.id.showTNCDetails);
            upDownImage = (ImageView) findViewById(R.id.up_down);

            listDateText = (TextView) findViewById(R.id.listdate);

            Bundle rewardBundle = getIntent().getExtras();
            // The reward must be in the extras. Its company is used when present, and otherwise
            // the separately passed company object is used.
            rewardResponse = (EndUserRewardResponseObject) rewardBundle.getSerializable("SELECTED_CONTEST_ITEM");
            if (rewardResponse.getCompany() == null)
                company = (CompanyResponseObject) rewardBundle.getSerializable("SELECTED_COMPANY_OBJECT");
            else company = rewardResponse.getCompany();
            companyUid = company.getCompany_uid();
            winningReward = rewardResponse.getParticipation_details().getWinning_reward();
            winningReward.getContest_reward_id();
            rewardType = winningReward.getReward_type();

            // A non-null reward value replaces the stored balance, so SharedData.getUserPoints
            // means this reward's value for the rest of the screen. A null value leaves the
            // earlier stored balance in place.
            if (winningReward.getValue() != null)
                SharedData.storeUserPoints(winningReward.getValue());
            // "lp" shows a points label, "gift" shows the raw value with the gift block, and every
            // other type is shown as cash with the same label the cash back reply uses.
            if (rewardType.equalsIgnoreCase("lp")) {
                typeImage.setImageResource(R.mipmap.ic_diamond_black_48dp);
                pointsText.setText(getResources().getText(R.string.fragment_point_text1) + SharedData.getUserPoints());
            } else if (rewardType.equalsIgnoreCase("gift")) {
                typeImage.setImageResource(R.mipmap.gift);
                pointsText.setText(SharedData.getUserPoints());
                LinearLayout rewardImgLyt = findViewById(R.id.GiftLyt);
                rewardImgLyt.setVisibility(View.VISIBLE);
            } else {
                typeImage.setImageResource(R.mipmap.cash);
                pointsText.setText(getResources().getText(R.string.fragment_point_text18) + SharedData.getUserPoints());
            }
            expiryLog = rewardResponse.getParticipation_details().getExpiry_log();
            if (expiryLog != null) {
                if (expiryLog.size() > 0) {
                    // unchecked shrinks with each move, so entries already pushed to the end are
                    // not visited again. For example, [A(no time), B, C] becomes [B, C, A]: i goes
                    // back to 0 and unchecked to 2, then B and C are checked.
                    int unchecked = expiryLog.size();
                    for (int i = 0; i < unchecked; i++) {
                        // Entries without a timestamp are moved to the end as the loop meets them.
                        // The entry that slides into index i is examined next.
                        if (expiryLog.get(i).getTimestamp() == null) {
                            RewardExpiryLogResponseObject expiryData = expiryLog.get(i);
                            expiryLog.remove(i);
                            expiryLog.add(expiryData);
                            i--;
                            unchecked--;
                        }
                    }
                    // After the reordering, a first entry without a timestamp means no entry has
                    // one, so the expiry line stays hidden.
                    if (expiryLog.get(0).getTimestamp() != null) {
                        expiryText.setVisibility(View.VISIBLE);
                        SpannableString content;
                        switch (rewardType) {
                            case "cb":
                                content = new SpannableString("Rs. " + expiryLog.get(0).getValue() + " expires on " + expiryLog.get(0).getTimestamp());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                expiryText.setText(content);
                                break;
                            case "lp":
                                content = new SpannableString(expiryLog.get(0).getValue() + " points expires on " + expiryLog.get(0).getTimestamp());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                expiryText.setText(content);
                                break;
                            case "gift":
                                content = new SpannableString(expiryLog.get(0).getValue() + " expires on " + expiryLog.get(0).getTimestamp());
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                expiryText.setText(content);
                                break;
                        }
                        // The full expiry list opens only when more than one entry exists. A
                        // single entry is already shown in the line itself.
                        expiryText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (expiryLog.size() > 1)
                                    runExpiryModal(PitaaraContestDetails.this);
                            }
                        });
                    }
                }
            }
            companyNameText.setText(company.getName());
            // The reward's first image is preferred over the company's first logo. If neither
            // exists, the image view keeps its layout default.
            if (winningReward.getImg() != null && winningReward.getImg().size() > 0) {
                Utils.loadImage(winningReward.getImg().get(0), companyImage);

            } else {
                if (company.getLogo() != null && company.getLogo().size() > 0)
                    Utils.loadImage(company.getLogo().get(0), companyImage);
            }
            if (rewardResponse.getParticipation_details().getParticipation_time() != null) {
                listDateText.setText(getString(R.string.string_availed_on) + rewardResponse.getParticipation_details().getParticipation_time());
                listDateText.setVisibility(View.VISIBLE);
                listDateText.setTextColor(getResources().getColor(R.color.sa_green));
            }
            // endUserCompanyStatus only starts the request, and the listeners below are attached
            // right away. companyStatus and redeemConfig, which these listeners read, are set only
            // once the reply is handled.
            setCompanyLayout();
            endUserCompanyStatus();
            // Used only for "lp". It stores the position and writes the slab's lower value into
            // pointsInput, which also runs the watcher. It shows the points field only when the
            // slab is a range. It then fills equivalentText using that slab's factor.
            slabSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (rewardType.equalsIgnoreCase("lp")) {
                            selectedSlabIndex = i;
                            pointsInput.setText("" + slabs.get(i).getLower_value());
                            if (!slabs.get(i).getLower_value().equals(slabs.get(i).getHigher_value())) {
                                pointsLayout.setVisibility(View.VISIBLE);
                                pointsInput.setEnabled(true);
                            } else {
                                pointsLayout.setVisibility(View.GONE);
                            }
                            selectedPoints = slabs.get(i).getLower_value() + "";
                            conversionFactor = slabs.get(i).getFactor();
                            // The minimum checked against is the lower value of the mode's first
                            // conversion, not of the selected slab. Points below it get the
                            // minimum message instead of an amount.
                            if (redeemVia.equalsIgnoreCase("PAYTM")) {
                                if (redeemConfig.getPaytm().getConversions().size() == 0)
                                    return;
                                double conversion_lower = redeemConfig.getPaytm().getConversions().get(0).getLower_value();
                                // For "PAYTM", a first lower value of 0 leaves equivalentText as
                                // it was. The "BANK" branch below has no such early return.
                                if (conversion_lower == 0)
                                    return;
                                else if (Double.parseDouble(selectedPoints) >= conversion_lower) {
                                    // For example, 250 points with pointValue 1 and factor 3 gives
                                    // round(8333.33) / 100 = 83.33.
                                    double amount = (Math.round((Double.parseDouble(selectedPoints) * pointValue / conversionFactor) * 100.0)) / 100.0;
                                    equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + amount);
                                } else {
                                    equivalentText.setText(getString(R.string.pitaara_contest_details_points_msg, (new DecimalFormat("##.##").format(conversion_lower) + "")));
                                }
                            } else if (redeemVia.equalsIgnoreCase("BANK")) {
                                if (redeemConfig.getBank().getConversions().size() == 0)
                                    return;
                                double conversion_lower = redeemConfig.getBank().getConversions().get(0).getLower_value();
                                if (Double.parseDouble(selectedPoints) >= conversion_lower) {
                                    double amount = (Math.round((Double.parseDouble(selectedPoints) * pointValue / conversionFactor) * 100.0)) / 100.0;
                                    equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + amount);
                                } else {
                                    equivalentText.setText(getString(R.string.pitaara_contest_details_points_msg, (new DecimalFormat("##.##").format(conversion_lower) + "")));
                                }
                            } else {
                                equivalentText.setText("");
                            }
                        }
                    } catch (Exception e) {
                        Log.e("", e + "Here 2");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // For "lp" only, each change to the points text recalculates the amount and the button
            // state for "PAYTM" and "BANK". The factor comes from the chosen slab in fixed mode,
            // from a search of the mode's conversions in range mode, or from the first conversion
            // when there is no slab mode.
            pointsInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (rewardType.equalsIgnoreCase("lp")) {
                            // An emptied field leaves selectedPoints at its previous value, so the
                            // calculation below still uses the last number entered.
                            if (editable != null && (!editable.toString().equalsIgnoreCase(""))) {
                                selectedPoints = editable.toString();
                            }
                            // When "lp" redemption is outside its window, the button is disabled
                            // before any other check runs.
                            if (!redeemConfig.getRedemption_active().isLp()) {
                                disableRedeemFor(PitaaraContestDetails.this);
                                return;
                            }
                            if (redeemVia.equalsIgnoreCase("PAYTM")) {
                                if (redeemConfig.getPaytm().getConversions().size() == 0)
                                    return;
                                double conversionLower = redeemConfig.getPaytm().getConversions().get(0).getLower_value();
                                // In fixed mode, both the factor and the minimum come from the
                                // selected slab, so the minimum is that slab's own lower value.
                                if (slabs != null) {
                                    conversionFactor = slabs.get(selectedSlabIndex).getFactor();
                                    conversionLower = redeemConfig.getPaytm().getConversions().get(selectedSlabIndex).getLower_value();
                                } else {
                                    if (!slabMode.equalsIgnoreCase("")) {
                                        // The first slab that contains the points wins, and a slab
                                        // with no higher value accepts anything at or above its
                                        // lower value. For example, with 100–499 at factor 10 and
                                        // 500 upward at factor 8, 600 points give factor 8. 50
                                        // points match no slab, so the factor ends at 0.
                                        for (int j = 0; j < redeemConfig.getPaytm().getConversions().size(); j++) {
                                            if ((Double.parseDouble(selectedPoints) >= redeemConfig.getPaytm().getConversions().get(j).getLower_value()) && (redeemConfig.getPaytm().getConversions().get(j).getHigher_value() == null)) {
                                                conversionFactor = redeemConfig.getPaytm().getConversions().get(j).getFactor();
                                                break;
                                            } else if ((Double.parseDouble(selectedPoints) >= redeemConfig.getPaytm().getConversions().get(j).getLower_value()) && (Double.parseDouble(selectedPoints) <= redeemConfig.getPaytm().getConversions().get(j).getHigher_value())) {
                                                conversionFactor = redeemConfig.getPaytm().getConversions().get(j).getFactor();
                                                break;
                                            } else {
                                                conversionFactor = 0;
                                            }
                                        }
                                        // A factor of 0 means no slab matched. The out-of-range
                                        // message is shown and the method returns before any
                                        // division by zero.
                                        if (conversionFactor == 0) {
                                            equivalentText.setText(getString(R.string.pitaara_contest_details_points_msg_1));
                                            disableRedeemFor(PitaaraContestDetails.this);
                                            return;
                                        } else {
                                            enableRedeemFor(PitaaraContestDetails.this);
                                        }
                                    } else {
                                        conversionFactor = redeemConfig.getPaytm().getConversions().get(0).getFactor();
                                    }
                                }
                                // With enough points, the amount is shown and the button follows
                                // the on-hold flag. Below the minimum, the minimum message is
                                // shown and the button is disabled.
                                if (Double.parseDouble(selectedPoints) >= conversionLower) {
                                    double amount = (Math.round((Double.parseDouble(selectedPoints) * pointValue / conversionFactor) * 100.0)) / 100.0;
                                    equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + amount);
                                    if (companyStatus.isIs_redeem_on_hold())
                                        disableRedeemFor(PitaaraContestDetails.this);
                                    else
                                        enableRedeemFor(PitaaraContestDetails.this);
                                } else {
                                    equivalentText.setText(getString(R.string.pitaara_contest_details_paytm_points_msg, String.valueOf(conversionLower)));
                                    disableRedeemFor(PitaaraContestDetails.this);
                                }
                            } else if (redeemVia.equalsIgnoreCase("BANK")) {
                                // An unverified bank returns before any calculation, so the button
                                // and equivalentText keep whatever the bank radio listener set.
                                if (!companyStatus.isIs_bank_verified())
                                    return;
                                if (redeemConfig.getBank().getConversions().size() == 0)
                                    return;
                                double conversionLower = redeemConfig.getBank().getConversions().get(0).getLower_value();
                                if (slabs != null) {
                                    conversionFactor = slabs.get(selectedSlabIndex).getFactor();
                                    conversionLower = redeemConfig.getBank().getConversions().get(selectedSlabIndex).getLower_value();
                                } else {
                                    if (!slabMode.equalsIgnoreCase("")) {
                                        for (int j = 0; j < redeemConfig.getBank().getConversions().size(); j++) {
                                            if ((Double.parseDouble(selectedPoints) >= redeemConfig.getBank().getConversions().get(j).getLower_value()) && (redeemConfig.getBank().getConversions().get(j).getHigher_value() == null)) {
                                                conversionFactor = redeemConfig.getBank().getConversions().get(j).getFactor();
                                                break;
                                            } else if ((Double.parseDouble(selectedPoints) >= redeemConfig.getBank().getConversions().get(j).getLower_value()) && (Double.parseDouble(selectedPoints) <= redeemConfig.getBank().getConversions().get(j).getHigher_value())) {
                                                conversionFactor = redeemConfig.getBank().getConversions().get(j).getFactor();
                                                break;
                                            } else {
                                                conversionFactor = 0;
                                            }
                                        }
                                        if (conversionFactor == 0) {
                                            equivalentText.setText(getString(R.string.pitaara_contest_details_points_msg_1));
                                            disableRedeemFor(PitaaraContestDetails.this);
                                            return;
                                        } else {
                                            enableRedeemFor(PitaaraContestDetails.this);
                                        }
                                    } else {
                                        conversionFactor = redeemConfig.getBank().getConversions().get(0).getFactor();
                                    }
                                }
                                // Unlike the "PAYTM" branch, enough points here enables the button
                                // without checking the on-hold flag.
                                if (Double.parseDouble(selectedPoints) >= conversionLower) {
                                    double amount = (Math.round((Double.parseDouble(selectedPoints) * pointValue / conversionFactor) * 100.0)) / 100.0;
                                    equivalentText.setText(getResources().getString(R.string.fragment_point_text10) + amount);
                                    enableRedeemFor(PitaaraContestDetails.this);
                                } else {
                                    equivalentText.setText(getString(R.string.pitaara_contest_details_paytm_points_msg, String.valueOf(conversionLower)));
                                    disableRedeemFor(PitaaraContestDetails.this);
                                }
                            } else {
                                equivalentText.setText("");
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors, for example text that is not numeric, are only logged,
                        // and equivalentText and the button keep their last state.
                        Log.e("", e + "Here 2");
                    }
                }
            });

            // Switching to "PAYTM" clears the gift selection and shows the phone row with the
            // stored number, locked when edits after approval are off. It resets the points field,
            // the slab mode and the chart, rebuilds the slab view or single-conversion lock, and
            // re-checks the balance, approval and hold before enabling the button.
            paytmRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paytmRadio.isChecked()) {
                        redeemVia = "PAYTM";
                        giftLayout.setVisibility(View.GONE);
                        voucherLayout.setVisibility(View.GONE);
                        selectedGift = null;
                        phoneLayout.setVisibility(View.VISIBLE);
                        paytmStatusText.setVisibility(View.VISIBLE);
                        phoneInput.setVisibility(View.VISIBLE);
                        phoneInput.setText(SharedData.getUserPhoneNo());
                        if (companyStatus.isIs_approved() && !companyStatus.getIs_transfer_details_editable_after_approval()) {
                            redeemNumberImage.setVisibility(View.GONE);
                            phoneInput.setEnabled(false);
                        }
                        pointsInput.setEnabled(true);
                        if (rewardType.equalsIgnoreCase("cb")) {
                            pointsInput.setText(SharedData.getUserPoints());
                            pointsInput.setEnabled(false);
                        } else {
                            pointsInput.setText("");
                        }
                        equivalentText.setText("");
                        slabMode = "";
                        conversionRulesLayout.setVisibility(View.GONE);
                        // The chart is cleared before setSlabView, since addConversionChart only
                        // appends rows.
                        conversionTable.removeAllViews();
                        if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getPaytm().getConversions().size() > 1) {
                            slabs = redeemConfig.getPaytm().getConversions();
                            setSlabView();
                        } else {
                            slabs = null;
                            slabLayout.setVisibility(View.GONE);
                            pointsLayout.setVisibility(View.VISIBLE);
                            // A single conversion with equal lower and higher values is a fixed
                            // amount, so its value is written into the points field and the field
                            // is locked.
                            if (redeemConfig.getPaytm().getConversions().get(0).getHigher_value() != null && redeemConfig.getPaytm().getConversions().get(0).getHigher_value().equals(redeemConfig.getPaytm().getConversions().get(0).getLower_value())) {
                                pointsInput.setText("" + redeemConfig.getPaytm().getConversions().get(0).getLower_value());
                                pointsInput.setEnabled(false);
                            }
                        }
                        bankStatusText.setVisibility(View.GONE);
                        paytmTncText.setVisibility(View.VISIBLE);
                        bankTncText.setVisibility(View.VISIBLE);
                        // Any profile snackbar left from an earlier "BANK" selection is dismissed
                        // on switching here.
                        hideProfileSnackBarFor(PitaaraContestDetails.this);
                        if ("".equals(SharedData.getUserPoints()) || !companyStatus.isIs_approved() || companyStatus.isIs_redeem_on_hold()) {
                            disableRedeemFor(PitaaraContestDetails.this);
                        } else {
                            enableRedeemFor(PitaaraContestDetails.this);
                        }
                    }
                }
            });

            // Switching to "BANK" hides the phone row and clears the gift selection. It resets the
            // points and slab state like the "PAYTM" listener, and disables the button with the
            // status line when there is no balance, no approval, redemption is on hold, or the
            // bank is unverified.
            bankRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bankRadio.isChecked()) {
                        redeemVia = "BANK";
                        giftLayout.setVisibility(View.GONE);
                        voucherLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.GONE);
                        phoneInput.setVisibility(View.GONE);
                        paytmStatusText.setVisibility(View.GONE);
                        phoneInput.setHint("");
                        selectedGift = null;
                        pointsInput.setEnabled(true);
                        if (rewardType.equalsIgnoreCase("cb")) {
                            pointsInput.setText(SharedData.getUserPoints());
                            pointsInput.setEnabled(false);
                        } else {
                            pointsInput.setText("");
                        }
                        equivalentText.setText("");
                        slabMode = "";
                        conversionRulesLayout.setVisibility(View.GONE);
                        conversionTable.removeAllViews();
                        if (rewardType.equalsIgnoreCase("lp") && redeemConfig.getBank().getConversions().size() > 1) {
                            slabs = redeemConfig.getBank().getConversions();
                            setSlabView();
                        } else {
                            slabs = null;
                            slabLayout.setVisibility(View.GONE);
                            pointsLayout.setVisibility(View.VISIBLE);
                            if (redeemConfig.getBank().getConversions().get(0).getHigher_value() != null && redeemConfig.getBank().getConversions().get(0).getHigher_value().equals(redeemConfig.getBank().getConversions().get(0).getLower_value())) {
                                pointsInput.setText("" + redeemConfig.getBank().getConversions().get(0).getLower_value());
                                pointsInput.setEnabled(false);
                            }
                        }
                        if ("".equals(SharedData.getUserPoints()) || !companyStatus.isIs_approved() || companyStatus.isIs_redeem_on_hold() || !companyStatus.isIs_bank_verified()) {
                            bankStatusText.setVisibility(View.VISIBLE);
                            disableRedeemFor(PitaaraContestDetails.this);
                            // This shows the "BANK" variant of the profile snackbar, which says
                            // nothing when the profile is already complete.
                            showBankKycSnackBar(PitaaraContestDetails.this);
                        } else {
                            enableRedeemFor(PitaaraContestDetails.this);
                        }
                        paytmTncText.setVisibility(View.VISIBLE);
                        bankTncText.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The gift mode locks the points field. "cb" shows the balance and "lp" clears it
            // until a gift row is tapped, which writes that gift's points into the field. The
            // slab, chart and limit texts are hidden.
            giftRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (giftRadio.isChecked()) {
                        redeemVia = "LP_GIFT";
                        giftLayout.setVisibility(View.VISIBLE);
                        voucherLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.GONE);
                        phoneInput.setHint("");
                        phoneInput.setVisibility(View.GONE);
                        paytmStatusText.setVisibility(View.GONE);
                        pointsLayout.setVisibility(View.VISIBLE);
                        pointsInput.setEnabled(false);
                        if (rewardType.equalsIgnoreCase("cb")) {
                            pointsInput.setText(SharedData.getUserPoints());
                        } else {
                            pointsInput.setText("");
                        }
                        equivalentText.setText("");
                        slabMode = "";
                        conversionRulesLayout.setVisibility(View.GONE);
                        slabLayout.setVisibility(View.GONE);
                        bankStatusText.setVisibility(View.GONE);
                        hideProfileSnackBarFor(PitaaraContestDetails.this);
                        conversionTable.removeAllViews();
                        if ("".equals(SharedData.getUserPoints()) || !companyStatus.isIs_approved() || companyStatus.isIs_redeem_on_hold()) {
                            disableRedeemFor(PitaaraContestDetails.this);
                        } else {
                            enableRedeemFor(PitaaraContestDetails.this);
                        }
                        paytmTncText.setVisibility(View.GONE);
                        bankTncText.setVisibility(View.GONE);
                    }
                }
            });

            // The voucher mode mirrors the gift mode. The points field is locked here, and the
            // voucher adapter, which holds pointsInput, is what can fill it.
            voucherRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voucherRadio.isChecked()) {
                        redeemVia = "LP_VOUCHER";
                        voucherLayout.setVisibility(View.VISIBLE);
                        giftLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.GONE);
                        phoneInput.setHint("");
                        phoneInput.setVisibility(View.GONE);
                        paytmStatusText.setVisibility(View.GONE);
                        pointsLayout.setVisibility(View.VISIBLE);
                        pointsInput.setEnabled(false);
                        if (rewardType.equalsIgnoreCase("cb")) {
                            pointsInput.setText(SharedData.getUserPoints());
                        } else {
                            pointsInput.setText("");
                        }
                        equivalentText.setText("");
                        slabMode = "";
                        conversionRulesLayout.setVisibility(View.GONE);
                        slabLayout.setVisibility(View.GONE);
                        bankStatusText.setVisibility(View.GONE);
                        hideProfileSnackBarFor(PitaaraContestDetails.this);
                        conversionTable.removeAllViews();
                        if ("".equals(SharedData.getUserPoints()) || !companyStatus.isIs_approved() || companyStatus.isIs_redeem_on_hold()) {
                            disableRedeemFor(PitaaraContestDetails.this);
                        } else {
                            enableRedeemFor(PitaaraContestDetails.this);
                        }
                        paytmTncText.setVisibility(View.GONE);
                        bankTncText.setVisibility(View.GONE);
                    }
                }
            });

            // Validates and submits a redemption. Gift rewards stop at once. The phone is prefixed
            // when it is only digits. The points come from the field, or from the spinner's slab,
            // or default to 0, and must be above 0 and within the balance. The mode then applies
            // its own limit, minimum and selection checks. redeemCashBack is called only for
            // rewards that are not "lp".
            redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rewardType.equalsIgnoreCase("gift"))
                            return;
                        redeemPhone = phoneInput.getText().toString();
                        if (redeemVia.equalsIgnoreCase("PAYTM") && redeemPhone.equalsIgnoreCase("")) {
                            phoneInput.setError(getString(R.string.field_required_text));
                        } else {
                            // An all-digit number gets the country prefix, which makes it start
                            // with "+" and pass the check further down. A number the user typed
                            // with "+" is kept as it is.
                            if (redeemPhone.matches("[0-9]+")) {
                                redeemPhone = CountryToPhonePrefix.prefixFor(DeviceInfo.getUserCountry(getApplicationContext())) + redeemPhone;
                            }
                        }
                        if (!pointsInput.getText().toString().equalsIgnoreCase("")) {
                            selectedPoints = pointsInput.getText().toString();
                        } else {
                            // With an empty field and a visible spinner, the selected slab's lower
                            // value is used. Otherwise the points become "0", which fails the
                            // positive check below.
                            if (slabLayout.getVisibility() == View.VISIBLE) {
                                selectedPoints = slabs.get(slabSpinner.getSelectedItemPosition()).getLower_value() + "";
                            } else {
                                selectedPoints = "0";
                                showMessageFor(PitaaraContestDetails.this, getString(R.string.select_number_of_points_txt));
                            }
                        }
                        // Zero or negative points mark the field as required. Points above the
                        // stored balance show the insufficient-points message instead.
                        if (!(Double.parseDouble(selectedPoints) <= 0)) {
                            if (Double.parseDouble(selectedPoints) <= Double.parseDouble(SharedData.getUserPoints())) {
                                if (redeemVia.equalsIgnoreCase("PAYTM")) {
                                    if (rewardType.equalsIgnoreCase("lp")) {
                                        // For example, 1000 points with factor 10 make 100.0. This
                                        // is compared first with the daily remainder (limit minus
                                        // today's total) and then with the monthly remainder.
                                        double amount = (Math.round((Double.parseDouble(selectedPoints) * pointValue / conversionFactor) * 100.0)) / 100.0;
                                        if (amount > (Double.parseDouble(redeemConfig.getPaytm().getDaily_limit()) - Double.parseDouble(companyStatus.getPaytm_today_total()))) {
                                            showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.fragment_point_text17));
                                            return;
                                        } else if (amount > (Double.parseDouble(redeemConfig.getPaytm().getMonthly_limit()) - Double.parseDouble(companyStatus.getPaytm_month_total()))) {
                                            showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.fragment_point_text23));
                                            return;
                                        } else if ((Double.parseDouble(SharedData.getUserPoints()) >= Double.parseDouble(redeemConfig.getPaytm().getMin_redeem())) && (Double.parseDouble(selectedPoints) >= redeemConfig.getPaytm().getConversions().get(0).getLower_value())) {
                                            // Redeem points allowed
                                        } else {
                                            if (Double.parseDouble(SharedData.getUserPoints()) < Double.parseDouble(redeemConfig.getPaytm().getMin_redeem())) {
                                                showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.pitaara_contest_details_points_msg, String.valueOf(redeemConfig.getPaytm().getMin_redeem())));
                                            } else if (Double.parseDouble(selectedPoints) < redeemConfig.getPaytm().getConversions().get(0).getLower_value()) {
                                                showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.pitaara_contest_details_points_msg, String.valueOf(redeemConfig.getPaytm().getConversions().get(0).getLower_value())));
                                            }
                                            return;
                                        }
                                    }
                                    // Only a number starting with "+" is sent. Any other non-empty
                                    // entry gets an error asking for the country code, and an
                                    // empty entry is marked as required.
                                    if (!redeemPhone.equalsIgnoreCase("") && redeemPhone.startsWith("+")) {
                                        if (!rewardType.equalsIgnoreCase("lp"))
                                            redeemCashBack("paytm", redeemPhone);
                                    } else {
                                        if (!redeemPhone.equalsIgnoreCase("")) {
                                            phoneInput.setError(getString(R.string.invalid_phone_text));
                                            showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.enter_phone_number_with_country_code));
                                        } else {
                                            phoneInput.setError(getString(R.string.field_required_text));
                                        }
                                        return;
                                    }
                                } else if (redeemVia.equalsIgnoreCase("BANK")) {
                                    // An unverified bank is rejected before any amount or limit
                                    // check runs.
                                    if (!companyStatus.isIs_bank_verified()) {
                                        showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.bank_not_verified));
                                        return;
                                    }
                                    if (rewardType.equalsIgnoreCase("lp")) {
                                        double amount = (Math.round((Double.parseDouble(selectedPoints) * pointValue / conversionFactor) * 100.0)) / 100.0;
                                        if (amount > (Double.parseDouble(redeemConfig.getBank().getDaily_limit()) - Double.parseDouble(companyStatus.getBank_today_total()))) {
                                            showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.fragment_point_text17));
                                            return;
                                        } else if (amount > (Double.parseDouble(redeemConfig.getBank().getMonthly_limit()) - Double.parseDouble(companyStatus.getBank_month_total()))) {
                                            showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.fragment_point_text23));
                                            return;
                                        } else if ((Double.parseDouble(SharedData.getUserPoints()) >= Double.parseDouble(redeemConfig.getBank().getMin_redeem())) && (Double.parseDouble(selectedPoints) >= redeemConfig.getBank().getConversions().get(0).getLower_value())) {
                                            // Redeem points allowed
                                        } else {
                                            if (Double.parseDouble(SharedData.getUserPoints()) < Double.parseDouble(redeemConfig.getBank().getMin_redeem())) {
                                                showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.pitaara_contest_details_points_msg, String.valueOf(redeemConfig.getBank().getMin_redeem())));
                                            } else if (Double.parseDouble(selectedPoints) < redeemConfig.getBank().getConversions().get(0).getLower_value()) {
                                                showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.pitaara_contest_details_points_msg, String.valueOf(redeemConfig.getBank().getConversions().get(0).getLower_value())));
                                            }
                                            return;
                                        }
                                    } else if (rewardType.equalsIgnoreCase("cb")) {
                                        redeemCashBack("bank", "");
                                    }
                                } else if (redeemVia.equalsIgnoreCase("LP_GIFT")) {
                                    // The gift and voucher modes only check that something was
                                    // chosen.
                                    if (selectedGift == null)
                                        showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.please_select_a_gift));
                                } else if (redeemVia.equalsIgnoreCase("LP_VOUCHER")) {
                                    if (selectedVouchers == null || selectedVouchers.size() == 0)
                                        showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.please_select_a_voucher));
                                }
                            } else showMessageSnackbarFor(PitaaraContestDetails.this, getString(R.string.fragment_point_text9));
                        } else {
                            pointsInput.setError(getString(R.string.field_required_text));
                        }
                    } catch (Exception e) {
                        showErrorMessage(PitaaraContestDetails.this);
                        Log.e("Here 3", "" + e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(R.string.error_text2);
        }
    }

    /**
     * Each static helper below forwards to a private method of the given instance, so the listener
     * code calls it with PitaaraContestDetails.this.
     */
    public static void runExpiryModal(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.showExpiryModal();
    }

    public static void disableRedeemFor(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.disableRedeemButton();
    }

    public static void setLayoutFor(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.setLayout();
    }

    public static void hideProfileSnackBarFor(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.hideProfileSnackBar();
    }

    public static void showMessageSnackBarFor(PitaaraContestDetails pitaaraContestDetails, String snackbarMsg) {
        pitaaraContestDetails.showMessageSnackBar(snackbarMsg);
    }

    public static void enableRedeemFor(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.enableRedeemButton();
    }

    public static void setSlabViewFor(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.setSlabView();
    }

    /**
     * This always passes "BANK", so the KYC status message for complete profiles is skipped and
     * only missing profile fields are reported.
     */
    public static void showBankKycSnackBar(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.showCompleteProfileSnackBar("BANK");
    }

    public static void showMessageFor(PitaaraContestDetails pitaaraContestDetails, String msg) {
        pitaaraContestDetails.showMsg(msg);
    }

    /**
     * This forwards to the helper that posts through Utils anchored to pointsInput, not to the one
     * anchored to approveStatusText.
     */
    public static void showMessageSnackbarFor(PitaaraContestDetails pitaaraContestDetails, String snackbarMsg) {
        pitaaraContestDetails.showMessageSnackbar(snackbarMsg);
    }

    /**
     * This shows the generic error_text2 message that the catch blocks use.
     */
    public static void showErrorMessage(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.showMsg(R.string.error_text2);
    }

    public static void setGiftLayoutFor(PitaaraContestDetails pitaaraContestDetails) {
        pitaaraContestDetails.setGiftLayout();
    }

}
