/*
 * Binds each gift row with its image, name and point cost, taking the item at the row's position
 * from the constructor's list. The image is fetched over the network with Picasso.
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

import com.squareup.picasso.Picasso;
import com.tc.beans.LPGiftResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class LpGiftAdapter extends ArrayAdapter<LPGiftResponseObject> {

    private Context context;
    private int resource;
    private ArrayList<LPGiftResponseObject> dataList;

    public LpGiftAdapter(Context context, int resource, List<LPGiftResponseObject> rewardList) {
        super(context, resource, rewardList);
        this.resource = resource;
        this.dataList = (ArrayList<LPGiftResponseObject>) rewardList;
        this.context = context;
    }

    /**
     * Picasso loads the URL asynchronously and sets the image on the view when it arrives.
     */
    private void loadImage(String imgUrl, ImageView imageView){
        Picasso.get()
                .load(imgUrl)
                .into(imageView);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(resource, parent, false);
        LPGiftResponseObject lpGiftResponseObject = dataList.get(position);
        // The image is requested only when the gift has an image URL. Otherwise the image view
        // keeps what the layout defines.
        if(lpGiftResponseObject.getGift_img() != null) {
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.giftImg);
            loadImage(lpGiftResponseObject.getGift_img(), iconImageView);
        }
        TextView gifName = convertView.findViewById(R.id.giftName);
        gifName.setText(lpGiftResponseObject.getGift_name());
        TextView gifLPPoints = convertView.findViewById(R.id.giftLpPoints);
        // Appends " Points" to the point value, so 250 becomes "250 Points".
        gifLPPoints.setText(lpGiftResponseObject.getGift_points()+" Points");
        return convertView;
    }
}
