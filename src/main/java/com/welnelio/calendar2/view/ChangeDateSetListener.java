/*
 * Receives the date chosen in the picker and makes it the dialog's new start date. The end date
 * then follows from it, and both are shown again.
 */
package com.welnelio.calendar2.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class ChangeDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ChangeDateDialog dialog;

    ChangeDateSetListener(ChangeDateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are replaced, so the current time of day carries into the new
        // start date; the month is zero-based in both DatePicker and Calendar.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        dialog.setStartDate(cal.getTime());
        dialog.refreshDates();
    }
}
