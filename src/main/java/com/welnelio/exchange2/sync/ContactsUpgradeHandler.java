/*
 * Runs a periodic contacts-change check for every stored account on one shared Handler.
 * scheduleCheck queues MESSAGE_CHECK_TIME after whatever remains of the configured interval. When
 * that message arrives outside the quiet period and with notices on, handleMessage calls doCheck,
 * which resets the shared lists and counters and posts one asynchronous request per account; the
 * timer then re-arms itself one interval later. Each ContactsUploadCallback adds its parsed
 * results into the package-visible fields, and the callback for the last account sends
 * MESSAGE_CHECK_DONE. That message shows a notification, saves the check record and stores the
 * current time as the last sync time.
 */
package com.welnelio.exchange2.sync;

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

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.SyncShowActivity;
import com.welnelio.exchange2.dao.ChangedCacheDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.CheckRecord;
import com.welnelio.util.DeviceInfo;

import java.nio.charset.UnsupportedCharsetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ContactsUpgradeHandler extends Handler {
	
	/**
	 * Lazily created single instance. The no-argument Handler constructor binds to the calling
	 * thread's Looper, so the first getInstance call decides which thread handles every message.
	 */
	private static ContactsUpgradeHandler instance = null;	
    /**
     * Result buffers written by ContactsUploadCallback and reset by doCheck. topDeptIds gets one
     * "accountId|names|ids" string per account whose reply had no error message.
     */
    ArrayList topDeptIds = new ArrayList();
    ArrayList addList = new ArrayList();
    ArrayList modifyList = new ArrayList();
    ArrayList deleteList = new ArrayList();
    /**
     * Three running totals in fixed order: index 0 added, 1 modified, 2 deleted, summed by the
     * callbacks.
     */
    ArrayList countList = new ArrayList();
    /**
     * Sum of the change counts reported by each account; MESSAGE_CHECK_DONE notifies and records
     * only when it is above zero.
     */
    int changeCount = 0;
	
    private ExchangeApp app = ExchangeApp.getInstance();
    private ConfigDao syncConfig = new ConfigDao(app.getDatabase());
    
    private ContactsUpgradeHandler() {

    }
    
    public static ContactsUpgradeHandler getInstance() {  
        if (instance == null) {  
        	instance = new ContactsUpgradeHandler();
        }  
        return instance;  
    } 
    
    /**
     * 是否当前时间处于定义的免打扰的时间段内。
     * @return
     */
    private boolean isInSleepWindow() { 
    	ExchangeApp app = ExchangeApp.getInstance();
		ConfigDao configDao = new ConfigDao(app.getDatabase());

		// The Sleep value has the form enable|HH:mm|HH:mm, for example "1|22:00|07:00"; an enable
		// part of 0 turns the quiet period off.
		String sleep = configDao.getValue(ConfigKey.Sleep);
		String[] sleepArray = sleep.split("\\|");
		int enable = Integer.parseInt(sleepArray[0]);
		String start = sleepArray[1];
		String[] startParts = start.split("\\:");
		String end = sleepArray[2];
		String[] endParts = end.split("\\:");
		boolean isSleep = false;
		if (enable != 0) {
			Date datenow = new Date();
			// Both bounds are built on today's date from the hour and minute fields, so only the
			// time of day matters; the Date(year, month, day, hour, minute) constructor uses the
			// default time zone.
			Date sDate = new Date(datenow.getYear(), datenow.getMonth(),
					datenow.getDate(), Integer.parseInt(startParts[0]),
					Integer.parseInt(startParts[1]));
			Date eDate = new Date(datenow.getYear(), datenow.getMonth(),
					datenow.getDate(), Integer.parseInt(endParts[0]),
					Integer.parseInt(endParts[1]));
			// A start later than the end, as with 22:00 to 07:00, marks a window that wraps past
			// midnight, and the between test is negated. Otherwise, as with 12:00 to 14:00, the
			// between test is used directly.
			if (sDate.compareTo(eDate) > 0) {
				isSleep = !DateUtils2.isBetween(datenow, sDate, eDate);
			} else {
				isSleep = DateUtils2.isBetween(datenow, sDate, eDate);
			}
		}
		return isSleep;
	}
    
    /**
     * 执行通讯录上传检查
     */
    private void doCheck() {
		LogUtil.info("UpgradeContactsCheckHandler: " + "doCheck()");
		// The three counters must be seeded before any request goes out, because the callbacks
		// update them with set(index, ...), which throws on an empty list.
		countList.clear();
		countList.add(0);
		countList.add(0);
		countList.add(0);
		// Results from the previous run are discarded before the new requests are sent.
		topDeptIds.clear();
		addList.clear();
		modifyList.clear();
		deleteList.clear();
		changeCount = 0;
		
		
		DeviceInfo devInfo = new DeviceInfo(app);
		SystemDao systemDao = new SystemDao(app.getDatabase());
		ExchangeDao exchangeDao = new ExchangeDao(app.getDatabase());

		// Every account posts to the same SyncUrl read from SystemDao.
		String url = systemDao.getValue(SystemKey.SyncUrl);
		// 获取所有的账号信息
		List exchanges = exchangeDao.getExchanges();

		// With no accounts no request is sent, so no MESSAGE_CHECK_DONE arrives and SyncTime stays
		// unchanged.
		for (int j = 0; j < exchanges.size(); j++) {
			// 账号信息
			Map exchangeInfo = (Map) exchanges.get(j);
			// 账号ID
			String exchageId = (String) exchangeInfo.get(ExchangeColumn.eId
					.toString());
			// 消息头
			String deptXml = ExchangeXmlBuilder.buildExchangeDeptXml(app.getDatabase(), exchageId, true);
			// The request body combines the account's login data with its department XML under
			// ApiMethod.modifyinfo.
			String info = ExchangeXmlBuilder.buildApiRequestBody(
					ExchangeXmlBuilder.loadAccountByExchangeId(app.getDatabase(), devInfo,
							exchageId), ApiMethod.modifyinfo, deptXml);
			LogUtil.debug(info);
			try {
				StringEntity se = new StringEntity(info, "UTF-8");
				com.norsarix.http.client.AsyncHttpClient client = new com.norsarix.http.client.AsyncHttpClient(); 
				
				// The post returns at once. The callback gets the loop index j and the account
				// list so it can tell whether it answers for the last account.
				client.post(app, url, se, "application/xml",
						new ContactsUploadCallback(this, j, exchanges, exchangeDao));
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}  

	}
    
    /**
     * 显示通知栏消息
     */
    private void showNotification() {
        if (changeCount > 0) {
            try {
                // The intent carries the top-department strings in a Bundle, and the counters and
                // id lists as separate extras, for SyncShowActivity.
                Intent contentIntent = new Intent(app,
                        SyncShowActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putStringArrayList("TopDeptIDList", topDeptIds);
                contentIntent.putExtras(bundle);
                contentIntent.putExtra("SyncShow_CountList_A_M_D", countList);
                contentIntent.putExtra("SyncShow_AddList", addList);
                contentIntent.putExtra("SyncShow_ModifyList", modifyList);
                contentIntent.putExtra("SyncShow_DeleteList", deleteList);
                // Request code 0 with FLAG_UPDATE_CURRENT makes a later notification replace the
                // extras of an earlier pending intent instead of creating a second one.
                PendingIntent pending = PendingIntent.getActivity(app,
                        0, contentIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotificationManager = (NotificationManager) app
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // replaceAll swaps every literal '#' in the resource text for the change count, so
                // a count of 5 puts 5 where '#' stood.
                String contentTitle = app.getString(
                        R.string.service_notify_sync).replaceAll("#",
                        String.valueOf(changeCount));
                Notification notify = new Notification(R.drawable.ic_syncnotify,
                        contentTitle, System.currentTimeMillis());

                RemoteViews contentView = new RemoteViews(app.getPackageName(),
                        R.layout.notify_normal);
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

                // The fixed id 10003 makes each new contacts notification replace the previous
                // one.
                mNotificationManager.notify(10003, notify);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * 保存通讯录检查结果
     */
    private void saveCheckRecord() {
        try {
            ChangedCacheDao changedCacheDao = new ChangedCacheDao(app.getDatabase());
            // A single record keyed by category "more_dept" and key "show_mark" is reused: it is
            // updated when found and inserted otherwise. DeptUpgradeHandler writes the same
            // record.
            CheckRecord checkRecord = changedCacheDao.getCache("more_dept", "show_mark");
            boolean recordExists = false;
            if(checkRecord == null) {
                checkRecord = new CheckRecord();
                checkRecord.categoryName = "more_dept";
                checkRecord.category = "more_dept";
                checkRecord.privateKey = "show_mark";
            }
            else {
                recordExists = true;
            }
            checkRecord.updateTime = String.valueOf(System.currentTimeMillis());

            // From handleMessage this runs only when changeCount is above zero, so on that path
            // the value written is "1".
            if(changeCount > 0) {
                checkRecord.privateData = "1";
            }
            else {
                checkRecord.privateData = "0";
            }

            if(recordExists) {
                changedCacheDao.update(checkRecord);
            }
            else {
                changedCacheDao.insert(checkRecord);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * 定义信息
     * MESSAGE_CHECK_TIME：定时检查同步，按同步间隔（小时）触发
     * MESSAGE_CHECK_DONE：通讯录同步检查完成调用的消息
     */
    static final int MESSAGE_CHECK_TIME = 1;
    static final int MESSAGE_CHECK_DONE = 2;
    
    /**
     * 开始定时同步消息
     */
    @SuppressLint("SimpleDateFormat")
	public void scheduleCheck() {
        // Does nothing while a timer message is already queued, so repeated calls never stack
        // timers.
        if(!hasMessages(MESSAGE_CHECK_TIME)) {
            // SyncInterval is in hours: "2" gives 2 * 60 * 60 * 1000 = 7,200,000 ms.
            try {                
            	//同步间隔
                long interval = (Long.parseLong(syncConfig.getValue(ConfigKey.SyncInterval)) * 60 * 60 * 1000);
                //开始时间
                String lastCheckTime = syncConfig.getValue(ConfigKey.SyncTime);
                // SyncTime uses yyyy-MM-dd HH:mm:ss, the same pattern MESSAGE_CHECK_DONE writes;
                // an unparsable value reaches the catch and triggers an immediate check.
                Date lastDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastCheckTime);
                long delayTime = interval;
                long pastTime = System.currentTimeMillis() - lastDate.getTime();
                // A check that is overdue, or a last time in the future (negative elapsed time),
                // runs at once. Otherwise the rest of the interval is waited: a 2 h interval with
                // 30 min elapsed waits 90 min = 5,400,000 ms.
                if(pastTime > interval || pastTime < 0) {
                    sendEmptyMessage(MESSAGE_CHECK_TIME);
                }
                else {
                    delayTime = interval - pastTime;
                    sendEmptyMessageDelayed(MESSAGE_CHECK_TIME, delayTime);
                }
            }
            catch(ParseException ex) {
                ex.printStackTrace();
                sendEmptyMessage(MESSAGE_CHECK_TIME);
            }
        }
    }
    
    /**
     * 取消同步
     */
    public void cancelCheck() {
        removeMessages(MESSAGE_CHECK_TIME);
    }
    
    /**
     * 重新安排同步时间
     */
    public void reschedule() {
        // Acts only when a timer is queued, so stopped checks stay stopped. The queued message
        // must be removed first because scheduleCheck does nothing while one is pending.
        if(hasMessages(MESSAGE_CHECK_TIME)) {
            cancelCheck();
            scheduleCheck();
        }
    }

    @Override
	public void handleMessage(Message msg) {
        switch(msg.what) {
            case MESSAGE_CHECK_TIME:
				// SyncNotice must read "true" in any letter case to allow a check; the timer below
				// is handled either way.
				boolean isStart = Boolean.parseBoolean(syncConfig.getValue(ConfigKey.SyncNotice));
				if (!isInSleepWindow() && isStart ) {
                    doCheck();
                }
                long interval = 	 (Long.parseLong(syncConfig.getValue(ConfigKey.SyncInterval)) * 60 * 60 * 1000);
                // A zero or negative interval removes the timer and ends the periodic chain until
                // scheduleCheck is called again.
                if (interval > 0) {
                    sendEmptyMessageDelayed(MESSAGE_CHECK_TIME, interval);
                }
                else {
                    cancelCheck();
                }
                break;
            // Sent by the callback of the last account once its reply is handled.
            case MESSAGE_CHECK_DONE:
                LogUtil.info("UpgradeContactsCheckHandler: " + "MESSAGE_CHECK_DONE");
                if(changeCount > 0) {
                    showNotification();
                    saveCheckRecord(); 
                }
				// 更新最近更新时间
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				// Written in the pattern scheduleCheck parses, so the next delay is measured from
				// the end of this check.
				String lastUpdateTime = sdf.format(new Date());
				//更新配置表的同步时间上次同步时间
				syncConfig.setValue(ConfigKey.SyncTime, lastUpdateTime);	
                break;
        }
    }
}
