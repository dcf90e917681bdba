/*
 * Receives the date chosen in the picker opened by AgendaDatePickerListener. It sets both the
 * start and end buttons of the agenda screen to that date, then refreshes the activity's alarm
 * view.
 */
package com.welnelio.calendar2.activity;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

  final AgendaDatePickerListener listener;
  private final Calendar calendar;

  DateSetListener(AgendaDatePickerListener dateSetListener, Calendar calendar) {
    this.listener = dateSetListener;
    this.calendar = calendar;
  }

  @Override
  public void onDateSet(DatePicker view, int year,
      int monthOfYear, int dayOfMonth) {
    // Writes the chosen date back into the Calendar shared with the picker, so that object now
    // holds the user's selection.
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, monthOfYear);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    // The picker's month is zero-based, so it is shifted by one, and month and day are padded to
    // two digits. For example, year 2024, monthOfYear 2 and day 5 give "2024-03-05".
    int month = monthOfYear + 1;
    String monthPad = month > 9 ? "" : "0";
    String dayPad = dayOfMonth > 9 ? "" : "0";
    String dateText = String.valueOf(year) + "-" + monthPad + month + "-" + dayPad + dayOfMonth;
    Date date = DateUtils2.parseDate(dateText, "yyyy-MM-dd");
    if (!TextUtils.isEmpty(dateText)) {
      date = DateUtils2.parseDate(dateText, "yyyy-MM-dd");
    }
    // Start and end are both set to the same chosen day. updateAlarmView then runs after the
    // buttons change, so it sees the new dates.
    listener.activity.startDateButton.setText(DateUtils2.formatWithWeekday(date));
    listener.activity.endDateButton.setText(DateUtils2.formatWithWeekday(date));
    ScheduleHelper.hapticFeedback(view);
    listener.activity.updateAlarmView();
  }
}
