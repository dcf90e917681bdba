/*
 * Opens a date picker from the new-item form, seeded from the date on the end-date button, and
 * passes the picked date to StartDateSetListener.
 */
package com.welnelio.calendar2.activity;

import android.app.DatePickerDialog;
import android.view.View;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;

class StartDateClickListener implements View.OnClickListener {

	final AgendaActivity activity;

	StartDateClickListener(AgendaActivity agendaActivity) {
		activity = agendaActivity;
	}

	@Override
	public void onClick(final View view) {
		ScheduleHelper.hapticFeedback(view);
		
		// The initial date comes from endDateButton and is parsed with yyyy-MM-dd.
		Date date = DateUtils2.parseDate(activity.endDateButton.getText().toString(), "yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int yearValue = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, matching DatePickerDialog.
		int monthOfYearValue = calendar.get(Calendar.MONTH);
		int dayOfMonthValue = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
				new StartDateSetListener(this, calendar), yearValue,
				monthOfYearValue, dayOfMonthValue);
		datePickerDialog.show();
		
	}

}
