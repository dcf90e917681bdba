/*
 * Receives the date picked for an edited item's end and writes it into the end-date field of the
 * AgendaActivityEdit. The activity is reached through the click listener that opened the picker,
 * and the date is formatted with its weekday.
 */
package com.welnelio.calendar2.activity;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class EditEndDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final Calendar calendar;
	final EditEndDateClickListener parent;

	EditEndDateSetListener(final EditEndDateClickListener parent,
			final Calendar calendar) {
		this.parent = parent;
		this.calendar = calendar;
	}

	@Override
	public void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {

		// Keeps the shared Calendar in step with the picked date.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		// Month and day are zero-padded to two digits; DatePicker months are zero-based, so
		// monthOfYear 2 becomes "03" and day 5 becomes "05".
		String month = (monthOfYear + 1) > 9 ? "" : "0";
		month = month + (monthOfYear + 1);
		String day = dayOfMonth > 9 ? "" : "0";
		day = day + dayOfMonth;
		String str = year + "-" + month + "-" + day;
		Date date = DateUtils2.parseDate(str, "yyyy-MM-dd");
		Date endDate;
		if (!TextUtils.isEmpty(str))
			endDate = DateUtils2.parseDate(str, "yyyy-MM-dd");
		else
			endDate = date;
		parent.activity.dateB_two
				.setText(DateUtils2.formatWithWeekday(endDate));
		ScheduleHelper.hapticFeedback(view);

	}

}
