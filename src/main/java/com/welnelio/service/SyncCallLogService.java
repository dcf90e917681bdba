/*
 * Copies new system call log entries into the local T_CallLog table once per service creation.
 * onCreate prepares the database and settings objects and launches CallLogSyncTask, whose worker
 * thread runs syncCallLog; onStartCommand only refills those fields if they are still null.
 * syncCallLog uses the saved SyncCallLogTimestamp as a lower bound, so repeated runs import only
 * calls made since the last successful run, then prunes local rows that the system log no longer
 * holds. Its finally block calls stopSelf, ending the service after one pass whether or not it
 * succeeded.
 */
package com.welnelio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CallLog.Calls;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.pim.search.PinyinConverter;
import com.welnelio.provider.CallLogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 拷贝手机通讯录通话记录服务
 * 1.从数据库获取最后一条我们通讯录拷贝成功的手机通讯录通话记录的时间lastTimestamp
 * 2.从手机通讯录中查询大于lastTimestamp的所有的通话记录
 * 3.将2查询到的通话记录拷贝到我们通讯录中
 * 4.如果查询到的通话记录不为空，则更新lastTimestamp为手机通讯录中的最新的一条通话记录
 * 5.获取手机通讯录最后一条通话记录的时间，记为oldestRecord
 * 6.删除我们通讯录中早于oldestRecord的所有通话记录
 */
public class SyncCallLogService extends Service {

    /**
     * Column names from CallLog.Calls, used for both the projection and the cursor lookups so the
     * two always agree.
     */
    private final String idColumn = Calls._ID;
    private final String nameColumn = Calls.CACHED_NAME;
    private final String numberColumn = Calls.NUMBER;
    private final String dateColumn = Calls.DATE;
    private final String durationColumn = Calls.DURATION;
    private final String typeColumn = Calls.TYPE;

    private Context context = null;
    private DatabaseManager dataManager = null;
    private SystemDao settingsManager = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Fallback setup for when onCreate threw before assigning these; a field that is
            // already set is not rebuilt.
            if (context == null) {
                context = this.getApplicationContext();
            }
            if (dataManager == null) {
                dataManager = ((ExchangeApp) context).getDatabase();
            }
            if (settingsManager == null) {
                settingsManager = new SystemDao(dataManager);
            }

