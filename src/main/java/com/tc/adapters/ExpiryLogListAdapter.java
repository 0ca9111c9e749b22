/*
 * Lists reward expiry entries, each showing its value, formatted by the reward type given at
 * construction, and its expiry timestamp. Every row is inflated fresh from the resource layout.
 */
package com.tc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tc.beans.RewardExpiryLogResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class ExpiryLogListAdapter extends ArrayAdapter<RewardExpiryLogResponseObject> {
    private int resource;
    private Context context;
    private ArrayList<RewardExpiryLogResponseObject> dataList;
    /**
     * One type applies to every row, compared ignoring case: "lp" adds " points" after the value,
     * "cb" adds "Rs. " before it, and any other type shows the raw value.
     */
    private String type;

    public ExpiryLogListAdapter(Context context, int resource, List<RewardExpiryLogResponseObject> dataList, String type){
        super(context, resource, dataList);
        this.resource = resource;
        this.context = context;
        // The caller must pass an ArrayList or this cast fails.
        this.dataList = (ArrayList<RewardExpiryLogResponseObject>) dataList;
        this.type = type;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in convertView is replaced, so each row is a new inflation; the layout must
        // contain expiryValue and expiryDate.
        convertView = inflater.inflate(resource, parent, false);
        RewardExpiryLogResponseObject expiryLogData = dataList.get(position);

        TextView expiryValue = (TextView) convertView.findViewById(R.id.expiryValue);
        TextView expiryDate = (TextView) convertView.findViewById(R.id.expiryDate);
        String valueText;
        if(type.equalsIgnoreCase("lp")){
            valueText = expiryLogData.getValue()+" points";
        }else if(type.equalsIgnoreCase("cb")){
            valueText = "Rs. "+expiryLogData.getValue();
        }else{
            valueText = expiryLogData.getValue();
        }
        expiryValue.setText(valueText);
        // A null timestamp shows "-No expiry-"; otherwise the text is "expires on " followed by
        // the timestamp as given.
        String expText = (expiryLogData.getTimestamp() != null) ? "expires on "+expiryLogData.getTimestamp() : "-No expiry-";
        expiryDate.setText(expText);

        return convertView;
    }


}
