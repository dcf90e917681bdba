/*
 * Gives the send-SMS area a pressed background while a finger is down or moving on it. Any other
 * action, such as up or cancel, resets the background to transparent.
 */
package com.welnelio.pim;

import android.view.MotionEvent;
import android.view.View;

import com.welnelio.exchange2.R;

//Item按下时高亮背景
class ItemTouchHighlightListener implements View.OnTouchListener {
	final CallLogDetailAdapter adapter;

	ItemTouchHighlightListener(CallLogDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
		case MotionEvent.ACTION_MOVE: // 移动
			v.setBackgroundColor(adapter.activity.getResources().getColor(
					R.color.color_click_bg));
			break;
		default:
			v.setBackgroundColor(adapter.activity.getResources().getColor(
					android.R.color.transparent));
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click listener still fires.
		return false;
	}

}
