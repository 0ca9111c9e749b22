/*
 * Lets the user choose how many of each voucher to redeem and keeps a running points total. Each
 * row shows a voucher with a count field and plus and minus buttons. Any change to the count,
 * typed or from a button, writes the voucher's used count and sum onto the item and records the
 * count in the shared map by voucher id. It then recomputes the total in the redeem field passed
 * in. The map is read back when a row is bound again, so chosen counts survive rebinding.
 */
package com.tc.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.tc.beans.LPVoucherResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LpVoucherAdapter extends ArrayAdapter<LPVoucherResponseObject> {

    private Context context;
    private int resource;
    private ArrayList<LPVoucherResponseObject> fraudPreventionResponseObjects;
    private TextInputEditText redeemPoints;
    /**
     * Public map from voucher id to chosen count as a string. It is the caller's own map, so the
     * caller sees every count change.
     */
    public HashMap<String, String> voucherUsedCounts;
    public LpVoucherAdapter(Context context, int resource, List<LPVoucherResponseObject> rewardList, TextInputEditText redeemLPPoints, HashMap<String,String> vUsedCounts) {
        super(context, resource, rewardList);
        this.resource = resource;
        this.fraudPreventionResponseObjects = (ArrayList<LPVoucherResponseObject>) rewardList;
        this.context = context;
        this.redeemPoints = redeemLPPoints;
        this.voucherUsedCounts = vUsedCounts;
    }

    /**
     * Adds the voucher_sum of every voucher in the list, skipping empty ones, and writes the total
     * to the redeem field. For example, sums "150", "0" and "100" give 250.
     */
    private void refreshRedeemPointsTotal(){
        int sum = 0;
        for(int i =0;i < fraudPreventionResponseObjects.size();i++){
            if(!fraudPreventionResponseObjects.get(i).getVoucher_sum().isEmpty()) {
                sum = sum + Integer.parseInt(fraudPreventionResponseObjects.get(i).getVoucher_sum());
            }
        }
        redeemPoints.setText(String.valueOf(sum));
    }

    private void loadImage(String imgUrl, ImageView imageView){
        Picasso.get()
                .load(imgUrl)
                .into(imageView);
    }

    /**
     * Reads the count from the field, with empty text counting as zero, then steps it up or down,
     * stopping at zero on the way down. It stores the new count and count times voucher points on
     * the reward. Setting the field's text also fires the row's text watcher, which stores the
     * same values, so the assignments below repeat them. For example, count 2 with 50 points and
     * "INC" gives count 3 and sum 150.
     */
    private void updateVoucherCount(EditText lpCount, String type,LPVoucherResponseObject reward){
        int count = 0;
        if(!lpCount.getText().toString().isEmpty()) {
            count = Integer.parseInt(lpCount.getText().toString());
        }
        int vPoint = Integer.parseInt(reward.getVoucher_points());
        if(type.equalsIgnoreCase("INC")){
            lpCount.setText(String.valueOf(count+1));
            count = count+1;
        } else if(type.equalsIgnoreCase("DEC")){
            if(count > 0){
                count = count-1;
            }
            lpCount.setText(String.valueOf(count));
        }
        reward.setVoucher_used_count(String.valueOf(count));
        reward.setVoucher_sum(String.valueOf(count*vPoint));

        voucherUsedCounts.put(reward.getVoucher_id(), reward.getVoucher_used_count());
        refreshRedeemPointsTotal();

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(resource, parent, false);
        final LPVoucherResponseObject reward = fraudPreventionResponseObjects.get(position);
        // The sum is reset to "0" before the stored count is restored, so a row adds to the total
        // only through a restored or newly chosen count.
        reward.setVoucher_sum("0");
        if(reward.getVoucher_img() != null) {
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.lpVoucherImg);
            loadImage(reward.getVoucher_img(), iconImageView);
        }
        TextView voucherName = convertView.findViewById(R.id.lpVoucherName);
        voucherName.setText(reward.getVoucher_title()+"\n"+reward.getVoucher_points()+" points"+"\n");
        final EditText lpCount = convertView.findViewById(R.id.lpVoucherCount);
        // The watcher is attached before the stored count is restored. The setText below therefore
        // runs afterTextChanged and puts the restored count's sum back into the item and the
        // total.
        lpCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count1 = 0;
                if(!s.toString().isEmpty()) {
                    count1 = Integer.parseInt(s.toString());
                }
                int vPoint = Integer.parseInt(reward.getVoucher_points());
                reward.setVoucher_used_count(String.valueOf(count1));
                reward.setVoucher_sum(String.valueOf(count1 * vPoint));

                voucherUsedCounts.put(reward.getVoucher_id(), reward.getVoucher_used_count());
                refreshRedeemPointsTotal();
            }
        });

        // A null entry means no count has been chosen for this voucher, and the field keeps its
        // layout default.
        String storedCount = voucherUsedCounts.get(reward.getVoucher_id());
        if(storedCount != null) {
            lpCount.setText(storedCount);
        }

        Button incButton = (Button) convertView.findViewById(R.id.lpVoucherIncButton);
        incButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVoucherCount(lpCount,"INC",reward);
            }
        });

        Button decButton = (Button) convertView.findViewById(R.id.lpVoucherDecButton);
        decButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVoucherCount(lpCount,"DEC",reward);
            }
        });
        return convertView;
    }
}
