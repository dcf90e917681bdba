/*
 * Applies a picked start time to an edited item and sets the end time one hour later. When that
 * hour reaches 24, the end rolls to the next day. The alarms are refreshed afterwards.
 */
package com.welnelio.calendar2.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class EditStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final EditStartTimeClickListener parent;

	EditStartTimeSetListener(EditStartTimeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String hour = hourOfDay > 9 ? "" : "0";
		hour += hourOfDay;
		String min = minute > 9 ? "" : "0";
		min += minute;
		parent.activity.timeB.setText(hour + ":" + min);
		// For example, a start of 22:15 gives an end of 23:15, while 23:40 gives hour 24, which
		// wraps to 00:40 on the following day.
		hourOfDay += 1;
		if (hourOfDay >= 24) {
			// The next day is counted from the start-date field, not from the current end date.
			Date date = DateUtils2.parseDate(parent.activity.dateB
					.getText().toString(), "yyyy-MM-dd");
			hourOfDay = 0;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			parent.activity.dateB_two.setText(DateUtils2
					.formatWithWeekday(calendar.getTime()));
		}
		hour = hourOfDay > 9 ? "" : "0";
		hour += hourOfDay;
		parent.activity.timeB_two.setText(hour + ":" + min);
		ScheduleHelper.hapticFeedback(view);
		parent.activity.refreshAlarm();
	}
}
