package com.welnelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.util.DeviceInfo;

import java.util.ArrayList;

/**
 * Queues the client operations (statistics) that ContactUtils broadcasts: ACTION_CLIENT_OPERATE
 * counts one operation a day per account, ACTION_CLIENT_OPERATE_SHARE queues one row per shared
 * SMS. util.SyncManager sends the queued rows later.
 */
public class ClientOperateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ExchangeApp app = (ExchangeApp) context.getApplicationContext();
		String param = intent.getStringExtra("ExtraClientOperateParam");
		if (param == null) {
			return;
		}
		if ("com.welnelio.broadcast.ACTION_CLIENT_OPERATE_SHARE".equals(intent.getAction())) {
			ArrayList<String> bulkSmss = intent.getStringArrayListExtra("bulkSmss");
			if (bulkSmss != null) {
				ExchangeXmlBuilder.queueClientOperations(app.getDatabase(), new DeviceInfo(app), param, bulkSmss);
			}
		} else {
			ExchangeXmlBuilder.saveRequestCache(app.getDatabase(), new DeviceInfo(app), param);
		}
	}
}
