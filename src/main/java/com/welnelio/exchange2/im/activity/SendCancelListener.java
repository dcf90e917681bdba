/*
 * Cancels a send in progress from the progress dialog's button by clearing the activity's sending
 * flag and counters.
 */
package com.welnelio.exchange2.im.activity;

import android.content.DialogInterface;

/**
 * 发送过程取消按钮监听器
 * 
 */
class SendCancelListener implements DialogInterface.OnClickListener {
	
	final SendMessagesTask task;
	
	SendCancelListener(SendMessagesTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The background loop checks isSending after each recipient's pause and stops with -1.
		task.activity.isSending = false;
		task.activity.totalCount = 0;
		task.activity.sentCount = 0;
		task.activity.progressDialog.setMax(0);
		task.activity.progressDialog.setProgress(0);
		
		dialog.cancel();
	}
	
}
