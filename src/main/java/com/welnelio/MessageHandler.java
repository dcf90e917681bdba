package com.welnelio;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Runs on the thread that created it, so the launch and the text update happen on the UI thread.
 * 1001 shows the seconds left, rounded up; for example, 4500 ms shows 5.
 */
class MessageHandler extends Handler {
	final MainActivity activity;
	private final TextView statusText;

	MessageHandler(MainActivity activity, TextView textView) {
		this.activity = activity;
		this.statusText = textView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			// A tap and the timer both send 1000; the screen is opened once, by the first.
			if (!this.activity.isFinishing())
				this.activity.launchMainScreen();
			break;
		case 1001:
			int secs = (int) Math.ceil((double) this.activity.countdownDelay
					/ 1000.0);
			this.statusText.setText("初始化完成 ... " + secs + "秒后进入");
			break;
		}
	}
}
