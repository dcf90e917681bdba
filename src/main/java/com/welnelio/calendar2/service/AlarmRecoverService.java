/*
 * Service that re-registers pending schedule alarms from the local database. onCreate builds a
 * PostingDao on the application's database, and onStart hands off to AlarmRecoverTask. That task
 * later calls recoverAlarms, which queries upcoming schedules and passes each future alarm time to
 * ScheduleHelper.
 */
package com.welnelio.calendar2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.ScheduleHelper;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class AlarmRecoverService extends Service {
	private PostingDao scheduleDao;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ExchangeApp app = (ExchangeApp) this.getApplication();
		this.scheduleDao = new PostingDao(app.getDatabase());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		new AlarmRecoverTask(this).execute(new String[0]);
	}

	public void recoverAlarms() {
		// 提醒恢复

		Log.w("alarm", "recover");

		StringBuffer where = new StringBuffer();

		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		// Returns without scheduling anything when the device clock reports a year before 2012.
		if (year < 2012)
			return;

		long current = cal.getTimeInMillis();

		where.append(" pStartTime" + " <= " + "pEndTime ");
		where.append(" and " + "pEndTime" + " > " + current);
		where.append(" and " + "pDeleteFlag" + " <> 1");
		where.append(" and " + "pAlarmString <> ''");

		List scheduleList = scheduleDao.queryPostings(where.toString(),
				"pStartTime desc");
		if (scheduleList != null) {
			for (Iterator l = scheduleList.iterator(); l.hasNext();) {
				ScheduleEntity schedule = (ScheduleEntity) l.next();
				// The schedule's location is what is passed to scheduleAlarm as the title
				// argument.
				String title = schedule.getLocation();
				long startTime = schedule.getStartTime();
				Log.i("startTime:", "" + startTime);

				// Offsets are colon-separated millisecond values subtracted from the start. For
				// example, a start of 36,000,000 with "600000:3600000" gives alarms at 35,400,000
				// and 32,400,000. Offsets landing before now are skipped, and the index i is
				// passed along with each alarm.
				String[] timespan = schedule.getExtraInfo().split(":");
				for (int i = 0; i < timespan.length; i++) {
					long msTimeSpan = Long.parseLong(timespan[i]);
					long alarmTime = startTime - msTimeSpan;
					if (alarmTime < current) {
						Log.i("ignore:", "" + alarmTime);
						continue;
					}
					ScheduleHelper.scheduleAlarm(this, alarmTime, title, i);
				}

			}
		}
	}

}
