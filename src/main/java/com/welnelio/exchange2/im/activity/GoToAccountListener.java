/*
 * Takes the user from the send screen to the account screen when the dialog button is pressed.
 */
package com.welnelio.exchange2.im.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.welnelio.exchange2.AccountNew3Activity;

/**
 * @desc:跳转到账号界面
 */
class GoToAccountListener implements
		android.content.DialogInterface.OnClickListener {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	GoToAccountListener(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, AccountNew3Activity.class);
		activity.startActivity(intent);
		// Finishing here removes the send screen from the back stack, and unlike the chat variant,
		// errors are not caught.
		activity.finish();
	}
	
}
