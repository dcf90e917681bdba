/*
 * Writes the picked end time for a new item onto its end-time button as zero-padded HH:mm text.
 */
package com.welnelio.calendar2.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welnelio.calendar2.sync.ScheduleHelper;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final EndTimeClickListener parent;

	EndTimeSetListener(EndTimeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// Values below 10 get a leading zero, so 9 and 0 display as "09:00".
		String hour = hourOfDay > 9 ? "" : "0";
		hour += hourOfDay;
		String min = minute > 9 ? "" : "0";
		min += minute;
		parent.activity.endTimeButton.setText(hour + ":" + min);
		ScheduleHelper.hapticFeedback(view);
	}
}
