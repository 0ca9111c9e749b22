package com.tc.views;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener used by {@link NewDisplay} that ignores all page events.
 *
 * @see NewDisplay
 */
class NewDisplayPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Scroll and selection callbacks are empty, so attaching this listener changes no paging
     * behavior.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    //No use yet, but as this is an interface an empty method needs to be defined
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
