/*
 * Single Handler that runs the hot-department refresh every five days, while the config switch is
 * on. scheduleUpgrade sets the first delay from the stored completion time. Each MESSAGE_UPGRADE
 * starts an UpgradeHotDeptTask if enabled and queues the next tick. MESSAGE_UPGRADE_DONE from the
 * task saves the new completion time. The task also reads this handler's database, settings and
 * HTTP client, and writes addedCount.
 */
package com.welnelio.exchange2.sync;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.util.HttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpgradeHotDeptHandler extends Handler {

	static final int MESSAGE_UPGRADE = 1;
	static final int MESSAGE_UPGRADE_DONE = 2;

	/**
	 * Total contacts saved by the last task run. The task resets it to 0 at the start of each run.
	 */
	int addedCount = 0;

	ExchangeApp app = ExchangeApp.getInstance();
	DatabaseManager db = app.getDatabase();

	private ConfigDao store = new ConfigDao(db);
	SystemDao settings = new SystemDao(db);
	
	HttpClient httpClient = new HttpClient(app);
	
	/**** singleton ****/
	private UpgradeHotDeptHandler() {
	}
	private static UpgradeHotDeptHandler instance;
	public static UpgradeHotDeptHandler getInstance() {
		if(instance == null)
			instance = new UpgradeHotDeptHandler();
		return instance;
	}

	private void startUpgrade() {
		LogUtil.info("UpgradeHotDeptHandler: doUpgrade()");
		AsyncTask task = new UpgradeHotDeptTask(this);
		task.execute();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void scheduleUpgrade(){
		if(!hasMessages(MESSAGE_UPGRADE)){
			try {
				SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date upgradeDate = sdfDateTime.parse(store.getValue(ConfigKey.HotDeptTime));
				long diffDate = System.currentTimeMillis() - upgradeDate.getTime();
				// Five days is 432,000,000 ms. A negative difference runs at once. Example: 2 days
				// since the last run gives a 3-day delay.
				if(diffDate > 5 * 24 * 3600 * 1000L || diffDate < 0){
					sendEmptyMessage(MESSAGE_UPGRADE);
				}else{
					sendEmptyMessageDelayed(MESSAGE_UPGRADE, 5 * 24 * 3600 * 1000L - diffDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				sendEmptyMessage(MESSAGE_UPGRADE);
			}			
		}
	}
	
	public void cancelUpgrade(){
		removeMessages(MESSAGE_UPGRADE);
	}
	
	/**
	 * Recomputes the delay from the stored time, but only when a tick is already pending. With
	 * nothing queued it does nothing.
	 */
	public void resetSchedule(){
		if(hasMessages(MESSAGE_UPGRADE)){
			this.cancelUpgrade();
			this.scheduleUpgrade();
		}
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case MESSAGE_UPGRADE:
			// parseBoolean treats a missing value as false. The timer keeps ticking while the
			// switch is off, so turning it on takes effect at the next tick.
			boolean isOn = Boolean.parseBoolean(store.getValue(ConfigKey.HotDeptSwitch));
			if(isOn){
				startUpgrade();
			}
			// 5 * 24 * 3600 * 1000 = 432,000,000 fits in an int. The completion time is not
			// updated when the switch is off.
			sendEmptyMessageDelayed(MESSAGE_UPGRADE, 5 * 24 * 3600 * 1000);
			break;
		case MESSAGE_UPGRADE_DONE:
			LogUtil.info("UpgradeHotDeptHandler: MESSAGE_UPGRADE_DONE");
			SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			store.setValue(ConfigKey.HotDeptTime, sdfDateTime.format(new Date()));	
			break;
		}
	}	
}
