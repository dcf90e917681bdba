/*
 * Sends a ScheduleEntity to the server through ScheduleSoapClient.createSchedule, then records the
 * outcome locally. A failed send goes to ScheduleFailureRecorder keyed by the entity location,
 * while a successful one stores the returned value as the entity title with level OK through
 * PostingDao. On both paths a widget update broadcast follows.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;
import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class CalendarSender {

	private ExchangeApp app;
	private DatabaseManager database;
	private PostingDao dao;
	private ScheduleFailureRecorder handler;

	private Context context;

	public CalendarSender(Context context) {
		this.context = context;
		app = (ExchangeApp) context.getApplicationContext();
		database = app.getDatabase();
		dao = new PostingDao(database);
		handler = new ScheduleFailureRecorder(context);
	}

	public void sendCalendarEvent(ScheduleEntity entity,
			ParticipantEntity master, ItemGroup account,
			List participant) {
		// A null list is replaced and an empty one receives the master, so the request always
		// carries at least one participant; a non-null empty list passed in by the caller is
		// modified in place.
		if (participant == null) {
			participant = new ArrayList();
		}
		if (participant.size() < 1) {
			participant.add(master);
		}
		ScheduleSoapClient client = new ScheduleSoapClient();
		String result = null;
		try {
			result = client.createSchedule(entity, master, account, participant);
		} catch (Exception e) {
			e.printStackTrace();
			// Mapping any exception to "0" sends it down the same failure branch as a server
			// result of "0".
			result = "0";
		}
		// The result "0", also forced by an exception, and no result (a SOAP fault) record a
		// failure keyed by the entity location. Any other result is stored as the entity title
		// with level OK.
		if (result == null || result.equals("0")) {
			handler.recordFailure(entity.getLocation(), 0);
		} else {
			entity.setLevel(SyncState.OK.code);
			entity.setTitle(result);
			dao.update(entity);
		}
		// The broadcast is sent after both the success and the failure branch.
		Intent intent = new Intent("com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE");
		context.sendBroadcast(intent);
	}
}
