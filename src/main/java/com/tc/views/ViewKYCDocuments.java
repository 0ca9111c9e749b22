/*
 * Shows the KYC documents named in the starting intent as swipeable pages, and any action-bar
 * item, the up arrow included, leaves the screen.
 */
package com.tc.views;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.tc.adapters.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * Pages through uploaded KYC documents. IMAGES_LIST holds the document URLs and IMAGES_TIME their
 * upload times, index for index.
 */
public class ViewKYCDocuments extends BaseContextActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_kyc_documents);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.sc_title_view_documents));

        ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("IMAGES_LIST");
        ArrayList<String> imagesTime = (ArrayList<String>) getIntent().getSerializableExtra("IMAGES_TIME");
        // If either list is missing from the intent, the pager gets no adapter and the screen
        // stays empty rather than failing on a null list.
        if (images != null && imagesTime != null) {
            ViewPager viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), images, imagesTime));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is treated as a back press, so the screen closes whichever item was
        // tapped.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
