/*
 * Colours the SMS area of a phone row while a finger is down or moving on it, and clears it to
 * transparent on any other touch action, such as release or cancel.
 */
package com.welnelio.pim;

import android.view.MotionEvent;
import android.view.View;

import com.welnelio.exchange2.R;

class HighlightTouchListener implements View.OnTouchListener {

		final PhoneDetailsAdapter adapter;
		HighlightTouchListener(PhoneDetailsAdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				v.setBackgroundColor(adapter.activity.getResources()
						.getColor(R.color.color_click_bg));
				break;

			default:
				v.setBackgroundColor(adapter.activity.getResources()
						.getColor(android.R.color.transparent));
				break;
			}
			return false; // 不消费触摸事件，点击事件仍会触发
		}

	}
