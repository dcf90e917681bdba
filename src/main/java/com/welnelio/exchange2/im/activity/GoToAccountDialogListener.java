/*
 * Leaves the chat screen for the account management screen when the dialog button is pressed.
 */
package com.welnelio.exchange2.im.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.welnelio.exchange2.AccountNew3Activity;

/**
 * @desc:跳转到账号信息管理界面
 */
class GoToAccountDialogListener implements
		android.content.DialogInterface.OnClickListener {
	
	final ChatAndSmsActivity activity;
	
	/**
	 * 构造
	 */
	GoToAccountDialogListener(ChatAndSmsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(activity, AccountNew3Activity.class);
			// The chat activity is finished after the account screen starts, so going back does
			// not return to it, and any failure is only logged.
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
