package com.welnelio;

import android.os.Message;
import android.view.View;

/**
 * A tap skips the wait by sending the same launch message (1000) the timers send.
 */
class StartClickListener implements View.OnClickListener {
	final MainActivity activity;

	StartClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Message msg = new Message();
		msg.what = 1000;
		this.activity.handler.sendMessage(msg);
	}
}
