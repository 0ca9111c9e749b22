/*
 * Shows one product that the user owns, taken from a serialized EndUserProductResponse passed in
 * under "PRODUCT_TEMPLATE", and lets the user rate and recommend it. onCreate checks the network,
 * inflates the layout and calls displayProductData, which fills the header, image pager, rating
 * widgets, info table, reward, warranty, company and track-and-trace sections, and then asks the
 * server for the company's KYC status. A tap on the rating bar or the rate button opens
 * showRatingDialog; its OK button runs saveProductRating. A successful save writes the new figures
 * into myProducts and the views, then offers openRecommConfirm, which leads to
 * saveProductRecommendation. Every step reads and mutates the shared myProducts object, and
 * onBackPressed hands that object back to the caller, first restoring the reward value that the
 * redeem clicks overwrite.
 */
package com.tc.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.tc.adapters.SlidingFragmentAdapter;
import com.tc.beans.EndUserCompanyStatusResponseObject;
import com.tc.beans.EndUserProductResponse;
import com.tc.beans.FormFieldResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.beans.TNTData;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Uses getSupportActionBar and getSupportFragmentManager, so it depends on the base class
 * supplying both.
 */
public class MyProductInformation extends BaseContextActivity {

    /**
     * The on-screen user rating, assigned in displayProductData and later set to the server's
     * user_rating by the saveProductRating callback.
     */
    public RatingBar ratingBar;
    /**
     * Set from the display metrics on every addRow call and zero before the first one; image and
     * video cells are screenWidth/2 square and text cells are two thirds of it.
     */
    public int screenWidth = 0;
    /**
     * Shows the average rating, and is also the view that endUserCompanyStatus anchors its KYC
     * snackbar to.
     */
    public TextView avgRatingText;
    /**
     * The product record from the intent; ratings, recommendations and reward value are changed in
     * place and the object is returned to the caller on back.
     */
    public EndUserProductResponse myProducts = null;
    /**
     * True while the info table is hidden, so the next showPDT call shows it; false after it has
     * been shown.
     */
    private Boolean showTable = true;
    /**
     * Shows the rating count in parentheses, for example "(12)".
     */
    public TextView ratingCountText;
    /**
     * Snackbar anchor for messages and error handling; only assigned when the product layout, not
     * the no-internet layout, is inflated.
     */
    public ScrollView scrollView;
    /**
     * The reward value captured in displayGiftData before the redeem clicks replace it with the
     * remaining value; onBackPressed writes it back. It stays null when the product has no reward.
     */
    private String REWARD_ORG_VALUE = null;
    /**
     * Track-and-trace container, made visible only by showTNTData.
     */
    public LinearLayout tntDetail;
    /**
     * Expand/collapse toggle for the track-and-trace list, bound in showTNTData.
     */
    public TextView showMoreBtn;

    //This function shows a snackbar message
    private void showToast(int resId) {
        // Exceptions from the snackbar helper are logged and swallowed, so callers that show this
        // from their own catch blocks cannot fail a second time.
        try {
            Utils.showSnackBar(scrollView, resId);
        } catch (Exception e) {
            Log.e("", "Error", e);

        }
    }

