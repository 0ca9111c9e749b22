/*
 * Shows the user's rewards in a filterable list, binding plain rewards and contest rewards in
 * separate branches. Two list fields start as the same list: dataList is what the adapter shows
 * and counts, and filterList keeps the full set that the title filter searches. The filter
 * replaces dataList with its result and notifies the list, so getCount, getItem, isEnabled and
 * getView all follow the filtered list. Expired plain rewards are disabled for selection and drawn
 * greyed.
 */
package com.tc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.tc.beans.ContestRewardResponseObject;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class MyPitaaraAdapter extends ArrayAdapter<EndUserRewardResponseObject> {
    private RewardNameFilter rewardNameFilter;
    private Context context;
    private int resource;
    private ArrayList<EndUserRewardResponseObject> dataList;
    /**
     * The full, unfiltered list. The filter reads from it and never changes it.
     */
    private ArrayList<EndUserRewardResponseObject> filterList;

    public MyPitaaraAdapter(Context context, int resource, List<EndUserRewardResponseObject> rewardList) {
        super(context, resource, rewardList);
        this.resource = resource;
        this.dataList = (ArrayList<EndUserRewardResponseObject>) rewardList;
        this.filterList = (ArrayList<EndUserRewardResponseObject>) rewardList;
        this.context = context;
    }

    private void loadImage(String imgUrl, ImageView imageView){
        Picasso.get()
                .load(imgUrl)
                .into(imageView);
    }

    /**
     * Overridden so the row count follows dataList after filtering instead of the list handed to
     * ArrayAdapter. A null dataList counts as zero rows.
     */
    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }


    @Override
    public Filter getFilter() {
        if (rewardNameFilter == null) {
            rewardNameFilter = new RewardNameFilter();
        }
        return rewardNameFilter;
    }

    @Override
    public EndUserRewardResponseObject getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the current, possibly filtered, list, so it changes when the
        // filter result changes.
        return i;
    }

    @Override
    public boolean isEnabled(int position) {

        // Expired rewards cannot be selected. Because this reads dataList, the position refers to
        // the filtered list.
        return !dataList.get(position).isIs_expired();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and the row is returned as far as it was bound.
        try{
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resource, parent, false);
            // Rows split on the contest flag. Plain rewards take their values from the reward
            // itself, and contest rewards from the winning reward inside the participation
            // details.
            if(!dataList.get(position).isIs_contest_reward()) {
                EndUserRewardResponseObject endUserRewardResponseObject = dataList.get(position);

                if (endUserRewardResponseObject.getImg() != null) {
                    ImageView iconImageView = (ImageView) convertView.findViewById(R.id.cmpImg);
                    // Only the first image URL in the list is shown.
                    loadImage(endUserRewardResponseObject.getImg().get(0), iconImageView);
                }

                TextView companyName = convertView.findViewById(R.id.cmpName);
                // Shows the title when present, otherwise the company name.
                companyName.setText(endUserRewardResponseObject.getTitle() != null ? endUserRewardResponseObject.getTitle() : endUserRewardResponseObject.getCompany().getName());
                TextView lpPoints = (TextView) convertView.findViewById(R.id.userPoints);

                ImageView userTypeImg = convertView.findViewById(R.id.typeImg);

                String pointString = null;
                // Type "lp" shows the diamond icon and "<value> points". "gift" shows the gift
                // icon and the value as it is. Any other type shows the cash icon with "Rs."
                // before the value, so 500 becomes "Rs.500".
                if(endUserRewardResponseObject.getType().equalsIgnoreCase("lp")){
                    userTypeImg.setImageResource(R.mipmap.ic_diamond_black_48dp);
                    pointString = endUserRewardResponseObject.getValue()+" "+"points";
                } else if(endUserRewardResponseObject.getType().equalsIgnoreCase("gift")){
                    userTypeImg.setImageResource(R.mipmap.gift);
                    pointString = endUserRewardResponseObject.getValue();
                } else {
                    userTypeImg.setImageResource(R.mipmap.cash);
                    pointString = "Rs."+endUserRewardResponseObject.getValue();
                }

                lpPoints.setText(pointString);


                TextView listDate = convertView.findViewById(R.id.listdate);
                // At most one date is shown, tried in order: redeemed, then expired, then availed.
                // The expired date counts only when the reward is expired and has an expired
                // timestamp. With none of them set, the date line keeps the layout's visibility.
                if (endUserRewardResponseObject.getRedeemed_on_timestamp() != null) {
                    listDate.setText(context.getString(R.string.string_redeemed_on) + endUserRewardResponseObject.getRedeemed_on_timestamp());
                    listDate.setVisibility(View.VISIBLE);
                    listDate.setTextColor(context.getResources().getColor(R.color.sa_green));
                } else if (endUserRewardResponseObject.isIs_expired() && endUserRewardResponseObject.getExpired_on_timestamp() != null) {
                    listDate.setText(context.getString(R.string.string_expired_on) + endUserRewardResponseObject.getExpired_on_timestamp());
                    listDate.setTextColor(context.getResources().getColor(R.color.darkOrange));
                    listDate.setVisibility(View.VISIBLE);
                    // For an expired reward, the expired value replaces the points text set above,
                    // and the whole row is greyed.
                    lpPoints.setText(endUserRewardResponseObject.getExpired_value()+" "+"points");
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.disable_gray));
                } else if (endUserRewardResponseObject.getAvailed_on_timestamp() != null) {
                    listDate.setText(context.getString(R.string.string_availed_on) + endUserRewardResponseObject.getAvailed_on_timestamp());
                    listDate.setVisibility(View.VISIBLE);
                    listDate.setTextColor(context.getResources().getColor(R.color.sa_green));
                }
            } else if (dataList.get(position).isIs_contest_reward()) {
                EndUserRewardResponseObject endUserRewardResponseObject = dataList.get(position);
                ContestRewardResponseObject contestRewardResponseObject = endUserRewardResponseObject.getParticipation_details().getWinning_reward();

                TextView isContestReward = convertView.findViewById(R.id.isContestReward);
                // Labels the row as a contest reward using the contest title string followed by
                // "Reward".
                isContestReward.setText(context.getString(R.string.title_activity_contest) + " " + "Reward");
                isContestReward.setVisibility(View.VISIBLE);

                if (contestRewardResponseObject.getImg() != null) {
                    ImageView iconImageView = (ImageView) convertView.findViewById(R.id.cmpImg);
                    loadImage(contestRewardResponseObject.getImg().get(0), iconImageView);
                }

                TextView companyName = convertView.findViewById(R.id.cmpName);
                companyName.setText(endUserRewardResponseObject.getTitle() != null ? endUserRewardResponseObject.getTitle() : endUserRewardResponseObject.getCompany().getName());
                TextView lpPoints = (TextView) convertView.findViewById(R.id.userPoints);
                ImageView userTypeImg = convertView.findViewById(R.id.typeImg);

                String pointString = null;
                if (contestRewardResponseObject.getReward_type().equalsIgnoreCase("lp")) {
                    userTypeImg.setImageResource(R.mipmap.ic_diamond_black_48dp);
                    pointString = contestRewardResponseObject.getValue() + " " + "points";
                } else if(contestRewardResponseObject.getReward_type().equalsIgnoreCase("gift") || contestRewardResponseObject.getReward_type().equalsIgnoreCase("voucher")){
                    userTypeImg.setImageResource(R.mipmap.gift);
                    pointString = contestRewardResponseObject.getValue();
                } else {
                    userTypeImg.setImageResource(R.mipmap.cash);
                    pointString = "Rs." + contestRewardResponseObject.getValue();
                }

                lpPoints.setText(pointString);


                TextView listDate = convertView.findViewById(R.id.listdate);
                // Contest dates depend on participation time. When it is set, an is_redeemed of 1
                // shows the redeemed timestamp, and any other value shows the participation time
                // as the availed date. With no participation time, the date line is left as laid
                // out.
                if (endUserRewardResponseObject.getParticipation_details().getParticipation_time() != null) {
                    if (endUserRewardResponseObject.getParticipation_details().getIs_redeemed() == 1) {
                        listDate.setText(context.getString(R.string.string_redeemed_on) + endUserRewardResponseObject.getParticipation_details().getRedeemed_on_timestamp());
                    } else {
                        listDate.setText(context.getString(R.string.string_availed_on) + endUserRewardResponseObject.getParticipation_details().getParticipation_time());
                    }

                    listDate.setVisibility(View.VISIBLE);
                    listDate.setTextColor(context.getResources().getColor(R.color.sa_green));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // By this point convertView may already hold the inflated, partly bound row. A blank
            // View is returned only when convertView is still null.
            return convertView != null ? convertView : new View(context);
        }

        return convertView;
    }



    /**
     * Matches rewards whose title contains the typed text, ignoring case. For example, "gold"
     * matches "Gold Voucher". A reward without a title never matches.
     */
    public class RewardNameFilter extends android.widget.Filter {
        @Override
        public final android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing the constraint here and each title in the loop makes matching ignore
            // case.
            String filterString = constraint.toString().toLowerCase();
            android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
            if (filterString != null && filterString.toString().length() > 0) {
                ArrayList<EndUserRewardResponseObject> filter = new ArrayList<>();
                int count = MyPitaaraAdapter.this.filterList.size();

                for (int i = 0; i < count; i++) {
                    EndUserRewardResponseObject rewardModel = MyPitaaraAdapter.this.filterList.get(i);
                    if (rewardModel.getTitle() != null && rewardModel.getTitle().toLowerCase().contains(filterString)) {
                        filter.add(rewardModel);
                    }
                }
                results.count = filter.size();
                results.values = filter;
            } else {
                // An empty constraint yields filterList itself, not a copy, so after publishing,
                // dataList and filterList are the same object again.
                results.values = MyPitaaraAdapter.this.filterList;
                results.count = MyPitaaraAdapter.this.filterList.size();
            }
            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {
            // Swaps in the filter's result and redraws the list. The list given to the constructor
            // is not modified.
            MyPitaaraAdapter.this.dataList = (ArrayList<EndUserRewardResponseObject>) results.values;
            MyPitaaraAdapter.this.notifyDataSetChanged();
        }

    }


}
