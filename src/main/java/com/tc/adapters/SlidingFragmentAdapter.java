/*
 * Supplies the fragments for a pager that shows a company's images first and its promotional items
 * after them. getCount adds the promotional count only when that list is non-null and non-empty.
 * getItem maps each position to an image, or to a promotional item whose type picks the fragment
 * class.
 */
package com.tc.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tc.beans.FormFieldResponseObject;
import com.tc.fragments.ImageFragment;
import com.tc.fragments.TextFragment;
import com.tc.fragments.VideoFragment;

import java.util.ArrayList;

public class SlidingFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<String> IMAGES;
    private ArrayList<FormFieldResponseObject> promotional_data;
    private LayoutInflater inflater;
    private String companyName;

    public SlidingFragmentAdapter(FragmentManager fm, Context context, ArrayList<String> IMAGES, ArrayList<FormFieldResponseObject> promotional_data, String companyName) {
        super(fm);
        this.context = context;
        this.IMAGES = IMAGES;
        this.promotional_data = promotional_data;
        this.companyName = companyName;
    }

    @Override
    public int getCount() {
        // IMAGES must not be null; a null or empty promotional list leaves only the image pages.
        if (promotional_data != null && promotional_data.size() > 0) {

            return IMAGES.size() + promotional_data.size();

        } else {

            return IMAGES.size();
        }

    }

    @Override
    public Fragment getItem(int position) {
        if(position<=IMAGES.size()-1){
            // FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
            // position, so each call creates a new fragment.
            return ImageFragment.newInstance(IMAGES.get(position),context);
        }else {
            // Promotional items are indexed by position minus the image count, e.g. with 3 images
            // and 2 items, position 4 is item 1; the type strings match case-sensitively.
            if("image".equals(promotional_data.get(position - IMAGES.size()).getType())) {
                return ImageFragment.newInstance(promotional_data.get(position - IMAGES.size()).getValue(), context);
            }else if("video".equals(promotional_data.get(position - IMAGES.size()).getType())) {
                return VideoFragment.newInstance(promotional_data.get(position - IMAGES.size()).getValue(), context,0);
            }else if("string".equals(promotional_data.get(position - IMAGES.size()).getType())) {
                return TextFragment.newInstance(promotional_data.get(position - IMAGES.size()).getValue(), companyName, context);
            }
        }
        // Reached only for a promotional type that is missing or other than image, video or string;
        // such an item gets an empty page.
        return new Fragment();
    }
}
