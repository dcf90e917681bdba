/*
 * Runs DestroyContactsTask about once a day, records when each run finished and broadcasts
 * ACTION_DESTROY if any account data was removed. scheduleCheck queues the first check from the
 * stored timestamp, handleMessage runs it and queues the next one a day later, and the task
 * reports back with MESSAGE_CHECK_DONE carrying a Boolean.
 */
package com.welnelio.exchange2.sync;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;

/**
 * 用于每日定时检查并清除已注销用户的本地缓存数据
 */
public class DestroyCheckHandler extends Handler {
	
	private static final int MESSAGE_CHECK = 1;
	/**
	 * Package-visible so DestroyContactsTask can post its result; msg.obj must be that Boolean.
	 */
	static final int MESSAGE_CHECK_DONE = 2;
	private static final long ONE_DAY = 86400000L;
	
	private static DestroyCheckHandler instance;
	private SystemDao settings;
	private ExchangeApp app;
	
	/**
	 * The no-argument Handler constructor binds the instance to the Looper of the thread that
	 * first calls getInstance.
	 */
	private DestroyCheckHandler() {
		app = ExchangeApp.getInstance();
		settings = new SystemDao(app.getDatabase());
	}
	
	public static DestroyCheckHandler getInstance() {
		if(instance == null) {
			instance = new DestroyCheckHandler();
		}
		return instance;
	}
	
	private void doCheck() {
		LogUtil.info("DestoryCheckHandler: doCheck()");
		try {
			new DestroyContactsTask(app).execute();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		// The task posts MESSAGE_CHECK_DONE with its result when it finishes.
	}
	
	public void scheduleCheck() {
		// When a check is already queued nothing is added, so repeated calls do not stack checks.
		if(!hasMessages(MESSAGE_CHECK)) {
			String lastCheckTimestamp = settings.getValue(SystemKey.DestroyTimestamp);
			long lastCheckTime = TextUtils.isEmpty(lastCheckTimestamp) ? 0L : Long.parseLong(lastCheckTimestamp);
			
			long timeInterval = System.currentTimeMillis()-lastCheckTime;
			// An overdue check, or a clock set earlier than the stored time, runs at once;
			// otherwise it waits out the rest of the day, e.g. a run finished 10 hours ago is
			// queued 14 hours ahead.
			if(timeInterval>ONE_DAY || timeInterval<0) {
				sendEmptyMessage(MESSAGE_CHECK);
			}
			else {
				sendEmptyMessageDelayed(MESSAGE_CHECK, ONE_DAY-timeInterval);
			}
		}
	}
	
	public void cancelCheck() {
		removeMessages(MESSAGE_CHECK);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case MESSAGE_CHECK:
			doCheck();
			sendEmptyMessageDelayed(MESSAGE_CHECK, ONE_DAY);
			break;
		case MESSAGE_CHECK_DONE:
			LogUtil.info("DestoryCheckHandler: MESSAGE_CHECK_DONE");
			// The timestamp is taken when the task reports back, so scheduleCheck measures from
			// completion.
			settings.setValue(SystemKey.DestroyTimestamp, String.valueOf(System.currentTimeMillis()));
			
			boolean hasDestroyedContacts = Boolean.parseBoolean(msg.obj.toString());
			if(hasDestroyedContacts) {
				app.sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_DESTROY"));
			}
			break;
		}
	}
	
}
