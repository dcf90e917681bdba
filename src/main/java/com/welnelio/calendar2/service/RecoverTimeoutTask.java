/*
 * Timer task that calls recoverAlarms on the service held by its AlarmRecoverTask.
 */
package com.welnelio.calendar2.service;

import java.util.TimerTask;

class RecoverTimeoutTask extends TimerTask {
	final AlarmRecoverTask task;

	RecoverTimeoutTask(AlarmRecoverTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.service.recoverAlarms();
	}
}
