/*
 * Opens a 24-hour TimePickerDialog seeded from the begin field's text and writes the chosen time
 * back through SleepBeginTimeSetListener.
 */
package com.welnelio.other;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

class SleepBeginPickerClickListener implements View.OnClickListener {

	final SleepSettingClickListener owner;
	private final EditText text;
	SleepBeginPickerClickListener(SleepSettingClickListener owner, EditText text) {
		this.owner = owner;
		this.text = text;
	}

	public void onClick(View v) {
		SleepBeginTimeSetListener listener = new SleepBeginTimeSetListener(this, text);
		// The text needs two numeric parts around a colon, so "22:30" seeds hour 22 and minute 30.
		// Any other text throws from parseInt or the indexing.
		String[] time = text.getText().toString().split(":");
		new TimePickerDialog(owner.activity, listener, Integer.parseInt(time[0]),
				Integer.parseInt(time[1]), true).show();
	}
}
