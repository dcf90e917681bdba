/*
 * Start-date row handler for ChangeDateDialog. It opens a DatePickerDialog preset to the current
 * start date, and the choice returns through the dialog's dateSetListener.
 */
package com.welnelio.calendar2.view;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class StartDateClickListener implements View.OnClickListener {
    final ChangeDateDialog dialog;

    StartDateClickListener(ChangeDateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dialog.startDate);
        // Calendar and DatePickerDialog both count months from zero, so the month passes through
        // unchanged.
        new DatePickerDialog(dialog.context, dialog.dateSetListener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show();
    }
}
