/*
 * Finishes the calendar activity whenever a dialog it is attached to receives the Back key.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final CalendarActivity activity;
	
	BackKeyListener(CalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
		}
		// Returning false leaves the key event unconsumed, so the dialog still handles it as well.
		return false;
	}

}
