/*
 * Opens a date picker seeded from the start-date button's current text. The shared Calendar is
 * handed to DateSetListener, which writes the chosen date back into it and updates the activity's
 * date buttons.
 */
package com.welnelio.calendar2.activity;

import android.app.DatePickerDialog;
import android.view.View;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class AgendaDatePickerListener implements View.OnClickListener {

  final AgendaActivity activity;

  AgendaDatePickerListener(AgendaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View v) {
    ScheduleHelper.hapticFeedback(v);
    String startDateText = activity.startDateButton.getText().toString();
    // The button text must parse with the "yyyy-MM-dd" pattern, because the picker's initial year,
    // month and day are all read from the parsed date.
    Date startDate = DateUtils2.parseDate(startDateText, "yyyy-MM-dd");
    final Calendar cal = Calendar.getInstance();
    cal.setTime(startDate);
    // Calendar.MONTH is zero-based, as the dialog expects, so it is passed through without
    // adjustment.
    DatePickerDialog picker = new DatePickerDialog(activity, new DateSetListener(this, cal),
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH));
    picker.show();
  }
}
