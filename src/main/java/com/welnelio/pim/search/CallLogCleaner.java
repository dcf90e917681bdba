/*
 * Erases all call history, both from the system call log provider and from the app's T_CallLog
 * table, and reports the outcome as a Chinese status string rather than throwing.
 */
package com.welnelio.pim.search;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;

import com.welnelio.database.DatabaseManager;
import com.welnelio.observer.CallLogObserver;
import com.welnelio.service.CoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录清理类
 */
public class CallLogCleaner {
	public String clearCallLog(Context mContext, DatabaseManager db) {
		try {
			// Observing stops before the provider delete and restarts only after the observer
			// reloads its ids.
			CoreService.stopCallLogObserving();
			
			ContentResolver resolver = mContext.getContentResolver();
			resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
			
			List sqls = new ArrayList();
			sqls.add("delete from T_CallLog;");
			sqls.add("update T_System set sValue='' where sKey='SyncCallLogTimestamp';");
			db.executeBatch(sqls);

			CallLogObserver.reloadIds();
			
			CoreService.startCallLogObserving(); 
			
			return "通话记录全部清除成功。";
		} catch (Exception e) {
			e.printStackTrace();
			return "通话记录全部清除失败。";
		}
	}
}
