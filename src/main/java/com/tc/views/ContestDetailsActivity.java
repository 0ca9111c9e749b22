/*
 * Shows one contest received through the launching intent and runs either a refer-and-earn panel
 * (contest type "1") or a spin-the-wheel game (contest type "2"). onCreate fills the header views
 * from the contest bean and then branches. Type 1 builds the share text and the tables of referred
 * users. Type 2 either shows an earlier result or, for a live contest, asks the server about
 * eligibility; that reply builds the wheel, a press of play sends a participation request, and its
 * reply turns the wheel to the won slot. When the wheel stops, the result panel is shown with
 * confetti. The fields contest, wheelItems, winningReward, eligible and play carry state between
 * these asynchronous steps, so they must be filled in that order.
 */
package com.tc.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.jinatonic.confetti.CommonConfetti;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.ContestResponseObject;
import com.tc.beans.ContestRewardResponseObject;
import com.tc.beans.LuckyItem;
import com.tc.beans.ParticipationDetails;
import com.tc.beans.StandardResponse;
import com.tc.beans.UserReferDetailsObject;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.LuckyWheelView;
import com.tc.utils.PielView;
import com.tc.utils.SpinningWheelView;
import com.tc.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * The rotation listener methods at the end of the class only log or show a toast; the wheel itself
 * reports its stop through the selection listener set in initializeSpinWheelLayout.
 */
