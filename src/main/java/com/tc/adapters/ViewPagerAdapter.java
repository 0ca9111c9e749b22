/*
 * Serves one KYCDocumentsFragment per image to a pager, pairing each image with the entry at the
 * same index in imagesTime.
 */
package com.tc.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tc.views.KYCDocumentsFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter
{
 private List<String> images,imagesTime;
    public ViewPagerAdapter(FragmentManager fm,List<String> images,List<String> imagesTime)
    {
        super(fm);
        this.images=images;
        this.imagesTime=imagesTime;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // imagesTime must be at least as long as images, or this index throws.
        return KYCDocumentsFragment.getInstance(images.get(position),imagesTime.get(position));
    }
}
