package com.welnelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.exchange2.sync.ContactDownloadTask;

/**
 * ACTION_DOWNLOAD_TOP_DEPTCONTACTS, sent after an account is bound: downloads the first
 * departments of every account's directory.
 */
public class TopDeptContactsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new ContactDownloadTask().execute(context.getApplicationContext());
	}
}
