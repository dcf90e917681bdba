/*
 * Turns a fired meeting alarm into a status-bar notice. The alarm intent carries the meeting's
 * platform Id and a request code, the meeting is read again from the local database, and tapping
 * the notice opens that meeting's details.
 */
package com.welnelio.calendar2.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.activity.ScheduleDetailActivity;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.exchange2.R;

/**
 * 会议提醒：ScheduleHelper.scheduleAlarm 设置的闹钟到时，在状态栏提示该会议（通知Id即请求码，
 * ScheduleHelper.cancelNotifications 按它取消），点击打开会议详情。
 */
public class ScheduleAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String scheduleId = intent.getStringExtra("schedule.id");
		// If the extra is missing, the code is 0, so all such alarms share notification Id 0 and
		// replace one another.
		int requestCode = intent.getIntExtra("request.code", 0);
		PostingDao dao = new PostingDao(ExchangeApp.getInstance().getDatabase());
		ScheduleEntity schedule = dao.getPostingByPlatformId(scheduleId);
		// 会议已删除则不再提醒
		if (schedule == null || schedule.getType() == 1) {
			return;
		}
		Intent detail = new Intent(context, ScheduleDetailActivity.class);
		detail.putExtra("postingId", scheduleId);
		// The request code gives each alarm its own PendingIntent. FLAG_UPDATE_CURRENT puts the
		// new extras into an existing one with the same code instead of keeping the old ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, detail,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The start time is taken as milliseconds since the epoch and shown as month-day and time,
		// for example "MM-dd HH:mm" then a space and the alarm text.
		String text = DateUtils2.formatDate(new java.util.Date(schedule.getStartTime()), "MM-dd HH:mm")
				+ " " + schedule.getAlarmString();
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_stat_notify_info)
				.setTicker("会议提醒：" + schedule.getOrganizer())
				.setContentTitle(schedule.getOrganizer())
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Using the request code as the notification Id means a later alarm with the same code
		// replaces the earlier notice.
		manager.notify(requestCode, notification);
	}
}
