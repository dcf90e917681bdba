/*
 * Sends a reply through ScheduleSoapClient.addReply and updates local state according to the
 * outcome. On failure it hands the reply to ScheduleReplyRecorder, and on success it marks the
 * stored T_ReplayMessage2 row OK. The server's boolean is returned to the caller.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.dao.ReplayMessageDao;
import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.database.DatabaseManager;

public class ScheduleUploader {

	private ExchangeApp app;
	private DatabaseManager database;
	private ReplayMessageDao dao;
	private ScheduleReplyRecorder handler;

	private Context context;

	public ScheduleUploader(Context context) {
		this.context = context;
		app = (ExchangeApp) context.getApplicationContext();
		database = app.getDatabase();
		dao = new ReplayMessageDao(database);
		handler = new ScheduleReplyRecorder(context);
	}

	public boolean uploadSchedule(String uid, String number, String name,
			String content, String msgId) {
		boolean result = false;
		ScheduleSoapClient client = new ScheduleSoapClient();
		try {
			result = client.addReply(uid, number, name, content);
		} catch (Exception e) {
			// An exception leaves result false, so it is treated the same as a refusal from the
			// server.
			e.printStackTrace();
		}
		if (!result) {
			handler.recordReply(number, name, msgId);
		} else {
			// The stored reply is found by msgId; if no row exists, nothing is marked.
			ContactProfile item = dao.findByMessageId(msgId);
			if (item != null) {
				item.setStatus(SyncState.OK.code);
				dao.update(item);
			}
		}
		return result;
	}
}
