/*
 * Service that runs one background schedule sync per start request. onCreate wires the
 * application, its database, an AccountDao, an HttpClient and a SystemDao into fields. onStart
 * then launches ScheduleSyncTask, which reads those fields and stops the service when it is done.
 */
package com.welnelio.calendar2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.util.HttpClient;

public class DownloadScheduleService extends Service {

	private DatabaseManager dataStore;
	/**
	 * Package-visible so ScheduleSyncTask can read the default account, network state and
	 * access-time store directly.
	 */
	AccountDao scheduleProvider;
	HttpClient notifier;
	SystemDao accessTimeStore;
	ExchangeApp app;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.app = (ExchangeApp) this.getApplication();
		this.dataStore = this.app.getDatabase();
		this.scheduleProvider = new AccountDao(this.dataStore);
		this.notifier = new HttpClient(this);
		this.accessTimeStore = new SystemDao(this.dataStore);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		new ScheduleSyncTask(this).execute(new String[0]);
	}

}
