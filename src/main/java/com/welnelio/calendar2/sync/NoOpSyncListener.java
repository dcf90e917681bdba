/*
 * Default SyncListener installed by SyncTask: shouldSync returns false and onSyncFinished does
 * nothing, so a task run without setListener reports a false result.
 */
package com.welnelio.calendar2.sync;

class NoOpSyncListener implements SyncListener {

	final SyncTask task;

	NoOpSyncListener(SyncTask syncTask) {
		task = syncTask;
	}

	@Override
	public boolean shouldSync(String account, String loadTime) {
		return false;
	}

	@Override
	public void onSyncFinished(boolean success) {

	}

}
