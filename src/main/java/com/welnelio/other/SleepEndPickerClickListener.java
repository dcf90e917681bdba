/*
 * Opens a 24-hour TimePickerDialog seeded from the end field's text and writes the chosen time
 * back through SleepEndTimeSetListener.
 */
package com.welnelio.other;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

class SleepEndPickerClickListener implements View.OnClickListener {

	final SleepSettingClickListener owner;
	private final EditText text;
	SleepEndPickerClickListener(SleepSettingClickListener owner, EditText text) {
		this.owner = owner;
		this.text = text;
	}

	public void onClick(View v) {
		SleepEndTimeSetListener listener = new SleepEndTimeSetListener(this, text);
		// The text needs two numeric parts around a colon, so "07:00" seeds hour 7 and minute 0.
		// Any other text throws from parseInt or the indexing.
		String[] time = text.getText().toString().split(":");
		new TimePickerDialog(owner.activity, listener, Integer.parseInt(time[0]),
				Integer.parseInt(time[1]), true).show();
	}
}
