/*
 * Runs periodic update checks as a Handler singleton, on the looper of the thread that first calls
 * getInstance. Message 1 starts a check unless notices are off or the current time is in the
 * configured sleep window, then posts itself again after the configured interval in hours. Message
 * 2 carries the server result: it posts a notification when the server's version code is higher
 * than the installed one and records the check time. scheduleCheck sets the first delay from the
 * stored last-check time, so a restart keeps the cadence. rescheduleCheck applies a changed
 * interval only when a check is already pending.
 */
package com.welnelio.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.norsarix.http.client.AsyncHttpClient;
import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.other.SoftUpdateActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 升级版本检查类
 */
public class VersionChecker extends Handler {

	/** 应用实例 */
	private ExchangeApp app;
	/** 数据访问对象 */
	private ConfigDao settings;

	/** 单例对象 */
	private static VersionChecker instance;

	private VersionChecker() {
		app = ExchangeApp.getInstance();
		// All settings, including the interval, last-check time, sleep window and notice switch,
		// come from this config table.
		settings = new com.welnelio.exchange2.dao.ConfigDao(app.getDatabase());
	}

	/**
	 * 获取服务对象
	 * 
	 * @return 服务对象
	 */
	public static VersionChecker getInstance() {
		if (instance == null) {
			instance = new VersionChecker();
		}
		return instance;
	}

	/**
	 * 有新版本提示
	 * 
	 * @param newVersion
	 *            新版本名称
	 */
	private void showUpdateNotification(String newVersion) {
		try {
			Intent i = new Intent(app, SoftUpdateActivity.class);
			i.putExtra("ExtraExcuteUpgrade", true);
			// Tapping opens SoftUpdateActivity with the upgrade extra; FLAG_UPDATE_CURRENT
			// replaces the extras of an existing matching PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(app, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// 获取通知管理器对象
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String title = app.getString(R.string.service_notify_title);
			// 创建通知
			Notification notification = new Notification(
					R.drawable.ic_syncnotify, title,
					java.lang.System.currentTimeMillis());
			// 设置通知的扩展属性（下拉信息条内容）
			RemoteViews contentView = new RemoteViews(app.getPackageName(),
					R.layout.notify_normal);
			contentView.setImageViewResource(R.id.service_notify_icon_logo,
					R.drawable.ic_syncnotify);
			contentView.setTextViewText(
					R.id.service_notify_content,
					String.format(
							app.getString(R.string.service_notify_version),
							newVersion));
			// The content shows the new version name and the current time as HH:mm.
			contentView.setTextViewText(R.id.service_notify_time,
					new SimpleDateFormat("HH:mm", Locale.getDefault())
							.format(new Date()));
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			// 增加声音和震动
			notification.defaults = Notification.DEFAULT_ALL;
			// 显示LED灯，点击后自动取消通知
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 显示通知的LED指示灯，并设置LED灯闪烁时间。
			notification.ledARGB = Color.GREEN;
			// The green LED blinks 300 ms on and 1000 ms off.
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			// 发送通知
			nm.notify(10002, notification);
		} catch (Exception e) {
			// Any failure while building the notification is only logged, and no notification
			// appears.
			e.printStackTrace();
		}
	}

	/**
	 * 当前是否处于服务睡眠时间
	 * 
	 * @return true=睡眠false=不在睡眠
	 */
	private boolean isInSleepTime() {
		String sleepTimeString = settings.getValue(ConfigKey.Sleep);
		// The setting reads "flag|HH:mm|HH:mm", for example "1|22:00|07:00"; a value with fewer
		// parts or non-numeric fields throws, and nothing in this class catches it.
		String[] sleepTimeConfig = sleepTimeString.split("\\|");
		// 是否开启睡眠机制：0=不开启，1=开启
		int openSleep = Integer.parseInt(sleepTimeConfig[0]);
		// 睡眠开始时间，格式为HH:mm
		String[] sleepStartTime = sleepTimeConfig[1].split("\\:");
		// 睡眠结束时间，格式为HH:mm
		String[] sleepEndTime = sleepTimeConfig[2].split("\\:");

		boolean sleepFlag = false;
		if (openSleep != 0) {
			Date currentTime = new Date();
			// 构造睡眠开始和结束时间
			Date beginSleepTime = new Date(currentTime.getYear(),
					currentTime.getMonth(), currentTime.getDate(),
					Integer.parseInt(sleepStartTime[0]),
					Integer.parseInt(sleepStartTime[1]));
			Date endSleepTime = new Date(currentTime.getYear(),
					currentTime.getMonth(), currentTime.getDate(),
					Integer.parseInt(sleepEndTime[0]),
					Integer.parseInt(sleepEndTime[1]));

			// 睡眠开始时间晚于结束时间（跨越午夜）时，对区间判断结果取反
			boolean cancelValidate = (beginSleepTime.compareTo(endSleepTime) > 0);
			sleepFlag = cancelValidate ? !DateUtils2.isBetween(currentTime,
					beginSleepTime, endSleepTime) : DateUtils2.isBetween(
					currentTime, beginSleepTime, endSleepTime);
		}

		return sleepFlag;
	}

