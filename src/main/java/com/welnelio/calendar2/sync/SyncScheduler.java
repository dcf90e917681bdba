/*
 * Lazily created singleton that starts DownloadScheduleService when the stored schedule access
 * time is 0 or more than two hours old, unless the current time falls inside the configured sleep
 * period. The sleep setting is read from ConfigDao as flag|HH:mm|HH:mm and compared against
 * today's date.
 */
package com.welnelio.calendar2.sync;

import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.service.DownloadScheduleService;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;

import java.util.Date;

public class SyncScheduler {

	private DatabaseManager database;
	private ExchangeApp app;
	private static SyncScheduler instance;

	private SyncScheduler() {
		app = ExchangeApp.getInstance();
		database = app.getDatabase();
	}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static SyncScheduler getInstance() {
		if (instance == null) {
			instance = new SyncScheduler();
		}
		return instance;
	}

	private boolean isInSleepPeriod() {
		boolean sleep = false;
		ConfigDao config = new ConfigDao(database);
		// For a value of 1|22:00|06:00 the flag is 1, start is 22:00 and end is 06:00; a value
		// with fewer than three parts or non-numeric fields throws out of this method.
		String time[] = config.getValue(ConfigKey.Sleep).split("\\|");
		int enabled = Integer.parseInt(time[0]);
		String startL[] = time[1].split("\\:");
		String endL[] = time[2].split("\\:");
		if (enabled != 0) {
			Date now = new Date();
			// Builds today's date with the configured hour and minute using the deprecated Date
			// constructor, which takes the year offset from getYear as it is.
			Date start = new Date(now.getYear(), now.getMonth(), now.getDate(),
					Integer.parseInt(startL[0]), Integer.parseInt(startL[1]));
			Date end = new Date(now.getYear(), now.getMonth(), now.getDate(),
					Integer.parseInt(endL[0]), Integer.parseInt(endL[1]));
			// For 22:00 to 06:00, start is after end, so isBetween is true from 06:00 to 22:00
			// inclusive and the negation marks the overnight hours as sleep; for 13:00 to 14:00,
			// sleep holds only strictly between them.
			sleep = start.compareTo(end) > 0 ? !DateUtils2.isBetween(now, start,
					end) : DateUtils2.isBetween(now, start, end);
		}
		return sleep;
	}

	public void syncIfStale() {
		SystemDao dao = new SystemDao(database);
		String lastUpdateTimeStr = dao.getValue(SystemKey.ScheduleAccessTime);
		// The stored value is read as epoch milliseconds; a non-numeric value throws.
		long lastUpdateTime = Long.parseLong(lastUpdateTimeStr);
		long currentTime = new Date().getTime();
		long interval = currentTime - lastUpdateTime;
		// 1000 * 60 * 60 * 2 = 7,200,000 ms.
		long timeSpan = 1000 * 60 * 60 * 2;// 2 hour
		if (lastUpdateTime == 0 || interval > timeSpan) {
			boolean sleep = this.isInSleepPeriod();
			if (!sleep) {
				Intent service = new Intent(app, DownloadScheduleService.class);
				app.startService(service);
			}
		}
	}
}
