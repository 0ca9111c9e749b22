package com.tc.views;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Dialog click listener used by {@link NewDisplay} that only writes a debug log line.
 *
 * @see NewDisplay
 */
class NewDisplayLogClickListener implements DialogInterface.OnClickListener{

    /**
     * Only writes a debug entry under the "MainActivity" tag; nothing else happens on click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        Log.d("MainActivity", "Sending atomic bombs to Jupiter");
    }
}