	/**
	 * 版本检查
	 */
	private void checkVersion() {
		LogUtil.debug("VersionCheckHandler: doCheck()");
		// The URL is built from the app token string; the reply comes back here as message 2
		// through VersionCheckCallback.
		String url = "http://update.example/"
				+ app.getString(R.string.app_token) + "/json";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(app, url, new VersionCheckCallback(this));
	}

	/** 按照设定的间隔调度版本检查 */
	@SuppressLint("SimpleDateFormat")
	public void scheduleCheck() {
		// A pending message 1 means a check is already scheduled, so calling this again adds
		// nothing.
		if (hasMessages(1) /* 如果已经调度，则不重复 */)
			return;

		try {
			long hour = Long.parseLong(settings
					.getValue(ConfigKey.VersionInterval));
			// Hours become milliseconds; 24 gives 86,400,000.
			long interval = hour * 60 * 60 * 1000;
			String lastTimeStr = settings.getValue(ConfigKey.VersionTime);
			java.text.DateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// A last-check time that does not parse throws ParseException, which leads to an
			// immediate check.
			long lastTime = df.parse(lastTimeStr).getTime();
			long now = System.currentTimeMillis();
			long dif = now - lastTime;
			// With a 24 h interval and a check 20 h ago, the next check is delayed 4 h; an overdue
			// check, or a last time in the future, runs at once.
			if (dif > interval || dif < 0) {
				this.sendEmptyMessage(1);
			} else {
				this.sendEmptyMessageDelayed(1, interval - dif);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			this.sendEmptyMessage(1);
		}
	}

	/**
	 * 取消版本检查
	 */
	public void cancelCheck() {
		this.removeMessages(1);
	}

	/**
	 * 重置核对间隔
	 */
	public void rescheduleCheck() {
		// Nothing is restarted when no check is pending, for example after a zero interval stopped
		// the cycle.
		if (!this.hasMessages(1)) {
			return;
		}
		cancelCheck();
		scheduleCheck();
	}

	/**
	 * 消息处理
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// parseBoolean gives false for anything other than "true" in any case, including null,
			// which turns the check off.
			boolean checkUpdate = Boolean.parseBoolean(settings.getValue(ConfigKey.VersionNotice));
			// The sleep window and notice switch only skip the request; the next check below is
			// still scheduled.
			if (!isInSleepTime() && checkUpdate) {
				checkVersion();
			}

			long hour = Long.parseLong(settings
					.getValue(ConfigKey.VersionInterval));
			long interval = hour * 60 * 60 * 1000;
		
			// An interval of zero or less stops the cycle until scheduleCheck is called again.
			if (interval > 0)
				this.sendEmptyMessageDelayed(1, interval);
			else
				cancelCheck();
			break;
		case 2:
			Bundle data = msg.getData();
			// Message.getData creates an empty Bundle when none was set, so failed replies also
			// get here with a CodeNumber of 0, which triggers no notification for a non-negative
			// installed version code.
			if (data != null) {
				String codeName = data.getString("CodeName");
				int codeNumber = data.getInt("CodeNumber");
				int currVersionCode = new DeviceInfo(app).getVersionCode();
				// For example, installed code 12 and server code 13 post the notification; equal
				// codes do not.
				if (currVersionCode < codeNumber) {
					showUpdateNotification(codeName);
				}
			}
			// 更新最后一次核对的时间为当前时间
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// The check time is saved even after a failure, so the next scheduleCheck waits a full
			// interval from now.
			settings.setValue(ConfigKey.VersionTime,
					dateFormat.format(new Date()));
			break;
		}
	}
}
