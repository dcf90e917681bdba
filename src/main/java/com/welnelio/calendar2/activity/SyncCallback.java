/*
 * Runs a schedule sync and reports its outcome. shouldSync drives a ScheduleSyncer and saves a
 * ReminderItem recording the result and the counts. onSyncFinished shows a toast. On success it
 * also rebuilds the activity's view and broadcasts a widget update.
 */
package com.welnelio.calendar2.activity;

import android.content.Intent;

import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ReminderItem;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleSyncer;
import com.welnelio.calendar2.sync.SyncListener;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.util.CommonUtils;

import java.util.Date;

class SyncCallback implements SyncListener {

	final CalendarActivity activity;

	SyncCallback(CalendarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSyncFinished(boolean success) {
		if (!success) {
			CommonUtils.showToast(activity, "同步失败，请重试。");
			return;
		}
		CommonUtils.showToast(activity, "同步成功。");
		// Only a successful sync replaces the content view with a newly built one.
		activity.setContentView(activity.createContentView());
		activity.sendBroadcast(new Intent("com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE"));

	}

	@Override
	public boolean shouldSync(String account, String loadTime) {
		ReminderItem item;
		ScheduleSyncer sync = new ScheduleSyncer(activity);
		boolean isOk = false;
		try {
			isOk = sync.syncSchedules(account, loadTime);
		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();
		} finally {
			// Because this runs in finally, the record is written whether the sync returned or
			// threw. repeatCount holds the SyncState code: 1 for OK, 0 for NG.
			item = new ReminderItem();
			item.setRepeatCount(isOk ? SyncState.OK.code : SyncState.NG.code);
			item.setTimestamp(DateUtils2.parseDate(activity.selectedDateText, "yyyy-MM-dd HH:mm:ss").getTime());
			String msg = " 新增: " + sync.getAddedCount() + " 更新: "
					+ sync.getUpdatedCount() + " 删除: "
					+ sync.getDeletedCount();
			// The access time moves forward, and the counts are kept, only when the sync
			// succeeded.
			if (isOk) {
				activity.exchangeManager.setValue(SystemKey.ScheduleAccessTime, String
						.valueOf(new Date().getTime()));
				item.setLabel(msg);
			} else {
				item.setLabel("");
			}
			activity.eventRepository.saveSchedule(item);
		}
		return isOk;
	}

}
