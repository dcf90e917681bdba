/*
 * Closes the calendar screen it was built with when the clicked view fires, by calling finish on
 * that activity.
 */
package com.welnelio.calendar2.activity;

import android.view.View;

/**
 * 关闭Activity
 */
class CalendarCloseListener implements View.OnClickListener {
	final CalendarActivity calendarActivity;

	CalendarCloseListener(CalendarActivity calendaractivity) {
		calendarActivity = calendaractivity;
	}

	@Override
	public void onClick(View view) {
		calendarActivity.finish();
	}
}
