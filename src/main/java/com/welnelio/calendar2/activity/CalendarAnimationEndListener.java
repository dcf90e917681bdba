/*
 * Sets up the calendar's month pagers once an animation ends; the start and repeat callbacks do
 * nothing.
 */
package com.welnelio.calendar2.activity;

import android.view.animation.Animation;

class CalendarAnimationEndListener implements Animation.AnimationListener {

	final CalendarActivity activity;

	CalendarAnimationEndListener(CalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only at the end, so pager setup happens after the animation has played.
		activity.setupMonthPagers();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
