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
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, monthOfYear);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    int new_monthOfYear = monthOfYear + 1;
    String m = new_monthOfYear > 9 ? "" : "0";
    String d = dayOfMonth > 9 ? "" : "0";
    String startdate = String.valueOf(year) + "-" + m + new_monthOfYear + "-" + d + dayOfMonth;
    Date date = DateUtils2.parseDate(startdate, "yyyy-MM-dd");
    if (!TextUtils.isEmpty(startdate)) {
      date = DateUtils2.parseDate(startdate, "yyyy-MM-dd");
    }
    listener.activity.startDateButton.setText(DateUtils2.formatWithWeekday(date));
    listener.activity.endDateButton.setText(DateUtils2.formatWithWeekday(date));
    ScheduleHelper.hapticFeedback(view);
    listener.activity.updateAlarmView();
  }
}
