/*
 * Handler callback of the week screen that reacts only to LOAD_ERROR, with a toast.
 */
package com.welnelio.assistant.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;

/**
 * 一周行程加载出错（msg.what 为 3，由 ScheduleWeekListTask 发出）时提示
 */
class WeekListHandler implements Handler.Callback {
	static final int LOAD_ERROR = 3;

	final AssistantWeekListActivity activity;

	WeekListHandler(AssistantWeekListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == LOAD_ERROR) {
			Toast.makeText(activity, R.string.assistant_msg_itinerary_failed, Toast.LENGTH_SHORT).show();
			return true;
		}
		// Other codes return false and are left to the Handler's own handleMessage.
		return false;
	}
}
