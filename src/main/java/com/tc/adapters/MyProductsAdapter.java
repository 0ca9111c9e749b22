/*
 * Fills list rows with a user's products, each showing a thumbnail, name, star rating, rating
 * count, verification timestamp and, when availed, a reward, and narrows the rows by product name.
 * Rows are read from dataList while filterList keeps the full list that ProductNameFilter
 * searches. Publishing a filter result swaps dataList and triggers a redraw, so getCount, getItem
 * and getView then follow the filtered list. Tapping a thumbnail opens a dialog with the product's
 * first full-size image.
 */
package com.tc.adapters;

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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tc.beans.EndUserProductResponse;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class MyProductsAdapter extends ArrayAdapter<EndUserProductResponse> {
    private Context context;
    /**
     * Both start as the same list; dataList is replaced by each filter result while filterList
     * keeps the complete list.
     */
    private ArrayList<EndUserProductResponse> dataList, filterList;
    private int resource;
    private MyProductsAdapter.ProductNameFilter productNameFilter;

    public MyProductsAdapter(Context context, int resource, List<EndUserProductResponse> dataList) {

        super(context, resource, dataList);
        this.resource = resource;
        // The raw cast requires an ArrayList; any other List type throws ClassCastException here.
        this.filterList = this.dataList = (ArrayList) dataList;
        this.context = context;
    }

    /**
     * Picasso loads the image in the background; an exception while starting the load is printed
     * and the view keeps its content.
     */
    private void loadImage(String url, ImageView imageView) {
        try {
            Picasso.get().load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new row is inflated on every call rather than reusing convertView, so nothing from a
     * previous item carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On failure the view that was passed in is handed back, or the new row when none was
        final View recycledView = convertView;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
            final EndUserProductResponse item = dataList.get(position);



            if (item.getProduct().getImg_thumb() != null && item.getProduct().getImg_thumb().size() > 0) {
                ImageView pdtImage = (ImageView) convertView.findViewById(R.id.pdtImage);
                loadImage(item.getProduct().getImg_thumb().get(0), pdtImage);
                pdtImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPdtImagePopUp(item.getProduct().getImg().get(0));
                    }
                });
            }

            TextView pdtName = (TextView) convertView.findViewById(R.id.pdtName);
            pdtName.setText(item.getProduct().getName());

            if (item.getReward() != null) {
                // The reward block is shown only when the reward was availed and has a value.
                if (item.getReward().getIs_availed() && item.getReward().getValue() != null) {
                    LinearLayout giftDetails = (LinearLayout) convertView.findViewById(R.id.giftDetails);
                    giftDetails.setVisibility(View.VISIBLE);
                    ImageView giftImg = (ImageView) convertView.findViewById(R.id.giftImg);

                    TextView giftValue = (TextView) convertView.findViewById(R.id.giftValue);
                    // Types match ignoring case: type "CB" with value "50" shows "Rs.50" with the
                    // cash icon, "lp" with "50" shows "50 Points" with the diamond icon, and any
                    // other type shows the bare value with the gift icon.
                    if (item.getReward().getType().equalsIgnoreCase("lp")) {
                        giftValue.setText(item.getReward().getValue() + " Points");
                        giftImg.setImageResource(R.mipmap.ic_diamond_black_48dp);
                    } else if (item.getReward().getType().equalsIgnoreCase("cb")) {
                        giftValue.setText("Rs." + item.getReward().getValue());
                        giftImg.setImageResource(R.mipmap.cash);
                    } else {
                        giftValue.setText(item.getReward().getValue());
                        giftImg.setImageResource(R.mipmap.gift);
                    }
                }
            }

            final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.setPromptRating1);
            if(item.getProduct().getRatings().getAvg() != null){
                // The average arrives as a string. Text that is not a number makes parseFloat
                // throw, and the whole row falls back to the view passed in, if any.
                ratingBar.setRating(Float.parseFloat(item.getProduct().getRatings().getAvg()));
            }
            setRatingStarColor(ratingBar);

            TextView ratingStarCount = (TextView) convertView.findViewById(R.id.ratingStarCount);
            // The label needs both the count and the recommendations total to be non-null; a count
            // of "3" gives "(3 ratings)", "1" gives "(1 rating)", and a non-integer count makes
            // parseInt throw into the fallback.
            if (item.getProduct().getRatings().getCount() != null) {
                if (item.getProduct().getRecommendations().getTotal() != null) {
                    ratingStarCount.setText("(" + item.getProduct().getRatings().getCount() + (Integer.parseInt(item.getProduct().getRatings().getCount()) > 1 ? " ratings" : " rating") + ")");
                }
            }

            TextView verifiedOn = (TextView) convertView.findViewById(R.id.verifiedOn);
            verifiedOn.setText(item.getVerified_on_timestamp());
        } catch (Exception ex) {
            ex.printStackTrace();
            return recycledView != null ? recycledView : convertView;
        }

        return convertView;
    }

    /**
     * Shows the pop_pdt_image layout in a dialog with the URL loaded into its image; any exception
     * while building or showing it is swallowed without logging.
     */
    public void openPdtImagePopUp(String imageURL) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popView = inflater.inflate(R.layout.pop_pdt_image, null);
            ImageView pdtImage = popView.findViewById(com.hbb20.R.id.image);
            loadImage(imageURL, pdtImage);

            alert.setView(popView);
            // The listener is empty because AlertDialog dismisses itself after a button's listener
            // runs.
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }

            });
            alert.show();
        } catch (Exception e) {

        }
    }

    /**
     * Tints the third layer of the bar's progress drawable with a fixed color; a null bar is
     * skipped and an exception from the tint is ignored.
     */
    private void setRatingStarColor(RatingBar ratingBar) {
        if (ratingBar != null) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            try {
                stars.getDrawable(2).setColorFilter(android.graphics.Color.parseColor("#DAA520"), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null dataList counts as zero rows.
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
        if (productNameFilter == null) {
            productNameFilter = new MyProductsAdapter.ProductNameFilter();
        }
        return productNameFilter;
    }

    @Override
    public EndUserProductResponse getItem(int position) {
        return dataList.get(position);
    }

    /**
     * The position serves as the id, so an item's id shifts when filtering removes rows before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ProductNameFilter extends Filter {
        @Override
        public final FilterResults performFiltering(CharSequence stringConstrain) {
            FilterResults results = new FilterResults();

            try {
                // A null constraint throws here; the exception is printed and the empty results
                // get published, leaving dataList null, which getCount reports as zero rows.
                String nameConstrain = stringConstrain.toString().toLowerCase();

                if (nameConstrain != null && nameConstrain.toString().length() > 0) {
                    ArrayList<EndUserProductResponse> filterItems = new ArrayList<EndUserProductResponse>();
                    // Case-insensitive substring match on the name over the full list: "fan" keeps
                    // "Ceiling Fan". Unnamed products are skipped and order is kept.
                    for (int i = 0, l = filterList.size(); i < l; i++) {
                        EndUserProductResponse eventType = filterList.get(i);
                        if (eventType.getProduct().getName() != null) {
                            if (eventType.getProduct().getName().toLowerCase().contains(nameConstrain))
                                filterItems.add(eventType);
                        }
                    }
                    results.count = filterItems.size();
                    results.values = filterItems;
                } else {
                    // An empty constraint restores the complete list.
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
            // From here, row positions in getView and getItem refer to the filtered list.
            dataList = (ArrayList) filteredResults.values;
            notifyDataSetChanged();
        }
    }
}
