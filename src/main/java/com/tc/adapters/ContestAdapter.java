/*
 * Shows a list of contests as RecyclerView cards and opens ContestDetailsActivity when a card is
 * tapped. A card shows the contest's feature image when it has one. Otherwise it shows a gradient
 * from the random_drawables array, picked by the entry at the same position in drawableIndexes.
 * The contest list and the index list run in parallel, so updateData appends to both together. The
 * same index is sent to the detail screen as BG_COLOR. Whichever of the image or the gradient is
 * on screen becomes the shared element of the scene transition.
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

import com.tc.beans.ContestResponseObject;
import com.tc.utils.Utils;
import com.tc.views.ContestDetailsActivity;
import com.tc.views.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContestAdapter extends RecyclerView.Adapter<ContestAdapter.MyView> {
    /**
     * Shared with the caller; updateData appends to this list in place instead of replacing it.
     */
    private List<ContestResponseObject> contestResponseObjectList;
    private Context context;
    public TypedArray randomDrawables;
    /**
     * Holds the index into randomDrawables for each contest, kept at the same position as
     * contestResponseObjectList, so it needs at least as many entries as there are contests.
     */
    public List<Integer> drawableIndexes;

    public ContestAdapter(List<ContestResponseObject> contestResponseObjectList, Context context, List<Integer> drawableIndexes)
    {
        this.contestResponseObjectList = contestResponseObjectList;
        this.context = context;
        this.drawableIndexes = drawableIndexes;
        // Read once and held for the adapter's whole life, so every bind resolves its gradient
        // from the same array.
        randomDrawables = context.getResources().obtainTypedArray(R.array.random_drawables);
    }

    @Override
    public int getItemCount() {
        return contestResponseObjectList.size();
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_list_item, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        holder.introMessage.setText(contestResponseObjectList.get(position).getContest_name());
        holder.tagline.setText(contestResponseObjectList.get(position).getTitle());
        holder.taglineShort.setText(contestResponseObjectList.get(position).getTitle());
        // A null or empty image string falls through to the gradient branch, and taglineShort is
        // shown only together with the image.
        if (contestResponseObjectList.get(position).getFeature_image() != null && !contestResponseObjectList.get(position).getFeature_image().isEmpty()) {
            Utils.loadImage(contestResponseObjectList.get(position).getFeature_image(), holder.featureImage);
            holder.featureImage.setVisibility(View.VISIBLE);
            holder.taglineShort.setVisibility(View.VISIBLE);
            holder.gradientBackground.setVisibility(View.GONE);
        } else {
            holder.featureImage.setVisibility(View.GONE);
            holder.gradientBackground.setVisibility(View.VISIBLE);
            // getResourceId returns gradient_1 when the entry at that index has no resource, for
            // example an index past the end of the array.
            holder.gradientBackground.setBackgroundResource(randomDrawables.getResourceId(drawableIndexes.get(position),R.drawable.gradient_1));
            holder.taglineShort.setVisibility(View.GONE);
        }
        // Only "LIVE" (in any case) shows the expiry time after the first prefix string; every
        // other running type shows the start time after the second. Both text views get the same
        // text.
        if(contestResponseObjectList.get(position).getContest_running_type().equalsIgnoreCase("LIVE")) {
            holder.contestDate.setText(context.getString(R.string.play_and_win_activity_text1)+contestResponseObjectList.get(position).getExpiry_time());
            holder.contestDetails.setText(context.getString(R.string.play_and_win_activity_text1) + contestResponseObjectList.get(position).getExpiry_time());
        }
        else
        {
            holder.contestDate.setText(context.getString(R.string.play_and_win_activity_text2)+contestResponseObjectList.get(position).getStart_time());
            holder.contestDetails.setText(context.getString(R.string.play_and_win_activity_text2) + contestResponseObjectList.get(position).getStart_time());
        }
        holder.companyNameShort.setText(contestResponseObjectList.get(position).getCompany().getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contestDetailsIntent = new Intent(context, ContestDetailsActivity.class);
                contestDetailsIntent.putExtra("CONTEST_DETAILS",(Serializable) contestResponseObjectList.get(position));
                contestDetailsIntent.putExtra("BG_COLOR",drawableIndexes.get(position));
                // isShown is read at tap time, so the shared view and its transition name follow
                // whichever of the two views the last bind made visible. The context must be an
                // Activity for this cast.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, holder.featureImage.isShown() ? holder.featureImage: holder.gradientBackground, holder.featureImage.isShown() ? "featureImageTransition" : "gradientBackgroundDrawable");
                context.startActivity(contestDetailsIntent,options.toBundle());
            }
        });
    }

    /**
     * Looks up each card's views once per inflated item, so a bind only sets text, visibility and
     * backgrounds.
     */
    public class MyView extends RecyclerView.ViewHolder {
        public TextView introMessage, tagline, contestDate, contestDetails,companyNameShort,taglineShort;
        public RelativeLayout gradientBackground;
        public ImageView featureImage;

        public MyView(View view) {
            super(view);
            introMessage = view.findViewById(R.id.introMessage);
            tagline = view.findViewById(R.id.tagline);
            gradientBackground = view.findViewById(R.id.gradientBackgroundDrawable);
            featureImage = view.findViewById(R.id.featureImage);
            contestDate = view.findViewById(R.id.contestDate);
            contestDetails = view.findViewById(R.id.contestDetails);
            companyNameShort = view.findViewById(R.id.companyNameShort);
            taglineShort = view.findViewById(R.id.taglineShort);
        }
    }

    /**
     * Appends a page of contests with their gradient indexes and redraws the whole list. Both
     * arguments must be the same length so the two lists stay aligned by position.
     */
    public void updateData(ArrayList<ContestResponseObject> objectLists, List<Integer> colours)
    {
        contestResponseObjectList.addAll(objectLists);
        drawableIndexes.addAll(colours);
        notifyDataSetChanged();
    }

}
