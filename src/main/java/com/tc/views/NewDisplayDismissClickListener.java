package com.tc.views;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener used by {@link NewDisplay} that dismisses the given dialog.
 *
 * @see NewDisplay
 */
class NewDisplayDismissClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; every click on the attached view dismisses this same dialog.
     */
    private final AlertDialog dialog;

    /**
     * The dialog must be non-null, since onClick dismisses it without a check.
     */
    NewDisplayDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        //Dismisses the dialog when this event is fired as it will be an event that requires the dialog to be closed.
        dialog.dismiss();
    }
}
