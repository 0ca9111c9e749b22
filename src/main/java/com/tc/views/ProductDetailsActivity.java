/*
 * Shows a product passed in through the launching intent: its average rating, rating count,
 * recommendation total, a swipeable image gallery with tab indicators, and a table of info fields
 * drawn according to each field's type. onCreate applies the saved language, reads the
 * serializable product extra and, when one is present, hands it to displayProductData. That method
 * fills the fixed views, then calls addRow once for each info field flagged to be shown. addRow
 * sizes its cells from the screen width, which it stores in a shared field. Document and video
 * cells open other activities, passing the field value as an extra.
 */
package com.tc.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.squareup.picasso.Picasso;
import com.tc.adapters.SlidingFragmentAdapter;
import com.tc.beans.FormFieldResponseObject;
import com.tc.beans.ProductResponseObject;
import com.tc.storage.SharedData;
import com.tc.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class ProductDetailsActivity extends BaseContextActivity {

    /**
     * Set once in onCreate from the intent extra; showVideoLayout also reads it, so it must be
     * non-null before that method runs.
     */
    public ProductResponseObject product = null;
    /**
     * Screen width in pixels, overwritten by every addRow call and read when sizing cells; it
     * stays 0 until the first row is added.
     */
    public int screenWidth = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getString(R.string.title_activity_product_details));
        // The intent must carry extras; if the key is absent the cast yields null and only the
        // layout's default views remain.
        product = (ProductResponseObject) getIntent().getExtras().getSerializable("PRODUCT_TEMPLATE");

        if (product != null) {
            displayProductData(product);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void displayProductData(ProductResponseObject productData) {
        //We set the values of all the fields from the product template here
        TableLayout tl = (TableLayout) findViewById(R.id.tblPdtData);
        tl.setStretchAllColumns(false);
        if (productData != null) {

            //Setting the star rating for the product
            TextView setRating = (TextView) findViewById(R.id.setRating);
            // getRatings() and getRecommendations() must be non-null; a null average or count
            // leaves the layout's text unchanged instead of showing "null".
            if (productData.getRatings().getAvg()!=null) {
                setRating.setText("" + productData.getRatings().getAvg() + "\u2605");
            }

            //Setting the rating count for the product
            TextView ratingCount = (TextView) findViewById(R.id.overallRatingCount);
            if (productData.getRatings().getCount()!=null) {
                ratingCount.setText("(" + productData.getRatings().getCount() + ")");
            }
            TextView totalRecommendations = (TextView) findViewById(R.id.recommendationCount);
            String recommendationCount = productData.getRecommendations().getTotal();
            // A missing total shows as "0"; for example, a total of "12" appears as the label text
            // directly followed by "12".
            totalRecommendations.setText(getString(R.string.total_recommendations_text) + ((recommendationCount == null) ? "0" : recommendationCount));

            //Populating the slider with product images here
            if (productData.getImg() != null) {

                //We set image adapters here
                ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                // The second argument keeps the tabs in sync with the pager's adapter, so the tabs
                // are built when setAdapter runs on the next line.
                tabLayout.setupWithViewPager(viewPager, true);
                viewPager.setAdapter(new SlidingFragmentAdapter(getSupportFragmentManager(), this, productData.getImg(), null, ""));
                // Assumes the adapter makes one tab per image; every tab starts with the grey
                // icon.
                for (int i=0; i<productData.getImg().size(); i++){
                    tabLayout.getTabAt(i).setIcon(R.mipmap.ic_image_outline_grey600_18dp);
                }
                // The first tab starts highlighted when the image list has at least one entry.
                if (tabLayout.getTabCount() > 0) {
                    tabLayout.getTabAt(0).setIcon(R.mipmap.image_outline_color_18dp);
                }

                //Changing image icon on tab change
                tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        tab.setIcon(R.mipmap.image_outline_color_18dp);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        tab.setIcon(R.mipmap.ic_image_outline_grey600_18dp);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                });
            }
            //Getting fields from the template downloaded to be displayed for this product
            ArrayList<FormFieldResponseObject> infoList = productData.getInfo();
            // infoList must be non-null; its size is read once before the loop.
            for (int i = 0, infoListLength = infoList.size(); i < infoListLength; i++) {
                if (infoList.get(i).isShowItem())
                    addRow(tl, infoList.get(i).getTitle() ,  infoList.get(i).getValue(), infoList.get(i).getType());
            }

        }
    }

    /**
     * Adds a row to the product details table, rendering the value according to its type.
     */

    private void addRow(TableLayout tableLayout, final String title, final String body, final String type) {

        // Each row gets 5 pixels of bottom padding to separate it from the next.
        TableRow tr = new TableRow(this);
        tr.setPadding(0, 0, 0, 5);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Re-measured on every row; with a 1080-pixel screen, image and video cells become 540 by
        // 540 and the value column 720 wide.
        screenWidth = metrics.widthPixels;

        TextView left = new TextView(this);
        left.setTypeface(null, Typeface.BOLD);
        left.setText(title);
        left.setMinHeight(1);
        left.setTextColor(Color.parseColor("#606060"));
        left.setPadding(5, 5, 5, 5);
        tr.addView(left);

        TextView right = new TextView(this);

        // The switch matches the exact lower-case type and throws if type is null; types not
        // listed here leave the right view empty, and it is still added below unless the type
        // equals "video" or "image" ignoring case.
        switch (type){
            case "doc" :
                // The click opens LoadFiles with the field value as its URL, so the anchor text
                // below needs no real target.
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equalsIgnoreCase("doc")) {
                            Intent intent = new Intent(ProductDetailsActivity.this, LoadFiles.class);
                            intent.putExtra("URL", body);
                            startActivity(intent);
                        }
                    }
                });
                right.setText(Html.fromHtml("<a href=''>Click here </a>"));
                break;
            case "string" :
            case "date" :
            case "link" :
                // The value is parsed as HTML, so markup in string, date and link fields is
                // rendered, not shown literally.
                right.setText(Html.fromHtml(body));
                break;
            case "image" :
                RelativeLayout layout2 = new RelativeLayout(this);
                // A square cell half the screen wide with weight 1, holding a centred image that
                // fills it.
                layout2.setLayoutParams(new TableRow.LayoutParams(screenWidth/2,screenWidth/2,1.0f));

                ImageView imageView = new ImageView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadImage(body, imageView);
                imageView.setLayoutParams(params);

                layout2.addView(imageView);
                tr.addView(layout2);
                break;
            case "video":
                String youtubeLink = Utils.verifyLinkAndGetYoutubeVideoId(body);
                // The cell is added only when an id can be taken from the value; otherwise the row
                // keeps just its title.
                if (youtubeLink != null && !youtubeLink.isEmpty() && youtubeLink != "") {

                    RelativeLayout layout3 = new RelativeLayout(this);
                    layout3.setLayoutParams(new TableRow.LayoutParams(screenWidth/2,screenWidth/2,1.0f));

                    // One intent is shared by the thumbnail and the play icon; the id extra is set
                    // on each click before starting YoutubePopupActivity.
                    final Intent intent = new Intent(this, YoutubePopupActivity.class);

                    ImageView thumbnail = new ImageView(this);
                    RelativeLayout.LayoutParams thumbparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    thumbparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    thumbnail.setLayoutParams(thumbparams);
                    // The preview is loaded from YouTube's public thumbnail image for the
                    // extracted id.
                    loadImage("https://img.youtube.com/vi/" + youtubeLink +"/0.jpg",thumbnail);


                    // The play icon is added after the thumbnail, so it is drawn on top, centred
                    // over it.
                    ImageView playIcon = new ImageView(this);
                    playIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_video));
                    RelativeLayout.LayoutParams videoparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    videoparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    playIcon.setLayoutParams(videoparams);

                    layout3.addView(thumbnail);
                    layout3.addView(playIcon);
                    tr.addView(layout3);

                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("VIDEO_ID" , youtubeLink);
                            startActivity(intent);
                        }
                    });

                    playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.putExtra("VIDEO_ID" , youtubeLink);
                            startActivity(intent);
                        }
                    });
                }
                break;
        }

        // Image and video cells add their own container to the row, so the plain text view is
        // added only for the other types.
        if (!(type.equalsIgnoreCase("video") || type.equalsIgnoreCase("image"))) {
            if(type.equalsIgnoreCase("link")) {
                // Without a movement method, anchors in the parsed HTML would not react to taps.
                right.setMovementMethod(LinkMovementMethod.getInstance());
                right.setLinksClickable(true);
            }

            right.setMinHeight(1);
            tr.addView(right);
        }
        tr.setMinimumHeight(1);

        // The value column is two thirds of the screen width; with a 1080-pixel screen that gives
        // 720 pixels.
        right.setLayoutParams(new TableRow.LayoutParams(screenWidth * 2 / 3, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        tableLayout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    //Handles the creation and display of the video in an embedded web view
    private TableRow showVideoLayout(String videoUrl, TableRow tr) {
        // Builds a half-screen-wide square cell holding a web view that plays the given video, and
        // returns the row it was added to.
        RelativeLayout layout3 = new RelativeLayout(this);
        layout3.setLayoutParams(new TableRow.LayoutParams(screenWidth/2,screenWidth/2,1.0f));

        String youtubeLink = Utils.verifyLinkAndGetYoutubeVideoId(videoUrl);

        // Any URL is embedded directly in an iframe; when a YouTube id can be extracted, the
        // markup is replaced with YouTube's embed player for that id.
        String html = "<html><body><iframe style=\"border: 0; width: 100%; height: 100%\" src=\"" + videoUrl + "\" " +
                "frameborder=\"0\" " +
                "allowfullscreen></iframe></body></html>";

        if (youtubeLink != null && !youtubeLink.isEmpty() && youtubeLink != "") {
            html = "<iframe class=\"youtube-player\" " +
                    "style=\"border: 0; width: 100%; height: 100%;" +
                    "id=\"ytplayer\" " +
                    "type=\"text/html\" " +
                    "src=\"http://www.youtube.com/embed/" + youtubeLink + "?fs=0\" " +
                    "frameborder=\"0\" " +
                    "autobuffer " +
                    "allowfullscreen" +
                    "</iframe>\n";

        }

        product.getIs_video_autoplay();

        android.webkit.WebView view = new android.webkit.WebView(this);
        RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(viewParam);
        // Navigations inside the page load in this same view rather than being handed to another
        // app.
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                    String url) {
                view.loadUrl(url);
                return true;
            }

        });

        android.webkit.WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setPluginState(android.webkit.WebSettings.PluginState.ON);


        // The markup is loaded with an empty base URL and encoded as UTF-8.
        view.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        layout3.addView(view);
        tr.addView(layout3);

        return tr;
    }

    /**
     * Used for both image cells and video thumbnails.
     */
    private void loadImage(String url, ImageView view) {

        try {
            // Images larger than 1024x800 are scaled down to fit within that size, and smaller ones keep
            // their size. Exceptions thrown while starting the load are logged, and the view is
            // left as it was.
            Picasso.get().load(url).resize(1024, 800).centerInside().onlyScaleDown().into(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives YouTube thumbnail callbacks; each thumbnail view must carry its video id as a
     * String tag before initialization, and the placeholder image is shown until a thumbnail loads
     * or when loading fails.
     */
    public final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        /**
         * The private constructor limits creation to code inside ProductDetailsActivity.
         */
        private ThumbnailListener() {}

        @Override
        public void onInitializationSuccess(
                YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {


            // This listener registers itself for load callbacks before the video is requested, so
            // the error callback below can replace a failed load with the placeholder.
            loader.setOnThumbnailLoadedListener(this);
            view.setImageResource(R.mipmap.video_thumbnail);

            //The video id is carried in the view's tag
            loader.setVideo((String) view.getTag());
        }

        @Override
        public void onInitializationFailure(
                YouTubeThumbnailView view, YouTubeInitializationResult loader) {
            view.setImageResource(R.mipmap.video_thumbnail);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {

        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason loader) {
            view.setImageResource(R.mipmap.video_thumbnail);
        }
    }

    /**
     * Applies the language code, lower-cased, to the application base context's resources; lang
     * must be non-null.
     */
    private void setLocale(String lang) {


        Resources res = getResources();
// Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();
        conf.setLocale(new Locale(lang.toLowerCase())); // API 17+ only.

        // The new configuration carries only the locale and is applied with the base context's
        // current display metrics.
        getApplication().getBaseContext().getResources().updateConfiguration(conf, getApplication().getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Returning true lets the menu be displayed, although no items are inflated into it here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The Home/Up button enabled in onCreate arrives here as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Any item other than action_settings, including Up, navigates back before the default
        // handling runs.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
