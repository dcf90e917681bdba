package com.welnelio;

import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.util.CallLogManager;

/**
 * Runs on its own thread. It replaces the stored contacts wholesale and then rebuilds call stats.
 * Between deleteAll and insertAll, the table is empty.
 */
class InitSyncTask implements Runnable {
	private final CallLogManager syncTask;
	private final ContactDao callLogIdStore;
	private final ContactQueryHelper callLogProvider;
	final MainActivity activity;

	InitSyncTask(MainActivity activity, ContactDao callLogIdStore,
			ContactQueryHelper callLogProvider,
			CallLogManager syncTask) {
		this.activity = activity;
		this.callLogIdStore = callLogIdStore;
		this.callLogProvider = callLogProvider;
		this.syncTask = syncTask;
	}

	@Override
	public void run() {
		this.callLogIdStore.deleteAll();
		this.callLogIdStore.insertAll(this.callLogProvider
				.loadContactsWithPhone());
		this.syncTask.rebuildCallStats();
	}
}
