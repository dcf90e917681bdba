/*
 * Applies the date picked for an edited item's start. Both the start-date and end-date fields
 * receive it, formatted with its weekday, and the activity's alarms are refreshed afterwards.
 */
package com.welnelio.calendar2.activity;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class EditStartDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final Calendar calendar;
	final EditStartDateClickListener parent;

	EditStartDateSetListener(final EditStartDateClickListener parent,
			final Calendar calendar) {
		this.parent = parent;
		this.calendar = calendar;
	}

	@Override
	public void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		// Pads month and day to two digits; the zero-based monthOfYear 0 becomes "01" and day 9
		// becomes "09".
		String month = (monthOfYear + 1) > 9 ? "" : "0";
		month = month + (monthOfYear + 1);
		String day = dayOfMonth > 9 ? "" : "0";
		day = day + dayOfMonth;
		String str = year + "-" + month + "-" + day;
		Date date = DateUtils2.parseDate(str, "yyyy-MM-dd");
		if (!TextUtils.isEmpty(str))
			date = DateUtils2.parseDate(str, "yyyy-MM-dd");
		
		// The end date is set to the same day as the start, so after a pick both fields show one
		// date.
		parent.activity.dateB_two.setText(DateUtils2.formatWithWeekday(date));
		parent.activity.dateB.setText(DateUtils2.formatWithWeekday(date));
		ScheduleHelper.hapticFeedback(view);
		// Alarms are refreshed only after both date fields hold the new value.
		parent.activity.refreshAlarm();
	}

}
