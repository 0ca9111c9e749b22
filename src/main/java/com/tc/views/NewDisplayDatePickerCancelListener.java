/*
 * Closes the date picker dialog held by the shared show listener and leaves the text field
 * unchanged.
 */
package com.tc.views;

import android.view.View;

class NewDisplayDatePickerCancelListener implements View.OnClickListener {

    private final NewDisplayDatePickerShowListener listener;

    NewDisplayDatePickerCancelListener(NewDisplayDatePickerShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        listener.dialog.dismiss();
    }
}
