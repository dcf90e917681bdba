/*
 * Turns each click on the view it is attached to into a schedule sync on the activity.
 */
package com.welnelio.calendar2.activity;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final CalendarActivity activity;

	ButtonClickListener(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.syncSchedules();
	}
}
