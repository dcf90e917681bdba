/*
 * Applies a picked start time on the new-item form and sets the end one hour later. When that hour
 * reaches 24, the end date moves to the day after the start date. The alarm view is updated
 * afterwards.
 */
package com.welnelio.calendar2.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final TimePickerClickListener listener;

	StartTimeSetListener(TimePickerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String hour = hourOfDay > 9 ? "" : "0";
		hour += hourOfDay;
		String min = minute > 9 ? "" : "0";
		min += minute;
		listener.activity.startTimeButton.setText(hour + ":" + min);
		// For example, a start of 08:30 gives an end of 09:30, while 23:10 gives hour 24, which
		// wraps to 00:10 with the next day's date.
		hourOfDay += 1;
		if (hourOfDay >= 24) {
			// The next day is computed from the start-date button, not from the end date.
			Date date = DateUtils2.parseDate(listener.activity.startDateButton
					.getText().toString(), "yyyy-MM-dd");
			hourOfDay = 0;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			listener.activity.endDateButton.setText(DateUtils2
					.formatWithWeekday(calendar.getTime()));
		}
		hour = hourOfDay > 9 ? "" : "0";
		hour += hourOfDay;
		listener.activity.endTimeButton.setText(hour + ":" + min);
		ScheduleHelper.hapticFeedback(view);
		listener.activity.updateAlarmView();
	}
}
