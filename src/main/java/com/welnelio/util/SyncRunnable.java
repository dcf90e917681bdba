/*
 * Runs syncClientOperates for the given SyncManager on the thread startSync creates.
 */
package com.welnelio.util;

class SyncRunnable implements Runnable{
	
	final SyncManager syncManager;

	SyncRunnable(SyncManager syncManager) {
		this.syncManager=syncManager;
	}


	@Override
	public void run() {
		this.syncManager.syncClientOperates();
	}
	
	
}
