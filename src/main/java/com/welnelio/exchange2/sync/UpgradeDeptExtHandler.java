/*
 * Single Handler that schedules the department extension refresh every ten days. scheduleUpgrade
 * measures time from the last completion stored in config. Each MESSAGE_UPGRADE starts an
 * UpgradeDeptExtTask and queues the next run. When that task posts MESSAGE_UPGRADE_DONE, the
 * completion time is saved, and the next scheduleUpgrade counts from it.
 */
package com.welnelio.exchange2.sync;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.util.HttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpgradeDeptExtHandler extends Handler {

	static final int MESSAGE_UPGRADE = 1;
	static final int MESSAGE_UPGRADE_DONE = 2;

	ExchangeApp app = ExchangeApp.getInstance();
	private ConfigDao store = new ConfigDao(app.getDatabase());
	HttpClient httpClient = new HttpClient(app);
	
	/**** singleton ****/
	private UpgradeDeptExtHandler() {
	}
	private static UpgradeDeptExtHandler instance;
	public static UpgradeDeptExtHandler getInstance() {
		if(instance == null)
			instance = new UpgradeDeptExtHandler();
		return instance;
	}

	private void startUpgrade() {
		LogUtil.info("UpgradeDeptExtHandler: doUpgrade()");
		AsyncTask task = new UpgradeDeptExtTask(this);
		task.execute();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void scheduleUpgrade(){
		// Only one pending MESSAGE_UPGRADE is allowed, so repeated calls do not stack timers.
		if(!hasMessages(MESSAGE_UPGRADE)){
			try {
				SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The pattern matches the one used when saving in handleMessage. A stored value
				// that cannot be parsed falls into the ParseException branch and runs the upgrade
				// at once.
				Date upgradeDate = sdfDateTime.parse(store.getValue(ConfigKey.DeptExUpgradeTime));
				long diffDate = System.currentTimeMillis() - upgradeDate.getTime();
				// Ten days is 864,000,000 ms. A negative difference, meaning a stored time in the
				// future, also runs immediately. Example: the last run was 3 days ago, so the
				// delay is 7 days.
				if(diffDate > 10 * 24 * 3600 * 1000L || diffDate < 0){
					sendEmptyMessage(MESSAGE_UPGRADE);
				}else{
					sendEmptyMessageDelayed(MESSAGE_UPGRADE, 10 * 24 * 3600 * 1000L - diffDate);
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
	

	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case MESSAGE_UPGRADE:
			startUpgrade();
			// 10 * 24 * 3600 * 1000 = 864,000,000, which still fits in an int. The next run is
			// timed from this start, not from completion.
			sendEmptyMessageDelayed(MESSAGE_UPGRADE, 10 * 24 * 3600 * 1000);
			break;
		case MESSAGE_UPGRADE_DONE:
			LogUtil.info("UpgradeDeptExtHandler: MESSAGE_UPGRADE_DONE");
			SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			store.setValue(ConfigKey.DeptExUpgradeTime, sdfDateTime.format(new Date()));	
			break;
		}
	}	
}
