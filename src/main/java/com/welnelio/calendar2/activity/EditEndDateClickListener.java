/*
 * Opens a date picker for the end date of an item being edited, starting from the date in the
 * activity's end-date field. The picked date goes to EditEndDateSetListener, which writes it back
 * into that same field.
 */
package com.welnelio.calendar2.activity;

import android.app.DatePickerDialog;
import android.view.View;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class EditEndDateClickListener implements View.OnClickListener {

	final AgendaActivityEdit activity;

	EditEndDateClickListener(AgendaActivityEdit agendaActivityEdit) {
		activity = agendaActivityEdit;
	}

	@Override
	public void onClick(final View view) {
		ScheduleHelper.hapticFeedback(view);
		// The field text is parsed with the pattern yyyy-MM-dd, and the result seeds the picker's
		// year, month and day.
		Date date = DateUtils2.parseDate(activity.dateB_two.getText()
				.toString(), "yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int yearValue = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
		int monthOfYearValue = calendar.get(Calendar.MONTH);
		int dayOfMonthValue = calendar.get(Calendar.DAY_OF_MONTH);
		// The same Calendar instance is handed to the set listener, which updates it with the
		// picked date.
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
				new EditEndDateSetListener(this, calendar), yearValue,
				monthOfYearValue, dayOfMonthValue);
		datePickerDialog.show();

	}

}
