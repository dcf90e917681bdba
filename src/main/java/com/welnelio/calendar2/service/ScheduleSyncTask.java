/*
 * AsyncTask that downloads schedules for the default account and then stops
 * DownloadScheduleService. The background step checks the network, the account and its phone
 * number, then runs ScheduleSyncer up to a cutoff date. It records the sync time and, when
 * anything changed, posts a notification and asks the widget to refresh.
 */
package com.welnelio.calendar2.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.base.LogUtil;
import com.welnelio.calendar2.activity.AllScheduleActivity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleSyncer;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.util.CommonUtils;

import java.util.Date;

class ScheduleSyncTask extends AsyncTask {
    final DownloadScheduleService service;

    ScheduleSyncTask(DownloadScheduleService service) {
        this.service = service;
    }

    /**
     * Always returns true: every early exit, the success path and the catch-all for exceptions end
     * in true, so onPostExecute stops the service whatever happened.
     */
    protected Boolean syncSchedules(String... params) {

        try {
            boolean isAvailiable = this.service.notifier.isNetworkAvailable();
            if (!isAvailiable) {
                return true;
            }

            // 获取默认帐号
            ContactBase account = this.service.scheduleProvider.getDefaultAccount();
            if (account == null) {
                LogUtil.debug("尚未绑定帐号");
                return true;
            }

            // The account's getPinyin value is what is sent to the syncer as the mobile number; a
            // null or empty value ends the sync.
            String mobile = account.getPinyin();
            if (TextUtils.isEmpty(mobile)) {
                LogUtil.debug("该帐号没有可用的手机号码");
                return true;
            }

            String cutoffDate = DateUtils2.getCutoffDate();

            ScheduleSyncer syncer = new ScheduleSyncer(
                    this.service.getApplicationContext());

            boolean result = syncer.syncSchedules(mobile, cutoffDate);

            // When the sync result is false, neither the access time nor the notification is
            // updated.
            if (result) {
                // 更新同步时间
                String accessTime = String.valueOf(new Date().getTime());
                this.service.accessTimeStore.setValue(
                        SystemKey.ScheduleAccessTime, accessTime);

                // 显示通知
                int addCount = syncer.getAddedCount();
                int deleteCount = syncer.getDeletedCount();
                int updateCount = syncer.getUpdatedCount();
                // Notify only if at least one schedule was added, deleted or updated; counts of 0,
                // 0 and 2 still notify, while 0, 0 and 0 stay silent.
                if ((addCount != 0) || (deleteCount != 0)
                        || (updateCount != 0)) {
                    Intent intent = new Intent(this.service
                            .getApplicationContext(), AllScheduleActivity.class);
                    intent.putExtra("from", 0);
                    String title = "同步完成";
                    String ticker = "同步会议完成";
                    String body = "同步会议完成， 请查看最新会议。";
                    CommonUtils.showStatusNotification(this.service
                            .getApplicationContext(), intent, title, ticker,
                            body);
                    // The widget refresh broadcast goes out only in this changed-data branch.
                    this.service.app
                            .sendBroadcast(new Intent(
                                    "com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected void finishService(Boolean result) {
        super.onPostExecute(result);
        this.service.stopSelf();
    }

    // 异步执行
    @Override
    protected Object doInBackground(Object... params) {
        return syncSchedules((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishService((Boolean) result);
    }

}
