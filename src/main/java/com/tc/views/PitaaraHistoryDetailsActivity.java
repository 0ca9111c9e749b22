/*
 * Shows the details of one redeemed reward, either a normal reward or a contest win, taken from
 * intent extras. onCreate prefers the "REWARD_OBJECT" extra over "SELECTED_CONTEST_ITEM", and
 * takes the company from whichever of them carries one, falling back to the
 * "SELECTED_COMPANY_OBJECT" extra. It fills the header (type icon, logo, name, value and a
 * coloured redeem status), writing the value into SharedData and reading it back for display. It
 * then calls updateGiftStatus with "NORMAL" or "CONTEST". That method reads the fields type,
 * rewardObject, contestReward and participationDetails set just before it, writes the availed and
 * delivery messages, wires copy and terms links for vouchers, and ends by making the parent layout
 * visible.
 */
package com.tc.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.tc.beans.CompanyResponseObject;
import com.tc.beans.ContestRewardResponseObject;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.beans.ParticipationDetails;
import com.tc.storage.SharedData;
import com.tc.utils.Utils;

import java.util.Locale;

/**
 * Views and parsed extras are kept in fields so that updateGiftStatus and the click listeners
 * created there can reach them after onCreate has returned.
 */
public class PitaaraHistoryDetailsActivity extends BaseContextActivity {

    public ImageView companyImage;
    public ImageView typeImage;
    public TextView companyName;
    public TextView userPointsView;
    public TextView redeemStatusView;
    public EndUserRewardResponseObject rewardObject;
    public CompanyResponseObject company;
    public ContestRewardResponseObject contestReward;
    public ParticipationDetails participationDetails;
    /**
     * Reward type string, taken from rewardObject.getType() for normal rewards or
     * contestReward.getReward_type() for contest wins. updateGiftStatus reads it as this.type
     * because its own parameter shadows the name.
     */
    public String type;
    public EndUserRewardResponseObject selectedContestItem;

    private void loadImage(String url, ImageView imgView) {
        // Picasso loads the URL in the background and sets the image on the view when it arrives.
        Picasso.get().load(url).into(imgView);
    }

