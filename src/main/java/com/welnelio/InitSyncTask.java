package com.welnelio;

import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.util.CallLogManager;

/**
 * Runs on its own thread. It replaces the stored contacts wholesale and then rebuilds call stats.
 * Between deleteAll and insertAll, the table is empty.
 */
class InitSyncTask implements Runnable {
	private final CallLogManager callLogManager;
	private final ContactDao contactDao;
	private final ContactQueryHelper contactQueryHelper;
	final MainActivity activity;

	InitSyncTask(MainActivity activity, ContactDao contactDao,
			ContactQueryHelper contactQueryHelper,
			CallLogManager callLogManager) {
		this.activity = activity;
		this.contactDao = contactDao;
		this.contactQueryHelper = contactQueryHelper;
		this.callLogManager = callLogManager;
	}

	@Override
	public void run() {
		this.contactDao.deleteAll();
		this.contactDao.insertAll(this.contactQueryHelper
				.loadContactsWithPhone());
		this.callLogManager.rebuildCallStats();
	}
}
