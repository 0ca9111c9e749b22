/*
 * Builds ViewPager pages from a product list, one inflated sub_portfolio card per product. For
 * each page, instantiateItem loads the first thumbnail and makes a tap open ProductDetailsActivity
 * with that product. It then adds a table row through addRow for each info field flagged for the
 * strip. addRow uses the field's type to decide how a value is shown and what a tap does, and
 * image values load through loadImage with Picasso. The card view also serves as the page key that
 * isViewFromObject and destroyItem rely on.
 */
package com.tc.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.tc.beans.FormFieldResponseObject;
import com.tc.beans.ProductResponseObject;
import com.tc.views.LoadFiles;
import com.tc.views.ProductDetailsActivity;
import com.tc.views.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductRelatedList extends PagerAdapter {


    private LayoutInflater inflater;
    /**
     * Info list of the product built last; each instantiateItem call overwrites it.
     */
    private ArrayList<FormFieldResponseObject> productInfo;

    private ArrayList<ProductResponseObject> productList;
    /**
     * Screen width in pixels, refreshed by each addRow call and used to size image cells and the
     * value column.
     */
    private int width;
    private Context context;

    public ProductRelatedList(Context context, ArrayList<ProductResponseObject> productList) {
        this.context = context;
        this.productList = productList;
        inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {

        return productList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the card view itself as the key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated without attaching, so the parent's layout params apply; the card is added to
        // the container further down.
        View imageLayout = inflater.inflate(R.layout.sub_portfolio, view, false);
        LinearLayout innerLayout=(LinearLayout) imageLayout.findViewById(R.id.innerLay);

        // Only the first thumbnail is shown; with a null or empty list, pdtImage keeps its layout
        // content.
        if (productList.get(position).getImg_thumb() != null && productList.get(position).getImg_thumb().size() > 0) {
            ImageView pdtImage = (ImageView) imageLayout.findViewById(R.id.pdtImage);
            loadImage(productList.get(position).getImg_thumb().get(0),pdtImage);
        }
        innerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                // Sent as a Serializable extra, so the whole product object graph must serialize
                // when the intent goes out.
                intent.putExtra("PRODUCT_TEMPLATE", (Serializable) productList.get(position));
                context.startActivity(intent);
            }
        });
        TableLayout innerTable = (TableLayout) imageLayout.findViewById(R.id.innerTblData);
        innerTable.setStretchAllColumns(false);
        // getInfo must not return null, because its size drives the loop.
        productInfo = productList.get(position).getInfo();
        for (int i = 0; i < productInfo.size(); i++) {

            // Rows follow list order and skip fields not flagged for the strip; the value is
            // joined to an empty string, so a null value shows as the text null.
            if (productInfo.get(i).isShowOnStrip()) {
                addRow(innerTable, productInfo.get(i).getTitle(), "" + productInfo.get(i).getValue(), productInfo.get(i).getType());

            }
        }

        view.addView(imageLayout);


        return imageLayout;
    }

    /**
     * Adds a row to the given table.
     *
     *
     * @param tableLayout The table where the row needs to be added
     * @param title Title of row
     * @param value Value of row
     * @param type Type of the value, decides how it is shown
     */

    private void addRow(final TableLayout tableLayout, final String title, final String value, final String type) {
        TableRow row = new TableRow(context);
        row.setPadding(0, 0, 0, 5);
        width = context.getResources().getDisplayMetrics().widthPixels;


        TextView titleTextView = new TextView(context);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setText(title);
        titleTextView.setMinHeight(1);
        titleTextView.setPadding(5, 5, 5, 5);
        row.addView(titleTextView);

        TextView valueTextView = new TextView(context);

        // type must not be null, since a switch on a null String throws NullPointerException; the
        // cases match exactly while the later checks ignore case, and an unmatched type leaves the
        // value text empty.
        switch (type) {
            case "string":
                valueTextView.setText(Html.fromHtml(value));

                break;
            case "link":
                valueTextView.setText(Html.fromHtml(value));
                break;
            case "doc":
                // Shows fixed link text only; the click listener below opens LoadFiles with the
                // value.
                valueTextView.setText(Html.fromHtml("<a href=''>Click here</a>"));
                break;
            case "date":
                valueTextView.setText(Html.fromHtml(value));
                break;
            case "video":
                valueTextView.setText(Html.fromHtml("<a href=" + value + ">Watch</a>"));
                valueTextView.setMovementMethod(LinkMovementMethod.getInstance());
                valueTextView.setLinksClickable(true);
                // Added here because the check after the switch skips video; the anchor opens
                // value when tapped.
                row.addView(valueTextView);
                break;
            case "phone":
                // Shows the value as link text; the click listener below dials the number or sends
                // mail.
                valueTextView.setText(Html.fromHtml("<a href=''>" + value + "</a>"));
                break;
            case "email":
                valueTextView.setText(Html.fromHtml("<a href=''>" + value + "</a>"));
                break;
            case "image":
                RelativeLayout parentLay = new RelativeLayout(context);
                // A square cell half the screen wide with weight 1, e.g. 540 by 540 pixels on a
                // 1080-pixel screen.
                TableRow.LayoutParams rowParam1 = new TableRow.LayoutParams(width / 2, width / 2, 1);
                parentLay.setLayoutParams(rowParam1);

                ImageView imagePro = new ImageView(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadImage(value,imagePro);
                imagePro.setLayoutParams(params);
                parentLay.addView(imagePro);
                // For image rows the value text view is never added to the row.
                row.addView(parentLay);
                break;

        }
        // Video and image rows already placed their own view in the switch, so only the text types
        // add it here.
        if (!type.equalsIgnoreCase("video") && !type.equalsIgnoreCase("image")) {
            valueTextView.setMovementMethod(LinkMovementMethod.getInstance());
            valueTextView.setLinksClickable(true);
            valueTextView.setMinHeight(1);
            row.addView(valueTextView);
        }
        valueTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (type.equalsIgnoreCase("doc")) {

                    Intent i = new Intent(context, LoadFiles.class);

                    i.putExtra("URL", value);

                    context.startActivity(i);

                } else if (type.equalsIgnoreCase("phone")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + value));
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("email")) {


                    Intent email = new Intent(Intent.ACTION_SEND);

                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{value});
                    try {
                        // Only this start is guarded; when no mail app is present, the
                        // ActivityNotFoundException is caught and logged.
                        context.startActivity(Intent.createChooser(email, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        row.setMinimumHeight(1);


        // The value column is two thirds of the screen with weight 1; integer division truncates,
        // so 1000 pixels gives 2000 / 3 = 666.
        valueTextView.setLayoutParams(new TableRow.LayoutParams((int) (width * 2) / 3, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tableLayout.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
private void loadImage(String url,ImageView iView){
    Picasso.get()
            .load(url)
            .into(iView);
}

}