    /**
     * Drives a YouTubeThumbnailView. Once the view is initialized it registers itself for load
     * events and asks the loader for the video whose id addRow stored in the view's tag.
     * Initialization failures and load errors leave the fixed video_thumbnail image in place.
     */
    public final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view,
                                            YouTubeInitializationResult loader) {
            // Initialization failed, so the static placeholder image is all the cell will show.
            view.setImageResource(R.mipmap.video_thumbnail);
        }

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view,
                                            YouTubeThumbnailLoader loader) {

            // The load listener is set before setVideo so the result of this load reaches this
            // object; the placeholder covers the gap until it arrives. The tag must hold a String
            // id, or the cast fails.
            loader.setOnThumbnailLoadedListener(this);
            view.setImageResource(R.mipmap.video_thumbnail);
            loader.setVideo((String) view.getTag());
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view,
                                     YouTubeThumbnailLoader.ErrorReason loader) {
            view.setImageResource(R.mipmap.video_thumbnail);
        }

        /**
         * No extra work is done once the thumbnail has loaded.
         */
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view,
                                      String loader) {
        }
    }


    /**
     * Builds a square cell, screenWidth/2 on each side, that holds a WebView with an iframe,
     * appends it to videoRow and returns the same row. When a YouTube id can be extracted the
     * frame points at the embed URL with fs=0; otherwise the whole link, HTML-encoded, is framed
     * directly. Example: with screenWidth 1080 the cell is 540 by 540.
     */
    private TableRow showVideoLayout(String videoLink, TableRow videoRow) {

        WebView myWebView;
        RelativeLayout l2 = new RelativeLayout(MyProductInformation.this);
        l2.setLayoutParams(new TableRow.LayoutParams(screenWidth / 2,
                screenWidth / 2, 1f));

        // The helper's result decides between the embed branch, used for a non-empty id, and the
        // raw-link branch.
        String videoId = Utils.verifyLinkAndGetYoutubeVideoId(videoLink);
        String embedLink = null;
        if (null != videoId  && !videoId.isEmpty() && videoId != "") {
            // The id goes through TextUtils.htmlEncode before it is placed in the src attribute,
            // so quotes or angle brackets in it are escaped.
            embedLink = "<iframe class=\"youtube-player\" " + "style=\"border: 0; width: 100%; height: 100%;" +
                    "id=\"ytplayer\" type=\"text/html\" src=\"" + "http://www.youtube.com/embed/" + ""
                    + TextUtils.htmlEncode(videoId) + "" + "?fs=0\" frameborder=\"0\" " +
                    "autobuffer </iframe>\n";
        } else {
            // A null link gives an empty src instead of the text "null".
            embedLink = "<html><body>" + "<iframe style=\"border: 0; " +
                    "width: 100%; height: 100%\" src=\""
                    + (videoLink == null ? "" : TextUtils.htmlEncode(videoLink))
                    + "\" frameborder=\"0\" ></iframe>" + "</body></html>";
        }

        //Setting prop for webview
        myWebView = new WebView(this);
        RelativeLayout.LayoutParams p0 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        p0.addRule(RelativeLayout.CENTER_IN_PARENT);
        myWebView.setLayoutParams(p0);
        // Navigations started inside the frame are loaded in the same WebView and reported as
        // handled, so they stay in this cell.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = myWebView.getSettings();
        // JavaScript and plugins are switched on for the embedded player before the markup is
        // loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The markup is loaded as an HTML string with an empty base URL, in UTF-8.
        myWebView.loadDataWithBaseURL("", embedLink, "text/html", "UTF-8", "");

        //Adding webview to layout
        l2.addView(myWebView);
        //Adding relative layout to table row
        videoRow.addView(l2);
        // Returns the row it was given, now holding one more cell.
        return videoRow;
    }

    /**
     * Rate button handler. It opens the dialog preset to the product's average rating, or to 3
     * when there is no average, and does nothing when myProducts is null. A non-numeric average
     * makes parseFloat throw, and the error is only logged.
     */
    public void openRatePrompt(View v) {
        try {
            if (myProducts != null) {
                // Reading getRatings() with no null check means a product without a ratings object
                // ends in the catch below.
                if (myProducts.getProduct().getRatings().getAvg() != null)
                    showRatingDialog(Float.parseFloat(myProducts.getProduct().getRatings().getAvg()));
                else
                    showRatingDialog(3);
            }
        } catch (Exception e) {
            // Any failure here is logged only, and no dialog appears.
            Log.e("", "Error on rating", e);
        }
    }

    /**
     * Share button handler. It sends the product's recommendation message as plain text through
     * the system chooser, with a string resource as the subject.
     */
    public void shareProductDetails(View v) {
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, myProducts.getProduct().getRecommendations().getMessage());
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.activity_data_display_text14));
            // Request code 11 comes back through onActivityResult, which only passes it to the
            // superclass.
            startActivityForResult(Intent.createChooser(i,
                    getString(R.string.activity_data_display_text5)), 11);
        } catch (Exception e) {
            // A missing product or recommendation object ends up here and is only logged.
            Log.e("", "Exception", e);
        }
    }


    /**
     * Appends one header/value row to the table, with the type deciding how the value is shown.
     * "date", "string" and "link" show it as HTML text, and links are made tappable. "image" loads
     * it into a square cell. "video" shows a YouTube thumbnail with a play icon that opens
     * YoutubePopupActivity. "doc" shows a "Click here" text that opens LoadFiles. Any other type
     * adds an empty text cell.
     */
    private void addRow(TableLayout tl, String rowHdr, final String data, final String type) {
        final TableRow tr = new TableRow(this);
        tr.setPadding(0, 0, 0, 5);
        // The width is measured on every row, so screenWidth is current before any cell below is
        // sized. Example: 1080 px gives 540 px image cells and 720 px text cells.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        TextView tvField = new TextView(this);
        tvField.setTypeface(null, Typeface.BOLD);
        tvField.setText(rowHdr);
        tvField.setMinHeight(1);
        tvField.setTextColor(Color.parseColor("#606060"));
        tvField.setPadding(5, 5, 5, 5);
        tr.addView(tvField);

        final TextView tvData = new TextView(this);
        // Switching on a null type throws a NullPointerException, which displayPdtFeatureData's
        // catch turns into an "Error" snackbar, and the remaining rows are not added.
        switch (type) {
            case "date":
            case "string":
                tvData.setText(Html.fromHtml(data));
                break;
            // Link values are rendered like strings here; what makes them clickable is the
            // movement method set after the switch.
            case "link":
                tvData.setText(Html.fromHtml(data));
                break;
            case "image":
                RelativeLayout l1 = new RelativeLayout(this);
                RelativeLayout.LayoutParams lI1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lI1.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The image cell is square, half the screen wide, and takes weight 1 in the row.
                l1.setLayoutParams(new TableRow.LayoutParams(screenWidth / 2, screenWidth / 2, 1f));
                final ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(lI1);
                loadImage(data, imageView);
                l1.addView(imageView);
                tr.addView(l1);
                break;
            case "video":
                final String videoId = Utils.verifyLinkAndGetYoutubeVideoId(data);
                // Only a non-empty id produces a cell. Otherwise the row keeps just its header,
                // because video rows never get the text cell added after the switch.
                if (null != videoId && !videoId.isEmpty() && videoId != "") {

                    //Getting layout
                    RelativeLayout l2 = new RelativeLayout(this);
                    l2.setLayoutParams(new TableRow.LayoutParams(screenWidth / 2, screenWidth / 2, 1f));

                    //Setting new intent
                    final Intent i = new Intent(this, YoutubePopupActivity.class);
                    //Creating and setting props for thumbanail view
                    YouTubeThumbnailView thumbnail = new YouTubeThumbnailView(this);
                    // The tag passes the id to ThumbnailListener, which reads it back when
                    // initialization succeeds.
                    thumbnail.setTag(videoId);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.CENTER_IN_PARENT);
                    thumbnail.setLayoutParams(p);
                    //Adding a play button on thumbnail
                    ImageView play_btn = new ImageView(this);
                    play_btn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_video));
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    play_btn.setLayoutParams(lp);
                    //Initializing thumbnail view
                    thumbnail.initialize("YOUR_YOUTUBE_API_KEY", new ThumbnailListener());
                    //Adding to relative layout
                    l2.addView(thumbnail);
                    // The play icon is centered on top of the thumbnail in the same
                    // RelativeLayout, which is why both views get the same click behavior below.
                    l2.addView(play_btn);
                    //Adding relative layout to table row
                    tr.addView(l2);
                    //Adding onClick
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            i.putExtra("VIDEO_ID", videoId);
                            startActivity(i);
                        }
                    });
                    // A tap on either the icon or the thumbnail puts VIDEO_ID on the shared intent
                    // and starts the player.
                    play_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            i.putExtra("VIDEO_ID", videoId);
                            startActivity(i);
                        }
                    });
                }
                break;
            case "doc":
                // A null document URL shows "Not available" and gets no click handler.
                if (data != null) {
                    tvData.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String temp = data;
                            if (type.equalsIgnoreCase("doc")) {
                                Intent i = new Intent(MyProductInformation.this, LoadFiles.class);
                                i.putExtra("URL", temp);
                                startActivity(i);
                            }
                        }
                    });
                    // The anchor has an empty href and the row gets no movement method; the
                    // listener above does the navigation, opening LoadFiles with the URL.
                    tvData.setText(Html.fromHtml("<a href=''>Click here </a>"));
                } else
                    tvData.setText("Not available");
                break;
        }
        // Image and video rows already added their own cell, so only the other types add tvData.
        // LinkMovementMethod makes the anchors inside link text respond to taps.
        if (!type.equalsIgnoreCase("video") && !type.equalsIgnoreCase("image")) {
            if (type.equalsIgnoreCase("link")) {
                tvData.setMovementMethod(LinkMovementMethod.getInstance());
                tvData.setLinksClickable(true);
            }
            tvData.setMinHeight(1);
            tr.addView(tvData);
        }
        tr.setMinimumHeight(1);
        // Text cells are fixed at two thirds of the screen width with weight 1; with stretching
        // turned off on the table, this width holds.
        tvData.setLayoutParams(new TableRow.LayoutParams(((screenWidth * 2 / 3)), TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the first company logo, when the list is non-empty, and the company name with two
     * leading spaces. Any failure, such as a null company, shows the generic error snackbar.
     */
    private void displayCompanyData() {
        try {
            ImageView cmpImg = (ImageView) findViewById(R.id.CmpImg);
            if (myProducts.getCompany().getLogo() != null && myProducts.getCompany().getLogo().size() > 0)
                loadImage(myProducts.getCompany().getLogo().get(0), cmpImg);
            TextView cmpName = (TextView) findViewById(R.id.CmpName);
            cmpName.setText("  " + myProducts.getCompany().getName());
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    /**
     * Fills the reward panel. The value label depends on the type: "lp" gives "<value> Points",
     * "cb" gives "Rs.<value>" and any other type shows the value alone, so type "cb" with value
     * "50" reads "Rs.50". The message shows the redeemed or expired timestamp; when the reward is
     * neither redeemed nor expired, the redeem button is shown with the availed timestamp instead.
     */
    private void displayGiftData() {
        try {
            RelativeLayout giftFrmLyt = (RelativeLayout) findViewById(R.id.giftLyt);
            giftFrmLyt.setVisibility(View.VISIBLE);
            View horView = (View) findViewById(R.id.horizontalView2);
            horView.setVisibility(View.VISIBLE);
            // The value is saved before any click handler can replace it with the remaining value,
            // so onBackPressed can restore it.
            REWARD_ORG_VALUE = myProducts.getReward().getValue();
            if (myProducts.getReward().getImg() != null && myProducts.getReward().getImg().size() > 0) {
                ImageView giftImg = (ImageView) findViewById(R.id.giftImg);
                loadImage(myProducts.getReward().getImg().get(0), giftImg);
            } else {
                ImageView giftImg = (ImageView) findViewById(R.id.giftImg);
                // Without a reward image, the icon is chosen from the same type codes. A null type
                // throws here and lands in the catch.
                if (myProducts.getReward().getType().equalsIgnoreCase("lp"))
                    giftImg.setImageResource(R.mipmap.ic_diamond_black_48dp);
                else if (myProducts.getReward().getType().equalsIgnoreCase("cb"))
                    giftImg.setImageResource(R.mipmap.cash);
                else
                    giftImg.setImageResource(R.mipmap.gift);
            }

            TextView giftVal = (TextView) findViewById(R.id.giftValue);
            String giftValpoints;
            if (myProducts.getReward().getType().equalsIgnoreCase("lp"))
                giftValpoints = myProducts.getReward().getValue() + " Points";
            else if (myProducts.getReward().getType().equalsIgnoreCase("cb"))
                giftValpoints = "Rs." + myProducts.getReward().getValue();
            else
                giftValpoints = myProducts.getReward().getValue();
            giftVal.setText(giftValpoints);
            String giftMsg;
            TextView tvgiftMsg = (TextView) findViewById(R.id.giftMessage);
            // Redeemed is checked first, so a reward that is both redeemed and expired shows the
            // redeemed text.
            if (myProducts.getReward().getIs_redeemed()) {
                giftMsg = myProducts.getReward().getMessage() + "<br>Redeemed on <b>"
                        + myProducts.getReward().getRedeemed_on_timestamp();
                tvgiftMsg.setText(Html.fromHtml(giftMsg));
            } else if (myProducts.getReward().isIs_expired()) {
                giftMsg = myProducts.getReward().getMessage() + "<br>Expired on <b>"
                        + myProducts.getReward().getExpired_on_timestamp();
                tvgiftMsg.setText(Html.fromHtml(giftMsg));
            } else if (!myProducts.getReward().getIs_redeemed() && !myProducts.getReward().isIs_expired()) {
                Button giftRedeemBtn = (Button) findViewById(R.id.giftRedeemBtn);

                // The HTML entity and line break are turned into text by fromHtml, and the
                // localized redeem label is appended on the next line.
                giftRedeemBtn.setText(new StringBuilder(Html.fromHtml("&#x1f381<br>"))
                        .append(getResources().getString(R.string.redeem_text4)));
                giftRedeemBtn.setVisibility(View.VISIBLE);
                tvgiftMsg.setText(Html.fromHtml(getResources().getString(R.string.activity_my_product_info_test4)
                        + " <b>" + myProducts.getReward().getAvailed_on_timestamp()));
                giftRedeemBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {

                        Intent intent = new Intent(MyProductInformation.this, PitaaraDetails.class);
                        // The shared reward's value is replaced with the remaining value before it
                        // is sent to PitaaraDetails. Repeated clicks keep writing the same
                        // remaining value, and the original comes back only in onBackPressed.
                        myProducts.getReward().setValue(myProducts.getReward().getRemaining_value());
                        intent.putExtra("SELECTED_REWARD_ITEM", myProducts.getReward());
                        intent.putExtra("SELECTED_COMPANY_OBJECT", myProducts.getCompany());
                        startActivity(intent);

                    }
                });
            }
            // A tap on the panel redoes the redeem flow for an open reward and opens
            // PitaaraHistoryDetailsActivity for a redeemed one. An expired reward that was never
            // redeemed does nothing.
            giftFrmLyt.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // The state is read again at click time, so changes made to the reward object
                    // after layout decide where the tap goes.
                    if (!myProducts.getReward().getIs_redeemed() && !myProducts.getReward().isIs_expired()) {
                        Intent intent = new Intent(MyProductInformation.this, PitaaraDetails.class);
                        myProducts.getReward().setValue(myProducts.getReward().getRemaining_value());
                        intent.putExtra("SELECTED_REWARD_ITEM", myProducts.getReward());
                        intent.putExtra("SELECTED_COMPANY_OBJECT", myProducts.getCompany());
                        startActivity(intent);
                    } else if (myProducts.getReward().getIs_redeemed()) {
                        Intent intent = new Intent(MyProductInformation.this, PitaaraHistoryDetailsActivity.class);
                        intent.putExtra("REWARD_OBJECT", myProducts.getReward());
                        intent.putExtra("SELECTED_COMPANY_OBJECT", myProducts.getCompany());
                        startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    /**
     * Sets the heading to "About <product name>" and turns every info item whose isShowItem is
     * true into a table row through addRow. A null list leaves only the heading. An exception
     * stops the loop at that row and shows "Error".
     */
    private void displayPdtFeatureData() {
        try {
            TextView ftrTxt = (TextView) findViewById(R.id.aboutText);
            String ftrTxtTempplate = "About " + myProducts.getProduct().getName();
            ftrTxt.setText(ftrTxtTempplate);
            TableLayout datatable = (TableLayout) findViewById(R.id.tblPdtData);
            // Stretching is turned off so the columns keep the widths addRow gives each cell.
            datatable.setStretchAllColumns(false);
            ArrayList<FormFieldResponseObject> data = myProducts.getProduct().getInfo();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    // Hidden items are skipped without leaving a gap.
                    if (!data.get(i).isShowItem()) {
                        continue;
                    }
                    addRow(datatable, data.get(i).getTitle(), data.get(i).getValue(),
                            data.get(i).getType());
                }
            }
        } catch (Exception e) {
            showToast("Error");
        }
    }

    /**
     * Fills the main screen and then calls the section builders. The image pager is built only
     * when the product has at least one image. Its pages are the company logo, when there is one,
     * then the product images, then one page per promotional item, which the adapter receives
     * separately. Example: a logo, 2 images and 2 promo items give tabs 0–2 for images and tabs
     * 3–4 for the promo items.
     */
    private void displayProductData() {
        try {

            // A product with no images skips the pager and tab setup completely.
            if (myProducts.getProduct().getImg() != null && myProducts.getProduct().getImg().size() > 0) {
                final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
                final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

                //create tabs
                tabLayout.setupWithViewPager(viewPager, true);

                //images
                final ArrayList<String> tabItems = new ArrayList<>();
                // The logo, when present, becomes the first page, ahead of the product images.
                if (myProducts.getCompany().getLogo() != null && myProducts.getCompany().getLogo().size() > 0) {
                    tabItems.add(myProducts.getCompany().getLogo().get(0));
                }
                tabItems.addAll(myProducts.getProduct().getImg());


                //adding adapter
                SlidingFragmentAdapter mCustomPagerAdapter =
                        new SlidingFragmentAdapter(getSupportFragmentManager(),
                                MyProductInformation.this, tabItems,
                                myProducts.getCompany().getPromotional_data(), myProducts.getCompany().getName());
                // The tabs were bound with autoRefresh set to true, so setting the adapter here
                // makes TabLayout create its tabs before the icon loops below index them.
                viewPager.setAdapter(mCustomPagerAdapter);

                //set tab icons
                try {
                    // Every image page first gets the grey image icon.
                    for (int i = 0; i < tabItems.size(); i++) {
                        tabLayout.getTabAt(i).setIcon(R.mipmap.ic_image_outline_grey600_18dp);
                    }

                    if (myProducts.getCompany().getPromotional_data() != null &&
                            myProducts.getCompany().getPromotional_data().size() > 0) {
                        // Promo tab positions are offset by tabItems.size(), because the promo
                        // pages follow the images. Type "string" gets the text icon, "video" the
                        // video icon and anything else the image icon. After the loops, tab 0 gets
                        // the colored icon.
                        int i = 0;
                        for (i = 0; i < myProducts.getCompany().getPromotional_data().size(); i++) {
                            if (myProducts.getCompany().getPromotional_data().get(i).getType().equals("string")) {
                                //tv promo
                                tabLayout.getTabAt(tabItems.size() + i).setIcon(R.mipmap.ic_format_text_grey600_18dp);
                            } else if (myProducts.getCompany().getPromotional_data().get(i).getType().equals("video")) {
                                //video
                                tabLayout.getTabAt(tabItems.size() + i).setIcon(R.mipmap.ic_video_outline_grey600_18dp);
                            } else {
                                //image promo
                                tabLayout.getTabAt(tabItems.size() + i).setIcon(R.mipmap.ic_image_outline_grey600_18dp);
                            }
                        }
                    }


                    //set first icon differently
                    tabLayout.getTabAt(0).setIcon(R.mipmap.image_outline_color_18dp);

                    // The listener swaps each tab between its colored icon when selected and its
                    // grey icon when unselected.
                    tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            int p = tab.getPosition();
                            // Positions below tabItems.size() are image pages and never index the
                            // promo list. For higher positions the promo index is p -
                            // tabItems.size(); with 3 image tabs, tab 4 maps to promo item 1.
                            if (p < tabItems.size() ||
                                    myProducts.getCompany().getPromotional_data().get(p - tabItems.size()).getType().equals("image")) {
                                tab.setIcon(R.mipmap.image_outline_color_18dp);
                            } else if (myProducts.getCompany().getPromotional_data().get(p - tabItems.size()).getType().equals("video")) {
                                tab.setIcon(R.mipmap.video_outline_color_18dp);
                            } else if (myProducts.getCompany().getPromotional_data().get(p - tabItems.size()).getType().equals("string")) {
                                tab.setIcon(R.mipmap.format_text_color_18dp);
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            int p = tab.getPosition();
                            if (p < tabItems.size() ||
                                    myProducts.getCompany().getPromotional_data().get(p - tabItems.size()).getType().equals("image")) {
                                tab.setIcon(R.mipmap.ic_image_outline_grey600_18dp);
                            } else if (myProducts.getCompany().getPromotional_data().get(p - tabItems.size()).getType().equals("video")) {
                                tab.setIcon(R.mipmap.ic_video_outline_grey600_18dp);
                            } else if (myProducts.getCompany().getPromotional_data().get(p - tabItems.size()).getType().equals("string")) {
                                tab.setIcon(R.mipmap.ic_format_text_grey600_18dp);
                            }

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });
                } catch (Exception e) {
                    // Icon failures are only printed, so the name, ratings and other sections
                    // below still get filled.
                    e.printStackTrace();
                }
            }
            // The product name and the grey "by <company>" line come from fromHtml markup.
            TextView pdtName = (TextView) findViewById(R.id.pdtName);
            pdtName.setText(myProducts.getProduct().getName());

            TextView cmpName = (TextView) findViewById(R.id.cmpName);
            String cmpNameTemplate =
                    "<font color='#c0c0c0'>" + "by " + "</font> " + myProducts.getCompany().getName();
            cmpName.setText(Html.fromHtml(cmpNameTemplate));

            TextView verifedOn = (TextView) findViewById(R.id.verifiedOn);
            // A localized prefix is followed by the raw verification timestamp.
            verifedOn.setText(getResources().getString(R.string.activity_my_product_info_test5)
                    + myProducts.getVerified_on_timestamp());

            ratingBar = (RatingBar) findViewById(R.id.currRating);
            // The star tint is applied before the rating is set. A null user rating leaves the bar
            // at its layout default, and a non-numeric one throws into the outer catch.
            setRatingStarColor(ratingBar);
            if (myProducts.getProduct().getRatings().getUser() != null)
                ratingBar.setRating(Float.parseFloat(myProducts.getProduct().getRatings().getUser()));

            Button ratingPrompt = (Button) findViewById(R.id.rateBtn);
            ratingPrompt.setText(new StringBuilder("\u2606").append("\n")
                    .append(getResources().getString(R.string.activity_my_product_info_test2)));

            avgRatingText = (TextView) findViewById(R.id.setRating);
            if (myProducts.getProduct().getRatings().getAvg() != null)
                avgRatingText.setText(myProducts.getProduct().getRatings().getAvg() + "\u2605");

            ratingCountText = (TextView) findViewById(R.id.overallRatingCount);
            if (myProducts.getProduct().getRatings().getCount() != null)
                ratingCountText.setText("(" + myProducts.getProduct().getRatings().getCount() + ")");

            // Replaces the bar's own touch handling. The lift point becomes a whole star, the bar
            // shows it and the rating dialog opens preset to it. Returning true consumes every
            // event, so the bar never drags by itself.
            ratingBar.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {


                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {


                        // val = (int)(x / width * 5) + 1. Example: width 500 and x 260 give 2.6,
                        // truncated to 2, plus 1 is 3 stars. A lift at x 500 gives 6, which the
                        // next step caps at 5.
                        int val = (int) ((motionEvent.getX() / ratingBar.getWidth()) * 5) + 1;
                        // The pressed state is set and cleared by hand, since the default handling
                        // never runs.
                        view.setPressed(false);
                        if (val > 5) val = 5;
                        ratingBar.setRating(val);
                        showRatingDialog(val);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        view.setPressed(true);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        view.setPressed(false);
                    }
                    return true;
                }
            });

            // The order is features, then reward and warranty when present, then company, then
            // track-and-trace when present. The first four catch their own errors, so one failing
            // does not stop the rest; a failure in showTNTData reaches the outer catch.
            displayPdtFeatureData();
            if (myProducts.getReward() != null) {
                displayGiftData();
            }
            if (myProducts.getWarranty() != null) {
                displayWarranty();
            }
            displayCompanyData();

            /**
             * Track-and-trace details are shown only when
             * track info is available for the product
             */
            if (myProducts.getTrack_info() != null)
                showTNTData(myProducts);

        } catch (Exception e) {
            showToast("Error");
        }
    }

    /**
     * Shows the warranty block with its title when one is set. Status codes 0 to 3 map to pending,
     * approved, rejected and expired, with white text on a yellow, green, red or red button; any
     * other code leaves the button as the layout defines it.
     */
    private void displayWarranty() {
        try {
            LinearLayout warrantyLyt = (LinearLayout) findViewById(R.id.warrantyLayout);
            warrantyLyt.setVisibility(View.VISIBLE);
            TextView warrantyTitle = (TextView) findViewById(R.id.warrantyTitle);
            if (myProducts.getWarranty().getWarranty_title() != null)
                warrantyTitle.setText(myProducts.getWarranty().getWarranty_title());
            Button warrantyBtn = (Button) findViewById(R.id.warrantyStatusBtn);
            // getIs_status is switched on directly, so it must give an int-compatible code.
            switch (myProducts.getWarranty().getIs_status()) {
                case 0:
                    warrantyBtn.setText(getResources().getString(R.string.pending_status_text));
                    warrantyBtn.setTextColor(getApplicationContext().getResources().
                            getColor(R.color.colorWhite));
                    warrantyBtn.setBackgroundColor(getResources().getColor(R.color.yellowBtn));
                    break;
                case 1:
                    warrantyBtn.setText(getResources().getString(R.string.approved_status_text));
                    warrantyBtn.setTextColor(getApplicationContext().getResources().
                            getColor(R.color.colorWhite));
                    warrantyBtn.setBackgroundColor(getResources().getColor(R.color.greenBtn));
                    break;
                case 2:
                    warrantyBtn.setText(getResources().getString(R.string.rejected_status_text));
                    warrantyBtn.setTextColor(getApplicationContext().getResources().
                            getColor(R.color.colorWhite));
                    warrantyBtn.setBackgroundColor(getResources().getColor(R.color.redBtn));
                    break;
                case 3:
                    warrantyBtn.setText(getResources().getString(R.string.expired_status_text));
                    warrantyBtn.setTextColor(getApplicationContext().getResources().
                            getColor(R.color.colorWhite));
                    warrantyBtn.setBackgroundColor(getResources().getColor(R.color.redBtn));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.error_text2);
        }
    }

    /**
     * Picasso fetches the URL in the background and puts the image into the view when it arrives.
     */
    private void loadImage(String data, final ImageView imageView) {
        Picasso.get()
                .load(data)
                .into(imageView);

    }

    /**
     * A static forwarder that lets the dialog callbacks start the recommendation save on a given
     * activity instance.
     */
    public static void recommendProductFrom(MyProductInformation activity, String prodUID) {
        activity.saveProductRecommendation(prodUID);
    }

    public static void showRatingPromptFrom(MyProductInformation activity, float ratingVal) {
        activity.showRatingDialog(ratingVal);
    }

    /**
     * Maps a whole rating to a reaction string. 1, 2, 4 and 5 use their own resources and 3 uses
     * the OK string plus "!". Any other value, such as 0 from a preset below 1, gets the same text
     * as 4.
     */
    private String getEmoTxt(int ratingVal) {
        String emoTxt = null;
        switch (ratingVal) {
            case 1:
                emoTxt = getString(R.string.activity_data_display_text8);
                break;
            case 2:
                emoTxt = getString(R.string.activity_data_display_text9);
                break;
            case 3:
                // Example: showRatingDialog(3.7) truncates to 3 and shows "OK!".
                emoTxt = getString(R.string.OK) + "!";
                break;
            case 4:
                emoTxt = getString(R.string.activity_data_display_text11);
                break;
            case 5:
                emoTxt = getString(R.string.activity_data_display_text12);
                break;
            // The default shares the text of 4, so out-of-range values still get a reaction.
            default:
                emoTxt = getString(R.string.activity_data_display_text11);
                break;
        }
        return emoTxt;
    }

    /**
     * A static forwarder used by the dialog's touch handler to refresh the reaction text.
     */
    public static String getEmoTextFrom(MyProductInformation activity, int ratingVal) {
        return activity.getEmoTxt(ratingVal);
    }

    /**
     * A static forwarder from the dialog's OK button to saveProductRating.
     */
    public static void saveRatingFrom(MyProductInformation activity, String prodUID, String ratingVal, String comments) {
        activity.saveProductRating(prodUID, ratingVal, comments);
    }

    /*
     * This function shows comfirmation message for recommendation
     */
    public void openRecommConfirm() {
        // Asks after a successful rating whether the user also recommends the product. Yes starts
        // saveProductRecommendation for the current product uid; No only closes the dialog.
        try {
            // No dialog is built once the activity is finishing, so nothing is shown on a window
            // that is going away.
            if (isFinishing() == false) {
                AlertDialog.Builder recommDialog = new AlertDialog.Builder(this);
                recommDialog.setTitle(getString(R.string.ThankYou));
                recommDialog.setMessage(getString(R.string.activity_data_display_text6));
                recommDialog.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Save the recommendation on the server
                        recommendProductFrom(MyProductInformation.this,
                                myProducts.getProduct().getProduct_uid());
                    }
                });
                recommDialog.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                recommDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Shows a snackbar message on behalf of the callbacks
     */
    public static void showMessageFrom(MyProductInformation activity, String msg) {
        // Uses the String overload, which lets snackbar exceptions reach the caller.
        activity.showToast(msg);
    }

    /**
     * Shows a progress dialog the user cannot cancel, then sends the rating and comment with the
     * stored phone and email through GlobalAsyncTask. The callback always dismisses the progress
     * first. After that, a null output does nothing more, a non-zero respCode shows an HTTP error,
     * and a parsed response that is not "OK" or has no body shows an API error.
     */
    private void saveProductRating(String prodUID, String ratingVal, String rateComments) {

        ProgressDialog progress = new ProgressDialog(this);
        try {
            progress.setMessage(getResources().getText(R.string.progressDialog_text1));
            progress.setIndeterminate(false);
            progress.setCancelable(false);

            // The progress is shown before the task starts, so it covers the whole request until
            // processFinish or the catch dismisses it.
            Utils.showWithExceptionHandling(MyProductInformation.this,progress);

            final ProgressDialog finalProgress = progress;
            // Perform network call in async task
            GlobalAsyncTaskParams addRating = new GlobalAsyncTaskParams();
            addRating.funcType = 1028;
            addRating.activityContext = MyProductInformation.this.getApplicationContext();
            addRating.product_uid = prodUID;
            addRating.rating = ratingVal;
            addRating.comments = rateComments;
            addRating.userPhoneNo = SharedData.getUserPhoneNo();
            addRating.userEmail = SharedData.getUserEmail();

            GlobalAsyncResponse asyncResp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    // Dismissing first means the progress never outlives the callback, whichever
                    // branch runs next.
                    Utils.dismissWithExceptionHandling(finalProgress);

                    // Process the returned output
                    if (output != null) {
                        // respCode 0 is the only case where the payload is parsed; every other
                        // code goes to the HTTP error handler.
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement g = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse stdResp = gson.fromJson(g, StandardResponse.class);
                            // A status other than "OK" or a missing body falls through to the API
                            // error branch and leaves myProducts unchanged.
                            if (stdResp != null && stdResp.getStatus_code().equals("OK") &&
                                    stdResp.getBody() != null) {
                                showMessageFrom(MyProductInformation.this,
                                        getResources().getString(R.string.activity_data_display_text3));
                                //Set updated rating here
                                float avgR = stdResp.getBody().getAsJsonObject().get("avg").getAsFloat();
                                // Example body {"avg":4.5,"total_count":"12","user_rating":"4"}
                                // sets the average text to "4.5", the count to "(12)" and the bar
                                // to 4, and stores the same strings in myProducts. A missing key
                                // throws inside the callback.
                                String tr = stdResp.getBody().getAsJsonObject().get("total_count").getAsString();
                                String user_r = stdResp.getBody().getAsJsonObject().get("user_rating").getAsString();
                                myProducts.getProduct().getRatings().setAvg("" + avgR);
                                myProducts.getProduct().getRatings().setUser("" + user_r);
                                myProducts.getProduct().getRatings().setCount("" + tr);
                                ratingBar.setRating(Float.parseFloat(user_r));
                                avgRatingText.setText("" + avgR);
                                ratingCountText.setText("(" + tr + ")");
                                // The recommendation prompt is offered only after a successful
                                // save.
                                openRecommConfirm();
                            } else {
                                // A null parse result shows nothing at all.
                                if (stdResp != null)
                                    ErrorHandling.showAPIErrorMessages(stdResp.getStatus_code(),
                                            MyProductInformation.this.getApplicationContext(), scrollView);
                                //Show API error here
                            }
                        } else {
                            // Transport failures are reported with the scroll view as the snackbar
                            // anchor.
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(),
                                    MyProductInformation.this.getApplicationContext(), scrollView);
                        }

                    }

                }
            };

            new GlobalAsyncTask(asyncResp).execute(addRating);
        } catch (Exception e) {
            // If setup throws before the task starts, the progress dialog is dismissed here.
            Utils.dismissWithExceptionHandling(progress);
            e.printStackTrace();
        }
    }

    /**
     * Works like saveProductRating, with its own function code and no rating fields. On success it
     * shows a thank-you message and stores the returned "total" and "user" counts in myProducts;
     * no view shows them, so they reach the caller only through onBackPressed.
     */
    private void saveProductRecommendation(String prodUID) {

        ProgressDialog progress = new ProgressDialog(this);
        try {
            progress.setMessage(getResources().getText(R.string.progressDialog_text1));
            progress.setIndeterminate(false);
            progress.setCancelable(false);

            Utils.showWithExceptionHandling(MyProductInformation.this,progress);

            final ProgressDialog finalProgress = progress;
            // Perform network call in async task
            GlobalAsyncTaskParams addReccomend = new GlobalAsyncTaskParams();
            // The function code selects the request kind inside GlobalAsyncTask.
            addReccomend.funcType = 1029;
            addReccomend.activityContext = MyProductInformation.this.getApplicationContext();
            addReccomend.product_uid = prodUID;
            addReccomend.userPhoneNo = SharedData.getUserPhoneNo();
            addReccomend.userEmail = SharedData.getUserEmail();

            GlobalAsyncResponse asyncResp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    // Process the returned output
                    Utils.dismissWithExceptionHandling(finalProgress);

                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement g = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse stdResp = gson.fromJson(g, StandardResponse.class);
                            // Requires status "OK" and a body; anything else goes to the API error
                            // branch when a response was parsed.
                            if (stdResp != null && stdResp.getStatus_code().equals("OK") &&
                                    stdResp.getBody() != null) {
                                //Show toast message
                                showMessageFrom(MyProductInformation.this,
                                        getResources().getString(R.string.activity_data_display_text4));

                                //Set updated recommendation counts here
                                String totR = stdResp.getBody().getAsJsonObject().get("total").getAsString();
                                String r = stdResp.getBody().getAsJsonObject().get("user").getAsString();
                                // Only the shared product object is updated here.
                                myProducts.getProduct().getRecommendations().setTotal("" + totR);
                                myProducts.getProduct().getRecommendations().setUser("" + r);

                            } else {
                                //Show API error here
                                if (stdResp != null)
                                    ErrorHandling.showAPIErrorMessages(stdResp.getStatus_code(),
                                            MyProductInformation.this.getApplicationContext(), scrollView);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(),
                                    MyProductInformation.this.getApplicationContext(), scrollView);
                        }
                    }
                }
            };

            new GlobalAsyncTask(asyncResp).execute(addReccomend);

        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progress);
            e.printStackTrace();
        }
    }

    /**
     * Applies the stored language, lower-cased, to the application base context's resources.
     * onCreate calls it before setTitle and setContentView so both use the chosen locale. A null
     * language throws from toLowerCase.
     */
    private void setLocale(String lang) {
        Configuration config = new Configuration();
        config.setLocale(new Locale(lang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(config,
                getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Results, including request 11 from the share chooser, are only passed on to the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the possibly updated product to the caller under "PRODUCT_TEMPLATE" and finishes.
     * Result code 0 is RESULT_CANCELED, so callers have to read the extra instead of checking for
     * RESULT_OK. With no product, it finishes without a result.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        if (myProducts != null) {
            if (myProducts.getReward() != null) {
                // The saved original value replaces the remaining value that the redeem clicks may
                // have written.
                myProducts.getReward().setValue(REWARD_ORG_VALUE);
            }
            i.putExtra("PRODUCT_TEMPLATE", myProducts);
            MyProductInformation.this.setResult(0, i);
        }
        finish();
    }

    /**
     * The order matters: the up arrow, then the locale, then the localized title, then the product
     * from the extras, whose absence throws, and only then the layout.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getResources().getString(R.string.title_activity_my_product_information));

        // Product passed in by the calling screen
        myProducts = (EndUserProductResponse) getIntent().getExtras().getSerializable("PRODUCT_TEMPLATE");

        // With no network only the no-internet layout is shown, and none of the product sections
        // or requests run; refreshActivity tries again.
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_my_product_information);
            scrollView = (ScrollView) findViewById(R.id.scrlPdtData);
            displayProductData();
            // The KYC request starts after the screen is filled, because its callback needs
            // avgRatingText as an anchor.
            endUserCompanyStatus();
        }
    }

    /**
     * Tints the filled-star layer, index 2 of the bar's progress LayerDrawable, with a fixed
     * color. A null bar is skipped and tinting errors are ignored; the cast sits outside the try.
     */
    private void setRatingStarColor(RatingBar ratingBar) {
        if (ratingBar != null) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            try {
                stars.getDrawable(2).setColorFilter(Color.parseColor("#DAA520"), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Every menu item, including the home-up arrow enabled in onCreate, goes through onBackPressed
     * so the updated product is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the rating popup from myrating_prompt, preset to val, with reaction text for
     * (int)val. The popup's bar uses the same touch-to-star mapping as the main bar and refreshes
     * the reaction on each lift. OK sends the whole-star rating and the typed comment to
     * saveRatingFrom; Cancel does nothing.
     */
    private void showRatingDialog(float val) {
        try {
            // No popup is built once the activity is finishing.
            if (isFinishing() == false) {
                AlertDialog.Builder ratePopup = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                final View rateLayout = inflater.inflate(R.layout.myrating_prompt, null);

                final RatingBar myRating = (RatingBar) rateLayout.findViewById(R.id.setPromptRating);
                final TextView emoji = (TextView) rateLayout.findViewById(R.id.txtEmo);
                // The float preset is truncated for the reaction, so 4.8 shows the text for 4.
                emoji.setText(getEmoTxt((int) val));
                setRatingStarColor(myRating);
                myRating.setRating(val);
                // Consuming every touch means the value only changes through the star calculation
                // below.
                myRating.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View view, MotionEvent motionEvent) {

                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // The same formula as the main bar: the lift point in fifths of the
                            // width plus 1, capped at 5.
                            int val = (int) ((motionEvent.getX() / myRating.getWidth()) * 5) + 1;
                            view.setPressed(false);
                            if (val > 5) val = 5;
                            myRating.setRating(val);
                            emoji.setText(getEmoTextFrom(MyProductInformation.this, val));
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.setPressed(true);
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            view.setPressed(false);
                        }
                        return true;
                    }
                });
                ratePopup.setView(rateLayout);
                ratePopup.setTitle("");
                // The comment field is looked up when the button is tapped, so the text typed by
                // then is what gets sent.
                ratePopup.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EditText myComments = (EditText) rateLayout.findViewById(R.id.editPromptComment);
                        // The rating is sent as a whole-number string, so 4.0 becomes "4".
                        saveRatingFrom(MyProductInformation.this, myProducts.getProduct().getProduct_uid(),
                                "" + ((int) myRating.getRating()), myComments.getText().toString());
                    }
                });
                ratePopup.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing on cancel
                    }
                });
                ratePopup.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens WarrantyDetailsActivity with the product uid and warranty id; a null warranty throws
     * here.
     */
    public void checkWarranty(View v) {
        Intent i = new Intent(this, WarrantyDetailsActivity.class);
        i.putExtra("PRODUCT_UID", myProducts.getProduct().getProduct_uid());
        i.putExtra("WARRANTY_ID", myProducts.getWarranty().getW_id());
        startActivity(i);
    }


    /**
     * Requests the user's KYC status for this product's company. On an "OK" response it reads
     * kyc_config.status, the optional message and information_required.bank, form and documents.
     * It shows a snackbar for "not_started" when anything is required and for "pending"; other
     * statuses show nothing.
     */
    public void endUserCompanyStatus() {
        try {
            GlobalAsyncTaskParams lpoProd = new GlobalAsyncTaskParams();
            lpoProd.funcType = 1021;
            // Concatenating with "" turns a null phone or email into the text "null", not a null
            // field.
            lpoProd.userPhoneNo = "" + SharedData.getUserPhoneNo();
            lpoProd.userEmail = "" + SharedData.getUserEmail();
            lpoProd.company_uid = myProducts.getCompany().getCompany_uid();
            lpoProd.activityContext = this.getApplicationContext();
            GlobalAsyncResponse asyncResp = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse output) {
                    // Process the returned output
                    if (output != null) {
                        if (output.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement g = jsonParser.parse(output.getRespData());
                            Gson gson = new Gson();
                            StandardResponse stdResp = null;
                            stdResp = gson.fromJson(g, StandardResponse.class);
                            // Requires status "OK" and a body before mapping the body onto the
                            // status object.
                            if (stdResp != null && stdResp.getStatus_code().equals("OK") &&
                                    stdResp.getBody() != null) {
                                EndUserCompanyStatusResponseObject userCompany = gson.
                                        fromJson(stdResp.getBody(), EndUserCompanyStatusResponseObject.class);
                                if (userCompany != null) {
                                    String name = myProducts.getCompany().getName();
                                    // The keys status, message and information_required must be
                                    // present, or the callback throws.
                                    String status = userCompany.getKyc_config().getAsJsonObject().get("status").getAsString();
                                    boolean isBankDetails;
                                    boolean isForm;
                                    JsonElement document;
                                    final String message;
                                    JsonElement messageElement = userCompany.getKyc_config().getAsJsonObject().get("message");
                                    // A JSON null message becomes an empty suffix, so the snackbar
                                    // shows only the status text.
                                    if (!messageElement.isJsonNull()) {
                                        message = messageElement.getAsString();
                                    } else
                                        message = "";
                                    JsonObject infoRequired = userCompany.getKyc_config().getAsJsonObject().
                                            get("information_required").getAsJsonObject();
                                    isBankDetails = infoRequired.getAsJsonObject().get("bank").getAsBoolean();
                                    isForm = infoRequired.getAsJsonObject().get("form").getAsBoolean();
                                    document = infoRequired.getAsJsonObject().get("documents");
                                    String statusMessage;
                                    // Example: status "not_started" with bank false, form false
                                    // and documents null shows nothing; with bank true it shows
                                    // "KYC is incomplete." followed by the message.
                                    if (status.equalsIgnoreCase("not_started") &&
                                            (isBankDetails == true || isForm == true || document.isJsonNull() == false)) {
                                        statusMessage = "KYC is incomplete.";
                                        Utils.showKYCSnackBar(MyProductInformation.this, avgRatingText, statusMessage + message,
                                                myProducts.getCompany().getCompany_uid(),
                                                name);
                                    } else if (status.equalsIgnoreCase("pending")) {
                                        statusMessage = "KYC is pending.";
                                        Utils.showKYCSnackBar(MyProductInformation.this, avgRatingText, statusMessage + message,
                                                myProducts.getCompany().getCompany_uid(),
                                                name);
                                    }
                                }
                            } else {
                                if (stdResp != null)
                                    ErrorHandling.showAPIErrorMessages(stdResp.getStatus_code(),
                                            MyProductInformation.this.getApplicationContext(), scrollView);
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(),
                                    MyProductInformation.this.getApplicationContext(), scrollView);
                        }
                    }
                }
            };
            // Runs in the background; the result arrives in processFinish above.
            new GlobalAsyncTask(asyncResp).execute(lpoProd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Show all products from this company
     */
    public void allProducts(View v) {
        // Opens the company's portfolio by company uid; a missing company shows the generic error.
        try {
            Intent i = new Intent(getApplicationContext(), PortfolioDetailsActivity.class);
            i.putExtra("PORTFOLIO_CMP_ID", myProducts.getCompany().getCompany_uid());
            startActivity(i);
        } catch (Exception e) {
            showToast(R.string.error_text2);
        }
    }

    /**
     * Retry handler for the no-internet screen. It re-inflates the product layout and refills it
     * when the network is back, and shows the no-internet layout again when it is not.
     */
    public void refreshActivity(View v) {
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            setContentView(R.layout.no_internet_layout);
        } else {
            setContentView(R.layout.activity_my_product_information);
            scrollView = (ScrollView) findViewById(R.id.scrlPdtData);
            displayProductData();
        }
    }

    /**
     * Toggles the info table together with its show and hide icons, with showTable tracking which
     * state the next tap applies.
     */
    public void showPDT(View v) {
        if (showTable) {
            ((ImageView) findViewById(R.id.showPdtTable)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.hidePdtTable)).setVisibility(View.VISIBLE);
            ((TableLayout) findViewById(R.id.tblPdtData)).setVisibility(View.VISIBLE);
            // false means the table is now visible, so the next tap hides it.
            showTable = false;
        } else {
            if (showTable) {
                return;
            }
            ((ImageView) findViewById(R.id.showPdtTable)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.hidePdtTable)).setVisibility(View.GONE);
            ((TableLayout) findViewById(R.id.tblPdtData)).setVisibility(View.GONE);
            showTable = true;
        }
    }

    /**
     * Adds the track-and-trace entries to the layout;
     * the show more button expands or collapses the list
     * @param myProducts
     */
    private void showTNTData(EndUserProductResponse myProducts) {

        // Each track entry is inflated from tnt_detail_view into the inner layout. A status dot is
        // colored by status and a connector line joins each entry to the next.
        ArrayList<TNTData> arrayList = new ArrayList<>();
        arrayList = myProducts.getTrack_info();
        showMoreBtn= findViewById(R.id.show_more_btn);
        tntDetail = findViewById(R.id.tnt_detail);

        tntDetail.setVisibility(View.VISIBLE);

        LinearLayout innerLayout = findViewById(R.id.demo_layout);

        LayoutInflater inflater = LayoutInflater.from(this);
        // inflate is given the parent for layout params but not attached, because addView below
        // attaches each entry in order.
        for (int i = 0; i < arrayList.size(); i++) {
            final View view = inflater.inflate(R.layout.tnt_detail_view, innerLayout, false);

            //initialize views
            View imageView = view.findViewById(R.id.status_dot);
            View line = view.findViewById(R.id.line);
            TextView heading = view.findViewById(R.id.level_heading);
            TextView data = view.findViewById(R.id.level_data);

            // The last entry hides its connector so the list ends at a dot; with 3 entries, i = 2
            // gives 3 - 2 = 1 and the line is hidden.
            if (arrayList.size() - i == 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            //set color of status dots
            if (arrayList.get(i).getStatus() != null) {
                // "dispatched" and "received" get their own shapes; other non-null statuses keep
                // the layout's background, and a null status gets the default shape.
                if (arrayList.get(i).getStatus().equalsIgnoreCase("dispatched")) {
                    imageView.setBackground(getDrawable(R.drawable.status_shape_dispatch));
                }
                if (arrayList.get(i).getStatus().equalsIgnoreCase("received")) {
                    imageView.setBackground(getDrawable(R.drawable.status_shape_receive));
                }
            } else {
                imageView.setBackground(getDrawable(R.drawable.status_shape_default));
            }

            //set data in the layout
            if (arrayList.get(i).getCompany_name() != null) {
                // Null heading or data values leave the inflated views as the layout defines them.
                heading.setText(arrayList.get(i).getCompany_name());
            }

            //set level data
            if (arrayList.get(i).getData()!= null) {
                data.setText(arrayList.get(i).getData());
            }

            // Entries are appended in list order, so the first track record sits at the top.
            innerLayout.addView(view);
        }

        // The list's outer container, whose height the toggle changes.
        final RelativeLayout relativeLayout = findViewById(R.id.relative_layout);

        //toggles the height of the track-and-trace list
        showMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LinearLayout.LayoutParams layoutParams;
                // The label is compared case-insensitively to "show more". A match expands the
                // container to wrap its content; any other label collapses it to 200 pixels. A
                // layout whose first label is not "show more" therefore collapses on the first
                // tap.
                if (showMoreBtn.getText().toString().equalsIgnoreCase("show more")) {
                    showMoreBtn.setText("Show Less");
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    showMoreBtn.setText("Show More");
                    // The collapsed height is in pixels, so it covers a different share of the
                    // screen on each density.
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                }
                // The 12-pixel top margin is set again because the new params replace the old ones
                // completely.
                layoutParams.setMargins(0, 12, 0, 0);
                relativeLayout.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * Unlike the resource-id overload, this one has no try, so snackbar exceptions reach the
     * caller.
     */
    private void showToast(String msg) {
        Utils.showSnackBar(scrollView, msg);
    }

}
