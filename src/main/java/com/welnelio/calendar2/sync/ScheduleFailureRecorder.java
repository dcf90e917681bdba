/*
 * Records a failed remote schedule operation so it can be retried later. It puts a "schedule"
 * message in the request cache, with the schedule id in the remark and the command code in the
 * extension. If a message for that id already exists, the first one found is reused instead of a
 * new one being added. It then marks the local schedule row NG. ScheduleMessageProcessor later
 * reads these messages back and replays the stored command.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.ContactEvent;

import java.util.List;

public class ScheduleFailureRecorder {
	private ExchangeApp app;
	private DatabaseManager session;
	private PostingDao scheduleDao;
	private RequestCacheDao messageQueue;

	public ScheduleFailureRecorder(Context context) {
		app = (ExchangeApp)context.getApplicationContext();
		session = app.getDatabase();
		scheduleDao = new PostingDao(session);
		messageQueue = new RequestCacheDao(session);
	}

	public void recordFailure(String scheduleId, int cmd) {
		List<ContactEvent> results = messageQueue.queryByType("schedule");
		ContactEvent oldResult = null;

		if (results != null) {
			for (ContactEvent result : results) {
				// Matching is by remark, which holds the schedule id, and the loop stops at the
				// first match. Repeated failures for one schedule therefore rewrite that one
				// message instead of stacking new ones.
				if (scheduleId.equals(result.getRemark())) {
					oldResult = result;
					break;
				}
			}
		}

		if (oldResult == null) {
			ContactEvent result = new ContactEvent();
			result.setLabel("schedule");
			result.setNumber("");
			result.setPriority(0);
			result.setRemark(scheduleId);
			result.setExtension(String.valueOf(cmd));
			result.setOwner(DateUtils2.formatNow("yyyy-MM-dd HH:mm:ss"));
			messageQueue.insert(result);
		} else {
			String prevCmd = oldResult.getExtension();
			oldResult.setLabel("schedule");
			oldResult.setNumber("");
			oldResult.setPriority(0);
			oldResult.setRemark(scheduleId);
			
			// a queued create (0) stays a create when a later change fails
			switch(cmd){
			case 5:
			case 6:
			case 7:
				// For example, a queued "0" with cmd 6 keeps "0", so the full create is replayed;
				// a queued "5" with cmd 6 becomes "6".
				if(String.valueOf(0).equals(prevCmd)){
					oldResult.setExtension(String.valueOf(0));
				}else{
					oldResult.setExtension(String.valueOf(cmd));
				}
				break;
				default:
					// Any other command, such as 1 (remove) or 3 (read status), replaces whatever
					// command was queued.
					oldResult.setExtension(String.valueOf(cmd));
					break;
			}
			oldResult.setOwner(DateUtils2.formatNow("yyyy-MM-dd HH:mm:ss"));
			messageQueue.update(oldResult);
		}
		// The schedule is flagged NG only after the message is written, so the row's sync state
		// matches the pending retry.
		ScheduleEntity schedule = scheduleDao.getPostingByPlatformId(scheduleId);
		schedule.setLevel(SyncState.NG.code);
		scheduleDao.update(schedule);
	}
}
