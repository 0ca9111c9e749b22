/*
 * Runs a ViewPager whose anonymous adapter builds one slide per index of the parallel title and
 * text arrays, while a page listener relabels the shared next button when the last page is
 * selected. The skip button, the next button past the last slide and an onCreate that finds the
 * intro not due all end in launchNextScreen, which clears the flag and replaces this screen.
 */
package com.tc.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tc.storage.SharedData;

/**
 * Intro slides shown while the first-launch flag is set (a fresh install, or "show intro" from
 * Help). Leaving the intro clears the flag and opens Home when logged in, else the login screen.
 */
public class WelcomeActivity extends BaseContextActivity {

    public ViewPager viewPager;
    public Button btnNext;
    /**
     * The two arrays are read together by position, so they must keep the same length; getCount
     * sizes the pager from the titles alone.
     */
    public int[] slideTitles = {R.string.sc_welcome_title_1, R.string.sc_welcome_title_2, R.string.sc_welcome_title_3};
    public int[] slideTexts = {R.string.sc_welcome_text_1, R.string.sc_welcome_text_2, R.string.sc_welcome_text_3};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the first launch the intro is skipped and the next screen opens at once.
        if (!SharedData.isFirstTimeLaunch()) {
            // This runs before setContentView, so viewPager and btnNext stay null on this path;
            // the return keeps the slide setup from running on a finishing activity.
            launchNextScreen();
            return;
        }
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.viewPager);
        btnNext = findViewById(R.id.btnNext);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slideTitles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The key object for each page is the inflated slide itself, because
                // instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflating with attachToRoot false and adding the view on the next line lets the
                // pager own the slide; attaching here as well would add it twice.
                View slide = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.welcome_slide, container, false);
                ((TextView) slide.findViewById(R.id.slideTitle)).setText(slideTitles[position]);
                ((TextView) slide.findViewById(R.id.slideText)).setText(slideTexts[position]);
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages the pager drops out of its range are detached here and rebuilt by
                // instantiateItem when revisited.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last slide's button finishes the intro.
                btnNext.setText(position == slideTitles.length - 1 ? R.string.sc_got_it : R.string.sc_next);
            }
        });
    }

    /**
     * The View parameter only fits the layout's click binding; it is unused, and tests pass null.
     */
    public void skipIntro(View view) {
        launchNextScreen();
    }

    public void nextSlide(View view) {
        int next = viewPager.getCurrentItem() + 1;
        // With three slides, on page 2 next is 3, which is not below 3, so the intro ends instead
        // of paging.
        if (next < slideTitles.length) {
            viewPager.setCurrentItem(next);
        } else {
            launchNextScreen();
        }
    }

    private void launchNextScreen() {
        // Cleared before leaving, so the next launch goes straight past the slides.
        SharedData.setFirstTimeLaunch(false);
        Intent intent = new Intent(this, SharedData.getIsLoggedIn() ? Home.class : LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so back from the next screen does not
        // return to it.
        finish();
    }
}
