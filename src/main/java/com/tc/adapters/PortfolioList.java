/*
 * Fills product portfolio rows with the first image and a line for each info field marked to show
 * on the strip, turning link, video and doc fields into tappable links, and narrows the rows by
 * product name. Rows come from dataList while filterList keeps the full list searched by
 * SubjectDataFilter. Publishing a result swaps dataList and redraws, so getCount, getItem and
 * getView follow the filtered list.
 */
package com.tc.adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tc.beans.FormFieldResponseObject;
import com.tc.beans.ProductResponseObject;
import com.tc.views.R;

import java.util.ArrayList;
import java.util.List;

public class PortfolioList extends ArrayAdapter<ProductResponseObject> {
    private Context context;
    private int resource;
    /**
     * Both start as the same list; filter results replace dataList only.
     */
    private ArrayList<ProductResponseObject> dataList, filterList;
    /**
     * Public, and created lazily by getFilter.
     */
    public PortfolioList.SubjectDataFilter subjectDataFilter;

    public PortfolioList(Context context, int resource, List<ProductResponseObject> dataList) {
        super(context, resource, dataList);
        this.resource = resource;
        // The raw cast requires an ArrayList argument, else ClassCastException is thrown.
        this.filterList = this.dataList = (ArrayList) dataList;
        this.context = context;
    }

    /**
     * There is no exception handling here; a failure propagates to getView's catch.
     */
    private void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    @Override
    public int getCount() {
        // There is no null check, so dataList must not be null when the list asks for a count.
        return dataList.size();
    }

    @Override
    public Filter getFilter() {
        if (subjectDataFilter == null) {
            subjectDataFilter = new PortfolioList.SubjectDataFilter();
        }
        return subjectDataFilter;
    }

    @Override
    public ProductResponseObject getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated each call, so pdtIdList starts empty and info lines from an
            // earlier item are never added twice.
            convertView = inflater.inflate(resource, parent, false);
            LinearLayout pdtIdList = (LinearLayout) convertView.findViewById(R.id.pdtIdList);
            final ProductResponseObject item = this.getItem(position);

            if (item != null) {
                if (item.getImg() != null && !item.getImg().isEmpty()) {
                    ImageView pdtImage = (ImageView) convertView.findViewById(R.id.pdtImage);
                    loadImage(item.getImg().get(0), pdtImage);
                }

                final ArrayList<FormFieldResponseObject> productInfo = item.getInfo();

                // Only fields flagged both showOnStrip and showItem get a line; a null info list
                // throws into the catch.
                for (int infoIndex = 0; infoIndex < productInfo.size(); infoIndex++) {
                    if (productInfo.get(infoIndex).isShowOnStrip() && productInfo.get(infoIndex).isShowItem()) {
                        TextView infoTextView = new TextView(context);
                        String title = productInfo.get(infoIndex).getTitle();
                        String value = productInfo.get(infoIndex).getValue();

                        // The title is bolded via HTML: a field titled "Size" with value "XL"
                        // reads "Size: XL" with "Size" in bold.
                        infoTextView.setText(Html.fromHtml("<b>" + title + "</b>: " + value));
                        // getType() is compared with equals, so a null type throws into the catch
                        // and later fields are not added.
                        if (productInfo.get(infoIndex).getType().equals("link")) {
                            infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            infoTextView.setLinksClickable(true);
                        }
                        // Video and doc fields replace the text with the title followed by an
                        // anchor labeled "Watch" or "Click here " pointing at the value.
                        if (productInfo.get(infoIndex).getType().equals("video")) {
                            String linkToVideo = "<a href=" + productInfo.get(infoIndex).getValue() + ">" + "Watch" + "</a>";
                            infoTextView.setText(Html.fromHtml("<b>" + title + "</b>: " + linkToVideo));
                            infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            infoTextView.setLinksClickable(true);
                        }
                        if (productInfo.get(infoIndex).getType().equals("doc")) {

                            String linkToDoc = "<a href=" + productInfo.get(infoIndex).getValue() + ">" + "Click here " + "</a>";
                            infoTextView.setText(Html.fromHtml("<b>" + title + "</b>: " + linkToDoc));
                            infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            infoTextView.setLinksClickable(true);
                        }
                        // These follow setMovementMethod, which makes a TextView focusable, so the
                        // line does not take focus from the list row and block its item clicks.
                        infoTextView.setFocusable(false);
                        infoTextView.setFocusableInTouchMode(false);
                        pdtIdList.addView(infoTextView);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure, the partly built row (or an empty view) is returned instead.
            if (convertView == null) {
                convertView = new View(context);
            }
        }


        return convertView;
    }

    public class SubjectDataFilter extends Filter {
        @Override
        public final FilterResults performFiltering(CharSequence stringConstrain) {
            // performFiltering has no catch, so a null constraint makes it throw.
            String charLower = stringConstrain.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (charLower != null && charLower.toString().length() > 0) {
                ArrayList<ProductResponseObject> filterItems = new ArrayList<ProductResponseObject>();
                // Case-insensitive substring match on the product's own name, order kept: "pro"
                // keeps "Mixer Pro". Nameless products never match.
                for (int i = 0, l = filterList.size(); i < l; i++) {
                    ProductResponseObject productItem = filterList.get(i);
                    if (productItem.getName() != null && productItem.getName().toLowerCase().contains(charLower))
                        filterItems.add(productItem);
                }
                results.count = filterItems.size();
                results.values = filterItems;
            } else {
                // An empty constraint restores the full list.
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        public final void publishResults(CharSequence stringConstraint, FilterResults filteredResults) {
            // Positions in getView and getItem now index the filtered list.
            dataList = (ArrayList) filteredResults.values;
            notifyDataSetChanged();
        }
    }
}
