/*
 * Writes the picked end time of an edited item into its end-time field as zero-padded HH:mm text.
 */
package com.welnelio.calendar2.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.welnelio.calendar2.sync.ScheduleHelper;

class EditEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final EditEndTimeClickListener parent;

	EditEndTimeSetListener(EditEndTimeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// Values below 10 get a leading zero, so hour 7 and minute 5 display as "07:05".
		String hour = hourOfDay > 9 ? "" : "0";
		hour += hourOfDay;
		String min = minute > 9 ? "" : "0";
		min += minute;
		parent.activity.timeB_two.setText(hour + ":" + min);
		ScheduleHelper.hapticFeedback(view);
	}
}
