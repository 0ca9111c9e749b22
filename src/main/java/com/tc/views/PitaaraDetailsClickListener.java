package com.tc.views;

import android.view.View;

/**
 * Listener handling click on Reward detail page
 */

class PitaaraDetailsClickListener implements View.OnClickListener {

    /**
     * Does nothing. Clicks routed to this listener are ignored.
     */
    @Override
    public void onClick(View view) {

    }

}
