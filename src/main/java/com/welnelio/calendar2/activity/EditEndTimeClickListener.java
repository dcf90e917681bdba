/*
 * Opens a 24-hour time picker for an edited item's end time, starting from the HH:mm text in the
 * end-time field; EditEndTimeSetListener writes the chosen time back.
 */
package com.welnelio.calendar2.activity;

import android.app.TimePickerDialog;
import android.view.View;

import com.welnelio.calendar2.sync.ScheduleHelper;

class EditEndTimeClickListener implements View.OnClickListener {

	final AgendaActivityEdit activity;

	EditEndTimeClickListener(AgendaActivityEdit agendaActivityEdit) {
		this.activity = agendaActivityEdit;
	}

	@Override
	public void onClick(final View view) {
		ScheduleHelper.hapticFeedback(view);
		final String time = String.valueOf(activity.timeB_two.getText());
		// The field must hold hour and minute separated by a colon, so "09:30" gives 9 and 30;
		// other text makes the parsing throw.
		final String[] ts = time.split(":");
		int mHour = Integer.valueOf(ts[0]);
		int mMinute = Integer.valueOf(ts[1]);
		TimePickerDialog timePickerDialog = new TimePickerDialog(activity,
				new EditEndTimeSetListener(this), mHour, mMinute, true);
		timePickerDialog.show();
	}

}
