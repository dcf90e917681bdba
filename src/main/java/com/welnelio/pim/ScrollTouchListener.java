/*
 * When a touch ends while fastScrollState is 3, schedules the activity's hideViewRunnable one
 * second later; it returns false, so the list still handles the touch.
 */
package com.welnelio.pim;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

	ScrollTouchListener(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (activity.fastScrollState == 3) {
				activity.handler.postDelayed(activity.hideViewRunnable, 1000);
			}
		}
		return false;
	}

	final PimActivity activity;
}
