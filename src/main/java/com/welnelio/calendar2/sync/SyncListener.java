package com.welnelio.calendar2.sync;

/**
 * SyncTask calls shouldSync on its background thread and onSyncFinished on the UI thread.
 */
public interface SyncListener {

	public boolean shouldSync(String val1, String val2);
	public void onSyncFinished(boolean success);
}
