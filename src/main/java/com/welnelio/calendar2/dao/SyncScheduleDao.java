/*
 * Reads and writes rows of T_Sync_Schedule2 as ReminderItem objects. findPendingSchedule returns
 * the newest row whose ssStatus is 1, and saveSchedule inserts a new row. Columns map onto
 * unrelated setter names: ssId to priority, ssStatus to repeat count, ssChanges to label and
 * ssTimes to timestamp.
 */
package com.welnelio.calendar2.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.calendar2.model.ReminderItem;
import com.welnelio.database.DatabaseManager;

public class SyncScheduleDao {

	private DatabaseManager database;

	public SyncScheduleDao(DatabaseManager database) {
		this.database = database;
	}

	public ReminderItem findPendingSchedule() {
		String table = "T_Sync_Schedule2";
		String cols = "ssId,ssStatus,ssChanges,ssTimes";
		String selection = "ssStatus=1";
		String order = "ssTimes desc";
		// Together with the descending order on ssTimes, the limit 0,1 keeps only the row with the
		// largest ssTimes.
		String limit = "0,1";
		Cursor cursor = null;
		ReminderItem item = null;
		try {
			cursor = database.query(table, cols, selection, order, limit);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				item = new ReminderItem();
				item.setPriority(cursor.getInt(cursor
						.getColumnIndex("ssId")));
				item.setRepeatCount(cursor
						.getInt(cursor
								.getColumnIndex("ssStatus")));
				item.setLabel(cursor
						.getString(cursor
								.getColumnIndex("ssChanges")));
				item.setTimestamp(cursor
						.getLong(cursor
								.getColumnIndex("ssTimes")));
			}
		} catch (Exception e) {
			// On any exception the trace is printed and the method returns whatever item holds,
			// null if the failure came before it was created.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * ssId is not written; ssStatus is taken from the repeat count, so saving an item whose repeat
	 * count is 1 makes it a candidate for findPendingSchedule.
	 */
	public boolean saveSchedule(ReminderItem item) {
		ContentValues values = new ContentValues();
		values.put("ssTimes",
				item.getTimestamp());
		values.put("ssStatus",
				item.getRepeatCount());
		values.put("ssChanges", item.getLabel());
		return database.insert("T_Sync_Schedule2", values) > 0;
	}
}
