package com.welnelio;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer thread. Starting from 5000, it sends nine 1001 messages (4500 down to 500),
 * then 1000 on the tenth tick at about 5 s, and stops.
 */
class CountdownTask extends TimerTask {
	final MainActivity activity;
	private final Timer timer;

	CountdownTask(MainActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		Message msg = new Message();
		if (this.activity.countdownDelay > 500) {
			msg.what = 1001;
			this.activity.countdownDelay -= 500;
			this.activity.handler.sendMessage(msg);
		} else {
			msg.what = 1000;
			this.activity.handler.sendMessage(msg);
			this.timer.cancel();
		}

	}
}
