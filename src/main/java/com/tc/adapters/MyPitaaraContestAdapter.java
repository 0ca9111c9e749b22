/*
 * Shows the user's contest history in a list filterable by title. Each row is bound from the
 * winning reward in the entry's participation details: the image, the title or company name, a
 * value and icon by reward type, and a redeemed or availed date. dataList is what the adapter
 * shows and counts, while filterList keeps the full set. The filter replaces dataList and
 * notifies, so counts, items and rows follow the filtered list.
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
import com.tc.beans.ContestHistoryResponseObject;
import com.tc.beans.ContestRewardResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class MyPitaaraContestAdapter extends ArrayAdapter<ContestHistoryResponseObject> {
    private RewardNameFilter rewardNameFilter;
    private Context context;
    private int resource;
    private ArrayList<ContestHistoryResponseObject> dataList;
    /**
     * The full list given to the constructor. The filter searches it and never changes it.
     */
    private ArrayList<ContestHistoryResponseObject> filterList;

    public MyPitaaraContestAdapter(Context context, int resource, List<ContestHistoryResponseObject> rewardList) {
        super(context, resource, rewardList);
        this.resource = resource;
        this.dataList = (ArrayList<ContestHistoryResponseObject>) rewardList;
        this.filterList = (ArrayList<ContestHistoryResponseObject>) rewardList;
        this.context = context;
    }

    private void loadImage(String imgUrl, ImageView imageView){
        Picasso.get()
                .load(imgUrl)
                .into(imageView);
    }

    /**
     * The count follows dataList, so it reflects the current filter result, and a null dataList
     * gives zero rows.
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
        // Created once and reused on later calls.
        if (rewardNameFilter == null) {
            rewardNameFilter = new RewardNameFilter();
        }
        return rewardNameFilter;
    }

    @Override
    public ContestHistoryResponseObject getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position in the current filtered list as the id.
        return i;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and the row is returned as far as it was bound.
        try{
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resource, parent, false);

                ContestHistoryResponseObject endUserRewardResponseObject = dataList.get(position);
                 // Each row reads participation details and their winning reward. If either is
                 // null, the exception is caught below and the row is returned as far as it was
                 // bound.
                 ContestRewardResponseObject contestRewardResponseObject = endUserRewardResponseObject.getParticipation_details().getWinning_reward();
                // The image list must be non-null and non-empty, and only its first URL is loaded.
                if (contestRewardResponseObject.getImg() != null && contestRewardResponseObject.getImg().size() > 0) {
                    ImageView iconImageView = (ImageView) convertView.findViewById(R.id.cmpImg);
                    loadImage(contestRewardResponseObject.getImg().get(0), iconImageView);
                }

                TextView companyName = convertView.findViewById(R.id.cmpName);
                // Shows the title when present, otherwise the company name.
                companyName.setText(endUserRewardResponseObject.getTitle() != null ? endUserRewardResponseObject.getTitle() : endUserRewardResponseObject.getCompany().getName());
                TextView lpPoints = (TextView) convertView.findViewById(R.id.userPoints);
                ImageView userTypeImg = convertView.findViewById(R.id.typeImg);

                String pointString = null;
                // "lp" gives the diamond icon and "<value> points", and "gift" gives the gift icon
                // with the plain value. Any other type, including "voucher", gets the cash icon
                // with "Rs." before the value, so a "voucher" of 200 shows "Rs.200".
                if(contestRewardResponseObject.getReward_type().equalsIgnoreCase("lp")){
                    userTypeImg.setImageResource(R.mipmap.ic_diamond_black_48dp);
                    pointString = contestRewardResponseObject.getValue()+" "+"points";
                } else if(contestRewardResponseObject.getReward_type().equalsIgnoreCase("gift")){
                    userTypeImg.setImageResource(R.mipmap.gift);
                    pointString = contestRewardResponseObject.getValue();
                } else {
                    userTypeImg.setImageResource(R.mipmap.cash);
                    pointString = "Rs."+contestRewardResponseObject.getValue();
                }

                lpPoints.setText(pointString);


                TextView listDate = convertView.findViewById(R.id.listdate);
                // With a participation time set, an is_redeemed of 1 shows the redeemed timestamp,
                // and any other value shows the participation time. These labels are fixed English
                // text, not string resources.
                if (endUserRewardResponseObject.getParticipation_details().getParticipation_time() != null) {
                    if(endUserRewardResponseObject.getParticipation_details().getIs_redeemed() == 1){
                        listDate.setText("Redeemed on "+endUserRewardResponseObject.getParticipation_details().getRedeemed_on_timestamp());
                    } else {
                        listDate.setText("Availed on "+endUserRewardResponseObject.getParticipation_details().getParticipation_time());
                    }

                    listDate.setVisibility(View.VISIBLE);
                    listDate.setTextColor(context.getResources().getColor(R.color.sa_green));
                }

        }catch (Exception e){
            e.printStackTrace();
            // A blank View is used only when neither inflation nor the caller supplied a row.
            if (convertView == null) {
                convertView = new View(context);
            }
        }

        return convertView;
    }

    /**
     * Matches entries whose title contains the typed text, ignoring case. Entries without a title
     * never match, and an empty constraint restores the full list.
     */
    public class RewardNameFilter extends android.widget.Filter {
        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the constraint and each title makes the match ignore case.
            String filterString = constraint.toString().toLowerCase();
            android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
            if (filterString != null && filterString.toString().length() > 0) {
                ArrayList<ContestHistoryResponseObject> filter = new ArrayList<>();
                int count = MyPitaaraContestAdapter.this.filterList.size();

                for (int i = 0; i < count; i++) {
                    ContestHistoryResponseObject rewardModel = MyPitaaraContestAdapter.this.filterList.get(i);
                    if (rewardModel.getTitle() != null && rewardModel.getTitle().toLowerCase().contains(filterString)) {
                        filter.add(rewardModel);
                    }
                }
                results.count = filter.size();
                results.values = filter;
            } else {
                // An empty constraint returns filterList itself, so dataList points at the full
                // list again.
                results.values = MyPitaaraContestAdapter.this.filterList;
                results.count = MyPitaaraContestAdapter.this.filterList.size();
            }
            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result and redraws.
            MyPitaaraContestAdapter.this.dataList = (ArrayList<ContestHistoryResponseObject>) results.values;
            MyPitaaraContestAdapter.this.notifyDataSetChanged();
        }
    }


}
