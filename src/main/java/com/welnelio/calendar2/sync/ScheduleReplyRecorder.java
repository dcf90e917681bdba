/*
 * Records a reply that could not be sent. It writes or refreshes a schedule entry in the request
 * cache through RequestCacheDao, then sets the matching T_ReplayMessage2 row to NG through
 * ReplayMessageDao. Cache entries carry the remark number|name|msgId, and ScheduleUploader calls
 * this class when addReply fails.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.dao.ReplayMessageDao;
import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.ContactEvent;

import java.util.Iterator;
import java.util.List;

public class ScheduleReplyRecorder {

	private ReplayMessageDao dao;
	private RequestCacheDao messageDao;
	private DatabaseManager database;
	private ExchangeApp app;

	public ScheduleReplyRecorder(Context context) {
		app = (ExchangeApp) context.getApplicationContext();
		database = app.getDatabase();
		dao = new ReplayMessageDao(database);
		messageDao = new RequestCacheDao(database);
	}

	/**
	 * Records a failed reply in the request cache and marks the stored reply NG. A cache entry is
	 * reused only when its remark ends with "|" and msgId.
	 */
	public void recordReply(String number, String name, String msgId) {
		// The whole schedule list is scanned in order and the first entry whose remark matches is
		// reused.
		List messages = messageDao.queryByType("schedule");
		ContactEvent local = null;
		if (messages != null) {
			for (Iterator it = messages.iterator(); it.hasNext();) {
				ContactEvent message = (ContactEvent) it.next();
				// A remark of number|name|m7 matches msgId m7.
				if (message.getRemark().endsWith("|" + msgId)) {
					local = message;
					break;
				}
			}
		}
		if (local == null) {
			local = new ContactEvent();
			local.setLabel("schedule");
			local.setNumber("");
			local.setPriority(0);
			local.setRemark(number + "|" + name + "|" + msgId);
			// A new entry gets extension 8; an existing entry keeps its own extension, while its
			// label, number, priority and remark are rewritten and its owner field takes the
			// current time.
			local.setExtension(String.valueOf(8));
			String now = DateUtils2.formatNow("yyyy-MM-dd HH:mm:ss");
			local.setOwner(now);
			messageDao.insert(local);
		} else {
			String ext = local.getExtension();
			local.setLabel("schedule");
			local.setNumber("");
			local.setPriority(0);
			local.setRemark(number + "|" + name + "|" + msgId);
			local.setExtension(ext);
			String now = DateUtils2.formatNow("yyyy-MM-dd HH:mm:ss");
			local.setOwner(now);
			messageDao.update(local);
		}
		// When no stored reply has this msgId, only the cache entry is written.
		ContactProfile item = dao.findByMessageId(msgId);
		if (item != null) {
			item.setStatus(SyncState.NG.code);
			dao.update(item);
		}
	}
}
