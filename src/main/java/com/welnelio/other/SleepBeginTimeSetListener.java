/*
 * Writes the time picked for the begin field back into it as zero-padded HH:mm, so hour 7 and
 * minute 5 become "07:05", the form the picker parses next time.
 */
package com.welnelio.other;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

class SleepBeginTimeSetListener implements TimePickerDialog.OnTimeSetListener {
		final SleepBeginPickerClickListener owner;
		private final EditText text;
		SleepBeginTimeSetListener(SleepBeginPickerClickListener owner, EditText text) {
			this.owner = owner;
			this.text = text;
		}

		public void onTimeSet(TimePicker view, int hour, int minute) {
			text.setText(String.format("%1$02d:%2$02d", hour, minute));
		}
	}
