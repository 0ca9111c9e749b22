/*
 * Holds the NewDisplay, dialog, picker and target field for the date dialog. Once the dialog is
 * shown, it wires the OK and Cancel buttons to listeners that read these public fields back from
 * this instance.
 */
package com.tc.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

class NewDisplayDatePickerShowListener implements DialogInterface.OnShowListener {

    /**
     * These fields are public final so the OK and Cancel listeners can reach them through the
     * instance passed to their constructors.
     */
    public final NewDisplay display;
    public final AlertDialog dialog;
    public final DatePicker picker;
    public final EditText text;

    NewDisplayDatePickerShowListener(NewDisplay display, AlertDialog dialog, DatePicker picker, EditText text) {

        this.display = display;
        this.dialog = dialog;
        this.picker = picker;
        this.text = text;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        //The dialog's buttons exist once it is shown, so their listeners are attached here.
        View okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        View cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        okButton.setOnClickListener(new NewDisplayDatePickerOkListener(this));
        cancelButton.setOnClickListener(new NewDisplayDatePickerCancelListener(this));
    }
}
