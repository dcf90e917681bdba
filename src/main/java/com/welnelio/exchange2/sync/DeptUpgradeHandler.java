/*
 * Runs a periodic department-change check for all accounts on one shared Handler. It uses the same
 * timer pattern as the contacts check, with its own interval, time and notice settings and a
 * three-day fallback interval. On MESSAGE_CHECK_TIME, outside the quiet period and with notices
 * on, it starts a DeptUploadTask, which queries each account on a background thread and calls
 * buildPayload to turn each reply into JSON while adding to changeCount. The task's
 * MESSAGE_CHECK_DONE carries the combined JSON array. The handler then notifies if there are
 * changes, stores the current time as DeptTime and saves the check record.
 */
package com.welnelio.exchange2.sync;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.exchange2.DeptModifyShowActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ChangedCacheDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.model.CheckRecord;
import com.welnelio.util.HttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptUpgradeHandler extends Handler {
	private static DeptUpgradeHandler instance = null;
	/**
	 * Reset by DeptUploadTask at the start of each run and increased by buildPayload on the task's
	 * background thread; read when MESSAGE_CHECK_DONE is handled.
	 */
	int changeCount;
	ExchangeApp app = ExchangeApp.getInstance();
	private ConfigDao syncConfig = new ConfigDao(app.getDatabase());
	/**
	 * Its post returns the response text directly and is called from DeptUploadTask's background
	 * thread.
	 */
	HttpClient client = new HttpClient(app);

	private DeptUpgradeHandler() {
	}

	public static DeptUpgradeHandler getInstance() {
		if (instance == null) {
			instance = new DeptUpgradeHandler();
		}
		return instance;
	}

	// 创建自定义信息
	@SuppressWarnings({ "unchecked", "rawtypes" })
	Map buildPayload(DeptChangeHandler handler) {
		// Returns null when the reply lists no changes or building throws. Otherwise the map's
		// "add", "update" and "delete" keys each hold {"dept":[...]}, present only for non-empty
		// lists. Example: 2 added, 1 updated and 0 deleted adds 3 to changeCount and yields "add"
		// and "update".
		try {
			int maxNum = 0;

			// 获取修改信息
			List<Map> added = handler.getAdded();
			List<Map> updated = handler.getUpdated();
			List<Map> deleted = handler.getDeleted();

			// 消息条数
			maxNum = added.size() + updated.size() + deleted.size();

			// 没有内容
			if (maxNum == 0) {
				return null;
			}

			// 增加修改数量
			changeCount += maxNum;

			// 数据
			Map data = new HashMap();
			JSONObject obj = null;
			JSONArray jsonArray = null;
			// 添加信息
			if (added.size() > 0) {
				// 新建部门信息
				obj = new JSONObject();
				// 部门信息
				jsonArray = new JSONArray();
				// 循环添加
				for (int i = 0; i < added.size(); i++) {
					Map item = added.get(i);
					// 部门信息
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("topdeptid",
							item.get(DeptFieldName.topdeptid));
					jsonObject.put("deptid", item.get(DeptFieldName.deptid));
					jsonObject
							.put("fullname", item.get(DeptFieldName.fullname));

					jsonArray.put(i, jsonObject);
				}
				obj.put("dept", jsonArray);
				data.put("add", obj);
			}

			// 更新信息
			obj = new JSONObject();
			if (updated.size() > 0) {
				// 部门信息
				jsonArray = new JSONArray();
				// 循环添加
				for (int i = 0; i < updated.size(); i++) {
					Map item = updated.get(i);
					// 部门信息
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("topdeptid",
							item.get(DeptFieldName.topdeptid));
					jsonObject.put("deptid", item.get(DeptFieldName.deptid));
					jsonObject
							.put("fullname", item.get(DeptFieldName.fullname));
					// Only update entries carry oldfullname besides the three fields every entry
					// has.
					jsonObject.put("oldfullname",
							item.get(DeptFieldName.oldfullname));

					jsonArray.put(i, jsonObject);
				}
				obj.put("dept", jsonArray);
				data.put("update", obj);
			}

			// 删除信息
			obj = new JSONObject();
			if (deleted.size() > 0) {
				// 部门信息
				jsonArray = new JSONArray();
				// 循环添加
				for (int i = 0; i < deleted.size(); i++) {
					Map item = deleted.get(i);
					// 部门信息
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("topdeptid",
							item.get(DeptFieldName.topdeptid));
					jsonObject.put("deptid", item.get(DeptFieldName.deptid));
					jsonObject
							.put("fullname", item.get(DeptFieldName.fullname));

					jsonArray.put(i, jsonObject);
				}
				obj.put("dept", jsonArray);
				data.put("delete", obj);
			}

			return data;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * 显示通知栏消息
	 */
	private void showNotification(String modifyInfo) {
		// modifyInfo is the JSON array text from DeptUploadTask, passed unchanged to
		// DeptModifyShowActivity.
		if (changeCount > 0) {
			try {
				Intent contentIntent = new Intent(ExchangeApp.getInstance(),
						DeptModifyShowActivity.class);
				contentIntent.putExtra("DeptModifyInfo", modifyInfo);

				PendingIntent pending = PendingIntent.getActivity(
						ExchangeApp.getInstance(), 0, contentIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationManager mNotificationManager = (NotificationManager) ExchangeApp
						.getInstance().getSystemService(
								Context.NOTIFICATION_SERVICE);

				// The resource is a format string whose placeholder receives changeCount.
				String contentTitle = String.format(
						app.getString(R.string.service_notify_dept), changeCount);
				Notification notify = new Notification(R.drawable.ic_syncnotify,
						contentTitle, System.currentTimeMillis());

				RemoteViews contentView = new RemoteViews(ExchangeApp
						.getInstance().getPackageName(), R.layout.notify_normal);
				contentView.setImageViewResource(
						R.id.service_notify_icon_logo,
						R.drawable.ic_syncnotify);
				contentView.setTextViewText(R.id.service_notify_content,
						contentTitle);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"HH:mm", Locale.getDefault());
				contentView.setTextViewText(R.id.service_notify_time,
						sdf.format(new java.util.Date()));
				notify.contentView = contentView;

				notify.contentIntent = pending;
				notify.defaults = Notification.DEFAULT_ALL;
				notify.flags |= Notification.FLAG_SHOW_LIGHTS;
				notify.flags |= Notification.FLAG_AUTO_CANCEL;
				notify.ledARGB = Color.GREEN;
				notify.ledOnMS = 300;
				notify.ledOffMS = 1000;

				// Fixed id 10015, separate from the contacts notification's 10003, so each
				// replaces only its own earlier notification.
				mNotificationManager.notify(10015, notify);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same rule as in ContactsUpgradeHandler: Sleep holds enable|HH:mm|HH:mm, and a start later
	 * than the end is treated as a window that wraps past midnight.
	 */
	private boolean isInSleepWindow() {
		String sleep = syncConfig.getValue(ConfigKey.Sleep);
		String[] sleepArray = sleep.split("\\|");
		int enable = Integer.parseInt(sleepArray[0]);
		String start = sleepArray[1];
		String[] startParts = start.split("\\:");
		String end = sleepArray[2];
		String[] endParts = end.split("\\:");
		boolean isSleep = false;
		if (enable != 0) {
			Date datenow = new Date();
			Date sDate = new Date(datenow.getYear(), datenow.getMonth(),
					datenow.getDate(), Integer.parseInt(startParts[0]),
					Integer.parseInt(startParts[1]));
			Date eDate = new Date(datenow.getYear(), datenow.getMonth(),
					datenow.getDate(), Integer.parseInt(endParts[0]),
					Integer.parseInt(endParts[1]));
			if (sDate.compareTo(eDate) > 0) {
				isSleep = !DateUtils2.isBetween(datenow, sDate, eDate);
			} else {
				isSleep = DateUtils2.isBetween(datenow, sDate, eDate);
			}
		}
		return isSleep;
	}

	/**
	 * 执行部门变更检查
	 */
	private void doCheck() {
		LogUtil.info("UpgradeDeptCheckHandler: " + "doCheck()");

		// The network work runs in the task rather than on this handler's thread; the task reports
		// back with MESSAGE_CHECK_DONE.
		new DeptUploadTask(this).execute();
	}

	/**
	 * 保存通讯录检查结果
	 */
	private void saveCheckRecord() {
		try {
			ChangedCacheDao changedCacheDao = new ChangedCacheDao(
					app.getDatabase());
			CheckRecord checkRecord = changedCacheDao.getCache("more_dept",
					"show_mark");
			boolean recordExists = false;
			if (checkRecord == null) {
				checkRecord = new CheckRecord();
				checkRecord.categoryName = "more_dept";
				checkRecord.category = "more_dept";
				checkRecord.privateKey = "show_mark";
			} else {
				recordExists = true;
			}
			checkRecord.updateTime = String.valueOf(System
					.currentTimeMillis());

			// Here this runs after every completed check, so "0" is written when no department
			// changed.
			if (changeCount > 0) {
				checkRecord.privateData = "1";
			} else {
				checkRecord.privateData = "0";
			}

			if (recordExists) {
				changedCacheDao.update(checkRecord);
			} else {
				changedCacheDao.insert(checkRecord);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static final int MESSAGE_CHECK_TIME = 1;
	static final int MESSAGE_CHECK_DONE = 2;

	@SuppressLint("SimpleDateFormat")
	public void scheduleCheck() {
		if (!hasMessages(MESSAGE_CHECK_TIME)) {
			try {
				// DeptInterval is in hours. Zero or negative falls back to 3 * 24 * 60 * 60 * 1000
				// = 259,200,000 ms, three days, which still fits int arithmetic.
				long interval = (Long.parseLong(syncConfig
						.getValue(ConfigKey.DeptInterval)) * 60 * 60 * 1000);
				if (interval <=0) {
					interval = (3 * 24 * 60  * 60 * 1000);
				}

				String lastCheckTime = syncConfig.getValue(ConfigKey.DeptTime);
				Date lastDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(lastCheckTime);

				long delayTime = interval;
				long pastTime = System.currentTimeMillis() - lastDate.getTime();
				// A check that is overdue or has a last time in the future runs at once. Otherwise
				// it waits the rest of the interval: a 72 h interval with 70 h elapsed waits 2 h.
				if (pastTime > interval || pastTime < 0) {
					sendEmptyMessage(MESSAGE_CHECK_TIME);
				} else {
					delayTime = interval - pastTime;
					sendEmptyMessageDelayed(MESSAGE_CHECK_TIME, delayTime);
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
				sendEmptyMessage(MESSAGE_CHECK_TIME);
			}
		}
	}

	public void cancelCheck() {
		removeMessages(MESSAGE_CHECK_TIME);
	}

	public void reschedule() {
		// Acts only when a timer is queued. The queued message is removed first because
		// scheduleCheck ignores calls while one is pending.
		if (hasMessages(MESSAGE_CHECK_TIME)) {
			cancelCheck();
			scheduleCheck();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_CHECK_TIME:
			boolean isStart = Boolean.parseBoolean(syncConfig
					.getValue(ConfigKey.DeptNotice));
			if (!isInSleepWindow() && isStart) {
				doCheck();
			}
			long interval = (Long.parseLong(syncConfig
					.getValue(ConfigKey.DeptInterval)) * 60 * 60 * 1000);
			// A non-positive interval never stops the chain here; it falls back to three days
			// instead.
			if (interval <=0) {
				interval = (3 * 24 * 60  * 60 * 1000);
			}
			sendEmptyMessageDelayed(MESSAGE_CHECK_TIME, interval);

			break;
		case MESSAGE_CHECK_DONE:
			LogUtil.info("UpgradeDeptCheckHandler: "
					+ "MESSAGE_CHECK_DONE");
			if (changeCount > 0) {
				// msg.obj is the JSONArray sent by DeptUploadTask; only its text form reaches the
				// notification.
				showNotification(msg.obj.toString());
			}
			// 更新最近更新时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			String lastUpdateTime = sdf.format(new Date());
			// 更新配置表的同步时间上次同步时间
			syncConfig.setValue(ConfigKey.DeptTime, lastUpdateTime);
			saveCheckRecord();
			break;
		}
	}
}
