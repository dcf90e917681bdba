/*
 * Callback pair driven by SyncTask: shouldSync runs on the background thread with the two string
 * arguments and returns the task result, and onSyncFinished receives that result once the task
 * completes.
 */
package com.welnelio.calendar2.sync;

public interface SyncListener {

	public boolean shouldSync(String account, String loadTime);
	public void onSyncFinished(boolean success);
}
