/*
 * AsyncTask that defers alarm recovery. Its background step starts a one-shot Timer that runs
 * RecoverTimeoutTask after two minutes and then cancels the timer, and it returns true at once.
 * onPostExecute then calls stopSelf, so the service stops before the delayed recovery runs.
 */
package com.welnelio.calendar2.service;

import android.os.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;

class AlarmRecoverTask extends AsyncTask {
	final AlarmRecoverService service;

	AlarmRecoverTask(AlarmRecoverService service) {
		this.service = service;
	}

	protected Boolean scheduleTimeout(String... params) {
		final TimerTask task = new RecoverTimeoutTask(this);
		final Timer timer = new Timer();
		long delay = 2 * 60 * 1000; // 2分钟
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Cancelling in finally ends the timer's thread even if recovery throws.
					timer.cancel();
				}
			}
		}, delay);

		return true;
	}

	protected void finishService(Boolean result) {
		super.onPostExecute(result);
		this.service.stopSelf();
	}

	// 异步执行
	@Override
	protected Object doInBackground(Object... params) {
		return this.scheduleTimeout((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.finishService((Boolean) result);
	}
}
