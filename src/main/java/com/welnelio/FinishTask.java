package com.welnelio;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Effectively one-shot despite the periodic schedule. The first run, at 500 ms, sends 1000 and
 * cancels the timer.
 */
class FinishTask extends TimerTask {
	final MainActivity activity;
	private final Timer timer;

	FinishTask(MainActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1000;
		this.activity.handler.sendMessage(msg);
		timer.cancel();
	}

}
