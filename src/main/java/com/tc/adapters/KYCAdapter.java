/*
 * Binds each company row in a KYC list with the company name, an approval label, and a KYC status
 * label with a matching icon. getView takes the item at the row's position from the list given to
 * the constructor. It sets the approval label from the approved flag, then reads a status string
 * from the item's KYC config, which picks the text, background colour and icon.
 */
package com.tc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tc.beans.EndUserCompanyStatusResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class KYCAdapter extends ArrayAdapter<EndUserCompanyStatusResponseObject> {
    private Context context;
    private int resource;
    private ArrayList<EndUserCompanyStatusResponseObject> dataList;

    public KYCAdapter(Context context, int resource, List<EndUserCompanyStatusResponseObject> rewardList) {
        super(context, resource, rewardList);
        this.resource = resource;
        // The caller's list must be an ArrayList, since it is cast here. The adapter keeps that
        // same list object, so later rows are read from whatever it holds when they are bound.
        this.dataList = (ArrayList<EndUserCompanyStatusResponseObject>) rewardList;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the constructor's layout with attachToRoot false, so the list attaches the
            // row itself. The convertView passed in is replaced, not reused.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resource, parent, false);
            EndUserCompanyStatusResponseObject endUserCompanyStatusResponseObject = dataList.get(position);
            TextView companyName = convertView.findViewById(R.id.cmpName);
            companyName.setText(endUserCompanyStatusResponseObject.getCompany_config().getCompany_name());

            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.cmpStatusImg);
            TextView kycStatus = (TextView) convertView.findViewById(R.id.kycStatus);
            TextView activeStatus = (TextView) convertView.findViewById(R.id.userStatus);


        int iconId;

            // An approved company gets the genuine-background colour and one string resource.
            // Anything else gets the fake-background colour and another.
            if(endUserCompanyStatusResponseObject.isIs_approved()){
                activeStatus.setText(context.getString(R.string.fragment_point_text22));
                activeStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.label_status_genuine_background));

            } else {
                activeStatus.setText(context.getString(R.string.fragment_point_text2));
                activeStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.label_status_fake_background));
            }



            // The status is the "status" member of the KYC config read as a JSON object, and its
            // value drives the three-way choice below.
            String status = endUserCompanyStatusResponseObject.getKyc_config().getAsJsonObject().get("status").getAsString();

            String kycString = context.getString(R.string.activity_kycform_text2);
            // Matching ignores case, so "PENDING" also takes the pending branch. Any other status,
            // including unknown ones, falls to the last branch with the check icon.
            if(status.equalsIgnoreCase("not_started")) {
                kycStatus.setText(kycString+" : "+context.getString(R.string.activity_kycform_text3));
                kycStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.label_status_fake_background));
                iconId = R.mipmap.incomplete;
            } else if(status.equalsIgnoreCase("pending")) {
                kycStatus.setText(kycString+" : "+context.getString(R.string.activity_kycform_text5));
                kycStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.label_status_notverified_background));
                iconId = R.mipmap.pending;
            } else {
                kycStatus.setText(kycString+" : "+context.getString(R.string.activity_kycform_text4));
                kycStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.label_status_genuine_background));
                iconId = R.mipmap.check;
            }

            // iconId is assigned in each branch above, so it is always set here.
            iconImageView.setImageResource(iconId);

        return convertView;
    }
}
