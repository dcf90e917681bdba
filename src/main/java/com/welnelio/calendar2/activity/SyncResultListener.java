/*
 * Handles schedule syncs for AllScheduleActivity. shouldSync runs ScheduleSyncer for one account
 * and load time, then saves a ReminderItem with the OK or NG code and the activity's current
 * timestamp, whether the sync succeeds, fails or throws. A successful sync also records its counts
 * and the access time. onSyncFinished shows a toast and, on success, reloads the displayed range
 * and broadcasts a widget update.
 */
package com.welnelio.calendar2.activity;

import android.content.Intent;

import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ReminderItem;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleSyncer;
import com.welnelio.calendar2.sync.SyncListener;
import com.welnelio.util.CommonUtils;
import com.welnelio.exchange2.dao.SystemKey;

import java.util.Date;

class SyncResultListener implements SyncListener {

	final AllScheduleActivity activity;

	SyncResultListener(AllScheduleActivity allScheduleActivity) {
		activity = allScheduleActivity;
	}

	@Override
	public void onSyncFinished(boolean result) {
		if (!result) {
			CommonUtils.showToast(activity, "同步失败，请重试。");
		} else {
			CommonUtils.showToast(activity, "同步成功。");
			// Reloads the activity's current start-to-end range so the synced items appear.
			activity.loadRange(activity.startDate, activity.endDate);

			// The broadcast asks the calendar app widget to refresh.
			Intent intent = new Intent(
					"com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE");
			activity.sendBroadcast(intent);
		}
	}

	@Override
	public boolean shouldSync(String account, String loadTime) {

		boolean result = false;
		ScheduleSyncer scheduleSyncer = new ScheduleSyncer(activity);

		try {
			result = scheduleSyncer.syncSchedules(account, loadTime);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception counts as a failed sync.
			result = false;
		} finally {

			// Record the outcome of this sync run, also when it failed
			ReminderItem reminder = new ReminderItem();
			int syncCode;
			String typeLabel;

			if (result) {

				syncCode = SyncState.OK.code;
				// repeatCount carries the sync state code.
				reminder.setRepeatCount(syncCode);
				// The timestamp comes from activity.currentTimestamp, parsed as yyyy-MM-dd
				// HH:mm:ss, not from the clock.
				reminder.setTimestamp((DateUtils2.parseDate(
						activity.currentTimestamp, "yyyy-MM-dd HH:mm:ss")
						.getTime()));

				typeLabel = " 新增: " + scheduleSyncer.getAddedCount()
						+ " 更新: " + scheduleSyncer.getUpdatedCount()
						+ " 删除: " + scheduleSyncer.getDeletedCount();

				long timestampMillisecond = (new Date()).getTime();
				// Only a successful sync stores the access time, as epoch milliseconds in text
				// form.
				activity.mailboxStore.setValue(SystemKey.ScheduleAccessTime,
						String.valueOf(timestampMillisecond));

				reminder.setLabel(typeLabel);

			} else {

				syncCode = SyncState.NG.code;
				reminder.setRepeatCount(syncCode);
				reminder.setTimestamp((DateUtils2.parseDate(
						activity.currentTimestamp, "yyyy-MM-dd HH:mm:ss")
						.getTime()));

				typeLabel = " 新增: " + scheduleSyncer.getAddedCount()
						+ " 更新: " + scheduleSyncer.getUpdatedCount()
						+ " 删除: " + scheduleSyncer.getDeletedCount();

				// A failed sync is saved with an empty label.
				reminder.setLabel("");
			}

			activity.taskStore.saveSchedule(reminder);
		}
		return result;
	}

}
