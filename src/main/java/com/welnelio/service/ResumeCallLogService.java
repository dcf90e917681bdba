/*
 * Re-imports the device call log into the local T_CallLog table. onCreate builds the DAOs and
 * starts CallLogUpdateTask, which resets the saved timestamp and the local store and then calls
 * syncCallLog on a worker thread. syncCallLog reads the system rows newer than the saved timestamp
 * (all of them after the reset) and writes them as one batch of inserts. It then trims local rows
 * older than the phone's oldest entry and saves the newest date it saw. The task stops the service
 * afterwards, so each creation performs one rebuild.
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
import com.welnelio.pim.dao.CallLogDao;
import com.welnelio.pim.search.PinyinConverter;
import com.welnelio.provider.CallLogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 恢复通讯录通话记录服务（重新查询通话记录并写入数据库）
 */
public class ResumeCallLogService extends Service {

    private Context context = null;
    private DatabaseManager dataManager = null;
    /**
     * Package-private so CallLogUpdateTask can reset the sync timestamp before the import.
     */
    SystemDao settingsManager = null;
    CallLogDao pimCallLogStore;

    /**
     * 更新通话记录
     */
    final void syncCallLog() {
        try {
            List<String> arrSql = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();

            // 通讯录中最后一条通话记录
            String lastTimestamp = settingsManager.getValue(SystemKey.SyncCallLogTimestamp);

            // Stay empty when nothing matches: an empty newest value skips the timestamp save, and
            // an empty oldest value clears the whole local table.
            String newestRecordTimestamp = "";
            String oldestRecordTimestamp = "";

            String selection = null;
            // Example: a saved value of 1700 gives the filter date > 1700; an empty value leaves
            // selection null, so every row is read.
            if (!lastTimestamp.equals("")) {
                selection = Calls.DATE + " > " + lastTimestamp;
            }

            CallLogHelper callLogHelper = new CallLogHelper(this);
            // 查询通话记录
            Cursor cur = callLogHelper.queryCallLogs(Calls.CONTENT_URI, new String[] {
                    Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.DURATION,
                    Calls.TYPE
            }, selection, null, Calls.DEFAULT_SORT_ORDER);

            LogUtil.debug("SyncCallLogCount:" + cur.getCount());

            // 更新到我们的通讯录中
            if (cur != null && cur.getCount() > 0) {
                try {
                // Calls.DEFAULT_SORT_ORDER sorts by date descending, so the first row holds the
                // newest date.
                cur.moveToFirst();
                // 最新一条通话记录
                newestRecordTimestamp = cur.getString(cur.getColumnIndex(Calls.DATE));

                while (!cur.isAfterLast()) {
                    String clNumber = cur.getString(cur.getColumnIndex(Calls.NUMBER));

                    // 名字
                    String clName = cur.getString(cur.getColumnIndex(Calls.CACHED_NAME));
                    if (clName != null) {
                        // Removing apostrophes lets the name sit inside single quotes in the SQL
                        // literal without breaking it; spaces and double hyphens go too, so a b'c
                        // becomes abc.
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
                    // Columns with no phone data get constants (clSex 0, clType '0', empty
                    // position, contact, exchange and department fields); date, duration and the
                    // call TYPE, which is stored in clStatus, go in unquoted as numbers.
                    sb.append(
                            "insert into T_CallLog(clId,clName,clPinyin,clSex,"
                                    + "clPosition,clNumber,clType,clContactId,clExchangeId,"
                                    + "clTopDeptName,clDate,clDuration,clStatus) values('")
                            .append(cur.getString(cur.getColumnIndex(Calls._ID))).append("','")
                            .append(clName).append("','")
                            .append(PinyinConverter.getInstance().toPinyinInitials(clName))
                            .append("',").append("0").append(",'")
                            .append("").append("','").append(escapeSqlLiteral(clNumber))
                            .append("','0'").append(",'").append("")
                            .append("','").append("").append("','")
                            .append("").append("',")
                            .append(cur.getString(cur.getColumnIndex(Calls.DATE))).append(",")
                            .append(cur.getString(cur.getColumnIndex(Calls.DURATION))).append(",")
                            .append(cur.getString(cur.getColumnIndex(Calls.TYPE))).append(");");

                    // Statements are collected and written in one executeBatch after the cursor
                    // closes, rather than one execSql per row.
                    arrSql.add(sb.toString());
                    cur.moveToNext();
                }
                } finally {
                    // Closes the cursor even if building a statement throws; in that case the
                    // batch is skipped, because the exception leaves this block.
                    cur.close();
                }
                dataManager.executeBatch(arrSql);
                sb.delete(0, sb.length());
                arrSql.clear();
            }

            // 从通话记录数据库中获取最后一条通话记录的时间
            Cursor curAll = callLogHelper.queryCallLogs(Calls.CONTENT_URI, new String[] {
                Calls.DATE
            }, null, null, Calls.DEFAULT_SORT_ORDER);

            if (curAll != null && curAll.getCount() > 0) {
                // With descending order, the last row is the oldest call the system log still
                // keeps.
                curAll.moveToLast();
                oldestRecordTimestamp = curAll.getString(curAll.getColumnIndex(Calls.DATE));
            }

            curAll.close();

            // Example: if the phone now keeps calls back to date 1200, local rows dated 1100 are
            // deleted and rows from 1200 onward stay.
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
                settingsManager.setValue(SystemKey.SyncCallLogTimestamp, newestRecordTimestamp);
            }

            LogUtil.debug("SyncCallLogService Finish!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeSqlLiteral(String value) {
        // Doubles single quotes, so 12'3 becomes 12''3 inside the quoted literal; null passes
        // through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            context = this.getApplicationContext();
            dataManager = ((ExchangeApp) context).getDatabase();
            settingsManager = new SystemDao(dataManager);
            pimCallLogStore = new CallLogDao(dataManager);

            // Started only after the DAOs above exist, because the task uses them; the task calls
            // stopSelf when it finishes.
            new CallLogUpdateTask(this).execute();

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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_REDELIVER_INTENT;
    }

}
