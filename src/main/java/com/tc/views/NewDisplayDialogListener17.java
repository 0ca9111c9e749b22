package com.tc.views;

import android.content.DialogInterface;

/**
 * Dialog click listener used by {@link NewDisplay} that does nothing on click.
 *
 * @see NewDisplay
 */
class NewDisplayDialogListener17 implements DialogInterface.OnClickListener {

    /**
     * Left empty, so a click has no effect beyond the dialog's own default behavior.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
