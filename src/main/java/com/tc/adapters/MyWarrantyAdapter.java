/*
 * Fills list rows with warranty entries, each showing the product's thumbnail, name, star rating,
 * rating count, verification timestamp and a colored status label, and narrows the rows by product
 * name. Rows come from dataList while filterList keeps the full list searched by
 * ProductNameFilter. Publishing a result swaps dataList and redraws, so getCount, getItem and
 * getView follow the filtered list. Tapping a thumbnail opens a dialog with the first full-size
 * image when one exists.
 */
package com.tc.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.tc.beans.WarrantyListResponse;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class MyWarrantyAdapter extends ArrayAdapter<WarrantyListResponse> {
    private Context context;
    private int resource;
    /**
     * Both start as the same list; each filter result replaces dataList while filterList stays
     * complete.
     */
    private ArrayList<WarrantyListResponse> dataList,filterList;
    private ProductNameFilter productNameFilter;

    public MyWarrantyAdapter(Context context, int resource, List<WarrantyListResponse> dataList) {
        super(context, resource, dataList);
       this.context = context;
       this.resource = resource;
        // The raw cast requires the caller to pass an ArrayList, else ClassCastException is
        // thrown.
        this.filterList  =  this.dataList = (ArrayList) dataList;
    }
    /**
     * Starts an asynchronous Picasso load; an exception from starting it is only printed.
     */
    private void loadImage(String url, ImageView imageView) {
        try {
            Picasso.get().load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the pop_pdt_image layout in a dialog with the URL's image and a button labeled from
     * the OK string resource; exceptions while building or showing it are swallowed without
     * logging.
     */
    private void openPdtImagePopUp(String imageURL) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popView = inflater.inflate(R.layout.pop_pdt_image, null);
            ImageView pdtImage = popView.findViewById(com.hbb20.R.id.image);
            loadImage(imageURL, pdtImage);

            alert.setView(popView);
            // The empty listener is enough because AlertDialog dismisses itself after a button's
            // listener runs.
            alert.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            alert.show();
        }
        catch (Exception e){

        }
    }

    /**
     * Applies a fixed color over the third layer of the bar's progress drawable; a null bar is
     * skipped and a failing tint is ignored.
     */
    private void setRatingStarColor(RatingBar ratingBar){
        if(ratingBar!=null){
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        try {
            stars.getDrawable(2).setColorFilter(android.graphics.Color.parseColor("#DAA520"), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ignored) {
        }
        }
    }
    /**
     * A null dataList, as left by a filter run that threw, counts as zero rows.
     */
    @Override
    public int getCount() {
        if(dataList!=null) {
            return dataList.size();
        }else{
            return 0;
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Created on first use, then the same filter is returned.
        if (productNameFilter == null) {
            productNameFilter = new ProductNameFilter();
        }
        return productNameFilter;
    }

    @Override
    public WarrantyListResponse getItem(int position) {
        return dataList.get(position);
    }

    /**
     * The id is the position in the current, possibly filtered, list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Filtering runs off the UI thread in performFiltering, as Filter does, and publishResults
     * applies the result on the UI thread.
     */
    public class ProductNameFilter extends Filter {
        @Override
        public final FilterResults performFiltering(CharSequence stringConstrain) {
            FilterResults results = new FilterResults();

            try {
                // A null constraint throws here; the exception is printed and empty results are
                // published, leaving dataList null.
                String nameConstrain = stringConstrain.toString().toLowerCase();

                if (nameConstrain != null && nameConstrain.toString().length() > 0) {
                    ArrayList<WarrantyListResponse> filterItems = new ArrayList<WarrantyListResponse>();
                    // Keeps entries whose product name contains the constraint ignoring case, in
                    // list order: "tv" keeps "Smart TV". Nameless products never match.
                    for (int i = 0, l = filterList.size(); i < l; i++) {
                        WarrantyListResponse eventType = filterList.get(i);
                        if (eventType.getProduct().getName() != null) {
                            if (eventType.getProduct().getName().toLowerCase().contains(nameConstrain))
                                filterItems.add(eventType);
                        }
                    }
                    results.count = filterItems.size();
                    results.values = filterItems;
                } else {
                    // A blank constraint restores the full list.
                    results.values = filterList;
                    results.count = filterList.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        public final void publishResults(CharSequence stringConstraint, FilterResults filteredResults) {
            // Row positions now refer to the result list.
            dataList = (ArrayList) filteredResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Always inflates a new row instead of reusing convertView, so no status color or text from an
     * earlier item lingers.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On failure the view that was passed in is handed back, or the new row if none was passed
        final View recycledView = convertView;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            final WarrantyListResponse item = dataList.get(position);



            // The thumbnail and its click handler are set only when a thumbnail exists; the popup
            // opens the first full-size image, if there is one.
            if (item.getProduct().getImg_thumb() != null && item.getProduct().getImg_thumb().size() > 0) {
                ImageView pdtImage = (ImageView) convertView.findViewById(R.id.pdtImage);
                loadImage(item.getProduct().getImg_thumb().get(0), pdtImage);
                pdtImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getProduct().getImg() != null && item.getProduct().getImg().size() > 0) {
                            openPdtImagePopUp(item.getProduct().getImg().get(0));
                        }
                    }
                });
            }

            TextView pdtName = (TextView) convertView.findViewById(R.id.pdtName);
            pdtName.setText(item.getProduct().getName());

            final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.setPromptRating1);
            if(item.getProduct().getRatings().getAvg() != null){
                // The average is a string. A non-numeric value throws, and the row falls back to
                // the view passed in, if any.
                ratingBar.setRating(Float.parseFloat(item.getProduct().getRatings().getAvg()));
            }
            // The tint is applied whether or not an average was set.
            setRatingStarColor(ratingBar);

            TextView ratingStarCount = (TextView) convertView.findViewById(R.id.ratingStarCount);
            // Only a non-null count is needed here: "1" gives "(1 rating)", "4" gives "(4
            // ratings)", and a non-integer count makes parseInt throw into the fallback.
            if (item.getProduct().getRatings().getCount() != null) {
                    ratingStarCount.setText("(" + item.getProduct().getRatings().getCount() + (Integer.parseInt(item.getProduct().getRatings().getCount()) > 1 ? " ratings" : " rating") + ")");

            }
            TextView verifiedOn = (TextView) convertView.findViewById(R.id.verifiedOn);
            verifiedOn.setText(item.getVerified_on_timestamp());

            TextView warrantyStatus = (TextView) convertView.findViewById(R.id.warrantyStatus);

            // Status 0 shows the pending text on yellow, 1 approved on green, and 2 rejected and 3
            // expired both on red, all in white text. Any other value leaves the label as the
            // layout defines it.
            switch (item.getWarranty().getIs_status()) {
                case 0:
                    warrantyStatus.setText(context.getResources().getString(R.string.pending_status_text));
                    warrantyStatus.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    warrantyStatus.setBackgroundResource(R.color.yellowBtn);
                    break;
                case 1:
                    warrantyStatus.setText(context.getResources().getString(R.string.approved_status_text));
                    warrantyStatus.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    warrantyStatus.setBackgroundResource(R.color.greenBtn);
                    break;
                case 2:
                    warrantyStatus.setText(context.getResources().getString(R.string.rejected_status_text));
                    warrantyStatus.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    warrantyStatus.setBackgroundResource(R.color.redBtn);
                    break;
                case 3:
                    warrantyStatus.setText(context.getResources().getString(R.string.expired_status_text));
                    warrantyStatus.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    warrantyStatus.setBackgroundResource(R.color.redBtn);
                    break;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            return recycledView != null ? recycledView : convertView;
        }

        return convertView;
    }
}
