/*
 * Removes a schedule on the remote service after preparing it locally. It increments the status
 * value, sets type 1 (the value ScheduleSyncer treats as a deletion marker), and cancels the
 * schedule's notifications and alarms. It then calls removeSchedule. A false or throwing call is
 * queued as command 1 through ScheduleFailureRecorder; success marks the schedule OK. In both
 * cases a widget update broadcast follows.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;
import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;

public class ScheduleSendWorker {
	private Context context;
	private ExchangeApp app;
	private DatabaseManager session;
	private AccountDao accountStore;
	private PostingDao scheduleDao;
	private ScheduleFailureRecorder failureRecorder;

	public ScheduleSendWorker(Context context) {
		this.context = context;
		app = (ExchangeApp)context.getApplicationContext();
		session = app.getDatabase();
		accountStore = new AccountDao(session);
		scheduleDao = new PostingDao(session);
		failureRecorder = new ScheduleFailureRecorder(this.context);
	}

	public void sendSchedule(String scheduleId) {
		ScheduleEntity schedule = scheduleDao.getPostingByPlatformId(scheduleId);
		if(schedule != null){
			// The status value goes up by one for each local change. In server results,
			// ScheduleSyncer reads this same field as the version it compares, so a bump from 4
			// gives 5.
			schedule.setStatus(schedule.getStatus() + 1);
			schedule.setType(1);
			scheduleDao.update(schedule);
			ScheduleHelper.cancelNotifications(context, scheduleId);
			ScheduleHelper.cancelAlarms(context, scheduleId);
			// removed stays false if the call throws, so an exception also ends up in the retry
			// queue.
			boolean removed = false;
			ScheduleSoapClient service = new ScheduleSoapClient();
			
			try{
				ContactBase account = accountStore.getDefaultAccount();
				String authcode = "";
				if(account != null){
					authcode = account.getPinyin();
				}
				String subject = schedule.getNote();
				removed = service.removeSchedule(subject, scheduleId, authcode);
			}catch(Exception e){
				e.printStackTrace();
			}
			if (!removed) {
				failureRecorder.recordFailure(scheduleId, 1);
			} else {
				schedule.setLevel(SyncState.OK.code);
				scheduleDao.update(schedule);
			}
			context.sendBroadcast(new Intent("com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE"));
		}
	}
}