            LogUtil.debug("SyncCallLogService Start!");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 拷贝通话记录
     */
    final void syncCallLog() {
        // Declared outside the try so the finally block can close it if an exception interrupts
        // the loop.
        Cursor cur = null;
        try {
            List<String> arrSql = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();

            // 通讯录中最后一条通话记录
            String lastTimestamp = settingsManager.getValue(SystemKey.SyncCallLogTimestamp);

            String newestRecordTimestamp = "";
            String oldestRecordTimestamp = "";

            String selection = null;
            if (!lastTimestamp.equals("")) {
                // Strict greater-than excludes the call already imported at the saved date; for
                // example, a saved 1700 reads 1701 and later.
                selection = dateColumn + " > " + lastTimestamp;
            }

            CallLogHelper callLogHelper = new CallLogHelper(this);

            // 查询通话记录
            cur = callLogHelper.queryCallLogs(Calls.CONTENT_URI, new String[] {
                    idColumn, nameColumn, numberColumn, dateColumn, durationColumn,
                    typeColumn
            }, selection, null, dateColumn + " DESC");

            LogUtil.debug("SyncCallLogCount:" + cur.getCount());

            // 拷贝到我们的通讯录中
            if (cur != null && cur.getCount() > 0) {
                // Rows are ordered date DESC, so this first row carries the largest date among the
                // newly read calls.
                cur.moveToFirst();
                // 最新一条通话记录
                newestRecordTimestamp = cur.getString(cur.getColumnIndex(dateColumn));

                while (!cur.isAfterLast()) {
                    String clNumber = cur.getString(cur.getColumnIndex(numberColumn));

                    // 名字
                    String clName = cur.getString(cur.getColumnIndex(nameColumn));
                    if (clName != null) {
                        // Apostrophes are dropped because the name is written between single
                        // quotes without escaping; spaces and -- are removed as well.
                        clName = clName.replace(" ", "").replace("'", "").replace("--", "");
                    } else {
                        // 通话记录没有名字
                        if (clNumber.equals("118114") || clNumber.equals("114")) {
                            clName = "号码百事通";
                        } else {
                            clName = "";
                        }
                    }

                    sb.delete(0, sb.length());
                    // One INSERT per call; clId reuses the system row _ID, and clStatus receives
                    // the call TYPE value.
                    sb.append(
                            "insert into T_CallLog(clId,clName,clPinyin,clSex,"
                                    + "clPosition,clNumber,clType,clContactId,clExchangeId,"
                                    + "clTopDeptName,clDate,clDuration,clStatus) values('")
                            .append(cur.getString(cur.getColumnIndex(idColumn))).append("','")
                            .append(clName).append("','")
                            .append(PinyinConverter.getInstance().toPinyinInitials(clName))
                            .append("',").append("0").append(",'")
                            .append("").append("','").append(escapeSqlLiteral(clNumber))
                            .append("','0'").append(",'").append("")
                            .append("','").append("").append("','")
                            .append("").append("',")
                            .append(cur.getString(cur.getColumnIndex(dateColumn))).append(",")
                            .append(cur.getString(cur.getColumnIndex(durationColumn))).append(",")
                            .append(cur.getString(cur.getColumnIndex(typeColumn))).append(");");

                    arrSql.add(sb.toString());
                    cur.moveToNext();
                }
                // Closed before the batch write so the provider cursor is released early; the
                // isClosed check in finally skips a second close.
                cur.close();
                // All inserts go through one executeBatch call; nothing is written if an exception
                // occurs while the statements are being built.
                dataManager.executeBatch(arrSql);
                sb.delete(0, sb.length());
                arrSql.clear();
            }

            // 从通话记录数据库中获取最后一条通话记录的时间
            Cursor curAll = callLogHelper.queryCallLogs(Calls.CONTENT_URI, new String[] {
                dateColumn
            }, null, null, dateColumn + " DESC");

            if (curAll != null && curAll.getCount() > 0) {
                // Reading the whole log again, the last row in descending order is the oldest call
                // the system still holds.
                curAll.moveToLast();
                oldestRecordTimestamp = curAll.getString(curAll.getColumnIndex(dateColumn));
            }

            curAll.close();

            // Local rows older than that date have left the system log, so they are deleted here;
            // an empty system log empties the local table.
            if (!oldestRecordTimestamp.equals("")) {
                // 删除时间在oldestRecord之前的所有通话记录
                dataManager.execSql("delete from T_CallLog where clDate < "
                        + oldestRecordTimestamp + ";");
            } else {
                // 表示通话记录都被删除了，通讯录中也相应的删除所有通话记录
                dataManager.execSql("delete from T_CallLog;");
            }

            // 更新最后一条通话记录
            if (!newestRecordTimestamp.equals("")
                    && !newestRecordTimestamp.equals(lastTimestamp)) {
                // Left unchanged when no new calls were found, so the next run keeps the same
                // lower bound.
                settingsManager.setValue(SystemKey.SyncCallLogTimestamp, newestRecordTimestamp);
            }

            LogUtil.debug("SyncCallLogService Finish!");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            // Stops the service on every path: after success, after a caught exception, or when
            // nothing was imported.
            stopSelf();
        }
    }

    private static String escapeSqlLiteral(String value) {
        // Example: a number written as 12'3 is stored as 12''3, so the quoted literal stays
        // intact.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();

            context = this.getApplicationContext();
            dataManager = ((ExchangeApp) context).getDatabase();
            settingsManager = new SystemDao(dataManager);

        	// Started once per creation; a second startService while the service is running
        	// reaches only onStartCommand and imports nothing new.
        	new CallLogSyncTask(this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            LogUtil.debug("SyncCallLogService End!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