public class ContestDetailsActivity extends AppCompatActivity implements SpinningWheelView.OnRotationListener<String> {
    /**
     * Filled in onCreate for two-reward referral contests and read by the share click listener
     * when it is clicked, so the listener always sends the text as built at creation.
     */
    public String referralMessage;
    public TextView instructionsText, tncText, referralCodeText, eligibilityStatusText, eligibilityRulesText;
    public LinearLayout eligibilityLyt,alreadyParticipatedLyt,spinWheelLayout;
    /**
     * Index into randomDrawables, taken from the "BG_COLOR" extra; it picks the header gradient
     * only when the contest has no feature image.
     */
    public int bgColor=0;
    /**
     * Typed array of drawables from R.array.random_drawables; getResourceId falls back to
     * gradient_1 when the entry at bgColor holds no resource id.
     */
    public TypedArray randomDrawables;
    public com.tc.utils.LuckyWheelView luckyWheel;
    /**
     * Reward the user got: set from the stored participation in onCreate, or from the
     * participation reply in submitEndUserContestDetails. The wheel-stop listener reads it, and
     * null there means no reward, which picks the "no reward" message.
     */
    public ContestRewardResponseObject winningReward;
    /**
     * Set only by the eligibility reply before the wheel is built; initializeSpinWheelLayout reads
     * it to decide whether the play button stays enabled, and its default false leaves play
     * disabled.
     */
    public boolean eligible;
    private Button play;
    /**
     * Holds LuckyItem objects in wheel order: one per contest reward, in the order of
     * contest.getRewards(), then an optional "better luck" slot last. Indexes into this list are
     * the wheel target indexes used by the participation reply.
     */
    public ArrayList wheelItems = new ArrayList();
    public ContestResponseObject contest = null;
    /**
     * Built only for type "2" contests by initializeProgressDialog; submitEndUserContestDetails
     * checks it for null before showing or dismissing it.
     */
    public AlertDialog progressAlertDialog;
    /**
     * Non-cancelable dialog shown while the eligibility request is in flight; it is dismissed in
     * the reply and in the request's catch block.
     */
    public ProgressDialog eligibilityProgressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setLocale runs before any string in this method is read from resources, so the title and
        // the messages built below are looked up after the language change.
        super.onCreate(savedInstanceState);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getResources().getString(R.string.title_activity_contest_details));
        setContentView(R.layout.activity_contest_details);
        // The gradient picked by bgColor comes from this array.
        randomDrawables = getResources().obtainTypedArray(R.array.random_drawables);
        TextView introMessage = (TextView) findViewById(R.id.introMessage);
        TextView tagline = (TextView) findViewById(R.id.tagline);
        TextView taglineShort = (TextView) findViewById(R.id.taglineShort);
        TextView contestDate = (TextView) findViewById(R.id.contestDate);
        tncText = (TextView) findViewById(R.id.tnc);
        instructionsText = (TextView) findViewById(R.id.instructions);
        final RelativeLayout shareDetails = findViewById(R.id.shareDetails);
        TextView companyNameShort = (TextView) findViewById(R.id.companyNameShort);
        final TextView referBy = (TextView) findViewById(R.id.referBy);
        final TextView referTo = (TextView) findViewById(R.id.referTo);

        TextView contestDateShort = (TextView) findViewById(R.id.contestDateShort);
        final ImageView featureImage = (ImageView) findViewById(R.id.featureImage);
        referralCodeText = (TextView) findViewById(R.id.referralCode);
        // The referral code is put into the view first because the referral share text later reads
        // it back from this view rather than from SharedData.
        referralCodeText.setText(SharedData.getUserReferralCode());
        eligibilityLyt = (LinearLayout) findViewById(R.id.eligibilityLyt);
        eligibilityStatusText = (TextView) findViewById(R.id.eligibilityStatus);
        eligibilityRulesText = (TextView) findViewById(R.id.eligibilityRules);
        alreadyParticipatedLyt = (LinearLayout) findViewById(R.id.alreadyParticipatedLyt);

        final RelativeLayout gradientBackground = (RelativeLayout) findViewById(R.id.gradientBackgroundDrawable);
        // Without extras nothing about the contest is filled and only an error snackbar is shown.
        if(getIntent().getExtras()!=null) {
            // The contest bean travels as a Serializable under "CONTEST_DETAILS" and the gradient
            // index under "BG_COLOR"; the Integer is unboxed into bgColor.
            contest = (ContestResponseObject) getIntent().getExtras().getSerializable("CONTEST_DETAILS");
            bgColor = (Integer) getIntent().getExtras().get("BG_COLOR");
            if (contest != null) {
                introMessage.setText(contest.getContest_name());
                tagline.setText(contest.getTitle());
                taglineShort.setText(contest.getTitle());
                // A non-empty feature image URL shows the image with the short tagline; otherwise
                // the gradient background is shown and the short tagline hidden.
                if (contest.getFeature_image() != null && !contest.getFeature_image().isEmpty()) {
                    taglineShort.setVisibility(View.VISIBLE);
                    Utils.loadImage(contest.getFeature_image(), featureImage);
                    featureImage.setVisibility(View.VISIBLE);
                } else {
                    gradientBackground.setVisibility(View.VISIBLE);
                    gradientBackground.setBackgroundResource(randomDrawables.getResourceId(bgColor, R.drawable.gradient_1));
                    taglineShort.setVisibility(View.GONE);
                }

                // Concatenating with "" turns the company name into a String even when it is null,
                // which then shows as the text "null".
                companyNameShort.setText("" + contest.getCompany().getName());

                // Only "LIVE" shows the expiry time; any other running type is shown as upcoming,
                // with the start time and the extra upcoming note.
                if (contest.getContest_running_type().equalsIgnoreCase("LIVE")) {
                    contestDate.setText(getString(R.string.play_and_win_activity_text1) + contest.getExpiry_time());
                    contestDateShort.setText(getString(R.string.play_and_win_activity_text1) + contest.getExpiry_time());
                } else {
                    contestDate.setText(getString(R.string.play_and_win_activity_text2) + contest.getStart_time());
                    contestDateShort.setText(getString(R.string.play_and_win_activity_text2) + contest.getStart_time());
                    TextView upcomingNote = (TextView) findViewById(R.id.upcomingContestNote);
                    upcomingNote.setVisibility(View.VISIBLE);
                    upcomingNote.setText(getString(R.string.activity_contest_detail_text6, "" + contest.getStart_time(), contest.getCompany().getName()));
                }
                // Type "1" is the refer-and-earn contest; type "2", checked further down, is the
                // spin wheel.
                if (contest.getContest_type_id().equalsIgnoreCase("1")) {
                    LinearLayout referEarnLayout = (LinearLayout) findViewById(R.id.referEarnlayout);
                    referEarnLayout.setVisibility(View.VISIBLE);
                    String referByMessage, referToMessage;
                    // The referral texts need exactly two rewards; with any other count the panel
                    // is shown but the messages stay as in the layout and the share button gets no
                    // click action.
                    if (contest.getRewards() != null && contest.getRewards().size() == 2) {
                        // The first reward is the referee reward when its is_referee_reward is
                        // "1", otherwise the second one is. For example, flags ("0","1") give
                        // referee = rewards[1] and referrer = rewards[0]; if neither is "1", the
                        // second is still taken as the referee.
                        ContestRewardResponseObject refereeRewardDetails = ((ContestRewardResponseObject) contest.getRewards().get(0)).getIs_referee_reward().equalsIgnoreCase("1") ?
                                (ContestRewardResponseObject) contest.getRewards().get(0) : (ContestRewardResponseObject) contest.getRewards().get(1);
                        ContestRewardResponseObject referrerRewardDetails = ((ContestRewardResponseObject) contest.getRewards().get(0)).getIs_referee_reward().equalsIgnoreCase("1") ?
                                (ContestRewardResponseObject) contest.getRewards().get(1) : (ContestRewardResponseObject) contest.getRewards().get(0);
                        // Reward type "cb" puts the currency prefix before the value, "lp" puts
                        // "points" after it, and any other type is shown as a gift.
                        if (refereeRewardDetails.getReward_type().equalsIgnoreCase("cb")) {
                            referByMessage = "" + getString(R.string.activity_contest_detail_text7, "Rs.", refereeRewardDetails.getValue());
                        } else if (refereeRewardDetails.getReward_type().equalsIgnoreCase("lp")) {
                            referByMessage = "" + getString(R.string.activity_contest_detail_text7, refereeRewardDetails.getValue(), "points");
                        } else {
                            referByMessage = "" + getString(R.string.activity_contest_detail_text7, "Gift : ", refereeRewardDetails.getValue());
                        }
                        // The referrer message uses the same three reward types and also names the
                        // company.
                        if (referrerRewardDetails.getReward_type().equalsIgnoreCase("cb")) {
                            referToMessage = "" + getString(R.string.activity_contest_detail_text8, "Rs.", referrerRewardDetails.getValue(), contest.getCompany().getName());
                        } else if (referrerRewardDetails.getReward_type().equalsIgnoreCase("lp")) {
                            referToMessage = "" + getString(R.string.activity_contest_detail_text8, referrerRewardDetails.getValue(), " points ", contest.getCompany().getName());
                        } else {
                            referToMessage = "" + getString(R.string.activity_contest_detail_text8, "", referrerRewardDetails.getValue(), contest.getCompany().getName());
                        }
                        referBy.setText(referByMessage);
                        referTo.setText(referToMessage);
                        // Builds the short reward phrase for the share text; a "cb" reward of 50
                        // gives "Rs.50 " and an "lp" reward of 50 gives "50 points ".
                        String rewardPoints="";
                        if (referrerRewardDetails.getReward_type().equalsIgnoreCase("cb")) {
                            rewardPoints=""+"Rs." + referrerRewardDetails.getValue()+" ";
                        } else if (referrerRewardDetails.getReward_type().equalsIgnoreCase("lp")) {
                            rewardPoints=""+""+ referrerRewardDetails.getValue()+" points ";
                        } else {
                            rewardPoints=""+"Gift "+ referrerRewardDetails.getValue()+" ";
                        }
                        referralMessage="Hey, I am referring "+contest.getCompany().getName()+" to you. Buy any product of the company and verify using ScanTrue and enter My referral code "+referralCodeText.getText().toString()+" to win " +rewardPoints+".";
                        // Only the exact running type "UPCOMING" adds the start-date line, while
                        // the header above treats every non-"LIVE" type as upcoming.
                        if(contest.getContest_running_type().equalsIgnoreCase("UPCOMING")){
                            referralMessage+="\nContest has not started yet.The contest start date is "+contest.getStart_time();
                        }
                        referralMessage+="\nOffer is valid for limited time,Hurry Up!\n" +
                                "Android link : https://play.google.com/store/apps/details?id=com.tc.views&hl=en\n" +
                                "iOS link : https://apps.apple.com/in/app/scantrue/id1000000000\n" +
                                "Website link : http://scantrue.example/";

                        // The listener is registered only in this two-reward branch, and it reads
                        // referralMessage when clicked.
                        shareDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, referralMessage);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "REFER and EARN");
                                    // When the feature image has a drawable, it is written as a
                                    // PNG to images/image.png in the cache directory, replacing
                                    // any earlier file, and shared through FileProvider. The
                                    // authority string must match the provider declared in the
                                    // manifest, or getUriForFile throws.
                                    if (featureImage != null && featureImage.getDrawable() != null) {
                                        // A drawable that is not a BitmapDrawable throws here; the
                                        // outer catch logs it and the chooser is not opened.
                                        Bitmap bitmap = ((BitmapDrawable) featureImage.getDrawable()).getBitmap();
                                        if (bitmap != null) {
                                            try {
                                                File file = new File(getCacheDir(), "images");
                                                // mkdirs is needed on the first share because the
                                                // FileOutputStream below fails when the images
                                                // folder does not exist.
                                                file.mkdirs();
                                                FileOutputStream fOut = new FileOutputStream(file + "/image.png");
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                fOut.close();
                                                File mediaDir = new File(getCacheDir(), "images");
                                                File mediaFile = new File(mediaDir, "image.png");
                                                // The URI is built from a new File pointing at the
                                                // same path the bitmap was just written to.
                                                Uri photoURI = FileProvider.getUriForFile(ContestDetailsActivity.this, "com.tc.views.provider", mediaFile);
                                                if (photoURI != null) {
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                                                    // The MIME type switches from text to image only
                                                    // when a URI was made, and the read grant lets the
                                                    // receiving app open the content URI.
                                                    shareIntent.setType("image/*");
                                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                }
                                            } catch (Exception ex) {
                                                // A failure while writing or sharing the image is
                                                // logged here and the share continues with text
                                                // only.
                                                Log.e("Exception", "" + ex);
                                            }
                                        }
                                    }
                                    // The chooser is started with request code 11, and its title
                                    // comes from a string resource.
                                    startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.activity_data_display_text5)), 11);

                                } catch (Exception ex) {
                                    Log.e("Exception", "" + ex);
                                }

                            }
                        });

                    }
                } else if (contest.getContest_type_id().equalsIgnoreCase("2")) {
                    // The progress dialog used by the participation request is built for every
                    // type "2" contest, before the branch on earlier participation.
                    initializeProgressDialog();
                    // Non-null participation details mean the user already played, so the result
                    // is shown and no wheel is built.
                    if (contest.getParticipation_details() != null) {
                        ParticipationDetails participation = contest.getParticipation_details();
                        String participationDate="Played on : "+participation.getParticipation_time(), rewardMessage="",imageUrl="";
                        winningReward=participation.getWinning_reward();
                        if (winningReward != null) {
                            // The first image URL of the reward is used only when the list is
                            // non-empty and its first entry is non-empty.
                            if(winningReward.getImg()!=null && winningReward.getImg().size()>0 &&  !winningReward.getImg().get(0).isEmpty()){
                                imageUrl=winningReward.getImg().get(0);
                            }
                            String displayValue="";
                            // Formats the reward value with the same "cb" / "lp" / other rules
                            // used for the referral texts.
                            if(winningReward.getReward_type().equalsIgnoreCase("cb")){
                                displayValue="Rs."+winningReward.getValue();
                            }else if(winningReward.getReward_type().equalsIgnoreCase("lp")){
                                displayValue=""+winningReward.getValue()+" points ";
                            }else{
                                displayValue=""+winningReward.getValue();
                            }
                            // Message choice: won and not a lucky draw gives text10, won lucky
                            // draw gives text9, not won with result announced gives text11, and
                            // not won before the announcement gives text12 with the play time,
                            // value and announcement time.
                            if (winningReward.isIs_won()) {
                                if(!winningReward.getIs_lucky_draw())
                                    rewardMessage = getString(R.string.activity_contest_detail_text10, displayValue);
                                else{
                                    rewardMessage = getString(R.string.activity_contest_detail_text9, displayValue );
                                }
                            }
                            else{
                                if(winningReward.isIs_result_announced())
                                    rewardMessage = getString(R.string.activity_contest_detail_text11);
                                else
                                    rewardMessage = getString(R.string.activity_contest_detail_text12, participation.getParticipation_time(), displayValue, winningReward.getAnnouncement_time());
                            }
                        } else {
                            // A null winning reward with a participation record shows the generic
                            // no-reward message text13.
                            rewardMessage = getString(R.string.activity_contest_detail_text13);
                        }
                        // celebration is false, so revisiting a played contest shows the result
                        // without confetti.
                        createAlreadyParticipatedLyt(rewardMessage,participationDate,imageUrl,false);
                    } else if (contest.getContest_running_type().equalsIgnoreCase("LIVE")) {
                        checkContestEligibility(contest.getContest_id());
                    }
                }
                // Terms and instructions replace the layout text only when non-empty; getTnc or
                // getInstructions returning null would throw here.
                if (!contest.getTnc().isEmpty())
                    tncText.setText(contest.getTnc());
                if (!contest.getInstructions().isEmpty())
                    instructionsText.setText(contest.getInstructions());
                // setCompanyLayout catches its own exceptions and shows a snackbar, so a missing
                // company field does not stop the rest of onCreate.
                setCompanyLayout();
                // For referral contests with a participation record, both user lists are added as
                // rows to the same table, people who referred this user first and people this user
                // referred after.
                if (contest.getContest_type_id().equalsIgnoreCase("1") && contest.getParticipation_details()!=null) {
                    ParticipationDetails participation = contest.getParticipation_details();
                    if (participation.getRefer_by_users_details() != null && participation.getRefer_by_users_details().size() > 0) {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.referUserDetailsLyt);
                        layout.setVisibility(View.VISIBLE);
                        TableLayout userDetailsTable = (TableLayout) findViewById(R.id.referUserDetailsTbl);
                        for(int i=0;i<participation.getRefer_by_users_details().size();i++){
                            UserReferDetailsObject userReferDetails=participation.getRefer_by_users_details().get(i);
                            // Each row comes from its own inflation of the row layout, and the
                            // table supplies its layout parameters when the row is added.
                            TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.user_refer_tablerow,null);
                            TextView userTextView=tableRow.findViewById(R.id.tableCellDetail);
                            userTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.dot_light_screen3));
                            // Rows for people who referred this user start with the text14 prefix
                            // and have the light background; rows for people this user referred
                            // have no prefix and use the green background.
                            String userInfo=getString(R.string.activity_contest_detail_text14);
                            // The person is named by first name plus last name when present, else
                            // by email, else by phone; when all are empty, only the prefix and the
                            // date remain.
                            if(userReferDetails.getFirst_name() != null && !userReferDetails.getFirst_name().isEmpty())
                            {
                                userInfo += userReferDetails.getFirst_name();
                                if(userReferDetails.getLast_name() != null && !userReferDetails.getLast_name().isEmpty())
                                {
                                    userInfo += " " + userReferDetails.getLast_name();
                                }
                            }else if(userReferDetails.getEmail() != null && !userReferDetails.getEmail().isEmpty())
                            {
                                userInfo += userReferDetails.getEmail();
                            }
                            else if(userReferDetails.getPhone()!= null && !userReferDetails.getPhone().isEmpty())
                            {
                                userInfo += userReferDetails.getPhone();
                            }
                            // Example: prefix, first name and last name give the prefix, the full
                            // name, then " on " and the referral date.
                            userTextView.setText(userInfo+" on "+userReferDetails.getReferred_on());
                            userDetailsTable.addView(tableRow);
                        }
                        userDetailsTable.setVisibility(View.VISIBLE);
                    }
                    if (participation.getRefer_to_users_details() != null && participation.getRefer_to_users_details().size() > 0) {
                        LinearLayout layout = (LinearLayout) findViewById(R.id.referUserDetailsLyt);
                        layout.setVisibility(View.VISIBLE);
                        TableLayout userDetailsTable = (TableLayout) findViewById(R.id.referUserDetailsTbl);
                        for(int i=0;i<participation.getRefer_to_users_details().size();i++){
                            UserReferDetailsObject userReferDetails=participation.getRefer_to_users_details().get(i);
                            TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.user_refer_tablerow,null);
                            TextView userTextView=tableRow.findViewById(R.id.tableCellDetail);
                            userTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_green));
                            String userInfo="";
                            if(userReferDetails.getFirst_name() != null && !userReferDetails.getFirst_name().isEmpty())
                            {
                                userInfo += userReferDetails.getFirst_name();
                                if(userReferDetails.getLast_name() != null && !userReferDetails.getLast_name().isEmpty())
                                {
                                    userInfo += " " + userReferDetails.getLast_name();
                                }
                            }else if(userReferDetails.getEmail() != null && !userReferDetails.getEmail().isEmpty())
                            {
                                userInfo += userReferDetails.getEmail();
                            }
                            else if(userReferDetails.getPhone()!= null && !userReferDetails.getPhone().isEmpty())
                            {
                                userInfo += userReferDetails.getPhone();
                            }
                            // Rows for referred users put the text15 string between the name and
                            // the date instead of " on ".
                            userTextView.setText(userInfo+getString(R.string.activity_contest_detail_text15)+userReferDetails.getReferred_on());
                            userDetailsTable.addView(tableRow);
                        }
                        userDetailsTable.setVisibility(View.VISIBLE);
                    }
                }

            }
        } else {
            Utils.showSnackBar(companyNameShort, getString(R.string.error_text3));
        }
    }
    /**
     * Shows a non-cancelable progress dialog and sends request function code 1047 with the contest
     * id and the stored phone and email; the reply decides the eligibility panel and then builds
     * the wheel. Any exception while setting up dismisses the dialog.
     */
    private void checkContestEligibility(String contest_id)
    {
        try{
            eligibilityProgressDialog = new ProgressDialog(this);
            eligibilityProgressDialog.setMessage(getString(R.string.progressDialog_text1));
            eligibilityProgressDialog.setIndeterminate(false);
            eligibilityProgressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this,eligibilityProgressDialog);
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1047;
            // The application context is passed so the task does not hold the activity itself.
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.contest_id = contest_id;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    // The dialog is dismissed first, so it closes on every reply path, including a
                    // null response.
                    Utils.dismissWithExceptionHandling(eligibilityProgressDialog);
                    // Response code 0 is treated as success; a non-zero code shows the HTTP error
                    // message, and a null response shows nothing.
                    if (response != null && response.getRespCode() == 0) {
                        JsonElement root = new JsonParser().parse(response.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(root, StandardResponse.class);
                        // The body is used only when status_code is "OK" and a body exists;
                        // another status shows the API error for that code.
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody()!=null) {
                            // A JSON null "eligible" leaves the wheel hidden; a missing key would
                            // make get return Java null and throw at isJsonNull.
                            JsonElement eligible_element = standardResponse.getBody().getAsJsonObject().get("eligible");
                            if(!eligible_element.isJsonNull()) {
                                eligible =eligible_element.getAsBoolean();
                                // A user who is not eligible sees an orange status banner and the
                                // rules text, but the wheel is still shown below with play
                                // disabled.
                                if(!eligible){
                                    eligibilityLyt.setVisibility(View.VISIBLE);
                                    eligibilityStatusText.setText(getResources().getString(R.string.activity_contest_detail_text2));
                                    eligibilityStatusText.setTextColor(getResources().getColor(R.color.colorWhite));
                                    eligibilityStatusText.setBackgroundColor(getResources().getColor(R.color.darkOrange));
                                    JsonElement eligibilityRules = standardResponse.getBody().getAsJsonObject().get("eligibility_rules");
                                    if(!eligibilityRules.isJsonNull()){
                                        JsonElement verification = eligibilityRules.getAsJsonObject().get("verification");
                                        if(!verification.isJsonNull()){
                                            // The remaining verification count is total_count
                                            // minus user_count; for example, 5 required and 2 done
                                            // shows 3.
                                            int total_count = verification.getAsJsonObject().get("total_count").getAsInt();
                                            int user_count = verification.getAsJsonObject().get("user_count").getAsInt();
                                            String eligibilityString = getString(R.string.activity_contest_detail_eligibility_rules, total_count - user_count, contest.getCompany().getName() );
                                            // The date range is appended only when "to" is not
                                            // JSON null, and "from" is then read as a string too.
                                            if (!verification.getAsJsonObject().get("to").isJsonNull()){
                                                String toDate = verification.getAsJsonObject().get("to").getAsString();
                                                String fromDate = verification.getAsJsonObject().get("from").getAsString();
                                                String date = getString(R.string.activity_contest_detail_eligibility_rules1, fromDate, toDate);
                                                eligibilityString = eligibilityString + date;
                                            }
                                            eligibilityRulesText.setText(eligibilityString);
                                        }
                                    }
                                }

                                // The wheel is built for eligible and ineligible users alike;
                                // eligible is already set at this point, which
                                // initializeSpinWheelLayout needs to choose the play button state.
                                spinWheelLayout= (LinearLayout)findViewById(R.id.spinWheelLayout);
                                spinWheelLayout.setVisibility(View.VISIBLE);
                                startSpinWheel(ContestDetailsActivity.this);
                            }
                        }
                        else if (standardResponse != null)
                            ErrorHandling.showAPIErrorMessages( standardResponse.getStatus_code(), getApplicationContext(),tncText);
                    }
                    else if(response!=null){
                        ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(),getApplicationContext(),tncText );

                    }
                }
            });
            // The request runs asynchronously, and processFinish above runs once it completes.
            globalAsyncTask.execute(globalAsyncTaskParams);
        }catch (Exception e){
            Utils.dismissWithExceptionHandling(eligibilityProgressDialog);
            e.printStackTrace();
        }
    }


    /**
     * Fills the result panel with the message and date, loads the reward image only for a
     * non-empty URL, shows the panel, and starts confetti when celebration is true. Any exception
     * is printed and the panel may stay partly filled.
     */
    private void createAlreadyParticipatedLyt(String rewardMessage,String participationDate,String imageUrl,boolean celebration ) {

         try {

            TextView rewardMessageTextView=findViewById(R.id.rewardMessage);
            TextView participationDateTextView=findViewById(R.id.participationDate);
            ImageView rewardImageView=findViewById(R.id.rewardImage);
            rewardMessageTextView.setText(rewardMessage);
             participationDateTextView.setText(participationDate);
             if(imageUrl!=null && !imageUrl.isEmpty() )
            Utils.loadImage(imageUrl,rewardImageView);

            alreadyParticipatedLyt.setVisibility(View.VISIBLE);
             if (celebration) {
                 hello();
             }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static entry point that builds the wheel for the given activity instance; the eligibility
     * reply calls it with this activity.
     */
    public static void startSpinWheel(ContestDetailsActivity contestDetailsActivity) {

        contestDetailsActivity.initializeSpinWheelLayout();

    }

    /**
     * Builds one wheel slot per contest reward in reward order, plus a final "Better luck next
     * time" slot when the contest has a void reward, then sets up the wheel and the play button.
     * The reward id stored on each slot is what the participation reply matches to find the slot
     * to stop at.
     */
    private void initializeSpinWheelLayout(){

        luckyWheel = (com.tc.utils.LuckyWheelView) findViewById(R.id.luckyWheel);
        PielView pv = (PielView) findViewById(R.id.pieView);
        // Slot colors come from the rainbow_dash array by slot index, so the array needs at least
        // as many entries as the wheel has slots.
        int[] mIndianRed= getResources().getIntArray(R.array.rainbow_dash);
        // i is declared outside the loop so the void slot takes the next color after the last
        // reward; with 3 rewards it gets color index 3.
        int i;
        for (i = 0; i < contest.getRewards().size(); i++) {
            LuckyItem luckyItem = new LuckyItem();
            ContestRewardResponseObject rewardObject=(ContestRewardResponseObject)contest.getRewards().get(i);

            // Slot text: "cb" shows the currency before the value, "lp" shows the value with "
            // points", and other types show the value alone.
            luckyItem.topText = rewardObject.getReward_type().equalsIgnoreCase("cb") ? "Rs. " + rewardObject.getValue() :
                    (rewardObject.getReward_type().equalsIgnoreCase("lp")?rewardObject.getValue()+" points":rewardObject.getValue());
            luckyItem.icon = R.mipmap.wallet_giftcard;
            luckyItem.secondaryText = rewardObject.getIs_lucky_draw()?"Lucky draw":"Win";
            luckyItem.color =  mIndianRed[i];
            // The void slot below gets no reward id; it is reached only by its index, the last in
            // the list.
            luckyItem.contest_reward_id=rewardObject.getContest_reward_id();
            wheelItems.add(luckyItem);
        }
        if(contest.isVoid_reward_present()){
            LuckyItem luckyItem = new LuckyItem();
            luckyItem.topText = "Better luck next time";
            luckyItem.secondaryText="Sorry";
            luckyItem.icon = R.mipmap.wallet_giftcard;
            luckyItem.color =  mIndianRed[i];
            wheelItems.add(luckyItem);
        }

        // The wheel gets a random 10 to 14 full turns, the arrow cursor, and touch turned off, so
        // it turns only when the participation reply starts it.
        luckyWheel.setData(wheelItems);
        luckyWheel.setRound(getRandomRound());
        luckyWheel.setLuckyWheelCursorImage(R.mipmap.arrowdown);
        luckyWheel.setTouchEnabled(false);

        play = (Button)findViewById(R.id.play);
        // The play button is disabled and greyed only for ineligible users; otherwise it keeps its
        // layout look.
        if(!eligible){
            play.setBackgroundResource(R.drawable.gray_button);
            play.setClickable(false);
            play.setEnabled(false);
            play.setTextColor(getResources().getColor(R.color.colorGray));
        }
        AnimationUtils.loadAnimation(this, R.anim.rotate);
        // The button is disabled before the request so more taps cannot send a second
        // participation; the reply enables it again on every path that does not turn the wheel.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setBackgroundResource(R.drawable.gray_button);
                play.setEnabled(false);
                play.setClickable(false);
                submitEndUserContestDetails();
            }
        });

        // Runs when the wheel stops. The message depends on winningReward, not on the stopped
        // index, and after a "better luck" spin winningReward is still null here, so text13 is
        // shown.
        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                spinWheelLayout.setVisibility(View.GONE);
                String message="";
                String participationDate="";
                String imageUrl="";
                boolean celebration=false;
                if(winningReward!=null) {
                    // Only a real reward turns on confetti, and only then is the play time shown.
                    celebration=true;
                    participationDate="Played on : "+winningReward.getParticipation_time();
                    message="";
                    String displayValue="";
                    if(winningReward.getReward_type().equalsIgnoreCase("cb")){
                        displayValue="Rs."+winningReward.getValue();
                    }else if(winningReward.getReward_type().equalsIgnoreCase("lp")){
                        displayValue=""+winningReward.getValue()+" points ";
                    }else{
                        displayValue=""+winningReward.getValue();
                    }
                    if(winningReward.getImg()!=null && winningReward.getImg().size()>0 &&  !winningReward.getImg().get(0).isEmpty()){
                        imageUrl=winningReward.getImg().get(0);
                    }
                    // A direct win uses text10 with the value; a lucky-draw reward uses text16
                    // with the value and the announcement time.
                    if (!winningReward.getIs_lucky_draw())
                        message = getString(R.string.activity_contest_detail_text10, displayValue);
                    else{
                        message = getString(R.string.activity_contest_detail_text16, displayValue, winningReward.getAnnouncement_time());
                    }
                }
                else{
                    message= getString(R.string.activity_contest_detail_text13);
                }
                showAlreadyParticipatedLyt(ContestDetailsActivity.this,message,participationDate,imageUrl,celebration);

            }
        });
    }

    /**
     * Static wrapper that shows the result panel on the given activity; used by the wheel-stop
     * listener.
     */
    public static void showAlreadyParticipatedLyt(ContestDetailsActivity contestDetailsActivity, String rewardMessage, String participationDate, String imageUrl,boolean celebration) {
        contestDetailsActivity.createAlreadyParticipatedLyt(rewardMessage, participationDate,imageUrl,celebration);
    }

    /**
     * Static wrapper that sends a participation request on the given activity; unlike the play
     * click it does not disable the button first.
     */
    public static void triggerSubmitEndUserDetails(ContestDetailsActivity contestDetailsActivity) {
        contestDetailsActivity.submitEndUserContestDetails();
    }

    /**
     * Static accessor for the play button, which is null until initializeSpinWheelLayout has run.
     */
    public static Button getPlayButton(ContestDetailsActivity contestDetailsActivity) {
        return contestDetailsActivity.play;
    }

    /**
     * Returns an index from 0 to size minus 2, so the last slot is never picked; with 5 slots it
     * returns 0 to 3. Fewer than 2 slots make nextInt throw for a bound of zero or less.
     */
    private int getRandomIndex() {
        Random random = new Random();
        int index= random.nextInt(wheelItems.size() - 1) + 0;
        return index;
    }

    /**
     * nextInt(5) gives 0 to 4, so the result is between 10 and 14 full turns.
     */
    private int getRandomRound() {
        Random random = new Random();
        return random.nextInt(5) + 10;
    }
    /**
     * Builds the non-cancelable spinner dialog with a transparent window but does not show it;
     * submitEndUserContestDetails shows and dismisses it. If building fails, the field stays null
     * and those calls are skipped.
     */
    private void initializeProgressDialog(){
        try {
            AlertDialog.Builder builder;
            LayoutInflater inflater;
            builder = new AlertDialog.Builder(ContestDetailsActivity.this);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.progressbar_layout, null);
            SpinKitView spinKitView = (SpinKitView) view.findViewById(R.id.spin_kit);

            builder.setView(view);
            progressAlertDialog = builder.create();
            progressAlertDialog.setCancelable(false);
            progressAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the company panel when any of email, phone or website is non-null, each as its own
     * row, with the first logo when present. Any exception, such as a null company, shows the
     * generic error snackbar and leaves the rows set so far.
     */
    private void setCompanyLayout(){
        try {
            if (contest.getCompany().getCustomer_care_email() != null || contest.getCompany().getCustomer_care_phone() != null || contest.getCompany().getWebsite() != null) {
                LinearLayout cmpLayout = (LinearLayout) findViewById(R.id.cmpLyt);
                cmpLayout.setVisibility(View.VISIBLE);
                ImageView cmpImg = (ImageView) findViewById(R.id.CmpImg);
                if (contest.getCompany().getLogo() != null && contest.getCompany().getLogo().size() > 0) {
                    Utils.loadImage(contest.getCompany().getLogo().get(0), cmpImg);
                }
                TextView cmpName = (TextView) findViewById(R.id.CmpName);
                cmpName.setText(" About " + contest.getCompany().getName());
                if (contest.getCompany().getCustomer_care_phone() != null) {
                    LinearLayout companyPhoneLayout = (LinearLayout) findViewById(R.id.companyPhoneLyt);
                    companyPhoneLayout.setVisibility(View.VISIBLE);
                    TextView companyPhoneText = (TextView) findViewById(R.id.companyPhoneText);
                    // The underline flag is ORed in so the existing paint flags are kept.
                    companyPhoneText.setPaintFlags(companyPhoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    companyPhoneText.setText(contest.getCompany().getCustomer_care_phone());
                    companyPhoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + contest.getCompany().getCustomer_care_phone()));
                            startActivity(callIntent);
                        }
                    });


                }
                if (contest.getCompany().getCustomer_care_email() != null) {
                    LinearLayout companyMailLayout = (LinearLayout) findViewById(R.id.companyEmailLyt);
                    companyMailLayout.setVisibility(View.VISIBLE);
                    TextView companyEmailText = (TextView) findViewById(R.id.companyEmailText);
                    companyEmailText.setPaintFlags(companyEmailText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    companyEmailText.setText(contest.getCompany().getCustomer_care_email());
                    companyEmailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type makes the chooser list mail apps, and the
                            // address goes in EXTRA_EMAIL as a one-element array.
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contest.getCompany().getCustomer_care_email()});
                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                }
                if (contest.getCompany().getWebsite() != null) {
                    LinearLayout companyWebsiteLayout = (LinearLayout) findViewById(R.id.companyWebsiteLyt);
                    companyWebsiteLayout.setVisibility(View.VISIBLE);
                    TextView companyWebsiteText = (TextView) findViewById(R.id.companyWebsiteText);
                    // The website comes from the server, so it is escaped before being placed in markup.
                    String website = TextUtils.htmlEncode(contest.getCompany().getWebsite());
                    // With the escaped value both as target and text, the link text shows the
                    // website as the server sent it.
                    companyWebsiteText.setText(Html.fromHtml("<a href='" + website + "'>" + website + "</a>"));
                    companyWebsiteText.setMovementMethod(LinkMovementMethod.getInstance()); // Add this to make the Link Clickable otherwise nothing will happen.
                    companyWebsiteText.setLinksClickable(true);
                }


            }
        }catch (Exception e){
            Utils.showSnackBar(tncText,R.string.error_text2);

        }

    }

    /**
     * Sets the lower-cased language code as the locale on a new Configuration and applies it to
     * the application's base context resources. A null language throws at toLowerCase.
     */
    private void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();

        conf.setLocale(new Locale(lang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(conf,
                getApplication().getBaseContext().getResources().getDisplayMetrics());
    }



    /**
     * Sends participation request function code 1045 for the contest with the stored phone and
     * email. On success the reply turns the wheel to the won slot and returns with play still
     * disabled; every other completed reply shows a message and enables play again.
     */
    private void submitEndUserContestDetails() {
        try {
            if (progressAlertDialog != null)
                progressAlertDialog.show();

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1045;
            globalAsyncTaskParams.activityContext = getApplicationContext();
            globalAsyncTaskParams.contest_id = contest.getContest_id();
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();

            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    if (progressAlertDialog != null)
                        progressAlertDialog.dismiss();
                    // Status handling matches the eligibility request: response code 0 and status
                    // "OK" with a body mean success.
                    if (response != null && response.getRespCode() == 0) {
                        JsonElement root = new JsonParser().parse(response.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(root, StandardResponse.class);
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            JsonElement contestRewardElement = standardResponse.getBody().getAsJsonObject().get("contest_reward");
                            JsonElement betterLuckNextTime = standardResponse.getBody().getAsJsonObject().get("better_luck_next_time");
                            // index starts at 0 and is set to the found slot, to the last slot, or
                            // to -1 when no slot matches.
                            int index=0;
                            if (!contestRewardElement.isJsonNull()) {
                                // winningReward is set before the wheel starts, because the stop
                                // listener reads it to build the result message.
                                winningReward = gson.fromJson(contestRewardElement,  ContestRewardResponseObject.class);
                                if(winningReward != null){
                                    index=-1;
                                    // Matching is by reward id, ignoring case; for slots with ids
                                    // a, b, c and a reward id "B", the index is 1.
                                    for(int i=0;i<wheelItems.size();i++){
                                        if(winningReward.getContest_reward_id().equalsIgnoreCase(((LuckyItem) wheelItems.get(i)).contest_reward_id)){
                                            index=i;
                                            break;
                                        }
                                    }
                                    // A reward with no matching slot falls through without
                                    // spinning, and play is enabled again below.
                                    if(index!=-1) {
                                        // The target is given to the wheel, which then turns to
                                        // it; the return skips the button restore so play stays
                                        // disabled after a spin.
                                        luckyWheel.setPredeterminedNumber(index);
                                        luckyWheel.startLuckyWheelWithTargetIndex(index);
                                        return;
                                    }
                                }

                            } else if (contestRewardElement.isJsonNull() && !betterLuckNextTime.isJsonNull()) {
                                // A null reward with better_luck_next_time true turns the wheel to
                                // the last slot, which initializeSpinWheelLayout fills with the
                                // void slot when the contest has one. A false flag falls through
                                // to the button restore with no message.
                                if(betterLuckNextTime.getAsBoolean()){
                                    luckyWheel.setPredeterminedNumber(wheelItems.size()-1);
                                    index=wheelItems.size()-1;
                                    luckyWheel.startLuckyWheelWithTargetIndex(index);
                                    return;
                                }
                            } else {
                                // Reached only when both contest_reward and better_luck_next_time
                                // are JSON null.
                                Utils.showSnackBar(tncText, getString(R.string.snackbar_message_please_try_again));

                            }
                        } else {
                            // A non-OK status shows the API error for its code and then the
                            // generic retry snackbar.
                            if (standardResponse != null)
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(),tncText);
                            Utils.showSnackBar(tncText, getString(R.string.snackbar_message_please_try_again));

                        }
                    } else {
                        // A null response shows only the generic retry snackbar; a non-zero code
                        // shows the HTTP error message first.
                        if (response != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(),getApplicationContext(),tncText );

                        }
                        Utils.showSnackBar(tncText, getString(R.string.snackbar_message_please_try_again));
                    }
                    // The play button is restored after every completed reply that does not spin
                    // the wheel, whether success, API error or HTTP error. This pairs with the disabling in the click
                    // listener.
                    play.setEnabled(true);
                    play.setClickable(true);
                    play.setBackgroundResource(R.drawable.blue_button);
                    play.setTextColor(getResources().getColor(R.color.colorLogo));
                }
            });

            globalAsyncTask.execute(globalAsyncTaskParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every menu item, including the home-up arrow turned on in onCreate, closes the screen as
     * back would.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a View parameter, as android:onClick handlers from a layout need. isShown is
     * false when any parent is hidden, so in that case this sets the text VISIBLE.
     */
    public void toggle_contents_inc(View v) {
        instructionsText.setVisibility(instructionsText.isShown()
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Same toggle as for the instructions, for the terms text.
     */
    public void toggle_contents_tnc(View v) {
        tncText.setVisibility(tncText.isShown()
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Posting with a zero delay runs the confetti on a later pass of the calling thread's looper,
     * after the current callback has made the result panel visible. new Handler() needs the
     * calling thread to have a looper, as the UI thread does.
     */
    public void hello() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                generate();// this code will be executed after 0 seconds
            }
        }, 0);
    }

    /**
     * One burst of confetti in the container view, using the same rainbow_dash colors as the wheel
     * slots.
     */
    public void generate() {
        CommonConfetti.rainingConfetti((ViewGroup) findViewById(R.id.container), getResources().getIntArray(R.array.rainbow_dash))
                .oneShot()
                .animate();
    }
    @Override
    public void onRotation() {
        Log.d("XXXX", "On Rotation");
    }

    /**
     * Shows the text passed by the wheel when it stops, as a long toast.
     */
    @Override
    public void onStopRotation(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a cancelable reward dialog with a title and a greeting that adds the display name to
     * the message, closes it when the cross image is tapped, and starts confetti in the dialog's
     * own container one second after showing it.
     */
    public void openHeyThereInfoDialog(String title, String message1) {
        try {
            // Showing a dialog for an activity that is finishing can fail, so the method returns
            // without showing anything.
            if (isFinishing())
                return;
            AlertDialog.Builder builder;
            LayoutInflater inflater;
            builder = new AlertDialog.Builder(this);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.reward_dialog_layout, null);

            TextView message = (TextView) view.findViewById(R.id.rewardTitle);
            message.setText(title);

            TextView msg = (TextView) view.findViewById(R.id.rewardMessage);
            msg.setText("Hi " + Utils.getDisplayName() + ",\n" + message1);

            ImageView congratsImageView = (ImageView) view.findViewById(R.id.rewardImageCross);

            builder.setView(view);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();

            // The transparent window background leaves only the inflated layout visible around the
            // dialog content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(true);
            congratsImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The view is copied into a final local so the delayed runnable can find the container
            // inside the dialog.
            final View finalView = view;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonConfetti.rainingConfetti((ViewGroup) finalView.findViewById(R.id.container), getResources().getIntArray(R.array.rainbow_dash))
                            .oneShot()
                            .animate();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
