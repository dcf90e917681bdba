package com.welnelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welnelio.exchange2.sync.DbInitTask;

/**
 * ACTION_UPDATE_CALLLOG_FOR_EXCHANGE_CONTACTS: links the call log to the directory contacts again
 * and rebuilds the call statistics; showText asks for a toast.
 */
public class CallLogRelinkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("showText", false)) {
			Toast.makeText(context, "正在关联通话记录中的总机联系人...", Toast.LENGTH_SHORT).show();
		}
		new DbInitTask(context.getApplicationContext()).execute();
	}
}
