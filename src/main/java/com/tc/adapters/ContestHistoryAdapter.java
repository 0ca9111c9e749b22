/*
 * Shows the user's past contest participations as cards and opens ContestHistoryDetailsActivity on
 * tap. Each bind builds a result message from the participation's winning reward, covering four
 * cases: no reward, a reward won (directly or by lucky draw), a result announced without a win,
 * and a draw still pending. Every card uses a gradient from random_drawables, picked by the
 * drawableIndexes entry at the same position. On tap, that index is sent as BG_COLOR and the whole
 * entry as CONTEST_DETAILS. updateData appends to both parallel lists before redrawing.
 */
package com.tc.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tc.beans.ContestRewardResponseObject;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.beans.ParticipationDetails;
import com.tc.utils.Utils;
import com.tc.views.ContestHistoryDetailsActivity;
import com.tc.views.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContestHistoryAdapter extends RecyclerView.Adapter<ContestHistoryAdapter.MyView> {
    /**
     * Shared with the caller and appended to in place by updateData. A bind reads participation
     * details and a company from every entry.
     */
    private List<EndUserRewardResponseObject> contestResponseObjectList;
    private Context context;
    public TypedArray randomDrawables;
    /**
     * Gradient index for each entry, at the same position as contestResponseObjectList; it must be
     * at least as long as that list.
     */
    public List<Integer> drawableIndexes;

    public ContestHistoryAdapter(List<EndUserRewardResponseObject> contestResponseObjectList, Context context, List<Integer> drawableIndexes)
    {
        this.contestResponseObjectList = contestResponseObjectList;
        this.context = context;
        this.drawableIndexes = drawableIndexes;
        randomDrawables = context.getResources().obtainTypedArray(R.array.random_drawables);
    }

    @Override
    public int getItemCount() {
        return contestResponseObjectList.size();
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_history_list_item, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        ParticipationDetails contestHistoryResponseObject = contestResponseObjectList.get(position).getParticipation_details();
        String resultText;
        ContestRewardResponseObject contsestRewardResponseObject = contestResponseObjectList.get(position).getParticipation_details().getWinning_reward();
        // A null winning reward means no prize at all, so the fixed consolation text is shown and
        // the reward image is hidden.
        if(contsestRewardResponseObject == null)
        {
            resultText = "Sorry you have not won any prizes this time. Better Luck Next Time !\n"+"Keep Verifying";
            holder.rewardImage.setVisibility(View.GONE);
        }
        else {
            // Reward type "cb" puts "Rs." before the value, "lp" puts " points " after it, and any
            // other type shows the bare value; for example, type "lp" with value 50 gives "50
            // points ".
            String rewardText = contsestRewardResponseObject.getReward_type().equalsIgnoreCase("cb") ? "Rs." + contsestRewardResponseObject.getValue() : contsestRewardResponseObject.getReward_type().equalsIgnoreCase("lp") ? contsestRewardResponseObject.getValue() + " points " : "" + contsestRewardResponseObject.getValue();
            // The checks run in order. Won and not a lucky draw fills the
            // activity_contest_detail_text10 string with the reward text. Won by lucky draw asks
            // the user to contact the company. Not won but announced gives the not-selected text.
            // Otherwise the draw is still pending, and the text names the announcement time and
            // the reward.
            resultText = contsestRewardResponseObject.isIs_won() ? !contsestRewardResponseObject.getIs_lucky_draw() ? context.getString(R.string.activity_contest_detail_text10, rewardText) : "Congrats on being the lucky one to win the " + rewardText + ". Please contact on the below company details to claim it. Thank you for your participation and support."
                    : contsestRewardResponseObject.isIs_result_announced() ? "Hi, you were not selected for the reward. " +
                    "Better luck next time and till then keep verifying.! Thank you for your participation and support."
                    : "Please wait for the lucky draw to be announced on or after " +
                    contsestRewardResponseObject.getAnnouncement_time() + " to see if you have won " + rewardText + ". You may be the lucky one.!";
            // Only the first reward image is loaded, and only when both the list and that first
            // entry are non-null and non-empty; in every other case the image view is hidden.
            if(contsestRewardResponseObject.getImg() != null && !contsestRewardResponseObject.getImg().isEmpty() && contsestRewardResponseObject.getImg().get(0) != null && !contsestRewardResponseObject.getImg().get(0).isEmpty())
            {
                Utils.loadImage(contsestRewardResponseObject.getImg().get(0),holder.rewardImage);
                holder.rewardImage.setVisibility(View.VISIBLE);
            }
            else holder.rewardImage.setVisibility(View.GONE);
        }
        holder.introMessage.setText(contestResponseObjectList.get(position).getContest_name());
        holder.tagline.setText(resultText);
        // Unlike ContestAdapter, every history card uses the gradient, falling back to gradient_1
        // when the index resolves to no resource.
        holder.gradientBackground.setBackgroundResource(randomDrawables.getResourceId(drawableIndexes.get(position),R.drawable.gradient_1));
        holder.companyName.setText(contestResponseObjectList.get(position).getCompany().getName());
        holder.companyNameShort.setText(context.getString(R.string.from_text,contestResponseObjectList.get(position).getCompany().getName()));
        holder.contestDetails.setText(context.getString(R.string.played_on_text,contestHistoryResponseObject.getParticipation_time()));
        // An is_redeemed value of exactly 1 shows the redemption time; any other value repeats the
        // participation time that contestDetails already shows.
        holder.participationDate.setText(contestHistoryResponseObject.getIs_redeemed() == 1 ? context.getString(R.string.redeemed_on_text,contestHistoryResponseObject.getRedeemed_on_timestamp()) : context.getString(R.string.played_on_text,contestHistoryResponseObject.getParticipation_time()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contestDetailsIntent = new Intent(context, ContestHistoryDetailsActivity.class);
                contestDetailsIntent.putExtra("CONTEST_DETAILS",(Serializable) contestResponseObjectList.get(position));
                contestDetailsIntent.putExtra("BG_COLOR",drawableIndexes.get(position));
                // Only the gradient is shared because history cards have no feature image; the
                // context must be an Activity for this cast.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, holder.gradientBackground, "gradientBackgroundDrawable");
                context.startActivity(contestDetailsIntent,options.toBundle());
            }
        });
    }

    public class MyView extends RecyclerView.ViewHolder {
        public TextView introMessage, tagline, participationDate, contestDetails,companyName,companyNameShort;
        public RelativeLayout gradientBackground;
        public ImageView rewardImage;

        /**
         * Looks up each card's views once per inflated item so that binds only fill them in.
         */
        public MyView(View view) {
            super(view);
            introMessage = (TextView) view.findViewById(R.id.introMessage);
            tagline = (TextView) view.findViewById(R.id.tagline);
            gradientBackground = (RelativeLayout) view.findViewById(R.id.gradientBackgroundDrawable);
            participationDate = (TextView) view.findViewById(R.id.participationDate);
            companyName = (TextView) view.findViewById(R.id.companyName);
            contestDetails = (TextView) view.findViewById(R.id.contestDetails);
            companyNameShort = (TextView) view.findViewById(R.id.companyNameShort);
            rewardImage = view.findViewById(R.id.rewardImage);
        }
    }

    /**
     * Appends a page of history entries with their gradient indexes and redraws everything. Both
     * arguments must be the same length to keep the lists aligned.
     */
    public void updateData(ArrayList<EndUserRewardResponseObject> objectLists, List<Integer> colours)
    {
        contestResponseObjectList.addAll(objectLists);
        drawableIndexes.addAll(colours);
        notifyDataSetChanged();
    }

}
