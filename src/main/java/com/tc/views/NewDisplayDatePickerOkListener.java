/*
 * Reads the picker's date and builds a "year-month-day" string, passing month and day through
 * NewDisplay.format. It writes that string into the show listener's text field and then closes the
 * dialog.
 */
package com.tc.views;

import android.view.View;
import android.widget.TextView;

class NewDisplayDatePickerOkListener implements View.OnClickListener {

    private final NewDisplayDatePickerShowListener listener;

    NewDisplayDatePickerOkListener(NewDisplayDatePickerShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        //Builds a date-time String to be applied in the field.
        int month = listener.picker.getMonth() + 1; //DatePicker months are zero-based
        // The year goes in as it is; only the month and day pass through NewDisplay.format.
        String dateTime = listener.picker.getYear() + "-" + NewDisplay.format(listener.display, month) + "-" + NewDisplay.format(listener.display, listener.picker.getDayOfMonth());
        listener.text.setText(dateTime);
        listener.dialog.dismiss();
    }
}
