/*
 * Starts the restore flow. With no mounted SD card it posts what 10000 to the handler; otherwise
 * it runs a search task.
 */
package com.welnelio.other;

import android.os.Message;
import android.view.View;

import com.welnelio.util.SdCardFiles;

class RestoreBackupClickListener implements View.OnClickListener {

	final RestoreActivity activity;

	RestoreBackupClickListener(RestoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		SdCardFiles files = new SdCardFiles();
		if (!files.isMounted()) {
			// 没有SD卡
			Message message = new Message();
			message.what = 10000;
			activity.handler.sendMessage(message);
		} else {
			// A fresh task is built on each click because an AsyncTask instance can be executed
			// only once.
			activity.apkSearchTask = new ApkSearchTask(activity);
			activity.apkSearchTask.execute();
		}
	}
}