    /**
     * Builds a new Configuration with only the locale set, from the lower-cased language, and
     * applies it to the resources of the application's base context. A null language throws
     * NullPointerException at toLowerCase.
     */
    private void setLocale(String language) {
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = new android.content.res.Configuration();
        conf.setLocale(new Locale(language.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(conf,getApplication().getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Long toast from a string resource id; the overload below takes literal text.
     */
    private void showMsg(int msg_id){
        Toast.makeText(getApplicationContext(),msg_id,Toast.LENGTH_LONG).show();
    }

    private void showMsg(String msg){
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Everything from reading the extras onward runs inside one try, so a missing extra or a
        // null field stops filling the screen at that point instead of crashing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pitaara_history_details);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // The stored language is applied before the title string is read.
        setLocale(SharedData.getLanguage());
        setTitle(getString(R.string.title_activity_data_display));

        companyImage = findViewById(R.id.cmpImg);
        typeImage = findViewById(R.id.typeImg);
        companyName = findViewById(R.id.cmpName);
        userPointsView = findViewById(R.id.userPoints);
        redeemStatusView = findViewById(R.id.redeemStatus);
        TextView statusMsg = findViewById(R.id.redeemStatusMessage);

        try {
            // getExtras() returning null throws here and lands in the catch at the end. The casts
            // assume the extras were put as EndUserRewardResponseObject instances.
            rewardObject = (EndUserRewardResponseObject) (getIntent().getExtras().getSerializable("REWARD_OBJECT"));
            selectedContestItem = (EndUserRewardResponseObject) (getIntent().getExtras().getSerializable("SELECTED_CONTEST_ITEM"));

            // The company comes first from the reward object, then from the contest item, then
            // from the separate company extra. For example, a reward with no company and no
            // contest item takes SELECTED_COMPANY_OBJECT. If that is also absent, company stays
            // null and the first company.getLogo() call throws into the catch.
            if(rewardObject != null && rewardObject.getCompany() != null)
                company = (rewardObject != null ? rewardObject.getCompany(): selectedContestItem.getCompany());
            else if(selectedContestItem != null && selectedContestItem.getCompany() != null)
                company = selectedContestItem.getCompany();
            else
                company = (CompanyResponseObject) (getIntent().getExtras().getSerializable("SELECTED_COMPANY_OBJECT"));
            // When both extras are present, the normal-reward branch wins and the contest item is
            // used only as a company source.
            if (rewardObject != null) {
                type = rewardObject.getType();
                // Icons are matched case-insensitively: "lp" gets the diamond, "gift" the gift and
                // any other type the cash icon. A null type throws.
                if (type.equalsIgnoreCase("lp")) {
                    typeImage.setImageResource(R.mipmap.ic_diamond_black_48dp);
                } else if (type.equalsIgnoreCase("gift")) {
                    typeImage.setImageResource(R.mipmap.gift);
                } else {
                    typeImage.setImageResource(R.mipmap.cash);
                }

                // Only the first logo URL is loaded. A null or empty logo list leaves the image
                // view as the layout defines it.
                if (company.getLogo() != null && !company.getLogo().isEmpty()) {
                    loadImage(company.getLogo().get(0), companyImage);
                }
                companyName.setText(company.getName());

                // The reward value overwrites the user points held in SharedData, with an empty
                // string when the value is null. The text below reads it back from there.
                if (rewardObject.getValue() != null) {
                    SharedData.storeUserPoints(rewardObject.getValue());
                } else{
                    SharedData.storeUserPoints("");
                }

                // "lp" values get the fragment_point_text31 prefix and "cb" values
                // fragment_point_text30. Any other type shows the bare value. For example, type
                // "cb" with value "50" shows that prefix followed by 50.
                if (rewardObject.getType().equalsIgnoreCase("lp"))
                    userPointsView.setText(getResources().getText(R.string.fragment_point_text31) + SharedData.getUserPoints());
                else if (rewardObject.getType().equalsIgnoreCase("cb"))
                    userPointsView.setText(getResources().getText(R.string.fragment_point_text30) + SharedData.getUserPoints());
                else
                    userPointsView.setText(SharedData.getUserPoints());

                //load status for normal reward
                if(rewardObject.getRedeem_status() != null && ((rewardObject.getRedeem_account() == null || !rewardObject.getRedeem_account().equalsIgnoreCase("lp_voucher"))))
                {
                    // Reached only when a redeem status exists and the redeem account is not
                    // "lp_voucher". Rewards without a status and lp_voucher rewards hide the
                    // status view below.
                    redeemStatusView.setText(getString(R.string.status_txt) + rewardObject.getRedeem_status()+"\n");

                    // Status is matched case-insensitively: SUCCESS uses the genuine background,
                    // PENDING the not-verified background and any other value the fake background.
                    if(rewardObject.getRedeem_status().equalsIgnoreCase("SUCCESS")) {
                        redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_genuine_background));
                    }
                    else if(rewardObject.getRedeem_status().equalsIgnoreCase("PENDING")) {
                        redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_notverified_background));
                    }
                    else {
                        redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_fake_background));
                    }
                }
                else {
                    redeemStatusView.setVisibility(View.GONE);
                }

                // "NORMAL" makes updateGiftStatus read rewardObject rather than the contest
                // fields.
                updateGiftStatus("NORMAL");

            } else if (selectedContestItem != null) {

                // Contest details come from the winning reward inside the participation details. A
                // null at either step throws into the catch.
                participationDetails = selectedContestItem.getParticipation_details();
                contestReward = participationDetails.getWinning_reward();

                type = contestReward.getReward_type();
                if (type.equalsIgnoreCase("lp")) {
                    typeImage.setImageResource(R.mipmap.ic_diamond_black_48dp);
                } else if (type.equalsIgnoreCase("gift") || type.equalsIgnoreCase("voucher")) {
                    typeImage.setImageResource(R.mipmap.gift);
                } else {
                    typeImage.setImageResource(R.mipmap.cash);
                }

                if (company.getLogo() != null && !company.getLogo().isEmpty()) {
                    loadImage(company.getLogo().get(0), companyImage);
                }
                companyName.setText(company.getName());

                if (contestReward.getValue() != null) {
                    SharedData.storeUserPoints(contestReward.getValue());
                } else{
                    SharedData.storeUserPoints("");
                }

                if (contestReward.getReward_type().equalsIgnoreCase("lp"))
                    userPointsView.setText(getResources().getText(R.string.fragment_point_text31) + SharedData.getUserPoints());
                else if (contestReward.getReward_type().equalsIgnoreCase("cb"))
                    userPointsView.setText(getResources().getText(R.string.fragment_point_text30) + SharedData.getUserPoints());
                else
                    userPointsView.setText(SharedData.getUserPoints());

                //load status for contest reward
                if(participationDetails.getRedeem_status() != null)
                {
                    // Contest status depends only on the status being present; there is no redeem
                    // account check here.
                    redeemStatusView.setText(getString(R.string.status_txt) + participationDetails.getRedeem_status()+"\n");

                    if (participationDetails.getRedeem_status().equalsIgnoreCase("SUCCESS")) {
                        redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_genuine_background));
                    } else if (participationDetails.getRedeem_status().equalsIgnoreCase("PENDING")) {
                        redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_notverified_background));
                    } else {
                        redeemStatusView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.label_status_fake_background));
                    }
                }
                else {
                    redeemStatusView.setVisibility(View.GONE);
                }

                // "CONTEST" makes updateGiftStatus read contestReward and participationDetails.
                updateGiftStatus("CONTEST");

            }

        } catch (Exception e) {
            // Failures are only printed; the user gets no message here.
            e.printStackTrace();
        }
    }

    /**
     * The parameter picks the data source ("NORMAL" means rewardObject, anything else the contest
     * fields), while this.type picks the message style. Any exception shows the error_text2 toast
     * and skips making parentLyt visible.
     */
    private void updateGiftStatus(String type){
        //modify message appropriately
        try {
            TextView avlStatusText = findViewById(R.id.AvailStatus);
            TextView giftStatusText = findViewById(R.id.giftId);

            if(type.equalsIgnoreCase("NORMAL"))
            {
                if (this.type.equalsIgnoreCase("gift")) {
                    // Html.fromHtml turns the inserted tags into bold text and a blue monospace
                    // span. The gift code shown is the reward id, placed on an orange background.
                    avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, rewardObject.getValue(), "<b>" + rewardObject.getRedeemed_on_timestamp())));
                    giftStatusText.setText(Html.fromHtml(getString(R.string.gift_code_was_text,"<br><b><font color='#008ee8' face='monospace'>" + rewardObject.getReward_id() + "</font></b>")));
                    giftStatusText.setBackgroundResource(R.color.colorOrange);
                }
                else {
                    // For a non-null unit, only "inr" writes the availed text, prefixing the
                    // redeem amount with "Rs.". Any other non-null unit leaves avlStatusText as it
                    // was. A null unit falls through to the lp_voucher title case or the plain
                    // redeem amount.
                    if(rewardObject.getUnit() != null)
                    {
                        if( rewardObject.getUnit().equalsIgnoreCase("inr"))
                        {
                            avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, " <b>Rs." + rewardObject.getRedeem_amount(),"<b>"+rewardObject.getRedeemed_on_timestamp())));
                        }
                    }
                    else if (rewardObject.getRedeem_account() != null && rewardObject.getRedeem_account().equalsIgnoreCase("lp_voucher"))
                    {
                        avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, "<b>" + rewardObject.getTitle(), "<b>" + rewardObject.getRedeemed_on_timestamp())));
                    }
                    else
                    {
                        avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, "<b>" + rewardObject.getRedeem_amount(), "<b>" + rewardObject.getRedeemed_on_timestamp())));
                    }
                    // Clears the background, since only the gift and voucher cases use the orange
                    // one.
                    giftStatusText.setBackgroundColor(Color.TRANSPARENT);

                    // Accounts other than lp_gift and lp_voucher show a scheduled transfer to the
                    // recipient. lp_gift and a null account show a delivered message. lp_voucher
                    // shows a copyable code.
                    if (rewardObject.getRedeem_account() != null && !rewardObject.getRedeem_account().equalsIgnoreCase("lp_gift") && !rewardObject.getRedeem_account().equalsIgnoreCase("lp_voucher")) {
                        giftStatusText.setText(getString(R.string.schedule_reward_txt,rewardObject.getRedeem_to(), rewardObject.getRedeem_account()));
                    }
                    else {
                        // Here the account is null, lp_gift or lp_voucher. Calling
                        // equalsIgnoreCase on the literal keeps a null account from throwing and
                        // routes it to the delivered message.
                        if(!"lp_voucher".equalsIgnoreCase(rewardObject.getRedeem_account()))
                        {
                            giftStatusText.setText(getString(R.string.delivered_to_txt, rewardObject.getRedeem_to()));
                        }
                        else
                        {
                            // For lp_voucher accounts, the code displayed and later copied is the
                            // value of getRedeem_amount().
                            giftStatusText.setText(Html.fromHtml(getString(R.string.gift_code_is_text,"<br><b><font color='#008ee8' face='monospace'>" + rewardObject.getRedeem_amount() + "</font></b>")));
                            // Tapping the code puts it on the clipboard as plain text labelled
                            // "CODE" and shows a snackbar anchored on companyImage.
                            giftStatusText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //Copy the gift code to clip board
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("CODE",rewardObject.getRedeem_amount());
                                    clipboard.setPrimaryClip(clip);
                                    Utils.showSnackBar(companyImage,R.string.activity_pitaara_details_text3);
                                }
                            });
                            // Voucher rewards also reveal the copy hint and an underlined terms
                            // link.
                            TextView copyGiftCode = findViewById(R.id.copyGiftCode);
                            copyGiftCode.setVisibility(View.VISIBLE);
                            giftStatusText.setBackgroundResource(R.color.colorOrange);
                            TextView tncTV = findViewById(R.id.giftTNC);
                            tncTV.setPaintFlags(tncTV.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
                            tncTV.setText(getString(R.string.voucher_text));
                            tncTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The terms screen receives the reward's terms and redemption
                                    // instructions as the "TNC" and "RULE" extras.
                                    Intent intent = new Intent(PitaaraHistoryDetailsActivity.this, VoucherInstructionActivity.class);
                                    intent.putExtra("TNC", rewardObject.getTnc());
                                    intent.putExtra("RULE", rewardObject.getRedemption_instructions());
                                    startActivity(intent);
                                }
                            });
                        }

                    }
                }

            } else {

                if (this.type.equalsIgnoreCase("gift")) {
                    // Contest gifts combine the contest reward value with the participation
                    // timestamp and only show the delivery target. Their background is left
                    // unchanged.
                    avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, contestReward.getValue(), "<b>" + participationDetails.getRedeemed_on_timestamp())));
                    giftStatusText.setText(getString(R.string.it_will_delivered_txt, participationDetails.getRedeem_to() ));
                }
                else {
                    // Same unit rules as the normal branch, but the amount and timestamp come from
                    // participationDetails. A non-null unit other than "inr" leaves the availed
                    // text untouched.
                    if(contestReward.getUnit() != null)
                    {
                        if( contestReward.getUnit().equalsIgnoreCase("inr"))
                        {
                            avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, " <b>Rs." + participationDetails.getRedeem_amount(),"<b>"+participationDetails.getRedeemed_on_timestamp())));
                        }
                    }
                    else if ((participationDetails.getRedeem_account() != null) && participationDetails.getRedeem_account().equalsIgnoreCase("lp_voucher"))
                    {
                        avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, " <b>" + participationDetails.getRedeem_amount(), "<b>" + participationDetails.getRedeemed_on_timestamp())));
                    }
                    else
                    {
                        avlStatusText.setText(Html.fromHtml(getString(R.string.avail_date_text, " <b>" + participationDetails.getRedeem_amount(),"<b>"+participationDetails.getRedeemed_on_timestamp())));
                    }
                    giftStatusText.setBackgroundColor(Color.TRANSPARENT);
                    // A null account or one of gift, voucher or lp_voucher (case-insensitive)
                    // shows a delivered message or a voucher code. Any other account, for example
                    // "bank", reaches the else below and shows the scheduled text with the redeem
                    // target and "bank".
                    if((participationDetails.getRedeem_account() == null) || participationDetails.getRedeem_account().equalsIgnoreCase("gift") || participationDetails.getRedeem_account().equalsIgnoreCase("voucher") || participationDetails.getRedeem_account().equalsIgnoreCase("lp_voucher")) {
                        // Only a "voucher" reward type shows a code; other types show the
                        // delivered message.
                        if (!this.type.equalsIgnoreCase("voucher")) {
                            giftStatusText.setText(getString(R.string.gift_code_delivered_text, participationDetails.getRedeem_to()));
                        }
                        else
                        {
                            // The contest voucher code comes from contestReward.getVoucher_code(),
                            // not from the redeem amount as in the normal branch.
                            giftStatusText.setText(Html.fromHtml(getString(R.string.gift_code_is_text,"<br><b><font color='#008ee8' face='monospace'>" + contestReward.getVoucher_code() + "</font></b>")));
                            giftStatusText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //Copy the gift code to clip board
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("CODE",contestReward.getVoucher_code());
                                    clipboard.setPrimaryClip(clip);
                                    Utils.showSnackBar(companyImage,R.string.activity_pitaara_details_text3);
                                }
                            });
                            TextView copyGiftCode = findViewById(R.id.copyGiftCode);
                            copyGiftCode.setVisibility(View.VISIBLE);
                            giftStatusText.setBackgroundResource(R.color.colorOrange);
                            TextView tncTV = findViewById(R.id.giftTNC);
                            tncTV.setPaintFlags(tncTV.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
                            tncTV.setText(getString(R.string.voucher_text));
                            tncTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Unlike the normal-reward link, this intent carries no TNC or
                                    // RULE extras.
                                    Intent intent = new Intent(PitaaraHistoryDetailsActivity.this, VoucherInstructionActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                    else
                        giftStatusText.setText(getString(R.string.gift_code_scheduled_text, participationDetails.getRedeem_to(), participationDetails.getRedeem_account()));
                }
            }

            LinearLayout layout = findViewById(R.id.parentLyt);
            // Reached only when every step above succeeded.
            layout.setVisibility(View.VISIBLE);

        }
        catch (Exception e)
        {
            showMsg(R.string.error_text2);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow, goes back before the superclass handles
        // it.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
