/*
 * Closes the dialog whose button was pressed and leaves the chat activity as it is.
 */
package com.welnelio.exchange2.im.activity;

import android.content.DialogInterface;

/**
 * 取消对话框监听器
 */
class DismissDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final ChatAndSmsActivity activity;
	
	/**
	 * 构造
	 */
	DismissDialogListener(ChatAndSmsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
