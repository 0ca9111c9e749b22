/*
 * Fills the detail screen for one past contest entry from the extras. It gives the header the
 * card's background, then fills in the contest and company names. A message about the winning
 * reward is chosen from whether the reward was won, whether it was a lucky draw, and whether
 * results are out. The reward image, played-on and redeemed-on dates, terms and instructions
 * follow, each shown only when its data is present.
 */
package com.tc.views;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tc.beans.ContestRewardResponseObject;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.beans.ParticipationDetails;
import com.tc.utils.Utils;

/**
 * One past participation from ContestHistoryAdapter: CONTEST_DETAILS is the history entry and
 * BG_COLOR the card's index into random_drawables, so the header keeps the card's background
 * through the shared-element transition.
 */
public class ContestHistoryDetailsActivity extends BaseContextActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_activity_contest_details));
        setContentView(R.layout.activity_contest_history_details);

        EndUserRewardResponseObject contest = (EndUserRewardResponseObject) getIntent().getSerializableExtra("CONTEST_DETAILS");
        // A missing extra gives index 0, the first background.
        int bgColor = getIntent().getIntExtra("BG_COLOR", 0);
        // Without an entry, the layout stays as inflated, with none of its texts filled.
        if (contest == null)
            return;

        TypedArray randomDrawables = getResources().obtainTypedArray(R.array.random_drawables);
        RelativeLayout gradientBackground = findViewById(R.id.gradientBackgroundDrawable);
        // When the entry at that index holds no resource, the header falls back to gradient_1.
        gradientBackground.setBackgroundResource(randomDrawables.getResourceId(bgColor, R.drawable.gradient_1));
        // This array is recycled right away because it is read only once here, while the history
        // list keeps its own for every page.
        randomDrawables.recycle();

        ((TextView) findViewById(R.id.introMessage)).setText(contest.getContest_name());
        if (contest.getCompany() != null) {
            ((TextView) findViewById(R.id.companyNameShort)).setText(getString(R.string.from_text, contest.getCompany().getName()));
        }

        ParticipationDetails participation = contest.getParticipation_details();
        if (participation != null) {
            ImageView rewardImage = findViewById(R.id.rewardImage);
            String rewardMessage;
            ContestRewardResponseObject winningReward = participation.getWinning_reward();
            if (winningReward != null) {
                // "cb" is shown in rupees and "lp" in points, as on the contest screen.
                String displayValue;
                // Example: a "cb" reward of 50 reads "Rs.50", an "lp" reward of 200 reads "200
                // points ", and any other type shows just the value.
                if (winningReward.getReward_type().equalsIgnoreCase("cb")) {
                    displayValue = "Rs." + winningReward.getValue();
                } else if (winningReward.getReward_type().equalsIgnoreCase("lp")) {
                    displayValue = winningReward.getValue() + " points ";
                } else {
                    displayValue = "" + winningReward.getValue();
                }
                // A won reward gets text10, or text9 if it was a lucky draw. A reward not won
                // after results are announced gets text11. A pending reward gets text12, filled
                // with the participation time, the value and the announcement time.
                if (winningReward.isIs_won()) {
                    rewardMessage = !winningReward.getIs_lucky_draw() ? getString(R.string.activity_contest_detail_text10, displayValue)
                            : getString(R.string.activity_contest_detail_text9, displayValue);
                } else if (winningReward.isIs_result_announced()) {
                    rewardMessage = getString(R.string.activity_contest_detail_text11);
                } else {
                    rewardMessage = getString(R.string.activity_contest_detail_text12, participation.getParticipation_time(), displayValue, winningReward.getAnnouncement_time());
                }
                // Only the first image URL is used, and only if it is non-empty. Otherwise the
                // image view keeps its layout visibility.
                if (winningReward.getImg() != null && winningReward.getImg().size() > 0 && winningReward.getImg().get(0) != null && !winningReward.getImg().get(0).isEmpty()) {
                    Utils.loadImage(winningReward.getImg().get(0), rewardImage);
                    rewardImage.setVisibility(View.VISIBLE);
                }
            } else {
                // An entry with no winning reward at all gets the generic text13.
                rewardMessage = getString(R.string.activity_contest_detail_text13);
            }
            ((TextView) findViewById(R.id.rewardMessage)).setText(rewardMessage);
            ((TextView) findViewById(R.id.participationDate)).setText(getString(R.string.played_on_text, participation.getParticipation_time()));
            // Only is_redeemed 1 counts as redeemed, as in the history list.
            if (participation.getIs_redeemed() == 1) {
                TextView redeemedOn = findViewById(R.id.redeemedOn);
                redeemedOn.setText(getString(R.string.redeemed_on_text, participation.getRedeemed_on_timestamp()));
                redeemedOn.setVisibility(View.VISIBLE);
            }
        }

        // The terms and instructions sections stay in their layout state unless there is non-empty
        // text to show.
        if (contest.getTnc() != null && !contest.getTnc().isEmpty()) {
            ((TextView) findViewById(R.id.tnc)).setText(contest.getTnc());
            findViewById(R.id.tncLyt).setVisibility(View.VISIBLE);
        }
        if (contest.getInstructions() != null && !contest.getInstructions().isEmpty()) {
            ((TextView) findViewById(R.id.instructions)).setText(contest.getInstructions());
            findViewById(R.id.instructionsLyt).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
