package com.welnelio;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.welnelio.base.LogUtil;
import com.welnelio.pim.search.PinyinConverter;
import com.welnelio.provider.CallLogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies up to 20 of the newest call-log rows that are not yet in T_CallLog. All statements are
 * sent in one batch from a background thread.
 */
class CallLogSyncTask extends AsyncTask<String, Integer, Boolean> {
	final MainActivity activity;
	private final int maxRecords = 20;

	CallLogSyncTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	// 转义 SQL 字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles single quotes so a value can sit inside '...'; for example, O'Neil becomes
		// O''Neil. Null stays null, which StringBuilder appends as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	protected Boolean syncCallLogs(String... params) {
		Cursor phones = null;
		try {
			List<String> sqls = new ArrayList<String>();
			StringBuilder sql = new StringBuilder();
			CallLogHelper callLogProvider = new CallLogHelper(this.activity);
			phones = callLogProvider.queryCallLogs(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, // 0
							CallLog.Calls.CACHED_NAME, // 1
							CallLog.Calls.NUMBER, // 2
							CallLog.Calls.DATE, // 3
							CallLog.Calls.DURATION, // 4
							CallLog.Calls.TYPE }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
			// With no rows, nothing is built and an empty list reaches executeBatch.
			if (phones == null || phones.getCount() <= 0)
				;
			else {
				int num = 0;
				// 最多读取 maxRecords 条最新通话记录
				if (phones.getCount() >= maxRecords)
					num = maxRecords;
				else
					num = phones.getCount();
				for (int i = 0; i < num; i++) {
					phones.moveToPosition(i);
					String callLogId = phones.getString(phones
							.getColumnIndex("_id")); // 0
					// Rows whose id is already stored are skipped, so rerunning adds no
					// duplicates.
					if (this.activity.callLogStore.hasCallLog(callLogId))
						continue;
					else {
						LogUtil.debug("Check CallLogId:" + callLogId);
					}

					String phoneNumber = phones.getString(phones
							.getColumnIndex(CallLog.Calls.NUMBER));
					String contactName = phones.getString(phones
							.getColumnIndex(CallLog.Calls.CACHED_NAME));
					// Spaces are stripped from cached names. Unnamed 114 and 118114 get a fixed
					// label, and other unnamed numbers get "". An unnamed row with a null number
					// throws, so the whole run returns false.
					if (contactName != null)
						contactName = contactName.replace(" ", "");
					else {
						// 号码百事通（114、118114）无名称时特殊处理
						if (phoneNumber.equals("118114")
								|| phoneNumber.equals("114"))
							contactName = "号码百事通";
						else
							contactName = "";
					}
					sql.delete(0, sql.length());
					// Values must line up with this column list. clSex is 0, clType is '0',
					// contact, exchange and department are empty, and date, duration and the call
					// TYPE (stored in clStatus) are written unquoted.
					sql.append("insert into T_CallLog(clId,clName,clPinyin,clSex,clPosition,clNumber,clType,clContactId,clExchangeId,clTopDeptName,clDate,clDuration,clStatus) values('");
					sql.append(callLogId); // 0
					sql.append("','");
					sql.append(escapeSql(contactName)); // 1
					sql.append("','");
					sql.append(escapeSql(PinyinConverter.getInstance().toPinyinInitials(
							contactName)));
					sql.append("',0,'','");
					sql.append(escapeSql(phoneNumber));
					sql.append("','");
					sql.append("0");
					sql.append("','");
					sql.append("");
					sql.append("','");
					sql.append("");
					sql.append("','");
					sql.append("");
					sql.append("',");
					sql.append(phones.getString(phones
							.getColumnIndex(CallLog.Calls.DATE)));
					sql.append(",");
					sql.append(phones.getString(phones
							.getColumnIndex(CallLog.Calls.DURATION)));
					sql.append(",");
					sql.append(phones.getString(phones
							.getColumnIndex(CallLog.Calls.TYPE)));
					sql.append(");");
					sqls.add(sql.toString());
				}
			}
			phones.close();
			// Every collected statement is run in one call after the cursor is closed.
			this.activity.app.getDatabase().executeBatch(sqls);
			sql.delete(0, sql.length());
			sqls.clear();

		} catch (Exception ex) {
			// Any failure, including in the batch, returns false. onSyncFinished only forwards the
			// result to the base class.
			ex.printStackTrace();
			if (phones != null)
				phones.close();
			return false;
		}
		return true;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return syncCallLogs(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSyncFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onSyncFinished(Boolean result) {
		super.onPostExecute(result);
	}

}
